/*
 * Single-shot recording mode. A finished capture is accepted only if its progress percentage
 * amounts to more than MIN_RECORD_TIME of the budget. In that case the path goes to the listener
 * and the mode resets; otherwise a short-video hint is shown. No segments are kept, so
 * dealRecordingFinished returns false in both branches.
 */
package com.brirevan.production.module.initial.recordmodel;

import android.content.Context;
import android.widget.FrameLayout;

import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.business.production.R;

public class SingleRecordModel extends BaseRecordModel{

    private static final String TAG="SingleRecordModel";

    public SingleRecordModel(FrameLayout rootView, Context context) {
        super(rootView, context);
    }

    @Override
    public String[] getTabTipString() {
        return new String[]{
                context.getResources().getString(R.string.show_video)
                ,context.getResources().getString(R.string.change_device)
        };
    }

    @Override
    public boolean dealRecordingFinished(String aPath,int aProgress) {
        if (checkBeyondMinRecordTime(aProgress)) {
            jumpEditActivity(aPath);
            recordFinished();
        } else {
            VLogToastUtil.showShortCover(context, ResourceUtil.getString(R.string.video_short_hint));
        }
        return false;
    }

    protected void jumpEditActivity(String aPath){
        if(dealRecordLister!=null){
            dealRecordLister.jumpActivity(aPath);
        }
    }


    /**
     *
     * @param aProgress 录制的百分比
     * @return 录制时长是否超过 2000 毫秒
     */
    public boolean checkBeyondMinRecordTime(int aProgress) {
        // Percent becomes milliseconds: with a budget of 15000, progress 10 gives 1500 and is
        // rejected, while 14 gives 2100 and passes; exactly 2000 fails the strict comparison.
        float v = supportTotalRecordTime * (aProgress / 100f);
        LogUtil.i(TAG,"currentRecordTime :"+v);
        return v > MIN_RECORD_TIME;
    }
}
