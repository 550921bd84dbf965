package com.brirevan.audio.constants;

/**
 * Only eventCode varies per instance; the constants are the values it may take, negative ones
 * being errors.
 */
public class PlayEvent {
    /** 加载播放的资源文件 开始*/
    public static final int START     = 1;
    /** 播放中*/
    public static final int PLAYING   = 2;
    /** 暂停*/
    public static final int PAUSE     = 3;
    /** 重启*/
    public static final int RESUME    = 4;
    /** 强制停止*/
    public static final int STOP      = 5;
    /** 播放完成*/
    public static final int COMPLETE  = 6;
    /** 播放异常*/
    public static final int ERROR     = -1;
    /** 播放异常 路径为空*/
    public static final int ERROR_PATH_EMPTY = -2;
    /** 播放异常 文件不存在*/
    public static final int ERROR_FILE_NOT_EXISTS = -3;


    /**
     * 不同的事件状态
     * Event event code.
     */
    public int eventCode;
}
