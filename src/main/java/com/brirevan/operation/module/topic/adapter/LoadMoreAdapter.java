/*
 * Base RecyclerView adapter that adds one footer row after the rows a subclass supplies, and draws
 * that footer from a four-value load state. Subclasses create and bind the body rows and report
 * the item count, which has to include the footer, because the last position is always treated as
 * the footer. loadingMore, setErrorState and setNoMoreState change mLoadState and refresh only the
 * last row. The footer binding then turns that state into a spinner, end-of-list text or a
 * tap-to-retry prompt, and a tap on the prompt calls loadingMore again.
 */
package com.brirevan.operation.module.topic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.vlog.business.operation.R;

public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "LoadMoreAdapter";

    /**
     * 默认状态
     */
    protected final int STATE_IDLE = 0;
    /**
     * 正在加载更多
     */
    protected final int STATE_LOADING = 1;
    /**
     * 加载完毕，无更多可现实
     */
    protected final int STATE_NO_MORE = 2;
    /**
     * 加载错误
     */
    protected final int STATE_ERROR = 3;

    /**
     * Called back by loadingMore after its delay; it may stay null, in which case the loading
     * footer shows but no data request is made.
     */
    protected LoadMoreListener mLoadMoreListener;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    /**
     * 加载状态
     */
    protected int mLoadState;

    /**
     * 普通item
     */
    public static int TYPE_BODY = 1;
    /**
     * 底部加载更多布局
     */
    public static int TYPE_FOOTER = 2;

    public LoadMoreAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_FOOTER gets the footer layout here; every other view type, including ones a
        // subclass defines, goes to onCreateBodyHolder.
        if (viewType == TYPE_FOOTER) {
            View inflate = mLayoutInflater.inflate(R.layout.item_recyclerview_footer, parent, false);
            return new FooterHolder(inflate);
        } else {
            return onCreateBodyHolder(parent, viewType);
        }
    }

    /**
     * Receives every non-footer view type; a subclass may add its own types as long as they differ
     * from TYPE_FOOTER, which is 2.
     */
    protected abstract RecyclerView.ViewHolder onCreateBodyHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Routing goes through getItemViewType, so it has to agree with the type used when the
        // holder was created, otherwise the FooterHolder cast throws.
        if (getItemViewType(position) == TYPE_FOOTER) {
            onBindFooterViewHolder((FooterHolder) holder);
        } else {
            onBindBodyViewHolder(holder, position);
        }
    }

    /**
     * Holders are recycled, so visibility is reset to VISIBLE before each state sets its own
     * views, and STATE_IDLE then hides the whole footer. mLoadState is 0, STATE_IDLE, until a
     * setter runs, so a new adapter shows no footer. LOADING and NO_MORE remove any retry listener
     * left over from an earlier error binding.
     */
    private void onBindFooterViewHolder(FooterHolder holder) {
        holder.itemView.setVisibility(View.VISIBLE);
        switch (mLoadState) {
            case STATE_IDLE:
                holder.itemView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                holder.itemView.setClickable(false);
                holder.itemView.setOnClickListener(null);
                holder.mIvLoadView.setVisibility(View.VISIBLE);
                // Each holder owns its own AnimationDrawable, so start and stop here affect only
                // this footer.
                holder.mLoadingAnim.start();
                holder.mIvBottom.setVisibility(View.GONE);
                holder.mTvBottom.setText(R.string.sting_loading);
                holder.mTvBottom.setTextColor(Color.parseColor("#999999"));
                break;
            case STATE_NO_MORE:
                holder.itemView.setClickable(false);
                holder.itemView.setOnClickListener(null);
                holder.mIvLoadView.setVisibility(View.GONE);
                holder.mLoadingAnim.stop();
                holder.mIvBottom.setVisibility(View.GONE);
                holder.mTvBottom.setText(R.string.look_forward_to_more_topics);
                holder.mTvBottom.setTextColor(Color.parseColor("#aaaaaa"));
                break;
            case STATE_ERROR:
                holder.mIvLoadView.setVisibility(View.GONE);
                holder.mLoadingAnim.stop();
                holder.mIvBottom.setVisibility(View.VISIBLE);
                holder.mTvBottom.setText(R.string.load_refresh_tip);
                holder.mTvBottom.setTextColor(Color.parseColor("#4dd865"));
                holder.itemView.setClickable(true);
                // Only in the error state does tapping the footer retry, by calling loadingMore,
                // which switches the footer back to loading.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingMore();
                    }
                });
                break;
        }
    }

    protected abstract void onBindBodyViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer, so getItemCount must count one more than the body rows;
        // with a count of 0, no position matches.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_BODY;
    }


    public void loadingMore() {
        // The state is set and the footer row refreshed first, so the spinner shows during the 500
        // ms wait before the listener is asked for data.
        mLoadState = STATE_LOADING;
        notifyItemChanged(getItemCount() - 1);
        // Runs on the UI thread after 500 ms. The listener is read when the delay ends, so a
        // listener set or cleared during the wait is the one used.
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.loadMoreData();
                }
            }
        }, 500);
    }

    /**
     * 设置加载出错
     */
    public void setErrorState() {
        LogUtil.d(TAG, "set error state!");
        mLoadState = STATE_ERROR;
        // Refreshes only the last row, so the footer rebinds with the retry prompt while body rows
        // stay as they are.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 设置没有更多了
     */
    public void setNoMoreState() {
        LogUtil.d(TAG, "set no more state!");
        mLoadState = STATE_NO_MORE;
        // The footer then shows the end text with no click handler, and allowLoadMore returns
        // false until mLoadState changes again.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    /**
     * 是否允许加载更多
     *
     * @return true：允许，false：不允许
     */
    public boolean allowLoadMore() {
        // True only in STATE_IDLE and STATE_ERROR, so a new request is refused while one is
        // loading and after the end has been reached.
        return mLoadState != STATE_NO_MORE && mLoadState != STATE_LOADING;
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        TextView mTvBottom;
        ImageView mIvBottom;
        ImageView mIvLoadView;
        private AnimationDrawable mLoadingAnim;

        FooterHolder(View view) {
            super(view);
            mTvBottom = view.findViewById(R.id.tv_bottom_title);
            mIvBottom = view.findViewById(R.id.iv_bottom_icon);
            mIvLoadView = view.findViewById(R.id.iv_load_anim);
            // Each footer holder builds its own loading animation and sets it as the background of
            // the load image; the bind step starts and stops it.
            LoadingAnim loadingAnim = new LoadingAnim(mContext);
            mLoadingAnim = loadingAnim.createAnim(R.color.color_ffffff, 0.6f, 100);
            mIvLoadView.setBackground(mLoadingAnim);

        }
    }

    /**
     * loadMoreData is called on the UI thread by loadingMore once its delay has passed.
     */
    public interface LoadMoreListener{
        /**
         * 加载更多数据
         */
        void loadMoreData();
    }
}
