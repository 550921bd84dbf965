/*
 * Shows a list of notice entries in a RecyclerView, each row with the user name and a formatted
 * creation time, plus an optional footer view as the last row. Rows are only appended, through
 * addNoticeDataList, which announces the inserted range. getItemViewType picks the layout: the
 * empty layout whenever the list has no entries, the shared footer view at the last position, and
 * a content row otherwise. onCreateViewHolder and onBindViewHolder follow that choice. With no
 * entries the count is just the footer slot, so that single row is drawn with the empty layout
 * instead.
 */
package com.brirevan.business.content.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.common.bean.dao.DbNoticeData;
import com.brirevan.common.util.TimeUtils;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.vlog.business.content.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description：点赞Adapter
 */

public class BiuListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "BIuListAdapter";
    private static final int ITEM_TYPE_FOOTER = 1;
    private static final int ITEM_TYPE_CONTENT = 2;
    private static final int ITEM_TYPE_EMPTY = 3;

    private Context mContext;
    private View mFooterView;
    private List<DbNoticeData> noticeDataList;



    /**
     * Setting the footer changes getItemCount and the type of the last row, but nothing is
     * announced from here.
     */
    public void setmFooterView(View mFooterView) {
        this.mFooterView = mFooterView;
    }

    public BiuListAdapter(Context context) {
        this.mContext = context;
        noticeDataList = new ArrayList<>();
    }

    /**
     * Appends to the end of the list, before the footer, and announces the new rows there.
     */
    public void addNoticeDataList(List<DbNoticeData> noticeDataList) {
        this.noticeDataList.addAll(noticeDataList);
        // The start is the old size: with 5 entries and 3 added, the size becomes 8 and rows 5 to
        // 7 are announced, which leaves the footer at row 8.
        this.notifyItemRangeInserted(this.noticeDataList.size() - noticeDataList.size(), noticeDataList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE_EMPTY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.footer_recycle_biu_empty, parent, false);
            return new EmptyHolder(view);
        }
        if (viewType == ITEM_TYPE_FOOTER) {
            // Each footer holder wraps the same mFooterView instance.
            return new FooterHolder(mFooterView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_biu, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows carry a prebuilt view and empty rows a static layout, so only content rows
        // are filled in.
        if(getItemViewType(position) == ITEM_TYPE_FOOTER){
            return;
        }
        if (holder instanceof ContentHolder) {
            setContentHolderData((ContentHolder) holder, position);
        }
    }

    private void setContentHolderData(ContentHolder holder, int position) {
        // Positions map straight to list indexes because there is no header; footer and empty rows
        // never reach this method because they use other holder types.
        DbNoticeData dbNoticeData = noticeDataList.get(position);
        if (dbNoticeData == null) {
            return;
        }
        holder.tvName.setText(dbNoticeData.getUserName());
        holder.tvCreateTime.setText(TimeUtils.getNewMsgTime(mContext,dbNoticeData.getCreateTime()));
    }

    @Override
    public int getItemViewType(int position) {
        if (CollectionUtil.isEmpty(noticeDataList)) {
            return ITEM_TYPE_EMPTY;
        }
        if (mFooterView != null && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        }
        return ITEM_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return noticeDataList.size() + getFootViewCount();
    }
    public int getFootViewCount() {
        return mFooterView == null ? 0 : 1;
    }
    static class ContentHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvCreateTime;

        public ContentHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_biu_name);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_biu_time);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
