/*
 * A bottom editing panel: a horizontal row of edit types, plus a panel that expands under it to
 * show either a list of materials or three speed buttons. Tapping a type row goes to
 * onSelectEditType, which stores it in currentSelectBean and picks what the panel shows; later
 * picks in the list, speed buttons, text box or back-run toggle update that row. Each change is
 * passed to EditEffectViewListener. Music materials are previewed through an AudioPlayer whose
 * volume AudioCrescendoUtil ramps. Download progress and results from outside reach the list only
 * while the matching type is open.
 */
package com.brirevan.production.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.audio.play.AudioPlayer;
import com.brirevan.common.util.AudioCrescendoUtil;
import com.brirevan.common.util.AudioHelper;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.adatper.EditSelectionAdapter;
import com.brirevan.production.module.initial.adatper.EffectAdapter;
import com.brirevan.production.module.initial.bean.ItemEditTypeBean;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ViewDownloadState;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.ui.DimenUtil;
import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.constant.ProductionConstant.SpeedType;
import com.brirevan.video.production.module.edit.bean.BackRunBean;
import com.brirevan.video.production.module.edit.bean.ChangeSpeedBean;
import com.brirevan.video.production.module.edit.bean.EditTextBean;
import com.brirevan.video.production.module.edit.interfaces.OnSimplePlayListener;
import com.brirevan.vlog.business.production.R;

import java.util.List;
import java.util.Objects;

/**
 * Implements the callbacks of both adapters, so taps in the type row and in the material list both
 * come back into this view.
 */
public class EditSelectionView extends LinearLayout implements EditSelectionAdapter.InputEditContentListener,
        EditSelectionAdapter.SelectEditTypeListener, EffectAdapter.SelectEffectListener {

    /**
     * Log tag used by every LogUtil call in this view.
     */
    private static final String TAG = "EffectsSelectionView";
    /**
     * Length in milliseconds of both the expand and the collapse height animations built in
     * initAnim.
     */
    public static final int DURATION_MILLIS = 200;
    private AudioPlayer audioPlayer;
    private AudioCrescendoUtil audioCrescendoUtil;

    /**
     * When false, picking a music row or a music material stops or skips the preview instead of
     * starting it.
     */
    public void setPlayAudio(boolean playAudio) {
        isPlayAudio = playAudio;
    }

    private EffectAdapter mEffectAdapter;

    /**
     * Starts true, so previews play until setPlayAudio(false) is called.
     */
    private boolean isPlayAudio =true;

    private RecyclerView rvEffect;
    private RecyclerView rvEditType;
    private Context context;
    private LinearLayout llRootSelection;
    private LinearLayout llEffectSelection;
    private TextView tvEffectTitle;
    private Button btnFinish;
    private ValueAnimator showEffectSelectionAnim;
    private ValueAnimator hideEffectSelectionAnim;

    private LinearLayoutManager effectLayoutManager;
    private LinearLayoutManager effectTypeLayoutManager;
    private ConstraintLayout clRoot;
    private EditSelectionAdapter editSelectionAdapter;
    /**
     * The type row last tapped in onSelectEditType; the speed, text, back-run, reset and download
     * paths read it and write to it. It stays null until the first tap.
     */
    private ItemEditTypeBean currentSelectBean;
    private InputMethodManager inputManager;
    private EditEffectViewListener editEffectViewListener;
    private DismissViewListener mDismissViewListener;


    private LinearLayout llChangeSpeed;
    private TextView tvChangSpeedSlot;
    private TextView tvChangSpeedNormal;
    private TextView tvChangSpeedFast;
    private LinearLayout llSlot;
    private OnSimplePlayListener simpleAudioPlayListener;

    public EditSelectionView(Context context) {
        super(context);
        init();
    }

    public EditSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout and binds its views before the RecyclerViews, speed buttons and
     * animators are set up, since each of those looks up views that must already exist; initAnim
     * measures views that must already be inflated.
     */
    private void init() {
        context = getContext();
        LayoutInflater.from(getContext()).inflate(R.layout.view_edit_selection, this, true);
        clRoot = findViewById(R.id.cl_root);
        btnFinish = findViewById(R.id.btn_finish);
        llRootSelection = findViewById(R.id.ll_root_selection);
        llEffectSelection = findViewById(R.id.ll_effect_selection);
        tvEffectTitle = findViewById(R.id.tv_effect_title);
        rvEffect = findViewById(R.id.rv_effect);
        rvEditType = findViewById(R.id.rv_effect_type);
        initRvEffect();
        initRvEffectType();
        initChangeSpeed();
        initAnim();

        audioPlayer = new AudioPlayer(context,simpleAudioPlayListener, 0);

        // Each volume callback checks audioPlayer for null, because releaseAudioPlayer sets it to
        // null while the crescendo helper can still hold this handler.
        audioCrescendoUtil = new AudioCrescendoUtil(new AudioCrescendoUtil.ExecuteChangeVolumeHandler() {
            @Override
            public void handleChangeVolume(float volume) {
                if (audioPlayer == null) {
                    return;
                }
                audioPlayer.setMediaVolume(volume);
            }

            @Override
            public void setAudioMute() {
                if (audioPlayer == null) {
                    return;
                }
                audioPlayer.setMediaVolume(0);
            }

            @Override
            public void resetAudioMute(float volume) {
                if (audioPlayer == null) {
                    return;
                }
                audioPlayer.setMediaVolume(volume);
            }


        });
        // The prepared callback starts the volume ramp, so each preview fades in once the player
        // is ready.
        simpleAudioPlayListener=new OnSimplePlayListener() {
            @Override
            public void onPrepared() {
                LogUtil.i(TAG, "onPrepared");
                audioCrescendoUtil.startCrescendoAudio();
            }
        };
        // Built again here, after simpleAudioPlayListener has been assigned, so this player holds
        // the listener that starts the crescendo.
        audioPlayer = new AudioPlayer(context, simpleAudioPlayListener, 0);
        // The mask only dismisses while the finish button is hidden, which means while the
        // material panel is expanded; when the button is showing, the user has to press it.
        clRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击蒙层的时候, 用户不想要做编辑了, 需要做个二二次确认弹框处理
                if (btnFinish.getVisibility() == VISIBLE) {
                    return;
                }
                dismissWithConfirm();
            }
        });
        btnFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithConfirm();
            }
        });
        inputManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Lets the host veto the dismiss: a true from onEditViewNeedDismiss means the host handles it,
     * for example with a confirm dialog, and the view stays. False, or no listener, hides the view
     * at once.
     */
    private void dismissWithConfirm() {
        DismissViewListener listener = mDismissViewListener;
        if (listener == null) {
            dismiss();
            return;
        }

        if (!listener.onEditViewNeedDismiss()) {
            dismiss();
        }
    }

    /**
     * Each speed button first clears all three selected states, so at most one ends up selected
     * after changeSpeed runs.
     */
    private void initChangeSpeed() {
        llChangeSpeed = findViewById(R.id.view_change_speed);
        tvChangSpeedSlot = findViewById(R.id.tv_slot);
        tvChangSpeedNormal = findViewById(R.id.tv_normal);
        tvChangSpeedFast = findViewById(R.id.tv_fast);
        llSlot = findViewById(R.id.llSlot);

        tvChangSpeedNormal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                resetChangeSpeedState();
                changeSpeed(SpeedType.NORMAL_SPEED, tvChangSpeedNormal);
            }
        });
        tvChangSpeedSlot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                resetChangeSpeedState();
                changeSpeed(SpeedType.SLOT_SPEED, tvChangSpeedSlot);
            }
        });
        tvChangSpeedFast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i(TAG, "onclick tvChangSpeedFast");
                resetChangeSpeedState();
                changeSpeed(SpeedType.FAST_SPEED, tvChangSpeedFast);
            }
        });

    }

    /**
     * Acts only while the speed row is current. It walks that row's materials and picks the first
     * ChangeSpeedBean whose speed type matches. For example, tapping fast with the materials
     * [slow, normal, fast] skips the first two and selects the third. It stops at the first
     * material that is not a ChangeSpeedBean. If nothing matches, the button stays unselected,
     * because resetChangeSpeedState already ran.
     */
    private void changeSpeed(int speedType, TextView textView) {
        if (currentSelectBean == null || currentSelectBean.getMaterialType() != MaterialType.EDIT_CHANG_SPEED) {
            return;
        }
        for (MaterialBeanWrapper beanWrapper : currentSelectBean.getMaterialList()) {
            if (!(beanWrapper.getBaseMaterialBean() instanceof ChangeSpeedBean)) {
                return;
            }
            ChangeSpeedBean changeSpeedBean = (ChangeSpeedBean) beanWrapper.getBaseMaterialBean();
            if (changeSpeedBean.getSpeedType() != speedType) {
                continue;
            }
            // The row, the title and the button are updated before the listener check, so the UI
            // changes even when no listener is set.
            currentSelectBean.setSelectEdit(true);
            currentSelectBean.setSelectMaterialBean(beanWrapper);
            editSelectionAdapter.updateData(currentSelectBean);
            tvEffectTitle.setText(changeSpeedBean.getSpeedDetailTitle());
            textView.setSelected(true);
            if (editEffectViewListener == null) {
                return;
            }
            editEffectViewListener.onEditSelectEffect(beanWrapper);
            return;
        }
    }

    /**
     * Copies the back-run row's toggled state onto every BackRunBean in its list and reports each
     * one to the listener. It stops at the first entry of another type, or at once when no
     * listener is set.
     */
    private void backRunVideo() {
        if (currentSelectBean == null || currentSelectBean.getMaterialType() != MaterialType.BACK_RUN) {
            return;
        }
        for (MaterialBeanWrapper beanWrapper : currentSelectBean.getMaterialList()) {
            if (!(beanWrapper.getBaseMaterialBean() instanceof BackRunBean)) {
                return;
            }
            BackRunBean backRunBean = (BackRunBean) beanWrapper.getBaseMaterialBean();
            backRunBean.setBackRun(currentSelectBean.isSelectEdit());
            if (editEffectViewListener == null) {
                return;
            }
            editEffectViewListener.onEditSelectEffect(beanWrapper);
        }
    }

    private void initRvEffect() {
        // getVisibility here resolves to the enclosing EditSelectionView, so horizontal scrolling
        // of the material list turns off while the whole panel is GONE.
        effectLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollHorizontally() {
                if (getVisibility() == View.GONE) {
                    return false;
                }
                return super.canScrollHorizontally();
            }
        };
        effectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvEffect.setLayoutManager(effectLayoutManager);
        // Adds a 2dp gap to the right of every material item.
        rvEffect.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = DimenUtil.dp2px(context, 2.0F);
            }
        });
        // A header view is installed before the adapter is attached, and this view registers as
        // its selection listener, so taps come back to onSelectEffect and onResetEffect.
        mEffectAdapter = new EffectAdapter(context);
        mEffectAdapter.setHeaderView();
        rvEffect.setAdapter(mEffectAdapter);
        mEffectAdapter.setSelectEffectListener(this);
    }

    private void initRvEffectType() {
        // Same scrolling guard as the material list: no horizontal scroll while the panel is GONE.
        effectTypeLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollHorizontally() {
                if (getVisibility() == View.GONE) {
                    return false;
                }
                return super.canScrollHorizontally();
            }
        };
        effectTypeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvEditType.setLayoutManager(effectTypeLayoutManager);
        editSelectionAdapter = new EditSelectionAdapter(context);
        rvEditType.setAdapter(editSelectionAdapter);
        editSelectionAdapter.setSelectEditTypeListener(this);
        // Both listeners point here: a tapped type goes to onSelectEditType, and text typed in a
        // text row goes to onInputContent.
        editSelectionAdapter.setInputEditContentListener(this);
    }

    /**
     * 给view初始化数据
     */
    public void setEditData(List<ItemEditTypeBean> itemEditTypeBeans) {
        // An empty or null list is only logged; it is still handed to the adapter.
        if (CollectionUtil.isEmpty(itemEditTypeBeans)) {
            LogUtil.w(TAG, "setEditData but itemEditTypeBeans is empty");
        }
        // Posted to the UI thread so callers may pass data from a background thread; the adapter
        // list changes later, not on return.
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                editSelectionAdapter.setDataList(itemEditTypeBeans);
            }
        });
    }

    public List<ItemEditTypeBean> getEditData() {
        return editSelectionAdapter.getDataList();
    }

    /**
     * Syncs a selection made elsewhere back into the type row. Every row whose type matches is
     * visited. A null wrapper clears the first matching row and returns. Otherwise the row's
     * material with the same id is selected; Objects.equals makes two null ids count as equal.
     */
    public void updateEditMaterialData(MaterialBeanWrapper materialBeanWrapper, int materialEditType) {
        List<ItemEditTypeBean> dataList = editSelectionAdapter.getDataList();
        if (CollectionUtil.isEmpty(dataList)) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            ItemEditTypeBean itemEditTypeBean = dataList.get(i);
            if (itemEditTypeBean.getMaterialType() != materialEditType) {
                continue;
            }
            if (materialBeanWrapper == null) {
                itemEditTypeBean.setSelectEdit(false);
                itemEditTypeBean.setSelectMaterialBean(null);
                editSelectionAdapter.updateData(itemEditTypeBean);
                return;
            }

            for (MaterialBeanWrapper beanWrapper : itemEditTypeBean.getMaterialList()) {
                if (!Objects.equals(materialBeanWrapper.getMaterialId(), beanWrapper.getMaterialId())) {
                    continue;
                }
                itemEditTypeBean.setSelectMaterialBean(beanWrapper);
                itemEditTypeBean.setSelectEdit(true);
                editSelectionAdapter.updateData(itemEditTypeBean);
                break;
            }
        }
    }

    public void setEditEffectViewListener(EditEffectViewListener editEffectViewListener) {
        this.editEffectViewListener = editEffectViewListener;
    }

    public void setDismissViewListener(DismissViewListener dismissViewListener) {
        this.mDismissViewListener = dismissViewListener;
    }

    /**
     * Hides the view, stops any preview and collapses the material panel without animation, which
     * brings the finish button back. Only then is the host told, so the host sees the final state.
     */
    public void dismiss() {
        setVisibility(GONE);
        stopMusic();
        hideEffectSelection();
        if (mDismissViewListener == null) {
            return;
        }
        mDismissViewListener.onEditViewDismiss();
    }


    @Override
    public void onSelectEditType(EditSelectionAdapter.EditTypeViewHolder viewHolder, ItemEditTypeBean selectItemType) {
        // Rows with no materials, or rows marked unselectable through setModelUnSelect, ignore
        // taps.
        if (selectItemType == null || CollectionUtil.isEmpty(selectItemType.getMaterialList())) {
            return;
        }
        if (selectItemType.isUnSelect()) {
            return;
        }
        // 这个值会影响到 onSelectEffect 那边的数据获取, 如果是改变速度模块, 都会有速度叠加这种说法
        // 那么这个值必须需要根据 onSelectEffect 更改而更改
        if (llEffectSelection.getVisibility() == VISIBLE && currentSelectBean == selectItemType) {
            hideEffectSelectionWithAnim();
            return;
        }
        // Assigned before the type branches, so text and back-run rows also become current and
        // later callbacks read them.
        currentSelectBean =selectItemType;
        if (selectItemType.getMaterialType() == MaterialType.EFFECT_FOREGROUND ||
                selectItemType.getMaterialType() == MaterialType.EFFECT_FACE ||
                selectItemType.getMaterialType() == MaterialType.EFFECT_FILTER ||
                selectItemType.getMaterialType() == MaterialType.EDIT_MUSIC) {
            // Effect and music rows swap the speed buttons out for the material list, load that
            // row's materials, and scroll to the selected one when the adapter reports a valid
            // position.
            showEffectSelectionWithAnim();
            hideEditSpeedView();
            MaterialBeanWrapper selectMaterialBean = selectItemType.getSelectMaterialBean();
            mEffectAdapter.setDataList(selectItemType.getMaterialList());
            mEffectAdapter.setCurrentSelectMaterial(selectMaterialBean);
            mEffectAdapter.setLoadMaterialType(selectItemType.getMaterialType());
            int selectPosition = mEffectAdapter.getCurrentSelectPosition();
            if (selectPosition != -1 && selectPosition < mEffectAdapter.getItemCount()) {
                rvEffect.scrollToPosition(selectPosition);
            }

            if (selectMaterialBean != null) {
                tvEffectTitle.setText(selectMaterialBean.getAssetTitle());
            } else {
                tvEffectTitle.setText("");
            }

            // Previews only when previews are allowed and the row's selected material is music;
            // any other case stops the current preview.
            if (isPlayAudio&&selectMaterialBean != null && selectMaterialBean.getMaterialType() == MaterialType.EDIT_MUSIC) {
                playMusic(selectMaterialBean);
            }else {
                stopMusic();
            }
        } else if (selectItemType.getMaterialType() == MaterialType.EDIT_CHANG_SPEED) {
            // The speed row uses the same expanding panel, but shows the three speed buttons in
            // place of the list.
            showEffectSelectionWithAnim();
            showEditSpeedView(selectItemType);
            stopMusic();
        } else if (selectItemType.getMaterialType() == MaterialType.EDIT_TEXT) {
            // Text rows need no panel: it collapses and the row's own EditText gets focus and the
            // keyboard.
            hideEffectSelectionWithAnim();
            showEditTextView(viewHolder);
        } else if (selectItemType.getMaterialType() == MaterialType.BACK_RUN) {
            LogUtil.i(TAG, "onclick the back run");
            // Back run has no panel either. Each tap flips the row's selected flag, and
            // backRunVideo pushes the new state to the materials.
            currentSelectBean.setSelectEdit(!currentSelectBean.isSelectEdit());
            editSelectionAdapter.updateData(currentSelectBean);
            hideEffectSelectionWithAnim();

            backRunVideo();
        }

    }

    /**
     * Stops playback and the volume ramp together, so a stopped preview does not keep changing
     * volume.
     */
    private void stopMusic() {
        if (audioPlayer == null) {
            return;
        }
        audioPlayer.stop();
        audioCrescendoUtil.stopCrescendoAudio();
    }

    /**
     * When the reported current volume is 0, a toast asks the user to raise it, but playback still
     * starts. A player released earlier is created again here with the same listener.
     */
    private void playMusic(MaterialBeanWrapper selectMaterialBean) {
        int currentMediaVolume = AudioHelper.getInstance(context).getCurrentVolume(3);
        if (currentMediaVolume == 0) {
            VLogToastUtil.showShortCover(context, ResourceUtil.getString(R.string.mute_increase_volume));
        }
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(context, simpleAudioPlayListener, 0);
        }
        audioPlayer.play(selectMaterialBean.getAssetPath());
    }

    /**
     * 释放 audioplayer
     */
    public void releaseAudioPlayer() {
        if (audioPlayer == null) {
            return;
        }
        audioCrescendoUtil.stopCrescendoAudio();
        audioPlayer.stop();
        audioPlayer.release();
        audioPlayer = null;
        LogUtil.i(TAG,"releaseAudioPlayer");
    }

    /**
     * Makes the row's EditText focusable, in touch mode too, before requesting focus, so the soft
     * keyboard has a focused target.
     */
    private void showEditTextView(EditSelectionAdapter.EditTypeViewHolder viewHolder) {
        EditText editText = viewHolder.getEdTextView();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * Writes the typed text into the first material of the current row, which must be an
     * EditTextBean. Non-empty text marks the row selected with that material. Empty text, for
     * example "", first asks the listener to reset the text effect, then clears the row's
     * selection. The listener still gets onEditSelectEffect with the wrapper, now holding empty
     * content.
     */
    @Override
    public void onInputContent(EditSelectionAdapter.EditTypeViewHolder viewHolder, String content) {
        LogUtil.i(TAG, "onInputContent content :" + content);
        if (currentSelectBean == null) {
            return;
        }
        List<MaterialBeanWrapper> materialList = currentSelectBean.getMaterialList();
        if (CollectionUtil.isEmpty(materialList)) {
            return;
        }
        MaterialBeanWrapper beanWrapper = materialList.get(0);
        if (!(beanWrapper.getBaseMaterialBean() instanceof EditTextBean)) {
            return;
        }
        EditTextBean editTextBean = (EditTextBean) beanWrapper.getBaseMaterialBean();
        editTextBean.setContent(content);
        boolean isSelect = true;
        if (TextUtils.isEmpty(content)) {
            isSelect = false;
            // 重置样式
            if (editEffectViewListener == null) {
                return;
            }
            editEffectViewListener.onEditResetEffect(MaterialType.EDIT_TEXT);
        }

        currentSelectBean.setSelectEdit(isSelect);
        currentSelectBean.setSelectMaterialBean(isSelect ? beanWrapper : null);
        editSelectionAdapter.updateData(currentSelectBean);
        if (editEffectViewListener == null) {
            return;
        }
        editEffectViewListener.onEditSelectEffect(beanWrapper);
    }

    /**
     * Does nothing if the list is already showing and the speed buttons are already hidden.
     */
    private void hideEditSpeedView() {
        if (llChangeSpeed.getVisibility() == GONE && rvEffect.getVisibility() == VISIBLE) {
            return;
        }
        llChangeSpeed.setVisibility(GONE);
        rvEffect.setVisibility(VISIBLE);
    }

    /**
     * Returns early when the speed buttons are already showing. In that case the title and the
     * highlighted button are not refreshed from itemEditTypeBean.
     */
    private void showEditSpeedView(ItemEditTypeBean itemEditTypeBean) {
        if (llChangeSpeed.getVisibility() == VISIBLE && rvEffect.getVisibility() == GONE) {
            return;
        }
        llChangeSpeed.setVisibility(VISIBLE);
        rvEffect.setVisibility(GONE);
        MaterialBeanWrapper materialBeanWrapper = itemEditTypeBean.getSelectMaterialBean();
        if (materialBeanWrapper == null) {
            tvEffectTitle.setText("");
        }
        // A row with no selection, or with a selection that is not a ChangeSpeedBean, leaves all
        // three buttons as they are. The title was already cleared above when there is no
        // selection.
        if (materialBeanWrapper == null || !(materialBeanWrapper.getBaseMaterialBean() instanceof ChangeSpeedBean)) {
            return;
        }
        ChangeSpeedBean changeSpeedBean = (ChangeSpeedBean) materialBeanWrapper.getBaseMaterialBean();
        tvEffectTitle.setText(changeSpeedBean.getSpeedDetailTitle());
        // Clears all three buttons, then highlights only the one matching the stored speed type.
        resetChangeSpeedState();
        if (changeSpeedBean.getSpeedType() == SpeedType.FAST_SPEED) {
            tvChangSpeedFast.setSelected(true);
        } else if (changeSpeedBean.getSpeedType() == SpeedType.NORMAL_SPEED) {
            tvChangSpeedNormal.setSelected(true);
        } else if (changeSpeedBean.getSpeedType() == SpeedType.SLOT_SPEED) {
            tvChangSpeedSlot.setSelected(true);
        }
    }

    /**
     * Gives the host the root layout of the selection panel.
     */
    public LinearLayout getRootSelectionLayout() {
        return llRootSelection;
    }

    private void resetChangeSpeedState() {
        tvChangSpeedFast.setSelected(false);
        tvChangSpeedNormal.setSelected(false);
        tvChangSpeedSlot.setSelected(false);
    }

    public void showFinishButton() {
        if (btnFinish.getVisibility() == VISIBLE) {
            return;
        }
        btnFinish.setVisibility(VISIBLE);
    }

    public void hideFinishButton() {
        if (btnFinish.getVisibility() == GONE) {
            return;
        }
        btnFinish.setVisibility(GONE);
    }

    /**
     * With no listener the method returns before anything is updated, so no row state, title,
     * preview or collapse happens either.
     */
    @Override
    public void onSelectEffect(MaterialBeanWrapper effectBean) {
        if (editEffectViewListener == null) {
            return;
        }
        editEffectViewListener.onEditSelectEffect(effectBean);

        // 要优先更新 currentSelectBean 信息, getEditData 是获取最新的数据
        // 万一不是当前选择的类型, 就可能是一些绑定的数据, 需要做更细致的处理
        if (currentSelectBean == null || currentSelectBean.getMaterialType() != effectBean.getMaterialType()) {
            editSelectionAdapter.updateSelectMaterial(effectBean);
        } else {
            currentSelectBean.setSelectEdit(true);
            currentSelectBean.setSelectMaterialBean(effectBean);
            editSelectionAdapter.updateData(currentSelectBean);
        }

        if (currentSelectBean != null && currentSelectBean.getMaterialType() == effectBean.getMaterialType()) {
            tvEffectTitle.setText(effectBean.getAssetTitle());
        }
        // A music pick previews only while this view is visible and previews are allowed.
        if (getVisibility()==VISIBLE&&isPlayAudio&&effectBean.getMaterialType()==MaterialType.EDIT_MUSIC){
            playMusic(effectBean);
        }
        if (!checkSelectedNeedHideSelection(effectBean)) {
            return;
        }
        hideEffectSelectionWithAnim();

    }

    /**
     * Decides whether a pick should collapse the panel. The open row must have a selection, the
     * picked material must be downloaded, and it must have the open row's type and the selected
     * material's title. Of those, only foreground, filter and face effects collapse it. For
     * example, a downloaded filter with the same title returns true, while music or a material
     * still downloading returns false, so the list stays open.
     */
    private boolean checkSelectedNeedHideSelection(MaterialBeanWrapper itemEffectBean) {
        // 速度变化在内部由进行收口, 这个 currentSelectBean 获取回来的值可能和 itemEffectBean 不一样
        // 但是他们必须是同样的类型
        if (currentSelectBean == null) {
            LogUtil.w(TAG, "checkSelectedNeedHideSelection currentSelectBean == null");
            return false;
        }
        MaterialBeanWrapper selectMaterialBean = currentSelectBean.getSelectMaterialBean();

        if (selectMaterialBean == null) {
            LogUtil.w(TAG, "checkSelectedNeedHideSelection selectMaterialBean == null");
            return false;
        }

        // 如果要下载资源, 需要重新选一次, 不应该做这个操作
        if (itemEffectBean.getDownloadState() != ViewDownloadState.DOWNLOADED) {
            LogUtil.w(TAG, "checkSelectedNeedHideSelection res need download");
            return false;
        }

        // 安全判定, 类型不对不允许做处理
        if (itemEffectBean.getMaterialType() != currentSelectBean.getMaterialType()) {
            LogUtil.w(TAG, "current select material type not same ");
            return false;
        }
        // 素材类型都一样了, 标题却不一样, 需要抛弃这次操作
        if (!Objects.equals(selectMaterialBean.getAssetTitle(), itemEffectBean.getAssetTitle())) {
            LogUtil.w(TAG, "current select material not same ");
            return false;
        }
        int materialType = itemEffectBean.getMaterialType();
        return materialType == MaterialType.EFFECT_FOREGROUND ||
                materialType == MaterialType.EFFECT_FILTER ||
                materialType == MaterialType.EFFECT_FACE;
    }

    /**
     * Passes the reset to the listener first, then clears the current row's selection and the
     * title. Music resets also stop the preview. Nothing happens when no listener is set.
     */
    @Override
    public void onResetEffect(int materialType) {
        if (editEffectViewListener == null) {
            return;
        }
        editEffectViewListener.onEditResetEffect(materialType);
        currentSelectBean.setSelectEdit(false);
        currentSelectBean.setSelectMaterialBean(null);
        editSelectionAdapter.updateData(currentSelectBean);
        tvEffectTitle.setText("");
        if (materialType == MaterialType.EDIT_MUSIC){
            stopMusic();
        }
    }

    /**
     * Download status reaches the material list only while a row of the same type is open;
     * otherwise it is dropped.
     */
    public void notifyDownloadStatus(int materialType, String materialId, int downloadStatus) {
        if (currentSelectBean == null) {
            return;
        }
        if (currentSelectBean.getMaterialType() == materialType) {
            mEffectAdapter.notifyDownloadStatus(materialId, downloadStatus);
        }
    }

    /**
     * Progress updates follow the same rule: forwarded only when the open row has this material
     * type.
     */
    public void notifyDownloadProgress(int materialType, String materialId, float progress) {
        if (currentSelectBean == null) {
            return;
        }
        if (currentSelectBean.getMaterialType() == materialType) {
            mEffectAdapter.notifyDownloadProgress(materialId, progress);
        }
    }

    /**
     * The type row data is always updated with the downloaded resource. The visible list is
     * updated too only when its open row has the same type.
     */
    public void updateResourceAfterDownloadSuccess(MaterialBeanWrapper beanWrapper) {
        editSelectionAdapter.updateMaterialData(beanWrapper);
        if (currentSelectBean == null || currentSelectBean.getMaterialType() != beanWrapper.getMaterialType()) {
            return;
        }
        mEffectAdapter.updateResourceAfterDownloadSuccess(beanWrapper);
    }

    /**
     * Replays a pick as if the user had tapped it, but only when the adapter reports the material
     * as selected; returns whether it did.
     */
    public boolean activeSelectEffect(MaterialBeanWrapper materialBeanWrapper) {
        if (isSelectMaterial(materialBeanWrapper)) {
            onSelectEffect(materialBeanWrapper);
            return true;
        }
        return false;
    }

    public boolean isSelectMaterial(MaterialBeanWrapper materialBeanWrapper) {
        return editSelectionAdapter.isSelectMaterial(materialBeanWrapper);
    }

    /**
     * Immediate collapse with no animation; the finish button shows again.
     */
    public void hideEffectSelection() {
        llEffectSelection.setVisibility(GONE);
        btnFinish.setVisibility(VISIBLE);
    }

    /**
     * Shows or hides the slow-speed option.
     */
    public void changSpeedSlot(boolean isShow) {
        llSlot.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * The finish button is hidden while the panel is open; that is what lets the mask click in
     * init dismiss the view.
     */
    private void showEffectSelection() {
        llEffectSelection.setVisibility(VISIBLE);
        btnFinish.setVisibility(GONE);
    }

    /**
     * The finish button shows at once, but the panel only becomes GONE when the shrink animation
     * ends.
     */
    public void hideEffectSelectionWithAnim() {
        if (llEffectSelection.getVisibility() == GONE) {
            return;
        }
        hideEffectSelectionAnim.start();
        btnFinish.setVisibility(VISIBLE);
    }

    /**
     * When the panel is already visible it returns with no animation. Otherwise it makes the panel
     * visible, hides the finish button, and grows the height from 0.
     */
    private void showEffectSelectionWithAnim() {
        boolean isNeedAnim = llEffectSelection.getVisibility() != VISIBLE;
        if (llEffectSelection.getVisibility() == VISIBLE) {
            return;
        }
        showEffectSelection();
        if (!isNeedAnim) {
            return;
        }
        showEffectSelectionAnim.start();

    }

    /**
     * Measures the panel, the type row and the finish button once, before the first layout. The
     * open height is derived from those sizes: with heights of 300, 120 and 48 px it is 300 - 120
     * - 48 = 132 px. Both animators run between 0 and that fixed value by writing
     * layoutParams.height.
     */
    private void initAnim() {
        LinearLayout llEffectType = findViewById(R.id.ll_effect_type);
        int[] effectSelectionSize = measuredGoneViewSize(llEffectSelection);
        int[] effectTypeSize = measuredGoneViewSize(llEffectType);
        int[] finishButton = measuredGoneViewSize(btnFinish);

        int pxValue = effectSelectionSize[1] - effectTypeSize[1] - finishButton[1];
        LogUtil.i(TAG, "finalValue:" + pxValue);
        showEffectSelectionAnim = ValueAnimator.ofInt(0, pxValue);
        hideEffectSelectionAnim = ValueAnimator.ofInt(pxValue, 0);
        showEffectSelectionAnim.setDuration(DURATION_MILLIS);
        hideEffectSelectionAnim.setDuration(DURATION_MILLIS);
        showEffectSelectionAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llEffectSelection.getLayoutParams();
                layoutParams.height = value;
                llEffectSelection.setLayoutParams(layoutParams);
            }
        });
        hideEffectSelectionAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llEffectSelection.getLayoutParams();
                layoutParams.height = value;
                llEffectSelection.setLayoutParams(layoutParams);
            }
        });
        // Hides the panel after the shrink, so a height of 0 is never left visible; the next
        // expand starts again from 0.
        hideEffectSelectionAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                llEffectSelection.setVisibility(GONE);
            }
        });
    }

    /**
     * 测量scrollview 等控件, 然后获取 view 的 具体尺寸
     */
    private int[] measuredGoneViewSize(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = getChildMeasureSpec(0, 0, layoutParams.width);
        int heightSpec;
        if (layoutParams.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Sets the unselectable flag on both the speed row and the music row.
     */
    public void setMusicSpeedSelect(boolean isUnSelect) {
        setModelUnSelect(isUnSelect, MaterialType.EDIT_CHANG_SPEED, MaterialType.EDIT_MUSIC);
    }

    /**
     * Sets the unselectable flag on the speed row only.
     */
    public void setSpeedUnSelect(boolean isUnSelect) {
        setModelUnSelect(isUnSelect, MaterialType.EDIT_CHANG_SPEED);
    }

    /**
     * Sets the flag on the first row of each given type, then redraws the whole list. Rows flagged
     * this way are ignored by onSelectEditType.
     */
    private void setModelUnSelect(boolean isUnSelect, int... materialType) {
        if (editSelectionAdapter == null) {
            return;
        }
        List<ItemEditTypeBean> dataList = editSelectionAdapter.getDataList();
        for (int type : materialType) {
            for (ItemEditTypeBean itemEditTypeBean : dataList) {
                if (itemEditTypeBean.getMaterialType() != type) {
                    continue;
                }
                itemEditTypeBean.setUnSelect(isUnSelect);
                break;
            }
        }
        editSelectionAdapter.notifyDataSetChanged();
    }

    /**
     * Host callbacks: a material was picked or changed, or a material type was reset.
     */
    public interface EditEffectViewListener {

        void onEditSelectEffect(MaterialBeanWrapper effectBean);

        void onEditResetEffect(int materialType);
    }

    public interface DismissViewListener {
        /**
         * @return true , 表示此事件正在处理中, 消费掉了; false 表示 dismiss
         */
        boolean onEditViewNeedDismiss();

        /**
         * Called after dismiss has hidden the view and stopped the preview.
         */
        void onEditViewDismiss();

    }
}
