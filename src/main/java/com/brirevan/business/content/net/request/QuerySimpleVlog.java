/*
 * Query parameters for a light vlog lookup: a vloger id and an int vlog id, each filled in through
 * a setter.
 */
package com.brirevan.business.content.net.request;

/**
 * 查询轻Vlog
 *
 */
public class QuerySimpleVlog {

    /**
     * vlogerId
     */
    private String vlogerId;

    /**
     * vlogId
     */
    private int vlogId;

    public String getVlogerId() {
        return vlogerId;
    }

    public void setVlogerId(String vlogerId) {
        this.vlogerId = vlogerId;
    }

    /**
     * The vlog id is an int here, while the other requests hold vlog ids as long.
     */
    public void setVlogId(int vlogId) {
        this.vlogId = vlogId;
    }

}
