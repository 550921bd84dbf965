/*
 * An IntentService that, on each intent, builds a delete chain of the browse cache handler
 * followed by the produce cache handler. It asks the chain how many bytes its cache directories
 * hold. Only when that total reaches the 50 MB limit does it run the chain's deleteCacheFile. The
 * work runs on the IntentService's worker thread.
 */
package com.brirevan.business.content.service;

import android.app.IntentService;
import android.content.Intent;

import com.brirevan.business.content.service.handler.BrowseCacheDeleteHandler;
import com.brirevan.business.content.service.handler.ProduceCacheDeleteHandler;
import com.brirevan.business.content.service.handler.VLogCacheDeleteChainsBuilder;
import com.brirevan.business.content.service.handler.abstracts.AbstractVLogCacheDeleteHandler;
import com.brirevan.log.LogUtil;

/**
 * 清理内容缓存服务
 *
 */
public class VLogDeleteCacheService extends IntentService {

    /**
     * 日志tag
     */
    private final static String TAG = "VLogCacheService";

    /**
     * 服务最大缓存大小
     */
    private final static long MAX_CACHE_COUNT = 50 * 1024 * 1024;

    /**
     * 删除文件处理器
     */
    private AbstractVLogCacheDeleteHandler vLogCacheDeleteHandlerChains;

    public VLogDeleteCacheService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The chain is rebuilt for every intent, before the size check, because the size check
        // reads it.
        generateChatDeleteHandler();
        startDeleteCacheSpace();
    }

    private void startDeleteCacheSpace() {
        if (calculateSpaceIsEnough()) {
            LogUtil.i(TAG, "短视频缓存资源未超限，不执行清理逻辑");
            return;
        }

        //开始删除短视频
        boolean deleteResult = vLogCacheDeleteHandlerChains.deleteCacheFile();
        LogUtil.i(TAG, "完成短视频缓存资源清理 deleteResult：" + deleteResult);
    }

    /**
     * 创建删除文件责任链
     */
    private void generateChatDeleteHandler() {
        // The handlers are added in this order, browse first and produce second.
        vLogCacheDeleteHandlerChains = new VLogCacheDeleteChainsBuilder()
                .setNextHandler(new BrowseCacheDeleteHandler())
                .setNextHandler(new ProduceCacheDeleteHandler())
                .build();
    }

    private boolean calculateSpaceIsEnough() {
        long currentSpaceCount = vLogCacheDeleteHandlerChains.getCacheDirOccupy();
        // Integer division by 1024 truncates the size to whole KB, so 1,500 bytes logs as 1 KB.
        LogUtil.i(TAG, "calculateSpaceIsEnough currentSpaceCount:" + (currentSpaceCount / 1024) + " KB");
        // The limit is 50 × 1024 × 1024 = 52,428,800 bytes. Because the test is strict, a cache of
        // exactly that size triggers cleanup.
        return currentSpaceCount < MAX_CACHE_COUNT;
    }

}
