package com.brirevan.business.content.module.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.business.content.bigdata.VLogBigDataSender;
import com.brirevan.business.content.manager.UploadManagerImpl;
import com.brirevan.business.content.module.interfaces.IPersonalInfoView;
import com.brirevan.business.content.module.upload.bean.VideoTokenVoResponse;
import com.brirevan.business.content.net.ContentHttpProxy;
import com.brirevan.common.bean.CheckFile;
import com.brirevan.common.bean.CloudFileResource;
import com.brirevan.common.util.BitmapCompresser;
import com.brirevan.common.util.FileUtil;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * function :（个人信息）
 */

public class PersonalInfoPresenter extends MvpBasePresenter<IPersonalInfoView> {
    /**
     * Log tag shared by every log line in this presenter.
     */
    private static final String TAG = "PersonalInfoPresenter";

    private final ContentHttpProxy contentHttpProxy;
    private Context mContext;
    /**
     * Result code the server returns for a successful change; only this value triggers the
     * big-data success event.
     */
    private int UPDATE_SUCCESS = 1;


    /**
     * Keeps the given context for toasts, file paths and event reporting, and builds its own HTTP
     * proxy from it.
     */
    public PersonalInfoPresenter(Context context) {
        mContext = context;
        contentHttpProxy = new ContentHttpProxy(context);
    }

    /**
     * 更改昵称
     */
    public void changeNikeName(final String newNikeName) {
        contentHttpProxy.changName(newNikeName)
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer result) {
                        // The success event is sent inside the mapping step, so it fires once per
                        // response, before the result reaches the view and whether or not a view
                        // is still attached.
                        if (result == UPDATE_SUCCESS) {
                            VLogBigDataSender.changeNameSuccessEvent(mContext);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        IPersonalInfoView view = getView();
                        if (!checkNull(view)) {
                            return;
                        }
                        view.changeNameSuccess(newNikeName);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "call: ", throwable);
                        // When the helper has already shown a network or too-frequent hint, return
                        // so the generic failure toast is not shown as well.
                        if (VLogToastUtil.hintNetErrorOrFrequently(mContext, throwable.getMessage())) {
                            return;
                        }
                        VLogToastUtil.showShortCover(mContext,
                                ResourceUtil.getString(com.brirevan.resource.R.string.string_update_fail));
                    }
                });
    }

    /**
     * 更改用户头像
     */
    public void changeHead(final String localPath) {
        // gif 图先压缩转换为 png 再上传
        Observable.fromCallable(new Callable<CheckFile>() {
            @Override
            public CheckFile call() throws Exception {
                CheckFile checkFile = new CheckFile();
                String newLocalPath = localPath;
                // A ".gif" path is compressed to a PNG in the app files dir named by the current
                // millis, for example "<filesDir>/1700000000000.png". isGif marks that file as a
                // temporary copy for updateHead to delete later. The check is case sensitive, so
                // ".GIF" is sent as is.
                if (localPath.endsWith(".gif")) {
                    String folder = mContext.getFilesDir().getPath();
                    String path = folder + "/" + System.currentTimeMillis() + ".png";
                    // The compress result is only logged. newLocalPath switches to the PNG path
                    // whether or not compression succeeded.
                    LogUtil.d(TAG, "changeHead run: compressResult = "
                            + new BitmapCompresser(localPath, path).compress() + path);
                    newLocalPath = path;
                    checkFile.setGif(true);
                } else {
                    checkFile.setGif(false);
                }
                checkFile.setLocalPath(newLocalPath);
                return checkFile;
            }
        }).flatMap(new Func1<CheckFile, Observable<?>>() {
            @Override
            public Observable<?> call(final CheckFile checkFile) {
                // The token is always requested with the ".webp" suffix, whatever the real file
                // type is. The MD5 is taken from the path that will actually be uploaded, which is
                // the PNG copy for a GIF.
                return contentHttpProxy.getHeadToken(".webp", FileUtil.getMd5(checkFile.getLocalPath()))
                        .map(new Func1<VideoTokenVoResponse, VideoTokenVoResponse>() {
                            @Override
                            public VideoTokenVoResponse call(VideoTokenVoResponse videoTokenVoResponse) {
                                // The CheckFile rides along on the token response so the
                                // subscriber can reach both the path and the gif flag.
                                videoTokenVoResponse.setCheckFile(checkFile);
                                return videoTokenVoResponse;
                            }
                        });
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        VideoTokenVoResponse videoTokenVoResponse = (VideoTokenVoResponse) o;
                        LogUtil.d(TAG, "getHeadToken call: " + videoTokenVoResponse);
                        CloudFileResource source = videoTokenVoResponse.getSource();
                        // With no source in the response nothing is uploaded, and the view gets no
                        // callback.
                        if (source != null) {
                            uploadFile(videoTokenVoResponse, source, videoTokenVoResponse.getCheckFile());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        IPersonalInfoView view = getView();
                        if (!checkNull(view)) {
                            return;
                        }
                        // Passing true to uploading ends the upload state in the view; progress
                        // calls pass false.
                        view.uploading(true);
                        if (VLogToastUtil.hintNetErrorOrFrequently(mContext, throwable.getMessage())) {
                            return;
                        }
                        VLogToastUtil.showShortCover(mContext,
                                ResourceUtil.getString(com.brirevan.resource.R.string.string_update_fail));
                    }
                });
    }

    /**
     * Uploads the local file under the server-given key. On completion the key and its download
     * URL are handed to updateHead.
     */
    private void uploadFile(VideoTokenVoResponse videoTokenVoResponse, final CloudFileResource source, final CheckFile checkFile) {
        UploadManagerImpl uploadManager = new UploadManagerImpl(mContext);
        uploadManager.uploadFileToQiNiu(checkFile.getLocalPath()
                , source.getKey()
                , videoTokenVoResponse.getUploadToken()
                , new UploadManagerImpl.UploadProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                        IPersonalInfoView view = getView();
                        if (!checkNull(view)) {
                            return;
                        }
                        // Every progress tick only re-signals the busy state; the progress value
                        // itself is not forwarded.
                        view.uploading(false);
                    }

                    @Override
                    public void onComplete() {
                        updateHead(source.getKey(), source.getDownloadUrl(), checkFile);
                    }

                    @Override
                    public void onError() {
                        LogUtil.e(TAG, "uploadFileToQiNiu onError: ");
                        IPersonalInfoView view = getView();
                        if (!checkNull(view)) {
                            return;
                        }
                        // On upload failure the busy state is cleared without a toast, and a
                        // temporary PNG made from a GIF is not deleted on this path.
                        view.uploading(true);
                    }
                });
    }

    /**
     * Registers the uploaded key as the new head icon. A temporary PNG copy is removed only after
     * the server answers without error.
     */
    private void updateHead(String key, final String downLoadUrl, final CheckFile checkFile) {
        contentHttpProxy.changIcon(key).map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer integer) {
                LogUtil.d(TAG, "updateHead changIcon call: " + String.valueOf(checkFile));
                if (checkFile.isGif()) {
                    // Deleted before the result is checked, so a failed change still removes the
                    // temporary copy.
                    boolean deleteResult = FileUtils.deleteFile(new File(checkFile.getLocalPath()));
                    LogUtil.d(TAG, "onComplete: deleteFile = " + deleteResult);
                }
                if (integer == UPDATE_SUCCESS) {
                    VLogBigDataSender.changeHeadSuccessEvent(mContext);
                }
                return integer;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        IPersonalInfoView view = getView();
                        if (!checkNull(view)) {
                            return;
                        }
                        // downLoadUrl comes from the upload token source rather than from this
                        // response.
                        view.changeHeadSuccess(downLoadUrl);
                        view.uploading(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "call: ", throwable);
                        IPersonalInfoView view = getView();
                        if (!checkNull(view)) {
                            return;
                        }
                        view.uploading(true);
                        // A message containing "000008" always gets the plain failure toast and
                        // skips the network or frequency hint. A null message skips this check.
                        if (throwable.getMessage() != null && throwable.getMessage().contains("000008")) {
                            VLogToastUtil.showShortCover(mContext,
                                    ResourceUtil.getString(com.brirevan.resource.R.string.string_update_fail));
                            return;
                        }
                        if (VLogToastUtil.hintNetErrorOrFrequently(mContext, throwable.getMessage())) {
                            return;
                        }
                        VLogToastUtil.showShortCover(mContext,
                                ResourceUtil.getString(com.brirevan.resource.R.string.string_update_fail));
                    }
                });
    }

    /**
     * Returns false only when the view is null and the presenter reports no attached view. Callers
     * go on only when this returns true.
     */
    private boolean checkNull(MvpView view) {
        return !(view == null && !isViewAttached());
    }
}
