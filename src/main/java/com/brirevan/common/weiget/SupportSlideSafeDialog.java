/*
 * Wraps Dialog so that show and dismiss act only while the construction context is a live
 * Activity.
 */
package com.brirevan.common.weiget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.brirevan.resource.R;

/**
 * Base dialog that only shows or dismisses while its owning activity is still alive.
 */
public class SupportSlideSafeDialog extends Dialog {
    protected Context mContext;

    public SupportSlideSafeDialog(Context context) {
        super(context, R.style.CommonDialogStyle_dismiss);
        mContext = context;
    }


    @Override
    public void show() {
        // With a null or non-Activity context, such as an application context, this never shows.
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                super.show();
            }
        }
    }

    @Override
    public void dismiss() {
        // The same check applies here, so dismiss does nothing once the activity is finishing or
        // destroyed.
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                super.dismiss();
            }
        }
    }
}
