/*
 * Holds a named set of chat faces that can be passed through a Parcel or by Java serialization.
 * writeToParcel writes the name and then the faces list, each Face writing itself through its own
 * writeToParcel.
 */
package com.valnorix.higo.ui.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.lehe.patch.PatchDispatcher;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FaceSet implements Parcelable, Serializable {
    /**
     * FaceSetCreator rebuilds instances from a Parcel; faceMap is not written, so it is absent after
     * unparcelling.
     */
    public static final Parcelable.Creator<FaceSet> CREATOR = new FaceSetCreator();
    String name;
    /**
     * Starts null; writeList accepts a null list as well as a filled one.
     */
    List<Face> faces = null;
    private Map<String, Face> faceMap = null;

    @Override
    public int describeContents() {
        PatchDispatcher.dispatch(this, 10159, new Object[0]);
        PatchDispatcher.dispatch(this, 10160, new Object[0]);
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchDispatcher.dispatch(this, 10157, new Object[]{dest, new Integer(flags)}) == null) {
            dest.writeString(this.name);
            // Written after name, so a reader must take the name first and then the list.
            dest.writeList(this.faces);
        }
        PatchDispatcher.dispatch(this, 10158, new Object[]{dest, new Integer(flags)});
    }
}
