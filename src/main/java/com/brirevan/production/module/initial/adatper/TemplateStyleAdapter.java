/*
 * Shows a list of ThemeEntity items in a RecyclerView, one row per entity with its title, icon and
 * a selection mark, and reports taps on rows that are not yet selected. Data arrives through
 * setmDataList, which replaces the list and redraws every row; onBindViewHolder copies an entity
 * and its index into the row's holder. A tap goes from EditStyleViewHolder.onClick, which marks
 * the entity selected, through the holder's own listener to whatever OnThemeClickListener the
 * adapter holds at that moment. The selection mark on screen changes only when a row is next
 * bound.
 */
package com.brirevan.production.module.initial.adatper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.bean.ThemeEntity;
import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.List;

public class TemplateStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "TemplateStyleAdapter";

    private final static int TYPE_HEAD = 10;
    private final static int TYPE_CONTENT = 11;

    private Context mContext;
    /**
     * Starts as an empty list so getItemCount works before any data is set; setmDataList replaces
     * it with the caller's list object itself.
     */
    private List<ThemeEntity> mDataList;
    private OnThemeClickListener mOnThemeClickListener;

    public void setmOnThemeClickListener(OnThemeClickListener mOnThemeClickListener) {
        this.mOnThemeClickListener = mOnThemeClickListener;
    }

    public TemplateStyleAdapter(Context context) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object, so later edits to that list show only after another notify
     * call; passing null would make getItemCount throw.
     */
    public void setmDataList(List<ThemeEntity> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter draws from, so changing it needs a notify call before the
     * screen updates.
     */
    public List<ThemeEntity> getmDataList() {
        return mDataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_effect_type, parent, false);
            return new EditHeadStyleViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_template_style, parent, false);
            EditStyleViewHolder editStyleViewHolder = new EditStyleViewHolder(view);
            // The holder forwards to the adapter's listener as read at click time, so a listener
            // set after rows were created still gets taps, and while it is null taps are dropped.
            editStyleViewHolder.setmOnThemeClickListener(new OnThemeClickListener() {
                @Override
                public void onThemeClick(int position, ThemeEntity entity) {
                    if (mOnThemeClickListener != null) {
                        mOnThemeClickListener.onThemeClick(position, entity);
                    }
                }
            });
            return editStyleViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on getItemViewType returning TYPE_CONTENT for every position, which
        // makes onCreateViewHolder build an EditStyleViewHolder for each row.
        EditStyleViewHolder editStyleViewHolder = (EditStyleViewHolder) holder;
        ThemeEntity themeEntity = mDataList.get(position);
        editStyleViewHolder.setThemeEntity(themeEntity);
        // The stored index is the position at this bind, and onClick reports it back unchanged.
        editStyleViewHolder.setPosition(position);
        editStyleViewHolder.tvEditTitle.setText(themeEntity.getTitle());
        ImageGlideUtil.loadRoundImage(mContext, themeEntity.getIcon(), editStyleViewHolder.ivEditIcon, 8);
        // Visibility is set in both branches because holders are recycled; a row reused from a
        // selected entity would otherwise keep its mark.
        if (themeEntity.isSelect()) {
            editStyleViewHolder.ivEdiSelection.setVisibility(View.VISIBLE);
        } else {
            editStyleViewHolder.ivEdiSelection.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is treated as a content row.
        return TYPE_CONTENT;
    }

    /**
     * One theme row; it keeps the entity and index from its latest bind so a click can report them
     * without reading the list.
     */
    public class EditStyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivEditIcon;
        private TextView tvEditTitle;
        private ImageView ivEdiSelection;
        private ThemeEntity themeEntity;
        private OnThemeClickListener holderClickListener;
        private int position;

        public void setmOnThemeClickListener(OnThemeClickListener onThemeClickListener) {
            this.holderClickListener = onThemeClickListener;
        }

        public void setThemeEntity(ThemeEntity themeEntity) {
            this.themeEntity = themeEntity;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public EditStyleViewHolder(View itemView) {
            super(itemView);
            ivEditIcon = itemView.findViewById(R.id.iv_edit_icon);
            tvEditTitle = itemView.findViewById(R.id.tv_edit_type);
            ivEdiSelection = itemView.findViewById(R.id.iv_selection_hint);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap that SystemUtil.isFastDoubleClick2 reports as too fast is dropped before any
            // state changes.
            if (SystemUtil.isFastDoubleClick2()) {
                return;
            }
            // Tapping an already selected theme only logs it, so the listener fires once when an
            // entity becomes selected, not on repeat taps.
            if (themeEntity.isSelect()) {
                LogUtil.d(TAG, "onClick: " + themeEntity);
                return;
            }
            // The entity is flagged selected only when a listener exists, and before the callback,
            // so the listener sees the new state; other entities are not cleared here and the mark
            // is not redrawn until the row is bound again.
            if (holderClickListener != null) {
                themeEntity.setSelect(true);
                holderClickListener.onThemeClick(position, themeEntity);
            }
        }
    }

    public class EditHeadStyleViewHolder extends RecyclerView.ViewHolder {
        public EditHeadStyleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called with the index from the last bind and the entity, after the entity's select flag has
     * been set to true.
     */
    public interface OnThemeClickListener {
        void onThemeClick(int position, ThemeEntity themeEntity);
    }
}
