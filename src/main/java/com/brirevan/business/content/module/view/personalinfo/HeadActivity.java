/*
 * Lets the user pick a new head image from a camera app or a content picker and returns the chosen
 * file path to the caller. initView builds one intent per source and hands each to a helper. The
 * helper resolves the app that would handle the intent and shows that app's label and icon on the
 * matching row, or hides the row when nothing can handle it. A tap launches the intent for a
 * result with request code 1 or 2. onActivityResult routes the result by code and reads the
 * "output" extra; when that holds a path, the activity finishes with RESULT_OK and the path under
 * "jump_head_activity_head_path".
 */
package com.brirevan.business.content.module.view.personalinfo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.empty.EmptyPresenter;
import com.brirevan.common.empty.IEmptyView;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.scalablecontainer.AppLinearLayout;
import com.brirevan.utils.system.ActivityUtils;
import com.brirevan.vlog.business.content.R;

public class HeadActivity extends BaseVLogActivity<IEmptyView, EmptyPresenter> {

    private static final String TAG = "HeadActivity";

    public static final int PHOTO_REQUEST_CODE = 1;

    public static final int ALBUM_REQUEST_CODE = 2;

    private AppLinearLayout llTakePhoto;

    private AppLinearLayout llAlbum;

    /**
     * Time of the last accepted tap on either row, shared by both listeners; it starts at 0, so
     * the first tap always passes the 500 ms check.
     */
    private long preTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head);
        initView();
    }

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public void initView() {
        llTakePhoto = (AppLinearLayout) findViewById(R.id.ll_take_photo);
        ImageView ivTakePhoto = (ImageView) findViewById(R.id.cameraIv);
        TextView tvTakePhotoName = (TextView) findViewById(R.id.cameraTv);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // Extra keys that give the cancel and confirm captions to a camera app that reads them.
        intent.putExtra("com.brirevan.camera.LEFT_BUTTON_TEXT", getString(R.string.cancel));
        intent.putExtra("com.brirevan.camera.RIGHT_BUTTON_TEXT", getString(R.string.sure));
        initView(intent, llTakePhoto, ivTakePhoto, tvTakePhotoName, PHOTO_REQUEST_CODE);

        llAlbum = (AppLinearLayout) findViewById(R.id.ll_album);
        ImageView ivAlbum = (ImageView) findViewById(R.id.albumIv);
        TextView tvAlbum = (TextView) findViewById(R.id.albumTv);
        Intent albumIntent = new Intent();
        albumIntent.setAction(Intent.ACTION_GET_CONTENT);
        albumIntent.setType("image/*");
        albumIntent.putExtra("com.brirevan.camera.LEFT_BUTTON_TEXT", getString(R.string.cancel));
        albumIntent.putExtra("com.brirevan.camera.RIGHT_BUTTON_TEXT", getString(R.string.sure));
        initView(albumIntent, llAlbum, ivAlbum, tvAlbum, ALBUM_REQUEST_CODE);

    }

    /**
     * 初始化父view的图标和名字及设置监听器
     */
    private void initView(final Intent intent,
        ViewGroup llValue,
        ImageView ivShow,
        TextView tvShowName,
        final int requestCode) {
        PackageManager pManager = getPackageManager();
        // resolveActivity returns the best-matching activity or null; that activity's label and
        // icon are what the row displays.
        final ResolveInfo resolveInfo =
            pManager.resolveActivity(intent, PackageManager.GET_META_DATA);
        //intent对应的activity不存在，父view就不显示
        if (resolveInfo == null) {
            LogUtil.w(TAG, "Can not resolve intent: " + intent);
            llValue.setVisibility(View.GONE);
            return;
        }
        CharSequence appName = resolveInfo.activityInfo.loadLabel(pManager);
        LogUtil.d(TAG, "initView: appName = =" + appName);
        Drawable drawable = resolveInfo.activityInfo.loadIcon(pManager);
        tvShowName.setText(appName);
        ivShow.setImageDrawable(drawable);

        llValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //屏蔽多次点击
                if (Math.abs(preTime - System.currentTimeMillis()) < 500) {
                    return;
                }
                preTime = System.currentTimeMillis();
                ActivityUtils.startActivityForResult(HeadActivity.this, intent, requestCode);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return here without finishing, leaving the user on this
        // chooser.
        if (RESULT_OK != resultCode) {
            return;
        }
        dealOnActivityResult(requestCode, data);

    }

    private void dealOnActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_CODE:
                dealTakePhotoData(data);

                break;
            case ALBUM_REQUEST_CODE:
                dealAlbumData(data);

                break;

            // Any other request code is left without action.
            default:

                break;
        }
    }

    private void dealAlbumData(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            String path;
            // The path is read from the "output" extra rather than from the result's data URI; an
            // empty or missing value leaves the activity open.
            path = bundle.getString("output");
            if (!TextUtils.isEmpty(path)) {
                LogUtil.d(TAG, "current local path 相册 == " + path);
                Intent intent = new Intent();
                intent.putExtra("jump_head_activity_head_path", path);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    private void dealTakePhotoData(Intent data) {
        Bundle bundle = data.getExtras();
        // Unlike the album branch, a missing bundle falls through with path null, which
        // TextUtils.isEmpty treats as empty, so nothing is returned.
        String path = null;
        if (bundle != null) {
            path = bundle.getString("output");
        }
        if (!TextUtils.isEmpty(path)) {
            LogUtil.d(TAG, "current local path 相机=  " + path);
            Intent intent = new Intent();
            intent.putExtra("jump_head_activity_head_path", path);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
