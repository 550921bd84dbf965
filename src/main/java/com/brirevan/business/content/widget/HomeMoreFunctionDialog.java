/*
 * Shows the home screen's more-functions menu as a dialog: a three-column grid whose entries open
 * the account, liked-list, notice, publish, back-to-home or settings screens. Opening turns the
 * menu icon to 45 degrees and fades the root in. Tapping the icon turns it back, fades the root
 * out, fires the stored dismiss listener and then dismisses. Two timestamps limit both show and
 * the close tap to one accepted call per 800 ms each. Before publishing, the code checks a
 * one-time mobile-data reminder and whether a publish is already running.
 */
package com.brirevan.business.content.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.business.content.bigdata.VLogBigDataSender;
import com.brirevan.business.content.manager.VideoPlayerStateManager;
import com.brirevan.business.content.module.bean.FunctionBean;
import com.brirevan.business.content.module.interfaces.IBackToHomeListener;
import com.brirevan.business.content.util.BackToHomeActivityUtil;
import com.brirevan.business.content.util.DialogFunctionType;
import com.brirevan.business.content.widget.adapter.FunctionDialogAdapter;
import com.brirevan.common.manager.VideoPlayDurationManager;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.SharedTool;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.weiget.SafeDialog;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.vlog.account.provider.VLogTrafficStateManager;
import com.brirevan.vlog.business.content.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc HomeMoreFunctionDialog 首页更多功能弹窗
 */
public class HomeMoreFunctionDialog extends SafeDialog {

    private static final String TAG = "HomeMoreFunctionDialog";
    /**
     * Set once in the constructor; getFunList reads it to decide whether to add the back-to-home
     * entry, so an existing dialog cannot change it.
     */
    private final boolean isAddBackHomeFunction;

    /**
     * The shortest gap in milliseconds allowed between two accepted shows, and separately between
     * two accepted close taps.
     */
    public static final int FAST_CLICK_OPEN_OR_HIDE = 800;//mills 快速开关更多功能列表的时间间隔
    private ViewGroup rootView;
    private RecyclerView rvDialog;
    private FunctionDialogAdapter mAdapter;
    private ImageView ivOpenMenu;
    private LinearLayout ivOpenMenuParent;
    /**
     * When set, the back-to-home entry uses this listener ahead of the one registered in
     * BackToHomeActivityUtil.
     */
    private IBackToHomeListener backToHomeListener;//其他模块需要手表回到首页，更多功能调用
    /**
     * Only isOverTime reads this.
     */
    private VideoPlayDurationManager videoPlayDurationManager;//视频播放时长管理器


    /**
     * Both timestamps start at 0, so the first show and the first close tap always pass the
     * throttle check.
     */
    private long lastShowFunctionTime;//上一次展示dialog的时间
    private long lastHideFunctionTime;//上一次隐藏dialog的时间

    /**
     * @param isAddBackHomeFunction 是否添加手表返回首页功能
     */
    public HomeMoreFunctionDialog(Context context, boolean isAddBackHomeFunction) {
        super(context);
        this.isAddBackHomeFunction = isAddBackHomeFunction;
        videoPlayDurationManager = VideoPlayDurationManager.getInstance();
        initLayout();
    }


    private void initLayout() {
        setContentView(R.layout.dialog_home_more_function);
        ivOpenMenu = (ImageView) findViewById(R.id.iv_open_menu);
        ivOpenMenuParent = (LinearLayout) findViewById(R.id.iv_open_menu_parent);
        rvDialog = (RecyclerView) findViewById(R.id.dialog_rv_list);
        rootView = (ViewGroup) findViewById(R.id.dialog_cl_root);
        rootView.setBackgroundResource(R.drawable.ic_defalut_bg);
        // The root starts fully transparent; the fade-in started from show brings it up to 1.
        rootView.setAlpha(0);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,3);
        rvDialog.setLayoutManager(gridLayoutManager);
        // Position 0 spans all three columns, so the first entry gets a row to itself and the rest
        // fill rows of three. With back-to-home there are six items: Mine alone, then Liked,
        // Notice, Publish, then Back-to-home and Settings.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return  position == 0 ? gridLayoutManager.getSpanCount() : 1;//第一位的功能占用1行
            }
        });

        mAdapter = new FunctionDialogAdapter(getContext(), getFunList());//设置弹窗列表
        LogUtil.d(TAG, "initLayout: ");
        rvDialog.setAdapter(mAdapter);//设置列表适配器
        // The content service is looked up once and captured by the click handler for every entry
        // that opens a screen.
        final IVlogContentService vlogContentService = ServiceRouter.getService(IVlogContentService.class);
        mAdapter.setFunctionClickListener(new FunctionDialogAdapter.FunctionClickListener() {
            @Override
            public void clickFunction(int functionIndex) {
                // Each branch that breaks reaches dismissNotCallback, which closes the menu
                // without the exit animation and without the stored dismiss listener. Two branches
                // return early and leave the menu open: publish when it shows the reminder, and
                // back-home when no listener exists.
                switch (functionIndex){
                    case DialogFunctionType.FunctionType.FUNCTION_MINE:
                        vlogContentService.startAccountInfoActivity(mContext);
                        break;
                    case DialogFunctionType.FunctionType.FUNCTION_PRODUCTION:{
                        Bundle data = new Bundle();
                        data.putInt("production_type_key",1);
                        vlogContentService.startProductionListActivity(mContext, data);
                    }
                        break;
                    case DialogFunctionType.FunctionType.FUNCTION_LIKED: {
                        Bundle data = new Bundle();
                        data.putInt("production_type_key",2);
                        vlogContentService.startProductionListActivity(mContext, data);
                    }
                        break;
                    case DialogFunctionType.FunctionType.FUNCTION_NOTICE:
                        // Only while the adapter shows the dot: the saved flag is set to false and
                        // a broadcast tells other receivers the dot is cleared, before the notice
                        // screen opens.
                        if (mAdapter.isShowRedDot()){//若Adapter维护的小红点状态为显示，则退出时设置小红点状态为false
                            SharedTool.saveShowNoticeRedDot(mContext,false);
                            Intent intentRedDot = new Intent("com.brirevan.vlog.action.NOTICE_RED_DOT_STATE_CHANGED_ACTION");//一旦点击了就正常处理所有之前的应用内和应用外未读红点
                            intentRedDot.putExtra("isShowNoticeRedDot", false);
                            mContext.sendBroadcast(intentRedDot);
                        }
                        vlogContentService.startNoticeActivity(mContext);
                        break;
                    case DialogFunctionType.FunctionType.FUNCTION_PUBLISH:

                        // Publishing starts at once if the reminder was accepted before, or if the
                        // device is not on mobile data. For example, on mobile data with no
                        // earlier acceptance, the reminder dialog shows instead and the menu stays
                        // open.
                        if (VLogTrafficStateManager.getInstance().getHasRemindTrafficCreate() || !NetworkUtils.isMobileConnected(mContext)){
                            startPublish();
                        }else {
                            showTrafficRemindDialog();
                            return;
                        }

                        break;
                    case DialogFunctionType.FunctionType.FUNCTION_HOME_PAGER :
                        //首选使用回到首页的回调
                        if (backToHomeListener != null){
                            backToHomeListener.backToHome();
                        }else {//其次检查注册的其他模块手表回到首页监听
                            BackToHomeActivityUtil.OtherModuleBackHomeListener otherModuleBackHomeListener = BackToHomeActivityUtil.getInstance().getOtherModuleBackHomeListener();
                            if (otherModuleBackHomeListener == null){
                                LogUtil.d(TAG,"clickFunction: otherModuleBackHomeListener == null");
                                return;
                            }
                            otherModuleBackHomeListener.backHome();
                        }
                        break;
                    case DialogFunctionType.FunctionType.FUNCTION_SETTING:
                        vlogContentService.startSettingActivity(mContext);
                        break;
                    default:
                        break;
                }
                dismissNotCallback();
            }


        });
        initBtnAnimation();
    }

    /**
     * 检查视频播放时间是否超时
     */
    private boolean isOverTime() {

        // Returns true only when the manager reports the play time is over, and in that case also
        // shows a TimeOutDialog.
        if (!videoPlayDurationManager.isOverTime()) {
            LogUtil.i(TAG, "have not over time");
            return false;
        } else {
            new TimeOutDialog(mContext).show();
            return true;
        }
    }

    /**
     * 当用户处于非WIFI情况下第一次点击制作视频时弹出提醒弹窗
     */
    private void showTrafficRemindDialog(){
        DoubleFlatBtnBean bean = new DoubleFlatBtnBean(mContext, true, ResourceUtil.getString(R.string.warm_tip_create_remind), R.string.cancel, R.string.sure);
        final DoubleFlatBtnDialog dialog = DialogUtil.makeDoubleFlatBtnDialog(mContext, bean);
        dialog.getTvBottom().setText(ResourceUtil.getString(R.string.no_wifi_play_remind));
        DoubleFlatButton bottomBtn = dialog.getBottomBtn();
        TextView btnDownLeft = bottomBtn.getLeftButton();
        bottomBtn.setRightBgColorIdArray(
            new int[]{R.color.color_ffbb16, R.color.color_e28500});

        // Cancel only closes the reminder, so it appears again on the next publish tap while on
        // mobile data.
        btnDownLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
            }
        });

        bottomBtn.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
                // The reminder is recorded before publishing, so later publish taps skip this
                // dialog; the click handler checks this flag first.
                VLogTrafficStateManager.getInstance().setHasRemindTrafficCreate();
                startPublish();
            }
        });
        DialogUtil.showDialog(dialog);
    }

    private void startPublish() {
        IProductionService service = ServiceRouter.getService(IProductionService.class);
        IVlogContentService vlogContentService =
                ServiceRouter.getService(IVlogContentService.class);
        // If a publish is already in progress, a short toast blocks the new one and nothing else
        // happens.
        if (vlogContentService.isPublishing()) {
            VLogToastUtil.showShortCover(mContext,mContext.getString(R.string.production_is_publishing));
            return;
        }
        // After the production screen starts, the cached player view is released and a
        // produce-click event is reported with the application context.
        service.startProductionActivity(getContext());
        VideoPlayerStateManager.getInstance().releaseCachePlayerView();
        VLogBigDataSender.uploadClickBtnProduceEvent(mContext.getApplicationContext());
    }


    public void setBackToHomeListener(IBackToHomeListener backToHomeListener) {
        this.backToHomeListener = backToHomeListener;
    }

    /**
     * 设置按钮动画效果
     */
    private void initBtnAnimation(){
        // The close animation turns the icon from 45 back to 0 degrees around its centre, and
        // fill-after keeps the final angle.
        final RotateAnimation animatorEnd = new RotateAnimation(
            45f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animatorEnd.setDuration(300);
        animatorEnd.setInterpolator(new FastOutSlowInInterpolator());
        animatorEnd.setFillAfter(true);

        ivOpenMenuParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close taps within 800 ms of the last accepted one are ignored, so the 300 ms
                // close animation cannot restart while it runs.
                if (checkFunctionOpenFastHide()){
                    return;
                }
                ivOpenMenu.startAnimation(animatorEnd);
                LogUtil.d(TAG,"Dialog OnClick add btn");
            }
        });

        animatorEnd.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The stored listener fires at the start of the close animation, before the dialog
                // is actually dismissed at its end.
                if (onDismissListener != null){
                    onDismissListener.onDismiss(HomeMoreFunctionDialog.this);
                }

                mAdapter.showOutAnimator();

                // The fade-out lasts 300 ms, the same as the rotation, so the root is transparent
                // by the time onAnimationEnd dismisses.
                ObjectAnimator objectAnimator =  ObjectAnimator.ofFloat(rootView,"alpha",1f,0f);
                objectAnimator.setDuration(300);
                objectAnimator.setInterpolator(new FastOutSlowInInterpolator());
                objectAnimator.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void show() {
        // Returns without showing when called within 800 ms of the last accepted show. For
        // example, after a show accepted at 1000 ms, a call at 1500 is ignored (500 < 800) and a
        // call at 1900 shows (900 ≥ 800).
        if (checkFunctionDialogFastOpen()){
            return;
        }
        super.show();
        LogUtil.d(TAG,"show: "+this);
        // The opening rotation goes from 0 to 45 degrees, and fill-after holds the icon at 45
        // until the close animation turns it back.
        RotateAnimation animator = new RotateAnimation(
            0f, 45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animator.setDuration(300);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setFillAfter(true);
        ivOpenMenu.startAnimation(animator);

        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.d(TAG,"onAnimationStart: ");
                // The root fades from 0 to 1 alongside the 300 ms rotation while the adapter plays
                // its entry animation.
                ObjectAnimator objectAnimator =  ObjectAnimator.ofFloat(rootView,"alpha",0f,1f);
                objectAnimator.setDuration(300);
                objectAnimator.setInterpolator(new FastOutSlowInInterpolator());
                objectAnimator.start();
                mAdapter.showInAnimator();

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.d(TAG,"onAnimationEnd: ");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                LogUtil.d(TAG,"onAnimationRepeat: ");
            }
        });
    }

    /**
     * 检测弹窗是否过快弹出
     * @return 是否过快弹出
     */
    private boolean checkFunctionDialogFastOpen(){
        // The time is stamped only on an accepted call, so a burst of rejected calls does not push
        // the window forward; the hide check below works the same way.
        if (System.currentTimeMillis()-lastShowFunctionTime < FAST_CLICK_OPEN_OR_HIDE){
            LogUtil.i(TAG,"show functionDialog is so fast");
            return true;
        }else {
            lastShowFunctionTime = System.currentTimeMillis();
            return false;
        }
    }
    /**
     * 检测弹窗是否过快隐藏
     * @return 是否过快隐藏
     */
    private boolean checkFunctionOpenFastHide(){
        if (System.currentTimeMillis()-lastHideFunctionTime < FAST_CLICK_OPEN_OR_HIDE){
            LogUtil.i(TAG,"hide functionDialog is so fast");
            return true;
        }else {
            lastHideFunctionTime = System.currentTimeMillis();
            return false;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * This uses the same base dismiss as dismiss; neither calls the stored onDismissListener,
     * which only the close animation fires.
     */
    public void dismissNotCallback(){
        super.dismiss();
    }

    private DialogInterface.OnDismissListener onDismissListener;


    /**
     * The listener is kept here and never handed to the base class, so a plain dismiss does not
     * call it.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }


    /**
     * 获取菜单功能列表
     * @return 功能列表
     */
    private List<FunctionBean> getFunList(){
        // Five entries, or six with back-to-home; this order sets the grid positions, and the
        // first entry takes the full-width row.
        List<FunctionBean> list = new ArrayList<>();
        list.add(
            new FunctionBean(ResourceUtil.getString(R.string.string_fun_mine), R.drawable.ic_mine,
                DialogFunctionType.FunctionType.FUNCTION_MINE));

        list.add(
            new FunctionBean(ResourceUtil.getString(R.string.string_fun_liked), R.drawable.ic_like,
                DialogFunctionType.FunctionType.FUNCTION_LIKED));
        list.add(
            new FunctionBean(ResourceUtil.getString(R.string.string_fun_notice),
                R.drawable.ic_notice, DialogFunctionType.FunctionType.FUNCTION_NOTICE));
        list.add(
            new FunctionBean(ResourceUtil.getString(R.string.string_fun_publish),
                R.drawable.ic_publish, DialogFunctionType.FunctionType.FUNCTION_PUBLISH));
        if (isAddBackHomeFunction){
            list.add(
                new FunctionBean(ResourceUtil.getString(R.string.string_fun_homepage),
                    R.drawable.ic_homepage, DialogFunctionType.FunctionType.FUNCTION_HOME_PAGER));
        }
        list.add(
            new FunctionBean(ResourceUtil.getString(R.string.setting), R.drawable.ic_set,
                DialogFunctionType.FunctionType.FUNCTION_SETTING));

        return list;
    }

    public void setRedDotIntent(final boolean isShowRedDot){
        LogUtil.i(TAG,"setRedDotIntent"+isShowRedDot);
        // Passes the dot state to the adapter, which the notice tap later reads through
        // isShowRedDot.
        if (mAdapter != null){
            mAdapter.setShowRedDot(isShowRedDot);
        }
    }

}
