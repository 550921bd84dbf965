/*
 * Request body for an exchange call, carrying a vloger id and an int type code; the class gives no
 * meaning to the type values and does not check them.
 */
package com.brirevan.business.content.net.request;

/**
 * 兑换经验值接口
 *
 */

public class ExchangeRequest {

    /**
     * vloger id
     */
    private String vlogerId;

    /**
     * 兑换类型
     */
    private int type;

    public String getVlogerId() {
        return vlogerId;
    }

    public void setVlogerId(String vlogerId) {
        this.vlogerId = vlogerId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
