/*
 * Holds fixed settings for human detection: asset paths, each with an assets:/ prefix, to the
 * expression, 106-point face, fake-face, makeup and body-segmentation model files, plus two groups
 * of int codes whose values are single bits.
 */
package com.brirevan.video.production.module.constant;

import androidx.annotation.IntDef;

/**
 * description: 人体检测相关常量
 */
public interface HumanConstant {


    /**
     * 美社授权存放路径
     */
    String LICENSE_PATH = "";

    /**
     * 表情模型存放位置
     */
    String AVATAR_MODEL_ASSET_PATH = "assets:/facemode/common/ms_expression_v1.0.2.model";

    /**
     * 人脸106关键点存放位置
     */
    String FACE_MODEL_ASSET_PATH = "assets:/facemode/ms/ms_face_v1.2.2.model";

    /**
     * 人制数据存放位置
     */
    String FAKE_FACE_PTAH = "assets:/facemode/common/fakeface.dat";

    /**
     * 妆容模型存放位置
     */
    String MAKE_UP_PTAH = "assets:/facemode/common/makeup106_v1.0.2.dat";

    /**
     * 人体抠像路径, 模型
     */
    String SEGMENTATION_PTAH = "assets:/facemode/ms/ms_humanseg_v1.0.0.model";

    /**
     * FAKE_FACE is 1 and MAKE_UP_FACE is 1 << 1 = 2, so FAKE_FACE | MAKE_UP_FACE gives 3 and each
     * bit can still be tested alone.
     */
    @interface DETECTION_DATA_TYPE {
        /**
         * 人制模型检测数据
         */
        int FAKE_FACE = 1;
        /**
         * 妆容模型检测数据
         */
        int MAKE_UP_FACE = 1 << 1;
    }

    /**
     * The IntDef lets lint flag an int other than 1 or 2 where this annotation is used; nothing
     * checks the value at run time.
     */
    @IntDef({DETECTION_EXTENDED_TYPE.SEGMENTATION_BACKGROUND, DETECTION_EXTENDED_TYPE.AVATAR_EXPRESSION})
    @interface DETECTION_EXTENDED_TYPE {
        /**
         * 人体抠像
         */
        int SEGMENTATION_BACKGROUND = 0x1;
        /**
         * 捏脸表情
         */
        int AVATAR_EXPRESSION = 0x1 << 1;

    }
}
