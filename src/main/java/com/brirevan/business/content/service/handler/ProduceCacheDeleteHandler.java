/*
 * Measures and clears three vlog production folders as one link in the cache handler chain: final
 * output, record source and video thumbnails. Both methods handle this link's folders first and
 * then recurse into the next handler. Sizes are summed and delete results are OR-ed, so the head
 * of the chain reports on all links.
 */
package com.brirevan.business.content.service.handler;

import com.brirevan.business.content.service.handler.abstracts.AbstractVLogCacheDeleteHandler;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

/**
 * 功能描述:vlog制作缓存清理
 *
 */
public class ProduceCacheDeleteHandler extends AbstractVLogCacheDeleteHandler {

    private String finalGenerationPath;
    private String recordSourcePath;
    private String thumbFilePath;

    public ProduceCacheDeleteHandler(){
        finalGenerationPath = FileManager.getFinalGenerationPath();
        recordSourcePath = FileManager.getRecordSourceFilePath();
        thumbFilePath = FileManager.getVideoThumbFilePath();
    }

    @Override
    public long getCacheDirOccupy() {
        // Bytes from all three folders. The log divides by 1024 with integer division, so for
        // example 2047 bytes logs as 1 KB.
        long singleValue = getFinalGenerationCacheDirOccupy() + getRecordSourceCacheDirOccupy() + getRecordVideoThumbDirOccupy();
        LogUtil.i(TAG,"getProduceCacheOccupy size :" + (singleValue / 1024) + " KB");
        AbstractVLogCacheDeleteHandler nextHandler = getNextHandler();
        if(nextHandler == null){
            return singleValue;
        }

        return singleValue + nextHandler.getCacheDirOccupy();
    }

    @Override
    public boolean deleteCacheFile() {
        // Single | makes all three deletes run even when an earlier one returns true; the result
        // is true if any of them does.
        boolean singleValue = FileUtils.deleteFilesInDir(finalGenerationPath) | FileUtils.deleteFilesInDir(recordSourcePath)
                | FileUtils.deleteFilesInDir(thumbFilePath);
        LogUtil.i(TAG,"delete produce cache  result :" + singleValue);
        if(getNextHandler() == null){
            return singleValue;
        }

        // Same non-short-circuit OR, so the rest of the chain is still cleared after a successful
        // delete here.
        return singleValue | getNextHandler().deleteCacheFile();
    }



    private long getFinalGenerationCacheDirOccupy(){
        return StorageUtil.getFolderSize(finalGenerationPath);
    }

    private long getRecordSourceCacheDirOccupy(){
        return StorageUtil.getFolderSize(recordSourcePath);
    }

    private long getRecordVideoThumbDirOccupy(){
        return StorageUtil.getFolderSize(thumbFilePath);
    }
}
