/*
 * Handles the IM broadcast with action com.brirevan.vlog.im.data. The "data" extra is parsed into
 * an ImMessageData, and the integer type of its message picks a handler, which receives the
 * message content string where it needs it. Handlers persist flags through SharedTool,
 * re-broadcast app-level actions so other screens can react, post system notifications for publish
 * failures and removed videos, or update the AccountInfo table on an IO thread. Type 30
 * re-initialises account info through AccountInfoServiceImpl; unknown types are ignored.
 */
package com.brirevan.vlog.account.provider.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brirevan.common.bean.IMLimitTimePushBean;
import com.brirevan.common.bean.IMPublishFailPushBean;
import com.brirevan.common.util.NotificationHelper;
import com.brirevan.common.util.SharedTool;
import com.brirevan.common.util.TimeUtils;
import com.brirevan.im.core.app.bean.ImMessage;
import com.brirevan.im.core.app.bean.ImMessageData;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.account.provider.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VLogIMReceiver extends BroadcastReceiver {

    private static final String TAG = "VLogIMReceiver";
    private static final String ACTION = "com.brirevan.vlog.im.data";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action is dropped before the action comparison.
        if (TextUtils.isEmpty(action)) return;
        if (ACTION.equals(action)) {
            String dataJson = intent.getStringExtra("data");
            ImMessageData imMessageData = JSONUtil.fromJSON(dataJson, ImMessageData.class);
            // A missing link anywhere from the parsed data to the message to its type ends
            // handling with an error log; the type is checked for null before it is unboxed into
            // an int below.
            ImMessage imMessage = imMessageData == null ? null : imMessageData.getMessage();
            if (imMessage == null || imMessage.getType() == null) {
                LogUtil.e(TAG, "imMessage is null or type is null");
                return;
            }
            int type = imMessage.getType();
            String content = imMessage.getContent();
            LogUtil.d(TAG, "imMessage type = " + type + " , content = " + content);

            switch (type) {
                case 30:
                    AccountInfoServiceImpl.getInstance(context).initAccountInfo(null);
                    break;
                case 39001:
                    dealVLogPublishState(true, content, context);
                    break;
                case 39002:
                    dealVLogPublishState(false, content, context);
                    break;
                case 39003:
                    dealVLogVideoOut(content, context);
                    break;
                case 39004:
                    dealNoticeRedDot(context, true);
                    break;
                case 39005:
                    dealNoticeRedDot(context, false);
                    break;
                case 39006:
                    dealNoticeBiu(context);
                    break;
                case 39007:
                    dealLimitTimeChange(context, content);
                    break;
                case 39008:
                    dealParentPermissionChange(context);
                    break;
                case 39009:
                    dealMemorySync(context, content);
                    break;
                case 39010:
                    dealAccountLogout(context, content);
                    break;
                default:
                    break;
            }
        }
    }

    private void dealMemorySync(Context context, String content) {
    }

    /**
     * Broadcasts the logout action, then resets parent permission to 0 in SharedTool and in the
     * AccountInfo table. The table write is asynchronous and may complete after this receiver
     * returns.
     */
    private void dealAccountLogout(Context mContext, String content) {
        mContext.sendBroadcast(new Intent("com.brirevan.vlog.action.ACCOUNT_LOGOUT"));
        //更新家长权限状态
        SharedTool.saveParentPermissionState(mContext, 0);
        //更新AccountInfo表中家长权限状态
        updateAccountInfoAuthStatus(mContext, 0);
    }

    /**
     * A createTime of 0 is treated as absent, so no notification is posted; content that cannot be
     * parsed is ignored without a log.
     */
    private void dealVLogVideoOut(String content, Context context) {
        IMPublishFailPushBean data = JSONUtil.fromJSON(content, IMPublishFailPushBean.class);
        if (data == null) {
            return;
        }
        long createTime = data.getCreateTime();
        if (createTime != 0) {
            notifyVideoOut(context, createTime);
        }
    }

    /**
     * Persists the red-dot flag through SharedTool and announces the change, carrying the same
     * value in the isShowNoticeRedDot extra.
     */
    private void dealNoticeRedDot(Context mContext, boolean isShowNoticeRedDot) {
        SharedTool.saveShowNoticeRedDot(mContext, isShowNoticeRedDot);
        Intent intent = new Intent("com.brirevan.vlog.action.NOTICE_RED_DOT_STATE_CHANGED_ACTION");
        intent.putExtra("isShowNoticeRedDot", isShowNoticeRedDot);
        mContext.sendBroadcast(intent);
    }

    /**
     * Mirror of dealAccountLogout with state 1: broadcasts AUTH_STATUS_CHANGE, then records
     * permission 1 in SharedTool and in the AccountInfo table.
     */
    private void dealParentPermissionChange(Context mContext) {
        mContext.sendBroadcast(new Intent("com.brirevan.vlog.action.AUTH_STATUS_CHANGE"));
        //更新家长权限状态
        SharedTool.saveParentPermissionState(mContext, 1);
        //更新AccountInfo表中家长权限状态
        updateAccountInfoAuthStatus(mContext, 1);
    }

    private void dealNoticeBiu(Context mContext) {
        SharedTool.saveShowBiuAnimationInUserInfo(mContext, true);
        SharedTool.saveShowBiuAnimationInNoticePage(mContext, true);
        Intent intent = new Intent("com.brirevan.vlog.action.NOTICE_RECEIVE_NEW_BIU_ACTION");
        mContext.sendBroadcast(intent);
        // 小红点未显示时手动更新
        if (!SharedTool.isShowNoticeRedDot(mContext)) {
            dealNoticeRedDot(mContext, true);
        }
    }

    /**
     * Content that cannot be parsed drops the update entirely. Otherwise the same browse duration
     * limit is broadcast in limitTimeExtra and written to the AccountInfo table asynchronously.
     */
    private void dealLimitTimeChange(Context mContext, String content) {
        IMLimitTimePushBean data = JSONUtil.fromJSON(content, IMLimitTimePushBean.class);
        if (data == null) {
            return;
        }
        Intent intent = new Intent("com.brirevan.vlog.action.NOTICE_LIMIT_TIME_CHANGE");
        intent.putExtra("limitTimeExtra", data.getBrowseDurationLimit());
        mContext.sendBroadcast(intent);
        //更新AccountInfo表中浏览时长
        updateAccountInfoLimitTime(mContext, data.getBrowseDurationLimit());
    }

    /**
     * A success message only logs. On failure the VIDEO_PUBLISH_FAIL broadcast is sent even when
     * content cannot be parsed, while the notification also needs a non-zero createTime.
     */
    private void dealVLogPublishState(boolean isSuccess, String content, Context context) {
        LogUtil.i(TAG, "dealVLogPublishState:" + isSuccess);
        if (!isSuccess) {
            IMPublishFailPushBean data = JSONUtil.fromJSON(content, IMPublishFailPushBean.class);
            context.sendBroadcast(new Intent("com.brirevan.vlog.action.VIDEO_PUBLISH_FAIL"));
            if (data == null) {
                return;
            }
            long createTime = data.getCreateTime();
            if (createTime != 0) {
                notifyPublishFail(context, createTime);
            }
        }
    }

    /**
     * 发送上传失败通知栏
     */
    private void notifyPublishFail(Context mContext, long createTime) {
        LogUtil.i(TAG, "notifyPublishFail");
        // The createTime formatted by TimeUtils.getHHmmTime fills the placeholder of
        // video_publish_fail. The fixed id 290008 means a later failure replaces the earlier
        // notification instead of adding another.
        String publishTime = TimeUtils.getHHmmTime(mContext, createTime);
        notifyLauncher(mContext,
            String.format(mContext.getString(R.string.video_publish_fail), publishTime),
            290008);
    }

    private void notifyVideoOut(Context mContext, long createTime) {
        // Uses getMMddHHmmTime and its own id 290009, so removal notices and publish-failure
        // notices each replace only notices of their own kind.
        String publishTime = TimeUtils.getMMddHHmmTime(mContext, createTime);
        notifyLauncher(mContext,
            String.format(mContext.getString(R.string.video_sold_out), publishTime),
            290009);
    }

    /**
     * Shared builder for both notifications; it returns without posting when the notification
     * service is unavailable.
     */
    private void notifyLauncher(Context mContext, String contentText, int notificationId) {
        NotificationManager manager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            LogUtil.e(TAG, "squeezeOutAccount: manager is null.");
            return;
        }

        // 创建通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        // The displayed time is when the notification is posted, not the createTime in the text,
        // and auto-cancel removes the notification once it is tapped.
        builder
                .setContentTitle(mContext.getString(R.string.notification))
                .setContentText(contentText)
                .setTicker(mContext.getString(R.string.message_notification))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        NotificationHelper.adaptIcon(mContext, builder,
                R.drawable.ic_push_official_news_small,
                R.drawable.ic_push_official_news_large);

        // 弹出通知
        manager.notify(notificationId, builder.build());
    }

    /**
     * 更新数据库AccountInfo表中authenticationStatus字段
     *
     * @param authStatus 0-未授权,1-授权
     */
    private void updateAccountInfoAuthStatus(final Context mContext, final int authStatus) {
        // just(false) only starts the chain and its value is ignored. map runs the table update on
        // an IO thread and passes the repository's Boolean result on to be logged on the main
        // thread. The error callback logs failures instead of letting RxJava raise an
        // unhandled-error exception. The subscription is not kept, so onReceive does not wait for
        // the write.
        Observable
            .just(false)
            .map(new Func1<Boolean, Boolean>() {
                @Override
                public Boolean call(Boolean aBoolean) {
                    return AccountInfoServiceImpl.getInstance(mContext)
                        .updateAccountInfoAuthStatus(authStatus);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    LogUtil.i(TAG, "updateAccountInfoAuthStatus " + aBoolean);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LogUtil.e(TAG, "updateAccountInfoAuthStatus error ", throwable);
                }
            });
    }

    /**
     * 更新数据库AccountInfo表中browsingTimeLimit字段
     *
     * @param limitTime 浏览时长限制
     */
    private void updateAccountInfoLimitTime(final Context mContext, final int limitTime) {
        // Same chain as updateAccountInfoAuthStatus, writing the browse duration limit instead of
        // the permission state.
        Observable
            .just(false)
            .map(new Func1<Boolean, Boolean>() {
                @Override
                public Boolean call(Boolean aBoolean) {
                    return AccountInfoServiceImpl.getInstance(mContext)
                        .updateAccountInfoLimitTime(limitTime);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    LogUtil.i(TAG, "updateAccountInfoLimitTime " + aBoolean);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LogUtil.e(TAG, "updateAccountInfoLimitTime error ", throwable);
                }
            });
    }
}
