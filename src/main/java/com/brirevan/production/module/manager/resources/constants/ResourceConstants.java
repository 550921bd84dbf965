/*
 * Gathers the string and number constants used by the video production resource code: preference
 * keys, resource type codes, state codes, asset file names, table names, SDK sets and shared
 * column names. The nested @interface types have SOURCE retention and are dropped at compile time,
 * so they only group values and label parameters; nothing checks that a passed int belongs to the
 * group. The two request intervals are worked in int arithmetic before widening to long:
 * 1000*60*15 is 900,000 ms and 1000*60*60*24 is 86,400,000 ms. Both are well under
 * Integer.MAX_VALUE, so neither overflows.
 */
package com.brirevan.production.module.manager.resources.constants;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashSet;
import java.util.Set;

/**
 * Every field of an interface is implicitly public static final; the Set fields are built once,
 * when the interface is first initialized.
 */
public interface ResourceConstants {

    String RESOURCE_DATA_FOLDER_NAME = "produce_resource_init_data";

    /**
     * 视频制作前缀
     */
    String ASSETS_PREFIX = "file:///android_asset";

    /**
     * 相同数据接口请求间隔的时间为15分钟
     */
    long PRODUCE_REQUEST_DURATION = 1000 * 60 * 15;

    /**
     * 需要请求接口，离上次请求超过了当前时间24小时
     */
    long PRODUCE_REQUEST_MORE_THAN_TIME = 1000 * 60 * 60 * 24;

    /**
     * description: 记录各类型资源初始化状态的SharePreference的key
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.METHOD, ElementType.PARAMETER})
    @interface Sp {
        /**
         * 各类初始化状态
         */
        String TEMPLATE_INIT_STATE = "template_init_state";
        // Each init-state key names one of the six resource kinds, the same six tables
        // ProductionResDbManager registers.
        String HUMAN_EFFECT_INIT_STATE = "human_effect_init_state";
        String MUSIC_INIT_STATE = "music_init_state";
        String FILTER_INIT_STATE = "filter_init_state";
        String FOREGROUND_EFFECT_INIT_STATE = "foreground_effect_init_state";
        String CAPTION_INIT_STATE = "caption_init_state";

        /**
         * 服务端资源的版本号
         */
        String SERVER_RESOURCE_VERSION = "server_resource_version";

        /**
         * 请求接口成功的时间
         */
        String LAST_REQUEST_SUCCESS_TIME = "last_request_success_time";
    }

    /**
     * description: 视频制作类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
    @interface ProduceType {
        // UN_KNOW_TYPE is -1, outside the 1 to 6 range of real kinds, so it cannot be mistaken for
        // one of them.
        int UN_KNOW_TYPE = -1;
        int TEMPLATE = 1;
        int HUMAN_EFFECT = 2;
        int MUSIC = 3;
        int FILTER = 4;
        int FOREGROUND_EFFECT = 5;
        int CAPTION_EFFECT = 6;
    }

    /**
     * 视频制作资源文件类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD,ElementType.PARAMETER,ElementType.METHOD})
    @interface ResourceType {
        // Codes for the three files a resource can have: thumbnail image, resource zip and demo
        // video.
        int THUNMBNAIL_IMG = 1;
        int RESOURCE_ZIP = 2;
        int DEMO_VIDEO = 3;
    }

    /**
     * 服务端接口数据获取到的状态
     * 1:成功并且版本号发生了更新
     * 2:成功但由于版本号没变,不需要下载,则直接读取数据库
     * 3:请求失败,如无网络,服务端返回错误码等,导致后续条件不能下发,直接走错误数据回调
     *
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    @interface FetchResourceState {
        int REQUEST_SUCCESS_WITH_MODIFY = 1;
        int REQUEST_SUCCESS_SERVER_NOT_MODIFY = 2;
        int REQUEST_FAIL = 3;
    }

    /**
     * 资源的下载状态，用于模板下载时的map的更新
     * <p>
     * int DOWNLOAD_TYPE_DISPATCH = 1;分发类型
     * int START = 2;开始下载
     * int SUCCESS = 3;下载成功
     * int FAIL = 4;下载失败
     * int PROGRESS_UPDATE = 5;进度更新
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    @interface DownloadState {
        int DOWNLOAD_TYPE_DISPATCH = 1;
        int START = 2;
        int SUCCESS = 3;
        int FAIL = 4;
        int PROGRESS_UPDATE = 5;
    }

    /**
     * 资源对应View 下载状态
     * 用于点击资源item之后view的资源下载状态的更新
     * <p>
     * NOT_NEED_DOWNLOAD = 0;资源不用下载，直接可以使用
     * WAITING_DOWNLOAD = 1;
     * DOWNLOADING = 2;资源正在下载中
     * DOWNLOADED = 3;资源下载完成
     * <p>
     * /不用下载           待下载       下载中     下载完成
     * 0                 1           2         3
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD,ElementType.PARAMETER})
    @interface ViewDownloadState {
        int NOT_NEED_DOWNLOAD = 0;
        int WAITING_DOWNLOAD = 1;
        int DOWNLOADING = 2;
        int DOWNLOADED = 3;
    }

    /**
     * 每类资源初始化数据的文件名字
     */
    interface ProduceInitDataFileName {
        String TEMPLATE = "template_data.json";
        String HUMAN_EFFECT = "human_effect_data.json";
        String MUSIC = "music_data.json";
        String FILTER = "filter_data.json";
        String FOREGROUND_EFFECT = "foreground_effect_data.json";
        String CAPTION = "caption_data.json";
    }

    interface DbName {
        String TEMPLATE = "template";
        String HUMAN_EFFECT = "HumanEffect";
        String MUSIC = "music";
        String FILTER = "filter";
        String FOREGROUND_EFFECT = "ForegroundEffect";
        String CAPTION = "caption";
    }
    /**
     * 各类资源支持的sdk
     */
    interface SupportSdk {
        /**
         * 美摄
         */
        Set<String> CAPTION_EFFECT = new HashSet<String>() {
            {
                // Each set is an anonymous HashSet subclass filled in its instance initializer;
                // the set stays mutable, so an add anywhere changes it for every reader.
                add("veltatix");
            }
        };
        /**
         * There is no MUSIC set, in line with DbMusic having no sdkName column.
         */
        Set<String> FOREGROUND_EFFECT = new HashSet<String>() {
            {
                add("veltatix");
            }
        };
        Set<String> HUMAN_EFFECT = new HashSet<String>() {
            {
                add("veltatix");
            }
        };
        Set<String> TEMPLATE = new HashSet<String>() {
            {
                add("veltatix");
            }
        };
        Set<String> FILTER = new HashSet<String>() {
            {
                add("veltatix");
            }
        };

    }

    /**
     * 资源文件名及后缀
     */
    interface FileName {
        /**
         * FILTER and FOREGROUND_EFFECT share the .videofx suffix, and both info.json names are
         * equal, so a file name alone cannot tell those kinds apart.
         */
        String CAPTION_SUFFIX = ".compoundcaption";
        String COMMON_LIC_SUFFIX = ".lic";
        String FILTER_RESOURCE_SUFFIX = ".videofx";
        String FOREGROUND_EFFECT_RESOURCE_SUFFIX = ".videofx";
        String HUMANE_EFFECT_RESOURCE_SUFFIX = ".arscene";
        String MUSIC_RESOURCE_SUFFIX = ".mp3";
        String PHOTO_ALBUM_INFO_FULL = "info.json";
        String PHOTO_ALBUM_RESOURCE_SUFFIX = ".msphotoalbum";
        String TEMPLATE_ICON_FILE_NAME = "template_icon.png";
        String TEMPLATE_STYLE_FILES = "info.json";
    }

    /**
     * description: 表与表的抽象共同字段抽出
     */
    interface Db {
        String DATABASE_NAME = "production.db";
        /**
         * 资源名称
         */
        String COLUMN_NAME = "name";
        /**
         * 体验视频本地路径(部分资源使用)
         */
        String COLUMN_DEMO_VIDEO_LOCAL_PATH = "demoVideoLocalPath";
        /**
         * 上传时间
         */
        String COLUMN_UPLOAD_TIME = "uploadTime";
        /**
         * 资源缩略图本地路径
         */
        String COLUMN_THUMBNAIL_LOCAL_PATH = "thumbnailLocalPath";
        /**
         * 是否有更新
         */
        String COLUMN_IS_UPLOAD = "isUpload";


    }

}
