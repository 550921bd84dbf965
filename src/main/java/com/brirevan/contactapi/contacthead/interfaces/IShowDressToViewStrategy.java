package com.brirevan.contactapi.contacthead.interfaces;

import android.content.Context;
import android.view.View;

import com.brirevan.contactapi.contacthead.bean.DressBean;
import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;

/**
 * description：将头像装扮信息显示到指定View的策略
 */
public interface IShowDressToViewStrategy {
    /**
     * 设置装扮到ContactHeadView
     *
     * @param context             需要显示的ContactHeadView的Context
     * @param contactHeadManager  调用方法的主体
     * @param dressBean           装扮
     * @param contactHeadImageView 显示装扮的头像View
     *
     */
    void showContactGifDress(Context context, ContactHeadManager contactHeadManager, DressBean dressBean, View contactHeadImageView);

    /**
     * @param context  需要显示的ContactHeadView的Context
     * @param contactHeadManager 调用方法的主体
     * @param dressBean  装扮信息
     * @param contactHeadImageView  显示装扮的头像View
     *
     */
    void showContactDress(Context context, ContactHeadManager contactHeadManager, DressBean dressBean, View contactHeadImageView);
}
