/*
 * Holds a chat face's code and label. It can be passed through a Parcel or by Java serialization.
 * Each method first calls PatchDispatcher.dispatch and skips its body when that call returns
 * non-null.
 */
package com.valnorix.higo.ui.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.lehe.patch.PatchDispatcher;

import java.io.Serializable;

public class Face implements Parcelable, Serializable {
    public static final Parcelable.Creator<Face> CREATOR = new FaceCreator();
    String code;
    String label;

    @Override
    public int describeContents() {
        PatchDispatcher.dispatch(this, 10119, new Object[0]);
        PatchDispatcher.dispatch(this, 10120, new Object[0]);
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Code is written before label, and a reader must take them back in that order.
        if (PatchDispatcher.dispatch(this, 10117, new Object[]{dest, new Integer(flags)}) == null) {
            dest.writeString(this.code);
            dest.writeString(this.label);
        }
        PatchDispatcher.dispatch(this, 10118, new Object[]{dest, new Integer(flags)});
    }
}
