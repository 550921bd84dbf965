/*
 * Holds one parsed template, with its music, resource folder, mode flags and ordered shots, plus a
 * flat list of every clip slot derived from those shots. The shots and the slots they hold are
 * what JSON carries. The flat list is transient, so it is never serialized, and it must be rebuilt
 * with updateTotalShotVideoInfos after parsing or after any change to the shots. Because that list
 * holds the very objects inside the shots, filling a slot through it, for example setting its file
 * path, is seen by anything walking the shots. toString leaves the derived list out.
 */
package com.brirevan.video.production.module.veltatix.mimo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A mimo template: a piece of music cut into shots, each filled with the user's photos and
 * videos, parsed from the template's info.json.
 * <p>
 * TemplateUtil adds where the template's files are (the resource folder, which may start with
 * "assets:", and the music's full path); the whole object then travels between screens as JSON.
 * The list of all clip slots is worked out again after every parse by
 * {@link #updateTotalShotVideoInfos()} and holds the same slot objects as the shots, so filling a
 * slot through it fills the shot.
 * <p>
 * In back-run mode the template takes a single video and plays it reversed; its shots are not
 * used.
 */
public class MimoData {

    /**
     * The template's name.
     */
    private String name;

    /**
     * File name of the template's music in its resource folder.
     */
    private String music;

    /**
     * Full path of the music, set by TemplateUtil.
     */
    private String musicFilePath;

    /**
     * The template's resource folder, holding its packages.
     */
    private String sourceDir;

    /**
     * Whether the template's files are on this watch.
     */
    private boolean local;

    /**
     * Whether the template reverses one video instead of filling shots.
     */
    private boolean backRunModel;

    /**
     * Shots in template order; the list or its entries may be null, which the slot rebuild
     * tolerates.
     */
    private List<ShotDataInfo> shotDataInfos;

    /**
     * Every clip slot of every shot, main track first then sub tracks, shot by shot.
     */
    private transient List<ShotVideoInfo> totalShotVideoInfos = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getMusic() {
        return music;
    }

    public String getMusicFilePath() {
        return musicFilePath;
    }

    public void setMusicFilePath(String musicFilePath) {
        this.musicFilePath = musicFilePath;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isBackRunModel() {
        return backRunModel;
    }

    public List<ShotDataInfo> getShotDataInfos() {
        return shotDataInfos;
    }

    /**
     * The slots as of the last {@link #updateTotalShotVideoInfos()}; empty before it.
     */
    public List<ShotVideoInfo> getTotalShotVideoInfos() {
        // Covers an instance whose initializer did not run when it was created, so callers never
        // get null.
        if (totalShotVideoInfos == null) {
            totalShotVideoInfos = new ArrayList<>();
        }
        return totalShotVideoInfos;
    }

    /**
     * Rebuilds the list of all clip slots from the shots, so calling it again after a change
     * gives no duplicates. Missing shots and slots are skipped.
     */
    public void updateTotalShotVideoInfos() {
        // The same list object is cleared and refilled rather than replaced, so a caller already
        // holding it sees the rebuilt contents.
        List<ShotVideoInfo> slots = getTotalShotVideoInfos();
        // Clearing first is what keeps a repeated call from adding every slot twice.
        slots.clear();
        if (shotDataInfos == null) {
            return;
        }
        // Example: shot A with a main slot and sub slots s1 and s2, then shot B with only a main
        // slot, gives [A.main, s1, s2, B.main].
        for (ShotDataInfo shotDataInfo : shotDataInfos) {
            if (shotDataInfo == null) {
                continue;
            }
            if (shotDataInfo.getMainTrackVideoInfo() != null) {
                slots.add(shotDataInfo.getMainTrackVideoInfo());
            }
            List<ShotVideoInfo> subTrackVideoInfos = shotDataInfo.getSubTrackVideoInfos();
            if (subTrackVideoInfos == null) {
                continue;
            }
            for (ShotVideoInfo subTrackVideoInfo : subTrackVideoInfos) {
                if (subTrackVideoInfo != null) {
                    slots.add(subTrackVideoInfo);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "MimoData{" +
                "name='" + name + '\'' +
                ", music='" + music + '\'' +
                ", musicFilePath='" + musicFilePath + '\'' +
                ", sourceDir='" + sourceDir + '\'' +
                ", local=" + local +
                ", backRunModel=" + backRunModel +
                ", shotDataInfos=" + shotDataInfos +
                '}';
    }
}
