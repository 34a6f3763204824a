package com.valnorix.higo.ui.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Rebuilds a FaceSet from a Parcel: the name, then the faces list as FaceSet.writeToParcel writes
 * them.
 */
class FaceSetCreator implements Parcelable.Creator<FaceSet> {

    @Override
    public FaceSet createFromParcel(Parcel source) {
        FaceSet set = new FaceSet();
        set.name = source.readString();
        // readList fills the list it is given, so the list must exist first.
        set.faces = new ArrayList<>();
        // Face's class loader lets readList find the Face creator for each entry.
        source.readList(set.faces, Face.class.getClassLoader());
        return set;
    }

    @Override
    public FaceSet[] newArray(int size) {
        return new FaceSet[size];
    }
}
