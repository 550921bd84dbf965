/*
 * Decides, for one DbAccountInfo record, which dialog to show when the report button is clicked.
 * The constructor attaches the handler to the button. onClick checks the record's report switch,
 * then its ban flag, then its unban and recovery times, and passes the case either to a
 * ReportedStrategy singleton or, when no dialog applies, to the OnReportClickedListener callback.
 * When the button's tag is set, it is an int function code that narrows which strategy is chosen.
 */
package com.brirevan.common.listener;

import android.content.Context;
import android.view.View;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bigdata.VLogCommonBigDataSender;
import com.brirevan.common.reported.BiuStrategy;
import com.brirevan.common.reported.LikeStrategy;
import com.brirevan.common.reported.NoQualificationStrategy;
import com.brirevan.common.reported.NoReportCountStrategy;
import com.brirevan.common.reported.PublishStrategy;
import com.brirevan.common.reported.ReportStrategy;
import com.brirevan.common.reported.ShareStrategy;
import com.brirevan.log.LogUtil;

/**
 * 描述：处理运营的举报或者点赞点击事件
 *
 */

public class OnReportClickListener implements View.OnClickListener {
    private static final String TAG = "OnReportClickListener";
    private final Context context;
    private final DbAccountInfo tempData;
    /**
     * Optional; when it is null, the report-switch-off case does not return early and falls
     * through to the ban and time checks.
     */
    private OnReportClickedListener quickClickListener;

    /**
     * 处理举报按钮的点击
     *
     * @param tempData              代表该条声音的数据源
     * @param reportBtn             举报按钮控件
     * @param quickClickListener    快速处理用户回调
     */
    public OnReportClickListener(final DbAccountInfo tempData, View reportBtn, final Context context,OnReportClickedListener quickClickListener) {
        this.context = context;
        this.tempData = tempData;
        this.quickClickListener = quickClickListener;
        // Registers itself on the button, so constructing the object is enough to wire up the
        // click.
        reportBtn.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        VLogCommonBigDataSender.clickReportBtnEvent(context);
        LogUtil.d(TAG, "onClick: clickFunc " + quickClickListener + "    " + tempData + context);
        //单条数据是否处于可分享状态
        if (!tempData.isReportSwitch()) {
            // With the switch off and a callback present, the callback runs and no dialog is
            // considered.
            if (quickClickListener != null) {
                quickClickListener.clickReportFunction();
                return;
            }
        }

        //判断该条数据是否是被禁止状态
        if (tempData.isBanToPost()) {
            LogUtil.d(TAG, "onClick: The state is currently reported");
            // A banned record always goes to dealHandleType, and the callback is never called on
            // this path.
            dealHandleType(v);
            return;
        }

        // The callback runs only when dealNoReportCount showed no dialog.
        if(!dealNoReportCount(v)){
            if (quickClickListener != null) {
                quickClickListener.clickReportFunction();
            }
        }
    }

    /**
     * 禁止举报以及禁止发布
     */
    private boolean dealNoReportCount(View v){
        // When both times are zero, no restriction applies, so no dialog is chosen and onClick
        // calls the callback.
        if(tempData.getUnBanTime() == 0 && tempData.getRecoverTime() == 0){
            LogUtil.d(TAG, "dealNoReportCount() returned: " + true + tempData);
            return false;
        }
        ReportedStrategy instance = null;
        //是否使用了举报按钮
        if(null==v||v.getTag()==null){
            // With no view or no tag, handle type 3 alone decides. Example: recoverTime 5,
            // restTipOff 0 and handleType 3 first pick NoReportCountStrategy, then the recovery
            // check below replaces it with NoQualificationStrategy, so the recovery dialog wins.
            if(tempData.getRestTipOff() == 0 && 3 == tempData.getHandleType()){
                instance = NoReportCountStrategy.getInstance(context);
            }
            LogUtil.d(TAG, "dealNoReportCount: "+instance);
            if(tempData.getRecoverTime() != 0 && 3 == tempData.getHandleType()){
                instance = NoQualificationStrategy.getInstance(context);
            }
            if (instance != null) {
                instance.showDialog(tempData,context);
                return true;
            }
            return false;
        }
        // An Integer tag must equal 3 for either dialog to be picked. For example, tag 2 with
        // handleType 3 leaves instance null and returns false, so onClick calls the callback.
        if(v.getTag() instanceof Integer){
            int clickFunc = (int)v.getTag();
            LogUtil.d(TAG,"onClick: clickFunc : 3  "+clickFunc);

            if(tempData.getRestTipOff() == 0 && 3 == tempData.getHandleType()){
                if(clickFunc!=0&&clickFunc==3){
                    instance = NoReportCountStrategy.getInstance(context);
                }
            }
            if(tempData.getRecoverTime() != 0 && 3 == tempData.getHandleType()){
                if(clickFunc!=0&&clickFunc==3){
                    instance= NoQualificationStrategy.getInstance(context);
                }
            }
            if (instance != null) {
                instance.showDialog(tempData,context);
                return true;
            }
            return false;
        }
        // A tag of any other type shows nothing and returns false.
        return false;
    }


    /**
     * Chooses a dialog for a banned record by handle type: 1 PublishStrategy, 4 BiuStrategy, 5
     * LikeStrategy, 7 NoQualificationStrategy, with 2 and 3 decided below. Any other type shows
     * nothing and only logs.
     */
    private void dealHandleType(View v) {
        ReportedStrategy instance = null;
        //要在此处做判断，分别跳转到不同的dialog界面
        if(1 == tempData.getHandleType()){
            instance = PublishStrategy.getInstance(context);
        }else if(2 == tempData.getHandleType()
                ||3 == tempData.getHandleType()
                ){

            // For types 2 and 3 without a tag, the handle type itself picks share or report.
            if(null==v||v.getTag()==null){
                LogUtil.d(TAG,"dealHandleType: view.getTag() == null");
                if(2 == tempData.getHandleType()){
                    instance = ShareStrategy.getInstance(context);
                }else if(3 == tempData.getHandleType()){
                    instance =  ReportStrategy.getInstance(context);
                }
            }
            else{
                // A non-null tag is cast to int here, so it must be an Integer. Tag 2 picks
                // ShareStrategy and tag 3 picks ReportStrategy whatever the handle type; any other
                // value picks nothing.
                int clickFunct = (int)v.getTag();
                LogUtil.d(TAG,"dealHandleType: "+clickFunct);
                if(clickFunct==2){
                    instance = ShareStrategy.getInstance(context);
                }else if(clickFunct==3){
                    instance =  ReportStrategy.getInstance(context);
                }
            }
        }else if(4 == tempData.getHandleType()){
            instance = BiuStrategy.getInstance(context);
        }else if(5 == tempData.getHandleType()){
            instance = LikeStrategy.getInstance(context);
        }else if(7 == tempData.getHandleType()){
            instance = NoQualificationStrategy.getInstance(context);
        }
        if(instance!=null){
            instance.showDialog(tempData,context);
        }else{
            LogUtil.d(TAG,"dealHandleType: instance = null");
        }
    }

    /**
     * 当用户点击可分享的按钮的时候回调
     */
    public interface OnReportClickedListener {
        /**
         * Called from onClick when the report switch is off, or when no restriction dialog was
         * shown.
         */
        void clickReportFunction();
    }
}
