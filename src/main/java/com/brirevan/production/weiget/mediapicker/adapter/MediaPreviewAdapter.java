/*
 * Shows the chosen media one item per page for previewing. Images get a plain photo holder, while
 * videos and live photos get a VideoViewHolder that also wraps a player and uses the thumbnail as
 * its cover. Selection is shown the same way as in the picker, through a mask and a number fetched
 * from an OnSelectStateListener. notifyUpdateItemSelectState sends a string payload, so only the
 * mask and number are redrawn and the thumbnail and player are not reloaded. setPlayerScenes must
 * be called before video holders are created, because the value is read only in their constructor.
 */
package com.brirevan.production.weiget.mediapicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;
import com.brirevan.common.bean.MediaData;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.ScreenUtils;
import com.brirevan.production.weiget.mediapicker.view.SelectNumView;
import com.brirevan.videoplayer.MediaControlViewContainer;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.List;

public class MediaPreviewAdapter extends RecyclerView.Adapter<MediaPreviewAdapter.AbsPhotoViewHolder> {

  private static final String TAG = "MediaPreviewAdapter";

  private static final boolean DEBUG = false;

  private                  Context               mContext;
  private                  List<MediaData>       mMediaDataList       = new ArrayList<>();
  private                  OnSelectStateListener mOnSelectStateListener;
  private                  OnClickListener       mOnClickListener;
  /**
   * Read only when a VideoViewHolder is built; changing it later does not reach existing holders.
   */
  private       int          mPlayerScenes;
  /**
   * Payload that marks a bind as an update to the select state only.
   */
  private final static String PART_UPDATE_SELECT_STATE = "part_update_select_state";

  public MediaPreviewAdapter(Context context) {
    mContext = context;
  }

  // View types follow the media type: 1 = image, 2 = video, 3 = live photo
  @Override
  public MediaPreviewAdapter.AbsPhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
    switch (type) {
      case 1:
        return new MediaPreviewAdapter.AbsPhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_preview_photo, viewGroup, false));
      case 2:
      case 3:
        // Live photos share the video layout and holder.
        return new MediaPreviewAdapter.VideoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_preview_video, viewGroup, false));
      default:
        // Any type other than 1 to 3, such as 0, ends in this exception, so every item must have
        // one of those types.
        throw new RuntimeException("Unknown view type!");
    }
  }

  @Override
  public void onBindViewHolder(AbsPhotoViewHolder viewHolder, int position, List<Object> payloads) {
    // An empty payload list means a full bind. Otherwise only the first payload is read, and it is
    // cast to String.
    if (payloads.isEmpty()) {
      onBindViewHolder(viewHolder, position);
    } else {
      String s = (String) payloads.get(0);
      // Guards against a position past the end of the list in case the list has shrunk.
      if (position < getItemCount()) {
        MediaData mediaData = mMediaDataList.get(position);
        if (PART_UPDATE_SELECT_STATE.equals(s)) {
          viewHolder.updateSelectState(mediaData);
        }
      }
    }
  }

  @Override
  public void onBindViewHolder(MediaPreviewAdapter.AbsPhotoViewHolder viewHolder, int position) {
    MediaData mediaData = mMediaDataList.get(position);
    viewHolder.displayFileThumb(mediaData);
    viewHolder.updateSelectState(mediaData);
  }

  @Override
  public int getItemCount() {
    return mMediaDataList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The view type is the media type itself, which ties onCreateViewHolder's cases to getType
    // values.
    return mMediaDataList.get(position).getType();
  }

  /**
   * Null or empty input keeps the old list, and nothing is notified here.
   */
  public void addDatas(List<MediaData> mediaDatas) {
    if (mediaDatas != null && mediaDatas.size() > 0) {
      mMediaDataList.clear();
      mMediaDataList.addAll(mediaDatas);
    }
  }

  public List<MediaData> getDatas() {
    return mMediaDataList;
  }

  /**
   * Finds the row by equals and sends the payload, so onBindViewHolder takes the partial path for
   * that row.
   */
  public void notifyUpdateItemSelectState(MediaData mediaData) {
    int index = getAdapterPositionByMediaData(mediaData);
    notifyItemChanged(index, PART_UPDATE_SELECT_STATE);
  }

  /**
   * Gives null for any position outside the list instead of throwing.
   */
  public MediaData getDataByPosition(int position) {
    if (position < 0 || position >= mMediaDataList.size()) {
      return null;
    }
    return mMediaDataList.get(position);
  }

  /**
   * Uses equals, unlike the picker, which compares paths; a null argument or an item not in the
   * list gives -1.
   */
  public int getAdapterPositionByMediaData(MediaData mediaData) {
    if (mediaData == null) {
      return -1;
    }
    for (int i = 0; i < mMediaDataList.size(); i++) {
      MediaData data = mMediaDataList.get(i);
      if (mediaData.equals(data)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Call before the RecyclerView creates video holders; the constructor copies this value into the
   * player config.
   */
  public void setPlayerScenes(int playerScenes) {
    this.mPlayerScenes = playerScenes;
  }

  public void setOnClickListener(OnClickListener onClickListener) {
    mOnClickListener = onClickListener;
  }

  public void setOnSelectStateListener(OnSelectStateListener onSelectStateListener) {
    mOnSelectStateListener = onSelectStateListener;
  }

  class AbsPhotoViewHolder extends RecyclerView.ViewHolder {

    RelativeLayout mRlRoot;
    RelativeLayout mRlSelect;
    ImageView      mIvThumb;
    View           mViewMask;
    SelectNumView  mTvSelect;

    public AbsPhotoViewHolder(View view) {
      super(view);
      mRlRoot = (RelativeLayout)view.findViewById(R.id.rl_preview_item_root);
      mIvThumb = (ImageView) view.findViewById(R.id.iv_preview_item_thumb);
      mViewMask = view.findViewById(R.id.view_preview_item_mask);
      mRlSelect = (RelativeLayout)view.findViewById(R.id.rl_preview_item_select);
      mTvSelect = (SelectNumView) view.findViewById(R.id.iv_preview_item_select);
      // A tap anywhere on the item reports onItemClick, while the select area reports
      // onSelectBtnClick.
      mRlRoot.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnClickListener == null) {
            return;
          }
          int position = getAdapterPosition();
          MediaData data = getClickData(position);
          if (data == null) {
            return;
          }
          mOnClickListener.onItemClick(data);
        }
      });
      mRlSelect.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnClickListener == null) {
            return;
          }
          int position = getAdapterPosition();
          MediaData data = getClickData(position);
          if (data == null) {
            return;
          }
          mOnClickListener.onSelectBtnClick(data);
        }
      });
    }

    void displayFileThumb(MediaData recMessage) {
      loadThumb(recMessage);
    }

    void updateSelectState(MediaData data) {
      // Without a listener, the item is shown as selectable but unselected
      int select = 1;
      if (mOnSelectStateListener != null) {
        select = mOnSelectStateListener.getMediaSelectState(data);
      }
      dealMaskView(select);
      dealNumView(data);
    }

    private MediaData getClickData(int position) {
      if (position == RecyclerView.NO_POSITION) {
        return null;
      }
      if (position < 0 || position >= mMediaDataList.size()) {
        return null;
      }
      return mMediaDataList.get(position);
    }

    /**
     * With no listener the index stays -1, so showNum gets 0; the select area's visibility is
     * never changed here.
     */
    private void dealNumView(MediaData data) {

      int index = -1;
      if (mOnSelectStateListener != null) {
        index = mOnSelectStateListener.getMediaIndex(data);
      }
      mTvSelect.showNum(index + 1);
    }

    // Select states: 1 = selectable, 2 = selected, 3 = not selectable
    private void dealMaskView(int selectState) {
      switch (selectState) {
        case 1:
          mViewMask.setBackground(mContext.getResources().getDrawable(R.color.select_mask_normal));
          break;
        case 2:
          mViewMask.setBackground(mContext.getResources().getDrawable(R.color.select_mask_selected));
          break;
        case 3:
          mViewMask.setBackground(mContext.getResources().getDrawable(R.color.select_mask_cannot_select));
          break;
      }
    }

    private void loadThumb(MediaData data) {
      // Decodes at full screen size and skips Glide's memory cache, so large preview bitmaps are
      // not kept there.
      RequestOptions options = new RequestOptions()
          .override(ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenHeight(mContext))
          .skipMemoryCache(true);
      ImageGlideUtil.loadImage(mContext, data.getLocalPath(), mIvThumb, options);
      // A recycled VideoViewHolder may have had its thumbnail hidden by hideThumbnail, so it is
      // shown again on every load.
      if (mIvThumb.getVisibility() != View.VISIBLE) {
        mIvThumb.setVisibility(View.VISIBLE);
      }
    }
  }

  public class VideoViewHolder extends AbsPhotoViewHolder {

    private final XtcVideoPlayer mViewPlayVideo;

    public VideoViewHolder(View view) {
      super(view);
      mViewPlayVideo = (XtcVideoPlayer) view.findViewById(R.id.view_preview_item_play_video);
      // The player shows its cover again when playback completes and caches video under
      // FileManager's play cache path.
      PlayVideoConfig playVideoConfig = new PlayVideoConfig.Builder()
          .setPlayScenes(mPlayerScenes)
          .setNeedShowCoverOnCompletion(true)
          .setVideoCacheDir(FileManager.getPlayVideoCachePath())
          .build();

      // The thumbnail image view acts as the player's cover; no buffer or play state views are
      // given.
      MediaControlViewContainer mediaControlViewContainer = new MediaControlViewContainer.Builder()
          .setBufferView(null)
          .setCoverView(mIvThumb)
          .setPlayStateView(null)
          .build();

      mViewPlayVideo.setMediaControlViewContainer(mediaControlViewContainer);
      mViewPlayVideo.setMediaPlayerController(mContext, 1, playVideoConfig);
    }

    /**
     * The next loadThumb on this holder makes the thumbnail visible again.
     */
    void hideThumbnail() {
      mIvThumb.setVisibility(View.GONE);
    }

    /**
     * Lets the caller reach the player to control playback for this row.
     */
    public XtcVideoPlayer getPlayerView() {
      return mViewPlayVideo;
    }
  }

  /**
   * getMediaSelectState returns a state code and getMediaIndex returns the zero-based order, or -1
   * when not selected.
   */
  public interface OnSelectStateListener{
    int getMediaSelectState(MediaData data);
    int getMediaIndex(MediaData data);
  }

  /**
   * onItemClick fires on a tap on the item and onSelectBtnClick on a tap on the select area.
   */
  public interface OnClickListener {
    void onItemClick(MediaData data);
    void onSelectBtnClick(MediaData data);
  }
}
