/*
 * Carries a type code and a name, and can be passed between components as a Parcelable that is
 * written and read one field at a time.
 */
package com.brirevan.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A production resource (effect, filter, music...) that a topic names: its resource type and name.
 */
public class BaseResBean implements Parcelable {

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "BaseResBean{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is written first and then the name. createFromParcel reads them in the same
        // order, so a new field must be added at the same position in both methods.
        dest.writeInt(type);
        dest.writeString(name);
    }

    public static final Creator<BaseResBean> CREATOR = new Creator<BaseResBean>() {
        @Override
        public BaseResBean createFromParcel(Parcel source) {
            // Builds the bean with the no-argument constructor and sets the fields directly. A
            // null name that was written with writeString reads back as null.
            BaseResBean bean = new BaseResBean();
            bean.type = source.readInt();
            bean.name = source.readString();
            return bean;
        }

        @Override
        public BaseResBean[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new BaseResBean[size];
        }
    };
}
