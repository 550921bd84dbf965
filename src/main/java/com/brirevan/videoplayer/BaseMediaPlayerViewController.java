/*
 * Drives the cover, play-state and buffer views held in a MediaControlViewContainer that must
 * first be passed to bindControlView. Until then, and whenever the container returns null for a
 * view, each method returns without doing anything. Show and hide calls touch visibility only when
 * the view is not already in the target state. Cover content is set from a Bitmap directly or
 * loaded through ImageGlideUtil with one of two Glide option sets built in the constructor.
 */
package com.brirevan.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.interfaces.IMediaPlayerViewController;
import com.brirevan.videoplayer.util.ImageGlideUtil;

public class BaseMediaPlayerViewController implements IMediaPlayerViewController {
    private static final String TAG = BaseMediaPlayerViewController.class.getSimpleName();

    /**
     * Null until bindControlView is called; binding again replaces the container, and views are
     * read from it afresh on each call.
     */
    private MediaControlViewContainer container;
    private RequestOptions hasPlaceholderOptions;
    private RequestOptions normalOptions;

    public BaseMediaPlayerViewController() {
        new DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(true)
                .build();
        // Both option sets skip Glide's memory and disk caches, turn off animation and fall back
        // to the default background on error; only this one also shows that background as a
        // placeholder while loading.
        hasPlaceholderOptions = new RequestOptions()
                .placeholder(R.drawable.ic_defalut_bg)
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.ic_defalut_bg);

        normalOptions = new RequestOptions()
                .skipMemoryCache(true)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.ic_defalut_bg);
    }

    @Override
    public void bindControlView(MediaControlViewContainer controlViewContainer) {
        this.container = controlViewContainer;
    }

    /**
     * Shows only the play-state view; it does not hide the cover or buffer views, so callers
     * combine these methods themselves.
     */
    @Override
    public void showPlayStateView() {
        if (container == null) {
            return;
        }
        View playStateView = container.getPlayStateView();
        if (playStateView == null) {
            return;
        }
        if (playStateView.getVisibility() == View.VISIBLE) {
            return;
        }
        playStateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePlayStateView() {
        if (container == null) {
            return;
        }
        View playStateView = container.getPlayStateView();
        if (playStateView == null) {
            return;
        }
        if (playStateView.getVisibility() == View.GONE) {
            return;
        }
        playStateView.setVisibility(View.GONE);
    }

    @Override
    public void updatePlayProgress() {

    }

    @Override
    public void showBufferView() {
        if (container == null) {
            return;
        }
        View bufferView = container.getBufferView();
        if (bufferView == null) {
            return;
        }
        if (bufferView.getVisibility() == View.VISIBLE) {
            return;
        }
        bufferView.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideBufferView() {
        if (container == null) {
            return;
        }
        View bufferView = container.getBufferView();
        if (bufferView == null) {
            return;
        }
        if (bufferView.getVisibility() == View.GONE) {
            return;
        }
        bufferView.setVisibility(View.GONE);
    }

    /**
     * Handles only an ImageView cover; any other view type, and a null coverPath, leave the cover
     * untouched and its visibility unchanged.
     */
    @Override
    public void setCoverContent(Context context, Object coverPath) {
        LogUtil.w(TAG, "setCoverContent");
        if (container == null) {
            return;
        }
        View coverView = container.getCoverView();
        if (coverView == null) {
            return;
        }

        if (coverView instanceof ImageView) {
            if (coverPath == null) {
                return;
            }
            ImageView coverImageView = (ImageView) coverView;
            // Captured before loading so the choice of options below depends on whether the view
            // already shows an image.
            Drawable originDrawable = coverImageView.getDrawable();

            if (coverImageView.getVisibility() != View.VISIBLE) {
                coverImageView.setVisibility(View.VISIBLE);
            }

            // A Bitmap is wrapped with the view's own resources and shown at once, without going
            // through Glide or its options.
            if (coverPath instanceof Bitmap) {
                coverImageView.setImageDrawable(new BitmapDrawable(coverImageView.getContext().getResources(), (Bitmap) coverPath));
            } else {
                // For any other source the placeholder options are used only when the view holds
                // no drawable yet; a view that already shows an image gets the options without a
                // placeholder.
                ImageGlideUtil.loadImage(context, coverPath, coverImageView, originDrawable == null ? hasPlaceholderOptions : normalOptions);
            }
        }

    }

    /**
     * Removes the image but leaves visibility as it was, so a visible cover stays visible and
     * blank until hidden.
     */
    @Override
    public void clearCoverData() {
        LogUtil.w(TAG, "clearCoverData");
        if (container == null) {
            return;
        }
        View coverView = container.getCoverView();
        if (coverView == null) {
            return;
        }
        if (coverView instanceof ImageView) {
            ImageView bitmapCoverView = (ImageView) coverView;
            bitmapCoverView.setImageDrawable(null);
        }
    }

    @Override
    public void hideCoverView() {
        // Unlike showCoverView, hides any cover view type and does not care whether it holds an
        // image.
        LogUtil.w(TAG, "hideCoverView");
        if (container == null) {
            return;
        }
        View coverView = container.getCoverView();
        if (coverView == null) {
            return;
        }
        if (coverView.getVisibility() == View.GONE) {
            return;
        }
        coverView.setVisibility(View.GONE);
    }

    /**
     * Refuses to reveal an empty cover: it shows the view only when it is an ImageView that
     * already holds a drawable, so call setCoverContent first.
     */
    @Override
    public void showCoverView() {
        if (container == null) {
            return;
        }
        View coverView = container.getCoverView();
        if (coverView == null) {
            return;
        }
        if (coverView instanceof ImageView) {
            ImageView bitmapCoverView = (ImageView) coverView;
            Drawable drawable = bitmapCoverView.getDrawable();
            if (drawable == null) {
                return;
            }
            LogUtil.w(TAG, "showCoverView");
            if (coverView.getVisibility() == View.VISIBLE) {
                return;
            }
            coverView.setVisibility(View.VISIBLE);
        }

    }
}
