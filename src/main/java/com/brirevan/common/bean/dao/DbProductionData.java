/*
 * Maps one row of the ORMLite table tb_production onto a plain bean, so ORMLite DAOs can read and
 * write it through the annotated fields. Scalar fields become ordinary columns. The four
 * CloudFileResource fields are stored as Java-serialized blobs. No constructor is declared, so
 * ORMLite builds instances through the implicit no-argument constructor when it loads rows; keep a
 * no-argument constructor if others are added.
 */
package com.brirevan.common.bean.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.common.base.IBean;
import com.brirevan.common.bean.CloudFileResource;

/**
 * This table name ties the class to existing stored rows, so changing it makes DAOs read and write
 * a different table.
 */
@DatabaseTable(tableName = "tb_production")
public class DbProductionData implements IBean {

    /**
     * With generatedId, the database assigns the value on insert. A new object holds 0 until a DAO
     * creates it, and setId is needed only to point at an existing row for an update or delete.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int     biuNum;

    /**
     * DataType.SERIALIZABLE writes the whole object as a Java-serialized byte blob.
     * CloudFileResource must therefore stay serializable and able to read bytes already stored,
     * and its contents cannot be used in a query's where clause.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private CloudFileResource coverThum;

    @DatabaseField
    private String  vlogerName;

    @DatabaseField
    private String  vlogerId;

    @DatabaseField
    private long    vlogId;

    @DatabaseField
    private String  icon;

    @DatabaseField
    private long updateTime;

    /**
     * Stored as a serialized blob in the same way as coverThum, with the same limits on
     * compatibility and querying.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private CloudFileResource video;

    @DatabaseField
    private boolean likeState;

    @DatabaseField
    private int     likeNum;

    /**
     * Serialized like coverThum, so a class change that breaks deserialization also breaks loading
     * this column.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private CloudFileResource cover;

    @DatabaseField
    private int     duration;

    @DatabaseField
    private int     friendBrowseNum;

    @DatabaseField
    private long    createTime;

    /**
     * Serialized like the other CloudFileResource columns. A null value is allowed and is read
     * back as null.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private CloudFileResource videoTransfer;

    @DatabaseField
    private int     friendBiuNum;

    @DatabaseField
    private int     friendLikeNum;

    @DatabaseField
    private int     browseNum;

    @DatabaseField
    private String  text;

    @DatabaseField
    private int     status;

    @DatabaseField
    private int     vlogerType;

    /**
     * By default ORMLite takes the column name from the field name, so this column is named
     * isMyProduction. It reads and writes the field directly, so the accessors that drop the is
     * prefix do not affect the mapping.
     */
    @DatabaseField
    private boolean isMyProduction;
    /**
     * 是否喜欢
     */
    @DatabaseField
    private boolean isLiked;

    /**
     * Mapped like isMyProduction: the column is named after the field, and setAppreciate and
     * isAppreciate simply wrap it.
     */
    @DatabaseField
    private boolean isAppreciate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBiuNum(int biuNum) {
        this.biuNum = biuNum;
    }

    public void setCoverThum(CloudFileResource coverThum) {
        this.coverThum = coverThum;
    }

    public void setVlogerName(String vlogerName) {
        this.vlogerName = vlogerName;
    }

    public void setVlogerId(String vlogerId) {
        this.vlogerId = vlogerId;
    }

    public void setVlogId(int vlogId) {
        this.vlogId = vlogId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideo(CloudFileResource video) {
        this.video = video;
    }

    public void setLikeState(boolean likeState) {
        this.likeState = likeState;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setCover(CloudFileResource cover) {
        this.cover = cover;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFriendBrowseNum(int friendBrowseNum) {
        this.friendBrowseNum = friendBrowseNum;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setVideoTransfer(CloudFileResource videoTransfer) {
        this.videoTransfer = videoTransfer;
    }

    public void setFriendBiuNum(int friendBiuNum) {
        this.friendBiuNum = friendBiuNum;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFriendLikeNum(int friendLikeNum) {
        this.friendLikeNum = friendLikeNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVlogerType(int vlogerType) {
        this.vlogerType = vlogerType;
    }

    public int getBiuNum() {
        return biuNum;
    }

    public CloudFileResource getCoverThum() {
        return coverThum;
    }

    public String getVlogerName() {
        return vlogerName;
    }

    public String getVlogerId() {
        return vlogerId;
    }

    public long getVlogId() {
        return vlogId;
    }

    public String getIcon() {
        return icon;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public CloudFileResource getVideo() {
        return video;
    }

    public boolean isLikeState() {
        return likeState;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public CloudFileResource getCover() {
        return cover;
    }

    public int getDuration() {
        return duration;
    }

    public int getFriendBrowseNum() {
        return friendBrowseNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public CloudFileResource getVideoTransfer() {
        return videoTransfer;
    }

    public int getFriendBiuNum() {
        return friendBiuNum;
    }

    public String getText() {
        return text;
    }

    public int getFriendLikeNum() {
        return friendLikeNum;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public int getStatus() {
        return status;
    }

    public int getVlogerType() {
        return vlogerType;
    }

    public boolean isMyProduction() {
        return isMyProduction;
    }

    public void setMyProduction(boolean myProduction) {
        isMyProduction = myProduction;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isAppreciate() {
        return isAppreciate;
    }

    public void setAppreciate(boolean appreciate) {
        isAppreciate = appreciate;
    }

    /**
     * Lists id and isLiked first, then the other columns in declaration order. isMyProduction and
     * isAppreciate are left out of the text, and each CloudFileResource prints through its own
     * toString.
     */
    @Override
    public String toString() {
        // A null String or CloudFileResource field shows up as the text null, because string
        // concatenation renders null references that way.
        return "DbProductionData{" +
                "id=" + id + "isLiked=" + isLiked +
                ", biuNum=" + biuNum +
                ", coverThum=" + coverThum +
                ", vlogerName='" + vlogerName + '\'' +
                ", vlogerId='" + vlogerId + '\'' +
                ", vlogId=" + vlogId +
                ", icon='" + icon + '\'' +
                ", updateTime=" + updateTime +
                ", video=" + video +
                ", likeState=" + likeState +
                ", likeNum=" + likeNum +
                ", cover=" + cover +
                ", duration=" + duration +
                ", friendBrowseNum=" + friendBrowseNum +
                ", createTime=" + createTime +
                ", videoTransfer=" + videoTransfer +
                ", friendBiuNum=" + friendBiuNum +
                ", text='" + text + '\'' +
                ", friendLikeNum=" + friendLikeNum +
                ", browseNum=" + browseNum +
                ", status=" + status +
                ", vlogerType=" + vlogerType +
                '}';
    }
}
