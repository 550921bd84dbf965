/*
 * Request body for the getVloger POST, carrying the account id to look up and an integer type
 * passed through unchanged from the proxy's callers.
 */
package com.brirevan.vlog.account.provider.net.bean;

public class GetVlogerRequest {
    private String vlogerId;

    private int type;
    public GetVlogerRequest() {
    }
    public void setVlogerId(String vlogerId) {
        this.vlogerId = vlogerId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVlogerId() {
        return vlogerId;
    }

    public int getType() {
        return type;
    }
}
