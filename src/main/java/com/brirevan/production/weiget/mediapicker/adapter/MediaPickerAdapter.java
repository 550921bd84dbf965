/*
 * Shows local images, videos and live photos as a grid of thumbnails, and passes taps back through
 * two listener interfaces. The list is replaced as a whole by addDatas. Select state and order
 * number are not stored here: they are fetched from an OnSelectStateListener each time a row is
 * bound, so the caller must refresh rows after the selection changes. A tap on the thumbnail goes
 * to onItemClick and a tap on the select area goes to onSelectBtnClick. Both find their item
 * through getAdapterPosition, checked against the list bounds.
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
import com.brirevan.common.bean.LivePhotoMediaData;
import com.brirevan.common.bean.MediaData;
import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.ScreenUtils;
import com.brirevan.production.weiget.mediapicker.view.SelectNumView;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends RecyclerView.Adapter<MediaPickerAdapter.MediaViewHolder> {

  private static final String TAG = "MediaPickerAdapter";

  private Context               mContext;
  /**
   * Owned by the adapter; getDatas hands out this same list object.
   */
  private List<MediaData>       mMediaDataList         = new ArrayList<>();
  private OnClickListener       mOnClickListener;
  private OnSelectStateListener mOnSelectStateListener;

  /**
   * When false, video and live photo rows hide their select button; image rows always show it.
   */
  private boolean mIsSupportVideoSelect = true;

  public MediaPickerAdapter(Context context) {
    mContext = context;
  }

  @Override
  public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
    // attachToRoot is false because RecyclerView attaches the item view itself.
    return new MediaViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_media_picker, viewGroup, false));
  }

  @Override
  public void onBindViewHolder(MediaViewHolder viewHolder, int position) {
    MediaData mediaData = mMediaDataList.get(position);
    viewHolder.displayFileThumb(mediaData);
    // Without a listener, every item is shown as selectable but unselected
    int select = 1;
    if (mOnSelectStateListener != null) {
      // The listener returns one of the state codes that dealMaskView handles.
      select = mOnSelectStateListener.getMediaSelectState(mediaData);
    }
    viewHolder.updateSelectState(mediaData, select);
  }

  @Override
  public int getItemCount() {
    return mMediaDataList.size();
  }

  /**
   * Null or empty input is ignored and the old list stays. This does not notify the adapter, so
   * the caller must trigger the refresh.
   */
  public void addDatas(List<MediaData> mediaDatas) {
    if (mediaDatas != null && mediaDatas.size() > 0) {
      mMediaDataList.clear();
      mMediaDataList.addAll(mediaDatas);
    }
  }

  /**
   * Returns the internal list itself, so changes made through it change what the adapter shows.
   */
  public List<MediaData> getDatas() {
    return mMediaDataList;
  }

  /**
   * Matches on local path rather than equals, and the first match wins. For example, with paths a,
   * b, c, a lookup for c returns 2; a path not in the list returns -1.
   */
  public int getPositionByMediaData(MediaData mediaData) {
    int position = 0;
    for (MediaData data : mMediaDataList) {
      if (data.getLocalPath().equals(mediaData.getLocalPath())) {
        return position;
      }
      position++;
    }
    return -1;
  }

  public void setOnClickListener(OnClickListener onClickListener) {
    mOnClickListener = onClickListener;
  }

  public void setOnSelectStateListener(OnSelectStateListener onSelectStateListener) {
    mOnSelectStateListener = onSelectStateListener;
  }


  /**
   * Takes effect when a row is next bound; rows already on screen keep their current button
   * visibility.
   */
  public void setSupportVideoSelect(boolean supportSelec) {
    mIsSupportVideoSelect = supportSelec;
  }

  public class MediaViewHolder extends RecyclerView.ViewHolder {

    private ImageView      mIvThumb;
    private ImageView      mIvVideoPlay;
    private View           mViewMask;
    private RelativeLayout mRlSelect;
    private SelectNumView       mTvSelect;

    public MediaViewHolder(final View view) {
      super(view);
      mIvThumb = (ImageView) view.findViewById(R.id.iv_publish_item_thumb);
      mIvVideoPlay = (ImageView) view.findViewById(R.id.iv_publish_item_video_play);
      mViewMask = view.findViewById(R.id.view_publish_item_mask);
      mRlSelect = (RelativeLayout)view.findViewById(R.id.rl_preview_item_select);
      mTvSelect = (SelectNumView) view.findViewById(R.id.iv_publish_item_select);
      mIvThumb.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnClickListener == null) {
            return;
          }
          // getAdapterPosition can be NO_POSITION while a layout is pending; getClickData turns
          // that into null.
          int position = getAdapterPosition();
          MediaData data = getClickData(position);
          if (data == null) {
            return;
          }
          mOnClickListener.onItemClick(v, position, data);
        }
      });
      mRlSelect.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnClickListener == null) {
            return;
          }
          MediaData data = getClickData(getAdapterPosition());
          if (data == null) {
            return;
          }
          mOnClickListener.onSelectBtnClick(data);
        }
      });
    }

    void displayFileThumb(MediaData recMessage) {
      loadThumb(recMessage);
      dealVideoPlayIv(recMessage);
    }

    void updateSelectState(MediaData mediaData, int select) {
      dealMaskView(select);
      dealNumView(mediaData);
    }

    /**
     * Gives null for NO_POSITION or any index outside the list, for example 5 in a list of 5
     * items.
     */
    private MediaData getClickData(int position) {
      if (position == RecyclerView.NO_POSITION) {
        return null;
      }
      if (position < 0 || position >= mMediaDataList.size()) {
        return null;
      }
      return mMediaDataList.get(position);
    }

    // Media types: 1 = image, 2 = video, 3 = live photo
    private void dealNumView(MediaData data) {

      int index = -1;
      switch (data.getType()) {
        case 1:
          if (mOnSelectStateListener != null) {
            index = mOnSelectStateListener.getMediaIndex(data);
          }
          // The listener's index is zero-based and -1 means not selected, so showNum gets 0 for
          // unselected and 3 when getMediaIndex returns 2.
          mTvSelect.showNum(index + 1);
          mRlSelect.setVisibility(View.VISIBLE);
          break;
        case 2:
        case 3:
          if (mIsSupportVideoSelect) {
            if (mOnSelectStateListener != null) {
              index = mOnSelectStateListener.getMediaIndex(data);
            }
            mTvSelect.showNum(index + 1);
            mRlSelect.setVisibility(View.VISIBLE);
          } else {
            mRlSelect.setVisibility(View.GONE);
          }
          break;
        // Other types leave the select area's visibility as the recycled view last had it.
        default:
          break;
      }
    }

    // Select states: 1 = selectable, 2 = selected, 3 and 4 = not selectable
    public void dealMaskView(int selectState) {
      switch (selectState) {
        case 1:
          mViewMask.setBackground(mContext.getResources().getDrawable(R.color.select_mask_normal));
          break;
        case 2:
          mViewMask.setBackground(mContext.getResources().getDrawable(R.color.select_mask_selected));
          break;
        case 3:
        case 4:
          mViewMask.setBackground(mContext.getResources().getDrawable(R.color.select_mask_cannot_select));
          break;
      }
    }

    private void dealVideoPlayIv(MediaData recMessage) {
      if (2 == recMessage.getType()) {
        mIvVideoPlay.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_play_video));
        mIvVideoPlay.setVisibility(View.VISIBLE);
      } else if (3 == recMessage.getType() && recMessage instanceof LivePhotoMediaData) {
        mIvVideoPlay.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_album_live));
        mIvVideoPlay.setVisibility(View.VISIBLE);
      } else {
        mIvVideoPlay.setVisibility(View.GONE);
      }
    }

    private void loadThumb(MediaData data) {
      // The placeholder shows while loading, and decoding is capped at half the screen width and
      // height to keep grid bitmaps small.
      RequestOptions options = new RequestOptions()
          .placeholder(R.drawable.ic_media_item_default)
          .override(ScreenUtils.getScreenWidth(mContext) / 2, ScreenUtils.getScreenHeight(mContext) / 2);
      String url = data.getLocalPath();
      // Live photos load their separate thumbnail file instead of the main local path.
      if (data instanceof LivePhotoMediaData) {
        url = ((LivePhotoMediaData)data).getLocalThumbnailPath();
      }
      ImageGlideUtil.loadImage(mContext, url, mIvThumb, options);
    }
  }



  /**
   * getMediaSelectState returns a state code and getMediaIndex returns the zero-based selection
   * order, or -1.
   */
  public interface OnSelectStateListener {
    int getMediaSelectState(MediaData data);
    int getMediaIndex(MediaData data);
  }

  public interface OnClickListener {
    void onItemClick(View v, int position, MediaData data);
    void onSelectBtnClick(MediaData data);
  }
}
