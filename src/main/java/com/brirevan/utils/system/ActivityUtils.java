package com.brirevan.utils.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

/**
 * Activity工具类
 *
 */
public class ActivityUtils {

    private static final String TAG = "ActivityUtils";

    /**
     * 打开一个Activity
     *
     * @param activity    打开的起始Activity对象
     * @param intent      跳转Activity的Intent
     * @param requestCode 请求码
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        // Any exception from the launch, such as no Activity resolving the Intent, is logged and
        // swallowed, so the caller never learns the start failed.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 打开一个Activity
     *
     * @param context 打开的起始Activity对象上下文
     * @param intent  跳转Activity的Intent
     */
    public static void startActivity(Context context, Intent intent) {
        // Same swallow-and-log rule as above; a non-Activity Context may also need
        // FLAG_ACTIVITY_NEW_TASK on the Intent, otherwise the launch throws and is only logged.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 验证当前系统是否存在可以响应Intent的Activity
     *
     * @param context 上下文
     * @param intent  目标intent
     * @return 是否可以响应该intent
     */
    public static boolean resolveIntentActivity(Context context, Intent intent) {
        // A null Intent counts as unresolvable rather than throwing.
        if (intent == null) {
            return false;
        }
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 判断指定的Activity是否在占有屏幕的最上方
     *
     * @param context
     * @param cls     要比较的Activity对象
     * @return true yes, false no, exp:context or cls is null, return false.
     */
    public static boolean isActivityOnTop(Context context, Class cls) {
        if (context == null || cls == null) {
            return false;
        }
        // Matches against the class's fully qualified name, so cls must be an Activity of this
        // app's own package.
        return isActivityOnTop(context, cls.getName());
    }

    /**
     * 判断指定的Activity是否在占有屏幕的最上方
     *
     * @param context
     * @param activityFullName 要比较的Activity包名路径，
     *                         如:com.brirevan.lock.activity.SafeFenceActivity
     * @return true yes, false no, exp:context or activityFullName is empty, return false.
     */
    public static boolean isActivityOnTop(Context context, String activityFullName) {
        if (context == null || TextUtils.isEmpty(activityFullName)) {
            return false;
        }
        // Assumes the Activity lives in the caller's own package; use the three-argument form for
        // another app's Activity.
        return isActivityOnTop(context, context.getPackageName(), activityFullName);
    }

    /**
     * 判断指定的Activity是否在占有屏幕的最上方
     *
     * @param context
     * @param packageName
     * @param activityName 要比较的Activity名称
     * @return true yes, false no
     */
    public static boolean isActivityOnTop(Context context, String packageName, String activityName) {
        if (context == null || TextUtils.isEmpty(activityName) ||
                TextUtils.isEmpty(packageName)) {
            return false;
        }
        ActivityManager activityManager =
                (ActivityManager) context.getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the first running task. get(0) assumes the list is non-empty; an empty list
        // throws here instead of returning false.
        ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
        ComponentName topActivity = runningTaskInfo.topActivity;
        // Both package and class must match; the same class name under another package returns
        // false.
        return packageName.equals(topActivity.getPackageName()) &&
                topActivity.getClassName().equals(activityName);
    }

    /**
	 * 获取最高层次的包名
	 * 
	 * @param context
	 */
	public static String getTopPackageName(Context context) {
		// Returns an empty string when context is null, so callers can compare without a null
		// check.
		String topPackageName = "";
		if (context != null) {
			ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(
					Context.ACTIVITY_SERVICE);
			// Same single-task lookup as isActivityOnTop; an empty task list throws rather than
			// returning "".
			ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
			ComponentName topActivity = runningTaskInfo.topActivity;
			topPackageName = topActivity.getPackageName();
		}
		return topPackageName;
	}

}
