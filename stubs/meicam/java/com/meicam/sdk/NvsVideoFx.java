/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A video effect on one clip. Parameters are only stored.
 */
public class NvsVideoFx {
    final String name;
    final boolean packaged;
    private final Map<String, Object> params = new HashMap<>();

    NvsVideoFx(String name, boolean packaged) {
        this.name = name;
        this.packaged = packaged;
    }

    public void setStringVal(String fxParam, String val) {
        params.put(fxParam, val);
    }

    public void setBooleanVal(String fxParam, boolean val) {
        params.put(fxParam, val);
    }
}
