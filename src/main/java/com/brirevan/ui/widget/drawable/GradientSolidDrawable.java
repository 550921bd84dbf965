package com.brirevan.ui.widget.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.util.UiCommonUtil;

/**
 * Wraps one GradientDrawable. Every add* method changes that same instance and returns it, so a
 * drawable handed out earlier also changes.
 */
public class GradientSolidDrawable {
    private Context mContext;
    private GradientDrawable mGradientDrawable;

    /**
     * Defaults are a top-to-bottom two-color gradient rectangle with a 20dp corner radius and a
     * 150dp by 40dp intrinsic size. All dp values are turned into pixels with this context.
     */
    public GradientSolidDrawable(Context context) {
        mContext = context;
        mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // dp2Px returns an int, so dp values are whole pixels by the time they are set.
        int radius = UiCommonUtil.dp2Px(context, 20.0F);
        int color = UiCommonUtil.getColor(context, R.color.color_55dd7b);
        int color1 = UiCommonUtil.getColor(context, R.color.color_0ab158);
        int width = UiCommonUtil.dp2Px(context, 150.0F);
        int height = UiCommonUtil.dp2Px(context, 40.0F);
        // The colors run in array order along the orientation: the first color is at the top, the
        // second at the bottom.
        mGradientDrawable.setColors(new int[]{color, color1});
        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradientDrawable.setCornerRadius(radius);
        mGradientDrawable.setSize(width, height);
    }

    public GradientDrawable getGradientDrawable() {
        return mGradientDrawable;
    }

    /**
     * 设置方向
     * setOrientation(Orientation orientation)
     * @param orientation 渐变方向orientation
     * @return GradientDrawable对象
     */
    public GradientDrawable addOrientation(GradientDrawable.Orientation orientation) {
        mGradientDrawable.setOrientation(orientation);
        return mGradientDrawable;
    }

    /**
     * 设置圆角，按dp转px
     * @param radius 圆角大小
     * @return GradientDrawable对象
     */
    public GradientDrawable addRadii(float radius) {
        return addRadii(radius, true);
    }

    /**
     * 设置圆角
     * @param radius 圆角大小
     * @param isDp 原始值，或dp转px
     * @return GradientDrawable对象
     */
    public GradientDrawable addRadii(float radius, boolean isDp) {
        if (isDp) {
           radius = UiCommonUtil.dp2Px(mContext, radius);
        }
        mGradientDrawable.setCornerRadius(radius);
        return mGradientDrawable;
    }

    /**
     * 设置圆角(左侧两角与右侧两角不同)，按dp转px
     * @param radiusLeft 左侧圆角大小
     * @param radiusRight 右侧圆角大小
     * @return GradientDrawable对象
     */
    public GradientDrawable addRadii(float radiusLeft, float radiusRight) {
        return addRadii(radiusLeft, radiusRight, true);
    }

    /**
     * 设置圆角(左侧两角与右侧两角不同)
     * 顺序为 左上、右上、右下、左下，每个角 x、y 两个值
     * @param radiusLeft 左侧圆角大小
     * @param radiusRight 右侧圆角大小
     * @param isDp 原始值，或dp转px
     * @return GradientDrawable对象
     */
    public GradientDrawable addRadii(float radiusLeft, float radiusRight, boolean isDp) {
        if (isDp) {
            radiusLeft = UiCommonUtil.dp2Px(mContext, radiusLeft);
            radiusRight = UiCommonUtil.dp2Px(mContext, radiusRight);
        }
        float[] radii = {radiusLeft, radiusLeft, radiusRight, radiusRight,
                radiusRight, radiusRight, radiusLeft, radiusLeft};
        // Corner radii set here replace the single radius from the constructor or addRadii(float).
        mGradientDrawable.setCornerRadii(radii);
        return mGradientDrawable;
    }

    /**
     * 设置圆角情况(四个角不同)，按dp转px
     * @param radiusArr 圆角大小，8个值
     * @return GradientDrawable对象
     */
    public GradientDrawable addRadius(float[] radiusArr) {
        return addRadius(radiusArr, true);
    }

    /**
     * 设置圆角情况(四个角不同)
     * @param radiusArr 圆角大小，8个值
     * @param isDp 原始值，或dp转px
     * @return GradientDrawable对象
     */
    public GradientDrawable addRadius(float[] radiusArr, boolean isDp) {
        // When isDp is false, the caller's own array is passed on as it is, not a converted copy.
        float[] radii = isDp ? UiCommonUtil.dp2Px(mContext, radiusArr) : radiusArr;
        mGradientDrawable.setCornerRadii(radii);
        return mGradientDrawable;
    }

    /**
     * 设置渐变颜色
     * @param startColor 起始颜色id
     * @param endColor 结束颜色id
     * @return GradientDrawable对象
     */
    public GradientDrawable addColorId(int startColor, int endColor) {
        int start = UiCommonUtil.getColor(mContext, startColor);
        int end = UiCommonUtil.getColor(mContext, endColor);
        return addColor(start, end);
    }

    /**
     * 设置渐变颜色
     * @param startColor 起始颜色
     * @param endColor 结束颜色
     * @return GradientDrawable对象
     */
    public GradientDrawable addColor(int startColor, int endColor) {
        mGradientDrawable.setColors(new int[]{startColor, endColor});
        return mGradientDrawable;
    }

    /**
     * 设置颜色
     * @param colorId 颜色id
     * @return GradientDrawable对象
     */
    public GradientDrawable addColorId(int colorId) {
        // A single solid color replaces the gradient colors set earlier.
        return addColor(UiCommonUtil.getColor(mContext, colorId));
    }

    /**
     * 设置颜色
     * @param color 颜色
     * @return GradientDrawable对象
     */
    public GradientDrawable addColor(int color) {
        mGradientDrawable.setColor(color);
        return mGradientDrawable;
    }

    /**
     * 设置颜色集合
     * @param arr 颜色id集合
     * @return GradientDrawable对象
     */
    public GradientDrawable addColorId(int[] arr) {
        // The ids are resolved to colors first, and then only the first two are used.
        return addColor(UiCommonUtil.getColorArray(mContext, arr));
    }

    /**
     * 设置颜色集合，只取前两个颜色
     * @param arr 颜色集合
     * @return GradientDrawable对象
     */
    public GradientDrawable addColor(int[] arr) {
        int length = arr.length;
        int color1 = arr[0];
        int color2 = length >= 2 ? arr[1] : arr[0];
        return addColor(color1, color2);
    }

    /**
     * 设置尺寸，按dp转px
     * setSize(width, height)
     * @param width   宽度
     * @param height  高度
     * @return GradientDrawable
     */
    public GradientDrawable addSize(int width, int height) {
        return addSize(width, height, true);
    }

    /**
     * 设置尺寸
     * setSize(width, height)
     * @param width   宽度
     * @param height  高度
     * @param isDp 原始值，或dp转px
     * @return GradientDrawable
     */
    public GradientDrawable addSize(int width, int height, boolean isDp) {
        if (isDp) {
            width = UiCommonUtil.dp2Px(mContext, width);
            height = UiCommonUtil.dp2Px(mContext, height);
        }
        mGradientDrawable.setSize(width, height);
        return mGradientDrawable;
    }

    /**
     * 设置形状
     * setShape(shape)
     * @param shape shape
     * @return GradientDrawable
     */
    public GradientDrawable addShape(int shape) {
        mGradientDrawable.setShape(shape);
        return mGradientDrawable;
    }

    /**
     * 设置边框情况 stroke，宽度按dp转px
     * @param strokeWidth  边框宽度
     * @param color 颜色id
     * @return GradientDrawable
     */
    public GradientDrawable addStroke(int strokeWidth, int color) {
        return addStroke(strokeWidth, color, true);
    }

    /**
     * 设置边框情况
     * @param strokeWidth  边框宽度
     * @param color 颜色id
     * @param isDp 原始值，或dp转px
     * @return GradientDrawable
     */
    public GradientDrawable addStroke(int strokeWidth, int color, boolean isDp) {
        if (isDp) {
            strokeWidth = UiCommonUtil.dp2Px(mContext, strokeWidth);
        }
        color = UiCommonUtil.getColor(mContext, color);
        mGradientDrawable.setStroke(strokeWidth, color);
        return mGradientDrawable;
    }
}
