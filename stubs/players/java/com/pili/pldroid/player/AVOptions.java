/*
 * Stand-in for the PLDroid player SDK (com.pili.pldroid.player), a native player SDK that can't be had
 * here. It plays through android.media.MediaPlayer and offers only what the app uses.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Named player options. MediaPlayer has no equivalent for most of them; {@link PLMediaPlayer} reads
 * only {@link #KEY_ACCURATE_SEEK}, and the rest are kept for whoever hosts the player (the cache
 * directory, for example, is read by the app's video view).
 */
public class AVOptions {

    /** Directory to cache played media in (string). */
    public static final String KEY_CACHE_DIR = "cache-dir";
    /** 0 software decoding, 1 hardware decoding (int). MediaPlayer always picks its own decoder. */
    public static final String KEY_MEDIACODEC = "mediacodec";
    /** 1 makes seeks land on the exact position instead of the nearest key frame (int). */
    public static final String KEY_ACCURATE_SEEK = "accurate-seek";

    private final Map<String, Object> mOptions = new HashMap<>();

    public void setInteger(String name, int value) {
        mOptions.put(name, value);
    }

    /**
     * @return the value, or 0 when it was never set or is not an integer
     */
    public int getInteger(String name) {
        return getInteger(name, 0);
    }

    public int getInteger(String name, int defaultValue) {
        Object value = mOptions.get(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public void setString(String name, String value) {
        mOptions.put(name, value);
    }

    /**
     * @return the value, or null when it was never set or is not a string
     */
    public String getString(String name) {
        Object value = mOptions.get(name);
        return value instanceof String ? (String) value : null;
    }

    public boolean containsKey(String name) {
        return mOptions.containsKey(name);
    }

    @Override
    public String toString() {
        return "AVOptions" + mOptions;
    }
}
