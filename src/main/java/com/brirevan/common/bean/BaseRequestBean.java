/*
 * Base request bean that carries only a watchId, which subclasses can read directly as a protected
 * field.
 */
package com.brirevan.common.bean;

/**
 * Description : 基本请求bean
 */
public class BaseRequestBean {

    protected String watchId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
