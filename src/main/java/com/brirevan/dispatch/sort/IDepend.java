package com.brirevan.dispatch.sort;

import java.util.List;

/**
 * des    可声明依赖关系的对象（启动任务、组件服务），由 {@link DependSortUtil} 按依赖排序
 *
 */
public interface IDepend {

    /**
     * 当前对象依赖的类型。
     * <p>
     * A dependency is satisfied by every object in the same sort whose class is the listed class or
     * a subtype of it, so a service may name another service's interface. Classes that no object in
     * the sort has are ignored. Null and an empty list both mean no dependencies.
     *
     * @return 依赖的类型列表，可以为 null
     */
    List<Class<? extends IDepend>> dependsOn();
}
