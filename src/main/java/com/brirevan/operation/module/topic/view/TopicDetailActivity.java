/*
 * Shows the details of one topic activity: its title, texts, example video, category-themed
 * images, upload progress, prize list and expiry countdown. The upload button's taps are routed to
 * the presenter or to a reminder dialog, depending on prize, clock-in and video-type status.
 * start() puts the activity id into the TopicOperationInfo and parcels it into the Intent.
 * onCreate binds views, then initData unparcels it and fills the screen. The single
 * mTopicOperationInfo is shared by every handler and is updated by onReceivePrizesSuccess, so
 * later taps take the received-prize branch.
 */
package com.brirevan.operation.module.topic.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.bean.BaseResBean;
import com.brirevan.common.bean.TopicExample;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.listener.OnReportClickListener;
import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.TextViewUtil;
import com.brirevan.common.util.TimeUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.bean.TopicOperationInfo;
import com.brirevan.operation.bean.TopicPrize;
import com.brirevan.operation.bean.resp.RespGetReward;
import com.brirevan.operation.bigdata.TopicOperationBehavior;
import com.brirevan.operation.module.topic.adapter.PrizeListAdapter;
import com.brirevan.operation.module.topic.helper.TopicCategoryResHelper;
import com.brirevan.operation.module.topic.interfaces.ITopicDetailView;
import com.brirevan.operation.module.topic.presenter.TopicDetailPresenter;
import com.brirevan.operation.widget.PrizeShowDialog;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnWithTitleDialog;
import com.brirevan.ui.widget.dialog.LongSolidBtnWithTitleDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnWithTitleBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnWithTitleBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.ui.DimenUtil;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.business.operation.R;

import java.text.ParseException;
import java.util.List;

/**
 * Description : 话题活动详情界面
 *
 */
public class TopicDetailActivity extends BaseVLogActivity<ITopicDetailView, TopicDetailPresenter>
        implements View.OnClickListener, ITopicDetailView {

    /**
     * Log tag used by every LogUtil call in this activity.
     */
    private static final String TAG = "TopicDetailActivity";

    /**
     * Intent extra key: start() writes the parcelable under it and initData reads it back, so both
     * sides must use this same constant.
     */
    private static final String TOPIC_DETAIL = "TopicDetail";

    private TextView tv_title;                      // 话题名称

    //如下为活动信息
    private TextView tv_count_down;                 // 倒计时信息
    private ImageView iv_top_bg;                   // 活动上方图片
    private TextView tv_operation_dec;              // 活动介绍
    private ImageView iv_left_bottom_logo;          // 活动左下角小图标
    private ImageView iv_right_bottom_logo;          // 活动右上角小图标
    private FrameLayout fl_slide_up;                // 上滑提示
    private View v_bg;                              // 中间显示的背景
    private TextView tv_upload_work;                // 上传作品

    //如下为活动流程控件
    private ImageView iv_release_guide;             // 发布流程主题图片
    private ImageView iv_play_example;
    private FrameLayout fl_play_example;            // 播放示例视频
    private TextView tv_example_title;
    private TextView tv_participation_mode;         // 参与方式
    private TextView tv_reward_content;
    /**
     * The right-hand line container is shown only when the upload limit is exactly 3; otherwise it
     * keeps its layout visibility.
     */
    private FrameLayout fl_progress_line_left, fl_progress_line_right;   // 发布流程进度条
    private ImageView iv_progress_logo_left, iv_progress_logo_center, iv_progress_logo_right;
    /**
     * Top line images are shown for the step in progress, and bottom line images are selected once
     * a step is done; see the trace in showProgressData.
     */
    private ImageView iv_progress_line_left_bottom, iv_progress_line_left_top,
            iv_progress_line_right_bottom, iv_progress_line_right_top;
    private TextView tv_progress_tip;
    private LinearLayout ll_progress;

    //如下为奖励
    private ImageView iv_operation_reward;          // 活动奖励主题图片
    private RecyclerView rv_operation_reward;       // 活动奖励列表
    /**
     * Created only in showPrizeData when the prize list is non-empty, so it stays null for
     * activities without prizes.
     */
    private PrizeListAdapter mPrizeListAdapter;

    //如下为规则问答
    private ImageView iv_rule_desc;                 // 规则介绍主题图片
    private TextView tv_rule_desc_content;          // 规则介绍内容
    /**
     * Set once in initData and read at tap time by all click handlers; onReceivePrizesSuccess
     * changes its prize status in place.
     */
    private TopicOperationInfo mTopicOperationInfo;

    /**
     * 跳转话题活动详情界面
     *
     * @param topicOperationInfo
     * @param activityId
     */
    public static void start(Context context, TopicOperationInfo topicOperationInfo, int activityId) {
        // With no info the method only logs and returns, so no screen is opened.
        if (topicOperationInfo == null) {
            LogUtil.d(TAG, "topicOperationInfo is null");
            return;
        }
        // The id is written into the object before it is parcelled, so it reaches the detail
        // screen inside the same extra rather than as a separate one.
        topicOperationInfo.setActivityId(activityId);
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(TOPIC_DETAIL, topicOperationInfo);
        context.startActivity(intent);
    }


    @Override
    public TopicDetailPresenter createPresenter() {
        // The presenter receives this activity as its view, whose callbacks include
        // onReceivePrizesSuccess.
        return new TopicDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, or every findViewById below returns null.
        setContentView(R.layout.activity_topic_detail);
        // Views are bound before initData because initData writes straight into them.
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        tv_operation_dec = (TextView) findViewById(R.id.tv_operation_dec);
        iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);
        iv_left_bottom_logo = (ImageView) findViewById(R.id.iv_left_bottom_logo);
        iv_right_bottom_logo = (ImageView) findViewById(R.id.iv_right_top_logo);
        fl_slide_up = (FrameLayout) findViewById(R.id.fl_slide_up);
        v_bg = findViewById(R.id.v_bg);
        iv_play_example = (ImageView) findViewById(R.id.iv_play_example);
        iv_release_guide = (ImageView) findViewById(R.id.iv_release_guide);
        tv_example_title = (TextView) findViewById(R.id.tv_example_title);
        tv_participation_mode = (TextView) findViewById(R.id.tv_participation_mode);
        tv_reward_content = (TextView) findViewById(R.id.tv_reward_content);
        tv_upload_work = (TextView) findViewById(R.id.tv_upload_work);
        fl_play_example = (FrameLayout) findViewById(R.id.fl_play_example);
        iv_progress_logo_left = (ImageView) findViewById(R.id.iv_progress_logo_left);
        iv_progress_logo_center = (ImageView) findViewById(R.id.iv_progress_logo_center);
        iv_progress_logo_right = (ImageView) findViewById(R.id.iv_progress_logo_right);
        iv_progress_line_left_bottom = (ImageView) findViewById(R.id.iv_progress_line_left_bottom);
        iv_progress_line_left_top = (ImageView) findViewById(R.id.iv_progress_line_left_top);
        iv_progress_line_right_bottom = (ImageView) findViewById(R.id.iv_progress_line_right_bottom);
        iv_progress_line_right_top = (ImageView) findViewById(R.id.iv_progress_line_right_top);
        tv_progress_tip = (TextView) findViewById(R.id.tv_progress_tip);
        fl_progress_line_left = (FrameLayout) findViewById(R.id.fl_progress_line_left);
        fl_progress_line_right = (FrameLayout) findViewById(R.id.fl_progress_line_right);
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        // 奖励
        iv_operation_reward = (ImageView) findViewById(R.id.iv_operation_reward);
        rv_operation_reward = (RecyclerView) findViewById(R.id.rv_operation_reward);
        iv_rule_desc = (ImageView) findViewById(R.id.iv_rule_desc);
        tv_rule_desc_content = (TextView) findViewById(R.id.tv_rule_desc_content);
        // Only the example frame uses this activity's onClick; the upload button gets its own
        // listener in dealClickPublishBtn.
        fl_play_example.setOnClickListener(this);
        // The upload listener is attached here, before initData runs, which is fine because
        // clickAction reads mTopicOperationInfo only when tapped.
        dealClickPublishBtn();
    }

    @Override
    public void initData() {
        super.initData();
        // Reads the object parcelled by start() under TOPIC_DETAIL.
        mTopicOperationInfo = getIntent().getParcelableExtra(TOPIC_DETAIL);
        // A missing extra finishes the screen and returns, so none of the later steps touch a null
        // info.
        if (mTopicOperationInfo == null) {
            LogUtil.d(TAG, "没有活动");
            finish();
            return;
        }
        LogUtil.d(TAG, "mTopicOperationInfo = " + mTopicOperationInfo);

        tv_title.setText(mTopicOperationInfo.getTitle());
        tv_operation_dec.setText(mTopicOperationInfo.getDesc());
        tv_participation_mode.setText(mTopicOperationInfo.getGuide());
        tv_rule_desc_content.setText(mTopicOperationInfo.getRule());

        // Only the first example sets the caption and cover image; onClick hands the whole list to
        // the player.
        if (!CollectionUtil.isEmpty(mTopicOperationInfo.getExample())) {
            TopicExample topicExample = mTopicOperationInfo.getExample().get(0);
            tv_example_title.setText(topicExample.getDesc());
            ImageGlideUtil.loadImage(this, topicExample.getPic(), iv_play_example);
        }
        // Image loads are skipped for empty URLs, leaving whatever the layout shows by default.
        if (!TextUtils.isEmpty(mTopicOperationInfo.getLeftBottomLogo())) {
            ImageGlideUtil.loadImage(this, mTopicOperationInfo.getLeftBottomLogo(), iv_left_bottom_logo);
        }
        if (!TextUtils.isEmpty(mTopicOperationInfo.getPic())) {
            ImageGlideUtil.loadImage(this, mTopicOperationInfo.getPic(), iv_top_bg);
        }

        //展示不同主题图片资源
        int resId = TopicCategoryResHelper.getTitleBgRes(mTopicOperationInfo.getTopicCategory());
        // One category resource is shared by the three section header images, while the middle
        // background uses a separate item resource for the same category.
        iv_release_guide.setImageResource(resId);
        iv_operation_reward.setImageResource(resId);
        iv_rule_desc.setImageResource(resId);
        v_bg.setBackgroundResource(TopicCategoryResHelper.getItemBgRes(mTopicOperationInfo.getTopicCategory()));

        // Order matters: progress may set the clocked-in button text, prizes may then overwrite it
        // (status 1 with clock-in 1 reads as receive prizes), and the countdown runs last so its
        // expired state disables the button after all text changes.
        showProgressData();
        showPrizeData();
        showCountDown();
    }

    /**
     * 设置上传按钮的点击事件
     */
    private void dealClickPublishBtn() {
        // 处理点击事件
        DbAccountInfo dbAccountInfo = AccountInfoServiceImpl.getInstance(this).getAccountInfo();
        // The account record is fetched once when views are bound and tagged with handle type 1
        // before being passed to OnReportClickListener, whose callback runs clickAction.
        dbAccountInfo.setHandleType(1);//上传作品

        tv_upload_work.setOnClickListener(new OnReportClickListener(dbAccountInfo, tv_upload_work, this,
                new OnReportClickListener.OnReportClickedListener() {
                    @Override
                    public void clickReportFunction() {
                        clickAction();
                    }
                }));
    }

    /**
     * 点击按钮后执行的方法
     */
    private void clickAction() {
        // Debounce: a second tap within the fast-click window is dropped.
        if (SystemUtil.isFastDoubleClick()) {
            LogUtil.d(TAG, "tv_upload_work click too fast");
            return;
        }

        // The checks run in priority order and the first match wins. Prize status 1 claims the
        // prize, 2 shows the after-receive dialog, clock-in 1 shows the clocked-in dialog, video
        // type 0 shows the capture reminder, and anything else uploads. E.g. prize 0, clock-in 1,
        // video type 0 gives the clocked-in dialog.
        LogUtil.d(TAG, "upload work");
        // 领取奖励
        if (mTopicOperationInfo.getPrizeStatus() == 1) {
            // The return keeps a claim tap from also starting an upload.
            presenter.receivePrizes(mTopicOperationInfo);
            return;
        }

        //领取奖励后
        if (mTopicOperationInfo.getPrizeStatus() == 2) {
            showAfterReceiveAwardTipDialog();
            return;
        }

        // 今天已打卡
        if (mTopicOperationInfo.getClockInStatus() == 1) {
            showClockedInTodayTipDialog();
            return;
        }

        // Video type 0 goes through the reminder dialog, whose button then calls uploadWork; any
        // other value uploads at once.
        if (mTopicOperationInfo.getVideoType() == 0) {
            // 先弹出抓拍提醒
            showRecordTipDialog();
            return;
        }

        // 上传作品
        presenter.uploadWork(mTopicOperationInfo);
    }

    /**
     * 展示倒计时
     */
    private void showCountDown() {
        // expireTime is a string compared as epoch milliseconds. A null or non-numeric value
        // throws NumberFormatException, caught at the end, leaving the countdown text as laid out
        // and the button enabled.
        String expireTime = mTopicOperationInfo.getExpireTime();
        LogUtil.d(TAG, "showCountDown expireTime = " + expireTime);
        try {
            long time = Long.valueOf(expireTime);
            // An expired activity disables the upload button; since this runs after the progress
            // and prize steps, none of them re-enable it.
            if (time < System.currentTimeMillis()) {
                LogUtil.d(TAG, "活动已过期");
                tv_count_down.setText(R.string.operation_expired_tip);
                tv_upload_work.setEnabled(false);
                tv_upload_work.setBackgroundResource(R.drawable.bg_orange_btn_enable);
                return;
            }

            int day = 0;
            // If getTodayInterval throws ParseException, day stays 0 and the tip shows zero days.
            try {
                day = TimeUtils.getTodayInterval(time);
            } catch (ParseException e) {
                LogUtil.e(TAG, "getTodayInterval: ", e);
            }
            LogUtil.d(TAG, "getTodayInterval: day = " + day);

            tv_count_down.setText(getString(R.string.operation_count_down_format, day));

            //话题主题颜色
            int categoryTextId = TopicCategoryResHelper.getCountDownTextColorId(mTopicOperationInfo.getTopicCategory());
            // Colours the day count, starting at character 5 of the formatted text, for as many
            // characters as the number has digits; e.g. day 12 colours characters 5 to 7.
            TextViewUtil.setTextPartColor(this, 5, 5 + (day + "").length(), categoryTextId, tv_count_down);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * 展示左下角进度
     * 1、如果只能传一次，不展示进度。
     * 2、如果能传N次，就根据上传成功的次数展示彩色进度，同时，进度步骤由上传次数决定，最多3步
     */
    private void showProgressData() {

        // The limit is how many uploads the activity counts, and totalTimes is how many have
        // succeeded so far.
        int timesLimit = mTopicOperationInfo.getTimesLimit();
        int uploadSuccessTimes = mTopicOperationInfo.getTotalTimes();
        LogUtil.d(TAG, "showProgressData : limit = " + timesLimit + ", totalTimes = " + uploadSuccessTimes);

        // A limit of 0 or 1 returns here. The progress row and tip keep their layout visibility,
        // and the clocked-in button text is not applied.
        if (timesLimit <= 1) {
            return;
        }

        // 今天已打卡状态
        if (mTopicOperationInfo.getClockInStatus() == 1) {
            tv_upload_work.setText(R.string.clocked_in_today);
        }

        // Only a limit of 3 reveals the third step; a limit of 2, or any other above 1, keeps the
        // right line and logo as laid out.
        if (timesLimit == 3) {
            fl_progress_line_right.setVisibility(View.VISIBLE);
            iv_progress_logo_right.setVisibility(View.VISIBLE);
        }

        // Trace: 0 uploads selects nothing and hides both top lines. 1 selects the left logo and
        // shows the left top line. 2 selects the centre logo and left bottom line and shows the
        // right top line. 3 selects all and shows no top line.
        iv_progress_logo_left.setSelected(uploadSuccessTimes != 0);
        iv_progress_line_left_top.setVisibility(uploadSuccessTimes == 1 ? View.VISIBLE : View.GONE);
        iv_progress_logo_center.setSelected(uploadSuccessTimes >= 2);
        iv_progress_line_left_bottom.setSelected(uploadSuccessTimes >= 2);
        iv_progress_line_right_top.setVisibility(uploadSuccessTimes == 2 ? View.VISIBLE : View.GONE);
        iv_progress_logo_right.setSelected(uploadSuccessTimes == 3);
        iv_progress_line_right_bottom.setSelected(uploadSuccessTimes == 3);

        // E.g. 1 of 3 gives nows "1" and reaming "2". The format is colourised white at characters
        // 6 to 7 and 14 to 15, so those offsets depend on the string resource's layout.
        if (uploadSuccessTimes < timesLimit) {
            // 还没完成
            String nows = uploadSuccessTimes + "";
            String reaming = (timesLimit - uploadSuccessTimes) + "";
            String text = getString(R.string.topic_progress_tip_format, nows, reaming);
            tv_progress_tip.setText(text);
            TextViewUtil.setTextPartColorTwo(this, 6, 6 + nows.length(), R.color.color_white,
                    14, 14 + reaming.length(), R.color.color_white, tv_progress_tip);
        } else {
            // Reached when successful uploads are equal to or above the limit.
            tv_progress_tip.setText(R.string.topic_complete);
            tv_progress_tip.setTextColor(ContextCompat.getColor(this, R.color.color_aaaaaa));
        }

        // Shown only on paths that passed the limit check above.
        ll_progress.setVisibility(View.VISIBLE);
        tv_progress_tip.setVisibility(View.VISIBLE);
    }

    /**
     * 展示奖品
     */
    private void showPrizeData() {

        // Status 1 reports topicComplete each time the screen is filled with that status, i.e. on
        // every opening before the prize is claimed.
        int prizeStatus = mTopicOperationInfo.getPrizeStatus();
        LogUtil.d(TAG, "showPrizeData: prizeStatus = " + prizeStatus);
        if (prizeStatus == 1) {// 可以领取
            TopicOperationBehavior.topicComplete(mTopicOperationInfo.getTopicId());
            tv_upload_work.setText(R.string.receive_prizes);
        } else if (prizeStatus == 2) {// 已领取
            tv_upload_work.setText(R.string.have_received_prizes);
        }

        List<TopicPrize> topicPrizeList = mTopicOperationInfo.getPrizes();
        LogUtil.d(TAG, "showPrizeData: topicPrizeList = " + topicPrizeList);

        if (CollectionUtil.isEmpty(topicPrizeList)) {
            return;
        }

        // Descriptions are joined with no separator and null entries are skipped; e.g. "A" and "B"
        // give "AB".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < topicPrizeList.size(); i++) {
            TopicPrize topicPrize = topicPrizeList.get(i);
            if (topicPrize != null) {
                stringBuilder.append(topicPrize.getDesc());
            }
        }

        tv_reward_content.setText(getString(R.string.reward_content_format, stringBuilder.toString()));
        // Colours from character 3 to the end of the full text, which covers the joined
        // descriptions after the format's prefix.
        int length = tv_reward_content.length();
        TextViewUtil.setTextPartColor(this, 3, length, R.color.color_777777, tv_reward_content);

        int prizeCount = topicPrizeList.size();
        // A grid of two columns, where a header item takes both columns only for 1 or 3 prizes.
        // E.g. 3 gives one full-width row then two halves, 4 gives a 2x2 grid, and 5 gives no
        // header and a lone item in the last row.
        final boolean hasHead = prizeCount == 1 || prizeCount == 3;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 位置为0，被占有两格空间，也是奖励数量为奇数项时头才占2
                if (position == 0 && hasHead) {
                    return 2;
                }
                return 1;
            }
        });
        rv_operation_reward.setLayoutManager(gridLayoutManager);

        // showPrizeData runs once from initData, so a single adapter and a single item decoration
        // are attached.
        mPrizeListAdapter = new PrizeListAdapter(this);
        mPrizeListAdapter.addData(topicPrizeList);
        rv_operation_reward.setAdapter(mPrizeListAdapter);

        final int left = DimenUtil.dp2px(this, 3);
        final int top = DimenUtil.dp2px(this, 9);
        rv_operation_reward.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // With a header, the index is shifted down by one so column parity counts from the
                // first half-width item. E.g. with 3 prizes, position 1 gets a right offset of 3dp
                // and position 2 a left offset of 3dp, giving a 6dp gutter.
                int itemPosition = parent.getChildLayoutPosition(view);
                if (hasHead) {
                    // 底部边距
                    if (itemPosition == 0) {
                        // The header gets a 9dp bottom gap only when a row of two follows it; a
                        // single prize has no gap.
                        outRect.bottom = (prizeCount == 3 ? top : 0);
                        return;
                    }
                    // 头部占有了
                    itemPosition--;
                }
                // 左右边距
                if (itemPosition % 2 == 0) {
                    outRect.right = left;
                } else {
                    outRect.left = left;
                }
                // 底部边距
                if (prizeCount > 2) {
                    outRect.bottom = top;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the example frame is registered with this listener.
        if (view.getId() == R.id.fl_play_example) {
            // 播放示例视频
            if (SystemUtil.isFastDoubleClick()) {
                LogUtil.d(TAG, "mTvExample click too fast");
                return;
            }
            // Passes the full example list, not just the first item shown as the cover.
            TopicExamplePlayActivity.start(this, mTopicOperationInfo.getExample());
        }
    }

    /**
     * 展示话题抓拍提醒弹窗
     */
    private void showRecordTipDialog() {
        LogUtil.d(TAG, "showRecordTipDialog");
        StringBuilder effectsStr = new StringBuilder();
        List<BaseResBean> effects = mTopicOperationInfo.getEffects();
        // When effects is null the method returns without a dialog, so that tap neither shows the
        // reminder nor uploads.
        if (effects == null) {
            LogUtil.d(TAG, "没有动效资源");
            return;
        }
        for (int i = 0; i < effects.size(); i++) {
            BaseResBean topicEffect = effects.get(i);
            if (topicEffect != null) {
                effectsStr.append(topicEffect.getName());
                // Names are joined with the ideographic comma, and no separator is added after the
                // last index.
                if (i != effects.size() - 1) {
                    effectsStr.append("、");
                }
            }
        }
        String countStr = effectsStr.toString();

        final LongSolidBtnWithTitleDialog dialog = DialogUtil
                .makeLongSolidBtnWithTitleDialog(this, new LongSolidBtnWithTitleBean(this, true,
                        getString(R.string.reminder_title), getString(R.string.topic_record_tip_format,
                        countStr), R.string.i_know));
        LongSolidButton bottomButton = dialog.getBottomBtn();
        TextView tvContent = dialog.getTvContent();
        tvContent.setVerticalScrollBarEnabled(true);
        // Long effect lists scroll inside the content view instead of growing the dialog.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvContent.getLayoutParams();
        // Reserves 48dp below the scrolling content.
        layoutParams.bottomMargin = DimenUtil.dp2px(this, 48);
        tvContent.setGravity(Gravity.LEFT);
        // setBreakStrategy exists only from API 23, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvContent.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
        // Colours the effect names, starting at character 4 of the content.
        TextViewUtil.setTextPartColor(this, 4, 4 + countStr.length(), R.color.color_ff9500, tvContent);
        bottomButton.setBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the reminder and only then uploads, so the reminder always
                // sits between the tap and the upload.
                DialogUtil.dismissDialog(dialog);
                presenter.uploadWork(mTopicOperationInfo);
            }
        });

        DialogUtil.showDialog(dialog);
    }

    /**
     * 今天已打卡提示框
     */
    private void showClockedInTodayTipDialog() {

        LogUtil.d(TAG, "showAfterReceiveAwardTipDialog");

        // The cancel button only dismisses; the right area uploads and then dismisses. This path
        // calls uploadWork directly, without the video-type reminder.
        final DoubleFlatBtnWithTitleDialog dialog = DialogUtil.makeDoubleFlatBtnWithTitleDialog(this, new DoubleFlatBtnWithTitleBean(
                this, true, getString(R.string.reminder_title), getString(R.string.clocked_in_today_dialog_tip),
                R.string.cancel, R.string.sure));

        DoubleFlatButton bottomBtn = dialog.getBottomBtn();
        TextView tvCancel = bottomBtn.getLeftButton();

        TextView tvContent = dialog.getTvContent();
        tvContent.setGravity(Gravity.LEFT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvContent.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }

        // The gradient colours apply to the right button only.
        bottomBtn.setRightBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
            }
        });

        bottomBtn.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.uploadWork(mTopicOperationInfo);
                DialogUtil.dismissDialog(dialog);
            }
        });

        DialogUtil.showDialog(dialog);
    }

    /**
     * 展示领取奖励完成之后提示框
     */
    private void showAfterReceiveAwardTipDialog() {

        LogUtil.d(TAG, "showAfterReceiveAwardTipDialog");

        final DoubleFlatBtnWithTitleDialog dialog = DialogUtil.makeDoubleFlatBtnWithTitleDialog(this, new DoubleFlatBtnWithTitleBean(
                this, true, getString(R.string.reminder_title), getString(R.string.after_receive_award_tip),
                R.string.cancel, R.string.sure));

        DoubleFlatButton bottomBtn = dialog.getBottomBtn();
        TextView tvCancel = bottomBtn.getLeftButton();

        TextView tvContent = dialog.getTvContent();
        tvContent.setGravity(Gravity.LEFT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvContent.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }

        bottomBtn.setRightBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
            }
        });

        bottomBtn.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming here still uploads even though the prize has been received.
                presenter.uploadWork(mTopicOperationInfo);
                DialogUtil.dismissDialog(dialog);
            }
        });

        DialogUtil.showDialog(dialog);
    }

    /**
     * 展示领取奖励弹窗
     */
    private void showPrizeDialog(RespGetReward respGetReward) {
        LogUtil.d(TAG, "showPrizeDialog");
        // The dialog lists the prizes from the in-memory info, while the response is passed along
        // with them.
        List<TopicPrize> topicPrizeList = mTopicOperationInfo.getPrizes();
        // An empty list shows no dialog, but the caller has already updated the button text and
        // status.
        if (CollectionUtil.isEmpty(topicPrizeList)) {
            LogUtil.d(TAG, "showPrizeDialog list is empty");
            return;
        }
        PrizeShowDialog prizeShowDialog = new PrizeShowDialog(this, topicPrizeList, respGetReward);
        prizeShowDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the presenter releases its data when the screen is torn
        // down.
        presenter.clearData();
    }

    @Override
    public void onReceivePrizesSuccess(RespGetReward respGetReward) {
        // Status 2 is stored so the next tap on the button takes the after-receive dialog branch
        // instead of claiming again.
        tv_upload_work.setText(R.string.have_received_prizes);
        mTopicOperationInfo.setPrizeStatus(2);
        showPrizeDialog(respGetReward);
    }

}
