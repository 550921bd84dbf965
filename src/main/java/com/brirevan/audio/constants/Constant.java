/*
 * Shared recorder constants: block sizes before and after encoding, per-send chunk size, an init
 * delay, a maximum recording time and a default flag.
 */
package com.brirevan.audio.constants;

public interface Constant {
    int DEFAULT_FLAG        = Integer.MIN_VALUE;
    /**延迟初始化录音的时间*/
    int DELAY_INIT_AUDIO_RECORD_TIME = 300;
    /**每次发送的数据块大小*/
    int PER_SEND_SIZE       = 150;
    /**
     * 编码前 每次读取的数据大小
     */
    int PCM_SIZE            = 320;
    /**
     * 编码后 每次编码的数据大小
     */
    int AMR_SIZE            = 13;
    /**
     * 最长录音时间
     */
    long RECORD_MAX_TIME  = 14500;
}
