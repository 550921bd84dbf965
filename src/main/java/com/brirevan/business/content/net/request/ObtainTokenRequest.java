/*
 * A mutable request body of two strings, both null until set; the setters do not check them.
 * toString quotes each value, for example format='.webp'.
 */
package com.brirevan.business.content.net.request;

/**
 * 获取头像上传 token 请求
 *
 */

public class ObtainTokenRequest {

    /**
     * 文件格式，例如 ".webp"
     */
    private String format;

    /**
     * 文件 md5
     */
    private String md5;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "ObtainTokenRequest{" +
                "format='" + format + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
