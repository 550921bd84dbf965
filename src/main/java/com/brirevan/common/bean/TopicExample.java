/*
 * Parcelable topic example made of three strings: a picture, a video and a description.
 * writeToParcel writes them in the order pic, video, desc, and CREATOR reads them back in the same
 * order. The two must stay matched, or the fields will be swapped on the receiving side.
 */
package com.brirevan.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicExample implements Parcelable {

    private String pic;
    private String video;
    private String desc;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "TopicExample{" +
                "pic='" + pic + '\'' +
                ", video='" + video + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pic);
        dest.writeString(video);
        dest.writeString(desc);
    }

    public static final Parcelable.Creator<TopicExample> CREATOR = new Parcelable.Creator<TopicExample>() {
        @Override
        public TopicExample createFromParcel(Parcel source) {
            // Builds the object through the no-argument constructor and sets the private fields
            // directly, which the anonymous creator can do because it is nested in the class.
            TopicExample topicExample = new TopicExample();
            topicExample.pic = source.readString();
            topicExample.video = source.readString();
            topicExample.desc = source.readString();
            return topicExample;
        }

        @Override
        public TopicExample[] newArray(int size) {
            return new TopicExample[size];
        }
    };
}
