/*
 * Lists the countdown choices for shooting: the first row is a title and the other rows are
 * options, of which at most one is marked selected. The initial mark comes from the seconds stored
 * by SharedTool. Tapping an option moves the mark, saves its value back through SharedTool and
 * redraws every row.
 */
package com.brirevan.production.module.initial.adatper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.common.util.SharedTool;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中倒计时的adapter
 */
public class SelectCountDownAdapter extends RecyclerView.Adapter<SelectCountDownAdapter.CountHolder>{
    /**
     * One entry per SUPPORT_COUNT value, in the same order, which is also the row order.
     */
    private final List<CountBean> countBeans;
    // 负数为标题项，0为不倒计时，其余为倒计时秒数
    private final static int[] SUPPORT_COUNT = new int[]{-1, 3, 5, 0};

    private final Context mContext;
    public SelectCountDownAdapter(Context context) {
        mContext = context;
        countBeans = new ArrayList<>();
        // Only the option equal to the stored value is marked; if the stored value matches none of
        // them, no option is marked until one is tapped.
        int selectNum = SharedTool.getCountdownSeconds(context);
        for (int count:SUPPORT_COUNT){
            CountBean countBean = new CountBean();
            countBean.setCount(count);
            countBean.setSelect(count == selectNum);
            countBeans.add(countBean);
        }
    }


    @Override
    public CountHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CountHolder(LayoutInflater.from(mContext).inflate(R.layout.item_seletct_count,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(CountHolder countHolder, int position) {
        int count = countBeans.get(position).getCount();
        // A negative count marks the title row, which hides the option layout and shows the
        // heading text.
        if(count < 0) {
            countHolder.selectLayout.setVisibility(View.GONE);
            countHolder.tvHeadTitle.setVisibility(View.VISIBLE);
        }else {
            countHolder.selectLayout.setVisibility(View.VISIBLE);
            countHolder.tvHeadTitle.setVisibility(View.GONE);
            if (count == 0) {
                countHolder.tvCountText.setText(mContext.getResources().getString(R.string.not_shoot_countdown));
            } else {
                // The number of seconds is filled into the string resource, so 3 gives that
                // resource's text for 3 seconds.
                countHolder.tvCountText.setText(mContext.getResources().getString(R.string.seconds_shoot_countdown, count));
            }
            countHolder.ivSelectState.setImageResource(countBeans.get(position).isSelect()?R.drawable.single_select:R.drawable.single_not_select);
            // The position is read at click time with getAdapterPosition(), so a row that moved
            // since binding still selects the right entry.
            countHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealSelect(countHolder.getAdapterPosition());
                }
            });
        }
    }

    private void dealSelect(int position){
        // Rejects NO_POSITION, out-of-range indexes and the title row. This matters because a
        // holder recycled into the title row keeps the click listener from an earlier option bind.
        if(position < 0 || position >= countBeans.size()||countBeans.get(position).getCount()<0) {
            return;
        }
        // Single choice: every other entry is cleared.
        for (int i = 0;i<countBeans.size();i++){
            countBeans.get(i).setSelect(i == position);
        }
        // The chosen seconds are saved, and the next adapter built will mark that option on
        // creation.
        SharedTool.saveCountdownSeconds(mContext,countBeans.get(position).getCount());
        // Every row is redrawn so the old option loses its mark and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return countBeans==null?0: countBeans.size();
    }

    public class CountHolder extends RecyclerView.ViewHolder{
        public TextView tvHeadTitle;
        public TextView tvCountText;
        public ImageView ivSelectState;
        public RelativeLayout selectLayout;

        public CountHolder(View itemView) {
            super(itemView);
            tvHeadTitle = itemView.findViewById(R.id.tvHeadTitle);
            tvCountText = itemView.findViewById(R.id.tvCountText);
            ivSelectState = itemView.findViewById(R.id.ivSelectState);
            selectLayout = itemView.findViewById(R.id.selectLayout);
        }
    }

    /**
     * Holds one row's seconds value, where a negative value means the title, together with its
     * selected flag.
     */
    public static class CountBean{
        private int count;
        private boolean select;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
