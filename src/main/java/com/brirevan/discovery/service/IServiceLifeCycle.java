package com.brirevan.discovery.service;

import android.content.Context;

/**
 * des    所有service需要继承的接口，用于制定service的生命周期
 *
 */
public interface IServiceLifeCycle {

    /**
     * service在此时开始初始
     *
     * @param context 应用的上下文信息
     */
    void onCreate(Context context);

    /**
     * service在此时需要销毁
     *
     * @param context 应用的上下文信息
     */
    void onDestroy(Context context);
}
