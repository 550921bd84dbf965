/*
 * Shows a notice list in a RecyclerView with four row kinds: plain notices, report notices, an
 * optional footer view at the end, and an empty layout when there are no notices. getItemViewType
 * picks the kind and treats entries whose own type is 2 as report rows. onCreateViewHolder and
 * onBindViewHolder then route each kind to its holder and fill-in method. Plain rows show a
 * formatted sentence built around the user name, styled by setTextNameShow, and the creation time;
 * report rows show a fixed title and the time. Tapping a report row opens a result page or a
 * dialog, depending on the notice content's type.
 */
package com.brirevan.business.content.module.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.business.content.serve.ContentJumpServe;
import com.brirevan.common.bean.NoticeReportContent;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbNoticeData;
import com.brirevan.common.reported.NoQualificationStrategy;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.TimeUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.business.content.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description：通知Adapter
 */

public class NoticeAdapter extends RecyclerView.Adapter {

    private static final String TAG = "NoticeAdapter";
    private static final int ITEM_TYPE_FOOTER = 1;
    private static final int ITEM_TYPE_CONTENT = 2;
    private static final int ITEM_TYPE_EMPTY = 3;
    private static final int ITEM_TYPE_REPORT_CONTENT = 4;

    private Context mContext;
    private View mFooterView;
    private List<DbNoticeData> noticeDataList;

    /**
     * This changes getItemCount and the last row's type without announcing anything.
     */
    public void setmFooterView(View mFooterView) {
        this.mFooterView = mFooterView;
    }

    public NoticeAdapter(Context context) {
        this.mContext = context;
        noticeDataList = new ArrayList<>();
    }

    public void addNoticeDataList(List<DbNoticeData> noticeDataList) {
        this.noticeDataList.addAll(noticeDataList);
        // Appends to the end of the list, before the footer, and announces the new rows there.
        this.notifyItemRangeInserted(this.noticeDataList.size() - noticeDataList.size(), noticeDataList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE_EMPTY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.footer_recycle_production_empty, parent, false);
            return new EmptyHolder(view);
        }
        if (viewType == ITEM_TYPE_FOOTER) {
            return new FooterHolder(mFooterView);
        }
        if (viewType == ITEM_TYPE_REPORT_CONTENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_notice_report, parent, false);
            return new ReportContentHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_notice, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only footer rows are skipped here; empty rows fall through but match neither holder
        // type, so nothing is bound for them.
        if(getItemViewType(position) == ITEM_TYPE_FOOTER){
            return;
        }
        if (holder instanceof ContentHolder) {
            setContentHolderData((ContentHolder) holder, position);
        }else if(holder instanceof ReportContentHolder){
            setReportHolderData((ReportContentHolder)holder, position);
        }
    }

    /**
     * Inner rather than static, so the click handler can use mContext and the adapter's list.
     */
    class ReportContentHolder extends RecyclerView.ViewHolder {
        private final TextView tvReportedContent;
        private final TextView tvNoticeTime;

        public ReportContentHolder(View itemView) {
            super(itemView);
            tvReportedContent = (TextView) itemView.findViewById(R.id.tv_notice_report_content);
            tvNoticeTime = (TextView) itemView.findViewById(R.id.tv_notice_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealClick();
                }
            });
        }

        private void dealClick() {
            // The position is read at click time rather than stored at bind time, so it follows
            // later inserts. A value of -1 means the holder is no longer tied to a row, and the
            // tap is ignored.
            int position = getAdapterPosition();
            if (position == -1) {
                return;
            }
            DbNoticeData dbNoticeData = getCurrentData(position);
            if (dbNoticeData == null) {
                LogUtil.d(TAG, "dealClick() returned: " + "dbNoticeData == null");
                return;
            }
            NoticeReportContent content = dbNoticeData.getContent();
            // types 1-3 open the report result page, type 4 shows the no-qualification dialog
            if (1 == content.getType() || 2 == content.getType()
                    || 3 == content.getType()) {
                Bundle bundle = new Bundle();
                // The whole notice is passed as JSON under notice_report_message, together with
                // its vlog id.
                bundle.putString("notice_report_message", JSONUtil.toJSON(dbNoticeData));
                bundle.putInt("notice_report_vlog_id", dbNoticeData.getVlogId());
                ContentJumpServe.startReportResultActivity(mContext, bundle);
            } else if (4 == content.getType()) {
                DbAccountInfo dbAccountInfo = AccountInfoServiceImpl.getInstance(mContext).getAccountInfo();
                // The account info gets handle type 7 before it is handed to the dialog strategy;
                // content types other than 1 to 4 do nothing on tap.
                dbAccountInfo.setHandleType(7);
                NoQualificationStrategy.getInstance(mContext).showDialog(dbAccountInfo, mContext);
            }
        }
    }

    private void setReportHolderData(ReportContentHolder reportContentHolder, int position) {
        // Only the creation time comes from the entry; the text is the same string resource for
        // every report row.
        DbNoticeData dbNoticeData = noticeDataList.get(position);
        String  string = ResourceUtil.getString(R.string.string_rule_video_title);
        reportContentHolder.tvReportedContent.setText(string);
        reportContentHolder.tvNoticeTime.setText(TimeUtils.getNewMsgTime(mContext,dbNoticeData.getCreateTime()));
    }

    private void setContentHolderData(ContentHolder holder, int position) {
        DbNoticeData dbNoticeData = noticeDataList.get(position);
        if (dbNoticeData == null || mContext == null) {
            return;
        }
        // The time is set before the name check, so a row with an empty name still shows its time
        // but keeps whatever name text it had before.
        holder.tvCreateTime.setText(TimeUtils.getNewMsgTime(mContext, dbNoticeData.getCreateTime()));
        String name = dbNoticeData.getUserName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Type 0 and type 1 entries use different format strings with the name as the argument.
        // For any other type the name text is left as it was, yet it is still restyled below.
        if (dbNoticeData.getType() == 0) {
            holder.tvName.setText(mContext.getString(R.string.string_like_end_string_format, name));
        } else if (dbNoticeData.getType() == 1) {
            holder.tvName.setText(mContext.getString(R.string.string_biu_end_string_format, name));
        }

        // This must run after the text is set, since the spans are laid over the text currently in
        // the view.
        setTextNameShow(name.length(), holder.tvName);
    }

    public void setTextNameShow(int length, TextView tvDay) {

        // The offsets assume the name comes first and is followed by at least one more character,
        // with at least four trailing characters after that. setSpan throws if the text is shorter
        // than length + 4.
        int allLength = tvDay.getText().length();

        SpannableStringBuilder style = new SpannableStringBuilder(tvDay.getText().toString());
        int white = ContextCompat.getColor(mContext, R.color.color_ffbb16);
        int gray = ContextCompat.getColor(mContext, R.color.color_888888);

        ForegroundColorSpan spanWhite = new ForegroundColorSpan(white);
        ForegroundColorSpan spanGray = new ForegroundColorSpan(gray);

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

        // Example: a 3-character name in 20 characters of text gives color_ffbb16 over 4 to 16,
        // color_888888 over 16 to 19 and bold over 0 to 2, each range inclusive.
        style.setSpan(spanWhite, length + 1, (allLength - 3), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(spanGray, (allLength - 4), allLength, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(styleSpan, 0, length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvDay.setText(style);
    }

    @Override
    public int getItemViewType(int position) {
        if (CollectionUtil.isEmpty(noticeDataList)) {
            return ITEM_TYPE_EMPTY;
        }
        if (mFooterView != null && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        }
        // The footer check runs first, so the footer position, which equals the list size, is
        // never used as a list index.
        if (getCurrentData(position).getType() == 2) {
            return ITEM_TYPE_REPORT_CONTENT;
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
            tvName = (TextView) itemView.findViewById(R.id.tv_notice_name);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_notice_time);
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

    private DbNoticeData getCurrentData(int position) {
        return noticeDataList.get(position);
    }
}
