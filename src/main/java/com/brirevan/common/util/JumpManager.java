/*
 * Starts activities either by explicit class or by action string, copying an optional Bundle into
 * the Intent as extras. Every entry point returns silently on a null context. The action-based
 * variants first ask PackageManager whether any activity resolves the Intent. When none does, they
 * print a stack trace instead of starting anything. The ForResult variants cast the context to
 * Activity, so they need an Activity context.
 */
package com.brirevan.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

/**
 * Des:跳转manager
 */

public class JumpManager {


    /**
     * 跳转
     *
     * @param bundle         传递的值
     */
    public static void startActivity(Context mContext, Class<?> targetActivity, Bundle bundle) {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, targetActivity);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }


    /**
     * 跳转
     *
     * @param bundle         传递的值
     */
    public static void startHomeActivityClearOther(Context mContext, Class<?> targetActivity, Bundle bundle) {
        if (mContext == null) {
            return;
        }
        // With CLEAR_TASK, the task the target lands in is emptied first, so Back from the target
        // does not return to earlier screens of that task.
        Intent intent = new Intent(mContext, targetActivity);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        // setFlags overwrites any flags already on the intent, leaving only NEW_TASK and CLEAR_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }


    /**
     * 跳转
     *
     * @param bundle         传递的值
     */
    public static void startActivityForResult(Context mContext, Class<?> targetActivity, Bundle bundle, int requestCode) {
        if (mContext == null) {
            return;
        }
        // mContext has to be an Activity here, because it is cast for startActivityForResult and
        // any other Context type throws ClassCastException. The result comes back to that Activity
        // with requestCode.
        Intent intent = new Intent(mContext, targetActivity);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }


    /**
     * 跳转
     *
     * @param bundle         传递的值
     */
    public static void startActivity(Context mContext, String targetAction, Bundle bundle) {
        if (mContext == null) {
            return;
        }
        // An implicit Intent carrying only the action, so the target is whatever activity declares
        // a matching intent filter.
        Intent intent = new Intent(targetAction);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        // Checking first means no start is attempted when nothing handles the action, so
        // ActivityNotFoundException is not raised.
        if (isExistActivity(mContext, intent)) {
            mContext.startActivity(intent);
        } else {
            try {
                // The exception is created and caught on the spot only to print a stack trace that
                // shows where the failed jump came from. Nothing reaches the caller.
                throw new Exception("not find targetActivity,please check!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 跳转
     *
     * @param bundle         传递的值
     */
    public static void startActivityForResult(Context mContext, String targetAction, Bundle bundle, int requestCode) {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(targetAction);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        // Same resolution check as the action-based startActivity. The Activity cast that follows
        // is reached only when a match exists.
        if (isExistActivity(mContext, intent)) {
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        } else {
            try {
                throw new Exception("not find targetActivity,please check!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private static boolean isExistActivity(Context context, Intent intent) {
        // Flags 0 asks for every activity that matches; an empty result means the Intent has no
        // target.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return !CollectionUtil.isEmpty(list);
    }
}
