/*
 * Serializable holder for one video or album entry: display name, item count, directory id, a
 * media id, and file and thumbnail paths, filled through setters or the constructors.
 */
package com.valnorix.higo.ui.unboxing;

import java.io.Serializable;

public class VideoAlbum implements Serializable {
    /**
     * Fixed at 1, so serialized instances stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private int count;
    private long dirId;
    private long videoID;
    private String mPath;
    private String mThumbPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDirId(long dirId) {
        this.dirId = dirId;
    }

    public long getDirId() {
        return dirId;
    }

    /**
     * The photo and video accessors read and write the same videoID field, so each pair sees
     * values set through the other.
     */
    public long getPhotoID() {
        return videoID;
    }

    public void setPhotoID(long photoID) {
        this.videoID = photoID;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public long getVideoID() {
        return videoID;
    }

    public void setVideoID(long videoID) {
        this.videoID = videoID;
    }

    public VideoAlbum(long videoID, String path) {
        this.videoID = videoID;
        this.mPath = path;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.mThumbPath = thumbPath;
    }

    public VideoAlbum() {

    }

    /**
     * Stores bucketId as the media id; isBucket is not kept.
     */
    public VideoAlbum(int bucketId, boolean isBucket) {

        this.videoID = bucketId;

    }

}
