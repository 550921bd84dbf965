/*
 * Runs the download-to-album control for a video. A tap checks that production and account data
 * are set and that the video belongs to that account, warns once about mobile data, then hands a
 * RequestDownLoadTask to the DownLoadVideoServe singleton with this object as listener. Progress
 * callbacks write the percentage into the title and a non-touchable seek bar; finish, cancel and
 * fail each show a toast and reset state through resetStateAndTitle. isDownLoading keeps a second
 * tap from starting another download and tells destroy whether there is anything to cancel. Both
 * setters must be called before a tap, or the tap only shows a toast.
 */
package com.brirevan.business.content.func;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.business.content.bigdata.VLogBigDataSender;
import com.brirevan.business.content.serve.downloadvideo.DownLoadVideoServe;
import com.brirevan.business.content.serve.downloadvideo.RequestDownLoadTask;
import com.brirevan.business.content.widget.SettingSeekBar;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.utils.system.WatchModelUtil;
import com.brirevan.vlog.account.provider.VLogTrafficStateManager;
import com.brirevan.vlog.business.content.R;

import java.io.File;
import java.util.Objects;

public class VLogDownloadFuncSetting extends FuncSetting implements View.OnClickListener,DownLoadVideoServe.DownLoadVideoListener {

    private static final String TAG = "VLogDownloadFuncSetting";
    private LayoutInflater inflater;
    private Activity activity;
    private DbProductionData dbProductionData;
    private DbAccountInfo dbAccountInfo;
    private boolean isDownLoading;
    private TextView tvTitle;
    private SettingSeekBar ssbDownload;
    /**
     * Last progress shown; starts at 0 and is set back to 0 after each download ends.
     */
    private float downloadProgress ; //下载进度
    private View view;

    public VLogDownloadFuncSetting(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setDbProductionData(DbProductionData dbProductionData) {
        this.dbProductionData = dbProductionData;
    }

    public void setDbAccountInfo(DbAccountInfo dbAccountInfo) {
        this.dbAccountInfo = dbAccountInfo;
    }

    @Override
    public void init(View view) {
        initView(view);
    }

   public void viewClick(){
        // Either missing object makes the video unsupported for download.
        if(dbProductionData == null || dbAccountInfo == null){
            VLogToastUtil.showShortCover(mContext,ResourceUtil.getString(R.string.not_support_download));
            return;
        }

        // Objects.equals also treats two null ids as a match; different ids mean the video belongs
        // to another account.
        if(!Objects.equals(dbAccountInfo.getVlogerId(),dbProductionData.getVlogerId())){
            VLogToastUtil.showShortCover(mContext, mContext.getString(R.string.not_support_others));
            return;
        }

        // The dialog appears only on a mobile connection and only until the user confirms it once;
        // on other connections, or after that, the download starts directly.
        if(!VLogTrafficStateManager.getInstance().getHasRemindTrafficDownload() && NetworkUtils.isMobileConnected(mContext)){
                showTrafficRemindDialog();
        }else{
            LogUtil.i(TAG,"viewClick: "+isDownLoading);
            if(!isDownLoading){
                downloadVideo();
            }
        }


   }


    private void initView(View view) {
        this.view = view;
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        this.view.setOnClickListener(this);
        ssbDownload = (SettingSeekBar) view.findViewById(R.id.upb_download_bg);
        // The bar only displays download progress, so user dragging is turned off.
        ssbDownload.setCanTouchProgress(false);
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Lets an extra layout trigger the same viewClick as the bound view.
     */
    public void setDownloadRl(RelativeLayout relativeLayout){
        relativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        viewClick();
    }

    @Override
    public void destroy() {


        // Nothing to cancel unless a download is running.
        if(!isDownLoading){
            return;
        }


        DownLoadVideoServe.getInstance().cancelDownloadVideo(this); // 这里直接取消掉下载
        isDownLoading = false;
    }






    private void showTrafficRemindDialog() {
        DoubleFlatBtnBean doubleFlatBtnBean = new DoubleFlatBtnBean(mContext, true,
                ResourceUtil.getString(R.string.warm_tip_download_remind), R.string.cancel, R.string.sure);
        DoubleFlatBtnDialog doubleFlatBtnDialog = DialogUtil.makeDoubleFlatBtnDialog(mContext, doubleFlatBtnBean);
        doubleFlatBtnDialog.getTvBottom().setText(ResourceUtil.getString(R.string.no_wifi_play_remind));
        DoubleFlatButton doubleFlatButton = doubleFlatBtnDialog.getBottomBtn();
        TextView leftView = doubleFlatButton.getLeftButton();
        doubleFlatButton.setRightBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        leftView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(doubleFlatBtnDialog);
            }
        });

        doubleFlatButton.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming records the reminder so later taps skip the dialog, then starts the
                // download.
                VLogTrafficStateManager.getInstance().setHasRemindTrafficDownload();
                downloadVideo();
                DialogUtil.dismissDialog(doubleFlatBtnDialog);
            }
        });
        DialogUtil.showDialog(doubleFlatBtnDialog);
    }


    private void downloadVideo() {
        RequestDownLoadTask task = new RequestDownLoadTask.Builder()
                .setActivity(activity)
                .setInflater(inflater)
                .setIcon(TextUtils.isEmpty(dbAccountInfo.getIcon()) ? ResourceUtil.getDrawable(R.drawable.ic_default_icon) : dbAccountInfo.getIcon())
                .setName(dbAccountInfo.getName())
                .setVlogerNumber(dbAccountInfo.getVlogerNumber())
                .setDisplayWatchModel(WatchModelUtil.getDisplayWatchModel())
                .setDownloadVideoUrl(dbProductionData.getVideo().getDownloadUrl())
                .setVlogId(String.valueOf(dbProductionData.getVlogId()))
                .setOutPutVideoPath(getOutPutVideoPath())
                .setOutPutVideoCachePath(getOutPutVideoCachePath())
                .builder();
        // This object receives the progress, finish, cancel and fail callbacks.
        DownLoadVideoServe.getInstance().startDownloadVideo(task, this);


        isDownLoading = true;
    }


    private String getOutPutVideoPath() {
        // Builds the name from the vlog id, the current time in milliseconds and a fixed suffix,
        // e.g. vlog id 42 gives 42_<millis>_vlog.mp4, so repeated downloads get distinct names
        // unless made within the same millisecond.
        return FileManager.getSystemVideoPath() + File.separator + dbProductionData.getVlogId() + "_" + System.currentTimeMillis() + "_vlog.mp4";
    }

    private String getOutPutVideoCachePath() {
        // Same pattern in the play cache folder; it reads the clock separately, so its timestamp
        // can differ from the output path's.
        return FileManager.getPlayVideoCachePath() + File.separator + dbProductionData.getVlogId() + "_" + System.currentTimeMillis() + "_vlog.mp4";
    }



    @Override
    public void onDonLoadProgress(String tag, float progress) {
        // Skips repeats of the last value; this also skips a first report of 0, which the reset
        // state already shows.
        if(progress == downloadProgress){
            return;
        }
        ssbDownload.setProgress((int) progress); // 更新进度
        LogUtil.i(TAG, "tag:" + tag + " progress:" + progress);
        downloadProgress = progress;
        // Truncates rather than rounds, e.g. 37.8 shows as 37 followed by the percent string.
        String progressStr = (int)progress + ResourceUtil.getString(R.string.string_per_cent);
        tvTitle.setText(progressStr);
    }

    @Override
    public void onDonLoadFinish(String outputPath) {
        LogUtil.i(TAG, "onDonLoadFinish outputPath:" + outputPath);
        VLogToastUtil.showShortCover(mContext,ResourceUtil.getString(R.string.save_to_album));
        VLogBigDataSender.saveVideoSuccessEvent(mContext);
        resetStateAndTitle();

    }

    /**
     * Shared end state for finish, cancel and fail: allows a new download and restores the bar and
     * the title text.
     */
    private void resetStateAndTitle() {
        isDownLoading = false;
        downloadProgress = 0f;
        ssbDownload.setProgress((int) downloadProgress); // 更新进度
        tvTitle.setText(ResourceUtil.getString(R.string.quick_download));
    }

    @Override
    public void onDonLoadCancel() {
        LogUtil.i(TAG, "onDonLoadCancel");
        VLogToastUtil.showShortCover(mContext,ResourceUtil.getString(R.string.save_cancel));
        resetStateAndTitle();
    }

    @Override
    public void onDonLoadFail() {
        LogUtil.i(TAG, "onDonLoadFail");
        VLogToastUtil.showShortCover(mContext,ResourceUtil.getString(R.string.save_fail));
        resetStateAndTitle();
    }
}
