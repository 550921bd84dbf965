/*
 * Publish response holding the new vlog id and a status; with no getters, its toString is what the
 * success log prints.
 */
package com.brirevan.business.content.module.upload.net.response;

public class RespPublishBean {

    private long vlogId;
    private int status;

    @Override
    public String toString() {
        return "ResPublishBean{" +
                "vlogId=" + vlogId +
                ", status=" + status +
                '}';
    }
}
