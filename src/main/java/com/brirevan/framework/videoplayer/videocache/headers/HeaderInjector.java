package com.brirevan.framework.videoplayer.videocache.headers;

import java.util.Map;

/**
 * 请求URL头部注入策略
 */
public interface HeaderInjector {

    /**
     * 给定一个url，该方法将返回要为该url添加的所有请求头。
     *
     * @param url url链接
     * @return 以键值对形式返回的所有请求头
     */
    Map<String, String> addHeaders(String url);
}
