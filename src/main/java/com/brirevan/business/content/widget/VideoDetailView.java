/*
 * Drives the overlay drawn over one playing video: author name and badge, like button and count,
 * watch hint, progress bar, more-functions dialog, red dot and the paid praise flow.
 * setVLogDetailBean supplies the data bean, which fills the widgets and attaches the like and
 * praise listeners; later actions read and change that same bean. Like and praise clicks go to
 * VideoDetailViewPresenter, and the IVideoDetailView callbacks here (likeVLog, praiseVLog,
 * openEggResult and the fail variants) update the widgets. A successful praise runs a timed chain:
 * biu animation and sound, a thank-you line after 2400 ms, then the open-egg dialog 1500 ms later.
 * EventBus events, received only while attached to a window, keep the red dot and the no-reminder
 * choice in step.
 */
package com.brirevan.business.content.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.anim.alphaplayer.IMonitor;
import com.brirevan.anim.alphaplayer.IPlayerAction;
import com.brirevan.anim.alphaplayer.model.ScaleType;
import com.brirevan.business.content.event.VideoDetailEvent;
import com.brirevan.business.content.module.bean.RedDotBean;
import com.brirevan.business.content.module.bean.RemindBiuStateBean;
import com.brirevan.business.content.module.interfaces.IBackToHomeListener;
import com.brirevan.business.content.module.interfaces.IBiuPlayAnimListener;
import com.brirevan.business.content.module.interfaces.IVideoDetailView;
import com.brirevan.business.content.module.presenter.VideoDetailViewPresenter;
import com.brirevan.business.content.net.response.RespBiuVLogBean;
import com.brirevan.business.content.net.response.RespOpenEggBean;
import com.brirevan.business.content.serve.ContentJumpServe;
import com.brirevan.common.base.BaseLifecycleFrameView;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.listener.OnReportClickListener;
import com.brirevan.common.util.AlphaPlayerUtil;
import com.brirevan.common.util.AudioHelper;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.LikeUtil;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.SharedTool;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.weiget.DialogUnreadView;
import com.brirevan.common.weiget.NumTipSeekBar;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.business.content.R;

import java.io.File;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 视频的详情界面
 */
public class VideoDetailView extends BaseLifecycleFrameView<IVideoDetailView, VideoDetailViewPresenter>
    implements LifecycleObserver, LifecycleOwner, View.OnClickListener, IVideoDetailView {

  private static final String TAG = "VideoDetailView";

  private LinearLayout ivMoreParent;
  private ImageView ivPraise;
  private ImageView ivIdentity;
  private ConstraintLayout cl_author;
  private DialogUnreadView ivUnRed;
  private TextView tvBiu;
  private TextView tvHintText;
  private TextView tvLikeCount;
  private TextView tvLikeNumPlaceholder;
  private TextView tvThankPhrase;
  private AlphaPlayerView vaBiu;
  private LikeLayoutView likeLayoutView;
  private ImageView ivLike;
  private TextView tvName;

  /**
   * True while the like, more, red dot, praise, count and biu widgets are shown;
   * setOtherWidgetVisibility flips it to false for the length of a praise.
   */
  private boolean isClickGone = true;
  private boolean isShowRedDot = false;
  /**
   * True once the user has ticked "do not remind again", so clickPraise skips BiuRemindDialog and
   * praises at once; read from SharedTool at init and updated by type 2 events.
   */
  private boolean isNotRemindBiuSpendGrade = false;
  private NumTipSeekBar mVideoProgressBar;

  private View rootView;
  private Context context;
  private HomeMoreFunctionDialog homeMoreFunctionDialog;
  private DialogInterface.OnShowListener onShowListener;
  private DialogInterface.OnDismissListener onDismissListener;
  private IBackToHomeListener iBackToHomeListener;
  private IBiuPlayAnimListener biuPlayAnimListener;

  private LifecycleRegistry lifecycleRegistry;

  private DbAccountInfo accountInfo;
  /**
   * Minimum time in milliseconds the biu animation runs before the thank-you line appears.
   */
  private static final long PLAY_BIU_ANIM_TIME = 2400;
  /**
   * Time in milliseconds the thank-you line stays before the widgets come back and the open-egg
   * dialog opens.
   */
  private static final long SHOW_THANK_TIME = 1500;
  private DbProductionData detailBean;
  /**
   * Set from outside with setIsNeedShowLikeAnim and used once by startPlayLikeAnim, which clears
   * it after playing.
   */
  private boolean isNeedShowLikeAnim;
  /**
   * True from clickPraiseSure until a failed praise response or the open-egg dialog is dismissed;
   * while set, praise clicks are ignored.
   */
  private boolean isOpenEgg;
  private RespBiuVLogBean respBiuVLogBean;
  private RespOpenEggBean respOpenEggBean;
  /**
   * Records that openEggResult has already run, so an OpenEggDialog built afterwards in showPraise
   * gets the result in its constructor instead of waiting for it.
   */
  private boolean hasSetRespOpenEggBean;
  private OpenEggDialog openEggDialog;
  /**
   * Tracks onPause/onResume so a dialog created while paused is told so and does not start
   * detecting shakes.
   */
  private boolean hasPaused;
  /**
   * Set in onDestroy; the delayed runnables in praiseVLog and showPraise check it and stop, so
   * they never touch released widgets.
   */
  private boolean hasDestroyed;
  private int doubleClickCount;
  private static final int DOUBLE_CLICK_MAX_COUNT = 5;

  public VideoDetailView(Context context) {
    super(context);
    init(context);
  }

  public VideoDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public VideoDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    LogUtil.i(TAG, "init vlog detail view");
    // The account info is read once here; a null result makes dealBiuAndLike return early, leaving
    // like and praise without click listeners.
    accountInfo = AccountInfoServiceImpl.getInstance(context).getAccountInfo();
    // initView must run before initData, because initData uses vaBiu and ivUnRed, which initView
    // looks up.
    initView(context);
    initData();
  }

  private void setRedDotVisible(boolean isShow) {
    if (isShow) {
      ivUnRed.showPoint();
      ivUnRed.setVisibility(View.VISIBLE);
    } else {
      ivUnRed.hideView();
      ivUnRed.setVisibility(View.GONE);
    }
  }

  /*********************************  下面是其余的 View  **************************************/

  public void setContext(Context context) {
    // presenter is created in initData during construction, so it already exists when this
    // forwards the new context to it.
    this.context = context;
    presenter.setContext(context);
  }

  public void setBackToHomeListener(IBackToHomeListener backToHomeListener) {
    this.iBackToHomeListener = backToHomeListener;
  }

  public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
    this.onShowListener = onShowListener;
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
    this.onDismissListener = onDismissListener;
  }

  public void setBiuPlayAnimListener(IBiuPlayAnimListener biuPlayAnimListener) {
    this.biuPlayAnimListener = biuPlayAnimListener;
  }

  /**
   * 点击更多
   */
  public void clickMore() {
    // The dialog is built lazily on first use and then reused on each later click.
    initMoreFunctionDialog();
    homeMoreFunctionDialog.show();
  }

  private void initMoreFunctionDialog() {
    if (homeMoreFunctionDialog == null) {
      homeMoreFunctionDialog = new HomeMoreFunctionDialog(context, true);
    }

    // Listeners are applied on every call, so setters called after the first click still reach the
    // reused dialog; a null show or dismiss listener is skipped and leaves any earlier one in
    // place.
    homeMoreFunctionDialog.setBackToHomeListener(iBackToHomeListener);
    if (onShowListener != null) {
      homeMoreFunctionDialog.setOnShowListener(onShowListener);
    }
    if (onDismissListener != null) {
      homeMoreFunctionDialog.setOnDismissListener(onDismissListener);
    }


  }

  /*********************************  View的初始化  ********************************************/

  private void initData() {
    // 红点显示
    isShowRedDot = SharedTool.isShowNoticeRedDot(context);
    // The stored red-dot flag decides whether ivUnRed shows its point at start; onAttachedToWindow
    // reads it again on each attach.
    LogUtil.i(TAG, "load biu animation:" + isShowRedDot);
    setRedDotVisible(isShowRedDot);

    // The presenter is built here, after initView, so setContext and the click handlers can use it
    // from then on.
    presenter = new VideoDetailViewPresenter(context);

    // The biu player is set up once with this view as lifecycle owner; its callbacks only log, and
    // playback starts later in praiseVLog through vaBiu.load.
    vaBiu.initPlayerController(this, new IPlayerAction() {
      @Override
      public void startAction(int duration) {

      }

      @Override
      public void endAction() {
        LogUtil.i(TAG, "on end action");
      }

      @Override
      public void onPlayerReady() {
        LogUtil.d(TAG, "onPlayerReady: ");
      }

      @Override
      public void onPlayProcess(int process) {
        LogUtil.i(TAG, "on play process ：" + process);
      }

      @Override
      public void onFirstFrameStart() {
      }

      @Override
      public void onVideoSizeChanged(int videowidth, int videoHeight, ScaleType scaleType) {
      }
    }, new IMonitor(){

      @Override
      public void monitor(boolean result, String errorMsg, int what, int extra, String errorInfo) {

      }
    });
    // Looping is off so the biu animation plays once per successful praise.
    vaBiu.setLooping(false);

    //获取显示提示语的状态
    isNotRemindBiuSpendGrade = SharedTool.getIsNotRemindBiuSpendGrade(context);
  }



  private void initView(Context context) {
    this.context = context;
    // Inflating with attachToRoot true adds the layout under this FrameLayout, and rootView is
    // used for every following lookup.
    rootView = LayoutInflater.from(context).inflate(R.layout.layout_video_detail_view, this, true);
    ivMoreParent = (LinearLayout) rootView.findViewById(R.id.iv_more_parent);
    ivPraise = (ImageView) rootView.findViewById(R.id.iv_praise);
    ivUnRed = (DialogUnreadView) rootView.findViewById(R.id.uv_red_dot);
    tvBiu = (TextView) rootView.findViewById(R.id.tv_biu);
    ivLike = (ImageView) rootView.findViewById(R.id.iv_like);
    likeLayoutView = (LikeLayoutView) rootView.findViewById(R.id.layout_like_view);
    tvLikeNumPlaceholder = (TextView) rootView.findViewById(R.id.tv_like_num_placeholder);
    tvThankPhrase = (TextView) rootView.findViewById(R.id.tv_biu_thank_phrase);
    vaBiu = (AlphaPlayerView) rootView.findViewById(R.id.va_biu);
    // initLikeView needs likeLayoutView and tvThankPhrase, which are looked up above, so it must
    // stay after those lines.
    initLikeView();

    tvName = (TextView) rootView.findViewById(R.id.tv_name);
    ivIdentity = (ImageView) rootView.findViewById(R.id.iv_identity);
    cl_author = (ConstraintLayout) rootView.findViewById(R.id.cl_author);

    tvHintText = (TextView) rootView.findViewById(R.id.tv_video_watch_hint);
    tvLikeCount = (TextView) rootView.findViewById(R.id.tv_like_num);

    // Only the more button, like image and author area use this class's onClick; the like layout,
    // count and praise button get listeners in dealBiuAndLike.
    ivMoreParent.setOnClickListener(this);
    ivLike.setOnClickListener(this);
    cl_author.setOnClickListener(this);
    mVideoProgressBar = (NumTipSeekBar) rootView.findViewById(R.id.ns_progress_bar);

    // During construction detailBean is still null, so this call returns early; the listeners are
    // attached when setVLogDetailBean runs.
    dealBiuAndLike();
  }

  /**
   * 设置点赞和点贝的点击监听
   */
  private void dealBiuAndLike() {
    // 需要账号信息和 detailBean 都已就绪
    if (accountInfo == null || detailBean == null) {
      // Both the account and the data bean are needed; without them no like or praise listener is
      // set, and calling this again after the bean arrives finishes the work.
      LogUtil.d(TAG, "dealBiuAndLike() returned: accountInfo = " + accountInfo + "; detailBean = " + detailBean);
      return;
    }

    // 设置点赞的动作
    accountInfo.setHandleType(5);
    // The like listener is shared by the like layout, the placeholder and the count text, so
    // tapping any of them goes through clickLike(false), which can also remove a like.
    OnReportClickListener lovely = new OnReportClickListener(accountInfo, likeLayoutView, context, new OnReportClickListener.OnReportClickedListener() {
      @Override public void clickReportFunction() {
        clickLike(false);
      }
    });
    likeLayoutView.setOnClickListener(lovely);
    tvLikeNumPlaceholder.setOnClickListener(lovely);
    tvLikeCount.setOnClickListener(lovely);

    // 设置点贝的动作
    accountInfo.setHandleType(4);
    // The praise listener only calls clickPraise when no praise or open-egg is in progress, so
    // repeated taps during the animation do nothing.
    OnReportClickListener praiseClicked = new OnReportClickListener(accountInfo, ivPraise, context, new OnReportClickListener.OnReportClickedListener() {
      @Override public void clickReportFunction() {
        // 正在开蛋时不响应点贝
        if (!isOpenEgg) {
          clickPraise();
        }
      }
    });
    ivPraise.setOnClickListener(praiseClicked);
  }

  /**
   * 给界面设置数据
   * 同时设置监听
   */

  public void setVLogDetailBean(DbProductionData detailBean) {
    // The bean is kept by reference; clickLike and the like callbacks change its like state and
    // count in place, and getVLogDetailBean returns that same object.
    this.detailBean = detailBean;

    setData();
    dealBiuAndLike();
  }
  /**
   * Needs detailBean to be non-null; an empty author name keeps whatever text tvName already had.
   */
  private void setData() {
    // name
    if (!TextUtils.isEmpty(detailBean.getVlogerName())) {
      tvName.setText(detailBean.getVlogerName());
    }

    ivIdentity.setVisibility(View.VISIBLE);

    // Author type 3 shows the official badge, type 1 the small-account icon, and any other value
    // hides the badge.
    if (3 == detailBean.getVlogerType()) {
      ivIdentity.setImageResource(R.drawable.ic_official);
    } else if (1 == detailBean.getVlogerType()) {
      ivIdentity.setImageResource(R.drawable.ic_small_account_icon);
    } else {
      ivIdentity.setVisibility(View.GONE);
    }

    // 获取点赞的个数和文字
    setLikeText(tvLikeCount, detailBean.getLikeNum());

    // hint
    int friendLikeNum = detailBean.getFriendLikeNum();
    // The hint picks the first count that is positive, in the order friend likes, friend views,
    // then total views.
    int friendBrowseNum = detailBean.getFriendBrowseNum();
    int browseNum = detailBean.getBrowseNum();

    String hintText;
    //好友点赞，浏览，其他人浏览
    if (friendLikeNum > 0) {
      // For example friendLikeNum 3 with friendBrowseNum 10 shows the friend-like text with 3;
      // with both zero the total browse count is shown, even when it is 0.
      hintText = String.format(context.getString(R.string.string_friend_like), friendLikeNum);
    } else if (friendBrowseNum > 0) {
      hintText = String.format(context.getString(R.string.string_friend_browser), friendBrowseNum);
    } else {
      hintText = String.format(context.getString(R.string.string_other_browser), browseNum);
    }

    tvHintText.setText(hintText);

    setLikeView();
  }

  /**
   * A count of 0 or less shows the string_like_2 text instead of a number; a positive count such
   * as 12 goes through LikeUtil.convertToShowCount.
   */
  private void setLikeText(TextView like, int likeNum) {
    //点赞数为0时显示“点 赞”，大于0时接着逻辑走
    if (likeNum <= 0) {
      like.setText(ResourceUtil.getString(R.string.string_like_2));
    } else {
      like.setText(LikeUtil.convertToShowCount(likeNum));
    }
  }

  private void initLikeView() {
    // The registry is created here instead of in a field initializer, and marked RESUMED at once
    // so the like animation player, which gets this view as LifecycleOwner, sees an active owner.
    if (lifecycleRegistry == null) {
      lifecycleRegistry = new LifecycleRegistry(this);
    }
    lifecycleRegistry.markState(Lifecycle.State.RESUMED);
    likeLayoutView.getVideoAnimView().initPlayerController(context, this, new VideoAnimView.VideoAnimationListener() {
      @Override public void onPlayerReady() {
        LogUtil.d(TAG, "onPlayerReady: ");
      }

      @Override public void onPlayProcess(int process) {

      }

      @Override public void onFirstFrame() {

      }

      @Override public void onEnd() {
        // When the like video ends both its view and the thank-you line are hidden.
        likeLayoutView.getVideoAnimView().setVisibility(View.GONE);
        tvThankPhrase.setVisibility(View.GONE);
      }

      @Override public void onError(String errorMsg, int what, int extra, String errorInfo) {
        LogUtil.d(TAG, "onError() called with: playType = [" + errorMsg + "], what = [" + what + "], extra = [" + extra + "], errorInfo = [" + errorInfo + "]");
      }
    });
  }

  @Override public void onResume() {
    super.onResume();
    LogUtil.i(TAG, "on resume");
    // Cleared on resume so a dialog created afterwards is not started in paused mode.
    hasPaused = false;
    if (null != openEggDialog) {
      // A dialog already open restarts its shake detection on resume and stops it again in
      // onPause.
      openEggDialog.startShakeDetector(true);
    }
  }

  @Override public void onPause() {
    super.onPause();
    LogUtil.i(TAG, "on pause");
    hasPaused = true;
    if (null != openEggDialog) {
      openEggDialog.stopShakeDetector();
    }
  }

  /**
   * 设置点赞界面状态
   */
  private void setLikeView() {
    // A bean whose isLikeState() is true gets ic_give_like; false or a null bean gets
    // ic_give_like_clickon_2.
    if (detailBean != null && detailBean.isLikeState()) {
      likeLayoutView.getIvLike().setImageResource(R.drawable.ic_give_like);
    } else {
      likeLayoutView.getIvLike().setImageResource(R.drawable.ic_give_like_clickon_2);
    }
  }

  /*********************************  VLog的一些动作  ********************************************/

  /**
   * 设置视频播放进度,
   */
  public void setVideoPlayProgress(int progress) {
    // The bar shows whatever progress value the caller passes in; no scaling is done here.
    mVideoProgressBar.setSelectProgress(progress);
  }

  /**
   * 显示视频播放进度条
   */
  public void showVideoProgressBar() {
    // Returning early when already visible skips a needless visibility change on each call.
    if (mVideoProgressBar.getVisibility() == VISIBLE) {
      return;
    }
    mVideoProgressBar.setVisibility(VISIBLE);
  }

  /**
   * 隐藏视频播放进度条
   */
  public void hideVideoProgressBar() {
    if (mVideoProgressBar.getVisibility() == GONE) {
      return;
    }
    mVideoProgressBar.setVisibility(GONE);
  }
  public void setmVideoProgressBar(NumTipSeekBar mVideoProgressBar) {
    // Only the reference used by the three progress methods changes; the bar inflated from the
    // layout stays where it is.
    this.mVideoProgressBar = mVideoProgressBar;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The more button is handled before the fast-double-click check, so it always opens the
    // dialog, while the author tap below is debounced.
    if (id == R.id.iv_more_parent) {
        clickMore();
    }

    if (SystemUtil.isFastDoubleClick()) {
      return;
    }
    if (id == R.id.cl_author) {
      // Opening the author needs detailBean to be set; the presenter gets the author id and type.
      presenter.clickName(detailBean.getVlogerId(), detailBean.getVlogerType());
    }
  }


  /**
   * 贝的点击事件
   */
  public void clickPraise() {
    //看自己的贝列表
    if (Objects.equals(detailBean.getVlogerId(), AccountInfoServiceImpl.getInstance(context).getAccountWatchId())) {
      // When the author is the current account, the biu list for this video opens instead, and no
      // praise is made.
      Bundle bundle = new Bundle();
      bundle.putLong("jump_biu_activity_vlog_id", detailBean.getVlogId());
      ContentJumpServe.startBiuListActivity(context, bundle);
      return;
    }

    //如果为true则说明已经勾选过′′不再提醒′'选项，直接点贝;
    //否则每次都需要弹窗提示
    if (isNotRemindBiuSpendGrade) {
      clickPraiseSure();
    } else {
      // Without the saved choice each praise asks first; confirming with isBiu true records the
      // choice in memory and posts a type 2 event so other subscribed views stop asking too.
      new BiuRemindDialog(context, new BiuRemindDialog.BiuRemindDialogCallback() {
        @Override public void clickBiu(boolean isBiu) {
          //贝吧
          if (isBiu) {
            //更新内存中勾选了′′不再提醒′'选项标识
            isNotRemindBiuSpendGrade = true;

            //通过事件通知′′不再提醒′'状态
            RemindBiuStateBean remindBiuStateBean = new RemindBiuStateBean();
            remindBiuStateBean.setRemindBiu(true);
            VideoDetailEvent videoDetailEvent = new VideoDetailEvent(2,
                JSONUtil.toJSON(remindBiuStateBean));
            EventBus.getDefault().post(videoDetailEvent);
          }
          // Any confirm goes on to the praise, ticked or not; only cancel does nothing.
          clickPraiseSure();
        }

        @Override public void clickCancel() {
        }
      }).show();
    }
  }

  /**
   * 确认点贝，开始开蛋
   */
  public void clickPraiseSure() {
    //开贝动画展示
    biuPlayAnimListener.startBiuAnim();

    // biuPlayAnimListener must be set before a praise, as it is called with no null check; the
    // widgets are hidden and isOpenEgg set before the request, and praiseVLog undoes both on
    // failure.
    isOpenEgg = true;
    setOtherWidgetVisibility(false);
    presenter.clickPraise(detailBean);
  }

  public DbProductionData getVLogDetailBean() {
    return detailBean;
  }

  public boolean getIsClickGone() {
    return isClickGone;
  }

  public void startPlayLikeAnim() {
    if (isNeedShowLikeAnim) {
      LogUtil.i(TAG, "need show like anim");
      playLikeAnim();
      isNeedShowLikeAnim = false;
    }
  }

  //开贝的时候其余控件的显示隐藏
  private void setOtherWidgetVisibility(boolean isShow) {
    // Drives six widgets and isClickGone together, so getIsClickGone always matches what is on
    // screen.
    isClickGone = isShow;
    likeLayoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    ivMoreParent.setVisibility(isShow ? View.VISIBLE : View.GONE);
    ivUnRed.setVisibility(isShow ? View.VISIBLE : View.GONE);
    ivPraise.setVisibility(isShow ? View.VISIBLE : View.GONE);
    tvLikeCount.setVisibility(isShow ? View.VISIBLE : View.GONE);
    tvBiu.setVisibility(isShow ? View.VISIBLE : View.GONE);

  }

  /**
   * 点赞的缩放动画
   */
  public void playLikeAnim() {
    // Shrinks the like icon to 75% on both axes over 200 ms, then both grow back to full size over
    // the next 200 ms, 400 ms in all.
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator narrowDownY =
        ObjectAnimator.ofFloat(likeLayoutView.getIvLike(), "scaleY", 1.f, 0.75f);
    ObjectAnimator narrowDownX =
        ObjectAnimator.ofFloat(likeLayoutView.getIvLike(), "scaleX", 1.f, 0.75f);
    ObjectAnimator enLargeY =
        ObjectAnimator.ofFloat(likeLayoutView.getIvLike(), "scaleY", 0.75f, 1.0f);
    ObjectAnimator enLargeX =
        ObjectAnimator.ofFloat(likeLayoutView.getIvLike(), "scaleX", 0.75f, 1.0f);

    narrowDownY.setDuration(200);
    narrowDownX.setDuration(200);
    enLargeY.setDuration(200);
    enLargeX.setDuration(200);

    // before() is called twice on the same builder, so both grow animators start together once
    // narrowDownY finishes.
    animatorSet.play(narrowDownY).with(narrowDownX).before(enLargeY).before(enLargeX);
    animatorSet.start();
  }

  /**
   * 点击点赞的动作
   *
   * @param isLikeOnly true，只进行点赞，不进行取消点赞的动作
   */
  public void clickLike(boolean isLikeOnly) {
    // clickLike reads and changes detailBean, so it must be set before any like tap.
    LogUtil.i(TAG, "click like :" + detailBean.isLikeState());
    // 如果正在点赞
    if (presenter.getIsLikingNet()) {
      LogUtil.i(TAG, "is like net ");
      return;
    }

    // isLikeState() true takes the like path: heart animation, request, then the local flag is set
    // to false and the count raised; false takes the unlike path, skipped when isLikeOnly is true.
    if (detailBean.isLikeState()) {
       playAnimation();
      presenter.likeVLog(detailBean);
      dealLikeState();
    } else {
      if (!isLikeOnly) {
        dealCancelLikeState();
        presenter.cancelLikeVLog(detailBean);
      }
    }
  }

  /**
   * 设置取消点赞的时候 ，状态和点赞数
   */
  private void dealCancelLikeState() {
    // Changes the bean before the request result is known; cancelLikeVLogFail reverses both the
    // flag and the count if the request fails.
    detailBean.setLikeState(true);
    detailBean.setLikeNum(LikeUtil.decreaseNum(detailBean.getLikeNum()));
    cancelLikeVLog();
  }

  /**
   * 设置点赞的时候 ， 状态和点赞数
   */
  private void dealLikeState() {
    // Optimistic like: for example a count of 7 becomes LikeUtil.increaseNum(7) at once, and
    // likeVLogFail applies decreaseNum if the server rejects it.
    detailBean.setLikeState(false);
    detailBean.setLikeNum(LikeUtil.increaseNum(detailBean.getLikeNum()));
    likeVLog();
  }

  /**
   * 设置点赞的时候 ， 是否需要显示点赞动画
   */
  public void setIsNeedShowLikeAnim(boolean isNeedShowLikeAnim) {
    this.isNeedShowLikeAnim = isNeedShowLikeAnim;
  }

  /*********************************  动画操作  **************************************************/


  private ObjectAnimator scaleAni(View view, String prop, Float from, Float to, Long duringTime
      , Long delayTime) {
    // Linear interpolation with a caller-given delay and duration; the Float and Long arguments
    // are unboxed here, so they must not be null.
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, prop, from, to);
    objectAnimator.setInterpolator(new LinearInterpolator());
    objectAnimator.setStartDelay(delayTime);
    objectAnimator.setDuration(duringTime);
    return objectAnimator;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Set before the player is released, so delayed praise steps that run later see it and stop.
    hasDestroyed = true;
    vaBiu.release();
    // Only a dialog that is still showing is dismissed, as the view is torn down.
    if (homeMoreFunctionDialog != null && homeMoreFunctionDialog.isShowing()) {
      homeMoreFunctionDialog.dismiss();
    }

    LogUtil.i(TAG, " onDestroy ");
  }

  /**
   * Returns the registry built in initLikeView, which is created during construction, so it is
   * never null here.
   */
  @Override public Lifecycle getLifecycle() {
    return lifecycleRegistry;
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // EventBus registration follows window attachment, so red-dot and reminder events only reach
    // this view while it is attached.
    initEventBus();

    // 红点显示
    isShowRedDot = SharedTool.isShowNoticeRedDot(context);
    // The stored flag is read again on each attach, so the dot and any existing more-functions
    // dialog match the current stored value.
    setRedDotVisible(isShowRedDot);

    if (homeMoreFunctionDialog != null) {
      homeMoreFunctionDialog.setRedDotIntent(isShowRedDot);
    }
    LogUtil.d(TAG, "onAttachedToWindow() called");
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Unregistering on detach pairs with the attach registration; the isRegistered checks make
    // either call safe to repeat.
    unRegisterEventBus();
    LogUtil.d(TAG, "onDetachedFromWindow() called");
  }

  @Override public void likeVLog() {
    LogUtil.i(TAG, "the detail bean is :" + detailBean);
    // Shows the count already raised by dealLikeState and plays the 400 ms icon pulse.
    setLikeText(tvLikeCount, detailBean.getLikeNum());
    setLikeView();
    playLikeAnim();
  }

  @Override public void cancelLikeVLog() {
    setLikeText(tvLikeCount, detailBean.getLikeNum());
    setLikeView();
  }

  @Override public void likeVLogFail() {
    // Reverses dealLikeState: the flag goes back to true and the count drops by one.
    detailBean.setLikeState(true);
    detailBean.setLikeNum(LikeUtil.decreaseNum(detailBean.getLikeNum()));
    setLikeText(tvLikeCount, detailBean.getLikeNum());
    setLikeView();
  }

  @Override public void cancelLikeVLogFail() {
    // Reverses dealCancelLikeState: the flag goes back to false and the count rises by one.
    detailBean.setLikeState(false);
    detailBean.setLikeNum(LikeUtil.increaseNum(detailBean.getLikeNum()));
    setLikeText(tvLikeCount, detailBean.getLikeNum());
    setLikeView();
  }

  @Override public void praiseVLog(final RespBiuVLogBean likeResponse, Throwable throwable) {
    // A null response means the praise failed: widgets come back, the praise lock clears and the
    // outer animation stops before any message is shown.
    if (null == likeResponse) {
      isOpenEgg = false;
      setOtherWidgetVisibility(true);
      biuPlayAnimListener.stopBiuPlayAnim();
      // 开贝失败
      if (null != throwable) {
        // A null exception message is treated as an empty string, so neither code below matches
        // and the generic network error is shown.
        String errorMsg = throwable.getMessage() == null ? "" : throwable.getMessage();
        LogUtil.e(TAG, "click phrase :", throwable);
        // The two codes are matched as substrings of the message; the first shows the
        // biu_error_not_found_user toast, the second opens BiuNotEnoughDialog on the UI thread,
        // and each returns without the network toast.
        if (errorMsg.contains("000005")) {
          //提示未设置用户名
          VLogToastUtil.showShortCover(context, ResourceUtil.getString(R.string.biu_error_not_found_user));
          return;
        } if (errorMsg.contains("000009")) {
          HandlerUtil.runOnUIThread(new Runnable() {
            @Override public void run() {
              BiuNotEnoughDialog biuNotEnoughDialog = new BiuNotEnoughDialog(context);
              biuNotEnoughDialog.show();
            }
          });
          return;
        }
      }
      VLogToastUtil.showShortCover(context, ResourceUtil.getString(R.string.string_net_error));
      return;
    }

    // 开贝成功
    presenter.openEgg(detailBean);

    // On success the open-egg request starts at once, in parallel with the animation, and its
    // result may come before or after the dialog exists.
    vaBiu.setVisibility(View.VISIBLE);
    respBiuVLogBean = likeResponse;

    // The file copy runs on an I/O thread and loading runs on the main thread; the copy result is
    // ignored, so load and sound are tried even when the copy failed.
    Observable.just(false).map(new Func1<Boolean, Boolean>() {
      @Override public Boolean call(Boolean aBoolean) {
        // 拷贝动画文件。最坏的情况就是动画不展示，主流程继续进行
        try {
          AlphaPlayerUtil.copyAnimFile(context, "biu.mp4");
        } catch (Exception e) {
          return false;
        }

        return true;
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Boolean>() {
          @Override public void call(Boolean isCopy) {
            // 播放动画的同时播放音效
            vaBiu.load(AlphaPlayerUtil.getAlphaPlayerPath(context) + File.separator, "biu.mp4");
            AudioHelper.getInstance(context).playScrollTone(R.raw.biu_soul);
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            LogUtil.e(TAG, "play biu anim error ", throwable);
          }
        });

    // 等待动画最低播放时间
    HandlerUtil.runOnUIThreadDelay(new Runnable() {
      @Override
      public void run() {
        if (hasDestroyed) {
          return;
        }
        showPraise(likeResponse);
      }
    }, PLAY_BIU_ANIM_TIME);
  }

  private void initEventBus() {
    // The isRegistered check stops a second register call on repeated attaches.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  private void unRegisterEventBus() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(VideoDetailEvent event) {
    LogUtil.i(TAG, "on event :" + event);
    // Events are told apart by type: 1 carries a RedDotBean and 2 a RemindBiuStateBean, both as
    // JSON in the content; other types are ignored.
    if (event == null) {
      return;
    }
    String content = event.getContent();
    if (event.getType() == 1) {
      RedDotBean redDotBean = JSONUtil.fromJSON(content, RedDotBean.class);
      if (redDotBean != null) {
        // A JSON parse giving null leaves the current red-dot state as it is.
        isShowRedDot = redDotBean.isShowRedDot();
        setRedDotVisible(isShowRedDot);
        if (homeMoreFunctionDialog != null) {
          homeMoreFunctionDialog.setRedDotIntent(isShowRedDot);
        }
      }
    } else if (event.getType() == 2) {
      RemindBiuStateBean remindBiuStateBean = JSONUtil.fromJSON(content, RemindBiuStateBean.class);
      if (remindBiuStateBean != null) {
        // This view's own type 2 post from clickPraise also arrives here and sets the same value
        // again.
        isNotRemindBiuSpendGrade = remindBiuStateBean.isRemindBiu();
      }
    }
  }



  /**
   * The response text is a format template whose first argument gets the name wrapped in a font
   * tag, so Html.fromHtml shows the name in colour; a template with no placeholder shows without
   * the name.
   */
  private void showPraise(final RespBiuVLogBean likeResponse) {
    // 获取对应的文案模板
    String formatStr = String.format(likeResponse.getText(),
        "<font color='#ffbb16'>" + likeResponse.getName() + "</font>");
    Spanned html = Html.fromHtml(formatStr);
    tvThankPhrase.setText(html);
    tvThankPhrase.setVisibility(View.VISIBLE);

    // 开蛋dialog的初始化
    openEggDialog = new OpenEggDialog(context, hasPaused, respOpenEggBean
        , hasSetRespOpenEggBean, new OpenEggDialog.OpenEggDialogListener() {
      @Override
      public void dismiss() {
        isOpenEgg = false;
        hasSetRespOpenEggBean = false;
        respOpenEggBean = null;
        openEggDialog = null;
        biuPlayAnimListener.stopBiuPlayAnim();
      }
    });

    // 贝的感谢文案显示1.5s后，恢复其余控件并弹出开蛋dialog
    HandlerUtil.runOnUIThreadDelay(new Runnable() {
      @Override
      public void run() {
        if (hasDestroyed) {
          return;
        }
        // Runs 1500 ms after the thank-you line, 3900 ms after a successful response; the widgets
        // come back before the dialog shows.
        setOtherWidgetVisibility(true);
        tvThankPhrase.setVisibility(GONE);
        // 弹开蛋dialog
        openEggDialog.show();
      }
    }, SHOW_THANK_TIME);
  }

  @Override public void openEggResult(RespOpenEggBean respOpenEggBean) {
    // Set even for a null result, so a dialog built later knows the result already came and does
    // not wait for it.
    hasSetRespOpenEggBean = true;
    if (null == respOpenEggBean) {
      if (null != openEggDialog) {
        openEggDialog.setRespOpenEggBean(null);
      }
      return;
    }
    // Stored so showPraise can pass it to a dialog created after this callback; if the dialog
    // exists it is updated directly.
    this.respOpenEggBean = respOpenEggBean;
    if (null != openEggDialog) {
      openEggDialog.setRespOpenEggBean(respOpenEggBean);
    }
  }


  //点赞时的爱心缩放渐隐动画
  private void playAnimation() {
    // Adds a temporary heart view for each like tap, so fast repeated likes can show several
    // hearts at once.
    final ImageView ivHeartTemp = new ImageView(context);
    // 178 by 153 pixels with the pivot at the centre (89, 76), so scaling grows from the middle;
    // margins place it at 71, 104 from the top-left.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(178, 153);
    ivHeartTemp.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
    ivHeartTemp.setLayoutParams(layoutParams);
    ivHeartTemp.bringToFront();
    ivHeartTemp.setPivotX(89f);
    ivHeartTemp.setPivotY(76f);
    layoutParams.leftMargin = 71;
    layoutParams.topMargin = 104;

    ivHeartTemp.setRotation(0);

    addView(ivHeartTemp);


    AnimatorSet animatorSet = new AnimatorSet();
    // Phase one scales from 0.5 to 1 over 400 ms and fades in over the first 200 ms; phase two
    // then scales back to 0.5 over 400 ms and fades out from 200 to 450 ms.
    animatorSet.play(scaleAni(ivHeartTemp, "scaleX", 0.5f, 1.0f, 400L, 0L))
            .with(scaleAni(ivHeartTemp, "scaleY", 0.5f, 1.0f, 400L, 0L))
            .with(alphaAni(ivHeartTemp, 0f, 1.0f, 200L, 0L))

            .before(scaleAni(ivHeartTemp, "scaleY", 1.0f, 0.5f, 400L, 0L))
            .before(scaleAni(ivHeartTemp, "scaleX", 1.0f, 0.5f, 400L, 0L))
            .before(alphaAni(ivHeartTemp, 1.0f, 0f, 250L, 200L));
    animatorSet.start();

    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The heart is removed when the set ends, so temporary views do not build up.
        removeViewInLayout(ivHeartTemp);
      }
    });

  }

  /**
   * Same shape as scaleAni but fixed to the alpha property and using an ease-out curve instead of
   * linear timing.
   */
  private ObjectAnimator alphaAni(View view, Float from, Float to, Long duringTime, Long delayTime) {
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", from, to);
    objectAnimator.setInterpolator(new FastOutSlowInInterpolator());
    objectAnimator.setStartDelay(delayTime);
    objectAnimator.setDuration(duringTime);
    return objectAnimator;
  }

}
