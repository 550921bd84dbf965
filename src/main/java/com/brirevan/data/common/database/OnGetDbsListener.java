package com.brirevan.data.common.database;

/**
 * 数据库操作返回接口
 *
 */
public abstract class OnGetDbsListener<T> implements DbFailListener, DbSuccessListListener<T> {
}
