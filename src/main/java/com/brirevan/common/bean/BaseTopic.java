/*
 * Describes a topic by its title, topic id, activity id, video type and a list of BaseResBean
 * effects. It implements Parcelable so that it can be flattened into an Android Parcel and
 * rebuilt. writeToParcel and CREATOR must handle the fields in the same order. The fields are
 * protected, so subclasses can use them.
 */
package com.brirevan.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BaseTopic implements Parcelable {
    protected String title;
    protected int topicId;
    protected int activityId;
    protected int videoType;
    /**
     * Written as a typed list, so each element is flattened with BaseResBean's own Parcelable code
     * and rebuilt through BaseResBean.CREATOR.
     */
    protected List<BaseResBean> effects;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public List<BaseResBean> getEffects() {
        return effects;
    }

    public void setEffects(List<BaseResBean> effects) {
        this.effects = effects;
    }

    @Override
    public String toString() {
        return "BaseTopic{" +
                "title='" + title + '\'' +
                ", topicId=" + topicId +
                ", activityId=" + activityId +
                ", videoType=" + videoType +
                ", effects=" + effects +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order title, topicId, activityId, videoType, effects, and
     * createFromParcel reads them back in exactly that order, so adding or moving a field means
     * changing both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(topicId);
        dest.writeInt(activityId);
        dest.writeInt(videoType);
        dest.writeTypedList(effects);
    }

    public static final Parcelable.Creator<BaseTopic> CREATOR = new Parcelable.Creator<BaseTopic>() {
        @Override
        public BaseTopic createFromParcel(Parcel source) {
            BaseTopic baseTopic = new BaseTopic();
            baseTopic.title = source.readString();
            baseTopic.topicId = source.readInt();
            baseTopic.activityId = source.readInt();
            baseTopic.videoType = source.readInt();
            // readTypedList fills a list that the caller supplies, so a fresh ArrayList is created
            // first; as a result, effects on a rebuilt topic is never null.
            baseTopic.effects = new ArrayList<>();
            source.readTypedList(baseTopic.effects, BaseResBean.CREATOR);
            return baseTopic;
        }

        @Override
        public BaseTopic[] newArray(int size) {
            return new BaseTopic[size];
        }
    };
}
