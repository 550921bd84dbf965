/*
 * Shows one list row per edit type, with an icon, a title, a selection marker and a greyed
 * overlay, and for the text type an editable field limited to MAX_TEXT_CONTENT_LENGTH characters.
 * Callers load the rows with setDataList, then drive them by material type: updateSelectMaterial
 * marks a row selected and rebinds it, isSelectMaterial compares a material against a row's
 * selection, and updateMaterialData swaps an entry in a row's material list without redrawing.
 * Each view holder sends row taps and Enter-key text through the adapter's two listener fields,
 * which are read when the event fires.
 */
package com.brirevan.production.module.initial.adatper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.ItemEditTypeBean;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.edit.bean.EditTextBean;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 编辑类型Adapter
 */
public class EditSelectionAdapter extends RecyclerView.Adapter<EditSelectionAdapter.EditTypeViewHolder> {

    private static final String TAG = "EffectAdapter";
    /**
     * Owned by the adapter. getDataList returns this same list, so changes made through it are not
     * followed by any notify call.
     */
    private List<ItemEditTypeBean> mDataList = new ArrayList<>();

    private Context mContext;
    private LayoutInflater mInflater;
    private SelectEditTypeListener selectEditTypeListener;
    private InputEditContentListener inputEditContentListener;

    public EditSelectionAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * 设置列表数据
     */
    public void setDataList(List<ItemEditTypeBean> data) {
        // Clearing and refilling keeps the same list instance. A null argument makes addAll throw
        // NullPointerException.
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public List<ItemEditTypeBean> getDataList() {
        return mDataList;
    }


    /**
     * 更新item的数据
     */
    public void updateData(ItemEditTypeBean itemEditTypeBean) {
        // A bean that is not in the list by equals is appended first, so indexOf below always
        // finds it, and a new bean ends up as the last row.
        if (!mDataList.contains(itemEditTypeBean)) {
            LogUtil.w(TAG, "updateData but data not contains target list");
            mDataList.add(itemEditTypeBean);
        }
        int position = mDataList.indexOf(itemEditTypeBean);
        // Removing and inserting at the same index replaces the stored element with the given
        // instance. For example, with [A, B, C] and B2 equal to B, the index is 1 and the list
        // becomes [A, B2, C].
        mDataList.remove(position);
        mDataList.add(position, itemEditTypeBean);
        notifyItemChanged(position);
    }


    /**
     * 添加点中的素材
     */
    public void updateSelectMaterial(MaterialBeanWrapper materialBeanWrapper) {
        // Only the first row whose type matches is changed. A material type with no row is
        // ignored.
        ItemEditTypeBean cacheCurrentTypeBean = getItemByMaterialType(materialBeanWrapper.getMaterialType());
        if (cacheCurrentTypeBean == null) {
            return;
        }
        cacheCurrentTypeBean.setSelectEdit(true);
        cacheCurrentTypeBean.setSelectMaterialBean(materialBeanWrapper);
        // The row bean came from mDataList, so updateData finds it in place and only triggers a
        // rebind of that position.
        updateData(cacheCurrentTypeBean);
    }

    /**
     * 判断是否选中了素材
     */
    public boolean isSelectMaterial(MaterialBeanWrapper selectMaterial) {
        ItemEditTypeBean currentTypeBean = getItemByMaterialType(selectMaterial.getMaterialType());
        if (currentTypeBean == null) {
            return false;
        }
        MaterialBeanWrapper currentSelectMaterialBean = currentTypeBean.getSelectMaterialBean();
        // A selection only counts if its name is non-empty, equals the given name and has the same
        // type. Two unnamed materials are never treated as selected.
        return currentSelectMaterialBean != null && !TextUtils.isEmpty(currentSelectMaterialBean.getName())
                && currentSelectMaterialBean.getName().equals(selectMaterial.getName())
                && currentSelectMaterialBean.getMaterialType() == selectMaterial.getMaterialType();
    }


    /**
     * 更新对应类型{@link ItemEditTypeBean} 的素材数据
     */
    public void updateMaterialData(MaterialBeanWrapper cacheCurrentMaterialBean) {
        ItemEditTypeBean currentTypeBean = getItemByMaterialType(cacheCurrentMaterialBean.getMaterialType());
        // Nothing happens when no row has this type or the row's material list is empty.
        if (currentTypeBean == null || CollectionUtil.isEmpty(currentTypeBean.getMaterialList())) {
            return;
        }
        for (int i = 0; i < currentTypeBean.getMaterialList().size(); i++) {
            MaterialBeanWrapper materialBeanWrapper = currentTypeBean.getMaterialList().get(i);
            // Matches on non-empty name plus type and replaces only the first hit. No row is
            // redrawn, so the screen changes only on a later bind.
            if (!TextUtils.isEmpty(materialBeanWrapper.getName())
                    && materialBeanWrapper.getName().equals(cacheCurrentMaterialBean.getName())
                    && materialBeanWrapper.getMaterialType() == cacheCurrentMaterialBean.getMaterialType()) {
                currentTypeBean.getMaterialList().set(i, cacheCurrentMaterialBean);
                LogUtil.i(TAG, "updateMaterialType: " + cacheCurrentMaterialBean);
                return;
            }
        }
    }


    /**
     * 根据素材类型获取对应的总类型 {@link ItemEditTypeBean}
     */
    private ItemEditTypeBean getItemByMaterialType(int materialType) {
        // Linear scan that returns the first match. If several rows share a type, the later ones
        // are never reached by the lookup methods above.
        for (ItemEditTypeBean itemEditTypeBean : mDataList) {
            if (itemEditTypeBean.getMaterialType() == materialType) {
                return itemEditTypeBean;
            }
        }
        return null;
    }

    /**
     * 设置素选择编辑类型监听
     */
    public void setSelectEditTypeListener(SelectEditTypeListener selectEditTypeListener) {
        this.selectEditTypeListener = selectEditTypeListener;
    }

    public void setInputEditContentListener(InputEditContentListener inputEditContentListener) {
        this.inputEditContentListener = inputEditContentListener;
    }

    @Override
    public EditTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_effect_type, viewGroup, false);
        EditTypeViewHolder editTypeViewHolder = new EditTypeViewHolder(view);
        // The wrappers read the adapter's listener fields at event time. A listener set after
        // holders exist still receives events, and while the field is null the event is dropped.
        editTypeViewHolder.setSelectEditTypeListener(new SelectEditTypeListener() {
            @Override
            public void onSelectEditType(EditTypeViewHolder clickViewHolderWrapper, ItemEditTypeBean clickItemEditTypeBean) {
                if (selectEditTypeListener == null) {
                    return;
                }
                selectEditTypeListener.onSelectEditType(clickViewHolderWrapper, clickItemEditTypeBean);
            }
        });
        editTypeViewHolder.setInputEditContentListener(new InputEditContentListener() {
            @Override
            public void onInputContent(EditTypeViewHolder clickViewHolderWrapper, String content) {
                if (inputEditContentListener == null) {
                    return;
                }
                inputEditContentListener.onInputContent(clickViewHolderWrapper, content);
            }
        });
        return editTypeViewHolder;
    }

    @Override
    public void onBindViewHolder(EditTypeViewHolder editTypeViewHolder, int position) {
        // position must be below getItemCount, since get throws otherwise.
        ItemEditTypeBean itemEditTypeBean = mDataList.get(position);
        setEditData(editTypeViewHolder, itemEditTypeBean);
    }


    /**
     * Every visual state is set on each bind because holders are recycled. A state left unset
     * would keep the previous row's value.
     */
    private void setEditData(EditTypeViewHolder editTypeViewHolder, ItemEditTypeBean itemEditTypeBean) {
        //设置是否选择编辑类型
        setEdiSelection(editTypeViewHolder, itemEditTypeBean.isSelectEdit());
        //设置标题
        editTypeViewHolder.tvEditTitle.setText(itemEditTypeBean.getEditTitle());
        editTypeViewHolder.tvEditTitle.setTextColor(itemEditTypeBean.isUnSelect() ? mContext.getResources().getColor(R.color.text_unselect) : mContext.getResources().getColor(R.color.color_white));
        editTypeViewHolder.unSelectView.setVisibility(itemEditTypeBean.isUnSelect() ? View.VISIBLE : View.GONE);
        ImageGlideUtil.loadImage(mContext, itemEditTypeBean.getEditTypeIcon(), editTypeViewHolder.ivEditIcon);
        // The holder's click and key handling act on the bean stored here, so it must be refreshed
        // on each bind.
        editTypeViewHolder.setEditTypeBean(itemEditTypeBean);
        handleTextContent(editTypeViewHolder, itemEditTypeBean);
    }

    private void handleTextContent(EditTypeViewHolder editTypeViewHolder, ItemEditTypeBean itemEditTypeBean) {
        // 仅处理文字类型
        if (itemEditTypeBean.getMaterialType() != MaterialType.EDIT_TEXT) {
            return;
        }
        // Without a selected material the field is emptied and the cursor is reset to the start.
        MaterialBeanWrapper selectMaterialBean = itemEditTypeBean.getSelectMaterialBean();
        if (selectMaterialBean == null) {
            editTypeViewHolder.edTextView.setText("");
            editTypeViewHolder.edTextView.setSelection(0);
            return;
        }

        BaseMaterialBean baseMaterialBean = selectMaterialBean.getBaseMaterialBean();
        // Any other material class returns early and leaves the field's current text unchanged.
        if (!(baseMaterialBean instanceof EditTextBean)) {
            return;
        }
        String content = ((EditTextBean) baseMaterialBean).getContent();
        editTypeViewHolder.edTextView.setText(content);
        // The cursor goes to the end of restored text. For empty content it stays where setText
        // left it.
        if (!TextUtils.isEmpty(content)) {
            editTypeViewHolder.edTextView.setSelection(content.length());
        }
    }

    /**
     * 切换选择状态，显示选择框，取消不显示选择框
     *
     * @param editTypeViewHolder 类型选择的ViewHolder
     * @param isSelect           是否选择编辑类型
     */
    private void setEdiSelection(EditTypeViewHolder editTypeViewHolder, boolean isSelect) {
        if (isSelect) {
            editTypeViewHolder.ivEdiSelection.setVisibility(View.VISIBLE);
        } else {
            editTypeViewHolder.ivEdiSelection.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public interface SelectEditTypeListener {
        void onSelectEditType(EditTypeViewHolder editTypeViewHolder, ItemEditTypeBean itemEditTypeBean);
    }

    public interface InputEditContentListener {
        void onInputContent(EditTypeViewHolder editTypeViewHolder, String content);
    }

    /**
     * Declared as an inner class rather than a static one so the key handler can use the adapter's
     * mContext for the toast.
     */
    public class EditTypeViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnKeyListener {

        private ImageView ivEdiSelection;
        private ImageView ivEditIcon;
        private TextView tvEditTitle;
        private EditText edTextView;
        private View unSelectView;
        private SelectEditTypeListener selectEditTypeListener;
        private InputEditContentListener inputEditContentListener;
        /**
         * Stays null until the first bind. Until then a tap reports a null bean and Escape
         * restores nothing.
         */
        private ItemEditTypeBean editTypeBean;

        public void setEditTypeBean(ItemEditTypeBean editTypeBean) {
            this.editTypeBean = editTypeBean;
        }


        public void setSelectEditTypeListener(SelectEditTypeListener selectEditTypeListener) {
            this.selectEditTypeListener = selectEditTypeListener;
        }

        public void setInputEditContentListener(InputEditContentListener inputEditContentListener) {
            this.inputEditContentListener = inputEditContentListener;
        }

        public EditText getEdTextView() {
            return edTextView;
        }

        public EditTypeViewHolder(View itemView) {
            super(itemView);
            ivEditIcon = itemView.findViewById(R.id.iv_edit_icon);
            tvEditTitle = itemView.findViewById(R.id.tv_edit_type);
            ivEdiSelection = itemView.findViewById(R.id.iv_selection_hint);
            edTextView = itemView.findViewById(R.id.edit_text_view);
            unSelectView = itemView.findViewById(R.id.unSelectView);
            // Key events from the field arrive in onKey below. That method consumes Enter and
            // Escape and returns false for every other key.
            edTextView.setOnKeyListener(this);
            // The field covers the item: until it has focus, its touches are the item's, so a tap picks the item.
            edTextView.setOnTouchListener((view, event) -> !view.isFocused() && itemView.onTouchEvent(event));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (selectEditTypeListener == null) {
                return;
            }
            selectEditTypeListener.onSelectEditType(this, editTypeBean);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter events other than ACTION_DOWN are consumed, so the field never receives a
                // line break.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // 点击确定，不发出换行事件
                String textContent = edTextView.getText().toString();
                if (!TextUtils.isEmpty(textContent)) {
                    // Over-long text shows a toast and is then cut. For example, a 12-character
                    // input "abcdefghijkl" becomes "abcdefghij".
                    if (checkTextContentOverLimit(textContent)) {
                        VLogToastUtil.showShortCover(mContext, ResourceUtil.getString(R.string.text_content_over_limit));
                    }
                    edTextView.setText(getMaxLengthString(textContent));
                }
                // The listener gets the field's text after any truncation, and it is called even
                // when the text is empty.
                if (inputEditContentListener != null) {
                    inputEditContentListener.onInputContent(this, edTextView.getText().toString());
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                // 点击取消,内容恢复到最近一次输入
                LogUtil.i(TAG, "cancel input method");
                if (editTypeBean == null) {
                    return true;
                }
                MaterialBeanWrapper cacheCurrentMaterialBeanWrapper = editTypeBean.getSelectMaterialBean();
                if (cacheCurrentMaterialBeanWrapper != null
                        && cacheCurrentMaterialBeanWrapper.getBaseMaterialBean() instanceof EditTextBean) {
                    // Restores the content stored in the row's selected EditTextBean, cut to the
                    // same limit as on Enter.
                    String originalText = ((EditTextBean) (cacheCurrentMaterialBeanWrapper.getBaseMaterialBean())).getContent();
                    originalText = getMaxLengthString(originalText);
                    edTextView.setText(originalText);
                    // getMaxLengthString turns null content into "", so length() here cannot fail.
                    edTextView.setSelection(originalText.length());
                }
                return true;
            }
            return false;
        }

        /**
         * Null gives "". Text of at most 10 characters is returned unchanged. Longer text keeps
         * its first 10 characters.
         */
        private String getMaxLengthString(String content) {
            if (content == null) {
                return "";
            }
            if (content.length() <= MAX_TEXT_CONTENT_LENGTH) {
                return content;
            }
            return content.substring(0, MAX_TEXT_CONTENT_LENGTH);
        }

        private boolean checkTextContentOverLimit(String content) {
            return content.length() > MAX_TEXT_CONTENT_LENGTH;
        }
    }


    /**
     * Measured with String.length, so the limit counts UTF-16 characters. Applied on both Enter
     * and Escape.
     */
    public static final int MAX_TEXT_CONTENT_LENGTH = 10;
}
