/*
 * Builds the footer row from item_recyclerview_footer and switches it among three states: loading,
 * no more, and none. Each state method sets the title and the loading image with its endless
 * rotation. It also sizes the row through setRowShown, which gives a hidden row zero height rather
 * than taking it out of the adapter. The constructor ends in the none state, so a new footer takes
 * no space until showLoadMore or showNoMore is called. All methods touch views and so belong on
 * the main thread.
 */
package com.brirevan.common.weiget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;

/**
 * The last row of a paged list: a spinning indicator with "loading" while the next page is
 * fetched, "no more" once the list is complete, or nothing at all.
 * <p>
 * The row's view is built here and handed to the list's adapter with {@link #getmFooterView()};
 * the state methods change that view in place, so the adapter does not need to rebind it.
 */
public class ItemFooterView {

    private static final String TAG = "ItemFooterView";

    /**
     * One full turn every 800 ms.
     */
    private static final long LOADING_ROTATE_DURATION = 800;

    private final View mFooterView;

    private final ImageView mIvBottomIcon;

    private final ImageView mIvLoading;

    private final TextView mTvTitle;

    private final RotateAnimation mLoadingAnimation;

    private final int mFooterHeight;

    /**
     * @param context      the list's screen
     * @param recyclerView the list the row is made for; used for the row's layout parameters
     */
    public ItemFooterView(Context context, RecyclerView recyclerView) {
        // Inflating against the RecyclerView without attaching gives the root layout params built
        // from the layout file; adding the row is left to the adapter.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_footer, recyclerView, false);
        mIvBottomIcon = mFooterView.findViewById(R.id.iv_bottom_icon);
        mIvLoading = mFooterView.findViewById(R.id.iv_load_anim);
        mTvTitle = mFooterView.findViewById(R.id.tv_bottom_title);
        mFooterHeight = context.getResources().getDimensionPixelSize(R.dimen.common_weiget_footer_height);

        // No state method shows this icon again, so it stays hidden.
        mIvBottomIcon.setVisibility(View.GONE);
        mIvLoading.setImageResource(R.drawable.common_weiget_footer_loading);
        mTvTitle.setTextColor(ContextCompat.getColor(context, R.color.common_weiget_footer_text));

        // Turns 0 to 360 degrees about the image's own centre (0.5 of its width and height), at
        // constant speed and without end until cleared.
        mLoadingAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLoadingAnimation.setDuration(LOADING_ROTATE_DURATION);
        mLoadingAnimation.setRepeatCount(Animation.INFINITE);
        mLoadingAnimation.setInterpolator(new LinearInterpolator());

        showNoFooter();
    }

    /**
     * The row to give to the adapter as its footer.
     */
    public View getmFooterView() {
        return mFooterView;
    }

    /**
     * Shows the spinning indicator and "loading".
     */
    public void showLoadMore() {
        LogUtil.d(TAG, "showLoadMore");
        setRowShown(true);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.sting_loading);
        mIvLoading.setVisibility(View.VISIBLE);
        // A second showLoadMore while the image is spinning does not restart the rotation, so
        // repeated triggers don't snap it back to 0 degrees.
        if (mIvLoading.getAnimation() == null || mIvLoading.getAnimation().hasEnded()) {
            mIvLoading.startAnimation(mLoadingAnimation);
        }
    }

    /**
     * Shows "no more": every page has been loaded.
     */
    public void showNoMore() {
        LogUtil.d(TAG, "showNoMore");
        // clearAnimation stops the rotation; hiding the image alone would leave the animation
        // attached to it.
        stopLoading();
        setRowShown(true);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.item_footer_no_more);
    }

    /**
     * Shows nothing; the row then takes no space.
     */
    public void showNoFooter() {
        LogUtil.d(TAG, "showNoFooter");
        stopLoading();
        mTvTitle.setVisibility(View.GONE);
        setRowShown(false);
    }

    private void stopLoading() {
        mIvLoading.clearAnimation();
        mIvLoading.setVisibility(View.GONE);
    }

    /**
     * A shown row wraps its content and is at least the footer height; a hidden row is 0 high.
     */
    private void setRowShown(boolean shown) {
        int height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        mFooterView.setMinimumHeight(shown ? mFooterHeight : 0);
        // The row's existing params object is edited in place; a new one is built only when there
        // is none.
        ViewGroup.LayoutParams params = mFooterView.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else if (params.height == height && params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            return;
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
        }
        mFooterView.setLayoutParams(params);
    }
}
