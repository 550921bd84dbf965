/*
 * A panel that switches between a horizontal style list (llRvGroup with a finish button) and a
 * publish bar (llPublish). showEffectSelectionWithAnim makes the list and the button visible, then
 * slides the list up into place while pushing the publish bar down and hiding it. The finish
 * button reverses this: hideEffectSelection swaps visibilities at once, and hideList slides the
 * publish bar back. Header-row clicks are debounced and forwarded to an
 * OnRecommendThemeClickListener. The adapter is created during construction, and callers fill it
 * through getAdapter.
 */
package com.brirevan.production.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.production.module.initial.adatper.TemplateStyleAdapter;
import com.brirevan.vlog.business.production.R;

/**
 * description: 推荐视图
 */
public class StyleEditView extends LinearLayout {

    /**
     * DURATION_0 and DURATION_360 are used below as translationY offsets in pixels, and
     * DURATION_MILLIS is the animation length.
     */
    public static final int DURATION_MILLIS = 300;
    public static final int DURATION_0 = 0;
    public static final int DURATION_360 = 360;
    private static final String TAG = "StyleEditView";


    private Button btnFinish;
    private LinearLayout llRvGroup;
    private LinearLayout llPublish;

    private TemplateStyleAdapter templateStyleAdapter;
    private Context context;

    private ImageView ivEdiSelection;
    private LinearLayout llEffectType;

    private OnRecommendThemeClickListener onRecommendThemeClickListener;

    public StyleEditView(Context context) {
        super(context);
        init();
    }

    public StyleEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StyleEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        context = getContext();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_style_edit_view, this, true);
        btnFinish = (Button) findViewById(R.id.btn_finish);
        // Hidden until showEffectSelection reveals it.
        btnFinish.setVisibility(GONE);
        btnFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is switched first: the list goes at once and the publish bar
                // reappears. Then hideList animates the publish bar back up from 360 px.
                hideEffectSelection();//消除特效选择
                hideList();//显示发布按钮
            }
        });

        llRvGroup = (LinearLayout) findViewById(R.id.ll_template);

        llPublish = (LinearLayout) findViewById(R.id.ll_sync);

        initHead();
        initRv();

    }

    private void initHead() {
        ImageView ivEditIcon = (ImageView) findViewById(R.id.iv_edit_icon);
        TextView tvEditType = (TextView) findViewById(R.id.tv_edit_type);
        ivEdiSelection = (ImageView) findViewById(R.id.iv_selection_hint);

        // The selection hint starts visible.
        ivEdiSelection.setVisibility(View.VISIBLE);
        llEffectType = (LinearLayout) findViewById(R.id.ll_effect_type);
        llEffectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounces repeated taps so the listener is not fired twice.
                if (SystemUtil.isFastDoubleClick()) {
                    return;
                }
                // Without a listener the click does nothing at all, including the hint toggle
                // below.
                if (onRecommendThemeClickListener != null) {
                    onRecommendThemeClickListener.onClickRecommend();

                    // A visible hint stays visible, a GONE hint becomes visible, and an INVISIBLE
                    // hint becomes GONE.
                    if (ivEdiSelection.getVisibility() == View.VISIBLE) {
                        return;

                    } else if (ivEdiSelection.getVisibility() == View.GONE) {
                        ivEdiSelection.setVisibility(VISIBLE);

                    } else {
                        ivEdiSelection.setVisibility(GONE);
                    }
                }
            }
        });
        tvEditType.setText(ResourceUtil.getString(R.string.style_recommend));
        ImageGlideUtil.loadImage(context, ResourceUtil.getDrawable(R.drawable.ic_recommend), ivEditIcon);
    }

    public LinearLayout getLlEffectType() {
        return llEffectType;
    }

    public ImageView getIvEdiSelection() {
        return ivEdiSelection;
    }


    private void initRv() {
        RecyclerView rvEditStyle = (RecyclerView) findViewById(R.id.rv_edit_style);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollHorizontally() {
                // getVisibility() here resolves to the enclosing StyleEditView, so horizontal
                // scrolling is refused while the whole panel is GONE.
                if (getVisibility() == View.GONE) {
                    return false;
                }
                return super.canScrollHorizontally();
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvEditStyle.setLayoutManager(linearLayoutManager);
        // The adapter is created empty, and data arrives through getAdapter().
        templateStyleAdapter = new TemplateStyleAdapter(context);
        rvEditStyle.setAdapter(templateStyleAdapter);

    }

    /**
     * @description: 提供数据给recyclerview
     */
    public TemplateStyleAdapter getAdapter() {
        return templateStyleAdapter;
    }

    /**
     * description: 消失视图
     *
     */
    public void hideEffectSelection() {
        // This happens without animation, and llPublish becomes visible before hideList moves it.
        llRvGroup.setVisibility(GONE);//隐藏推荐栏
        btnFinish.setVisibility(GONE);//隐藏完成按钮
        llPublish.setVisibility(VISIBLE);//显示发布界面
    }

    /**
     * description: 显示视图
     *
     */
    private void showEffectSelection() {
        llRvGroup.setVisibility(VISIBLE);
        btnFinish.setVisibility(VISIBLE);//目前只管展开,完成Button
    }

    /**
     * description: 开始显示动画
     *
     */
    public void showEffectSelectionWithAnim() {
        // Visibility must be set before showList, or the list would animate while GONE and not be
        // seen.
        showEffectSelection();
        showList();
    }

    /**
     * description: 弹出动画
     *
     */
    public void showList() {
        // The list moves from 360 px below up to rest while the publish bar moves from rest down
        // to 360 px, both over 300 ms.
        ObjectAnimator.ofFloat(llRvGroup, "translationY", DURATION_360, DURATION_0).setDuration(DURATION_MILLIS).start();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                llPublish, "translationY", DURATION_0, DURATION_360)
                .setDuration(DURATION_MILLIS);
        objectAnimator.start();
        // The listener is added after start(). It still fires because the animation finishes on
        // later frames. Setting GONE at the end frees the bar's layout space.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                llPublish.setVisibility(GONE);
            }
        });
    }

    /**
     * description: 缩回Button动画
     *
     */
    public void hideList() {
        // This mirrors showList: the list drops 360 px and the publish bar rises back to rest.
        ObjectAnimator.ofFloat(llRvGroup, "translationY", DURATION_0, DURATION_360).setDuration(DURATION_MILLIS).start();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                llPublish, "translationY", DURATION_360, DURATION_0)
                .setDuration(DURATION_MILLIS);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Visibility is restored at the end so a bar hidden by showList shows again.
                llPublish.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * description: 隐藏推荐栏和发布栏
     *
     */
    public void hideListToPublish() {
        // Hides both bars at once with no animation and leaves their translations as they are.
        llRvGroup.setVisibility(GONE);
        llPublish.setVisibility(GONE);
    }

    public void setOnRecommendThemeClickListener(
            OnRecommendThemeClickListener onRecommendThemeClickListener) {
        this.onRecommendThemeClickListener = onRecommendThemeClickListener;
    }

    public interface OnRecommendThemeClickListener {
        void onClickRecommend();
    }
}
