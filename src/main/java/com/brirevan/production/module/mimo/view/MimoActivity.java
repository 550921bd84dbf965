/*
 * Activity where the user picks media for a MIMO template, optionally trims a video, and previews
 * the generated result. Template data arrives as intent extras written by startMimoActivity and
 * read back in initTemplateData. Picked media go through onGetSelectedBtn. In back-run mode, a
 * single video longer than 15 seconds is first trimmed and compiled by the presenter, and the
 * compiled file is then fed to createMimo; otherwise the media go straight to createMimo. A
 * preload animation covers the screen from the start of generation until onCreateMimoFinish or a
 * failed clip compile.
 */
package com.brirevan.production.module.mimo.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.meicam.sdk.NvsTimeline;
import com.brirevan.common.bean.BaseTopic;
import com.brirevan.common.bean.MediaData;
import com.brirevan.common.util.FileUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.util.VLogVideoFileUtil;
import com.brirevan.common.util.WatchUtil;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.bigdata.ProduceBigDataSender;
import com.brirevan.production.module.mimo.interfaces.IMimoView;
import com.brirevan.production.module.mimo.presenter.MimoPresenter;
import com.brirevan.production.module.template.view.AbsTemplateActivity;
import com.brirevan.production.weiget.PhotoAlbumPreloadView;
import com.brirevan.production.weiget.mediapicker.helper.MediaPickerHelper;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerHelper;
import com.brirevan.production.weiget.mediapicker.strategy.AllTypePickerStrategy;
import com.brirevan.production.weiget.trimvideo.TrimVideoView;
import com.brirevan.production.weiget.trimvideo.interfaces.ITrimVideo;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;
import com.brirevan.video.production.module.veltatix.mimo.bean.MimoData;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.List;

public class MimoActivity extends AbsTemplateActivity<IMimoView, MimoPresenter> implements IMimoView {


    private static final String TAG = "MimoActivity";
    private PhotoAlbumPreloadView mPreloadView;//生成视频的预览
    /**
     * Category name taken from the intent and sent with the generate-template event after a
     * successful creation.
     */
    private String                templateName;

    private ITrimVideo mTrimVideoView;//视频裁剪功能
    private TrimVideoView.OnEventListener mTrimViewListener =new TrimVideoView.OnEventListener() {
        @Override
        public void onCancel() {
            hideTrimVideoView();
        }

        @Override
        public void onConfirm(ClipInfo clipInfo) {
            hideTrimVideoView();
            showPreloadAnim();
            //根据裁剪信息生成视频
            BaseVideoData baseVideoData=presenter.createVeltaTixTimeLineByClipInfo(clipInfo);
            String planPath = VLogVideoFileUtil.getFinalVideoFilePath(WatchUtil.getWatchId());
            baseVideoData.setOutputVideoPath(planPath);
            // The compiled file's path is written into currentMediaData before compiling, so
            // onClipVideoFinish hands the trimmed file, not the original, to createMimo.
            currentMediaData.setLocalPath(planPath);
            presenter.generateVideo(baseVideoData);

        }
    };

    /**
     * The single video chosen in back-run mode; it carries state from onGetSelectedBtn through
     * trimming to onClipVideoFinish.
     */
    private MediaData                  currentMediaData;
    private String mSdkName;
    private String mMimoDataStr;
    private MimoData               mMimoData;
    private static final String EXTRA_MIMO_SDK_NAME = "extra_mimo_sdk_name";
    private static final String EXTRA_MIMO_DATA     = "extra_mimo_data";
    private static final String EXTRA_TEMPLATE_NAME     = "template_name";



    @Override
    protected int getVideoType(){
        return 1001;
    }


    public static void  startMimoActivity(Context context, String sdkName,String categoryName,MimoData mimoData){
        // Overload without a topic, in which case the extra_base_topic extra is left out.
        startMimoActivity(context,sdkName,categoryName,mimoData,null);
    }

    /**
     *  初始化模板的信息,需要在activity中传入
     * @param context
     * @param sdkName
     * @param mimoData 每个模板的资源是不一样的
     */
    public static void  startMimoActivity(Context context, String sdkName,String categoryName,MimoData mimoData,BaseTopic baseTopic){
        LogUtil.d(TAG, "startMimoActivity: context = [" + context + "], sdkName = [" + sdkName + "], mimoData = [" + mimoData + "]");

        Intent  intent=new Intent(context,MimoActivity.class);
        intent.putExtra(EXTRA_MIMO_SDK_NAME,sdkName);
        intent.putExtra(EXTRA_TEMPLATE_NAME,categoryName);
        // MimoData travels as JSON text and is parsed back in initTemplateData; that raw string is
        // also what the presenter receives as the template id.
        intent.putExtra(EXTRA_MIMO_DATA,JSONUtil.toJSON(mimoData));
        if (baseTopic!=null){
            intent.putExtra("extra_base_topic",baseTopic);
        }
        context.startActivity(intent);
    }


    @Override
    public MimoPresenter createPresenter(){
        return new MimoPresenter(this);
    }

    @Override
    protected int createLayoutId(){
        return R.layout.activity_mimo;
    }


    @Override
    protected IMediaPickerHelper initMediaPickerHelper(){
        // The picker's limit comes from the presenter's getMimoReplaceMax, so the presenter must
        // already be initialised when this helper is built.
        return MediaPickerHelper
                .builder()
                .setContext(this)
                .setStrategy(new AllTypePickerStrategy(this, mMediaPickerListener, getViewMediaPicker(),presenter.getMimoReplaceMax()))
                .build();
    }

    @Override
    public void  initData(){
        // The presenter is set up before the base initData so that later calls through the
        // presenter find a manager.
        presenter.initData(mSdkName,mMimoDataStr);
        super.initData();
    }


    @Override
    protected boolean initTemplateData(){
        Intent intent=getIntent();
        mSdkName=intent.getStringExtra(EXTRA_MIMO_SDK_NAME);
        mMimoDataStr=intent.getStringExtra(EXTRA_MIMO_DATA);
        mMimoData=JSONUtil.fromJSON(mMimoDataStr, MimoData.class);
        templateName=intent.getStringExtra(EXTRA_TEMPLATE_NAME);
        // Returns true only when both the SDK name and the MIMO data string are non-empty.
        return !TextUtils.isEmpty(mSdkName)&& !TextUtils.isEmpty(mMimoDataStr);
    }


    @Override
    public void onGetSelectedBtn(List<MediaData> mediaDataList){
        LogUtil.d(TAG, "dealClickConfirmSelectedBtn: mediaDataList: " + mediaDataList);
        // In back-run mode only the first item is used, and an empty list does nothing and shows
        // no animation. Type 1 is refused with the please_select_video toast.
        if (mMimoData!=null&&mMimoData.isBackRunModel()){
            //只有一个视频参与,需要检测这个视频的时长,超过15秒需要先裁剪
            if (!CollectionUtil.isEmpty(mediaDataList)){
                currentMediaData=mediaDataList.get(0);
                if (1==currentMediaData.getType()){
                    //弹框提示,必须选择视频
                    VLogToastUtil.showShortCover(this,getString(R.string.please_select_video));
                    return;
                }

                long videoDuration = FileUtil.getVideoDuration(currentMediaData.getLocalPath());
                LogUtil.i(TAG," video duration: "+videoDuration+", path: "+currentMediaData.getLocalPath());
                // Duration is compared in milliseconds against 15000: a 20000 ms video opens the
                // trimmer, while exactly 15000 ms goes straight to createMimo.
                if (videoDuration>15*1000l){
                    //展示裁剪Dialog
                    showTrimVideoView(currentMediaData.getLocalPath());
                }else {
                    //直接生成
                    showPreloadAnim();
                    presenter.createMimo(mediaDataList);
                }
            }
        }else {
            showPreloadAnim();
            // Outside back-run mode the whole list is passed on without a size or type check.
            presenter.createMimo(mediaDataList);
        }
    }



    @Override
    public void  onCreateMimoFinish(boolean isSuccess, NvsTimeline timeline){
        LogUtil.d(TAG, "onCreateMimoFinish: isSuccess = [" + isSuccess + "], timeline = [" + timeline + "]");
        // The animation is hidden on both outcomes; on failure nothing else happens and no event
        // is sent.
        hidePreloadAnim();
        if (!isSuccess){//对失败的处理
            return;
        }
        // The returned timeline is attached to the preview before playback starts.
        attachPreviewWindow(timeline);
        startPlayVideo();
        ProduceBigDataSender.uploadGenerateTemplateVideoEvent(getApplicationContext(),3,templateName);
    }

    @Override
    public void onClipVideoFinish(boolean isSuccess,NvsTimeline timeline){
        // Success means the trimmed clip was compiled to currentMediaData's path, and that item
        // becomes the only input for MIMO creation; the animation stays up until
        // onCreateMimoFinish.
        if (isSuccess){
            ArrayList<MediaData> mediaDataList = new ArrayList<>();
            mediaDataList.add(currentMediaData);
            presenter.createMimo(mediaDataList);//调用MIMO的生成
        }else {
            hidePreloadAnim();
        }
    }

    @Override
    protected void  onDestroy(){
        super.onDestroy();
        // Each view is released only if it was inflated, because each release method returns early
        // otherwise.
        releasePreloadView();
        releaseTrimVideoView();
    }


    // ======== 预览动画相关 ========

    private void initPreloadAnim(){
        // A ViewStub can be inflated only once, so later calls reuse the already inflated view.
        if (mPreloadView != null) return;
        mPreloadView = (PhotoAlbumPreloadView) ((ViewStub) findViewById(R.id.view_photo_album_activity_preload)).inflate();
    }

    private void  showPreloadAnim(){
        initPreloadAnim();
        LogUtil.i(TAG,"showPreloadAnim.");
        //防止预加载动画出现后，底下的视频还能滑动
        mPreloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //do nothing
            }
        });
        mPreloadView.showPreloadView();
    }

    private void  hidePreloadAnim(){
        // There is nothing to hide if the animation was never shown.
        if (mPreloadView == null) return;
        LogUtil.i(TAG,"hidePreloadAnim.");
        mPreloadView.hidePreloadAnim();
    }

    private void releasePreloadView(){
        if (mPreloadView == null) return;
        mPreloadView.release();
    }


    // ======== 裁剪视频相关 ========
    private void initTrimVideoView() {
        // The trim view is inflated on the first trim and wired to mTrimViewListener only once.
        if (mTrimVideoView != null) return;
        mTrimVideoView = (ITrimVideo) ((ViewStub) findViewById(R.id.view_album_picker_activity_clip_video)).inflate();
        mTrimVideoView.setOnEventListener(mTrimViewListener);
    }

    private void showTrimVideoView(String path) {

        initTrimVideoView();
        mTrimVideoView.showTrimVideoView(path, 1L*1000, 15L*1000);//裁剪时长最短1秒,最长15秒
    }


    private void  hideTrimVideoView(){
        // Guards the case where the trim view was never inflated.
        if (mTrimVideoView!=null){
            mTrimVideoView.hideTrimVideoView();
        }
    }






    private void releaseTrimVideoView() {
        if (mTrimVideoView == null) return;
        mTrimVideoView.releaseTrimVideoView();
    }



}
