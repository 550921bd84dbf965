package com.brirevan.data.common.database;

/**
 * 操作数据库成功
 *
 */
public interface DbSuccessConListener<T> {

    /**
     * 操作成功，带回数据
     */
    void onSuccess(T object);
}
