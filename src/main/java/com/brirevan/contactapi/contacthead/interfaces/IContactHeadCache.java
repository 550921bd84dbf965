package com.brirevan.contactapi.contacthead.interfaces;

import android.graphics.drawable.BitmapDrawable;

import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contacthead.config.ContactHeadManagerConfig;

import rx.Observable;

/**
 * 联系人头像缓存
 */
public interface IContactHeadCache {

    /**
     * 实时获取联系人头像
     *
     * @param contactBean   联系人
     * @param portraitWidth 头像宽
     * @param orgId         类型
     * @param headConfig    请求配置
     * @return 联系人头像
     */
    Observable<BitmapDrawable> getContactHead(ContactBean contactBean
            , int portraitWidth, int orgId, ContactHeadManagerConfig headConfig);

    /**
     * 更新缓存联系人头像
     *
     * @param contactBean 联系人
     * @return 操作结果
     */
   Observable<BitmapDrawable> updateCacheHead(ContactBean contactBean);
   /**
     * 移除缓存联系人头像
     *
     * @param newContact 新的联系人
     * @param oldContact 旧的联系人
     * @return 操作结果
     */
    Observable<Boolean> removeCacheHead(ContactBean newContact, ContactBean oldContact);

    /**
     * 清除缓存
     *
     * @return 清除成功或者失败
     */
    boolean clearAllCache();

    /**
     * 是否存在缓存
     *
     * @return 是否存在缓存
     */
    boolean isExistCache(ContactBean contactBean, int portraitWidth, int orgId);
}
