/*
 * Shows a list of quick-function rows, each with an icon, a title and a seek bar, and passes row
 * clicks to a single QuickClickListener. The caller fills the list and sets the production record;
 * binding then compares that record's vloger id with the account captured at construction. The
 * record decides whether each row is dimmed and which click handler it gets. Rows of quick type 2
 * and 3 also write a handle type into the shared account object, so its value after binding comes
 * from whichever such row was bound last.
 */
package com.brirevan.business.content.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.business.content.module.bean.ItemQuickData;
import com.brirevan.business.content.widget.SettingSeekBar;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.bigdata.VLogCommonBigDataSender;
import com.brirevan.common.listener.OnReportClickListener;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.business.content.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * All rows share one layout choice, made from the first item's switch state rather than each row's
 * own.
 */
public class QuickFuncAdapter extends RecyclerView.Adapter<QuickFuncAdapter.ItemHolder> {

    private static final String TAG = "QuickFuncAdapter";
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_NORMAL_HALF = 2;

    /**
     * The context is used for inflating rows, for the click listeners and for toasts.
     */
    private Context mContext;
    private List<ItemQuickData> itemQuickData;
    private DbProductionData dbProductionData;
    /**
     * The account is read once in the constructor, so later account changes are not seen by rows
     * bound afterwards.
     */
    private final DbAccountInfo accountInfo;
    private QuickClickListener quickClickListener;

    public QuickFuncAdapter(Context context) {
        this.mContext = context;
        this.itemQuickData = new ArrayList<>();
        accountInfo = AccountInfoServiceImpl.getInstance(context).getAccountInfo();
    }

    /**
     * Returns the live list, so a caller's changes to it alter what the adapter shows.
     */
    public List<ItemQuickData> getItemQuickData() {
        return this.itemQuickData;
    }

    /**
     * Must be set before any row of quick type 3 or 11 is bound, since their handlers read the
     * vloger id from this record.
     */
    public void setDbProductionData(DbProductionData dbProductionData) {
        this.dbProductionData = dbProductionData;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must trigger the
     * refresh.
     */
    public void setItemQuickData(List<ItemQuickData> itemQuickData) {
        this.itemQuickData = itemQuickData;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_NORMAL_HALF == viewType) {
            return new ItemHolder(LayoutInflater.from(mContext).
                    inflate(R.layout.item_quick_half, parent, false));
        }
        return new ItemHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_quick, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Only index 0 is consulted: if the first item is switched off, every row, including
        // switched-on ones, inflates item_quick_half.
        if (!itemQuickData.get(0).isSwitchOn()) {
            return TYPE_NORMAL_HALF;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ItemQuickData itemData = itemQuickData.get(position);
        holder.ivDownload.setImageResource(itemData.getQuickIcon());
        holder.tvTitle.setText(itemData.getQuickName());
        if (itemData.isSwitchOn()) {
            holder.seekBar.setProgressDrawable(ResourceUtil.getDrawable(R.drawable.setting_progressbar_download));
            holder.seekBar.setThumb(ResourceUtil.getDrawable(R.drawable.setting_download_seekbar_thumb));
        } else {
            holder.seekBar.setProgressDrawable(ResourceUtil.getDrawable(R.drawable.setting_progressbar_download_report_switch_false));
            holder.seekBar.setThumb(ResourceUtil.getDrawable(R.drawable.setting_download_seekbar_thumb));
        }
        // Holders are recycled, so alpha is reset to full on every bind; otherwise a row dimmed by
        // an earlier bind would stay dimmed.
        setFuncCanClickable(holder);
        // Any quick type other than 2, 3 or 11 gets no click listener in this pass, so a recycled
        // holder can keep the listener from its previous row.
        if (2 == itemData.getQuickType()) {
            dealShareFunc(holder, itemData);
        } else if (3 == itemData.getQuickType()) {
            dealReportFunc(holder, itemData);
        } else if (11 == itemData.getQuickType()) {
            dealDownloadFunc(holder, itemData);
        }
    }

    private void setFuncCanClickable(ItemHolder holder) {
        holder.seekBar.setAlpha(1);
        holder.ivDownload.setAlpha(1f);
        holder.tvTitle.setAlpha(1);
    }

    private void setFuncCanNotClickable(ItemHolder holder) {
        holder.seekBar.setAlpha((float) 0.5);
        holder.ivDownload.setAlpha((float) 0.5);
        holder.tvTitle.setAlpha((float) 0.5);
    }

    private void dealDownloadFunc(ItemHolder holder, ItemQuickData itemQuickData) {
        // The row is only dimmed when the ids differ; the click listener below is still attached,
        // so the callback fires either way.
        if (!Objects.equals(accountInfo.getVlogerId(), dbProductionData.getVlogerId())) {
            setFuncCanNotClickable(holder);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCallback(holder, itemQuickData);
            }
        });
    }

    private void dealShareFunc(ItemHolder holder, ItemQuickData itemQuickData) {
        // The handle type and view tag are both set to 2 before the view and account are handed to
        // OnReportClickListener, which calls back through clickReportFunction.
        accountInfo.setHandleType(2);
        holder.itemView.setTag(2);
        holder.itemView.setOnClickListener(new OnReportClickListener(accountInfo, holder.itemView, mContext,
                new OnReportClickListener.OnReportClickedListener() {
                    @Override
                    public void clickReportFunction() {
                        LogUtil.d(TAG, "clickReportFunction: " + quickClickListener);
                        clickCallback(holder, itemQuickData);
                    }
                }));

    }

    private void dealReportFunc(ItemHolder holder, ItemQuickData itemQuickData) {
        accountInfo.setHandleType(3);
        int typeOffical = 0;
        // Vloger type 3 marks the production as official. For example, a production with vloger
        // type 3 owned by someone else gets the dimmed branch with the report_official text.
        if (null != dbProductionData && dbProductionData.getVlogerType() == 3) {
            typeOffical = 1;
        }
        final boolean isSelf = Objects.equals(accountInfo.getVlogerId(), dbProductionData.getVlogerId());
        // Only a production that is neither the user's own nor official gets the report listener.
        if (!isSelf && typeOffical == 0) {
            holder.itemView.setTag(3);
            holder.itemView.setOnClickListener(new OnReportClickListener(accountInfo, holder.itemView, mContext,
                    new OnReportClickListener.OnReportClickedListener() {
                        @Override
                        public void clickReportFunction() {
                            LogUtil.d(TAG, "clickReportFunction: " + quickClickListener);
                            clickCallback(holder, itemQuickData);
                        }
                    }));
        } else {
            // Own or official works cannot be reported; only a hint is shown
            String toastText = "";
            // Ownership is checked first, so a user's own official production shows report_self
            // rather than report_official.
            if (isSelf) {
                toastText = ResourceUtil.getString(R.string.report_self);
            } else {
                if (typeOffical != 0) {
                    toastText = ResourceUtil.getString(R.string.report_official);
                }
            }
            final String finalToastText = toastText;
            setFuncCanNotClickable(holder);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is logged to big data even though no report flow starts; the toast
                    // shows only when a text was chosen.
                    VLogCommonBigDataSender.clickReportBtnEvent(mContext);
                    if (!TextUtils.isEmpty(finalToastText)) {
                        VLogToastUtil.showShortCover(mContext, finalToastText);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no listener has been set, so clicks made before setQuickClickListener are
     * dropped.
     */
    private void clickCallback(ItemHolder holder, ItemQuickData itemQuickData) {
        if (quickClickListener != null) {
            quickClickListener.clickQuickFunction(holder.seekBar, holder.itemView, itemQuickData);
        }
    }

    @Override
    public int getItemCount() {
        return itemQuickData.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rlDownload;
        private final SettingSeekBar seekBar;
        private final ImageView ivDownload;
        private final TextView tvTitle;

        /**
         * The views are looked up once per holder, and touch on the seek bar is turned off here
         * rather than on each bind.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            rlDownload = itemView.findViewById(R.id.rl_download);
            seekBar = itemView.findViewById(R.id.upb_download_bg);
            seekBar.setCanTouchProgress(false);
            ivDownload = itemView.findViewById(R.id.iv_download);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public void setQuickClickListener(QuickClickListener quickClickListener) {
        this.quickClickListener = quickClickListener;
    }

    public interface QuickClickListener {
        /**
         * Receives the row's seek bar and root view along with its data, so the receiver can
         * update that row directly.
         */
        void clickQuickFunction(SettingSeekBar seekBar, View item, ItemQuickData itemQuickData);
    }
}
