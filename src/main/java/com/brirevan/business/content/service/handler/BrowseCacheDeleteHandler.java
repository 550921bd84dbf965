/*
 * Reports and clears the vlog playback cache folder as one link in a handler chain. Each call
 * measures or empties its own folder and then forwards to the next handler, so a call on the head
 * covers every link.
 */
package com.brirevan.business.content.service.handler;

import com.brirevan.business.content.service.handler.abstracts.AbstractVLogCacheDeleteHandler;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

/**
 * 功能描述:vlog播放缓存清理
 *
 */
public class BrowseCacheDeleteHandler extends AbstractVLogCacheDeleteHandler {

    private String playVideoCachePath;

    public BrowseCacheDeleteHandler(){
        // The path is read once at construction, so a later change to FileManager's play cache
        // path is not picked up by this instance.
        playVideoCachePath = FileManager.getPlayVideoCachePath();
    }

    @Override
    public long getCacheDirOccupy() {
        long singleValue = getPlayVideoCacheDirOccupy();
        LogUtil.i(TAG,"getPlayVideoCacheDirOccupy size:" + (singleValue / 1024) + " KB");
        if(getNextHandler() == null){
            return singleValue;
        }

        return singleValue + getNextHandler().getCacheDirOccupy();
    }

    @Override
    public boolean deleteCacheFile() {
        boolean singleValue = FileUtils.deleteFilesInDir(playVideoCachePath);
        LogUtil.i(TAG,"delete browse cache result :" + singleValue);
        if(getNextHandler() == null){
            return singleValue;
        }

        // The single | makes the next handler run even when this delete returned true; the chain
        // result is true when any link reports true.
        return singleValue | getNextHandler().deleteCacheFile();
    }

    private long getPlayVideoCacheDirOccupy(){
        return StorageUtil.getFolderSize(playVideoCachePath);
    }
}
