/*
 * Holds the notification channel ids and sets a notification builder's large and small icons
 * according to the watch model.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.brirevan.utils.system.WatchModelUtil;

/**
 * Des: 用于Notification的帮助类
 */
public class NotificationHelper {

    /**
     * 默认通知渠道id
     */
    public static final String DEFAULT_CHANNEL_ID = "1024";

    /**
     * 前台服务通知渠道id
     */
    public static final String FROEGROUND_SERVICE_CHANNEL_ID = "1025";

    public static void createForegroundServiceChannel(Context context) {
    }

    public static void createDefaultChannel(Context context) {
    }

    /**
     * 兼容（小天才作为大图标，其他为小图标）
     *
     * @param defaultIconRes 默认图标
     * @param indentationIconRes 缩进图标
     */
    public static void adaptIcon(Context context, NotificationCompat.Builder builder,
                                 int defaultIconRes, int indentationIconRes) {
        // The two resources swap roles by model. When isGaotong is false, the indentation resource
        // becomes the large icon and the default resource the small icon. When it is true, the
        // default resource is the large icon and the indentation resource the small one. Each
        // branch decodes one of the two into a bitmap, so that resource must be decodable by
        // BitmapFactory.
        if(!WatchModelUtil.isGaotong()) {
            //保持原有的小天才的大小图标设置
            builder.setLargeIcon(BitmapFactory.decodeResource(
                            context.getResources(), indentationIconRes));
            builder.setSmallIcon(defaultIconRes);
        } else {
            //高通新增的缩进图：设置小图标
            builder.setLargeIcon(BitmapFactory.decodeResource(
                            context.getResources(), defaultIconRes));
            builder.setSmallIcon(indentationIconRes);
        }
    }
}
