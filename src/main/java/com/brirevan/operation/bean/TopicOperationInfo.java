/*
 * Holds the data of one topic (times, examples, prizes, counts, statuses, texts, logo and picture
 * strings, and limits) on top of the fields it inherits from BaseTopic. Plain getters and setters
 * expose the local fields. writeToParcel flattens every field, inherited ones included, into a
 * Parcel, and CREATOR rebuilds an instance by reading the same values back in exactly the same
 * order. Those two sequences form one layout, so any field added, removed or reordered must change
 * in both at once. toString renders the same values as text.
 */
package com.brirevan.operation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.common.bean.BaseResBean;
import com.brirevan.common.bean.BaseTopic;
import com.brirevan.common.bean.TopicExample;

import java.util.ArrayList;
import java.util.List;

public class TopicOperationInfo extends BaseTopic {
    /**
     * Kept as raw strings; nothing in this class parses or compares minVersion, releaseTime or
     * expireTime.
     */
    private String minVersion;
    private String releaseTime;
    private String expireTime;
    private int type;
    /**
     * The example and prizes lists stay null until set, but after createFromParcel both are
     * non-null ArrayLists, possibly empty.
     */
    private List<TopicExample> example;
    private int prizeStatus;
    private int participantsNum;
    private int totalTimes;
    private int clockInStatus;
    private List<TopicPrize> prizes; // 奖品列表
    private String guide;
    private String desc; // 描述
    private String prizeCaption; // 奖品说明
    private String rule; // 话题规则
    private int topicCategory; // 话题的分类
    private String leftBottomLogo;
    private String rightTopLogo;
    private String pic; // 缩略图
    private int timesLimit; // 次数限制
    private int showGuide; // 是否显示指引页

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<TopicExample> getExample() {
        return example;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getExample and go into the next writeToParcel.
     */
    public void setExample(List<TopicExample> example) {
        this.example = example;
    }

    public int getPrizeStatus() {
        return prizeStatus;
    }

    public void setPrizeStatus(int prizeStatus) {
        this.prizeStatus = prizeStatus;
    }

    public int getParticipantsNum() {
        return participantsNum;
    }

    public void setParticipantsNum(int participantsNum) {
        this.participantsNum = participantsNum;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public int getClockInStatus() {
        return clockInStatus;
    }

    public void setClockInStatus(int clockInStatus) {
        this.clockInStatus = clockInStatus;
    }

    public List<TopicPrize> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<TopicPrize> prizes) {
        this.prizes = prizes;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrizeCaption() {
        return prizeCaption;
    }

    public void setPrizeCaption(String prizeCaption) {
        this.prizeCaption = prizeCaption;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getTimesLimit() {
        return timesLimit;
    }

    public void setTimesLimit(int timesLimit) {
        this.timesLimit = timesLimit;
    }

    public int getShowGuide() {
        return showGuide;
    }

    public void setShowGuide(int showGuide) {
        this.showGuide = showGuide;
    }

    public int getTopicCategory() {
        return topicCategory;
    }

    public void setTopicCategory(int topicCategory) {
        this.topicCategory = topicCategory;
    }

    public String getLeftBottomLogo() {
        return leftBottomLogo;
    }

    public void setLeftBottomLogo(String leftBottomLogo) {
        this.leftBottomLogo = leftBottomLogo;
    }

    public String getRightTopLogo() {
        return rightTopLogo;
    }

    public void setRightTopLogo(String rightTopLogo) {
        this.rightTopLogo = rightTopLogo;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Built by plain concatenation, so null strings print as null and lists use their own
     * toString; inherited fields such as topicId and effects appear between the local ones.
     */
    @Override
    public String toString() {
        return "TopicOperationInfo{" +
                "minVersion='" + minVersion + '\'' +
                ", releaseTime='" + releaseTime + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", videoType=" + videoType +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", example=" + example +
                ", prizeStatus=" + prizeStatus +
                ", topicId=" + topicId +
                ", activityId=" + activityId +
                ", participantsNum=" + participantsNum +
                ", totalTimes=" + totalTimes +
                ", clockInStatus=" + clockInStatus +
                ", effects=" + effects +
                ", prizes=" + prizes +
                ", guide='" + guide + '\'' +
                ", desc='" + desc + '\'' +
                ", prizeCaption='" + prizeCaption + '\'' +
                ", rule='" + rule + '\'' +
                ", topicCategory='" + topicCategory + '\'' +
                ", leftTopLogo='" + leftBottomLogo + '\'' +
                ", rightBottomLogo='" + rightTopLogo + '\'' +
                ", pic='" + pic + '\'' +
                ", timesLimit=" + timesLimit +
                ", showGuide=" + showGuide +
                '}';
    }

    /**
     * Returns 0 because nothing writeToParcel writes is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel carries no field names, so every read here must mirror a write in writeToParcel in
     * type and position. For example, swapping the reads of timesLimit and showGuide would
     * silently swap their values, and one extra readInt would shift every later read.
     */
    public static final Parcelable.Creator<TopicOperationInfo> CREATOR = new Parcelable.Creator<TopicOperationInfo>() {
        @Override
        public TopicOperationInfo createFromParcel(Parcel in) {
            // Starts from the no-argument constructor and assigns fields directly, including those
            // inherited from BaseTopic.
            TopicOperationInfo info = new TopicOperationInfo();
            info.minVersion = in.readString();
            info.releaseTime = in.readString();
            info.expireTime = in.readString();
            // Inherited fields sit between local ones at the same positions writeToParcel uses,
            // not grouped together.
            info.videoType = in.readInt();
            info.title = in.readString();
            info.type = in.readInt();
            // readTypedList fills an existing list rather than returning one, so each list field
            // gets a fresh ArrayList just before its read.
            info.example = new ArrayList<TopicExample>();
            in.readTypedList(info.example, TopicExample.CREATOR);
            info.prizeStatus = in.readInt();
            info.topicId = in.readInt();
            info.activityId = in.readInt();
            info.participantsNum = in.readInt();
            info.totalTimes = in.readInt();
            info.clockInStatus = in.readInt();
            info.effects = new ArrayList<BaseResBean>();
            // effects and prizes are consecutive typed lists, each read with its own element
            // CREATOR; using the wrong one would misread every value after it.
            in.readTypedList(info.effects, BaseResBean.CREATOR);
            info.prizes = new ArrayList<TopicPrize>();
            in.readTypedList(info.prizes, TopicPrize.CREATOR);
            info.guide = in.readString();
            info.desc = in.readString();
            info.prizeCaption = in.readString();
            info.rule = in.readString();
            info.topicCategory = in.readInt();
            info.leftBottomLogo = in.readString();
            info.rightTopLogo = in.readString();
            info.pic = in.readString();
            info.timesLimit = in.readInt();
            info.showGuide = in.readInt();
            return info;
        }

        // Required by Parcelable.Creator so arrays of this type can be unparcelled; the entries
        // start as null.
        @Override
        public TopicOperationInfo[] newArray(int size) {
            return new TopicOperationInfo[size];
        }
    };

    /**
     * Writes every field, inherited ones included, in the fixed order CREATOR reads them; flags is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(minVersion);
        dest.writeString(releaseTime);
        dest.writeString(expireTime);
        dest.writeInt(videoType);
        dest.writeString(title);
        dest.writeInt(type);
        // writeTypedList writes a length and then each element's own parcel data, which
        // readTypedList with TopicExample.CREATOR consumes.
        dest.writeTypedList(example);
        dest.writeInt(prizeStatus);
        dest.writeInt(topicId);
        dest.writeInt(activityId);
        dest.writeInt(participantsNum);
        dest.writeInt(totalTimes);
        dest.writeInt(clockInStatus);
        dest.writeTypedList(effects);
        dest.writeTypedList(prizes);
        dest.writeString(guide);
        dest.writeString(desc);
        dest.writeString(prizeCaption);
        dest.writeString(rule);
        dest.writeInt(topicCategory);
        dest.writeString(leftBottomLogo);
        dest.writeString(rightTopLogo);
        dest.writeString(pic);
        dest.writeInt(timesLimit);
        // Last value in the layout; a new field appended after it also needs its matching read at
        // the end of createFromParcel.
        dest.writeInt(showGuide);
    }
}
