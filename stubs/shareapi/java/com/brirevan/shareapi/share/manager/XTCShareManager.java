/*
 * Stand-in for the watch's share SDK (see BaseResponse): the sending side. It starts the watch's
 * moments app with an intent of action ACTION_SHARE_VIDEO carrying the message and the caller
 * (package and, when started from an activity, that activity's class). The moments app answers by
 * starting that activity again with the extra XTCCallbackImpl.EXTRA_RESPONSE_CODE, which
 * XTCCallbackImpl.handleIntent reads.
 */
package com.brirevan.shareapi.share.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brirevan.shareapi.share.communication.XTCShareMessage;

public final class XTCShareManager {

    private static final String TAG = "XTCShareManager";

    public static final String ACTION_SHARE_VIDEO = "com.brirevan.moments.action.SHARE_VIDEO";
    public static final String EXTRA_VIDEO_URL = "share_video_url";
    public static final String EXTRA_THUMB_URL = "share_thumb_url";
    public static final String EXTRA_DESCRIPTION = "share_description";
    public static final String EXTRA_SOURCE_ID = "share_source_id";
    public static final String EXTRA_CALLER_PACKAGE = "share_caller_package";
    public static final String EXTRA_CALLER_ACTIVITY = "share_caller_activity";

    private XTCShareManager() {
    }

    /**
     * Starts the moments app with the message.
     *
     * @return false when the message has neither a video nor a picture address, or no app takes
     * the share
     */
    public static boolean sendMessage(Context context, XTCShareMessage message) {
        if (context == null || message == null
                || (TextUtils.isEmpty(message.getVideoUrl()) && TextUtils.isEmpty(message.getThumbUrl()))) {
            Log.w(TAG, "sendMessage: nothing to share, message=" + message);
            return false;
        }
        Intent intent = new Intent(ACTION_SHARE_VIDEO);
        intent.putExtra(EXTRA_VIDEO_URL, message.getVideoUrl());
        intent.putExtra(EXTRA_THUMB_URL, message.getThumbUrl());
        intent.putExtra(EXTRA_DESCRIPTION, message.getDescription());
        intent.putExtra(EXTRA_SOURCE_ID, message.getSourceId());
        intent.putExtra(EXTRA_CALLER_PACKAGE, context.getPackageName());
        if (context instanceof Activity) {
            intent.putExtra(EXTRA_CALLER_ACTIVITY, context.getClass().getName());
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // No resolveActivity check first: without a <queries> entry it can't see other apps on
        // newer Android versions; a missing moments app shows as ActivityNotFoundException.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "sendMessage: could not start the moments app", e);
            return false;
        }
        Log.i(TAG, "sendMessage: " + message);
        return true;
    }
}
