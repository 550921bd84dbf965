package com.brirevan.video.production.module.veltatix;

/**
 * Function:美摄相关常量
 */

public interface VeltaTixConstants {

    /***
     * 授权文件路径
     */
    String LICENSE_PATH = "assets:/meishesdk.lic";


    /**
     * 美摄版本
     */
    int VERSION = 3;


    /**
     * SDK名称
     */
    String SDK_NAME = "veltatix";

    /***
     * 最大读取器数量
     */
    int MEDIA_MAX_READER_COUNT = 2;
    /**
     * 编解码线程数
     */
    int MEDIA_MAX_THREAD_COUNT = 1;

}
