package com.valnorix.higo.ui.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Photo from a Parcel in the order Photo.writeToParcel writes: filePath, description,
 * id, url.
 */
class PhotoCreator implements Parcelable.Creator<Photo> {

    @Override
    public Photo createFromParcel(Parcel source) {
        Photo photo = new Photo();
        // The four reads must match the write order; any swap puts one string in another's field.
        photo.filePath = source.readString();
        photo.description = source.readString();
        photo.id = source.readString();
        photo.url = source.readString();
        return photo;
    }

    @Override
    public Photo[] newArray(int size) {
        return new Photo[size];
    }
}
