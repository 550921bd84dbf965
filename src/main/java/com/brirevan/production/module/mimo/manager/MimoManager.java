/*
 * Thin adapter between the MIMO helper and the module's listener. init builds a MimoHelper from
 * the context, SDK name and template id and registers this object as the helper's listener. The
 * query, create and release calls then go straight to that helper. Results come back through the
 * helper's listener interface, the video package's IMimoListener, and are forwarded to the
 * module-level listener set by setMimoListener. init must run before any other call, because the
 * helper field is only assigned there.
 */
package com.brirevan.production.module.mimo.manager;

import android.content.Context;

import com.meicam.sdk.NvsTimeline;
import com.brirevan.common.bean.MediaData;
import com.brirevan.production.module.mimo.interfaces.IMimoManager;
import com.brirevan.video.production.module.mimo.helper.MimoHelper;
import com.brirevan.video.production.module.mimo.interfaces.IMimoHelper;
import com.brirevan.video.production.module.mimo.interfaces.IMimoListener;

import java.util.List;

/**
 * 类描述:用来操作MIMO的管理类
 * 功能详细描述: 作为一个中间的处理类,
 */
public class MimoManager implements IMimoManager,IMimoListener {

    private IMimoHelper mMimoHelper;
    private com.brirevan.production.module.mimo.interfaces.IMimoListener mMimoListener;

    @Override
    public void  init(Context context, String sdkName, String templateId){
        mMimoHelper = new MimoHelper.Builder()
                .setContext(context)
                .setSdkName(sdkName)
                .setMimoStr(templateId)
                .setMimoListener(this)
                .build();
    }


    @Override
    public void  setMimoListener(com.brirevan.production.module.mimo.interfaces.IMimoListener listener){
        this.mMimoListener = listener;
    }


    @Override
    public long  getMimoReplaceMax(){
        return mMimoHelper.getMimoReplaceMax();
    }


    @Override
    public void  createMimo(List<MediaData> mediaDataList){
        mMimoHelper.createMimo(mediaDataList);
    }


    public void  release(){
       mMimoHelper.release();
    }


    @Override
    public void onCreateMimoFinished(boolean success, NvsTimeline timeLine){
        // Without a registered listener, results are dropped rather than throwing.
        if (mMimoListener != null){
            mMimoListener.onCreateMimoFinished(success,timeLine);
        }
    }


    @Override
    public void onGenerateVideoProgress(float progress){
        if (mMimoListener != null){
            mMimoListener.onGenerateVideoProgress(progress);
        }
    }
}
