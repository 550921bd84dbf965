package com.brirevan.data.common.database;

import java.util.List;

/**
 * 操作数据库成功，带回数据
 *
 */
public interface DbSuccessListListener<T> {
    /**
     * 操作成功
     */
    void onSuccess(List<T> objects);
}
