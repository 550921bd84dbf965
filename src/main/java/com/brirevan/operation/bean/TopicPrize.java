/*
 * Parcelable bean for a prize, carrying its picture address and description.
 */
package com.brirevan.operation.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 话题奖品。Two strings are parcelled by position, so writeToParcel and createFromParcel must
 * keep the same order: pic, desc.
 */
public class TopicPrize implements Parcelable {

    /**
     * 奖品图片地址
     */
    private String pic;

    /**
     * 奖品描述
     */
    private String desc;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "TopicPrize{" +
                "pic='" + pic + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString gives it back as null.
        dest.writeString(pic);
        dest.writeString(desc);
    }

    /**
     * Reads the strings back in the order pic, desc.
     */
    public static final Parcelable.Creator<TopicPrize> CREATOR = new Parcelable.Creator<TopicPrize>() {
        @Override
        public TopicPrize createFromParcel(Parcel source) {
            // Built with the no-argument constructor, then its fields are set directly, bypassing
            // the setters.
            TopicPrize topicPrize = new TopicPrize();
            topicPrize.pic = source.readString();
            topicPrize.desc = source.readString();
            return topicPrize;
        }

        @Override
        public TopicPrize[] newArray(int size) {
            // Required by Parcelable.Creator. Every slot starts as null.
            return new TopicPrize[size];
        }
    };
}
