/*
 * Int codes for the functions a video menu dialog can jump to, numbered 1 to 7.
 */
package com.brirevan.business.content.util;

/**
 * @notice: 功能描述：视频菜单跳转的dialog的功能
 */
public interface DialogFunctionType {

    /**
     * Plain int constants, implicitly public static final, so callers compare and switch on these
     * values directly.
     */
    interface FunctionType {
        /**
         * 我的视频
         */
        int FUNCTION_MINE = 1;

        /**
         * 制作视频
         */
        int FUNCTION_PRODUCTION = 2;

        /**
         * 喜欢视频
         */
        int FUNCTION_LIKED = 3;

        /**
         * 消息中心
         */
        int FUNCTION_NOTICE = 4;

        /**
         * 发布短视频
         */
        int FUNCTION_PUBLISH = 5;

        /**
         * 返回首页
         */
        int FUNCTION_HOME_PAGER = 6;

        /**
         * 设置
         */
        int FUNCTION_SETTING = 7;

    }
}
