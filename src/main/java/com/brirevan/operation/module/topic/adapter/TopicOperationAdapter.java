/*
 * Lists operation topics as cards, under an optional banner head and above the load-more footer
 * from LoadMoreAdapter. addData appends a page, resets the load state to idle and refreshes every
 * row. The head appears only when a banner URL is set and at least one topic exists, and it shifts
 * each topic row down by one. Tapping a card starts TopicDetailActivity for that topic with the
 * stored activity id and records the choice through TopicOperationBehavior. The setters for
 * banner, title and activity id do not refresh the list, so their values take effect on the next
 * bind.
 */
package com.brirevan.operation.module.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.TextViewUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.bean.TopicOperationInfo;
import com.brirevan.operation.bigdata.TopicOperationBehavior;
import com.brirevan.operation.module.topic.helper.TopicCategoryResHelper;
import com.brirevan.operation.module.topic.view.TopicDetailActivity;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.vlog.business.operation.R;

import java.util.ArrayList;
import java.util.List;

public class TopicOperationAdapter extends LoadMoreAdapter {
    private static final String TAG = "TopicOperationAdapter";
    /**
     * 头布局
     */
    private static final int TYPE_HEAD = 3;

    /**
     * Grows with each addData call and is not cleared in this class, so pages accumulate.
     */
    private List<TopicOperationInfo> mTopicOperationInfos;
    /**
     * 活动ID
     */
    private int mActivityId;

    /**
     * 头布局
     */
    private String mHeadBannerUrl;
    /**
     * Optional caption for the head; when it is empty, the head text view is hidden.
     */
    private String mHeadTitle;

    public TopicOperationAdapter(Context context) {
        super(context);
        mTopicOperationInfos = new ArrayList<>();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBodyHolder(ViewGroup parent, int viewType) {
        // TYPE_HEAD is 3, so it does not clash with the base TYPE_BODY 1 or TYPE_FOOTER 2; the
        // footer never reaches this method.
        if (viewType == TYPE_HEAD) {
            return new HeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_operation_head, parent, false));
        } else {
            return new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_operation, parent, false));
        }
    }

    @Override
    protected void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder) {
            ((HeadHolder) holder).setData();
        } else if (holder instanceof ContentHolder) {
            // With a head, row 1 holds topic 0. For example, 5 topics with a head give row 0 as
            // the head, rows 1 to 5 as topics 0 to 4, and row 6 as the footer.
            int dataPosition = hasHead() ? position - 1 : position;
            ((ContentHolder) holder).setData(dataPosition);
        }
    }

    /**
     * 是否有头布局
     */
    public boolean hasHead() {
        // An empty list also hides the head, so an adapter with no topics shows no rows at all.
        return !TextUtils.isEmpty(mHeadBannerUrl) && !CollectionUtil.isEmpty(mTopicOperationInfos);
    }

    @Override
    public int getItemViewType(int position) {
        // The head is checked before the base class, so row 0 is never the footer when a head
        // exists; in that case the count is at least 2.
        if (hasHead() && position == 0) {
            return TYPE_HEAD;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // No topics gives 0 rows, which hides both head and footer. Otherwise the count adds 1 for
        // the footer and 1 more for the head; for example, 5 topics with a head give 7 rows.
        return CollectionUtil.isEmpty(mTopicOperationInfos) ? 0 :
                (hasHead() ? mTopicOperationInfos.size() + 2: mTopicOperationInfos.size() + 1);
    }

    public void addData(List<TopicOperationInfo> topicOperationInfos) {
        // An empty page is ignored and leaves mLoadState unchanged, so a loading footer stays
        // until setErrorState or setNoMoreState is called.
        if (CollectionUtil.isEmpty(topicOperationInfos)) {
            LogUtil.w(TAG, "topicOperationInfos is empty");
            return;
        }
        // Resetting to STATE_IDLE hides the footer and lets allowLoadMore accept the next request.
        mLoadState = STATE_IDLE;
        mTopicOperationInfos.addAll(topicOperationInfos);
        notifyDataSetChanged();
        LogUtil.d(TAG, "addList: " + mTopicOperationInfos.size());
    }

    /**
     * Returns the backing list itself; changes made through it do not show until the adapter is
     * refreshed.
     */
    public List<TopicOperationInfo> getData(){
        return mTopicOperationInfos;
    }

    /**
     * No refresh happens here. hasHead and the row count only change when the list is next
     * rebound, so set this before addData.
     */
    public void setHeadBannerUrl(String headBannerUrl) {
        mHeadBannerUrl = headBannerUrl;
    }

    public void setHeadTitle(String headTitle) {
        mHeadTitle = headTitle;
    }

    /**
     * Passed to TopicDetailActivity.start when a card is tapped; it stays 0 unless set.
     */
    public void setActivityId(int activityId) {
        mActivityId = activityId;
    }

    class HeadHolder extends RecyclerView.ViewHolder {
        private ImageView mIvHead;
        private TextView mTvHead;

        public HeadHolder(View itemView) {
            super(itemView);
            mIvHead = itemView.findViewById(R.id.iv_head);
            mTvHead = itemView.findViewById(R.id.tv_head);
        }

        public void setData() {
            // The banner URL and title are read at bind time, so the row shows the values current
            // when it binds.
            ImageGlideUtil.loadImage(mContext, mHeadBannerUrl, mIvHead);
            if (TextUtils.isEmpty(mHeadTitle)) {
                mTvHead.setVisibility(View.GONE);
            } else {
                mTvHead.setVisibility(View.VISIBLE);
                mTvHead.setText(mHeadTitle);
            }

        }
    }

    class ContentHolder extends RecyclerView.ViewHolder {
        private View v_click;
        private ImageView v_bg;
        private ImageView iv_left_top_suspension;
        private TextView tv_topic_title;
        private ImageView iv_left_bottom_logo;
        private ImageView iv_right_top_logo;
        private TextView tv_number_of_participants;
        private TopicOperationInfo mTopicOperationInfo;

        public ContentHolder(View view) {
            super(view);
            v_click = view.findViewById(R.id.v_click);
            v_bg = view.findViewById(R.id.v_bg);
            iv_left_top_suspension = view.findViewById(R.id.iv_left_top_suspension);
            iv_left_bottom_logo = view.findViewById(R.id.iv_left_bottom_logo);
            iv_right_top_logo = view.findViewById(R.id.iv_right_top_logo);
            tv_topic_title = view.findViewById(R.id.tv_topic_title);
            tv_number_of_participants = view.findViewById(R.id.tv_number_of_participants);
            // Clicks are taken from the v_click view, not from the whole row.
            v_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap is dropped when it comes too fast, when no topic is bound, or when
                    // there is no context.
                    if (SystemUtil.isFastDoubleClick()) {
                        LogUtil.d(TAG, "ContentHolder click too fast");
                        return;
                    }

                    if (mTopicOperationInfo == null) {
                        LogUtil.d(TAG, "onClick mTopicOperationInfo is null");
                        return;
                    }

                    if (mContext == null) {
                        LogUtil.d(TAG, "onClick mContext is null");
                        return;
                    }
                    // The detail screen is started through HandlerUtil.runOnBackground, and the
                    // selection is recorded on the click thread right after that start is
                    // scheduled.
                    HandlerUtil.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            TopicDetailActivity.start(mContext, mTopicOperationInfo, mActivityId);
                        }
                    });
                    //大数据行为打点：记录话题列表中选择的话题
                    TopicOperationBehavior.selectTopic(mTopicOperationInfo.getTopicId());
                }
            });
        }

        public void setData(int position) {
            // The index has already been shifted past the head. The topic is stored for the click
            // handler, and a null entry returns before any view is set.
            mTopicOperationInfo = mTopicOperationInfos.get(position);
            if (mTopicOperationInfo == null){
                LogUtil.d(TAG, "topicOperationInfo is null");
                return;
            }
            tv_topic_title.setText(mTopicOperationInfo.getTitle());
            // The participant text comes from a format resource. setTextPartSize then applies size
            // 13 to characters from index 4 up to 4 plus the digit count; for example, 1234
            // participants give 4 to 8.
            tv_number_of_participants.setText(mContext.getString(R.string.participated_people_format, mTopicOperationInfo.getParticipantsNum()));
            TextViewUtil.setTextPartSize(mContext, 4, (mTopicOperationInfo.getParticipantsNum() + "").length() + 4,
                    13, tv_number_of_participants);

            //左下logo
            if (!TextUtils.isEmpty(mTopicOperationInfo.getLeftBottomLogo())) {
                ImageGlideUtil.loadImage(mContext, mTopicOperationInfo.getLeftBottomLogo(), iv_left_bottom_logo);
            } else {
                // An empty logo URL clears the image, so a recycled card does not keep the
                // previous topic's logo.
                iv_left_bottom_logo.setImageDrawable(null);
            }
            //右上logo
            if (!TextUtils.isEmpty(mTopicOperationInfo.getRightTopLogo())) {
                ImageGlideUtil.loadImage(mContext, mTopicOperationInfo.getRightTopLogo(), iv_right_top_logo);
            } else {
                iv_right_top_logo.setImageDrawable(null);
            }
            // The background and the top-left badge both come from TopicCategoryResHelper, chosen
            // by the topic category.
            v_bg.setImageResource(TopicCategoryResHelper.getItemBgRes(mTopicOperationInfo.getTopicCategory()));
            iv_left_top_suspension.setImageResource(TopicCategoryResHelper.getItemSuspensionRes(mTopicOperationInfo.getTopicCategory()));

        }
    }
}
