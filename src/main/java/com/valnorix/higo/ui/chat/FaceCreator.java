package com.valnorix.higo.ui.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Face from a Parcel, reading code then label as Face.writeToParcel writes them.
 */
class FaceCreator implements Parcelable.Creator<Face> {

    @Override
    public Face createFromParcel(Parcel source) {
        // Reads must stay in the order Face.writeToParcel writes; swapping them puts the label
        // into code.
        Face face = new Face();
        face.code = source.readString();
        face.label = source.readString();
        return face;
    }

    @Override
    public Face[] newArray(int size) {
        return new Face[size];
    }
}
