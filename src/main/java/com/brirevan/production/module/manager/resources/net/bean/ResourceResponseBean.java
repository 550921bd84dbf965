/*
 * Response data for the effect resource version request: a version number and the list of
 * resources. toString prints both fields, and the list is printed through its own toString.
 */
package com.brirevan.production.module.manager.resources.net.bean;

import java.util.List;

/***
 * 作用：网络请求特效资源版本的返回实体类
 */

public class ResourceResponseBean {
    /**
     * 版本号
     */
    private int version;

    /**
     * 资源
     */
    private List<NetResourceBean> resources;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<NetResourceBean> getResources() {
        return resources;
    }

    public void setResources(List<NetResourceBean> resources) {
        this.resources = resources;
    }

    @Override
    public String toString() {
        return "ResourceResponseBean{" +
                "version=" + version +
                ", resources=" + resources +
                '}';
    }
}
