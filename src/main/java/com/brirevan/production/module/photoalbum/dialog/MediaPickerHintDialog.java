/*
 * Builds a full-screen confirmation dialog that carries one hint string and one opaque selected
 * object back to a caller-supplied listener. Callers go through builder(), set the template, hint
 * and listener, then call build(). build() rejects any missing value and only then inflates the
 * layout and fills the hint. The cancel and confirm images each forward a click to the listener,
 * and confirm also passes along the stored object.
 */
package com.brirevan.production.module.photoalbum.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.vlog.business.production.R;

/**
 * 媒体选择器二次确认弹窗
 */
public class MediaPickerHintDialog extends Dialog {

  private static final String TAG = "MediaPickerHintDialog";

  private String mHintStr;
  private TextView mTvHint;
  private ImageView mIvCancel;
  private ImageView mIvConfirm;
  private Object mSelectTemplate;
  private OnDialogClickListener mDialogClickListener;

  /**
   * Private, so instances come only from Builder, which creates one eagerly and fills its fields
   * before build().
   */
  private MediaPickerHintDialog(Context context) {
    super(context, R.style.Dialog_Fullscreen);
  }

  private void initView() {
    setContentView(R.layout.layout_photo_album_hint);
    mTvHint = findViewById(R.id.tv_photo_album_hint_dialog_hint);
    mIvCancel = findViewById(R.id.iv_photo_album_hint_dialog_cancel);
    mIvConfirm = findViewById(R.id.iv_photo_album_hint_dialog_delete);

    mIvCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mDialogClickListener.onCancel();
      }
    });

    mIvConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // mSelectTemplate is read at click time, so a setSelectTemplate call made after build()
        // still changes what onConfirm receives.
        mDialogClickListener.onConfirm(mSelectTemplate);
      }
    });
  }

  private void initData() {
    // The hint is copied into the view once, during build(); a later setHintStr updates the field
    // but not the text shown.
    mTvHint.setText(mHintStr);
  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  public static class Builder {

    private final MediaPickerHintDialog mMediaPickerHintDialog;

    public Builder(Context context) {
      mMediaPickerHintDialog = new MediaPickerHintDialog(context);
    }

    public Builder setSelectTemplate(Object selectTemplate) {
      mMediaPickerHintDialog.mSelectTemplate = selectTemplate;
      return this;
    }

    public Builder setHintStr(String hintStr) {
      mMediaPickerHintDialog.mHintStr = hintStr;
      return this;
    }

    public Builder setListener(OnDialogClickListener listener) {
      mMediaPickerHintDialog.mDialogClickListener = listener;
      return this;
    }

    /**
     * All three values must be non-null before any view work; the first missing one, in the order
     * checked, aborts with its message.
     */
    public MediaPickerHintDialog build() throws NullPointerException {
      checkObjectNull(mMediaPickerHintDialog.mSelectTemplate, "PhotoAlbumData should not be null!");
      checkObjectNull(mMediaPickerHintDialog.mHintStr, "HintStr should not be null!");
      checkObjectNull(mMediaPickerHintDialog.mDialogClickListener, "DialogClickListener should not be null!");
      mMediaPickerHintDialog.initView();
      mMediaPickerHintDialog.initData();
      return mMediaPickerHintDialog;
    }

    private void checkObjectNull(Object object, String message) throws NullPointerException {
      if (object == null) {
        throw new NullPointerException(message);
      }
    }
  }

  public interface OnDialogClickListener<T> {

    void onCancel();
    void onConfirm(T t);
  }
}
