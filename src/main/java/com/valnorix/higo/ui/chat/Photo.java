/*
 * Describes a chat photo by description, local file path, id and url, and can be passed through a
 * Parcel or by Java serialization.
 */
package com.valnorix.higo.ui.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.lehe.patch.PatchDispatcher;

import java.io.Serializable;

public class Photo implements Parcelable, Serializable {
    public static final Parcelable.Creator<Photo> CREATOR = new PhotoCreator();
    public String description;
    public String filePath;
    public String id;
    public String url;

    @Override
    public int describeContents() {
        PatchDispatcher.dispatch(this, 10189, new Object[0]);
        PatchDispatcher.dispatch(this, 10190, new Object[0]);
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, filePath then description, id and url, differs from the field order,
        // and a reader must follow the write order.
        if (PatchDispatcher.dispatch(this, 10191, new Object[]{dest, new Integer(flags)}) == null) {
            dest.writeString(this.filePath);
            dest.writeString(this.description);
            dest.writeString(this.id);
            dest.writeString(this.url);
        }
        PatchDispatcher.dispatch(this, 10192, new Object[]{dest, new Integer(flags)});
    }
}
