/*
 * Generic envelope that the Gson converter fills from each answer: a string code, its description
 * and a typed payload. isSuccess tells a success from a refusal.
 */
package com.brirevan.httplib.bean;

/**
 * Envelope of every gateway answer: a result code, its description and the payload.
 */
public class NetBaseResult<T> {

    /**
     * Code of a request that succeeded; any other code is a refusal whose meaning the caller reads.
     */
    public static final String SUCCESS = "000001";

    private String code;
    private String desc;
    private T data;

    public boolean isSuccess() {
        // Called on the constant, so a null code counts as a refusal rather than throwing. The
        // match is exact: "1" or "000001 " is not a success.
        return SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Printed when HttpRxJavaCallback logs a refusal. data appears through its own toString.
        return "NetBaseResult{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                '}';
    }
}
