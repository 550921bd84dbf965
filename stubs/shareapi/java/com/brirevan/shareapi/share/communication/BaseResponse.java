/*
 * Stand-in for the watch's share SDK, which only the watch's system has: the answer that the
 * watch's moments app sends back to the sharing app.
 */
package com.brirevan.shareapi.share.communication;

public class BaseResponse {

    private final int code;

    public BaseResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + '}';
    }
}
