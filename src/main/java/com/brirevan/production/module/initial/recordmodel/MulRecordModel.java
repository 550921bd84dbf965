/*
 * Multi-segment recording mode that keeps each finished segment's file path on a stack and
 * overlays a delete/upload bar at the bottom of the root view. After each segment,
 * dealRecordingFinished pushes the path, turns progress into recorded milliseconds and animates
 * the bar in. Delete asks the MulDealRecordLister to drop the last segment, then pops and deletes
 * its file, and resets once no segments remain. Upload checks the minimum length, then
 * recordFinished drains the stack into ClipInfo objects in recording order for the listener. The
 * listener must be set through setMulDealRecordLister so that both the base reference and the
 * local reference point to it.
 */
package com.brirevan.production.module.initial.recordmodel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brirevan.common.util.SampleAnimatorListener;
import com.brirevan.production.weiget.DeleteUploadVideoView;
import com.brirevan.ui.widget.toast.view.ToastUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MulRecordModel extends BaseRecordModel {

    /**
     * The bar is attached to rootView once, in the constructor; record, show and hide calls only
     * toggle its visibility.
     */
    private final DeleteUploadVideoView deleteUploadView;
    private MulDealRecordLister mulDealRecordLister;
    /**
     * Segment paths with the newest on top; whether the stack is empty decides if the bar may be
     * shown.
     */
    private final Stack<String> pathStack = new Stack();
    private AnimatorSet mModelAlphaAnimator;
    private static final String TAG="MulRecordModel";

    public MulRecordModel(FrameLayout rootView, Context context) {
        super(rootView, context);
        deleteUploadView = new DeleteUploadVideoView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width bar of its own height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,-2);
        params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_60);
        rootView.addView(deleteUploadView,params);
        // The animator has to exist here because dealRecordingFinished starts it directly.
        initViewAlphaAnim();
        deleteUploadView.setLister(new DeleteUploadVideoView.ViewOnClickLister() {
            @Override
            public void onDelete() {
                deleteVideo();
            }

            @Override
            public void onUpload() {
                // With less than 2000 ms recorded, the upload is refused with a hint and the
                // segments stay.
                if (MulRecordModel.this.totalRecordTime < MIN_RECORD_TIME) {
                    ToastUtil.showLongCover(context,context.getResources().getString(R.string.video_short_hint));
                    return;
                }
                recordFinished();
            }
        });
        deleteUploadView.setVisibility(View.GONE);
    }

    public void deleteVideo() {

        // Deleting needs both a listener and at least one segment; otherwise the click does
        // nothing.
        if (mulDealRecordLister == null) {
            return;
        }

        if (pathStack.isEmpty()) {
            return;
        }

        // The listener drops its own segment and returns the remaining progress percent, or -1
        // when it did not delete; whether it was -1 is passed to showConfirmBtn.
        int progress = mulDealRecordLister.deletePath();
        deleteUploadView.showConfirmBtn(progress == -1);
        if (progress == -1) {
            return;
        }

        // The path is popped and its file removed only after the listener accepted, which keeps
        // the stack in step with the listener's segments.
        String pop = pathStack.pop();
        cancelRecordDeleteVideoFile(pop);

        refreshTotalTime(progress);
        // Once the last segment is gone, the bar is hidden and the listener is told to reset.
        if (pathStack.isEmpty()) {
            deleteUploadView.setVisibility(View.GONE);
            resetRecord();
        }
    }

    public void refreshTotalTime(int progress) {
        // Progress is a percent of the budget: 40 with a budget of 15000 gives 40 * 15000 / 100 =
        // 6000 ms, computed in long arithmetic.
        totalRecordTime = progress * supportTotalRecordTime / 100L;
    }

    @Override
    public void onStartRecord() {

        super.onStartRecord();
        deleteUploadView.setVisibility(View.GONE);
        deleteUploadView.resetView();
    }

    @Override
    public boolean dealRecordingFinished(String aPath, int aProgress) {
        // The segment is kept, so the method returns true after recording its path and time.
        pathStack.push(aPath);
        refreshTotalTime(aProgress);
        mModelAlphaAnimator.start();
        deleteUploadView.resetView();
        return true;
    }

    @Override
    public void recordFinished() {
        // The base call notifies the listener's reset before the clip list is handed over.
        super.recordFinished();

        List<ClipInfo> list = getVideoClipInfoList();

        // The stack is drained by this point, so with no segments the list is empty and no jump
        // happens.
        if(!CollectionUtil.isEmpty(list)&&dealRecordLister!=null){
            dealRecordLister.jumpActivity(list);
        }
        deleteUploadView.setVisibility(View.GONE);
        // The stack is now empty, so the recorded time goes back to zero.
        refreshTotalTime(0);
    }

    public List<ClipInfo> getVideoClipInfoList() {
        List<ClipInfo> list = new ArrayList<>();
        // Popping newest first and inserting at index 0 restores recording order: pushes A, B, C
        // yield [A, B, C]. Each clip's trim-out is set to the whole budget.
        while (!pathStack.isEmpty()){
            ClipInfo info = new ClipInfo();
            info.setFilePath(pathStack.pop());
            info.setTrimOut(supportTotalRecordTime);
            list.add(0,info);
        }
        return list;
    }

    public void setMulDealRecordLister(MulDealRecordLister listener) {
        super.setDealRecordLister(listener);
        this.mulDealRecordLister=listener;
    }

    @Override
    public void showView() {
        super.showView();
        // The bar comes back only while segments remain.
        if (!pathStack.isEmpty()) {
            deleteUploadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideView() {
        super.hideView();
        deleteUploadView.resetView();
        deleteUploadView.setVisibility(View.GONE);
    }

    @Override
    public String[] getTabTipString() {
        return new String[]{context.getResources().getString(R.string.piecewise_pat)
                ,context.getResources().getString(R.string.change_device)
                ,context.getResources().getString(R.string.click_record_next)};
    }

    private void initViewAlphaAnim() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(deleteUploadView, "alpha", 0, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(deleteUploadView, "scaleY", 0, 1);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(deleteUploadView, "scaleX", 0, 1);
        // The bar slides up 100 px while fading and scaling from 0 to 1, all together over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(deleteUploadView,"translationY",100,0);
        mModelAlphaAnimator = new AnimatorSet();
        mModelAlphaAnimator.setDuration(200);
        mModelAlphaAnimator.play(alpha).with(scaleX).with(scaleY).with(animator);
        mModelAlphaAnimator.addListener(new SampleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The bar becomes visible as the animation starts, so it is drawn from alpha 0
                // instead of popping in.
                if (deleteUploadView != null) {deleteUploadView.setVisibility(View.VISIBLE);}
            }
        });
    }

    public interface MulDealRecordLister<Data> extends dealRecordLister<Data> {
        /**
         * 删除的时候调用。
         * @return 删除后已录制时长的百分比，-1 表示未删除
         */
        int deletePath();
    }
}
