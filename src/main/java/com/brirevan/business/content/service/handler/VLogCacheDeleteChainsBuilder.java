/*
 * Links handlers into a singly linked chain in the order they are passed and hands back the first
 * one.
 */
package com.brirevan.business.content.service.handler;

import com.brirevan.business.content.service.handler.abstracts.AbstractVLogCacheDeleteHandler;

/**
 * 功能描述:vlog 缓存清理链式构造器
 *
 */
public class VLogCacheDeleteChainsBuilder {
    private AbstractVLogCacheDeleteHandler headChatDeleteSpaceHandler;
    private AbstractVLogCacheDeleteHandler tailChatDeleteSpaceHandler;

    /**
     * 设置链式下一个对象
     * @param headChatDeleteSpaceHandler
     */
    public VLogCacheDeleteChainsBuilder setNextHandler(AbstractVLogCacheDeleteHandler headChatDeleteSpaceHandler){
        // The first call makes the handler both head and tail. Each later call links it after the
        // current tail, so the order of calls is the chain order.
        if(tailChatDeleteSpaceHandler == null){
            this.headChatDeleteSpaceHandler = headChatDeleteSpaceHandler;
            this.tailChatDeleteSpaceHandler = headChatDeleteSpaceHandler;
            return this;
        }
        tailChatDeleteSpaceHandler.addNext(headChatDeleteSpaceHandler);
        this.tailChatDeleteSpaceHandler = headChatDeleteSpaceHandler;

        return this;
    }


    public AbstractVLogCacheDeleteHandler build(){
        // Returns null if setNextHandler was never called.
        return headChatDeleteSpaceHandler;
    }
}
