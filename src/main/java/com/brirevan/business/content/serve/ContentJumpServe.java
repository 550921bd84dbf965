/*
 * Static entry points that open this module's screens; each passes a Context, the target Activity
 * class and an optional Bundle on to JumpManager. Most calls start a screen plainly, while the
 * personal-info, head and name editors go through JumpManager.startActivityForResult and pass the
 * caller's requestCode along. No state is held, so the methods can be called in any order.
 */
package com.brirevan.business.content.serve;

import android.content.Context;
import android.os.Bundle;

import com.brirevan.business.content.module.view.AccountInfoActivity;
import com.brirevan.business.content.module.view.AuthorActivity;
import com.brirevan.business.content.module.view.BiuListActivity;
import com.brirevan.business.content.module.view.InvalidProductionActivity;
import com.brirevan.business.content.module.view.PersonalInfoActivity;
import com.brirevan.business.content.module.view.ProductionListActivity;
import com.brirevan.business.content.module.view.ReportActivity;
import com.brirevan.business.content.module.view.ReportResultActivity;
import com.brirevan.business.content.module.view.SettingActivity;
import com.brirevan.business.content.module.view.VLogNoticeActivity;
import com.brirevan.business.content.module.view.personalinfo.HeadActivity;
import com.brirevan.business.content.module.view.personalinfo.NameActivity;
import com.brirevan.business.content.module.view.personalinfo.VLogerNumberActivity;
import com.brirevan.common.util.JumpManager;

/**
 * 业务模块跳转服务类
 *
 */
public class ContentJumpServe {

    /**
     * 跳转到作品列表页面
     */
    public static void startProductionListActivity(Context context, Bundle bundle) {
        // The bundle is forwarded as given, and null is passed on unchanged.
        JumpManager.startActivity(context, ProductionListActivity.class, bundle);
    }

    /**
     * 跳转到VLog消息推送
     */
    public static void startNoticeActivity(Context context) {
        // Opens the notice screen with no extras.
        JumpManager.startActivity(context, VLogNoticeActivity.class, null);
    }


    /**
     * 跳转到账号信息页面
     */
    public static void startAccountInfoActivity(Context context, Bundle bundle) {
        // Overload that forwards extras; the one-argument version below sends none.
        JumpManager.startActivity(context, AccountInfoActivity.class, bundle);
    }

    /**
     * 跳转到账号信息页面
     */
    public static void startAccountInfoActivity(Context context) {
        // Same screen as the overload above, with a null Bundle.
        JumpManager.startActivity(context, AccountInfoActivity.class, null);
    }

    /**
     * 跳转到设置页面
     */
    public static void startSettingActivity(Context context) {
        // The settings screen gets no extras.
        JumpManager.startActivity(context, SettingActivity.class, null);
    }


    /**
     * 跳转到Ta的作者列表页面
     */
    public static void startAuthorActivity(Context context, Bundle bundle) {
        // Forwards the caller's bundle to the author screen.
        JumpManager.startActivity(context, AuthorActivity.class, bundle);
    }

    /**
     * 跳转biu列表
     */
    public static void startBiuListActivity(Context context, Bundle bundle) {
        // Forwards the caller's bundle to the biu list screen.
        JumpManager.startActivity(context, BiuListActivity.class, bundle);
    }

    /**
     * 跳转个人信息页
     */
    public static void startPersonalInfoActivity(Context context, Bundle bundle, int requestCode){
        // The requestCode goes to startActivityForResult, so the caller must use the same code
        // when it handles the result.
        JumpManager.startActivityForResult(context, PersonalInfoActivity.class, bundle, requestCode);
    }

    /**
     * 跳转头像编辑页
     */
    public static void startHeadActivity(Context context, Bundle bundle, int requestCode) {
        // Starts the head editor for a result keyed by requestCode.
        JumpManager.startActivityForResult(context, HeadActivity.class, null, requestCode);
    }

    /**
     * 跳转姓名编辑页
     */
    public static void startNameActivity(Context context, Bundle bundle, int requestCode) {
        // Forwards both the bundle and requestCode for the name editor.
        JumpManager.startActivityForResult(context, NameActivity.class, bundle, requestCode);
    }


    /**
     * 跳转vlogerNumber页
     */
    public static void startVLogerNumberActivity(Context context) {
        // Opens the VLogerNumber screen with no extras and no request code.
        JumpManager.startActivity(context, VLogerNumberActivity.class, null);
    }


    /**
     * 跳转到举报信息页面
     */
    public static void startReportActivity(Context context, Bundle bundle) {
        // Forwards the caller's bundle to the report screen.
        JumpManager.startActivity(context, ReportActivity.class, bundle);
    }

    /**
     * 跳到举报结果页
     */
    public static void startReportResultActivity(Context context, Bundle bundle) {
        // Forwards the caller's bundle to the report result screen.
        JumpManager.startActivity(context, ReportResultActivity.class, bundle);
    }


    /**
     * 跳转无效作品详情页
     */
    public static void startInvalidProductionActivity(Context context, Bundle bundle) {
        // Forwards the caller's bundle to the invalid-work detail screen.
        JumpManager.startActivity(context, InvalidProductionActivity.class, bundle);
    }

}
