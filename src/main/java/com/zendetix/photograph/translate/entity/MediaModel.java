/*
 * Immutable description of one media file. It can be put in an Intent or Bundle through
 * Parcelable, and it compares by path alone.
 */
package com.zendetix.photograph.translate.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A media file on the device. flag: 0 image, 1 audio, other video; duration is the label shown
 * for audio and video. Two items are equal when their paths are.
 */
public class MediaModel implements Parcelable {

    private final String path;
    private final int flag;
    private final String duration;

    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: path, flag, duration. The two
     * methods must change together.
     */
    protected MediaModel(Parcel in) {
        path = in.readString();
        flag = in.readInt();
        duration = in.readString();
    }

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaModel)) return false;
        // flag and duration are ignored, so two items with the same path and different flags are
        // equal, and list lookups match on path only.
        return Objects.equals(path, ((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes only the path, which keeps hashCode consistent with equals.
        return Objects.hashCode(path);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(flag);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
