package com.brirevan.data.common.database;

/**
 * 操作数据库成功
 *
 */
public interface DbSuccessEmptyListener {

    /**
     * 操作成功
     */
    void onSuccess();
}
