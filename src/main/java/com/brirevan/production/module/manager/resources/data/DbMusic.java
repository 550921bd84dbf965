/*
 * Maps one music resource to a row of the music table, adding a single long column, musicDuration,
 * read from the server config key mDura. Unlike the other resource kinds it has no SDK or
 * aspect-ratio columns.
 */
package com.brirevan.production.module.manager.resources.data;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 视频制作音乐配置表
 *
 * */
@DatabaseTable(tableName = ResourceConstants.DbName.MUSIC)
public class DbMusic extends DbAbsResource{

    /**
     *音乐时长
     */
    @SerializedName(value = "mDura")
    @DatabaseField
    long musicDuration;
    @Override
    public void convertServerExtraContent(String configJson) {
        // Parses configJson into a temporary DbMusic and copies only musicDuration; a missing
        // mDura key yields 0, and the shared values stay as set on this object.
        DbMusic music = JSONUtil.fromJSON(configJson, DbMusic.class);
        setMusicDuration(music.getMusicDuration());
    }

    public long getMusicDuration() {
        return musicDuration;
    }

    public void setMusicDuration(long musicDuration) {
        this.musicDuration = musicDuration;
    }

    @Override
    public String toString() {
        // Prints musicDuration ahead of the shared columns.
        return "DbMusic{" +
                "musicDuration=" + musicDuration +
                ", name='" + name + '\'' +
                ", uploadTime=" + uploadTime +
                ", remoteVersion=" + remoteVersion +
                ", resourceLocalVersion=" + resourceLocalVersion +
                ", thumbnailLocalVersion=" + thumbnailLocalVersion +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", thumbnailMd5='" + thumbnailMd5 + '\'' +
                ", thumbnailLocalPath='" + thumbnailLocalPath + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", resourceMd5='" + resourceMd5 + '\'' +
                ", isUpload=" + isUpload +
                '}';
    }
}
