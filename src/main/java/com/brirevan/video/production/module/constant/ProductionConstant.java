/*
 * Groups the int and String codes that the video-production module uses to pick functions, effect
 * controllers, cameras, preview states, fill modes, preview and record sizes, material kinds,
 * speeds, video kinds, triggers, ratios, the background-run video limit and the license file
 * suffix. Most groups are nested annotation types carrying an IntDef, so lint can flag an int
 * outside the listed values wherever the annotation marks a parameter, field or return value. The
 * annotations add no run-time check, and the codes are only meaningful when compared against these
 * constants.
 */
package com.brirevan.video.production.module.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 视频制作相关唱量
 */
public interface ProductionConstant {

    /**
     * 设置视频制作功能类型
     */
    @IntDef({ProductionFunctionType.EDIT_FUNCTION, ProductionFunctionType.EFFECT_FUNCTION,
            ProductionFunctionType.SMART_CUT_FUNCTION, ProductionFunctionType.PHOTO_ALBUM_FUNCTION,
            ProductionFunctionType.MIMO_FUNCTION})
    @interface ProductionFunctionType {
        /**
         * 视频编辑
         */
        int EDIT_FUNCTION = 0;

        /**
         * 视频特效
         */
        int EFFECT_FUNCTION = 1;

        /**
         * 一键成片
         */
        int SMART_CUT_FUNCTION = 2;

        /**
         * 创建相册
         */
        int PHOTO_ALBUM_FUNCTION = 3;

        /**
         * 与新一代扩展MIMO功能
         */
        int MIMO_FUNCTION = 4;
    }

    /**
     * 选择梅社特效控制
     */
    @IntDef({ControllerType.MEI_SHE_CONTROLLER})
    @interface ControllerType {
        /**
         * 选择梅社特效控制
         */
        int MEI_SHE_CONTROLLER = 1;
    }

    /**
     * Camera codes: BACK_DEVICE is 0 and FRONT_DEVICE is 1, while NOT_FIND_DEVICE is -1 and so
     * lies outside that 0-based range and cannot be mistaken for either camera.
     */
    @IntDef({DeviceIndex.BACK_DEVICE, DeviceIndex.FRONT_DEVICE, DeviceIndex.NOT_FIND_DEVICE})
    @interface DeviceIndex {
        /**
         * 后置摄像头
         */
        int BACK_DEVICE = 0;
        /**
         * 前置摄像头
         */
        int FRONT_DEVICE = 1;
        /**
         * 没有设备
         */
        int NOT_FIND_DEVICE = -1;
    }

    /**
     * 相机预览状态
     */
    @IntDef({PreviewState.STOP_STATE, PreviewState.PREVIEW_STATE, PreviewState.CHANGE_DEVICE_STATE,
            PreviewState.RECORD_STATE, PreviewState.OTHER_STATE})
    @interface PreviewState {
        /**
         * 暂停状态
         */
        int STOP_STATE = 0;
        /**
         * 预览中
         */
        int PREVIEW_STATE = 1;
        /**
         * 切换摄像头中
         */
        int CHANGE_DEVICE_STATE = 2;
        /**
         * 视频录制中
         */
        int RECORD_STATE = 3;

        /**
         * 暂无操作
         */
        int OTHER_STATE = 4;
    }

    /**
     * 相机的填充模式，用于处理相机比例和渲染屏幕比例不一致的问题
     */
    @IntDef({FillMode.PRESERVEASPECTCROP, FillMode.PRESERVEASPECTFIT, FillMode.STRETCH,
            FillMode.PRESERVEASPECTFIT_BLUR})
    @interface FillMode {
        /**
         * 保持宽高比不变，缩放后填充整个画布，超出屏幕部分裁剪
         * 实际是按照窗口大小居中裁剪
         */
        int PRESERVEASPECTCROP = 0;
        /**
         * 保持宽高比不变，缩放后完整填充画布，不足部分黑块填充
         */
        int PRESERVEASPECTFIT = 1;
        /**
         * 铺满画布
         */
        int STRETCH = 2;

        /**
         * 保持宽高比，背景模糊填充画布
         * 保持宽高比不变，缩放后完整填充画布，不足部分模糊渲染
         */
        int PRESERVEASPECTFIT_BLUR = 3;
    }

    /**
     * 设置预览分辨率大小 目前支持 4:3 SD HD 全高清 4 种分辨率大小
     */
    @IntDef({PreviewSize.P360, PreviewSize.P480, PreviewSize.P720, PreviewSize.P1080})
    @interface PreviewSize {
        /* 4:3 360p */
        int P360 = 0;

        /* 4:3 480p */
        int P480 = 1;

        /* 4:3 720p */
        int P720 = 2;

        /* 4:3 1080p */
        int P1080 = 3;
    }

    /**
     * Plain nested annotation used only to hold two int constants, with no IntDef; WIDTH 480 and
     * HEIGHT 540 give a width-to-height ratio of 480/540 = 8/9, so the frame is taller than it is
     * wide.
     */
    @interface RecordSize_480 {
        /* 480 */
        int WIDTH = 480;
        /* 540 */
        int HEIGHT = 540;
    }

    /**
     * Same layout as RecordSize_480 at a larger scale: 720 by 810 is also 8:9, since 720/90 = 8
     * and 810/90 = 9, so moving between the two sizes keeps the frame shape.
     */
    @interface RecordSize_720 {
        /* 720 */
        int WIDTH = 720;
        /* 810 */
        int HEIGHT = 810;
    }

    /**
     * 预览模式定义
     */
    @IntDef({PreviewMode.SYSTEM_COLLECTION_PREVIEW_MODE, PreviewMode.EFFECTS_COLLECTION_PREVIEW_MODE})
    @interface PreviewMode {
        /**
         * 系统预览模式
         */
        int SYSTEM_COLLECTION_PREVIEW_MODE = 0;
        /**
         * 特效预览模式
         */
        int EFFECTS_COLLECTION_PREVIEW_MODE = 1;
    }

    /**
     * 素材类型
     */
    @IntDef({MaterialType.UN_KNOW_TYPE, MaterialType.EFFECT_FOREGROUND,
            MaterialType.EFFECT_FACE, MaterialType.EFFECT_FILTER,
            MaterialType.EDIT_MUSIC, MaterialType.EDIT_CHANG_SPEED,
            MaterialType.EDIT_TEXT, MaterialType.CAPTION_EFFECT, MaterialType.BACK_RUN})
    @Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
    @Retention(value = RetentionPolicy.SOURCE)
    @interface MaterialType {

        /**
         * 未知类型
         */
        int UN_KNOW_TYPE = -1;

        /**
         * 视频特效 - 前景
         */
        int EFFECT_FOREGROUND = 1;
        /**
         * 视频特效 - 人脸贴纸
         */
        int EFFECT_FACE = 2;
        /**
         * 视频特效 - 滤镜
         */
        int EFFECT_FILTER = 3;
        /**
         * 视频编辑 - 背景音乐
         */
        int EDIT_MUSIC = 4;
        /**
         * 视频编辑 - 变速
         */
        int EDIT_CHANG_SPEED = 5;
        /**
         * 视频编辑 - 文字
         */
        int EDIT_TEXT = 6;

        /**
         * 字幕特效
         */
        int CAPTION_EFFECT = 7;

        /**
         * 倒序播放
         */
        int BACK_RUN = 8;
    }

    /**
     * SpeedType codes run 0 to 2 with NORMAL_SPEED as 0; the ints only name a choice and do not
     * hold a rate factor.
     */
    @IntDef({SpeedType.NORMAL_SPEED, SpeedType.SLOT_SPEED, SpeedType.FAST_SPEED})
    @interface SpeedType {
        /**
         * 正常速度
         */
        int NORMAL_SPEED = 0;
        /**
         * 慢速
         */
        int SLOT_SPEED = 1;

        /**
         * 快速
         */
        int FAST_SPEED = 2;
    }

    /**
     * VideoType codes start at 1000 (1000, 1001, 1002), far above the small values used by the
     * other groups here; SOURCE retention drops the annotation after compilation, and the Target
     * allows it only on parameters, fields and methods.
     */
    @IntDef({VideoType.NORMAL_VIDEO, VideoType.POINT_VIDEO, VideoType.AI_CUT_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @interface VideoType {
        /**
         * 正常视频
         */
        int NORMAL_VIDEO = 1000;
        /**
         * 精彩时刻
         */
        int POINT_VIDEO = 1001;

        /**
         * 一键成片
         */
        int AI_CUT_VIDEO = 1002;
    }

    /**
     * Codes count 0 to 3, then HEAD_TRIGGER is 1 << 2, which is 4 and so follows on; since
     * MOUTH_TRIGGER 3 equals EYE_TRIGGER | GESTURE_TRIGGER, these values work as whole codes, not
     * as separate bits.
     */
    @IntDef({TriggerType.NONE_TRIGGER, TriggerType.EYE_TRIGGER, TriggerType.GESTURE_TRIGGER,
            TriggerType.MOUTH_TRIGGER, TriggerType.HEAD_TRIGGER})
    @interface TriggerType {
        /**
         * 无触发
         */
        int NONE_TRIGGER = 0;
        /**
         * 眼睛
         */
        int EYE_TRIGGER = 1;
        /**
         * 手势
         */
        int GESTURE_TRIGGER = 2;
        /**
         * 嘴巴
         */
        int MOUTH_TRIGGER = 3;
        /**
         * 头部
         */
        int HEAD_TRIGGER = 1 << 2;
    }

    /**
     * Ratio carries a String code instead of an int and has no IntDef; ALL is "all".
     */
    @interface Ratio {
        /**
         * 全部比例视频
         */
        String ALL = "all";
    }

    /**
     * 后台运行模式
     */
    interface BackRunModel {

        /**
         * 后台运行模式下，视频数量上限
         */
        int BACK_RUN_MODEL_VIDEO_COUNT = 1;
    }

    /**
     * 文件类型
     */
    interface FileName {
        /**
         * lic 类型
         */
        String SUFFIX_LIC = ".lic";
    }
}
