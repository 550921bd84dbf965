/*
 * Lists productions as cover images in a RecyclerView, with an optional header view at position 0,
 * an optional footer view at the end, and an empty layout once loading has finished with no items.
 * isLoadData starts true and addProList clears it, so until then an empty list shows the footer
 * rather than the empty layout. getItemCount and getItemViewType together decide these slots.
 * setContentHolderData maps adapter positions back to list indexes by subtracting the header. Taps
 * on a cover pass a time-out check and a mobile-data reminder before reaching the
 * ClickProductionListener, and a long press is reported only when the adapter type is 1.
 */
package com.brirevan.business.content.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.business.content.util.OnLongClickProductionUtil;
import com.brirevan.business.content.widget.TimeOutDialog;
import com.brirevan.common.bean.CloudFileResource;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.manager.VideoPlayDurationManager;
import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.LikeUtil;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.account.provider.VLogTrafficStateManager;
import com.brirevan.vlog.business.content.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description：Vlog列表Adapter
 */

public class ProductionListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ProductionListAdapter";

    /**
     * Stays true until addProList or setLoadData(false) runs; while it is true, an empty list
     * never gets the empty row type.
     */
    private boolean isLoadData = true;
    private static final int ITEM_TYPE_FOOTER = 1;
    private static final int ITEM_TYPE_CONTENT = 2;
    private static final int ITEM_TYPE_EMPTY = 3;
    private static final int ITEM_TYPE_HEADER = 10;

    private Context mContext;
    private View mFooterView;
    private View mHeaderView;
    private List<DbProductionData> mList;
    /**
     * Passed to every content holder at bind time and handed back to the listener; the value 1
     * turns on long-press handling.
     */
    private int  type;

    private ClickProductionListener productionListener;

    /**
     * The row count used when there are no items but a footer is set; getItemViewType decides what
     * the two slots show.
     */
    private static final int HEADER_AND_EMPTY = 2;

    /**
     * Only the flag changes; nothing is announced, so rows already shown keep their old type until
     * they are rebound.
     */
    public void setLoadData(boolean loadData) {
        isLoadData = loadData;
    }

    public boolean isLoadData() {
        return isLoadData;
    }

    public void setmFooterView(View mFooterView) {
        this.mFooterView = mFooterView;
    }

    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ProductionListAdapter(Context context, int type) {
        this.mContext = context;
        mList = new ArrayList<>();
        this.type = type;
    }

    public void addProList(List<DbProductionData> list) {
        int positionStart = getHeaderViewPosition() + mList.size();
        // This is read before the flag and the list change, since both alter what getItemViewType
        // returns for this row.
        int typeAfter = getItemViewType(positionStart);
        setLoadData(false);
        mList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
        // The row after the new ones is changed only when its type changes, as from the loading
        // row to the footer or the empty row. A footer already shown is left alone: its one view
        // can't be held by a second holder for a change animation.
        int rowAfter = positionStart + list.size();
        // Example with a header and a footer, an empty list, and loading still in progress:
        // positionStart is 1 and row 1 is the footer. Adding nothing then turns row 1 into the
        // empty row, so it is changed. Adding 3 items instead moves the footer to row 4, which
        // keeps the same type, so nothing more is announced.
        if (rowAfter < getItemCount() && getItemViewType(rowAfter) != typeAfter) {
            notifyItemChanged(rowAfter);
        }
        LogUtil.w(TAG, "addProList: " + mList.size());
    }

    public void setProductionListener(ClickProductionListener productionListener){
        this.productionListener = productionListener;
    }

    /**
     * Inner rather than static, so the click handlers can use the adapter's listener, context and
     * dialog method. The type, position and data fields are refreshed on each bind and read by
     * listeners set once here, so a tap acts on the last bound item.
     */
    class ContentHolder extends RecyclerView.ViewHolder {
        private final ImageView ivImage;
        private final ImageView ivImagePlaceholder;
        private final TextView tvBiuCount;
        private int type;
        private int position;
        private DbProductionData dbProductionData;

        public void setType(int type) {
            this.type = type;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setDbProductionData(DbProductionData dbProductionData) {
            this.dbProductionData = dbProductionData;
        }

        public ContentHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_production_image);
            ivImagePlaceholder = (ImageView) itemView.findViewById(R.id.iv_production_image_placeholder);
            tvBiuCount = (TextView) itemView.findViewById(R.id.tv_production_praise_count);

            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productionListener == null) {
                        return;
                    }
                    boolean overTime = VideoPlayDurationManager.getInstance().isOverTime();
                    // Only another user's production is blocked once the play time is over; the
                    // viewer's own productions still open.
                    if (!dbProductionData.getVlogerId().equals(AccountInfoServiceImpl.getInstance(mContext).getAccountWatchId())
                            && overTime) {
                        TimeOutDialog timeOutDialog = new TimeOutDialog(mContext);
                        timeOutDialog.show();
                        return;
                    }
                    // This is checked after the time-out, so a timed-out tap never shows the data
                    // reminder; when the reminder is confirmed, it continues the same click.
                    if (!VLogTrafficStateManager.getInstance().getHasRemindTrafficPlay() && NetworkUtils.isMobileConnected(mContext)) {
                        showTrafficRemindDialog(position,dbProductionData);
                        return;
                    }
                    productionListener.onClickProduction(type, position, dbProductionData);
                }
            });

            ivImagePlaceholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productionListener == null) {
                        return;
                    }
                    // The placeholder is visible only for items with status 3, so only those items
                    // trigger this.
                    productionListener.onClickInvalidProduction();
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.footer_recycle_production_empty, parent, false);
            // The empty layout needs no binding, so a plain anonymous holder is enough.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        if (viewType == ITEM_TYPE_FOOTER) {
            // Each footer holder wraps the same mFooterView instance.
            return new FooterHolder(mFooterView);
        }
        if (viewType == ITEM_TYPE_HEADER) {
            if (mHeaderView != null) {
                return new RecyclerView.ViewHolder(mHeaderView){
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
            }
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_production, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEM_TYPE_FOOTER) {
            return;
        }
        // The size check stops content rows created for an empty list from being bound. This
        // happens with a footer, no header and loading in progress, where row 0 is typed as
        // content.
        if (holder instanceof ContentHolder && mList.size() > 0) {
            setContentHolderData((ContentHolder) holder, position);
        }

    }

    private void setContentHolderData(ContentHolder holder, final int position) {

        //根据参数化,减去头底部布局,给Adapter适配返回正确的值
        final int trueItemPosition = position - getHeaderViewPosition();
        // Example: with a header, adapter position 3 is list index 2.
        final DbProductionData dbProductionData = mList.get(trueItemPosition);

        holder.setType(type);
        // The holder gets the list index rather than the adapter position, so the listener
        // receives indexes into getList().
        holder.setPosition(trueItemPosition);
        holder.setDbProductionData(dbProductionData);

        holder.tvBiuCount.setText(LikeUtil.convertToShowCount(dbProductionData.getLikeNum()));


        CloudFileResource production = dbProductionData.getCoverThum();
        if (production != null) {
            ImageGlideUtil.loadImageForDefaultIcon(mContext, R.drawable.ic_video_placeholder, production.getDownloadUrl(),holder.ivImage);
        }

        // Both branches set the visibility because holders are reused across items.
        if (3 == dbProductionData.getStatus()) {
            holder.ivImagePlaceholder.setVisibility(View.VISIBLE);
            holder.ivImagePlaceholder.setImageResource(R.drawable.ic_quick_report_myself);
        }else {
            holder.ivImagePlaceholder.setVisibility(View.GONE);
        }

        //type为1时，设置长按监听
        if (1 == type) {
            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    OnLongClickProductionUtil.OnLongClickListener onLongClickListener
                            = OnLongClickProductionUtil.getInstance().getOnLongClickListener();
                    if(onLongClickListener !=null){
                        // Returning true consumes the long press, so the view's click listener
                        // does not fire after it. The listener is looked up on each press, so one
                        // registered later is still used.
                        onLongClickListener.longClick(dbProductionData.getVlogId());
                    }
                    return true;
                }
            };
            holder.ivImage.setOnLongClickListener(onLongClickListener);
            holder.ivImagePlaceholder.setOnLongClickListener(onLongClickListener);
        }
    }


    public int getHeaderViewPosition(){
        //如果HeaderView为空，则HeaderView占据0个位置
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // When there is no footer, a header is counted only with items, and an empty list has no
        // rows.
        if (mFooterView == null) {
            return mList.isEmpty() ? 0 : mList.size() + getHeaderViewPosition();
        }
        int itemCount = mList.size();
        //如果有底部布局,返回值 + 1
        if (mFooterView != null && itemCount > 0) {
            itemCount += 1;
        }
        //如果有头部布局,返回值 + 1
        if (mHeaderView != null && itemCount > 0) {
            itemCount += 1;
        }
        //如果是空布局,返回值 + 2
        if (!(itemCount > 0)) {
            itemCount += HEADER_AND_EMPTY;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return ITEM_TYPE_HEADER;
        }

        // Example with a header, a footer and no items (count 2): row 0 is the header, and row 1
        // is the footer while loading and the empty layout afterwards.
        if (CollectionUtil.isEmpty(mList)  && !isLoadData) {
            return ITEM_TYPE_EMPTY;
        }

        if (mFooterView != null && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        }

        return ITEM_TYPE_CONTENT;
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns the backing list itself, so changes made through it are not announced to the view.
     */
    public List getList() {
        return mList;
    }

    /**
     * isLoadData is left as it is, so once a load has finished, a cleared list with a footer set
     * shows the empty layout.
     */
    public void cleatList(){
        mList.clear();
        notifyDataSetChanged();
    }

    public void deleteProduction(long vlogId) {
        DbProductionData dbProductionData = null;
        int position = -1;
        // Only the first item with a matching vlog id is removed; an unknown id changes nothing.
        for (int i = 0; i < mList.size(); i++) {
            DbProductionData item = mList.get(i);
            if (item.getVlogId() == vlogId) {
                dbProductionData = item;
                position = i;
                break;
            }
        }

        if (dbProductionData == null) {
            return;
        }
        mList.remove(dbProductionData);
        // Everything is refreshed rather than one row being removed; the index that was found is
        // only logged.
        notifyDataSetChanged();
        LogUtil.d(TAG, "deleteProduction: " + position + dbProductionData);
    }

    /**
     * position and dbProductionData are captured when the dialog is built, so confirming plays the
     * item that was tapped.
     */
    private void showTrafficRemindDialog(final int position, final DbProductionData dbProductionData) {
        final DoubleFlatBtnBean dialogBean = new DoubleFlatBtnBean(mContext, true, ResourceUtil.getString(R.string.warm_tip_play_remind), R.string.cancel, R.string.sure);
        final DoubleFlatBtnDialog dialog = DialogUtil.makeDoubleFlatBtnDialog(mContext, dialogBean);
        dialog.getTvBottom().setText(ResourceUtil.getString(R.string.no_wifi_play_remind));
        DoubleFlatButton doubleFlatButton = dialog.getBottomBtn();
        TextView tvLeft = doubleFlatButton.getLeftButton();
        doubleFlatButton.setRightBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
            }
        });
        doubleFlatButton.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the reminder as shown first makes later taps skip this dialog.
                VLogTrafficStateManager.getInstance().setHasRemindTrafficPlay();
                DialogUtil.dismissDialog(dialog);
                productionListener.onClickProduction(type, position, dbProductionData);
            }
        });
        DialogUtil.showDialog(dialog);
    }

    /**
     * position is the list index, with any header already subtracted.
     */
    public interface ClickProductionListener{
        void onClickProduction(int type, int position, DbProductionData dbProductionData);

        void onClickInvalidProduction();
    }
}
