/*
 * Background service that receives Intents on IntentService's worker thread. It logs and drops
 * calls that have no Intent or no action, and otherwise compares the action with the Vlog IM
 * response action.
 */
package com.brirevan.vlog.account.provider.services;

import android.app.IntentService;
import android.content.Intent;

import com.brirevan.log.LogUtil;

/**
 * description: vlog通知
 */
public class IMVLogService extends IntentService {

    private static final String TAG = "IMMomentService";

    /**
     * Public constants for the action and for the extra keys that carry the push message and its
     * type.
     */
    public static final String VLOG_IM_ACTION = "com.brirevan.vlog.im.response";
    public static final String MOMENT_PUSH_MSG = "moment_push_msg";
    public static final String MOMENT_PUSH_TYPE = "moment_push_type";

    /**
     * The system creates the service through this constructor.
     */
    public IMVLogService() {
        // TAG becomes the worker thread's name.
        this(TAG);
    }

    public IMVLogService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            LogUtil.e(TAG, "onHandleIntent: intent is null.");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            LogUtil.e(TAG, "onHandleIntent: action is null.");
            return;
        }
        VLOG_IM_ACTION.equals(action);
    }
}
