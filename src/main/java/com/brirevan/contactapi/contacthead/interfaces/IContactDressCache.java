package com.brirevan.contactapi.contacthead.interfaces;

import android.graphics.drawable.BitmapDrawable;

import com.brirevan.contactapi.contacthead.config.ContactDressConfig;

import rx.Observable;

/**
 * 联系人装扮缓存
 */
public interface IContactDressCache {

    /**
     * 实时获取联系人装扮
     *
     * @param contactId     联系人id
     * @param imageWidth    图片宽
     * @param imageHeight   图片高
     * @param dressConfig   请求配置
     * @return 联系人装扮
     */
   Observable<BitmapDrawable> getContactDress(String contactId, int imageWidth, int imageHeight, ContactDressConfig dressConfig);

    /**
     * 更新缓存联系人装扮
     *
     * @param contactId 联系人id
     * @return 操作结果
     */
    Observable<BitmapDrawable> updateCacheDress(final String contactId);

    /**
     * 清除缓存
     *
     * @return 清除成功或者失败
     */
    boolean clearAllCache();

    /**
     * 查询联系人装扮路径
     *
     * @param path 下载好的装扮路径
     *
     * @return 装扮标记为删除则为null,不存在则是下载链接
     */
    String queryDressPath(String path);

    /**
     * 判断联系人装扮是否为gif
     *
     * @param dressPath 下载好的联系人装扮路径
     *
     * @return gif返回true
     */
    boolean dressIsGif(String dressPath);

    /**
     * 是否存在缓存
     *
     * @return 是否存在缓存
     */
    boolean isExistCache(String contactId, int imageWidth, int imageHeight);
}
