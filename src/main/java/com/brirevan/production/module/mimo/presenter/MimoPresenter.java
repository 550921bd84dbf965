/*
 * Presenter that connects the MIMO manager with the template view and also compiles trimmed clips
 * into video files. initData creates the manager, subscribes to its results and takes the
 * streaming context singleton, so it must run before getMimoReplaceMax, createMimo, generateVideo
 * or release. MIMO results reach the view as onCreateMimoFinish. Compile results from the
 * streaming context reach it as onClipVideoFinish, with true on finish and false on failure.
 */
package com.brirevan.production.module.mimo.presenter;

import android.content.Context;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.brirevan.common.bean.MediaData;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.mimo.interfaces.IMimoListener;
import com.brirevan.production.module.mimo.interfaces.IMimoManager;
import com.brirevan.production.module.mimo.interfaces.IMimoView;
import com.brirevan.production.module.mimo.manager.MimoManager;
import com.brirevan.production.module.template.presenter.AbsTemplatePresenter;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.veltatix.edit.TimeLineTransition;
import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;

import java.util.Hashtable;
import java.util.List;

/**
 * 类描述: 操作数据的中间类
 */
public class MimoPresenter  extends AbsTemplatePresenter<IMimoView> implements NvsStreamingContext.CompileCallback, IMimoListener {
    private static final String TAG = "MimoPresenter";
    private IMimoManager mMimoManager;
    private NvsStreamingContext mStreamingContext;
    private Context                    mContext;

    public MimoPresenter(Context context) {
        super(context);
        mContext = context;
    }

    public void  initData(String sdkName, String templateId){
       mMimoManager= new MimoManager();
       mMimoManager.init(mContext,sdkName,templateId);
       mMimoManager.setMimoListener(this);
       mStreamingContext=NvsStreamingContext.getInstance();
    }


    /**
     * 根据裁剪完成的信息重新生成新的timeline
     *
     * @param clipInfo
     */
    public BaseVideoData createVeltaTixTimeLineByClipInfo(ClipInfo clipInfo){
        // A new TimeLineTransition per call converts the clip's trim information into video data
        // whose main data is an NvsTimeline, which is what generateVideo casts it to.
        TimeLineTransition timeLineTransition=new TimeLineTransition();
        return timeLineTransition.transition(clipInfo);
    }



    public boolean  generateVideo(BaseVideoData baseVideoData){
        NvsTimeline timeline= (NvsTimeline) baseVideoData.getMainVideoData();
        // The callback is set before compileTimeline so that finish and failure events arrive at
        // this presenter.
        mStreamingContext.setCompileCallback( this);
        NvsVideoResolution videoRes = timeline.getVideoRes();
        int height = videoRes.imageHeight;
        LogUtil.i(TAG,"generateVideo duration: "+timeline.getDuration()+", VideoHeight: "+height);
        // Compiling at the timeline's own image height keeps the output height equal to the
        // timeline's; for example, a timeline 1280 pixels high compiles to 1280 pixels.
        mStreamingContext.setCustomCompileVideoHeight(height);
        handleGenerateConfig();
        // Compiles the whole timeline, from 0 to its duration, to the output path set on
        // baseVideoData; the returned boolean comes from compileTimeline, while completion arrives
        // later through the callbacks.
        return mStreamingContext.compileTimeline(timeline, 0, timeline.getDuration(),
                baseVideoData.getOutputVideoPath(), 256,
                2, 2);
    }

    private void  handleGenerateConfig(){
        // Either branch ends with a map holding only optimize-for-network-use set to true; clear
        // drops any earlier configuration keys before the map is set back.
        Hashtable<String, Object> enableOptimize = mStreamingContext.getCompileConfigurations();
        if (enableOptimize == null) {
            enableOptimize = new Hashtable<>();
            enableOptimize.put("optimize-for-network-use", true);
        } else {
            enableOptimize.clear();
            enableOptimize.put("optimize-for-network-use", true);
        }
        mStreamingContext.setCompileConfigurations(enableOptimize);
    }


    public long  getMimoReplaceMax(){
        return mMimoManager.getMimoReplaceMax();
    }

    public void createMimo(List<MediaData> mediaDataList){
        mMimoManager.createMimo(mediaDataList);
    }

    @Override
    public void  release(){
        super.release();
        mMimoManager.release();
    }

    @Override
    public void onCreateMimoFinished(boolean success, NvsTimeline timeLine){
        // Results are delivered only while getView is non-null, so a detached view gets nothing.
        if (getView() != null){
            getView().onCreateMimoFinish(success,timeLine);
        }
    }

    @Override
    public void onCompileProgress(NvsTimeline timeline, int progress) {
        LogUtil.i(TAG,"onCompileProgress"+progress);
    }

    @Override
    public void onCompileFinished(NvsTimeline timeline) {
        LogUtil.i(TAG,"onCompileFinished");
        if (getView() != null){
            getView().onClipVideoFinish(true,timeline);
        }

    }

    @Override
    public void onCompileFailed(NvsTimeline timeline) {
        LogUtil.i(TAG,"onCompileFailed");
        if (getView() != null){
            getView().onClipVideoFinish(false,timeline);
        }
    }

    @Override
    public void onGenerateVideoProgress(float progress){

    }
}
