/*
 * Fixed settings for smart cut: the cache folder name, a detection frame interval that FuncUtil
 * picks once at class load from the low and high values, a parser thread limit, model asset paths,
 * and the names of caption, template and filter resources that are joined under the resource
 * folder.
 */
package com.brirevan.video.production.module.veltatix.smartcut;

import com.brirevan.funlist.utils.FuncUtil;

/**
 * 智能剪辑常量值
 *
 */
public interface VeltatixSmartCutConstants {
    /** 缓存路径 */
    String DATA_CACHE_PATH = "smartcut";
    /** 高级手机性能的识别详细度，每N帧识别一次 */
    int HIGH_INSPECTION_INTERVAL = 10;
    /** 低级手机性能的识别详细度，每N帧识别一次*/
    int LOW_INSPECTION_INTERVAL = 20;
    /** 识别详细度，默认识别详细度 */
    int INSPECTION_INTERVAL = FuncUtil.supportAiCutDetectFrameInterval(LOW_INSPECTION_INTERVAL,HIGH_INSPECTION_INTERVAL);
    /** 缓存策略：是否缓存识别结果 */
    boolean SMART_CUT_CACHE_SAVE_SWITCH = true;


    /** 识别时最大允许的线程数*/
    int MAX_THREAD_COUNT = 1;

    /** assets 目录下的模型文件 */
    interface Model {
        /**
         * Both paths are passed together to NvsSmartCutParser.init when the parser is created.
         */
        String MODEL1_ASSET_PATH = "assets:/smartcut/model/s.mg.model";
        String MODEL2_ASSET_PATH = "assets:/smartcut/model/p.mg.model";
    }

    /** 字幕 */
    interface CAPTION {
        /** lic文件名 */
        String LIC_NAME = "caption.lic";

        /** 英文字幕 */
        String EN_PATH = "assets:/AICaption_English.msaicaption";

        /** 中文字幕 */
        String CN_NAME = "AICaption_Chinese.msaicaption";
    }

    /** 模板相关 */
    interface TEMPLATE {
        /**
         * Subfolder of the resource folder whose entries are listed as template paths.
         */
        String FOLDER_NAME = "template";
    }



    /** 滤镜相关 */
    interface FILTER {
        /**
         * These names are joined under FOLDER_NAME inside the resource folder, giving for example
         * <resource>/filter/<FILTER_NAME>.
         */
        String LIC_NAME = "a7cfb833-d26f-4e1e-98ad-dc180a473af9.lic";
        String FILTER_NAME = "a7cfb833-d26f-4e1e-98ad-dc180a473af9.msaifilter";
        String FOLDER_NAME = "filter";
    }

    /** 视频尺寸设置 */
    interface Size {

        /**
         * Size at which each media file is analysed; it is set as detectSize on every detection
         * request.
         */
        int WIDTH = 720;
        int HEIGHT = 810;
    }

}
