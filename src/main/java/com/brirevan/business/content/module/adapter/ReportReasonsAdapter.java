/*
 * Shows report reasons in a RecyclerView and forwards a tapped reason to the listener.
 * setDataString copies the caller's list into mReasons, and setmHeaderView turns the header on or
 * off; both redraw every row. Binding, clicks and the item count all shift positions by
 * getHeaderCount(), so the header and the reasons never overlap.
 */
package com.brirevan.business.content.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.business.content.module.bean.ReportReasonsBean;
import com.brirevan.common.listener.OnItemClickListener;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.business.content.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of report reasons on the report screen, with an optional header row at position 0. With a
 * header, adapter position p shows reason p - 1.
 */
public class ReportReasonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ReportReasonsAdapter";

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder; the two values
     * only need to differ.
     */
    private static final int TYPE_HEADER = 1;

    private static final int TYPE_REASON = 2;

    private final Context mContext;

    /**
     * The adapter's own list: adding to or removing from the list passed to setDataString later
     * does not change the rows.
     */
    private final List<ReportReasonsBean> mReasons = new ArrayList<>();

    private View mHeaderView;

    private OnItemClickListener<ReportReasonsBean> mOnItemClickListener;

    public ReportReasonsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Sets the row shown above the reasons; null removes it.
     */
    public void setmHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    /**
     * Replaces the reasons shown; null clears the list.
     */
    public void setDataString(List<ReportReasonsBean> reasons) {
        mReasons.clear();
        if (reasons != null) {
            mReasons.addAll(reasons);
        }
        LogUtil.d(TAG, "setDataString: " + mReasons.size() + " reasons");
        notifyDataSetChanged();
    }

    /**
     * The listener gets the clicked reason and its adapter position (header included).
     */
    public void setOnItemClickListener(OnItemClickListener<ReportReasonsBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Returns 1 or 0, and every position conversion subtracts it. With a header, position 3 maps
     * to index 2.
     */
    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while one is set; without a header, every position is a
        // reason.
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_REASON;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header view is one instance; it must not still sit in an old parent.
            ViewGroup oldParent = (ViewGroup) mHeaderView.getParent();
            if (oldParent != null) {
                oldParent.removeView(mHeaderView);
            }
            return new HeaderHolder(mHeaderView);
        }
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout params from the row XML apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_report_reason, parent, false);
        return new ReasonHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows have nothing to bind.
        if (!(holder instanceof ReasonHolder)) {
            return;
        }
        final ReasonHolder reasonHolder = (ReasonHolder) holder;
        // Example: with a header and reasons [A, B], position 2 binds B (index 1).
        ReportReasonsBean bean = mReasons.get(position - getHeaderCount());
        reasonHolder.tvReason.setText(bean.getReason());
        // Each bind sets a new listener, replacing the one from the row's earlier data.
        reasonHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too close together are dropped before any position lookup.
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.w(TAG, "onClick: click fast");
                    return;
                }
                // The position is read at click time rather than captured at bind time, because
                // items may have moved since the row was bound.
                int adapterPosition = reasonHolder.getAdapterPosition();
                int index = adapterPosition - getHeaderCount();
                // A row being removed or rebound has no valid position any more.
                if (adapterPosition == RecyclerView.NO_POSITION || index < 0 || index >= mReasons.size()) {
                    return;
                }
                ReportReasonsBean clicked = mReasons.get(index);
                LogUtil.i(TAG, "onClick: " + clicked);
                if (mOnItemClickListener != null) {
                    // Example: with a header, tapping the first reason passes position 1.
                    mOnItemClickListener.onItemClick(clicked, adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The header adds one row: three reasons with a header give 4.
        return mReasons.size() + getHeaderCount();
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {

        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class ReasonHolder extends RecyclerView.ViewHolder {

        private final TextView tvReason;

        ReasonHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only sets text.
            tvReason = itemView.findViewById(R.id.tv_report_reason);
        }
    }
}
