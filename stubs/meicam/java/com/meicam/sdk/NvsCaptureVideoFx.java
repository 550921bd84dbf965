/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A video effect in the capture (camera preview and recording) chain. Parameters are only
 * stored; the index follows the fx's place in the chain as fx are inserted and removed.
 */
public class NvsCaptureVideoFx {
    final String name;
    final boolean packaged;
    int index;
    private final Map<String, Object> params = new HashMap<>();

    NvsCaptureVideoFx(String name, boolean packaged, int index) {
        this.name = name;
        this.packaged = packaged;
        this.index = index;
    }

    public void setStringVal(String fxParam, String val) {
        params.put(fxParam, val);
    }

    public void setBooleanVal(String fxParam, boolean val) {
        params.put(fxParam, val);
    }

    public void setIntVal(String fxParam, int val) {
        params.put(fxParam, val);
    }

    public int getIndex() {
        return index;
    }

    /**
     * The stand-in runs no particle systems, so no fx has a particle context.
     */
    public NvsParticleSystemContext getParticleSystemContext() {
        return null;
    }
}
