/*
 * Prepares storage folders at startup. It initializes FolderManager with two fixed name segments
 * and then FileManager, between timing markers.
 */
package com.brirevan.vlog.module.task;

import com.brirevan.common.StartupManage;
import com.brirevan.common.util.FileManager;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.utils.storage.FolderManager;

/**
 * 初始化文件夹
 */
public class InitFolderTask extends AbsTask {

    /**
     * The task holds no state; its only configuration is the fixed values used in initFolder.
     */
    public InitFolderTask() {
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestParameter) {
        StartupManage.startMethodStartupTime("文件夹");
        initFolder();
        StartupManage.endMethodStartupTime("文件夹");
    }

    /**
     * 初始化文件夹
     */
    private void initFolder() {
        FolderManager.getInstance().init("ibwatch", "vlog");
        FileManager.init();
    }
}
