/*
 * Carries a list of WallpaperData through a Parcel: writeToParcel stores the whole list as one
 * Serializable ArrayList, and CREATOR rebuilds the wrapper from it through the Parcel constructor.
 */
package com.smart.iosdialer.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WallpaperDataWrapper implements Parcelable {
    private List<WallpaperData> list;

    public WallpaperDataWrapper(List<WallpaperData> list) {
        this.list = list;
    }

    @SuppressWarnings("unchecked")
    protected WallpaperDataWrapper(Parcel in) {
        // The list read back here is a deserialized copy, not the instance that was written.
        list = (List<WallpaperData>) in.readSerializable();
    }

    public List<WallpaperData> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Copied into an ArrayList because writeSerializable needs a Serializable and a List need
        // not be one; a null list throws NullPointerException here.
        dest.writeSerializable(new ArrayList<>(list));
    }

    public static final Creator<WallpaperDataWrapper> CREATOR = new Creator<WallpaperDataWrapper>() {
        @Override
        public WallpaperDataWrapper createFromParcel(Parcel in) {
            return new WallpaperDataWrapper(in);
        }

        @Override
        public WallpaperDataWrapper[] newArray(int size) {
            return new WallpaperDataWrapper[size];
        }
    };
}
