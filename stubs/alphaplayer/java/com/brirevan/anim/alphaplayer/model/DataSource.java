/*
 * Stand-in for the device maker's alpha-video player (a GL renderer of transparent animation
 * videos), which can't be had here: only what the app uses, played plainly with MediaPlayer.
 */
package com.brirevan.anim.alphaplayer.model;

/**
 * The video to play: a folder and, under it, one file for a portrait view and one for a landscape
 * view, each with its {@link ScaleType} ordinal.
 */
public class DataSource {

    /**
     * Folder of the video files. The file names are appended to it as they are, so it should end
     * with a separator.
     */
    public String baseDir;

    private String portraitPath;

    private int portraitScaleType = ScaleType.ScaleAspectFitCenter.ordinal();

    private String landscapePath;

    private int landscapeScaleType = ScaleType.ScaleAspectFitCenter.ordinal();

    /**
     * @param path      file name under {@link #baseDir} played when the view is taller than wide
     * @param scaleType ordinal of a {@link ScaleType}
     */
    public void setPortraitPath(String path, int scaleType) {
        this.portraitPath = path;
        this.portraitScaleType = scaleType;
    }

    /**
     * @param path      file name under {@link #baseDir} played when the view is wider than tall
     * @param scaleType ordinal of a {@link ScaleType}
     */
    public void setLandscapePath(String path, int scaleType) {
        this.landscapePath = path;
        this.landscapeScaleType = scaleType;
    }

    /**
     * The full path of the file for the orientation, falling back to the other orientation's file
     * when this one has none; null when neither is set.
     */
    public String getPath(boolean portrait) {
        String name = portrait ? portraitPath : landscapePath;
        if (name == null) {
            name = portrait ? landscapePath : portraitPath;
        }
        if (name == null) {
            return null;
        }
        if (baseDir == null) {
            return name;
        }
        return baseDir + name;
    }

    /**
     * The scale type for the orientation, with the same fallback as {@link #getPath(boolean)}.
     */
    public ScaleType getScaleType(boolean portrait) {
        boolean usePortrait = portrait ? portraitPath != null || landscapePath == null
                : landscapePath == null && portraitPath != null;
        return ScaleType.fromOrdinal(usePortrait ? portraitScaleType : landscapeScaleType);
    }

    /**
     * Whether a file is set for at least one orientation.
     */
    public boolean isValid() {
        return portraitPath != null || landscapePath != null;
    }

    @Override
    public String toString() {
        return "DataSource{baseDir='" + baseDir + "', portrait='" + portraitPath + "', landscape='"
                + landscapePath + "'}";
    }
}
