/*
 * Named flags, strings and counters kept in the app's SharedManager store. Each pair of methods
 * writes and reads one fixed key, and each getter supplies its own default for when nothing has
 * been saved. The save methods return the boolean that SharedManager's save call reports.
 */
package com.brirevan.common.util;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

/**
 * Des:SharedUtils 工具类
 */

public class SharedTool {

    // -----------------------------------------------------------------------//
    // 设置从assets是否已拷贝成功的到sd卡                                          //
    // -----------------------------------------------------------------------//
    private static final String IS_COPY_ASSETS_FILE = "is_copy_assets_file";

    /**
     * Each method calls SharedManager.getInstance again, so this class holds no instance.
     * isCopyAssets reads false until true has been saved here.
     */
    public static boolean saveCopyAssetsState(Context context, boolean isCopy) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.saveBoolean(IS_COPY_ASSETS_FILE, isCopy);
    }

    public static boolean isCopyAssets(Context context) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.getBoolean(IS_COPY_ASSETS_FILE, false);
    }

    // -----------------------------------------------------------------------//
    // 留言显示INSERT_MESSAGE红点提示                                          //
    // -----------------------------------------------------------------------//
    private static final String IS_SHOW_NOTICE_RED_DOT = "is_show_notice_red_dot";

    /**
     * Red dot flag for notices; it reads false until true is saved.
     */
    public static boolean saveShowNoticeRedDot(Context context, boolean is) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.saveBoolean(IS_SHOW_NOTICE_RED_DOT, is);
    }

    public static boolean isShowNoticeRedDot(Context context) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.getBoolean(IS_SHOW_NOTICE_RED_DOT, false);
    }


    // -----------------------------------------------------------------------//
    // 我的页面显示动画  完成登录的时候标记为true，如果为true,并且有数据则显示，之后标记为false
    // -----------------------------------------------------------------------//
    private static final String IS_SHOW_ANIMATION_IN_USER_INFO = "is_show_animation_in_user_info";

    /**
     * Reading the flag does not clear it. It keeps its stored value until saved again, so after
     * the animation has been shown the caller has to save false itself.
     */
    public static boolean saveShowBiuAnimationInUserInfo(Context context, boolean is) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.saveBoolean(IS_SHOW_ANIMATION_IN_USER_INFO, is);
    }

    public static boolean isShowBiuAnimationInUserInfo(Context context) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.getBoolean(IS_SHOW_ANIMATION_IN_USER_INFO, false);
    }


    // -----------------------------------------------------------------------//
    // 留言页面显示动画  完成登录的时候标记为true，留言入口显示biu动画，如果为true,并且有数据则显示，之后标记为false
    // -----------------------------------------------------------------------//
    private static final String IS_SHOW_ANIMATION_IN_NOTICE_PAGE = "is_show_animation_in_notice_page";

    /**
     * Same one-shot flag for the notice page, under its own key, so the two pages are set and
     * cleared independently.
     */
    public static boolean saveShowBiuAnimationInNoticePage(Context context, boolean is) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.saveBoolean(IS_SHOW_ANIMATION_IN_NOTICE_PAGE, is);
    }

    public static boolean isShowBiuAnimationInNoticePage(Context context) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.getBoolean(IS_SHOW_ANIMATION_IN_NOTICE_PAGE, false);
    }

    // -----------------------------------------------------------------------//
    // 记录今天日期
    // -----------------------------------------------------------------------//
    private static final String TODAY_APP_DATE = "today_app_date";

    /**
     * The date is stored as the caller's string without parsing. getTodayDate returns null until
     * one has been saved.
     */
    public static boolean saveTodayDate(Context context, String date) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.saveString(TODAY_APP_DATE, date);
    }

    public static String getTodayDate(Context context) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.getString(TODAY_APP_DATE, null);
    }

    // -----------------------------------------------------------------------//
    // 记录今天应用时长
    // -----------------------------------------------------------------------//
    private static final String TODAY_USE_APP_TIME = "today_use_app_time";

    /**
     * Stored as an int in whatever unit the caller uses, and getTodayUseTime returns 0 before
     * anything is saved. Nothing in this class resets the time when the date changes; callers
     * compare getTodayDate themselves.
     */
    public static boolean saveTodayUseTime(Context context, int time) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.saveInt(TODAY_USE_APP_TIME, time);
    }

    public static int getTodayUseTime(Context context) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.getInt(TODAY_USE_APP_TIME, 0);
    }

    // -----------------------------------------------------------------------//
    // 记录监护人账号管理权限
    // -----------------------------------------------------------------------//
    private static final String PARENT_PERMISSION_STATE = "parent_permission_state";

    /**
     * The code is stored as given. getParentPermissionState returns -1 when nothing is saved, and
     * a caller cannot tell that apart from a stored -1.
     */
    public static boolean saveParentPermissionState(Context context, int code) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.saveInt(PARENT_PERMISSION_STATE, code);
    }

    public static int getParentPermissionState(Context context) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.getInt(PARENT_PERMISSION_STATE, -1);
    }


    // -----------------------------------------------------------------------//
    // 记录官方账号是否被禁用
    // -----------------------------------------------------------------------//
    private static final String OFFICIAL_DISABLED_STATE = "official_disabled_state";

    /**
     * Defaults to false, so the official account counts as not disabled until true is saved.
     */
    public static boolean saveOfficialDisabledState(Context context, boolean is) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.saveBoolean(OFFICIAL_DISABLED_STATE, is);
    }

    public static boolean getOfficialDisabledState(Context context) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.getBoolean(OFFICIAL_DISABLED_STATE, false);
    }


    // -----------------------------------------------------------------------//
    // 记录小天才星星不足 是否不再提醒
    // -----------------------------------------------------------------------//
    private static final String SP_KEY_NOT_REMIND_BIU_SPEND_GRADE = "not_remind_biu_spend_grade";

    /**
     * Defaults to false, so the reminder still counts as wanted until true is saved.
     */
    public static boolean saveIsNotRemindBiuSpendGrade(Context context, boolean is) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.saveBoolean(SP_KEY_NOT_REMIND_BIU_SPEND_GRADE, is);
    }

    public static boolean getIsNotRemindBiuSpendGrade(Context context) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.getBoolean(SP_KEY_NOT_REMIND_BIU_SPEND_GRADE, false);
    }

    // -----------------------------------------------------------------------//
    // 记录一次登录APP 是否提醒过一次 手表时间修改时提醒用户是否需要与网络时间同步
    // -----------------------------------------------------------------------//
    private static final String SP_KEY_HAD_REMIND_PUBLISH_SYNC_TIME_MEMORY = "had_remind_publish_sync_time_memory";

    /**
     * Stored in the same SharedManager as every other key here, so it stays true until the caller
     * saves false again.
     */
    public static boolean saveHadRemindPublishSyncTimeMemory(Context context, boolean is) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.saveBoolean(SP_KEY_HAD_REMIND_PUBLISH_SYNC_TIME_MEMORY, is);
    }

    public static boolean getHadRemindPublishSyncTimeMemory(Context context) {
        SharedManager mSharedManager = SharedManager.getInstance(context);
        return mSharedManager.getBoolean(SP_KEY_HAD_REMIND_PUBLISH_SYNC_TIME_MEMORY, false);
    }

    // -----------------------------------------------------------------------//
    // 免打扰中记录屏幕亮度
    // -----------------------------------------------------------------------//
    private static final String SP_KEY_WINDOW_BRIGHTNESS = "window_brightness";

    /**
     * getWindowBrightness returns -1 when nothing is saved, so a negative result means no
     * brightness was recorded.
     */
    public static boolean saveWindowBrightness(Context context, float brightness) {
        return SharedManager.getInstance(context).saveFloat(SP_KEY_WINDOW_BRIGHTNESS, brightness);
    }

    public static float getWindowBrightness(Context context) {
        return SharedManager.getInstance(context).getFloat(SP_KEY_WINDOW_BRIGHTNESS, -1);
    }


    private static final String SP_KEY_COUNTDOWN_SECONDS = "countdown_seconds";

    /**
     * getCountdownSeconds falls back to 3 when no value has been saved.
     */
    public static boolean saveCountdownSeconds(Context context, int seconds) {
        return SharedManager.getInstance(context).saveInt(SP_KEY_COUNTDOWN_SECONDS, seconds);
    }

    public static int getCountdownSeconds(Context context) {
        return SharedManager.getInstance(context).getInt(SP_KEY_COUNTDOWN_SECONDS, 3);
    }
}
