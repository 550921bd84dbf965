/*
 * Builds a share message from the video given to setDbProductionData and sends it when viewClick
 * runs. A failure toast is shown when there is nothing to send or the send returns false. The
 * video address and the thumbnail address each try one resource first and fall back to a second.
 * destroy drops the context and the data, after which viewClick only logs.
 */
package com.brirevan.business.content.func;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.common.bean.CloudFileResource;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.communication.XTCShareMessage;
import com.brirevan.shareapi.share.manager.XTCShareManager;
import com.brirevan.vlog.business.content.R;

/**
 * Shares the current video to the watch's moments app through the share SDK. The moments app's
 * answer comes back to the activity as a new intent (see XTCCallbackImpl), so nothing waits here.
 */
public class VLogShareFuncSetting extends FuncSetting {

    private static final String TAG = "VLogShareFuncSetting";

    /**
     * Null until setDbProductionData is called; while it is null, viewClick shows the share
     * failure toast.
     */
    private DbProductionData dbProductionData;

    public VLogShareFuncSetting(Context context) {
        super(context);
    }

    @Override
    public void init(View view) {
        // The item view needs nothing from this setting: the click reaches viewClick through the
        // popup's adapter.
        isAttachView = view != null;
    }

    public void setDbProductionData(DbProductionData dbProductionData) {
        this.dbProductionData = dbProductionData;
    }

    public void viewClick() {
        if (mContext == null) {
            LogUtil.w(TAG, "viewClick: already destroyed");
            return;
        }
        // Called before the null check below; getVideoUrl handles a null dbProductionData itself.
        String videoUrl = getVideoUrl();
        // A video without an id or a playable address can't be shared.
        if (dbProductionData == null || dbProductionData.getVlogId() == 0 || TextUtils.isEmpty(videoUrl)) {
            LogUtil.w(TAG, "viewClick: nothing to share, dbProductionData=" + dbProductionData);
            VLogToastUtil.showShortCover(mContext, ResourceUtil.getString(R.string.share_fail));
            return;
        }
        XTCShareMessage message = new XTCShareMessage();
        message.setVideoUrl(videoUrl);
        message.setThumbUrl(getThumbUrl());
        message.setDescription(dbProductionData.getText());
        // The numeric id becomes the message's source id as a decimal string, e.g. 12345 becomes
        // "12345".
        message.setSourceId(String.valueOf(dbProductionData.getVlogId()));
        boolean sent = XTCShareManager.sendMessage(mContext, message);
        LogUtil.i(TAG, "viewClick: share vlogId=" + dbProductionData.getVlogId() + " sent=" + sent);
        // Only a false result gets a toast; a true result shows nothing here.
        if (!sent) {
            VLogToastUtil.showShortCover(mContext, ResourceUtil.getString(R.string.share_fail));
        }
    }

    /**
     * The transcoded video plays best on a watch; the original is the fallback.
     */
    private String getVideoUrl() {
        if (dbProductionData == null) {
            return null;
        }
        String url = urlOf(dbProductionData.getVideoTransfer());
        // An empty first address counts as missing, so the second is tried; if both are missing
        // the result is null or empty, and viewClick rejects it.
        return TextUtils.isEmpty(url) ? urlOf(dbProductionData.getVideo()) : url;
    }

    private String getThumbUrl() {
        // No null check here: the only caller is viewClick, and it has already checked
        // dbProductionData.
        String url = urlOf(dbProductionData.getCoverThum());
        return TextUtils.isEmpty(url) ? urlOf(dbProductionData.getCover()) : url;
    }

    private static String urlOf(CloudFileResource resource) {
        // A missing resource gives null instead of an exception.
        return resource == null ? null : resource.getDownloadUrl();
    }

    @Override
    public void destroy() {
        // Afterwards viewClick stops at its null-context check, so a late click only logs.
        isAttachView = false;
        dbProductionData = null;
        mContext = null;
    }
}
