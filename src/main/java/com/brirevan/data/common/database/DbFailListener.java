package com.brirevan.data.common.database;

/**
 * 操作数据库失败
 *
 */
public interface DbFailListener {

    /**
     * 操作失败
     */
    void onFail(Exception e);
}
