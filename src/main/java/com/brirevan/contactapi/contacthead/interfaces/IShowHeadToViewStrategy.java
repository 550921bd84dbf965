package com.brirevan.contactapi.contacthead.interfaces;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;

/**
 * description：将头像显示到指定View的策略
 */
public interface IShowHeadToViewStrategy {

    /**
     * 设置头像到ContactHeadView
     *
     * @param context             需要显示的ContactHeadView的Context
     * @param contactHeadManager  调用方法的主体
     * @param contactBean         需要显示头像的联系人
     * @param contactHeadImageView 显示头像的ContactHeadView
     * @param bitmapDrawable       显示的头像
     */
    void showContactPortrait(Context context, ContactHeadManager contactHeadManager, ContactBean contactBean, View contactHeadImageView, BitmapDrawable bitmapDrawable);
}
