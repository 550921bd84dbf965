/*
 * Declares one callback that puts a default portrait bitmap for a contact into a given View, with
 * the calling ContactHeadManager passed along.
 */
package com.brirevan.contactapi.contacthead.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;

/**
 * description：将默认头像显示到指定View的策略
 */
public interface IShowDefaultPortraitStrategy {
    void showPortrait(Context context, ContactHeadManager contactHeadManager, ContactBean contactBean, View contactHeadImageView, Bitmap bitmap);
}
