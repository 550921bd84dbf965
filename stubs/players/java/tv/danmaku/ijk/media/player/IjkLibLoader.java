/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), a native player SDK that can't be had here.
 * It plays through android.media.MediaPlayer and offers only what the app uses.
 */
package tv.danmaku.ijk.media.player;

/**
 * Loads the player's native libraries. There are none here, so it is never called.
 */
public interface IjkLibLoader {

    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
