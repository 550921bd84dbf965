/*
 * Reports a dress change with old and new dress, its drawable and a gif flag.
 */
package com.brirevan.contactapi.contacthead.interfaces;

import android.graphics.drawable.BitmapDrawable;

/**
 * 头像dress改变监听器
 */
public interface IcontactDressChangeListener {
    boolean contactDressChange(String oldDress, String newDress,BitmapDrawable bitmapDrawable,boolean isGif);
}
