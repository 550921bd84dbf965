/*
 * Feeds a RecyclerView with one header row followed by one row per FunctionBean, each showing an
 * icon and a name and passing the bean's function type to a FunctionClickListener when clicked.
 * Adapter positions are shifted by one for the header, so the data index is always the position
 * minus one. Two per-item flag lists drive the enter and exit animations: showInAnimator and
 * showOutAnimator set every flag and rebind all rows, and each bound row hands both lists to its
 * DialogRootLayout. A red-dot flag, read from SharedTool at construction and changed through
 * setShowRedDot, controls the dot on items of type 4.
 */
package com.brirevan.business.content.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.business.content.module.bean.FunctionBean;
import com.brirevan.business.content.widget.DialogRootLayout;
import com.brirevan.common.util.SharedTool;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.weiget.DialogUnreadView;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.business.content.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionDialogAdapter extends RecyclerView.Adapter {

    private static final String TAG = "FunctionDialogAdapter";

    private Context mContext;

    private List<FunctionBean> list;

    /**
     * View type returned only for position 0; every other position falls back to the base
     * adapter's default type, which onCreateViewHolder treats as a function row.
     */
    private int TYPE_HEADER = 11;

    /**
     * Both lists are filled with false up to the item list's size at construction and are indexed
     * by data position, so the item list must keep that size for the animator setters to stay in
     * range.
     */
    private List<Boolean> isOutAnimation;
    private List<Boolean> isInAnimation;
    public FunctionClickListener functionClickListener;

    /**
     * Whether items of type 4 show the unread dot; it starts from the stored notice setting.
     */
    private boolean isShowRedDot;

    public FunctionDialogAdapter(Context context, List<FunctionBean> list) {
        this.mContext = context;
        this.list = list;
        isOutAnimation = new ArrayList<>();
        isInAnimation = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            isOutAnimation.add(false);
        }
        for (int i = 0; i < list.size(); i++) {
            isInAnimation.add(false);
        }
        isShowRedDot = SharedTool.isShowNoticeRedDot(mContext);
        LogUtil.d(TAG,"FunctionDialogAdapter: isShowRedDot = " + isShowRedDot);
    }

    /**
     * Marks every item for the exit animation and rebinds all rows, so each visible
     * DialogRootLayout receives the updated flags on its next bind.
     */
    public void showOutAnimator() {
        for (int i = 0; i < list.size(); i++) {
            isOutAnimation.set(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as showOutAnimator but for the enter flags; neither method clears flags, so once set
     * they stay true.
     */
    public void showInAnimator() {
        for (int i = 0; i < list.size(); i++) {
            isInAnimation.set(i, true);
        }
        notifyDataSetChanged();
    }

    public boolean isShowRedDot() {
        return isShowRedDot;
    }

    /**
     * Rebinds the whole list because the flag is read only inside onBindNoticeViewHolder, which
     * runs only during binding.
     */
    public void setShowRedDot(boolean showRedDot) {
        LogUtil.d(TAG, "setShowRedDot() called with: isShowRedDot = [" + showRedDot + "]");
        isShowRedDot = showRedDot;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only position 0 gets TYPE_HEADER, so the list has exactly one header holder; every other
        // row inflates the function item layout.
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_header, viewGroup, false);
            return new HeaderHolder(headerView);
        }
        return new FunctionHolder(LayoutInflater.from(mContext).inflate(R.layout.dialog_home_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows are skipped here because the header layout has no data to bind.
        if (holder instanceof FunctionHolder) {
            // position 0 is the header
            int dataPosition = position - 1;
            FunctionHolder functionHolder = (FunctionHolder) holder;
            // Example: adapter position 3 reads list index 2.
            FunctionBean functionBean = list.get(dataPosition);
            ((DialogRootLayout) functionHolder.itemView).playAnimation(dataPosition, isInAnimation, isOutAnimation);
            functionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that isFastDoubleClick2 reports as too quick are dropped before they
                    // reach the listener.
                    if (SystemUtil.isFastDoubleClick2()) {
                        LogUtil.w(TAG, "onClick: click fast");
                        return;
                    }
                    // The listener is read at click time, so one set after binding still receives
                    // clicks; with none set, clicks do nothing.
                    if (functionClickListener != null) {
                        functionClickListener.clickFunction(functionBean.getFunType());
                    }
                }
            });
            functionHolder.ivFunctionIcon.setImageResource(functionBean.getFunIcon());
            functionHolder.tvFunctionName.setText(functionBean.getFunName());
            // Only type 4 reads isShowRedDot; every other type hides the dot explicitly, because
            // holders are recycled and may still carry a visible dot from a type-4 row.
            if (functionBean.getFunType() == 4) {
                onBindNoticeViewHolder(functionHolder, position);
            }else {
                functionHolder.uvRedDot.setVisibility(View.GONE);
                functionHolder.uvRedDot.hideView();
            }
        }
    }

    private void onBindNoticeViewHolder(FunctionHolder functionHolder, int position) {
        if (isShowRedDot) {
            functionHolder.uvRedDot.setVisibility(View.VISIBLE);
            functionHolder.uvRedDot.showPoint();
        }else {
            functionHolder.uvRedDot.setVisibility(View.GONE);
            functionHolder.uvRedDot.hideView();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: five beans give six rows, and a null list gives the header
        // alone.
        return list != null ? list.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class FunctionHolder extends RecyclerView.ViewHolder {

        private final ImageView ivFunctionIcon;

        private final TextView tvFunctionName;

        private final DialogUnreadView uvRedDot;

        public FunctionHolder(View itemView) {
            super(itemView);
            ivFunctionIcon = itemView.findViewById(R.id.iv_function_icon);
            tvFunctionName = itemView.findViewById(R.id.tv_function_name);
            uvRedDot = itemView.findViewById(R.id.uv_red_dot);
        }
    }

    public void setFunctionClickListener(FunctionClickListener functionClickListener) {
        this.functionClickListener = functionClickListener;
    }

    public interface FunctionClickListener {

        /**
         * 点击对应功能
         *
         * @param type 功能类型
         */
        void clickFunction(int type);
    }
}
