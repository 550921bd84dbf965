/*
 * Shows a list of topic prizes; each row loads the prize picture through ImageGlideUtil and shows
 * the prize description. addData replaces the whole list and refreshes every row. The first row
 * uses a separate head layout only when the list holds exactly one or three prizes. Head rows and
 * normal rows share ContentHolder and bind the same prize fields, so a row position maps straight
 * to the list index.
 */
package com.brirevan.operation.module.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.bean.TopicPrize;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.vlog.business.operation.R;

import java.util.ArrayList;
import java.util.List;

public class PrizeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "PrizeListAdapter";

    /**
     * 头布局
     */
    private static final int TYPE_HEAD = 1;

    private Context mContext;
    /**
     * Every row, the head included, is one entry here, so the item count equals the list size.
     */
    private List<TopicPrize> mTopicPrizes;

    public PrizeListAdapter(Context context) {
        mContext = context;
        mTopicPrizes = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are bound by ContentHolder, so each is expected to provide the iv_prize_pic
        // and tv_prize_num views it looks up.
        if (viewType == TYPE_HEAD) {
            return new ContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_prize_head, parent, false));
        } else {
            return new ContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_prize_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentHolder) {
            ((ContentHolder) holder).setData(position);
        }
    }

    /**
     * True only for sizes 1 and 3. For example, 3 prizes put the first prize in the head layout
     * and the other 2 in normal rows, while 2 or 4 prizes use normal rows only.
     */
    public boolean hasHead(){
        return mTopicPrizes.size() == 1 || mTopicPrizes.size() == 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHead() && position == 0) {
            return TYPE_HEAD;
        } else {
            // Non-head rows fall back to the default view type 0, which differs from TYPE_HEAD.
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return mTopicPrizes.size();
    }

    public void addData(List<TopicPrize> topicPrizes) {
        // A null or empty list is ignored, so the prizes already shown stay; otherwise the list is
        // replaced, not appended to.
        if (CollectionUtil.isEmpty(topicPrizes)) {
            LogUtil.w(TAG, "topicPrizes is empty");
            return;
        }
        mTopicPrizes.clear();
        mTopicPrizes.addAll(topicPrizes);
        notifyDataSetChanged();
        LogUtil.d(TAG, "addList: " + mTopicPrizes.size());
    }

    /**
     * Returns the backing list itself, so changes a caller makes through it reach the adapter
     * without a refresh.
     */
    public List<TopicPrize> getData(){
        return mTopicPrizes;
    }

    class ContentHolder extends RecyclerView.ViewHolder {
        private ImageView mIvPrizePic;
        private TextView mTvPrizeNum;
        private TopicPrize mTopicPrize;

        public ContentHolder(View view) {
            super(view);
            mIvPrizePic = view.findViewById(R.id.iv_prize_pic);
            mTvPrizeNum = view.findViewById(R.id.tv_prize_num);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemUtil.isFastDoubleClick()) {
                        LogUtil.d(TAG, "ContentHolder click too fast");
                        return;
                    }

                    if (mTopicPrize == null) {
                        LogUtil.d(TAG, "onClick mTopicOperationInfo is null");
                        return;
                    }

                    if (mContext == null) {
                        LogUtil.d(TAG, "onClick mContext is null");
                        return;
                    }

                }
            });
        }

        public void setData(int position) {
            // Stores the bound prize for the click handler. A null entry returns early and leaves
            // the views showing whatever the recycled holder held before.
            mTopicPrize = mTopicPrizes.get(position);
            if (mTopicPrize == null){
                LogUtil.d(TAG, "TopicPrize is null");
                return;
            }

            ImageGlideUtil.loadImage(mContext, mTopicPrize.getPic(), mIvPrizePic);
            mTvPrizeNum.setText(mTopicPrize.getDesc());
        }
    }
}
