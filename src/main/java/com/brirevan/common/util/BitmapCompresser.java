/*
 * Re-encodes an image file as a full-size PNG at a target path, and separately renders the first
 * frame of a GIF fetched over HTTP. compress() first reads only the image bounds to reject files
 * that cannot be decoded, then decodes the whole bitmap and writes it. The sample size is fixed at
 * 1, so no downscaling takes place. getGifFirstFrame runs the download and decode on a background
 * thread and hands the frame and its size to the listener on the UI thread.
 */
package com.brirevan.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;

import com.brirevan.log.LogUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapCompresser {
    private static final String TAG = "BitmapCompresser";

    private String srcPath;
    private String targetPath;
    private int maxWidth;
    private int maxHeight;


    /**
     * Construct an BitmapCompresser with specified source file and target file.
     *
     * @param srcPath    source file path.
     * @param targetPath target file path.
     */

    public BitmapCompresser(String srcPath, String targetPath) {
        this.srcPath = srcPath;
        this.targetPath = targetPath;
    }

    /**
     * Returns the maxWidth of the target bitmap.
     */
    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Returns the maxHeight of the target bitmap.
     */
    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Compress source file to target file.
     */
    public boolean compress() {
        LogUtil.d(TAG, "compress:srcPath=" + srcPath + ",targetPath=" + targetPath + ",maxWidth=" + maxWidth
                + ",maxHeight=" + maxHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled. A
        // missing or undecodable file leaves them non-positive, so the method returns false early.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        LogUtil.d(TAG, "compress:srcWidth=" + srcWidth + ",srcHeight=" + srcHeight);
        if (srcWidth <= 0 || srcHeight <= 0) {
            return false;
        }
        options.inJustDecodeBounds = false;

        // A sample size of 1 decodes at full resolution.
        options.inSampleSize = 1;

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetPath);
            // PNG is lossless, so the quality value has no effect. The result of compress is
            // returned, and the finally block still closes the stream.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                    fos);
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "compress:", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "compress:", e);
                }
            }
        }
        return false;
    }

    /**
     * Set source file to be compressed.
     */
    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    /**
     * Set target file after compress successfully.
     */
    public void setTargetFile(String targetPath) {
        this.targetPath = targetPath;
    }

    /**
     * Set maxWidth for the target bitmap information.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Set maxHeight for the target bitmap information.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }


    public static void getGifFirstFrame(final String url, final OnGifListener listener) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    URL imgUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) imgUrl
                            .openConnection();
                    // Blocking network read, done on the background thread.
                    InputStream is = conn.getInputStream();

                    Movie movie = Movie.decodeStream(is);
                    // The stream could not be decoded as a Movie: the stream is closed and the
                    // listener is never called.
                    if (movie == null) {
                        is.close();
                        return;
                    }

                    final Bitmap bmp = Bitmap.createBitmap(movie.width(),
                            movie.height(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bmp);

                    // The Movie is drawn at its initial time of 0, which renders the first frame
                    // onto the ARGB_8888 bitmap.
                    movie.draw(canvas, 0, 0);

                    canvas.save();
                    // Both callbacks are posted together to the UI thread, bitmap first and then
                    // size. On IOException neither is called.
                    HandlerUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFirstFrame(bmp);
                            listener.onGifSize(movie.width(), movie.height());
                        }
                    });
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }


        });

    }

    public interface OnGifListener {
        public void onFirstFrame(Bitmap bitmap);

        public void onGifSize(int width, int height);
    }
}
