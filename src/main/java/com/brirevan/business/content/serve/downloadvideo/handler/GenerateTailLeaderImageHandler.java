/*
 * Builds the tail image for a download task. A tail layout is inflated and filled with the
 * request's number, name and watch model, then laid out at screen width. On an io thread the
 * circle-cropped head is loaded into it, the view is drawn to a bitmap, and the bitmap is written
 * as a JPEG whose file name is hashed from the request fields. On the main thread the stage
 * reports its progress, stores the image path and the overall progress on the request, and hands
 * the request to the next handler. An error on the worker ends the task with onDonLoadFail.
 */
package com.brirevan.business.content.serve.downloadvideo.handler;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.business.content.serve.downloadvideo.DownLoadVideoServe;
import com.brirevan.business.content.serve.downloadvideo.RequestDownLoadTask;
import com.brirevan.common.util.MD5Util;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogVideoFileUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.ui.BitmapUtil;
import com.brirevan.vlog.business.content.R;
import com.brirevan.vlog.config.GlideApp;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 生成片尾图
 *
 */
public class GenerateTailLeaderImageHandler extends AbstractDownLoadVideoHandler {
    
    /**
     * 日志tag
     */
    private static final String TAG = "DownLoadVideoHandler_GenerateTailLeaderImageHandler";
    
    /**
     * 请求视频下载任务
     */
    private RequestDownLoadTask request;

    /**
     * 视频下载任务监听
     */
    private DownLoadVideoServe.DownLoadVideoListener downLoadVideoListener;
    
    /**
     * 处理下载任务
     * @param request 请求视频下载任务
     * @param listener 视频下载任务监听
     */
    @Override
    public void handleDownLoadVideoTask(RequestDownLoadTask request, DownLoadVideoServe.DownLoadVideoListener listener) {
        setCurrentProgress(0);
        this.request = request;
        this.downLoadVideoListener = listener;
        // The tail view is inflated and laid out on the calling thread before generate runs, and
        // only the head's load, the view's conversion to a bitmap and the file write go to the
        // worker thread.
        generate(request, listener, generateTailLeaderBitmap());
    }
    
    /**
     * 取消下载任务
     * @param listener 视频下载任务监听
     */
    @Override
    public void cancelDownLoadVideoTask(DownLoadVideoServe.DownLoadVideoListener listener) {
        // This stage hands the cancel to the next handler through handleNextCancelTask.
        handleNextCancelTask(listener);
    }
    
    private void generate(final RequestDownLoadTask request, final DownLoadVideoServe.DownLoadVideoListener downLoadVideoListener,
            final View tailLeaderBitmap) {
        // Because of subscribeOn, the callable runs on Schedulers.io. Its result, or any exception
        // it throws, flows through map to the subscriber on the main thread.
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // The head is loaded before the view is drawn; one that fails to load leaves the
                // layout's default head.
                ImageView ivHead = (ImageView) tailLeaderBitmap.findViewById(R.id.iv_head);
                // submit(...).get() blocks the worker until the image is ready. The head view's
                // laid-out size is the target, which is why the view is laid out before generate
                // runs.
                try {
                    ivHead.setImageDrawable(GlideApp.with(request.getActivity()).load(request.getIcon())
                            .apply(new RequestOptions().circleCrop()).submit(ivHead.getWidth(), ivHead.getHeight()).get());
                } catch (ExecutionException e) {
                    LogUtil.w(TAG, "generateTailLeader: head not loaded", e);
                }
                return BitmapUtil.view2Bitmap(tailLeaderBitmap);
            }
        }).map(new Func1<Bitmap, Boolean>() {
            @Override
            public Boolean call(Bitmap bitmap) {
                // A null bitmap is mapped to false rather than to an error, so it still takes the
                // success path.
                if (bitmap == null)
                    return false;
                return FileUtils.writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100, getTailLeaderImagePath());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The subscriber goes on to the next handler whatever boolean the write
                        // returned.
                        LogUtil.i(TAG, "generateTailLeader finish");
                        // This stage's whole share is ratio times 100, so a ratio of 0.1 gives 10.
                        // The value replaces the overall progress instead of adding to it.
                        float overallProgress = getRatio() * 100;
                        if (downLoadVideoListener != null) {
                            downLoadVideoListener.onDonLoadProgress(TAG, calculateRatioProgress(TAG, request, overallProgress));
                        }
                        // The path is recomputed from the same request fields, so it names the
                        // file just written. The final video stage reads it back through
                        // getTailLeaderImagePath.
                        request.setTailLeaderImagePath(getTailLeaderImagePath());
                        request.setOverallProgress(overallProgress);
                        handleNextTask(request, downLoadVideoListener);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from loading the head, drawing the view or writing the file end
                        // the task here. handleNextTask is not called.
                        LogUtil.i(TAG, "generateTailLeader fail", throwable);
                        if (downLoadVideoListener != null) {
                            downLoadVideoListener.onDonLoadFail();
                        }
                    }
                });
    }

    private View generateTailLeaderBitmap() {
        // The view is inflated with no parent, so nothing measures or lays it out for it;
        // layoutView does that by hand.
        View view = request.getInflater().inflate(R.layout.layout_tail_leader, null, false);
        TextView tvVlogId = (TextView) view.findViewById(R.id.tv_vlog_id);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvWatchDeviceName = (TextView) view.findViewById(R.id.tv_watch_device_name);
        tvVlogId.setText(ResourceUtil.getString(R.string.string_genius_number, request.getVlogerNumber()));
        tvName.setText(request.getName());
        tvWatchDeviceName.setText(request.getDisplayWatchModel());
        layoutView(view);
        return view;
    }
    
    private void layoutView(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        //noinspection deprecation
        request.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The first layout gives the view full-screen bounds. The view is then measured at exactly
        // the screen width and at most the screen height, and laid out again at the measured size,
        // so the bitmap's height follows the content. For example, on a 1080 by 2340 screen,
        // content 900 tall gives a 1080 by 900 view.
        view.layout(0, 0, width, height);
        //重点 以下代码保证高度是计算过的
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        view.measure(measuredWidth, measuredHeight);
        int l = 0;
        int t = 0;
        view.layout(l, t, l + view.getMeasuredWidth(), t + view.getMeasuredHeight());
    }

    private String getTailLeaderImagePath() {
        Object icon = request.getIcon();
        String vlogerNumber = request.getVlogerNumber();
        String name = request.getName();
        String displayWatchModel = request.getDisplayWatchModel();
        // String concatenation turns icon, an Object, into its toString, or "null" when it is
        // null. The same four values always hash to the same file name, so regenerating the image
        // overwrites the same file.
        String fileName = MD5Util.md5(icon + vlogerNumber + name + displayWatchModel);
        LogUtil.i(TAG, "getTailLeaderImagePath: fileName:" + fileName);
        return VLogVideoFileUtil.getVideoTailLeaderImagePath(fileName);
    }

}
