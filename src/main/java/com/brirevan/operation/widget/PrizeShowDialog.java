/*
 * Shows the prizes of one reward, one dialog at a time. Each dialog takes the first prize out of
 * the shared list to fill its text and picture. Accepting opens a new dialog on the same shortened
 * list when prizes remain, then dismisses the current one. Sharing passes the reward to the share
 * manager and leaves the dialog open.
 */
package com.brirevan.operation.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.weiget.AutoAlphaTextView;
import com.brirevan.common.weiget.SafeDialog;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.bean.TopicPrize;
import com.brirevan.operation.bean.resp.RespGetReward;
import com.brirevan.operation.manager.GetRewardShareManager;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.vlog.business.operation.R;

import java.util.List;

/**
 * 奖励显示弹框 (递归显示)
 */
public class PrizeShowDialog extends SafeDialog {

    private static final String TAG = "PrizeShowDialog";

    private TextView tv_desc;

    private TextView tv_prize_distribution;

    private AutoAlphaTextView tv_accept;

    private AutoAlphaTextView tv_share;

    private ImageView iv_prize;

    /**
     * Shared with every follow-up dialog and shrunk by one per dialog, so the caller's list
     * empties as prizes are shown.
     */
    private List<TopicPrize> mTopicPrizeList;
    private RespGetReward mRespGetReward;

    public PrizeShowDialog(Context context, List<TopicPrize> topicPrizeList, RespGetReward respGetReward) {
        super(context);
        mTopicPrizeList = topicPrizeList;
        mRespGetReward = respGetReward;
        initLayout();
    }


    private void initLayout() {
        setContentView(R.layout.dialog_prize_show);
        tv_desc = findViewById(R.id.tv_desc);
        tv_prize_distribution = findViewById(R.id.tv_prize_distribution);
        tv_accept = findViewById(R.id.tv_accept);
        tv_share = findViewById(R.id.tv_share);
        iv_prize = findViewById(R.id.iv_prize);


        tv_accept.setNormalBgRes(R.drawable.shape_prize_show_dialog_left_n);
        tv_accept.setPressBgRes(R.drawable.shape_prize_show_dialog_left_s);
        tv_share.setNormalBgRes(R.drawable.shape_prize_show_dialog_right_n);
        tv_share.setPressBgRes(R.drawable.shape_prize_show_dialog_right_s);


        // The list must hold at least one entry here, since remove(0) throws on an empty list; a
        // null entry leaves the text and picture unset.
        mTopicPrize = mTopicPrizeList.remove(0);
        if (null != mTopicPrize) {
            tv_desc.setText(mTopicPrize.getDesc());
            ImageGlideUtil.loadImage(mContext, mTopicPrize.getPic(), iv_prize);
        }


        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next dialog is shown before this one is dismissed. With three prizes, the
                // first dialog removes one, and its accept opens a second dialog with two left,
                // which removes another, and so on until showPrizeDialog finds the list empty.
                showPrizeDialog();
                dismiss();
            }
        });


        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetRewardShareManager.shareReward(mContext, mRespGetReward);
            }
        });
    }

    private void showPrizeDialog() {
        LogUtil.d(TAG, "showPrizeDialog");
        if (CollectionUtil.isEmpty(mTopicPrizeList)) {
            LogUtil.d(TAG, "showPrizeDialog list is empty");
            return;
        }
        new PrizeShowDialog(getContext(), mTopicPrizeList, mRespGetReward).show();
    }


    private TopicPrize mTopicPrize;

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
