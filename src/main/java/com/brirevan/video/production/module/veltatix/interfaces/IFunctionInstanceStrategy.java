package com.brirevan.video.production.module.veltatix.interfaces;

/**
 * description: 获取功能类实例策略
 *
 */
public interface IFunctionInstanceStrategy<T> {

    /**
     * 获取相关功能类实例对象
     * @return 相关功能类实例对象
     */
    T getFunctionInstance();

    /**
     * 清除对应功能类实例对象
     */
    void clearInstance();

}
