/*
 * Mutable, parcelable set of settings for the media picker, with defaults of images, at most 9
 * items and at least 1.
 */
package com.zendetix.photograph.translate.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the media picker shows and how many items it takes. type: 1 image, 2 video, other audio.
 */
public class PickerMediaParameter implements Parcelable {

    /**
     * 1 is images, the same value that picture() sets.
     */
    private int type = 1;
    private int max = 9;
    private int min = 1;

    public PickerMediaParameter() {
    }

    /**
     * Reads type, max, min in the same order writeToParcel writes them.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        max = in.readInt();
        min = in.readInt();
    }

    // 选择图片
    public PickerMediaParameter picture() {
        type = 1;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(max);
        dest.writeInt(min);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
