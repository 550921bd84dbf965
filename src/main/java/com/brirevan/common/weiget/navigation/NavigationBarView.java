/*
 * A horizontal bar that builds a row of NavigationBarItemView slots and marks one as selected by
 * its index. initItemSize must run first to create the items. setCurrentIndex then selects by
 * position, updating every item on the first call and only the old and new items after that.
 */
package com.brirevan.common.weiget.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 导航栏控件
 */
public class NavigationBarView extends LinearLayout {
    private static final String TAG = "NavigationBarView";
    private List<NavigationBarItemView> mIvItems = new ArrayList<>();
    private int mDefaultHeight;
    private int mDefaultWidth;
    private int mSideWidth;
    /**
     * This stays null until the first setCurrentIndex and is not reset by initItemSize.
     */
    private Integer mSelectIndex;

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDefaultHeight = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_item_default_height);
        mDefaultWidth = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_item_normal_width);
        mSideWidth = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_item_side_width);
    }

    public void initItemSize(int size) {
        LogUtil.d(TAG, "initItemSize: size = [" + size + "]");
        // mIvItems is cleared together with the views, so indexes always point at attached items.
        removeAllViews();
        mIvItems.clear();
        for (int i = 0; i < size; i++) {
            // For example, with size 3, index 0 gets the side width and right gravity, index 1 the
            // normal width and center, and index 2 the side width and left gravity. This places
            // the end items' content toward the middle.
            NavigationBarItemView itemImg = getDefaultImageView(i, size);
            mIvItems.add(itemImg);
            addView(itemImg);
        }
    }

    public boolean setCurrentIndex(int index) {
        // On the first selection each item receives its first changeSelectState call, so every
        // item takes its final look without animation.
        if (mSelectIndex == null) {
            mSelectIndex = index;
            refreshAll(mSelectIndex);
            return true;
        }
        // mSelectIndex is unboxed for this comparison. Selecting the current index again returns
        // false and leaves the items untouched.
        if (mSelectIndex == index) {
            LogUtil.w(TAG, "setCurrentIndex: target index has select. don't refresh view.");
            return false;
        } else {
            int lastIndex = mSelectIndex;
            mSelectIndex = index;
            // Only the two affected items animate: the new one grows and the previous one shrinks.
            // An index outside the item list throws from List.get.
            selectItem(mSelectIndex);
            unSelectItem(lastIndex);
            return true;
        }
    }

    public Integer getSelectIndex() {
        return mSelectIndex;
    }

    private void refreshAll(int selectIndex) {
        LogUtil.d(TAG, "refreshAll: selectIndex = [" + selectIndex + "]");
        for (int i = 0; i < mIvItems.size(); i++) {
            mIvItems.get(i).changeSelectState(i == selectIndex);
        }
    }

    private void selectItem(int index) {
        mIvItems.get(index).changeSelectState(true);
    }

    private void unSelectItem(int index) {
        mIvItems.get(index).changeSelectState(false);
    }

    private NavigationBarItemView getDefaultImageView(int index, int size) {
        NavigationBarItemView iv = new NavigationBarItemView(getContext());
        int height = mDefaultHeight;
        int width;
        // With size 1, index 0 is both the first and the last item, so it gets the side width and
        // is centered by the branch below.
        if (index == 0 || index == size - 1) {
            width = mSideWidth;
        } else {
            width = mDefaultWidth;
        }

        LinearLayout.LayoutParams layoutParams = new LayoutParams(width, height);
        iv.setLayoutParams(layoutParams);
        //判断导航条中item的个数
        if (index == 0) {
            //size == 1
            if (size == 1) {
                iv.setItemGravity(NavigationBarItemView.GRAVITY_CENTER);
            } else {
                iv.setItemGravity(NavigationBarItemView.GRAVITY_RIGHT);
            }
        } else if (index == size - 1) {
            //最后一个
            iv.setItemGravity(NavigationBarItemView.GRAVITY_LEFT);
        } else {
            iv.setItemGravity(NavigationBarItemView.GRAVITY_CENTER);
        }
        return iv;
    }
}
