/*
 * Backs a media grid from a MediaStore cursor, in either "photo" or "video" mode chosen by the
 * type string. In photo mode an extra camera tile sits at position 0: getCount adds one, getItem
 * and getView shift every other position back by one row, and bindView draws the camera icon
 * whenever getPhotoAlbum yields null for a cursor parked before its first row. Each real row
 * becomes a PhotoAlbum built by getPhotoAlbum, which in video mode also runs a thumbnail query
 * that the binding thread waits on. Selection lives in two places: an id-to-path map changed
 * through selectPhoto and unSelectPhoto, and a SelectPhotoModel list handed to every cell built in
 * newView.
 */
package com.valnorix.higo.ui.unboxing;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.photo.PhotoAlbum;
import com.squareup.picasso.ImageWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Deprecation is suppressed for calls such as the auto-requery CursorAdapter constructor and
 * setBackgroundDrawable used when restoring a reused cell.
 */
@SuppressWarnings("deprecation")
public class PhotoAdapter extends CursorAdapter {

    /**
     * Maps media id to file path; a LinkedHashMap keeps the order in which items were selected,
     * and getSelectPhoto hands out this same instance, so callers see and can change the live map.
     */
    private LinkedHashMap<Long, String> mSelectList = new LinkedHashMap<Long, String>();
    private ArrayList<PreviewAdapter.PreviewItem> mItems = new ArrayList<PreviewAdapter.PreviewItem>();
    /**
     * Passed by reference to each cell created in newView; isChecked looks up ids in it.
     */
    private ArrayList<SelectPhotoModel> mList = new ArrayList<>();
    protected Context mContext;
    /**
     * Kept so getView can bind the camera tile itself by parking this cursor before its first row.
     */
    private Cursor mCursor;
    /**
     * Expected to be "photo" or "video"; with any other value getItem and getView return null and
     * getCount reports only the cursor rows.
     */
    private String mType = "";
    /**
     * Stays 0 until setMaxCount is called; pushed into a cell on every bind.
     */
    private int mMaxCount;

    public PhotoAdapter(Context context, Cursor c, ArrayList<SelectPhotoModel> list, String type) {
        super(context, c, true);
        mContext = context;
        mList = list;
        mCursor = c;
        mType = type;
    }

    /**
     * The current map is cleared first, so passing null leaves an empty map; a non-null argument
     * is adopted by reference, and later selectPhoto calls write into the caller's map.
     */
    public void setSelectList(LinkedHashMap<Long, String> selectList) {
        mSelectList.clear();
        if (selectList != null) {
            mSelectList = selectList;
        }
    }

    /**
     * Same pattern as setSelectList: null leaves the emptied list, otherwise the caller's list
     * becomes the live one.
     */
    public void setList(ArrayList<SelectPhotoModel> list) {
        mList.clear();
        if (list != null) {
            mList = list;
        }
    }

    /**
     * Selecting an id that is already present replaces its path but keeps its original place in
     * the iteration order.
     */
    public void selectPhoto(Long uri, String filePath) {
        mSelectList.put(uri, filePath);
    }

    public void unSelectPhoto(Long uri) {
        mSelectList.remove(uri);
    }

    public boolean isSelectPhoto(Long uri) {
        return mSelectList.containsKey(uri);
    }

    public int getSelectPhotoCount() {
        return mSelectList.size();
    }

    public LinkedHashMap<Long, String> getSelectPhoto() {
        return mSelectList;
    }

    /**
     * In photo mode, position 0 returns null, which stands for the camera tile, and position 3
     * reads cursor row 2; in video mode positions map straight to rows.
     */
    @Override
    public PhotoAlbum getItem(int position) {
        PhotoAlbum photoItem = null;
        if ("photo".equals(mType)) {
            if (position == 0) {
                photoItem = getPhotoAlbum(null);
            } else {
                Cursor cursor = (Cursor) super.getItem(position - 1);
                photoItem = getPhotoAlbum(cursor);
            }
        } else if ("video".equals(mType)) {
            Cursor cursor = (Cursor) super.getItem(position);
            photoItem = getPhotoAlbum(cursor);
        }
        return photoItem;
    }

    /**
     * Ids are positions, not media ids, so in photo mode they are offset by the camera tile.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // For example, a cursor with 20 rows gives 21 cells in photo mode and 20 in video mode.
        int addItem = "photo".equals(mType) ? 1 : 0;
        return super.getCount() + addItem;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        PhotoGridContentItem item = new PhotoGridContentItem(mContext, mList, this, mType);
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if ("photo".equals(mType)) {
            if (position == 0) {
                View view = null;
                if (convertView == null) {
                    view = newView(mContext, mCursor, parent);
                } else {
                    view = convertView;
                }
                // Position 0 is bound here instead of through super.getView, which would move the
                // cursor to a real row; at -1 getPhotoAlbum returns null, so bindView draws the
                // camera tile. The next super.getView moves the cursor to its own row again.
                mCursor.moveToPosition(-1);
                bindView(view, mContext, mCursor);
                return view;
            } else {
                // Turns a grid position into a cursor row, for example grid cell 5 binds row 4.
                return super.getView(position - 1, convertView, parent);
            }
        } else if ("video".equals(mType)) {
            return super.getView(position, convertView, parent);
        }
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A null PhotoAlbum means the camera tile; any real row takes the thumbnail branch.
        PhotoGridContentItem item = (PhotoGridContentItem) view;
        PhotoAlbum photoItem = getPhotoAlbum(cursor);

        if (photoItem != null) {
            ImageView imageView = (ImageView) item.findViewById(R.id.photo_img_view);
            // A cell last used as the camera tile gets its original layout, background and text
            // visibility back before showing a thumbnail.
            Object savedParams = imageView.getTag(R.id.photo_img_view);
            // The tag is set only when this recycled view was last bound as the camera tile; it is
            // cleared afterwards so the next camera bind saves fresh state.
            if (savedParams != null) {
                TextView textView = (TextView) item.findViewById(R.id.photo_text_view);
                FrameLayout frameLayout = (FrameLayout) item.findViewById(R.id.photo_album_content_frame_layout);
                imageView.setLayoutParams((ViewGroup.LayoutParams) savedParams);
                frameLayout.setBackgroundDrawable((Drawable) frameLayout.getTag(R.id.photo_album_content_frame_layout));
                textView.setVisibility((Integer) textView.getTag(R.id.photo_text_view));
                imageView.setTag(R.id.photo_img_view, null);
            }
            // Clears the recycled cell's previous image before the new load is requested.
            imageView.setImageBitmap(null);
            if (mType.equals("photo")) {
                // Both modes load the row's own file path at 100x100 with a centre crop; the video
                // branch does not use the thumbnail path that getPhotoAlbum looks up.
                ImageWrapper.with(context).load(new File(photoItem.getPath())).resize(100, 100).centerCrop().into(imageView);
            } else if (mType.equals("video")) {
                ImageWrapper.with(context).load(new File(photoItem.getPath())).resize(100, 100).centerCrop().into(imageView);
            }
            // Cells are reused, so the limit and the per-item check, photo and duration state are
            // pushed again on every bind.
            item.setMaxCount(mMaxCount);
            item.setCheckedStatus(photoItem);
            item.setPhotoStatus(photoItem);
            item.setVideoDuration(photoItem.getDuration());
        } else {
            // 处理拍照功能
            ImageView imageView = (ImageView) item.findViewById(R.id.photo_img_view);
            TextView textView = (TextView) item.findViewById(R.id.photo_text_view);
            FrameLayout frameLayout = (FrameLayout) item.findViewById(R.id.photo_album_content_frame_layout);

            // The original state is saved only once; saving again on a second camera bind would
            // capture the camera layout and lose the values needed to restore a thumbnail cell.
            if (imageView.getTag(R.id.photo_img_view) == null) {
                imageView.setTag(R.id.photo_img_view, imageView.getLayoutParams());
                frameLayout.setTag(R.id.photo_album_content_frame_layout, frameLayout.getBackground());
                textView.setTag(R.id.photo_text_view, textView.getVisibility());
            }
            // The camera tile hides the text, centres the icon at its natural size on a black
            // background and clears any leftover bitmap.
            textView.setVisibility(View.GONE);
            imageView.setImageBitmap(null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            frameLayout.setBackgroundResource(R.color.black);
            ImageWrapper.with(context).load(R.drawable.icon_photo_select_camera).into(imageView);
        }
    }

    protected PhotoAlbum getPhotoAlbum(Cursor cursor) {
        PhotoAlbum photoItem = null;
        // Returns null when the cursor is null, before its first row or past its end; the position
        // -1 case is what marks the camera tile.
        if (cursor != null && cursor.getPosition() != -1 && cursor.getPosition() < cursor.getCount()) {
            // Photo rows take the media id, the bucket display name as the name, the DATA file
            // path and the bucket id as the directory id.
            if (mType.equals("photo")) {
                photoItem = new PhotoAlbum();

                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                long id = cursor.getLong(idIndex);
                photoItem.setPhotoID(id);

                int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                String name = cursor.getString(nameIndex);
                photoItem.setName(name);

                int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String filePath = cursor.getString(pathIndex);
                photoItem.setPath(filePath);

                int photoInfoIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                long photo = cursor.getLong(photoInfoIndex);
                photoItem.setDirId(photo);
            } else if (mType.equals("video")) {
                photoItem = new PhotoAlbum();

                int idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                final long id = cursor.getLong(idIndex);
                photoItem.setPhotoID(id);

                int nameIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                String name = cursor.getString(nameIndex);
                photoItem.setName(name);

                int pathIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                String filePath = cursor.getString(pathIndex);
                photoItem.setPath(filePath);

                int photoInfoIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                long photo = cursor.getLong(photoInfoIndex);
                photoItem.setDirId(photo);

                // height 视频的高
                // width 视频的宽度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int heightIndex = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
                    String height = cursor.getString(heightIndex);
                    photoItem.setHeight(height);

                    int widthIndex = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
                    String width = cursor.getString(widthIndex);
                    photoItem.setWidth(width);
                }

                // Duration is read as a string and later handed to the cell through
                // setVideoDuration in bindView.
                int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                String duration = cursor.getString(durationIndex);
                photoItem.setDuration(duration);

                // 视频文件大小size 单位 b
                int sizeIndex = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                String size = cursor.getString(sizeIndex);
                photoItem.setFileSize(size);
                // Writes each video row's MIME type to standard output every time the row is
                // turned into a PhotoAlbum.
                System.out.println("*****************************" + cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));

                // video缩略图
                ExecutorService executor = Executors.newFixedThreadPool(1);
                final String[] projection = {
                        MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID
                };
                Callable<Cursor> task = new Callable<Cursor>() {
                    @Override
                    public Cursor call() throws Exception {
                        // The id is a long, so the selection clause holds only a number; the
                        // result is the thumbnail rows for that one video.
                        return mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                                MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                    }
                };
                Future<Cursor> future = executor.submit(task);
                Cursor thumbnailCursor = null;
                // If the task fails or the wait is interrupted, the cursor stays null and no
                // thumbnail path is set.
                try {
                    thumbnailCursor = future.get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                executor.shutdown();
                // Only the first matching thumbnail row is used.
                if (thumbnailCursor != null && thumbnailCursor.moveToFirst()) {
                    int thumbnail = thumbnailCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                    String path = thumbnailCursor.getString(thumbnail);
                    photoItem.setThumbnailPath(path);
                }
                // The thumbnail cursor is closed whenever one was returned, whether or not it had
                // a row.
                try {
                    if (thumbnailCursor != null && !thumbnailCursor.isClosed()) {
                        thumbnailCursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return photoItem;
    }

    /**
     * Builds a video PhotoAlbum with id, name, path, directory and thumbnail path but no size,
     * duration or dimensions, running the thumbnail query on the calling thread.
     */
    private PhotoAlbum getVideoAlbum(Cursor cursor) {
        PhotoAlbum photoItem = null;
        if (cursor != null && cursor.getPosition() != -1 && cursor.getPosition() < cursor.getCount()) {
            photoItem = new PhotoAlbum();

            int idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            final long id = cursor.getLong(idIndex);
            photoItem.setPhotoID(id);

            int nameIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            String name = cursor.getString(nameIndex);
            photoItem.setName(name);

            int pathIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            String filePath = cursor.getString(pathIndex);
            photoItem.setPath(filePath);

            int photoInfoIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            long photo = cursor.getLong(photoInfoIndex);
            photoItem.setDirId(photo);

            // video缩略图
            final String[] projection = {
                    MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID
            };
            Cursor thumbnailCursor = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
            if (thumbnailCursor != null && thumbnailCursor.moveToFirst()) {
                int thumbnail = thumbnailCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                String path = thumbnailCursor.getString(thumbnail);
                photoItem.setThumbnailPath(path);
            }
            try {
                if (thumbnailCursor != null && !thumbnailCursor.isClosed()) {
                    thumbnailCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return photoItem;
    }

    /**
     * 图片是否已经选择
     */
    private int isChecked(PhotoAlbum photoItem) {
        // Compares each model's id string against the media id as a string and returns a 1-based
        // index, -1 when absent; for example id 42 found at index 2 gives 3.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId().equals(String.valueOf(photoItem.getPhotoID()))) {
                return i + 1;
            }
        }
        return -1;
    }

    public ArrayList<SelectPhotoModel> getSelectList() {
        // Returns the live list, not a copy.
        return mList;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public void setMaxCount(int maxCount) {
        // Takes effect for each cell on its next bind; cells already on screen keep the old limit
        // until rebound.
        this.mMaxCount = maxCount;
    }
}
