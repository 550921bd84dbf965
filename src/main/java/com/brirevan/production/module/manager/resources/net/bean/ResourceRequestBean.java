/*
 * Request body that carries one number, the resource version last saved locally, which stays 0
 * until it is set.
 */
package com.brirevan.production.module.manager.resources.net.bean;

/***
 * 作用：网络请求特效资源版本的请求实体类
 */

public class ResourceRequestBean {
    /**
     * 本地保存的服务器资源版本号
     */
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ResourceRequestBean{" +
                "version=" + version +
                '}';
    }
}
