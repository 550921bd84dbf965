package com.brirevan.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirevan.log.LogUtil;

/**
 * Blurs bitmaps in Java: three passes of a horizontal and a vertical box blur, which together come
 * close to a Gaussian blur.
 */
public final class FastBlur {

    private static final String TAG = "FastBlur";

    /**
     * How much smaller the bitmap is blurred when scaling down.
     */
    private static final int SCALE_FACTOR = 4;
    private static final int PASSES = 3;

    private FastBlur() {
    }

    /**
     * Returns a blurred copy of the bitmap, of the same size; the source is not changed.
     *
     * @param context   context of the caller (kept for the signature; the blur runs in Java)
     * @param src       the bitmap to blur
     * @param radius    how far the blur spreads, in pixels of the source; below 1 gives an unblurred
     *                  copy
     * @param scaleDown true to blur a copy a quarter of the size and scale it back up: much faster,
     *                  slightly softer
     * @return the blurred bitmap, or null for a null, recycled or empty source or when memory runs
     * out
     */
    public static Bitmap getBlurBitmap(Context context, Bitmap src, int radius, boolean scaleDown) {
        if (src == null || src.isRecycled() || src.getWidth() == 0 || src.getHeight() == 0) {
            LogUtil.w(TAG, "getBlurBitmap: nothing to blur");
            return null;
        }
        try {
            int width = src.getWidth();
            int height = src.getHeight();
            int factor = scaleDown ? SCALE_FACTOR : 1;
            int smallWidth = Math.max(1, width / factor);
            int smallHeight = Math.max(1, height / factor);
            Bitmap work = Bitmap.createScaledBitmap(src, smallWidth, smallHeight, true);
            if (work == src || !work.isMutable() || work.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap copy = work.copy(Bitmap.Config.ARGB_8888, true);
                if (work != src) {
                    work.recycle();
                }
                work = copy;
            }
            int scaledRadius = Math.round((float) radius / factor);
            if (scaledRadius >= 1) {
                blur(work, scaledRadius);
            }
            if (factor == 1) {
                return work;
            }
            Bitmap result = Bitmap.createScaledBitmap(work, width, height, true);
            if (result != work) {
                work.recycle();
            }
            return result;
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "getBlurBitmap: out of memory");
            return null;
        }
    }

    /**
     * Blurs the mutable ARGB_8888 bitmap in place.
     */
    private static void blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Three boxes whose spreads add up to the radius.
        int box = Math.max(1, Math.round(radius / (float) PASSES));
        for (int pass = 0; pass < PASSES; pass++) {
            boxBlur(pixels, buffer, w, h, box, true);
            boxBlur(buffer, pixels, w, h, box, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * One box blur pass along rows (horizontal) or columns, from src into dst, with a running sum
     * per channel; pixels beyond the edges repeat the edge pixel.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int sa = 0;
            int sr = 0;
            int sg = 0;
            int sb = 0;
            for (int k = -r; k <= r; k++) {
                int c = src[start + clamp(k, length) * step];
                sa += c >>> 24;
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((sa / window) << 24) | ((sr / window) << 16)
                        | ((sg / window) << 8) | (sb / window);
                int out = src[start + clamp(i - r, length) * step];
                int in = src[start + clamp(i + r + 1, length) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
