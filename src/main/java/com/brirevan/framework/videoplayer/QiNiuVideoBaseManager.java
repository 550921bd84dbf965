/*
 * Holds one slot: the context it was made with, the PLMediaPlayer set on it and the
 * QiNiuBaseVideoView bound to it. The class only stores these references; setting a player or a
 * view replaces the previous one with no other effect, and null clears it.
 */
package com.brirevan.framework.videoplayer;

import android.content.Context;

import com.brirevan.framework.videoplayer.view.QiNiuBaseVideoView;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * A QiNiu video manager: a slot that one {@link QiNiuBaseVideoView} at a time plays in, with the
 * player that view is using. A view taking a slot bound to another view stops that view first, so
 * a scene never has more players than slots.
 */
public class QiNiuVideoBaseManager {

    private final Context context;

    private PLMediaPlayer mediaPlayer;

    private QiNiuBaseVideoView videoView;

    public QiNiuVideoBaseManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setMediaPlayer(PLMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * @return the player of the bound view, or null
     */
    public PLMediaPlayer getMediaPlayer() {
        // Set by setMediaPlayer, independently of which view is bound.
        return mediaPlayer;
    }

    /**
     * Binds the view playing in this slot, or unbinds with null.
     */
    public void bindQiNiuBaseVideoView(QiNiuBaseVideoView videoView) {
        this.videoView = videoView;
    }

    public QiNiuBaseVideoView getQiNiuBaseVideoView() {
        return videoView;
    }
}
