/*
 * Request body for starting a report on a vlog: the vlog id as a long, the user ids held in
 * tipOffee and tipOffer, and an int type code. All four are plain values with getters and setters
 * and no validation.
 */
package com.brirevan.business.content.net.request;

/**
 * 启动举报任务
 *
 */
public class StartReportRequest {

    /**
     * vlogId
     */
    private long vlogId;

    /**
     * 被举报人
     */
    private String tipOffee;

    /**
     * 举报人
     */
    private String tipOffer;

    /**
     * 举报类型
     */
    private int type;

    /**
     * The vlog id is a long, matching BrowsedRecord.
     */
    public long getVlogId() {
        return vlogId;
    }

    public void setVlogId(long vlogId) {
        this.vlogId = vlogId;
    }

    public String getTipOffee() {
        return tipOffee;
    }

    public void setTipOffee(String tipOffee) {
        this.tipOffee = tipOffee;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTipOffer() {
        return tipOffer;
    }

    public void setTipOffer(String tipOffer) {
        this.tipOffer = tipOffer;
    }
}
