/*
 * Holds one message's fields exactly as they arrive.
 */
package com.brirevan.im.core.app.bean;

/**
 * One IM message: its type code, null when the push carried none, and its content, JSON whose
 * shape depends on the type.
 */
public class ImMessage {

    /**
     * Integer rather than int, so a missing type stays null instead of becoming 0.
     */
    private Integer type;

    private String content;

    public Integer getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
