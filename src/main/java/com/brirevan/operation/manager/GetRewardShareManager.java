/*
 * Turns a prize response into one share message and hands it to the share SDK, showing the
 * share-fail toast when there is nothing to share or the send reports false. The prizes'
 * descriptions become the message description, the first non-null prize picture becomes the
 * thumbnail, and the topic id, as text, becomes the source id.
 */
package com.brirevan.operation.manager;

import android.content.Context;

import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.bean.TopicPrize;
import com.brirevan.operation.bean.resp.RespGetReward;
import com.brirevan.shareapi.share.communication.XTCShareMessage;
import com.brirevan.shareapi.share.manager.XTCShareManager;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.vlog.business.operation.R;

/**
 * Shares a received prize to the watch's moments app through the share SDK (as the content
 * module's VLogShareFuncSetting shares a video): the first prize's picture with the prizes'
 * descriptions.
 */
public class GetRewardShareManager {

    private static final String TAG = "GetRewardShareManager";

    public static void shareReward(Context context, RespGetReward respGetReward) {
        // Without a context no toast can be shown, so it returns silently.
        if (context == null) {
            return;
        }
        if (respGetReward == null || CollectionUtil.isEmpty(respGetReward.getPrizes())) {
            LogUtil.w(TAG, "shareReward: nothing to share, respGetReward=" + respGetReward);
            VLogToastUtil.showShortCover(context, ResourceUtil.getString(R.string.share_fail));
            return;
        }
        StringBuilder desc = new StringBuilder();
        String pic = null;
        for (TopicPrize topicPrize : respGetReward.getPrizes()) {
            if (topicPrize != null) {
                // Descriptions are joined with no separator, so "A" and "B" give "AB".
                desc.append(topicPrize.getDesc());
                // Keeps the first non-null picture: for prizes whose pictures are null, "a" and
                // "b", the thumbnail is "a".
                pic = pic == null ? topicPrize.getPic() : pic;
            }
        }
        XTCShareMessage message = new XTCShareMessage();
        message.setThumbUrl(pic);
        message.setDescription(desc.toString());
        message.setSourceId(String.valueOf(respGetReward.getTopicId()));
        boolean sent = XTCShareManager.sendMessage(context, message);
        LogUtil.i(TAG, "shareReward: topicId=" + respGetReward.getTopicId() + " sent=" + sent);
        // A false result is reported with the same toast as an empty prize list.
        if (!sent) {
            VLogToastUtil.showShortCover(context, ResourceUtil.getString(R.string.share_fail));
        }
    }
}
