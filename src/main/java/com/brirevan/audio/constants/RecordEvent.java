package com.brirevan.audio.constants;

/**
 * Codes above 100 are record states, 50 to 52 are timed and volume events, and negative codes are
 * failures.
 */
public class RecordEvent<T> {

    /**
     * Sent once recording is set up, before any start event.
     */
    public static final int INIT_SUCCESS    = 101;
    /** 开始录音*/
    public static final int START_RECORD    = 102;
    /** @deprecated use CANCEL_RECORD and STOP_RECORD * 录音中。*/
    @Deprecated
    public static final int RECORDING       = 103;
    /** 停止录音*/
    public static final int STOP_RECORD     = 104;
    /** 取消录音*/
    public static final int CANCEL_RECORD   = 105;
    /** 录音时长已达最长*/
    public static final int MAX_TIME        = 107;

    /** 录音结束动画完毕 发送数据块*/
    public static final int SEND_BLOCK      = 50;
    /** 定时 录音命令发送倒计时*/
    public static final int COUNT_DOWN      = 51;
    /** 音量*/
    public static final int VOLUME          = 52;

    /** 录音状态码*/
    public static final int CODE_STATE      = 100;
    /** @deprecated use ERROR_INIT_FAILURE and ERROR_START_FAILURE * 录音异常*/
    @Deprecated
    public static final int CODE_ERROR      = -100;
    /** 录音初始化异常*/
    public static final int ERROR_INIT_FAILURE = -101;
    /** 录音开始失败*/
    public static final int ERROR_START_FAILURE = -102;
    /** 设置录音最大时长出错*/
    public static final int ERROR_MAX_TIME_ILLEGAL = -103;

    /**
     * One of the constants above; data carries whatever payload that code needs, such as a volume.
     */
    public int code;
    public T data;
}
