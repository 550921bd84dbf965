/*
 * An immutable pair of display text and report type code, set in the constructor and only read
 * afterwards. The adapter shows getReason and passes the whole bean to its click listener;
 * toString gives both fields for logs.
 */
package com.brirevan.business.content.module.bean;

/**
 * One reason the user can pick on the report screen: the text shown and the type code that is
 * sent with the report. The code is independent of the reason's place in the list.
 */
public class ReportReasonsBean {

    private final String reason;

    private final int type;

    public ReportReasonsBean(String reason, int type) {
        this.reason = reason;
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ReportReasonsBean{reason=" + reason + ", type=" + type + "}";
    }
}
