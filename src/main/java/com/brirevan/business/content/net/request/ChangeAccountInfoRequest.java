/*
 * A mutable request body whose fields start null and are filled through plain setters without
 * checks. To change only the name, set vlogerId and name and leave icon unset. toString quotes
 * each value, so an unset one shows as name='null'.
 */
package com.brirevan.business.content.net.request;

/**
 * 修改账号信息请求（名字 / 头像）
 *
 */

public class ChangeAccountInfoRequest {

    /**
     * vlogerId
     */
    private String vlogerId;

    /**
     * 名字；不修改时保持 null，服务器只修改存在的字段
     */
    private String name;

    /**
     * 头像（上传后的 key）；不修改时保持 null
     */
    private String icon;

    public String getVlogerId() {
        return vlogerId;
    }

    public void setVlogerId(String vlogerId) {
        this.vlogerId = vlogerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "ChangeAccountInfoRequest{" +
                "vlogerId='" + vlogerId + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
