/*
 * Keeps only the application context derived from whatever context is passed in, for subclasses to
 * share.
 */
package com.brirevan.architecture.mvp;

import android.content.Context;

/**
 * 
 * <p>Presenter 基类</p>
 */
public class BaseServe<T>{
    protected Context mContext;    //上下文

    public BaseServe(Context context) {
        mContext = context.getApplicationContext();
    }
}
