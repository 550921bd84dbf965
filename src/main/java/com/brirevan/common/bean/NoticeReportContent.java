/*
 * Holds the type of a report notice as a Serializable bean.
 */
package com.brirevan.common.bean;

import java.io.Serializable;

/**
 * What a report notice says happened: types 1 to 3 are report results, 4 a lost qualification.
 */
public class NoticeReportContent implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "NoticeReportContent{" +
                "type=" + type +
                '}';
    }
}
