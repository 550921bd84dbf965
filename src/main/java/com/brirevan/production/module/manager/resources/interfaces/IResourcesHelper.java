/*
 * Declares what each produce-type resource helper provides. This covers seeding the local
 * database, listing usable records and their business wrappers, lookup by name, and handling
 * remote put-off and put-on or update lists. It also covers building background downloads,
 * finishing a download and clearing disk data. Generic return types let each implementation return
 * its own record subclass.
 */
package com.brirevan.production.module.manager.resources.interfaces;

import com.brirevan.production.module.initial.bean.AbsResourceWrapper;
import com.brirevan.production.module.manager.resources.data.DbAbsResource;
import com.brirevan.production.module.manager.resources.data.DownloadTask;
import com.brirevan.production.module.manager.resources.net.bean.NetResourceBean;

import java.util.List;

/**
 *  本地资源辅助工具
 *
 */
public interface IResourcesHelper {

    /**
     * 初始化本地资源数据
     * @return 是否初始化了新的数据
     */
    boolean initResources();

    /**
     * 返回已初始化的所有可用本地资源
     */
    <T extends DbAbsResource> List<T> getUsefulResource();

    /**
     * 返回已初始化的所有可用本地资源的业务对象
     */
    <A> List<A> getUsefulResourceForBusiness();

    /**
     * 通过名称查找相关资源业务对象
     */
    <A extends AbsResourceWrapper<? extends DbAbsResource>> A queryBusinessResource(String resourceName);

    /**
     * 本地数据库是否初始化过数据
     */
    boolean isHasInitResource();


    <T extends DbAbsResource> List<T> getPutOffResource();

    /**
     * Returns download tasks for local resources whose files are missing or out of date; an empty
     * list means there is nothing to fetch.
     */
    List<DownloadTask> createBackgroundDownloadTask();

    /**
     * 按制作流程清除不可用的缓存资源
     */
    void clearDiskRubbishData();

    /**
     * 清除所有与生产相关的数据
     *
     */
    void clearDiskCacheData();

    /**
     * 当前手表是否支持该资源
     */
    boolean isCurrentWatchSupport(DbAbsResource dbAbsResource);

    /**
     * 删除远程已经不可用的资源
     */
    void dealResourcePutOff(List<NetResourceBean> resourceBeans);

    /**
     * 反序列化并添加远程最新主素材及附加资源
     */
    void dealResourcePutOnAndUpdate(List<NetResourceBean> resourceBeans);

    /**
     * 下载成功后续数据处理
     */
    boolean dealDownloadSuccess(DownloadTask downloadingTask);

    /**
     * 得到管理器支持的制作类型
     *
     * @return 制作类型
     */
    int getManagerSupportProduceType();
}
