package com.valnorix.higo.utils.photo;

import java.io.Serializable;

/**
 * One picture or video of the device's media store, or an album (bucket) shown by its newest
 * picture: ids, name, file path, thumbnail and, for videos, size and length as the store gives
 * them.
 */
public class PhotoAlbum implements Serializable {

    /**
     * The row id of the picture itself. dirId is the bucket id that PhotoActivity filters its grid
     * by.
     */
    private long photoID;
    private long dirId;
    private String name;
    private String path;
    private String thumbnailPath;
    /**
     * Width, height, duration and size are kept as the store's text, unparsed. Callers convert
     * them.
     */
    private String width;
    private String height;
    private String duration;
    /**
     * The album travels as a Serializable intent extra (Key_Album), so every field must stay
     * serializable.
     */
    private String fileSize;

    public long getPhotoID() {
        return photoID;
    }

    public void setPhotoID(long photoID) {
        this.photoID = photoID;
    }

    public long getDirId() {
        return dirId;
    }

    public void setDirId(long dirId) {
        this.dirId = dirId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
