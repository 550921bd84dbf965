/*
 * Shows a horizontal carousel of production templates, each with a demo video player, and sends
 * the user to the matching recording or editing screen. The presenter loads the templates and
 * hands them back through initDataSuccess. A tap on a template leads to one of three outcomes: an
 * update-version dialog, a zip resource download, or, once the resource is downloaded, opening the
 * template's editor. The download listener is registered in initData and removed in onDestroy. It
 * feeds status and progress into the adapter, and on success it asks the presenter to reload,
 * which leads to updateResourceAfterDownloadSuccess. mCurrentVideoPlayerPosition links player
 * taps, carousel scrolling and screen changes, so that a video belonging to an item that is no
 * longer centered gets reset.
 */
package com.brirevan.production.module.initial.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.common.util.JumpManager;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.weiget.SimpleHintDialog;
import com.brirevan.common.weiget.discrete.DiscreteScrollLayoutManager;
import com.brirevan.common.weiget.discrete.DiscreteScrollView;
import com.brirevan.common.weiget.discrete.transform.Pivot;
import com.brirevan.common.weiget.discrete.transform.ScaleTransformer;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.log.LogUtil;
import com.brirevan.production.base.BaseProductionActivity;
import com.brirevan.production.bigdata.ProduceBigDataSender;
import com.brirevan.production.module.albumedit.view.AlbumPickerActivity;
import com.brirevan.production.module.initial.adatper.TemplateAdapter;
import com.brirevan.production.module.initial.bean.TemplateWrapper;
import com.brirevan.production.module.initial.interfaces.IProductionView;
import com.brirevan.production.module.initial.presenter.ProductionPresenter;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.DownloadState;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ResourceType;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ViewDownloadState;
import com.brirevan.production.module.manager.resources.data.DbTemplate;
import com.brirevan.production.module.manager.resources.data.DownloadTask;
import com.brirevan.production.module.manager.resources.impl.ProduceResManager;
import com.brirevan.production.module.manager.resources.impl.ResDownloadHelper;
import com.brirevan.production.module.manager.resources.util.ProduceFileUtil;
import com.brirevan.production.module.manager.resources.util.TemplateUtil;
import com.brirevan.production.module.mimo.view.MimoActivity;
import com.brirevan.production.module.photoalbum.dialog.MediaPickerHintDialog;
import com.brirevan.production.module.photoalbum.view.PhotoAlbumActivity;
import com.brirevan.production.module.smartcut.view.SmartCutActivity;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.video.production.module.veltatix.mimo.bean.MimoData;
import com.brirevan.video.production.module.veltatix.photoalbum.bean.PhotoAlbumData;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductionActivity extends BaseProductionActivity<IProductionView, ProductionPresenter>
    implements IProductionView {

  /**
   * TAG is also the key for registering and unregistering the download listener, so both calls
   * must pass the same value.
   */
  private static final String TAG = "ProductionActivity";

  /**
   * 播放器使用场景
   */
  private static final int PLAYER_SCENES = 1;

  /**
   * 播放视频时防双击到播放视频的时长（毫秒）
   */
  private static final int PLAY_VIDEO_CLICK_DURATION_TO_PLAY = 400;

  /**
   * 播放视频时防双击到停止播放视频的时长（毫秒）
   */
  private static final int PLAY_VIDEO_CLICK_DURATION_TO_STOP = 800;

  /**
   * 默认不选中
   */
  private static final int NO_POSITION = -1;

  /**
   * Fling velocity threshold passed to setSlideOnFlingThreshold, which works together with
   * setSlideOnFling(true) in initRv.
   */
  private static final int RV_FLING_THRESHOLD = 1400;

  private DiscreteScrollView mRvTemplate;
  private TemplateAdapter mTemplateAdapter;
  private DiscreteScrollLayoutManager mScrollLayoutManager;
  private SimpleHintDialog mUpdateVersionDialog;
  private MediaPickerHintDialog mMediaPickerHintDialog;

  /**
   * Adapter position of the last video started by startPlayVideo, or NO_POSITION. A paused player
   * resumes only when this matches the tapped item. It is cleared when the carousel settles
   * elsewhere or another screen is opened.
   */
  private int mCurrentVideoPlayerPosition = NO_POSITION;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_production);
    initView();
    initData();
  }

  @Override
  public ProductionPresenter createPresenter() {
    return new ProductionPresenter(this);
  }

  @Override
  public void initView() {
    super.initView();
    initRv();
  }

  @Override
  public void initData() {
    super.initData();
    bindUploadService();
    presenter.initData();

    // Listens only for RESOURCE_ZIP events, the same type handleClickTemplate uses when it creates
    // tasks.
    ResDownloadHelper.getInstance(this)
        .registerDownloadListener(TAG, mOnDownloadListener, ResourceType.RESOURCE_ZIP);
  }

  @Override
  public boolean needUseProductionSdk() {
    return true;
  }

  @Override
  public void initDataSuccess(List<TemplateWrapper> templats, boolean isMoreAllBelow) {
    mRvTemplate.setVisibility(View.VISIBLE);
    mTemplateAdapter.setData(templats);
    mTemplateAdapter.notifyDataSetChanged();

    // The default selection is the first item after the custom items, moved one further when
    // isMoreAllBelow is set; for example, 2 custom items with isMoreAllBelow true gives position
    // 3.
    int mimoItemSize = mTemplateAdapter.getCustomItemSize();
    if (isMoreAllBelow) {
      mimoItemSize++; // 默认选中位置再后移一个 item
    }

    // Scrolls only if the target position exists; with 3 items and a target of 3, the list keeps
    // its current position.
    if (mTemplateAdapter.getItemCount() > mimoItemSize) {
      mRvTemplate.scrollToPosition(mimoItemSize);
    }

    LogUtil.d(TAG, "initDataSuccess: ");
  }

  @Override
  public void updateResourceAfterDownloadSuccess(TemplateWrapper materialBean) {
    mTemplateAdapter.updateResourceFinish(materialBean);

    // Opens the downloaded template only if it is still centered; if the user scrolled away during
    // the download, only the adapter is refreshed.
    int mainPosition = mScrollLayoutManager.getCurrentPosition();
    if (mTemplateAdapter.getAdapterPositionByName(materialBean.getName()) == mainPosition) {
      loadClickTemplate(materialBean);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    pausePlayer();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    dismissHintStrDialog();
    dismissUpdateVersionDialog();
    destroyPlayer();

    // Unregisters with the same TAG key, so download callbacks no longer reach this activity's
    // adapter.
    ResDownloadHelper.getInstance(this).unregisterDownloadListener(TAG, mOnDownloadListener);
  }

  private void initRv() {
    mRvTemplate = (DiscreteScrollView) findViewById(R.id.rv_production_activity_template);
    // The cast relies on the layout giving this view a DiscreteScrollLayoutManager; its
    // getCurrentPosition is the centered item that every check in this class uses.
    mScrollLayoutManager = (DiscreteScrollLayoutManager) mRvTemplate.getLayoutManager();
    // The centered item stays at full size and the others shrink toward 85%, scaled around their
    // horizontal center.
    mRvTemplate.setItemTransformer(
        new ScaleTransformer.Builder()
            .setMaxScale(1.0f)
            .setMinScale(0.85f)
            .setPivotX(Pivot.X.CENTER)
            .build());
    mRvTemplate.setSlideOnFling(true);
    mRvTemplate.setSlideOnFlingThreshold(RV_FLING_THRESHOLD);
    mRvTemplate.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LogUtil.d(TAG, "onScrollStateChanged: newState = [" + newState + "]");
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // When scrolling settles on an item other than the one whose video was started, command
          // 3 goes to the current video and tracking is cleared. This also happens when no video
          // was started, because NO_POSITION never equals a real position.
          if (mCurrentVideoPlayerPosition
              != mScrollLayoutManager.getCurrentPosition()) {
            presenter.executeCommandWithCurrentVideo(3, null);
            mCurrentVideoPlayerPosition = NO_POSITION;
          }
        }
      }
    });

    mTemplateAdapter = new TemplateAdapter(this, new ArrayList<>());
    mTemplateAdapter.setPlayerScenes(PLAYER_SCENES);
    mTemplateAdapter.setOnClickListener(new TemplateAdapter.OnClickListener() {
      @Override
      public void onPlayVideo(int adapterPosition, TemplateWrapper template,
          XtcVideoPlayer playerView) {
        // Taps are ignored unless the item is centered, its template is not downloading, and
        // neither dialog is showing.
        if (!isCouldPlayVideoNow(adapterPosition, template)) {
          return;
        }
        LogUtil.i(TAG, "onPlayVideo: playerView.getPlayState: "
            + playerView.getPlayState() + ", " + template);
        // Pausing a playing video uses the longer 800 ms double-click window; starting or resuming
        // uses 400 ms.
        switch (playerView.getPlayState()) {
          case 3:
            // 正在播放
            if (SystemUtil.isFastDoubleClickCustom(PLAY_VIDEO_CLICK_DURATION_TO_STOP)) {
              return;
            }
            presenter.pausePlayerVideo(playerView);
            break;
          case 5:
            // 已暂停
            if (SystemUtil.isFastDoubleClickCustom(PLAY_VIDEO_CLICK_DURATION_TO_PLAY)) {
              return;
            }
            // A paused player resumes only if it belongs to the item started last; otherwise
            // playback restarts from the template's demo video.
            if (mCurrentVideoPlayerPosition != adapterPosition) {
              startPlayVideo(adapterPosition, template, playerView);
            } else {
              presenter.continuePlay(playerView);
            }
            break;
          // Any other player state starts playback from the beginning.
          default:
            if (SystemUtil.isFastDoubleClickCustom(PLAY_VIDEO_CLICK_DURATION_TO_PLAY)) {
              return;
            }
            startPlayVideo(adapterPosition, template, playerView);
            break;
        }
      }

      @Override
      public void onClickTemplate(TemplateWrapper template) {
        handleClickTemplate(template);
      }

      @Override
      public void onClickShootIcon() {
        // The VeltaTix SDK is initialized before each jump into a production screen, here and in
        // every editor launch below.
        presenter.initVeltaTixSdk();

        JumpManager.startActivity(ProductionActivity.this, RecordActivity.class, null);
        // 产品点击首页拍摄按钮
        ProduceBigDataSender
            .uploadClickProduceTypeEvent(ProductionActivity.this, 1);
      }

      @Override
      public void onClickAlbumIcon() {
        presenter.initVeltaTixSdk();

        AlbumPickerActivity.startAlbumPickerActivity(ProductionActivity.this);
        // 产品点击相册编辑制作方式
        ProduceBigDataSender
            .uploadClickProduceTypeEvent(ProductionActivity.this, 2);
      }
    });
    mRvTemplate.setAdapter(mTemplateAdapter);
  }

  /**
   * 判断当前视频是否可以播放。
   *
   * @param adapterPosition adapter下标
   * @param template 视频信息
   * @return true 可以播放视频
   */
  private boolean isCouldPlayVideoNow(int adapterPosition, TemplateWrapper template) {
    // Checks run in order and the first failure returns false with a log line naming the cause.
    if (adapterPosition != mScrollLayoutManager.getCurrentPosition()) {
      LogUtil.w(TAG, "isCouldPlayVideoNow: is not main position.");
      return false;
    }
    if (template.getDownloadState() == ViewDownloadState.DOWNLOADING) {
      LogUtil.w(TAG, "isCouldPlayVideoNow: template is downloading.");
      return false;
    }
    if (isPickerHintDialogShowing()) {
      LogUtil.w(TAG, "isCouldPlayVideoNow: picker hint dialog is showing.");
      return false;
    }
    if (isUpdateVersionDialogShowing()) {
      LogUtil.w(TAG, "isCouldPlayVideoNow: update version dialog is showing.");
      return false;
    }
    return true;
  }

  private void startPlayVideo(int adapterPosition, TemplateWrapper template,
      XtcVideoPlayer playerView) {
    LogUtil.d(TAG, "startPlayVideo: currentPosition = ["
        + adapterPosition + "], template = [" + template
        + "], playerView = [" + playerView + "]");
    // The demo video path is derived from the template's database resource; the position is
    // recorded only after playback has been requested.
    String demoVideoPathByData = ProduceFileUtil.getDemoVideoPathByData(template.getDbResource());
    presenter.startPlayerVideo(playerView, demoVideoPathByData);

    mCurrentVideoPlayerPosition = adapterPosition;
  }

  /**
   * 模板的点击事件。
   *
   * @param template 对应的模板
   */
  private void handleClickTemplate(TemplateWrapper template) {
    LogUtil.d(TAG, "handleClickTemplate: " + template);
    if (template == null) {
      LogUtil.w(TAG, "handleRecordEffect: materialBean is null!");
      return;
    }

    // 校验模板的最低支持版本号
    if (!TemplateUtil.isCurrentWatchSupport(template.getDbResource())) {
      LogUtil.w(TAG, "handleClickTemplate: current watch not support template: " + template);
      showUpdateVersionDialog();
      resetVideoState();
      return;
    }

    switch (template.getDownloadState()) {
      case ViewDownloadState.WAITING_DOWNLOAD:
        // Without a network connection, a toast is shown and no task is created.
        if (!NetworkUtils.isConnected(this)) {
          VLogToastUtil.showShortCover(this, getString(R.string.load_net_error));
          return;
        }

        // The task's produce type comes from ProduceResManager; progress and completion then
        // arrive through mOnDownloadListener.
        DownloadTask downloadingTask = ResDownloadHelper.getInstance(this)
            .createDownloadingTask(
                ProduceResManager.getInstance(this)
                    .getProduceTypeByDbData(template.getDbResource()),
                template.getDbResource(),
                ResourceType.RESOURCE_ZIP);
        ResDownloadHelper.getInstance(this).addDownloadTask(downloadingTask);
        resetVideoState();
        break;
      case ViewDownloadState.DOWNLOADING:
        // 下载中，忽略点击
        break;
      case ViewDownloadState.DOWNLOADED:
        // Repeated taps within 800 ms are ignored, so the editor is not opened twice.
        if (SystemUtil.isFastDoubleClickCustom(PLAY_VIDEO_CLICK_DURATION_TO_STOP)) {
          return;
        }

        // The template is loaded first, then command 1 goes to the current video through
        // pausePlayer.
        loadClickTemplate(template);
        pausePlayer();
        break;
      default:
        // Any unlisted download state throws from the click handler.
        throw new RuntimeException("Unknown download state: " + template.getDownloadState());
    }
  }

  /**
   * 加载点击的模板数据。
   *
   * @param materialBean 模板数据
   */
  private void loadClickTemplate(TemplateWrapper materialBean) {
    // Type 3 opens the mimo hint dialog and type 2 the photo album hint dialog. Type 1 opens
    // SmartCutActivity directly with the resource folder and the wrapper serialized as JSON. Other
    // types do nothing.
    switch (materialBean.getTemplateType()) {
      case 3:
        dealClickMimo(materialBean.getDbResource());
        break;
      case 2:
        dealClickPhotoAlbum(materialBean.getDbResource());
        break;
      case 1:
        // 加载 AI 剪辑模板。
        presenter.initVeltaTixSdk();
        SmartCutActivity.startSmartCutActivity(this, ProduceFileUtil
            .getResourceFolderByData(materialBean.getDbResource()), null,
            JSONUtil.toJSON(materialBean));

        // 产品点击 AI 模板，需收集生产模板操作事件
        ProduceBigDataSender
            .uploadClickAiCutEvent(getApplicationContext());
        break;
      default:
        break;
    }
  }

  private void showUpdateVersionDialog() {
    // Any earlier dialog is dismissed first, so at most one update dialog is on screen.
    dismissUpdateVersionDialog();
    mUpdateVersionDialog = SimpleHintDialog
        .builder(this)
        .setContent(getString(R.string.please_update_version))
        .build();
    mUpdateVersionDialog.show();
  }

  private boolean isUpdateVersionDialogShowing() {
    return mUpdateVersionDialog != null && mUpdateVersionDialog.isShowing();
  }

  private void dismissUpdateVersionDialog() {
    // The reference is cleared only when the dialog was showing; if the dialog was closed another
    // way, the field keeps it and isUpdateVersionDialogShowing simply returns false.
    if (mUpdateVersionDialog != null && mUpdateVersionDialog.isShowing()) {
      mUpdateVersionDialog.dismiss();
      mUpdateVersionDialog = null;
    }
  }

  /**
   * 处理点击图集的手势。
   *
   * @param dbTemplate 点击的模板数据
   */
  private void dealClickPhotoAlbum(DbTemplate dbTemplate) {
    // The previous picker dialog is closed before the field is overwritten, so it always holds the
    // latest dialog.
    dismissHintStrDialog();

    final PhotoAlbumData photoAlbumData =
        TemplateUtil.covertPhotoAlbumData(ProductionActivity.this, dbTemplate);
    // The album's minimum and maximum replace counts are passed in that order as the format
    // arguments of the hint string.
    mMediaPickerHintDialog = MediaPickerHintDialog
        .builder(ProductionActivity.this)
        .setSelectTemplate(photoAlbumData)
        .setHintStr(String
            .format(Locale.getDefault(), getString(R.string.photo_album_hint),
                photoAlbumData.getPhotosAlbumReplaceMin(),
                photoAlbumData.getPhotosAlbumReplaceMax()))
        .setListener(new MediaPickerHintDialog.OnDialogClickListener<PhotoAlbumData>() {
          @Override
          public void onCancel() {
            dismissHintStrDialog();
          }

          @Override
          public void onConfirm(PhotoAlbumData data) {
            // On confirm, the photo album editor is opened with the template's SDK name, its name
            // and the confirmed data; then the dialog is closed and video state is reset.
            presenter.initVeltaTixSdk();
            PhotoAlbumActivity
                .startPhotoAlbumActivity(ProductionActivity.this, dbTemplate.getSdkName(),
                    dbTemplate.getName(), data);
            dismissHintStrDialog();
            resetVideoState();
          }
        })
        .build();
    mMediaPickerHintDialog.show();
  }

  private boolean isPickerHintDialogShowing() {
    return mMediaPickerHintDialog != null && mMediaPickerHintDialog.isShowing();
  }

  /**
   * 处理点击视频模板手势。
   *
   * @param dbTemplate 点击的模板数据
   */
  private void dealClickMimo(DbTemplate dbTemplate) {
    dismissHintStrDialog();

    final MimoData mimoData = TemplateUtil.covertMimoData(ProductionActivity.this, dbTemplate);
    // If conversion fails, the click is only logged and no dialog appears.
    if (mimoData == null) {
      LogUtil.w(TAG, "dealClickMimo: mimo data is null!");
      return;
    }
    // The hint argument is 1 in back-run mode, otherwise the number of shot video infos; for
    // example, 4 infos without back-run gives 4.
    mMediaPickerHintDialog = MediaPickerHintDialog
        .builder(ProductionActivity.this)
        .setSelectTemplate(mimoData)
        .setHintStr(String.format(Locale.getDefault(), getString(R.string.mimo_hint), mimoData.isBackRunModel() ? 1 : mimoData.getTotalShotVideoInfos().size()))
        .setListener(new MediaPickerHintDialog.OnDialogClickListener<MimoData>() {
          @Override
          public void onCancel() {
            dismissHintStrDialog();
          }

          @Override
          public void onConfirm(MimoData data) {
            presenter.initVeltaTixSdk();
            // Unlike the photo album flow, the name passed comes from the confirmed data rather
            // than from dbTemplate.
            MimoActivity
                .startMimoActivity(ProductionActivity.this, dbTemplate.getSdkName(), data.getName(), data);
            dismissHintStrDialog();
            resetVideoState();
          }
        })
        .build();
    mMediaPickerHintDialog.show();
  }

  private void resetVideoState() {
    // Sends command 3 and clears tracking, so the next tap on a paused player starts over instead
    // of resuming.
    presenter.executeCommandWithCurrentVideo(3, null);
    mCurrentVideoPlayerPosition = NO_POSITION;
  }


  private void dismissHintStrDialog() {
    // Follows the same rule as dismissUpdateVersionDialog: the field is cleared only when the
    // dialog was showing.
    if (mMediaPickerHintDialog != null && mMediaPickerHintDialog.isShowing()) {
      mMediaPickerHintDialog.dismiss();
      mMediaPickerHintDialog = null;
    }
  }

  private void pausePlayer() {
    // Sends command 1 to the current video through the presenter; it is called from onPause and
    // after a downloaded template is opened.
    presenter.executeCommandWithCurrentVideo(1, null);
  }

  private void destroyPlayer() {
    // The argument 1 matches PLAYER_SCENES, the value given to the adapter.
    presenter.releasePlayer(1);
  }

  private void bindUploadService() {
    // Looks up IVlogContentService through ServiceRouter and asks it to bind its upload service.
    IVlogContentService service = ServiceRouter
        .getService(IVlogContentService.class);
    service.bindUploadService();
  }

  /**
   * Each callback acts only on tasks of produce type 1. Start and failure become adapter status
   * updates, progress goes through refreshTemplateDownloadProgress, and success triggers a
   * presenter reload that ends in updateResourceAfterDownloadSuccess.
   */
  private final ResDownloadHelper.OnDownloadListener mOnDownloadListener = new ResDownloadHelper
      .OnDownloadListener() {
    @Override
    public void onStartDownload(DownloadTask task) {
      if (task.getProduceType() == 1) {
        mTemplateAdapter
            .notifyDownloadStatus(task.getProduceResourceName(), DownloadState.START);
      }
    }

    @Override
    public void onDownloadProgressUpdate(DownloadTask task) {
      if (task.getProduceType() == 1) {
        refreshTemplateDownloadProgress(task.getProduceResourceName(), task.getProgress());
      }
    }

    @Override
    public void onDownloadSuccess(DownloadTask task) {
      if (task.getProduceType() == 1) {
        presenter.reloadTemplateAfterDownloadSuccess(task.getProduceResourceName());
      }
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
      if (task.getProduceType() == 1) {
        mTemplateAdapter
            .notifyDownloadStatus(task.getProduceResourceName(), DownloadState.FAIL);
      }
    }
  };

  /**
   * 刷新模板下载进度
   *
   * @param mimoName mimo name
   * @param progress 进度
   */
  private void refreshTemplateDownloadProgress(String mimoName, float progress) {
    // Unknown names are ignored. Progress is stored on the wrapper even when its item is off
    // screen, in which case the view holder passed on is null.
    TemplateWrapper template = mTemplateAdapter.getTemplateByName(mimoName);
    if (template == null) {
      return;
    }
    template.setProgress(progress);

    int adapterPosition = mTemplateAdapter.getAdapterPositionByName(mimoName);
    mTemplateAdapter
        .updateDownloadProgress(getViewHolderByPosition(adapterPosition),
            template);
  }

  private RecyclerView.ViewHolder getViewHolderByPosition(int adapterPosition) {
    // Returns null when the layout manager has no view for that position, such as an item outside
    // the laid-out range.
    View view = mScrollLayoutManager.findViewByPosition(adapterPosition);
    if (view != null) {
      return mRvTemplate.getChildViewHolder(view);
    }
    return null;
  }
}
