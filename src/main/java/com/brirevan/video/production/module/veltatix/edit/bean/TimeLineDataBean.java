/*
 * Gathers one timeline's edit settings (background music, speed change, edit text, compound
 * caption text and back-run data) into a single mutable holder. Each part starts null and changes
 * only through its own setter. Reading an unset part returns null, so callers must check before
 * use.
 */
package com.brirevan.video.production.module.veltatix.edit.bean;

import com.brirevan.video.production.module.edit.bean.BackRunBean;
import com.brirevan.video.production.module.edit.bean.ChangeSpeedBean;
import com.brirevan.video.production.module.edit.bean.CompoundCaptionTextBean;
import com.brirevan.video.production.module.edit.bean.EditTextBean;
import com.brirevan.video.production.module.edit.bean.MusicInfoBean;

public class TimeLineDataBean {

    private MusicInfoBean musicInfoBean;

    private ChangeSpeedBean changeSpeedBean;

    private EditTextBean editTextBean;

    private CompoundCaptionTextBean captionTextBean;

    private BackRunBean backRunBean;

    public MusicInfoBean getMusicInfoBean() {
        return musicInfoBean;
    }

    public void setMusicInfoBean(MusicInfoBean musicInfoBean) {
        this.musicInfoBean = musicInfoBean;
    }

    public ChangeSpeedBean getChangeSpeedBean() {
        return changeSpeedBean;
    }

    public void setChangeSpeedBean(ChangeSpeedBean changeSpeedBean) {
        this.changeSpeedBean = changeSpeedBean;
    }

    public EditTextBean getEditTextBean() {
        return editTextBean;
    }

    public void setEditTextBean(EditTextBean editTextBean) {
        this.editTextBean = editTextBean;
    }

    public CompoundCaptionTextBean getCaptionTextBean() {
        return captionTextBean;
    }

    public void setCaptionTextBean(CompoundCaptionTextBean captionTextBean) {
        this.captionTextBean = captionTextBean;
    }

    public BackRunBean getBackRunBean() {
        return backRunBean;
    }

    public void setBackRunBean(BackRunBean backRunBean) {
        this.backRunBean = backRunBean;
    }

    @Override
    public String toString() {
        // String concatenation calls each part's own toString and prints the word null for any
        // part not yet set, so this never fails on a partly filled bean.
        return "TimeLineDataBean{" +
                "musicInfoBean=" + musicInfoBean +
                ", changeSpeedBean=" + changeSpeedBean +
                ", editTextBean=" + editTextBean +
                ", captionTextBean=" + captionTextBean +
                ", backRunBean=" + backRunBean +
                '}';
    }
}
