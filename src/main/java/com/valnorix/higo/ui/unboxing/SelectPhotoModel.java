package com.valnorix.higo.ui.unboxing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked photo or video of a show being written: the media store id, the file path and, for a
 * video, the path of its thumbnail. Handed between the picker, preview and compose screens.
 */
public class SelectPhotoModel implements Parcelable {

    private String id;
    private String path;
    private String thumbnailPath;

    public SelectPhotoModel() {
    }

    protected SelectPhotoModel(Parcel in) {
        id = in.readString();
        path = in.readString();
        thumbnailPath = in.readString();
    }

    public static final Creator<SelectPhotoModel> CREATOR = new Creator<SelectPhotoModel>() {
        @Override
        public SelectPhotoModel createFromParcel(Parcel in) {
            return new SelectPhotoModel(in);
        }

        @Override
        public SelectPhotoModel[] newArray(int size) {
            return new SelectPhotoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeString(thumbnailPath);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
