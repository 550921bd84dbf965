package com.brirevan.framework.videoplayer.videocache.headers;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认请求URL头部注入策略，返回空的Map，不添加任何请求头
 *
 */
public class EmptyHeadersInjector implements HeaderInjector {

    @Override
    public Map<String, String> addHeaders(String url) {
        // A new mutable map on each call, so the caller may add to it freely.
        return new HashMap<>();
    }
}
