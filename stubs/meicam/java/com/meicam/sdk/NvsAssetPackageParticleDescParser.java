/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the particle description of an effect package. The stand-in cannot read package
 * contents, so it finds no partitions and reports that the package is not a particle effect.
 */
public class NvsAssetPackageParticleDescParser {
    private static final int PARTICLE_TYPE_NONE = -1;

    private final String description;

    public NvsAssetPackageParticleDescParser(String description) {
        this.description = description;
    }

    public int GetParticleType() {
        return PARTICLE_TYPE_NONE;
    }

    public int GetParticlePartitionCount() {
        return 0;
    }

    public List<String> GetParticlePartitionEmitter(int partitionIndex) {
        return new ArrayList<>();
    }
}
