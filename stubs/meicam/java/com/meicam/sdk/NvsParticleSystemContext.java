/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Emitter switches of a particle effect. Only the on/off state is kept.
 */
public class NvsParticleSystemContext {
    private final Map<String, Boolean> emitterEnabled = new HashMap<>();

    NvsParticleSystemContext() {
    }

    public void setEmitterEnabled(String emitterName, boolean enable) {
        emitterEnabled.put(emitterName, enable);
    }
}
