/*
 * Base for picker strategies: loads the media list off the main thread, shows it through a
 * thumbnail adapter in the supplied picker view, keeps the selection list, and opens a preview
 * layered over the grid. Subclasses supply the loading and the selection rules, namely
 * initMediaData, getFileSelectState, addSelectMediaData and removeSelectMediaData, which this
 * class calls but does not define. Clicks from the thumbnail adapter and from the preview both
 * route into dealClickSelectBtn, so one selection list and one set of rules serve both. The
 * preview field doubles as a guard: while it is non-null no second preview opens, and it is
 * cleared only after the close animation ends.
 */
package com.brirevan.production.weiget.mediapicker.strategy;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.brirevan.common.bean.MediaData;
import com.brirevan.log.LogUtil;
import com.brirevan.production.weiget.mediapicker.adapter.MediaPickerAdapter;
import com.brirevan.production.weiget.mediapicker.adapter.MediaPreviewAdapter;
import com.brirevan.production.weiget.mediapicker.data.Constants;
import com.brirevan.production.weiget.mediapicker.interfaces.IAbsMediaPickerListener;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerStrategy;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerView;
import com.brirevan.production.weiget.mediapicker.view.MediaPickerView;
import com.brirevan.production.weiget.mediapicker.view.MediaPreviewLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 抽象类，负责封装MediapickerHelp的基类，所有的Stragetgy从次类继承。
 */
public abstract class AbsPickerStrategy<T extends IAbsMediaPickerListener> implements IMediaPickerStrategy {
  private static final String TAG = "AbsPickerStrategy";

  private MediaPickerAdapter mMediaPickerAdapter;

  private MediaPreviewLayout mMediaPreviewLayout;

  private Context mContext;

  private T mPickerListener;

  private IMediaPickerView mMediaPickerView;

  /**
   * Selection in click order; an item's position here is what the select-state listeners report as
   * its index.
   */
  private List<MediaData> mSelectedMedia = new ArrayList<>();

  /**
   * Replaced wholesale by the load result rather than filled in place.
   */
  private List<MediaData> mTotalMediaDataList = new ArrayList<>();

  /**
   * Field initializers run before the constructor body, so this listener already exists when the
   * constructor registers it.
   */
  private MediaPickerView.OnScrollListener mScrollListener = new MediaPickerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(int newState) {
      AbsPickerStrategy.this.onScrollStateChanged(newState);
    }
  };

  protected AbsPickerStrategy(Context context, T listener, IMediaPickerView mediaPickerView) {
    this.mContext = context;
    this.mPickerListener = listener;
    this.mMediaPickerView = mediaPickerView;
    mMediaPickerView.setOnScrollListener(mScrollListener);
  }

  /**
   * 加载资源，若加载成功，则渲染对应信息。
   */
  @Override
  public void initMediaDataAsync() {
    // The load runs on an io thread and results arrive on the main thread; the total list is
    // assigned on the io thread before delivery. An exception thrown by initMediaData ends in
    // onError and reports INIT_ERROR.
    Observable
        .just(this)
        .map(new Func1<IMediaPickerStrategy, List<MediaData>>() {
          @Override
          public List<MediaData> call(IMediaPickerStrategy strategy) {
            List<MediaData> mediaDatas = strategy.initMediaData();
            mTotalMediaDataList = mediaDatas;
            return mTotalMediaDataList;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<MediaData>>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            LogUtil.e(TAG, "initMediaDataAsync#onError: ", e);
            getPickerListener().onInitFinished(Constants.InitFinishCode.INIT_ERROR);
          }

          @Override
          public void onNext(List<MediaData> mediaData) {
            LogUtil.i(TAG, "initMediaDataAsync#onNext: mediaData.size: " + mediaData.size());
            // An adapter is built only when something was found; with zero items none is built and
            // the listener gets DATA_EMPTY instead of INIT_DATA_SUCCESS.
            if (mediaData.size() > 0) {
              updateMediaDataView(mMediaPickerView, mediaData);
            }
            getPickerListener().onInitFinished(mediaData.size() > 0 ? Constants.InitFinishCode.INIT_DATA_SUCCESS : Constants.InitFinishCode.DATA_EMPTY);
          }
        });
  }

  @Override
  public int getMediaIndexInSelectData(MediaData mediaData) {
    // indexOf compares with equals, so -1 means no equal item is selected.
    return mSelectedMedia.indexOf(mediaData);
  }

  @Override
  public int getMediaIndexInTotalData(MediaData mediaData) {
    return mTotalMediaDataList.indexOf(mediaData);
  }

  @Override
  public List<MediaData> getTotalDataList() {
    return mTotalMediaDataList;
  }

  @Override
  public List<MediaData> getPreviewDataList() {
    // Same list as the total one unless a subclass overrides this; the preview pages through it.
    return mTotalMediaDataList;
  }

  @Override
  public int getSelectCount() {
    return mSelectedMedia.size();
  }

  @Override
  public List<MediaData> getSelectedMedia() {
    // Hands out the internal list itself, so a caller that changes it changes the selection.
    return mSelectedMedia;
  }

  @Override
  public void onScrollStateChanged(int newState) {
    getPickerListener().onScrollStateChanged(newState);
  }

  @Override
  public boolean dealClickSelectBtn(MediaData mediaData) {
    // Holds the add or remove result; it stays false for items that cannot be selected.
    boolean isAddMediaResult = false;
    int fileSelectState = getFileSelectState(mediaData);
    // The state comes from the subclass. Example: tapping a SELECTED item removes it and reports
    // the new count, tapping a NORMAL one adds it, and for CANNOT_SELECT_MORE only
    // onSelectExceedLimit fires and false is returned.
    switch (fileSelectState) {
      case Constants.SELECT_STATE.NORMAL:
        isAddMediaResult = onAddFile(mediaData);
        // Reported even when the add fails; this needs the adapter built by a non-empty load.
        notifySelectNumChange();
        LogUtil.i(TAG, "dealClickSelectBtn: add file result: " + isAddMediaResult + ", file: " + mediaData);
        break;
      case Constants.SELECT_STATE.CANNOT_SELECT:
        LogUtil.i(TAG, "dealClickSelectBtn: file cannot select. file: " + mediaData);
        break;
      case Constants.SELECT_STATE.CANNOT_SELECT_MORE:
        LogUtil.i(TAG, "dealClickSelectBtn: file cannot select more. file: " + mediaData);
        getPickerListener().onSelectExceedLimit();
        break;
      case Constants.SELECT_STATE.SELECTED:
        isAddMediaResult = onRemoveFile(mediaData);
        notifySelectNumChange();
        LogUtil.i(TAG, "dealClickSelectBtn: remove file result: " + isAddMediaResult + ", file: " + mediaData);
        break;
      default:
        break;
    }
    return isAddMediaResult;
  }

  @Override
  public void showEmptyDataView() {
    mMediaPickerView.showEmptyDataView();
  }

  @Override
  public void pause() {
    if (mMediaPreviewLayout != null) {
      mMediaPreviewLayout.pausePlayer();
    }
  }

  @Override
  public void resume() {
    if (mMediaPreviewLayout != null) {
      mMediaPreviewLayout.resumePlayer();
    }
  }

  @Override
  public void release() {
    if (mMediaPreviewLayout != null) {
      // Closes any open preview at once, then drops the context that adapter and preview
      // construction use, so this call belongs at the end.
      mMediaPreviewLayout.startHideViewWithoutAnim();
    }
    mContext = null;
  }

  /**
   * 添加数据到已选择列表
   *
   * @param mediaData 被选择的数据
   * @return 是否添加成功
   */
  boolean realAddSelectMedia(MediaData mediaData) {
    // A duplicate counts as success without being added twice, so the list holds each item at most
    // once.
    if (mSelectedMedia.contains(mediaData)) {
      return true;
    }
    return mSelectedMedia.add(mediaData);
  }

  /**
   * 从已选择列表中移除数据
   *
   * @param mediaData 被移除的数据
   * @return 是否移除成功
   */
  boolean realRemoveSelectMedia(MediaData mediaData) {
    // False when the item was not in the list.
    return mSelectedMedia.remove(mediaData);
  }

  /**
   * 获取当前选择的指定类型的资源数量
   *
   * @param type 指定的文件类型
   */
  int getCurrentSelectTypeNum(int type) {
    int count = 0;
    for (MediaData mediaData : mSelectedMedia) {
      // Example: with PHOTO, VIDEO, PHOTO selected, asking for PHOTO counts 2.
      count += (mediaData.getType() == type ? 1 : 0);
    }
    return count;
  }

  /**
   * 缩略图点击事件处理，显示预览界面
   *
   * @param item      被点击的view视图
   * @param itemIndex view的位置
   * @param mediaData 预览的数据文件
   */
  void dealClickThumbnailItem(View item, int itemIndex, MediaData mediaData) {
    showPreviewPreview(item, itemIndex, mediaData);
  }

  /**
   * 判断数据是否被选中
   *
   * @param videoInfo 被选中的数据
   * @return 是否已选择
   */
  boolean isSelected(MediaData videoInfo) {
    return mSelectedMedia.contains(videoInfo);
  }

  public T getPickerListener() {
    return mPickerListener;
  }

  /**
   * 更新缩略图View
   *
   * @param mediaPickerView 缩略图显示视图
   * @param mediaDataList   媒体数据
   */
  private void updateMediaDataView(IMediaPickerView mediaPickerView, List<MediaData> mediaDataList) {
    if (mediaPickerView == null) {
      return;
    }
    LogUtil.d(TAG, "updateMediaDataView: mediaPickerView = [" + mediaPickerView + "], " +
        "mediaDataList.size = [" + mediaDataList.size() + "]");
    //更新视图
    mMediaPickerAdapter = initMediaPickerAdapter();
    mMediaPickerAdapter.setOnClickListener(mAdapterOnClickListener);
    mMediaPickerAdapter.setOnSelectStateListener(mThumbnailSelectStateListener);
    mediaPickerView.setAdapter(mMediaPickerAdapter);
    mMediaPickerAdapter.addDatas(mediaDataList);
    mMediaPickerAdapter.notifyDataSetChanged();
  }

  /**
   * Overridable factory for the thumbnail adapter; a fresh one is built on every non-empty load.
   */
  MediaPickerAdapter initMediaPickerAdapter() {
    return new MediaPickerAdapter(mContext);
  }

  private boolean onAddFile(MediaData mediaData) {
    boolean isSelectVideoResult = addSelectMediaData(mediaData);
    if (isSelectVideoResult) {
      // Redraws the grid only when the selection actually changed.
      mMediaPickerAdapter.notifyDataSetChanged();
    }
    return isSelectVideoResult;
  }

  private boolean onRemoveFile(MediaData mediaData) {
    boolean removeSelectMediaData = removeSelectMediaData(mediaData);
    if (removeSelectMediaData) {
      mMediaPickerAdapter.notifyDataSetChanged();
    }
    return removeSelectMediaData;
  }

  private void notifySelectNumChange() {
    // The second figure is the adapter's item count, passed as allMediaSize.
    getPickerListener().onSelectNumChanged(getSelectCount(), mMediaPickerAdapter.getItemCount());
  }

  private void showPreviewPreview(View item, int itemIndex, MediaData videoInfo) {
    LogUtil.i(TAG, "showPhotoPreview: " + itemIndex);
    // Only one preview at a time; the field is cleared in onScaleDownEnd after the close
    // animation.
    if (mMediaPreviewLayout != null) {
      LogUtil.i(TAG, "showVideoPreview: is show photo layout.");
      return;
    }

    // The opening animation starts from the thumbnail's drawable, so items that are not ImageViews
    // open nothing.
    if (!(item instanceof ImageView)) {
      return;
    }

    initPhotoPreviewLayout();

    Drawable drawable = ((ImageView) item).getDrawable();
    mMediaPreviewLayout.setThumbBitmap(drawable);
    List<MediaData> mediaDataList = getPreviewDataList();
    // Falls back to the first page when the clicked item is not in the preview list.
    int position = getPhotoPosition(mediaDataList, videoInfo);
    mMediaPreviewLayout.initData(mediaDataList, position);
    // Screen rectangle of the clicked thumbnail, where the opening animation starts; null if that
    // position has no view.
    Rect bound = getBound(itemIndex);

    mMediaPreviewLayout.startShowViewAnim(bound);

    mMediaPickerView.addView(mMediaPreviewLayout);
  }

  private void initPhotoPreviewLayout() {
    mMediaPreviewLayout = new MediaPreviewLayout(mContext);
    mMediaPreviewLayout.setOnSelectStateListener(mPreviewSelectStateListener);
    mMediaPreviewLayout.setOnClickListener(new MediaPreviewLayout.OnClickListener() {
      @Override
      public void onItemClick(MediaData mediaData) {
        //点击图片，关闭预览
        mMediaPreviewLayout.startHideViewAnim();
      }

      // Selection from inside the preview uses the same rules and list as the grid.
      @Override
      public boolean onSelectBtnClick(MediaData mediaData) {
        return AbsPickerStrategy.this.dealClickSelectBtn(mediaData);
      }
    });
    mMediaPreviewLayout.setOnAnimatorListener(new MediaPreviewLayout.OnAnimatorListener() {
      @Override
      public Rect onBeforeScaleDown(MediaData mediaData) {
        // The close animation shrinks toward the thumbnail of the current page; when that
        // thumbnail has no view an empty Rect is returned instead of null.
        int index = getMediaIndexInTotalData(mediaData);
        Rect bound = getBound(index);
        return bound != null ? bound : new Rect();
      }

      @Override
      public void onScaleUpEnd() {
      }

      @Override
      public void onScaleDownEnd() {
        // Removal is posted rather than done inline, and only there is the field cleared, which
        // lets the next preview open.
        mMediaPickerView.postRunnable(new Runnable() {
          @Override
          public void run() {
            if (mMediaPreviewLayout != null && mMediaPickerView != null) {
              mMediaPreviewLayout.setVisibility(View.GONE);
              mMediaPickerView.removeView(mMediaPreviewLayout);
              mMediaPreviewLayout = null;
            } else {
              LogUtil.i(TAG, "the mPhotoPreviewLayout is null");
              LogUtil.i(TAG, "onScaleDownEnd#run: mPhotoPreviewLayout: " + mMediaPreviewLayout
                  + ", mMediaPickerView: " + mMediaPickerView);
            }
          }
        });
      }
    });
    mMediaPreviewLayout.setOnEventListener(new MediaPreviewLayout.OnEventListener() {
      @Override
      public void onScrolled(MediaData mediaInfo) {
        int index = getMediaIndexInTotalData(mediaInfo);
        // Skips pages whose item is not in the total list; otherwise the grid scrolls along with
        // the preview.
        if (index == -1) {
          return;
        }
        mMediaPickerView.scrollToPosition(index);
      }

      @Override
      public boolean isCouldPlayVideo() {
        return getPickerListener().isCouldPlayVideo();
      }
    });
  }

  public int getPhotoPosition(List<MediaData> sourceList, MediaData VideoInfo) {
    // Example: in [a, b, c], c gives 2 and an absent item gives 0.
    int position = sourceList.indexOf(VideoInfo);
    return position == -1 ? 0 : position;
  }

  private Rect getBound(int index) {
    View target = mMediaPickerView.findViewByPosition(index);
    if (target == null) {
      return null;
    }
    Rect bound = new Rect();
    // Fills the visible part of the item in root-view coordinates.
    target.getGlobalVisibleRect(bound);
    return bound;
  }

  /**
   * Thumbnail taps open the preview; select-button taps go through the same selection path as the
   * preview, with the result ignored.
   */
  private final MediaPickerAdapter.OnClickListener mAdapterOnClickListener = new MediaPickerAdapter.OnClickListener() {
    @Override
    public void onItemClick(View item, int itemIndex, MediaData mediaData) {
      AbsPickerStrategy.this.dealClickThumbnailItem(item, itemIndex, mediaData);
    }

    @Override
    public void onSelectBtnClick(MediaData mediaData) {
      AbsPickerStrategy.this.dealClickSelectBtn(mediaData);
    }
  };

  /**
   * Both state listeners answer from the same selection: the subclass state, and the index in the
   * selection list, which is -1 when the item is not selected.
   */
  private MediaPickerAdapter.OnSelectStateListener mThumbnailSelectStateListener = new MediaPickerAdapter.OnSelectStateListener() {
    @Override
    public int getMediaSelectState(MediaData mediaData) {
      return AbsPickerStrategy.this.getFileSelectState(mediaData);
    }

    @Override
    public int getMediaIndex(MediaData mediaData) {
      return AbsPickerStrategy.this.getMediaIndexInSelectData(mediaData);
    }
  };

  private MediaPreviewAdapter.OnSelectStateListener mPreviewSelectStateListener = new MediaPreviewAdapter.OnSelectStateListener() {
    @Override
    public int getMediaSelectState(MediaData mediaData) {
      return AbsPickerStrategy.this.getFileSelectState(mediaData);
    }

    @Override
    public int getMediaIndex(MediaData mediaData) {
      return AbsPickerStrategy.this.getMediaIndexInSelectData(mediaData);
    }
  };
}
