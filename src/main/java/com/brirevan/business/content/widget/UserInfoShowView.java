/*
 * Shows the signed-in account's avatar, name and two counters, and sends taps on the avatar, the
 * menu and the publish areas on to other screens. Construction inflates the layout, fills the
 * counters from the AccountInfoServiceImpl snapshot, and loads the name and avatar from the local
 * repository off the main thread. The view is its own LifecycleOwner for the embedded alpha
 * player: loadBiuAnimation builds a LifecycleRegistry that is already marked RESUMED. A one-time
 * animation is armed by a persisted SharedTool flag or by setShowAnimationBiu, then played and
 * cleared on the next onResume. Most taps first pass through dealSpaceEnough, which lets an
 * optional host callback block them.
 */
package com.brirevan.business.content.widget;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.anim.alphaplayer.IMonitor;
import com.brirevan.anim.alphaplayer.IPlayerAction;
import com.brirevan.anim.alphaplayer.model.ScaleType;
import com.brirevan.business.content.bigdata.VLogBigDataSender;
import com.brirevan.business.content.module.interfaces.IUserInfoShowView;
import com.brirevan.business.content.module.presenter.UserInfoShowPresenter;
import com.brirevan.common.base.BaseLifecycleFrameView;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.util.AlphaPlayerUtil;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.SharedTool;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.weiget.DialogUnreadView;
import com.brirevan.common.weiget.GradientColorTextView;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.account.provider.VLogTrafficStateManager;
import com.brirevan.vlog.account.provider.repostory.interfaces.IAccountInfoRepository;
import com.brirevan.vlog.business.content.R;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @desc ： 用户信息显示
 */
public class UserInfoShowView extends BaseLifecycleFrameView<IUserInfoShowView, UserInfoShowPresenter> implements
        LifecycleOwner, IUserInfoShowView {

    private final static String TAG = "UserInfoShowView";

    private ImageView ivUserHead;
    private TextView tvName;
    private LinearLayout ivOpenMenuParent;
    private LinearLayout llPublishVideo;
    private DialogUnreadView uvRedDot;

    private AlphaPlayerView apvUserInfoBiu;

    private LifecycleRegistry lifecycleRegistry;

    /**
     * Armed from SharedTool at load time or by setShowAnimationBiu, and consumed and reset by
     * onResume.
     */
    private boolean isShowAnimationBiu;

    /**
     * The last red-dot state applied, read from SharedTool at load time or from setRedDotIntent.
     */
    private boolean isShowRedDot;

    private GradientColorTextView tvLikeCount;

    private GradientColorTextView tvBiuCount;

    /**
     * Snapshot read once in initData to fill the counters.
     */
    private DbAccountInfo accountInfo;

    private Context context;

    /**
     * Created on the first menu tap and then reused; onDestroy dismisses it if it is showing.
     */
    private HomeMoreFunctionDialog homeMoreFunctionDialog;

    /**
     * Optional hook that can block taps; see dealSpaceEnough.
     */
    private DealSpaceEnoughCallback mDealSpaceEnoughCallback;

    public void setDealSpaceEnoughCallback(DealSpaceEnoughCallback mDealSpaceEnoughCallback) {
        this.mDealSpaceEnoughCallback = mDealSpaceEnoughCallback;
    }

    private View rootView;
    /**
     * Cached avatar icon. While it is empty, the avatar loaders fetch it from the local
     * repository. Once it is set, loadUserHead compares incoming icons against it.
     */
    private String iconString;

    public UserInfoShowView(Context context) {
        super(context);
        init(context);
    }

    public UserInfoShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // initView must run first, because it stores context and finds the views that initData and
        // loadBiuAnimation use.
        initView(context);
        initData();
    }

    private void initData() {
        loadDefaultUserHead(false);
        // The counters come from this service snapshot, while the name and avatar come from the
        // asynchronous repository query started just above.
        accountInfo = AccountInfoServiceImpl.getInstance(context).getAccountInfo();
        initUserCountData(accountInfo);
        loadBiuAnimation();
    }

    private void loadBiuAnimation() {
        isShowAnimationBiu = SharedTool.isShowBiuAnimationInUserInfo(context);
        isShowRedDot = SharedTool.isShowNoticeRedDot(context);
        LogUtil.i(TAG, "load biu animation:" + isShowRedDot);
        setRedDotVisible(isShowRedDot);
        // The registry is created on demand and marked RESUMED at once, so the player gets an
        // owner that is already active when it is attached. getLifecycle returns this same object.
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        // No player or monitor event is acted on here; only onPlayerReady is logged.
        apvUserInfoBiu.initPlayerController(this, new IPlayerAction() {
            @Override
            public void startAction(int duration) {

            }

            @Override
            public void onPlayerReady() {
                LogUtil.d(TAG, "onPlayerReady: ");
            }

            @Override
            public void onPlayProcess(int position) {

            }

            @Override
            public void onFirstFrameStart() {

            }

            @Override
            public void endAction() {

            }

            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight, ScaleType scaleType) {

            }
        }, new IMonitor() {
            @Override
            public void monitor(boolean result, String errorMsg, int what, int extra, String errorInfo) {

            }
        });
        // Looping is turned off, so each trigger plays the animation once.
        apvUserInfoBiu.setLooping(false);
    }

    private void initView(final Context context) {
        this.context = context;
        presenter = new UserInfoShowPresenter(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_user_info, this, true);
        ivUserHead = rootView.findViewById(R.id.iv_head);
        tvName = rootView.findViewById(R.id.tv_account_name);
        ivOpenMenuParent = rootView.findViewById(R.id.iv_open_menu_parent);
        llPublishVideo = rootView.findViewById(R.id.ll_publish_video);
        LinearLayout llPublishVideoTouch = rootView.findViewById(R.id.ll_publish_video_touch);
        uvRedDot = rootView.findViewById(R.id.uv_red_dot);
        apvUserInfoBiu = rootView.findViewById(R.id.apv_user_info_biu);
        tvLikeCount = rootView.findViewById(R.id.tv_like_count);
        tvBiuCount = rootView.findViewById(R.id.tv_biu_count);
        // The publish area and its touch wrapper both lead to the same startPublish path.
        llPublishVideoTouch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPublish(context);
            }
        });

        llPublishVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPublish(context);
            }
        });

        ivUserHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quick second tap, as judged by SystemUtil, is dropped before any other check,
                // so the account screen is not opened twice.
                if (SystemUtil.isFastDoubleClick()) return;
                if (dealSpaceEnough("startAccountInfoActivity")) return;
                ServiceRouter.getService(IVlogContentService.class).startAccountInfoActivity(context);
            }
        });
        ivOpenMenuParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dealSpaceEnough("homeMoreFunctionDialog show")) return;
                // The dialog is built once and kept, so a later setRedDotIntent can reach it.
                if (homeMoreFunctionDialog == null) {
                    homeMoreFunctionDialog = new HomeMoreFunctionDialog(context, false);
                }
                homeMoreFunctionDialog.show();
            }
        });
    }

    /**
     * Returns true when the tap must be abandoned, which happens only when a callback is set and
     * it answers false for the given action name. With no callback every action goes ahead. If the
     * callback returns true for "startPublish", this returns false and the caller continues.
     */
    private boolean dealSpaceEnough(String action) {
        return mDealSpaceEnoughCallback != null && !mDealSpaceEnoughCallback.onDealSpaceEnough(action);
    }

    private void startPublish(Context context) {
        // The traffic reminder comes before the space check. On mobile data, with no reminder
        // recorded yet, the dialog is shown and nothing else happens on this tap.
        if (!VLogTrafficStateManager.getInstance().getHasRemindTrafficCreate() && NetworkUtils.isMobileConnected
                (context)) {
            // 第一次,弹流量提醒框
            showTrafficRemindDialog();
            return;
        }
        if (dealSpaceEnough("startPublish")) return;
        gotoPublish();
    }

    private void gotoPublish() {
        LogUtil.i(TAG, "onClick: start ProductionActivity.");
        // A publish already in progress blocks a new one with a short toast, and both the
        // production screen and the click event are then skipped.
        if (ServiceRouter.getService(IVlogContentService.class).isPublishing()) {
            VLogToastUtil.showShortCover(context, context.getString(R.string.production_is_publishing));
            return;
        }
        ServiceRouter.getService(IProductionService.class)
                .startProductionActivity(getContext());
        // The click event is sent only after the production activity has been requested.
        VLogBigDataSender.uploadClickBtnProduceEvent(context.getApplicationContext());
    }

    private void showTrafficRemindDialog() {
        // Builds a dialog with the create reminder as its message and cancel and sure buttons; the
        // bottom line below carries the no-wifi note.
        DoubleFlatBtnBean bean = new DoubleFlatBtnBean(context, true, ResourceUtil.getString
                (R.string.warm_tip_create_remind), R.string.cancel, R.string.sure);

        final DoubleFlatBtnDialog dialog = DialogUtil.makeDoubleFlatBtnDialog(context, bean);
        dialog.getTvBottom().setText(ResourceUtil.getString(R.string.no_wifi_play_remind));
        DoubleFlatButton bottomBtn = dialog.getBottomBtn();
        TextView leftButton = bottomBtn.getLeftButton();
        // Two color resources for the background of the right (confirm) button.
        bottomBtn.setRightBgColorIdArray(new int[]{R.color.color_ffbb16,
                R.color.color_e28500});

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissDialog(dialog);
            }
        });

        // Confirming records the reminder, so startPublish will not show this dialog again, and
        // then calls gotoPublish directly, without the dealSpaceEnough check that startPublish
        // makes.
        bottomBtn.getRightArea().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissDialog(dialog);
                VLogTrafficStateManager.getInstance().setHasRemindTrafficCreate();
                gotoPublish();
            }
        });

        DialogUtil.showDialog(dialog);
    }

    /**
     * 初始化一个默认的头像
     */
    public void loadDefaultUserHead(boolean isNotChangeImage) {
        // If an icon is cached, it is simply reloaded. If not, the local repository is queried;
        // when no repository is available the avatar is left unchanged.
        if (TextUtils.isEmpty(iconString)) {
            IAccountInfoRepository<Observable<DbAccountInfo>> localRepository = AccountInfoServiceImpl.getInstance(context).getLocalRepository();
            if (localRepository == null) {
                return;
            }
            Observable<DbAccountInfo> dbAccountObservable = localRepository.getAccountData();
            // The record is read on the io scheduler and delivered on the main thread, because the
            // callback updates views.
            dbAccountObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DbAccountInfo>() {
                        @Override
                        public void call(DbAccountInfo accountInfo) {
                            LogUtil.d(TAG, "loadDefaultUserHead call() called with: accountInfo = [" + accountInfo +
                                    "]");
                            // A null record still reaches the image load below with whatever
                            // iconString holds, along with ic_default_icon.
                            if (accountInfo != null) {
                                iconString = accountInfo.getIcon();
                                if (!TextUtils.isEmpty(accountInfo.getName())) {
                                    loadUserName(accountInfo.getName());
                                }
                            }
                            ImageGlideUtil.loadCircleImageForErrorIcon(context, R.drawable.ic_default_icon,
                                    iconString, ivUserHead);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Failures are only logged, and the avatar keeps its current image.
                            LogUtil.d(TAG, "loadDefaultUserHead call() called with: throwable = [" + throwable + "]");
                        }
                    });
        } else {
            ImageGlideUtil.loadCircleImageForErrorIcon(context, R.drawable.ic_default_icon,
                    iconString, ivUserHead);
        }
    }

    /**
     * Trace: with a cached "a" and an info icon of "a", the method returns without loading again;
     * with an info icon of "b", the cache switches to "b" and the image reloads; a null info goes
     * to loadDefaultUserHead.
     */
    private void loadUserHead(DbAccountInfo info) {
        if (info != null) {
            // A cache that was empty is seeded from info and its icon loaded. If both are empty,
            // the default head is loaded.
            if (TextUtils.isEmpty(iconString)) {
                iconString = info.getIcon();
                if (!TextUtils.isEmpty(iconString)) {
                    ImageGlideUtil.loadCircleImageForErrorIcon(context, R.drawable.ic_default_icon,
                            iconString, ivUserHead);
                    return;
                }
            }
            if (TextUtils.isEmpty(iconString)) {
                loadDefaultUserHead(true);
                return;
            }
            LogUtil.d(TAG, "loadUserHead: " + iconString);
            LogUtil.d(TAG, "loadUserHead: " + info.getIcon());

            // The icon is the same as the one on screen, so a second Glide load of the same image
            // is skipped.
            if (iconString.equals(info.getIcon())) {
                LogUtil.d(TAG, "loadUserHead: icon is set");
                return;
            }
            iconString = info.getIcon();
            ImageGlideUtil.loadCircleImageForErrorIcon(context, R.drawable.ic_default_icon,
                    iconString, ivUserHead);
        } else {
            loadDefaultUserHead(true);
        }
    }

    private void loadUserName(String name) {
        tvName.setText(name);
        LogUtil.d(TAG, "loadUserName() returned: " + name);
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo(final DbAccountInfo accountInfo) {
        // Null input is logged and ignored, so the current views stay as they are.
        if (accountInfo == null) {
            LogUtil.d(TAG, "loadUserName() called with: accountInfo = [" + accountInfo + "]");
            return;
        }
        // The work is posted to the UI thread, so callers may call this from any thread.
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadUserHead(accountInfo);
                tvName.setText(accountInfo.getName());
                initUserCountData(accountInfo);
            }
        });
    }

    private void initUserCountData(DbAccountInfo accountInfo) {
        if (accountInfo != null) {
            // Counters are shown as plain decimal text, so 1200 appears as "1200". A null record
            // leaves the previous values in place.
            tvBiuCount.setText(String.valueOf(accountInfo.getTotalBiu()));
            tvLikeCount.setText(String.valueOf(accountInfo.getTotalLike()));
        }
    }

    private void setRedDotVisible(boolean isShow) {
        // The point and the view visibility are switched together, in both directions.
        if (isShow) {
            uvRedDot.showPoint();
            uvRedDot.setVisibility(VISIBLE);
        } else {
            uvRedDot.hideView();
            uvRedDot.setVisibility(GONE);
        }
    }

    public void setRedDotIntent(Intent intent) {
        // The extra "isShowNoticeRedDot" defaults to false, so an intent without it hides the dot.
        isShowRedDot = intent.getBooleanExtra("isShowNoticeRedDot", false);
        setRedDotVisible(isShowRedDot);
        // The menu dialog is updated only if it has already been created.
        if (homeMoreFunctionDialog != null) {
            homeMoreFunctionDialog.setRedDotIntent(isShowRedDot);
        }
    }

    public void setShowAnimationBiu() {
        // This only arms the flag; playback waits for the next onResume.
        if (!isShowAnimationBiu) {
            isShowAnimationBiu = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays at most once per arming. Both the in-memory flag and the persisted SharedTool flag
        // are cleared, so later resumes and new instances skip the animation until it is armed
        // again.
        if (isShowAnimationBiu) {
            playBiuAnimation();
            isShowAnimationBiu = false;
            SharedTool.saveShowBiuAnimationInUserInfo(context, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the alpha player and dismisses the menu dialog if it is still showing, so the
        // dialog does not outlive its host view.
        apvUserInfoBiu.release();
        if (homeMoreFunctionDialog != null && homeMoreFunctionDialog.isShowing()) {
            homeMoreFunctionDialog.dismiss();
        }

    }

    @Override
    public Lifecycle getLifecycle() {
        // This is null until loadBiuAnimation has run, which every constructor does through init.
        return lifecycleRegistry;
    }

    private void playBiuAnimation() {
        // Copies biu.mp4 into the player directory on the io scheduler. A failing copy is mapped
        // to false rather than to an error, so it never reaches the error action below.
        Observable.just(false).map(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                try {
                    AlphaPlayerUtil.copyAnimFile(context, "biu.mp4");
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // The Boolean result is not read. On the main thread, load receives the player
                // directory followed by a separator, and the file name.
                apvUserInfoBiu.load(AlphaPlayerUtil.getAlphaPlayerPath
                        (context) + File.separator, "biu.mp4");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Host hook that returns true to let the named action proceed and false to block it.
     */
    public interface DealSpaceEnoughCallback {
        boolean onDealSpaceEnough(String action);
    }
}
