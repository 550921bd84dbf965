/*
 * Carries player settings built once through Builder. Builder seeds defaults, its fluent setters
 * overwrite single values, and build() copies them all into a PlayVideoConfig, which offers only
 * getters. Numeric settings are stored as plain int codes whose meanings are listed in the field
 * comments. No setter checks ranges, so an out-of-range code is passed on unchanged to whatever
 * reads it.
 */
package com.brirevan.videoplayer;

import com.brirevan.common.util.FileManager;

/**
 * player 配置信息类
 */
public class PlayVideoConfig {


    /**
     * 视频本地缓存目录
     * 默认是应用的播放缓存目录 FileManager.getPlayVideoCachePath()
     */
    private String videoCacheDir;

    /**
     * 区分播放场景
     * 0---手表播放 (默认)
     * 1---OTG,hdmi播放
     */
    private int playScenes;

    /**
     * 在完成状态是否继续展示封面控件
     */
    private boolean needShowCoverOnCompletion;

    /**
     * 在重置播放器时是否展示播放状态控件
     * eg、
     * 考虑只有播放中和造成的控件为播放状态控件，那么重置播放器需要展示该控件，
     * 如果造成的控件为封面控件，那么重置播放器时无需展示播放状态控件
     */
    private boolean needShowPlayStateViewOnReset;

    /**
     * 0---SurfaceView渲染
     * 1---TextureView渲染
     * 2---GLSurfaceView渲染 (默认)
     * 3---GLTextureView渲染
     */
    private int renderType;

    /**
     * 显示比例
     * 0---AspectRatio_FIT_PARENT
     * 1---AspectRatio_FILL_PARENT
     * 2---AspectRatio_WRAP_CONTENT
     * 3---AspectRatio_MATCH_PARENT
     * 4---AspectRatio_ORIGIN(默认)
     */
    private int showAspectRatio;

    /**
     * 最大播放器个数
     */
    private int maxPlayerCount;

    /**
     * 是否快速打开
     */
    private boolean isFastOpen;

    /**
     * 首选格式
     * 0-FORMAT_MP4(默认)
     * 1-格式是TS
     */
    private int preferFormat;

    /**
     * 是否开启缓存
     * 默认开启
     */
    private boolean isCachePlay;

    /**
     * 解码模式
     * 0---软解码
     * 1---自适应解码 (默认)
     */
    private int decodeMode;

    /**
     * 是否切换controller
     */
    private boolean autoChangeController;

    /**
     * 日志级别
     * 0---log等级关闭
     * 1---调试信息
     * 2---foreDebug 默认
     */
    private int logLevel;

    /**
     * Copies all thirteen builder values; a field added to Builder must also be copied here, or it
     * will keep its Java default of 0, false or null. The copy is a snapshot: later builder calls
     * do not change a config already built.
     */
    public PlayVideoConfig(Builder builder) {
        this.videoCacheDir = builder.videoCacheDir;
        this.playScenes = builder.playScenes;
        this.needShowCoverOnCompletion = builder.needShowCoverOnCompletion;
        this.needShowPlayStateViewOnReset = builder.needShowPlayStateViewOnReset;
        this.renderType = builder.renderType;
        this.showAspectRatio = builder.showAspectRatio;
        this.maxPlayerCount = builder.maxPlayerCount;
        this.isFastOpen = builder.isFastOpen;
        this.preferFormat = builder.preferFormat;
        this.isCachePlay = builder.isCachePlay;
        this.decodeMode = builder.decodeMode;
        this.logLevel = builder.logLevel;
        this.autoChangeController = builder.autoChangeController;
    }

    /**
     * Returns whatever the builder held, which is null if setVideoCacheDir(null) was called.
     */
    public String getVideoCacheDir() {
        return videoCacheDir;
    }

    public int getPlayScenes() {
        return playScenes;
    }

    public boolean isNeedShowCoverOnCompletion() {
        return needShowCoverOnCompletion;
    }

    public boolean isNeedShowPlayStateViewOnReset() {
        return needShowPlayStateViewOnReset;
    }

    public int getRenderType() {
        return renderType;
    }

    public int getShowAspectRatio() {
        return showAspectRatio;
    }

    /**
     * Not checked, so 0 or a negative count is returned as given.
     */
    public int getMaxPlayerCount() {
        return maxPlayerCount;
    }

    public boolean isFastOpen() {
        return isFastOpen;
    }

    public int getPreferFormat() {
        return preferFormat;
    }

    public boolean isCachePlay() {
        return isCachePlay;
    }

    public int getDecodeMode() {
        return decodeMode;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isAutoChangeController() {
        return autoChangeController;
    }

    /**
     * Builder has no required values; build() on a fresh Builder gives a usable config made
     * entirely of the defaults.
     */
    public static class Builder {

        /**
         * 视频本地缓存目录
         * 默认是应用的播放缓存目录 FileManager.getPlayVideoCachePath()
         */
        private String videoCacheDir;

        /**
         * 区分播放场景
         */
        private int playScenes;

        /**
         * 在完成状态是否继续展示封面控件
         */
        private boolean needShowCoverOnCompletion;

        /**
         * 在重置播放器时是否展示播放状态控件
         * eg、
         * 考虑只有播放中和造成的控件为播放状态控件，那么重置播放器需要展示该控件，
         * 如果造成的控件为封面控件，那么重置播放器时无需展示播放状态控件
         */
        private boolean needShowPlayStateViewOnReset;

        /**
         * 0---SurfaceView渲染
         * 1---TextureView渲染
         * 2---GLSurfaceView渲染 (默认)
         * 3---GLTextureView渲染
         */
        private int renderType;

        /**
         * 显示比例
         * 0---AspectRatio_FIT_PARENT
         * 1---AspectRatio_FILL_PARENT
         * 2---AspectRatio_WRAP_CONTENT
         * 3---AspectRatio_MATCH_PARENT
         * 4---AspectRatio_ORIGIN(默认)
         */
        private int showAspectRatio;

        /**
         * 最大播放器个数
         */
        private int maxPlayerCount;

        /**
         * 是否快速打开
         */
        private boolean isFastOpen;

        /**
         * 首选格式
         * 0-FORMAT_MP4(默认)
         * 1-格式是TS
         */
        private int preferFormat;

        /**
         * 是否开启缓存
         */
        private boolean isCachePlay;

        /**
         * 解码模式
         * 0---软解码
         * 1---自适应解码 (默认)
         */
        private int decodeMode;


        /**
         * 是否切换controller
         */
        private boolean autoChangeController;

        /**
         * 日志级别
         * 0---log等级关闭
         * 1---调试信息
         * 2---foreDebug 默认
         */
        private int logLevel;

        /**
         * Defaults: watch scene 0, the app's play cache dir, GLSurfaceView render type 2, ORIGIN
         * aspect ratio 4, a single player, MP4 format 0, caching on, adaptive decode 1, log level
         * 2, and both cover and play-state flags off.
         */
        public Builder() {
            playScenes = 0;
            // The cache path is read from FileManager when the Builder is created, not when
            // build() runs.
            videoCacheDir = FileManager.getPlayVideoCachePath();
            needShowCoverOnCompletion = false;
            needShowPlayStateViewOnReset = false;
            renderType = 2;
            showAspectRatio = 4;
            maxPlayerCount = 1;
            // Fast open and automatic controller switching both default to false.
            isFastOpen = false;
            preferFormat = 0;
            isCachePlay = true;
            decodeMode = 1;
            logLevel = 2;
            autoChangeController = false;
        }

        /**
         * No check is made, so a null or empty directory is stored as given.
         */
        public Builder setVideoCacheDir(String videoCacheDir) {
            this.videoCacheDir = videoCacheDir;
            return this;
        }

        public Builder setPlayScenes(int playScenes) {
            this.playScenes = playScenes;
            return this;
        }

        public Builder setNeedShowCoverOnCompletion(boolean needShowCoverOnCompletion) {
            this.needShowCoverOnCompletion = needShowCoverOnCompletion;
            return this;
        }

        public Builder setNeedShowPlayStateViewOnReset(boolean needShowPlayStateViewOnReset) {
            this.needShowPlayStateViewOnReset = needShowPlayStateViewOnReset;
            return this;
        }

        /**
         * Any int is accepted; for example setRenderType(7) stores 7, which matches none of the
         * four documented render codes.
         */
        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder setShowAspectRatio(int showAspectRatio) {
            this.showAspectRatio = showAspectRatio;
            return this;
        }

        /**
         * Stored as given; nothing here enforces a minimum of one player.
         */
        public Builder setMaxPlayerCount(int maxPlayerCount) {
            this.maxPlayerCount = maxPlayerCount;
            return this;
        }

        public Builder setFastOpen(boolean fastOpen) {
            isFastOpen = fastOpen;
            return this;
        }

        public Builder setPreferFormat(int preferFormat) {
            this.preferFormat = preferFormat;
            return this;
        }

        public Builder setCachePlay(boolean cachePlay) {
            isCachePlay = cachePlay;
            return this;
        }

        public Builder setDecodeMode(int decodeMode) {
            this.decodeMode = decodeMode;
            return this;
        }

        public Builder setAutoChangeController(boolean autoChangeController) {
            this.autoChangeController = autoChangeController;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Can be called more than once; each call returns a separate config holding the values as
         * they stand at that moment.
         */
        public PlayVideoConfig build() {
            return new PlayVideoConfig(this);
        }

    }

}
