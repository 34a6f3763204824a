package com.valnorix.higo.utils.photo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.ValnorixToast;
import com.squareup.picasso.ImageWrapper;

import java.io.File;
import java.util.ArrayList;

/**
 * The pictures of one album that PhotoAlbumActivity opens (Key_Album): a grid, newest first, where
 * a tap picks or drops a picture, as many as Key_Max_Count less those passed in Key_SelectPaths.
 * The confirm button hands the new picks back under "select_paths", with "where_from" "from_album",
 * with RESULT_OK; the album screen adds them to those it passed.
 */
public class PhotoActivity extends BaseActivity {

    private PhotoAlbum album;
    private int mMaxCount;
    private ArrayList<String> mSelected;
    private String rightBottomBtnName;
    private final ArrayList<String> mPicked = new ArrayList<>();

    private GridView gv;
    private TextView mConfirmTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        album = (PhotoAlbum) intent.getSerializableExtra(PhotoAlbumActivity.Key_Album);
        // One picture when the caller gives no limit.
        mMaxCount = intent.getIntExtra(PhotoAlbumActivity.Key_Max_Count, 1);
        // May be null, and is then counted as nothing passed in.
        mSelected = intent.getStringArrayListExtra(PhotoAlbumActivity.Key_SelectPaths);
        rightBottomBtnName = intent.getStringExtra(PhotoAlbumActivity.Key_Right_Bottom_Button_Name);
        setContentView(R.layout.activity_photoalbum_content_gridview);
    }

    @Override
    protected void getViews() {
        gv = (GridView) findViewById(R.id.photo_gridview);
        mConfirmTextView = (TextView) findViewById(R.id.confirm);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle(album != null ? album.getName() : "");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        if (!TextUtils.isEmpty(rightBottomBtnName)) {
            mConfirmTextView.setText(rightBottomBtnName);
        }
        gv.setNumColumns(3);
        // Without an album, bucket 0 is queried.
        final long dirId = album != null ? album.getDirId() : 0;
        // The media store query runs off the main thread. Only setting the adapter goes back to
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                        MediaStore.Images.ImageColumns.BUCKET_ID + " = ?", new String[]{String.valueOf(dirId)},
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null cursor gives an empty grid.
                        gv.setAdapter(new PhotoGridAdapter(PhotoActivity.this, cursor));
                    }
                });
            }
        }).start();
    }

    @Override
    protected void setListeners() {
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Places left after those passed in: a limit of 9 with 3 passed leaves 6. At 0 or
                // below, every new tap only shows the limit toast.
                int room = mMaxCount - (mSelected == null ? 0 : mSelected.size());
                // Tapping a picked picture always drops it, even at the limit.
                if (mPicked.contains(path)) {
                    mPicked.remove(path);
                } else if (room == 1) {
                    // one place left: the tap moves the pick
                    mPicked.clear();
                    mPicked.add(path);
                } else if (mPicked.size() < room) {
                    mPicked.add(path);
                } else {
                    ValnorixToast.makeShortText("选择达到上限");
                }
                ((CursorAdapter) gv.getAdapter()).notifyDataSetChanged();
            }
        });
        mConfirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing picked keeps the screen open.
                if (mPicked.isEmpty()) {
                    ValnorixToast.makeShortText("请先选择图片");
                    return;
                }
                Intent data = new Intent();
                // Sent as a String array holding only the new picks, not those passed in. The
                // receiver must read an array extra.
                data.putExtra(PhotoAlbumActivity.Key_SelectPaths, mPicked.toArray(new String[mPicked.size()]));
                data.putExtra("where_from", "from_album");
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** One square cell a picture, with its pick mark ("✓") in the corner. */
    private class PhotoGridAdapter extends CursorAdapter {

        PhotoGridAdapter(Context context, Cursor cursor) {
            // autoRequery true: the grid refreshes when the media store content changes.
            super(context, cursor, true);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            FrameLayout cell = new FrameLayout(context);
            // Cells are 110 dp high and take their width from the three columns.
            int size = DisplayUtil.dip2px(context, 110);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView mark = new TextView(context);
            mark.setText("✓");
            mark.setTextColor(Color.WHITE);
            mark.setBackgroundColor(0xFFFF4060);
            mark.setGravity(Gravity.CENTER);
            int m = DisplayUtil.dip2px(context, 24);
            cell.addView(mark, new FrameLayout.LayoutParams(m, m, Gravity.TOP | Gravity.RIGHT));
            return cell;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            FrameLayout cell = (FrameLayout) view;
            // Thumbnails are decoded at 200 x 200 whatever the cell size.
            ImageWrapper.with(context).load(new File(path)).resize(200, 200).centerCrop().into((ImageView) cell.getChildAt(0));
            // Child 1 is the mark added second in newView. Marks follow mPicked on every bind.
            cell.getChildAt(1).setVisibility(mPicked.contains(path) ? View.VISIBLE : View.GONE);
        }
    }
}
