/*
 * Response model for the light vlog query: a cover thumbnail and a transcoded video, both as
 * CloudFileResource, plus the vloger id, an int vlog id and an int status. It only holds the
 * values; each setter and getter reads or writes its field directly, and the class gives no
 * meaning to status codes.
 */
package com.brirevan.business.content.net.response;

import com.brirevan.common.bean.CloudFileResource;

/**
 * vlog轻量版本数据返回
 *
 */
public class QuerySimpleVlogResponse {

    /**
     * 缩略图
     */
    private CloudFileResource coverThum;

    /**
     * vloger Id
     */
    private String vlogerId;

    /**
     * vlog转码url
     */
    private CloudFileResource videoTransfer;

    /**
     * vlogId
     */
    private int vlogId;

    /**
     * 状态
     */
    private int status;

    public void setCoverThum(CloudFileResource coverThum) {
        this.coverThum = coverThum;
    }

    public void setVlogerId(String vlogerId) {
        this.vlogerId = vlogerId;
    }

    public void setVideoTransfer(CloudFileResource videoTransfer) {
        this.videoTransfer = videoTransfer;
    }

    public void setVlogId(int vlogId) {
        this.vlogId = vlogId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CloudFileResource getCoverThum() {
        return coverThum;
    }

    public String getVlogerId() {
        return vlogerId;
    }

    public CloudFileResource getVideoTransfer() {
        return videoTransfer;
    }

    /**
     * The vlog id is an int, the same type QuerySimpleVlog sends.
     */
    public int getVlogId() {
        return vlogId;
    }

    public int getStatus() {
        return status;
    }
}
