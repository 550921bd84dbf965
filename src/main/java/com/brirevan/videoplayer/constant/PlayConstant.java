/*
 * Integer constant groups used to configure playback and to report play state: log level, display
 * aspect ratio, decode mode, controller kind, preferred format, render type and play state. Each
 * nested annotation type only serves as a namespace for int fields. Because the values are plain
 * ints, nothing stops a caller from passing a value taken from the wrong group.
 */
package com.brirevan.videoplayer.constant;

public interface PlayConstant {

    /**
     * 本地视频资源 路径前缀
     */
    String ASSET_PREFIX = "asset";

    /**
     * 日志打印级别
     */
    @interface LogLevel {
        int LOG_DEBUG = 1;

        int LOG_INFO = 2;

        int LOG_WARN = 3;

        int LOG_ERROR = 4;
    }

    /**
     * 播放界面显示比例
     */
    @interface PlayAspectRatio {
        int TYPE_DEFAULT = 1;

        int TYPE_16_9 = 2;

        int TYPE_4_3 = 3;

        int TYPE_FULL_ADAPTIVE = 4;

        int TYPE_MATCH_FULL = 5;
    }

    /**
     * 解码方式
     */
    @interface DecodeMode {
        int MEDIA_CODEC_SW_DECODE = 1;

        int MEDIA_CODEC_HW_DECODE = 2;
    }

    /**
     * 播放控制器，采用IJK
     *
     * @see com.brirevan.framework.videoplayer.player.IjkPlayerManager
     */
    @interface PlayController {
        int IJK_CONTROLLER = 1;

        int QI_NIU_CONTROLLER = 2;
    }

    /**
     * 视频优先格式
     */
    @interface PreferFormat {
        int M3U8 = 1;
        int MP4 = 2;
        int FLV = 3;
    }

    /**
     * 视频渲染方式
     */
    @interface PlayRenderType {
        int TEXTURE = 2;
    }

    /**
     * 播放状态
     */
    @interface PlayState {
        /**
         * These are the values that the controller's getPlayState returns. It maps only some
         * player states here and reports any other state as IDLE.
         */
        int IDLE = 0;
        int PREPARING = 1;
        int PREPARED = 2;
        int PLAYING = 3;
        int BUFFERING = 4;
        int PAUSED = 5;
        int COMPLETED = 6;
        int ERROR = 7;
        int RECONNECTING = 8;
        int PLAYING_CACHE = 9;
        int DESTROYED = 10;
    }
}
