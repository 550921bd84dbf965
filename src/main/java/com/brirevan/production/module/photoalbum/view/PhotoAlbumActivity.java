/*
 * Screen that turns photos picked by the user into an album video and previews it.
 * startPhotoAlbumActivity packs the SDK name, template name, JSON album data and an optional topic
 * into the intent. initTemplateData reads them back and reports success only when the SDK name and
 * data are present. A confirmed selection shows a preload animation and asks the presenter for an
 * album. On success the timeline is attached and played, and the animation stays until the first
 * video frame arrives.
 */
package com.brirevan.production.module.photoalbum.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewStub;

import com.meicam.sdk.NvsTimeline;
import com.brirevan.common.bean.BaseTopic;
import com.brirevan.common.bean.MediaData;
import com.brirevan.log.LogUtil;
import com.brirevan.production.bigdata.ProduceBigDataSender;
import com.brirevan.production.module.photoalbum.interfaces.IPhotoAlbumView;
import com.brirevan.production.module.photoalbum.presenter.PhotoAlbumPresenter;
import com.brirevan.production.module.template.view.AbsTemplateActivity;
import com.brirevan.production.weiget.PhotoAlbumPreloadView;
import com.brirevan.production.weiget.mediapicker.helper.MediaPickerHelper;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerHelper;
import com.brirevan.production.weiget.mediapicker.strategy.PhotoPickerStrategy;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.video.production.module.veltatix.photoalbum.bean.PhotoAlbumData;
import com.brirevan.vlog.business.production.R;

import java.util.List;

/**
 * 相册视频制作 Activity
 */
public class PhotoAlbumActivity extends AbsTemplateActivity<IPhotoAlbumView, PhotoAlbumPresenter>
    implements IPhotoAlbumView {

  private static final String TAG = "PhotoAlbumActivity";
  private static final String EXTRA_PHOTO_ALBUM_SDK_NAME = "extra_photo_album_sdk_name";
  private static final String EXTRA_PHOTO_ALBUM_DATA = "extra_photo_album_data";
  private static final String EXTRA_TEMPLATE_NAME = "template_name";

  private String mSdkName;
  private String mPhotoAlbumDataStr;
  private String templateName;
  private PhotoAlbumPreloadView mPreloadView;

  public static void startPhotoAlbumActivity(Context context, String sdkName, String templateName,
      PhotoAlbumData photoAlbumData) {
    // Delegates with no topic, so no topic extra is added.
    startPhotoAlbumActivity(context, sdkName, templateName, photoAlbumData, null);
  }

  public static void startPhotoAlbumActivity(Context context, String sdkName,String templateName,
                                             PhotoAlbumData photoAlbumData,
                                             BaseTopic topic) {
    LogUtil.d(TAG, "startPhotoAlbumActivity: context = [" + context + "], sdkName = [" + sdkName
        + "], photoAlbumData = [" + photoAlbumData + "]");
    Intent intent = new Intent(context, PhotoAlbumActivity.class);
    intent.putExtra(EXTRA_PHOTO_ALBUM_SDK_NAME, sdkName);
    intent.putExtra(EXTRA_TEMPLATE_NAME, templateName);
    // The album data travels as a JSON string and reaches the presenter still in that form.
    intent.putExtra(EXTRA_PHOTO_ALBUM_DATA, JSONUtil.toJSON(photoAlbumData));
    // The topic extra uses a literal key rather than one of the constants above and is added only
    // when a topic is given.
    if (topic != null) {
      intent.putExtra("extra_base_topic", topic);
    }
    context.startActivity(intent);
  }

  @Override
  public PhotoAlbumPresenter createPresenter() {
    return new PhotoAlbumPresenter(this);
  }

  @Override
  protected int createLayoutId() {
    return R.layout.activity_photo_album;
  }

  @Override
  protected IMediaPickerHelper initMediaPickerHelper() {

    // The picker limit comes from presenter.getPhotosAlbumReplaceMax, which needs the manager
    // created by presenter.initData, so this may run only after the presenter has been set up.
    return MediaPickerHelper.builder()
            .setContext(this)
            .setStrategy(new PhotoPickerStrategy(this,
                    mMediaPickerListener,
                    getViewMediaPicker(),
                    presenter.getPhotosAlbumReplaceMax()))
            .build();
  }

  @Override
  public void initData() {
    // The presenter is set up before the parent's initData runs, so later steps that read the
    // replace limit find a manager.
    presenter.initData(mSdkName, mPhotoAlbumDataStr);
    super.initData();
  }

  @Override
  protected boolean initTemplateData() {
    Intent intent = getIntent();
    mSdkName = intent.getStringExtra(EXTRA_PHOTO_ALBUM_SDK_NAME);
    mPhotoAlbumDataStr = intent.getStringExtra(EXTRA_PHOTO_ALBUM_DATA);
    templateName = intent.getStringExtra(EXTRA_TEMPLATE_NAME);
    LogUtil.i(TAG, "initTemplateData: mSdkName: " + mSdkName + " templateName: " + templateName +" mPhotoAlbumDataStr: " + mPhotoAlbumDataStr);
    // For example, a launch without the data extra gives null here, TextUtils.isEmpty(null) is
    // true and the method returns false; a missing templateName does not affect the result.
    return !TextUtils.isEmpty(mSdkName) && !TextUtils.isEmpty(mPhotoAlbumDataStr);
  }

  @Override
  public void onGetSelectedBtn(List<MediaData> mediaDatas) {
    // The animation is shown before conversion so it covers the whole album build, until a failure
    // result or the first video frame hides it.
    showPreloadAnim();
    List<String> mediaDataPaths = presenter.convertMediaData2String(mediaDatas);
    LogUtil.d(TAG, "dealClickConfirmSelectedBtn: mediaDataPaths: " + mediaDataPaths);
    presenter.createPhotoAlbum(mediaDataPaths);
  }

  /**
   * @param isSuccess 是否通过相册获取视频成功
   */
  @Override
  public void onCreatePhotoAlbumFinish(boolean isSuccess, NvsTimeline timeline) {
    LogUtil.d(TAG, "onCreatePhotoAlbumFinish: isSuccess = [" + isSuccess + "], timeline = [" + timeline + "]");
    // On failure nothing is attached and the preload animation is hidden.
    if (!isSuccess) {
      hidePreloadAnim();
      return;
    }
    // On success the preload animation is left showing; dealFirstVideoFrame hides it once playback
    // produces a frame.
    attachPreviewWindow(timeline);
    startPlayVideo();
    ProduceBigDataSender.uploadGenerateTemplateVideoEvent(getApplicationContext(),2,templateName);
  }

  @Override
  public void dealFirstVideoFrame() {
    hidePreloadAnim();
  }

  @Override
  protected int getVideoType() {
    return 1001;
  }

  @Override
  protected void onDestroy() {
    releasePreloadView();
    super.onDestroy();
  }

  private void initPreloadAnim() {
    if (null != mPreloadView) {
      return;
    }
    ViewStub viewStub = findViewById(R.id.view_photo_album_activity_preload);
    // A ViewStub can be inflated only once, so the null check above keeps later calls from
    // inflating it again; the cast requires the stub's layout root to be a PhotoAlbumPreloadView.
    mPreloadView = (PhotoAlbumPreloadView)viewStub.inflate();
  }

  private void showPreloadAnim() {
    initPreloadAnim();
    LogUtil.i(TAG, "showPreloadAnim.");
    mPreloadView.showPreloadView();
  }

  private void hidePreloadAnim() {
    // Nothing to hide if the animation was never shown.
    if (null == mPreloadView) {
      return;
    }
    LogUtil.i(TAG, "hidePreloadAnim.");
    mPreloadView.hidePreloadAnim();
  }

  private void releasePreloadView() {
    if(null == mPreloadView){
      return;
    }
    mPreloadView.release();
  }
}
