package com.valnorix.higo.utils.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.ImageWrapper;
import com.valnorix.higo.utils.DisplayUtil;

import java.io.File;

/**
 * The albums of the device's pictures (or videos): one cell per album row of the cursor, its
 * newest picture as the cover and its name below. getItem gives the row as a PhotoAlbum.
 */
public class PhotoAlbumAdapter extends CursorAdapter {

    public PhotoAlbumAdapter(Context context, Cursor cursor) {
        super(context, cursor, true);
    }

    public PhotoAlbumAdapter(Context context, Cursor cursor, String type) {
        // Picture and video albums have the same columns, so the type needs no handling here.
        super(context, cursor, true);
    }

    @Override
    public PhotoAlbum getItem(int position) {
        // super.getItem gives the shared cursor moved to that row, so it is read at once into a
        // new PhotoAlbum. No cursor gives null.
        Cursor cursor = (Cursor) super.getItem(position);
        return cursor == null ? null : toAlbum(cursor);
    }

    /**
     * The cursor must carry _ID, BUCKET_DISPLAY_NAME, DATA and BUCKET_ID. A missing column gives
     * index -1, and reading it fails.
     */
    private static PhotoAlbum toAlbum(Cursor cursor) {
        PhotoAlbum album = new PhotoAlbum();
        album.setPhotoID(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
        album.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)));
        album.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        album.setDirId(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)));
        return album;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // A 4 dp padding around a 100 dp square cover and a one-line name.
        int pad = DisplayUtil.dip2px(context, 4);
        cell.setPadding(pad, pad, pad, pad);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = DisplayUtil.dip2px(context, 100);
        cell.addView(cover, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setSingleLine();
        name.setGravity(Gravity.CENTER);
        cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PhotoAlbum album = toAlbum(cursor);
        LinearLayout cell = (LinearLayout) view;
        ImageView cover = (ImageView) cell.getChildAt(0);
        ((TextView) cell.getChildAt(1)).setText(album.getName());
        // A null path clears the cover, so a reused cell does not keep another album's picture.
        if (album.getPath() != null) {
            ImageWrapper.with(context).load(new File(album.getPath())).resize(200, 200).centerCrop().into(cover);
        } else {
            cover.setImageDrawable(null);
        }
    }
}
