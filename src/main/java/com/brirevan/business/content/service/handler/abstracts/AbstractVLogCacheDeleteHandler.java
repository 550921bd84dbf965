/*
 * Base of the vlog cache cleanup chain. Each handler holds one link to the next, and subclasses
 * measure or clear their own folders before forwarding.
 */
package com.brirevan.business.content.service.handler.abstracts;

/**
 * 功能描述:vlog缓存清理
 *
 */
abstract public class AbstractVLogCacheDeleteHandler {
    public static final String HANDLER_PREFIX = "VLogCacheDelete_";
    public static final String TAG = HANDLER_PREFIX + AbstractVLogCacheDeleteHandler.class.getSimpleName();

    private AbstractVLogCacheDeleteHandler nextHandler;

    /**
     * 设置链式下一个对象
     */
    public AbstractVLogCacheDeleteHandler addNext(AbstractVLogCacheDeleteHandler nextHandler){
        // Overwrites any existing link and returns the argument, so calls can chain as
        // a.addNext(b).addNext(c).
        this.nextHandler = nextHandler;

        return this.nextHandler;
    }

    /**
     * 获取链式下一个对象
     */
    public AbstractVLogCacheDeleteHandler getNextHandler(){
        return this.nextHandler;
    }

    /**
     * 获取链式下所有对象缓存大小
     */
    abstract public long getCacheDirOccupy();
    /**
     * 执行清理操作
     */
    abstract public boolean deleteCacheFile();
}
