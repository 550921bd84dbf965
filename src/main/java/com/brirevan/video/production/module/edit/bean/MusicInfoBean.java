/*
 * Describes a piece of background audio: title, file path, length, trim-in and trim-out points,
 * and a temporary asset title. The constructor tags it MaterialType.EDIT_MUSIC; every other field
 * starts null or 0 and is filled by setters that store values as given, so nothing here checks
 * that trim-in comes before trim-out or lies within the duration.
 */
package com.brirevan.video.production.module.edit.bean;

import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.effect.BaseMaterialBean;

/**
 * @desc 铃声
 */
public class MusicInfoBean extends BaseMaterialBean {

    public MusicInfoBean() {
        this.materialType = MaterialType.EDIT_MUSIC;
    }

    private String musicTitle; // 铃声名称

    private String musicPath; // 铃声地址

    private long musicDuration;  // 时长

    private long musicTrimIn;  // trimIn

    private long musicTrimOut; // trimOut

    /**
     * Holds a temporary asset title. EffectAdapter numbers it by list position and shows it as the
     * music item's label.
     */
    private String tempAssetTitle; //原来的临时文件名称，用于在编辑视频时去除相同的名称后再添加音频

    public String getMusicTitle() {
        return musicTitle;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public long getMusicDuration() {
        return musicDuration;
    }

    public void setMusicDuration(long musicDuration) {
        this.musicDuration = musicDuration;
    }

    public long getMusicTrimIn() {
        return musicTrimIn;
    }

    public void setMusicTrimIn(long musicTrimIn) {
        this.musicTrimIn = musicTrimIn;
    }

    public long getMusicTrimOut() {
        return musicTrimOut;
    }

    public void setMusicTrimOut(long musicTrimOut) {
        this.musicTrimOut = musicTrimOut;
    }

    public String getTempAssetTitle() {
        return tempAssetTitle;
    }

    public void setTempAssetTitle(String tempAssetTitle) {
        this.tempAssetTitle = tempAssetTitle;
    }


    @Override
    public String toString() {

        // Prefixes the base class's own toString and puts this bean's fields after a line break,
        // so one log entry shows both the inherited state and the music fields.
        return super.toString() +

                "\nMusicInfoBean{" +
                "musicTitle='" + musicTitle + '\'' +
                ", musicPath='" + musicPath + '\'' +
                ", musicDuration=" + musicDuration +
                ", musicTrimIn=" + musicTrimIn +
                ", musicTrimOut=" + musicTrimOut +
                ", tempAssetTitle='" + tempAssetTitle + '\'' +
                '}';
    }
}
