/*
 * Shows a horizontal row of page dots under a head view, with one wider selected dot. The
 * constructor fills an inflated LinearLayout with count ImageViews separated by Space views, so
 * dot i sits at child i * 2. updateIndicator compares the new count with the stored mCount to
 * append or trim children, then restyles the new and previous selection in place, so mIndex and
 * mCount must always match the current children.
 */
package com.brirevan.ui.widget.indicator;

import android.content.Context;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.R;

/**
 * OS 头像控件下的动态小点数
 *
 */
public class OSHeadViewIndicator extends FrameLayout {

    private static final String TAG = "HeadViewIndicator";
    private static final int DEFAULT_RES_ID = R.drawable.ic_page_tag_dot_default;
    /**
     * updateChildView compares its resId with this constant to pick the wide width; any other id
     * gets the default width.
     */
    private static final int SELECT_RES_ID = R.drawable.ic_page_tag_dot_select;
    private int mIndex = -1;
    private int mCount = 0;
    private LinearLayout rootView;
    /**
     * Use the same dp_9 and dp_6 sizes as the create methods, so restyled dots match newly created
     * ones.
     */
    private int selectWidth;
    private int defaultWidth;

    public OSHeadViewIndicator(Context context, int index, int count) {
        this(context, null, index, count);
    }

    public OSHeadViewIndicator(Context context, AttributeSet attrs, int index, int count) {
        super(context, attrs);
        LogUtil.i(TAG, "HeadView: current view: index = " + index + "count = " + count);
        // An index equal to count passes this check and leaves every dot unselected; a negative
        // index is not rejected.
        if (index > count) {
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index, count));
        }
        LayoutInflater.from(context).inflate(R.layout.view_os_head_indicator, this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.dp_12));
        setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.dp_4), 0, 0);
        setLayoutParams(params);
        rootView = (LinearLayout)findViewById(R.id.ll_os_hv_root);

        // Example: count 3 and index 1 give dot, space, selected dot, space, dot, five children in
        // all.
        for (int i = 0; i < count; i++) {
            if (i != 0) {
                rootView.addView(createSpaceView(context));
            }
            if (index == i) {
                rootView.addView(createSelectIndicatorView(context));
            } else {
                rootView.addView(createDefaultIndicatorView(context));
            }
        }
        mIndex = index;
        mCount = count;
        selectWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_9);
        defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_6);
    }


    /**
     * 更新当前view
     *
     * @params index 当前所处位置
     * @params count 总数
     */
    public void updateIndicator(int index, int count) {
        // Unlike the constructor, a bad index here is only logged, and the current dots stay
        // unchanged.
        if (index > count) {
            LogUtil.d(TAG, "updateIndicator: " + outOfBoundsMsg(index, count));
            return;
        }
        if (count == mCount) {
            // Selecting first and then resetting mIndex would undo the selection when both are the
            // same dot, so that case only reapplies the selected style.
            if (index == mIndex) {
                updateChildView(index, SELECT_RES_ID);
            } else {
                updateChildView(index, SELECT_RES_ID);
                updateChildView(mIndex, DEFAULT_RES_ID);
            }
        } else if (count > mCount) {
            // Appends from the old count: mCount 2 (three children) to count 4 runs i = 2 and 3,
            // each adding a space then a dot, for seven children; i != 0 skips the leading space
            // when starting from none.
            for (int i = mCount; i < count; i++) {
                if (i != 0) {
                    rootView.addView(createSpaceView(getContext()));
                }
                if (index == i) {
                    rootView.addView(createSelectIndicatorView(getContext()));
                } else {
                    rootView.addView(createDefaultIndicatorView(getContext()));
                }
            }
            if (index == mIndex) {
                updateChildView(index, SELECT_RES_ID);
            } else {
                updateChildView(index, SELECT_RES_ID);
                updateChildView(mIndex, DEFAULT_RES_ID);
            }
        } else {
            // startIndex is the number of children to drop and endIndex is where dropping starts:
            // mCount 5 (nine children) to count 3 gives startIndex 4 and endIndex 5, which removes
            // children 5 to 8 and leaves three dots; count 0 removes all.
            int startIndex = count == 0 ? rootView.getChildCount() : (mCount - count) * 2;
            int endIndex = rootView.getChildCount() - startIndex;
            rootView.removeViews(endIndex, startIndex);
            if (index == mIndex) {
                updateChildView(index, SELECT_RES_ID);
            } else {
                updateChildView(index, SELECT_RES_ID);
                // If the old selection was among the removed dots, its child position is now past
                // the end, getChildAt returns null, and nothing changes.
                updateChildView(mIndex, DEFAULT_RES_ID);
            }
        }
        // The stored state is updated only after all child updates.
        mCount = count;
        mIndex = index;

    }

    private void updateChildView(int index, int resId) {
        if(rootView == null) {
            return;
        }
        // Maps a dot position to its child position by skipping the Space views; a missing or
        // non-ImageView child is ignored.
        View childView = rootView.getChildAt(getIndicateIndex(index));
        if (childView instanceof ImageView) {
            ImageView imageView = (ImageView) childView;
            imageView.setImageResource(resId);
            if (resId == SELECT_RES_ID) {
                imageView.getLayoutParams().width = selectWidth;
            } else {
                imageView.getLayoutParams().width = defaultWidth;
            }
        }
    }

    private ImageView createSelectIndicatorView(Context context) {
        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int width = context.getResources().getDimensionPixelSize(R.dimen.dp_9);
        int height = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        // A new view has no layout params yet, so the first branch builds them with the selected
        // dot's size.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.ic_page_tag_dot_select);
        return imageView;
    }

    private ImageView createDefaultIndicatorView(Context context) {
        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int width = context.getResources().getDimensionPixelSize(R.dimen.dp_6);
        int height = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(DEFAULT_RES_ID);
        return imageView;
    }

    /**
     * Each gap is a single child, which is what lets getIndicateIndex use index * 2.
     */
    private Space createSpaceView(Context context) {
        Space space = new Space(context);
        ViewGroup.LayoutParams params = space.getLayoutParams();
        int width = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        space.setLayoutParams(params);
        return space;
    }

    private String outOfBoundsMsg(int index, int count) {
        return "Index: "+index+", Count: "+count;
    }

    private int getIndicateIndex(int index) {
        //默认头像和被选中的头像是一组，其间插入Space分割，所以去当前点状态需要乘 2
        return index * 2;
    }
}
