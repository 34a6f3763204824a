/*
 * Lets the user pick photos or videos from one media-store album bucket in a grid, and sends the
 * choice on to the unboxing screen or back to the caller. Intent extras fill the fields first, and
 * mType ("photo" or "video") then steers every query and click branch. The bucket is read twice:
 * once synchronously into mItems, the list handed to PreviewActivity, and once on a worker thread
 * to back the grid adapter. Grid taps open PreviewActivity or the camera for a result, and
 * onActivityResult merges what comes back into the adapter and mSelectList. The activity closes on
 * an EventFinish FINISH event, after setting a result, or when it starts UnboxingActivity from the
 * camera result.
 */
package com.valnorix.higo.ui.unboxing;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnorix.higo.R;
import com.valnorix.higo.background.cache_path.PathManager;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.EventFinish;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.photo.PhotoAlbum;
import com.valnorix.higo.widget.views.LoadingWrapperLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhotoActivity extends BaseActivity implements View.OnClickListener, PhotoGridContentItem.SelectButton {

    /**
     * Result extra key; its value is kFromCamera or kFromAlbum, set by onSelect.
     */
    public static final String kWhereFrom = "where_from";
    public static final String kFromCamera = "from_camera";
    public static final String kFromAlbum = "from_album";

    /**
     * Request code for PreviewActivity; onActivityResult reads its "items", "flag" and
     * "selectList" extras.
     */
    public static final int REQUEST_PREVIEW = 200;

    private TextView mConfirmTextView;

    private LoadingWrapperLayout loadingWrapperLayout;
    private GridView gv;

    /**
     * One entry per media row in the bucket, filled by initData in the cursor's newest-first order
     * and sent whole to PreviewActivity.
     */
    private ArrayList<PreviewAdapter.PreviewItem> mItems = new ArrayList<>();


    private PhotoAdapter adapter;

    private PhotoAlbum album;

    /**
     * Forwarded untouched to PreviewActivity and UnboxingActivity; getDataFromIntent replaces this
     * empty list with whatever the "SelectGoodsList" extra holds.
     */
    private List<UnShowGoodsModel.DataBean> mSelectGoodsList = new ArrayList<>();

    private Toolbar toolbar;
    private String mType = "photo";
    /**
     * Current picks. The adapter receives it, the camera branch appends to it, and a preview
     * result replaces it.
     */
    private ArrayList<SelectPhotoModel> mSelectList;
    /**
     * Upper bound on picks. Camera taps are refused once mSelectList holds exactly this many.
     */
    private int mMaxCount = 1;
    private String rightBottomBtnName = "";
    private boolean showCamera = false;
    private boolean isCameraNotCrop = false;
    private int cropWidth;
    private int cropHeight;
    private boolean makeWaterMark;
    private String mShareContent;
    private String mOrderId;
    private Class mClass;
    private String mStatus;
    private Class mWhere;
    private ArrayList<SelectPhotoModel> mUnboxingSelectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before anything else, because initData and the view setup branch on
        // mType and album.
        getDataFromIntent(getIntent());
        // Paired with the unregister in onDestroy; while registered, onFinishEvent can close this
        // screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_photoalbum_content_gridview);
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Fills mItems from getCursor. The query runs on a one-thread executor, but task.get() blocks
     * this thread until it finishes, so mItems is complete when this returns. If the query throws
     * or is interrupted, cursor stays null and mItems stays empty.
     */
    private void initData() {
        Cursor cursor = null;
        ExecutorService es = Executors.newFixedThreadPool(1);
        Future<Cursor> task = es.submit(new Callable<Cursor>() {

            @Override
            public Cursor call() throws Exception {
                return getCursor(PhotoActivity.this.getApplication());
            }
        });
        try {
            cursor = task.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Lets the pool's single thread end once its one task is done.
        es.shutdown();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PreviewAdapter.PreviewItem item = new PreviewAdapter.PreviewItem();
                if ("photo".equals(mType)) {
                    item.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    item.originPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                } else if ("video".equals(mType)) {
                    String[] thumbColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
                    item.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    item.originPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    Cursor foo = getContentResolver().query(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                            MediaStore.Video.Thumbnails.VIDEO_ID + "=" + item.id, null, null);
                    // If no thumbnail row exists, mThumbnailPath is left unset.
                    if (foo != null && foo.moveToFirst()) {
                        item.mThumbnailPath = foo.getString(foo.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    // The thumbnail cursor is closed on each row so that a large bucket does not
                    // leave one open cursor per video.
                    try {
                        if (foo != null && (!foo.isClosed())) {
                            foo.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mItems.add(item);
            }
            cursor.close();
        }
    }

    @Override
    protected void getViews() {
        mConfirmTextView = (TextView) findViewById(R.id.confirm);
        loadingWrapperLayout = (LoadingWrapperLayout) findViewById(R.id.photo_wrapper);
        gv = (GridView) findViewById(R.id.photo_gridview);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("选择图片");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only photo mode gets the confirm button. Its click runs selectPicture. In video mode,
        // picks leave only through the preview screen.
        if ("photo".equals(mType)) {
            mConfirmTextView.setVisibility(View.VISIBLE);
        } else if ("video".equals(mType)) {
            mConfirmTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        if (!TextUtils.isEmpty(rightBottomBtnName)){
        }
        // The overlay stays up until the worker's cursor reaches the UI thread, where it is
        // hidden.
        loadingWrapperLayout.showLoadingLayer();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Media queries run off the UI thread. The adapter must be built and attached on
                // the UI thread, hence runOnUiThread.
                final Cursor cursor = getCursor(PhotoActivity.this.getApplication());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingWrapperLayout.hideLoadingLayer();
                        // The adapter owns this second cursor. It is separate from the one
                        // initData already read and closed.
                        adapter = new PhotoAdapter(PhotoActivity.this, cursor, mSelectList, mType);
                        adapter.setMaxCount(mMaxCount);
                        gv.setAdapter(adapter);
                        gv.setOnItemClickListener(gvItemClickListener);
                        // Seeds the count from the selection handed in through "select_paths".
                        setSelectCount(adapter.getSelectPhotoCount());
                    }
                });
            }
        }).start();

    }

    /**
     * Opens preview or camera for a result, carrying every context extra so that the next screen
     * can continue the same flow.
     */
    private AdapterView.OnItemClickListener gvItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if ("photo".equals(mType)) {
                // In photo mode the code treats cell 0 as the camera cell, so later cells are
                // shifted by one against mItems. Tapping grid position 3 sends preview index 2.
                if (position > 0) {
                    Intent preview_intent = new Intent(PhotoActivity.this, PreviewActivity.class);
                    preview_intent.putExtra("position", position - 1);
                    preview_intent.putParcelableArrayListExtra("selectList", mSelectList);
                    preview_intent.putParcelableArrayListExtra("items", mItems);
                    preview_intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mSelectGoodsList);
                    preview_intent.putExtra("max_count", mMaxCount);
                    preview_intent.putExtra("type", mType);
                    preview_intent.putExtra("content", mShareContent);
                    preview_intent.putExtra("from", "select");
                    preview_intent.putExtra("class", mClass);
                    preview_intent.putExtra("index", mStatus);
                    preview_intent.putExtra("where", mWhere);
                    preview_intent.putExtra("orderId", mOrderId);
                    preview_intent.putExtra("unboxingSelectList", mUnboxingSelectList);
                    startActivityForResult(preview_intent, REQUEST_PREVIEW);
                } else {
                    // With the default max of 1 and one photo already picked, the sizes match (1
                    // == 1), so only the toast shows and the camera is not opened.
                    if (mSelectList != null && mSelectList.size() == mMaxCount) {
                        ValnorixToast.makeShortText("选择达到上限");
                    } else {
                        // Crop size comes from the extras and defaults to 750 x 750. The camera
                        // screen also gets the no-crop and watermark flags.
                        Intent intent = IntentUtils.goToCameraIntent(PhotoActivity.this, cropWidth, cropHeight);
                        intent.putExtra("camera_no_crop", isCameraNotCrop);
                        intent.putExtra("make_watermark", makeWaterMark);
                        intent.putExtra("type", mType);
                        intent.putExtra("content", mShareContent);
                        intent.putExtra("from", "select");
                        intent.putExtra("class", mClass);
                        intent.putExtra("index", mStatus);
                        intent.putExtra("where", mWhere);
                        intent.putExtra("orderId", mOrderId);
                        startActivityForResult(intent, PhotoContentsActivity.kCameraActivityRequestCode);
                    }
                }
            } else if ("video".equals(mType)) {
                Intent preview_intent = new Intent(PhotoActivity.this, PreviewActivity.class);
                preview_intent.putExtra("position", position);
                preview_intent.putParcelableArrayListExtra("selectList", mSelectList);
                preview_intent.putParcelableArrayListExtra("items", mItems);
                preview_intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mSelectGoodsList);
                preview_intent.putExtra("max_count", mMaxCount);
                preview_intent.putExtra("type", mType);
                preview_intent.putExtra("content", mShareContent);
                preview_intent.putExtra("from", "select");
                preview_intent.putExtra("class", mClass);
                preview_intent.putExtra("index", mStatus);
                preview_intent.putExtra("where", mWhere);
                preview_intent.putExtra("orderId", mOrderId);
                preview_intent.putExtra("unboxingSelectList", mUnboxingSelectList);
                startActivityForResult(preview_intent, REQUEST_PREVIEW);
            }

        }
    };

    @Override
    protected void setListeners() {
        mConfirmTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered here, in setListeners.
        switch (v.getId()) {
            case R.id.confirm:
                selectPicture();
                break;
        }
    }

    /**
     * Defaults when an extra is missing: an empty selection, at most 1 selection, camera shown, a
     * 750 x 750 crop, and no watermark. mType has no default here. If "type" is absent, mType
     * becomes null, and then neither the "photo" nor the "video" branches run anywhere.
     */
    private void getDataFromIntent(Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null) {
                // A missing "album" extra leaves album null, and getCursor then filters on bucket
                // id 0.
                album = (PhotoAlbum) intent.getExtras().get("album");
            }
            mMaxCount = intent.getIntExtra("max_count", 1);
            rightBottomBtnName = intent.getStringExtra("right_bottom_name");
            mSelectList = intent.getParcelableArrayListExtra("select_paths");
            if (mSelectList == null) {
                mSelectList = new ArrayList<>();
            }
            showCamera = intent.getBooleanExtra("show_camera", true);
            isCameraNotCrop = intent.getBooleanExtra("camera_no_crop", false);
            cropWidth = intent.getIntExtra("crop_width", 750);
            cropHeight = intent.getIntExtra("crop_height", 750);
            makeWaterMark = intent.getBooleanExtra("make_watermark", false);
            // getParcelableArrayListExtra returns null when the extra is absent, so this can
            // replace the empty list set at the field.
            mSelectGoodsList = intent.getParcelableArrayListExtra("SelectGoodsList");
            mType = intent.getStringExtra("type");
            mShareContent = intent.getStringExtra("content");
            mOrderId = intent.getStringExtra("orderId");
            mClass = (Class) intent.getSerializableExtra("class");
            mStatus = intent.getStringExtra("index");
            mWhere = (Class) intent.getSerializableExtra("where");
            mUnboxingSelectList = intent.getParcelableArrayListExtra("unboxingSelectList");
        }
    }

    /**
     * Projection for photo queries. initData reads only _ID and DATA from it.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media.DISPLAY_NAME,                //图片的显示名称  aaa.jpg
            MediaStore.Images.Media.LATITUDE,     //纬度
            MediaStore.Images.Media.LONGITUDE,    //经度
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,    //照片所属相册ID
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, // 照片所属相册的名字
            MediaStore.Images.Media.DATA,
    };

    /**
     * Builds "bucket_id = <dirId>" from the album, or "bucket_id = 0" without one, and sorts
     * newest first by DATE_ADDED. Album dirId 12345 gives "bucket_id = 12345". If mType is neither
     * "photo" nor "video", this returns null.
     */
    private Cursor getCursor(Context context) {
        Cursor cursor = null;
        String selection;
        if ("photo".equals(mType)) {
            selection = MediaStore.Images.ImageColumns.BUCKET_ID + " = ";
            if (album != null) {
                selection += album.getDirId();
            } else {
                selection += "0";
            }
            cursor = MediaStore.Images.Media.query(getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    STORE_IMAGES, selection,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        } else if ("video".equals(mType)) {
            selection = MediaStore.Images.ImageColumns.BUCKET_ID + " = ";
            if (album != null) {
                selection += album.getDirId();
            } else {
                selection += "0";
            }
            // The wider projection, with HEIGHT and WIDTH, is used only on API 16 (Jelly Bean) and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MEDIA_COLUMNS_16,
                        selection, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            } else {
                cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MEDIA_COLUMNS,
                        selection, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            }

        }


        return cursor;
    }

    /**
     * Video projection for devices below API 16. It is the same as MEDIA_COLUMNS_16 but without
     * HEIGHT and WIDTH.
     */
    private static final String[] MEDIA_COLUMNS = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Images.Media.SIZE
    };

    private static final String[] MEDIA_COLUMNS_16 = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Video.Media.DURATION,
            MediaStore.Images.Media.SIZE
    };

    /**
     * Queries the whole external video table with MEDIA_COLUMNS and no filter or sort order.
     */
    private Cursor getVideoCursor(Context context) {
        String selection = MediaStore.Images.ImageColumns.BUCKET_ID + " = ";
        if (album != null) {
            selection += album.getDirId();
        } else {
            selection += "0";
        }

        return getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MEDIA_COLUMNS, null, null, null);
    }


    /**
     * Shows the deleted-photo toast and asks the media scanner to rescan the file's path.
     */
    private void notifyPhotoDeleted(String path) {
        ValnorixToast.makeText(getApplicationContext(),
                R.string.photo_file_delete, Toast.LENGTH_SHORT).show();
        Uri uri = Uri.parse("file:///" + path);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    private void setSelectCount(int count) {
    }

    /**
     * Turns the adapter's id-to-path map into an array of paths. LinkedHashMap keeps insertion
     * order, so the paths come out in the order they were selected.
     */
    private String[] getSelect() {
        LinkedHashMap<Long, String> list = adapter.getSelectPhoto();
        String[] paths = new String[list.size()];
        Iterator<Long> iterator = list.keySet().iterator();
        int index = 0;
        while (iterator.hasNext()) {
            paths[index++] = list.get(iterator.next());
        }
        return paths;
    }


    /**
     * Any EventFinish posted on the default bus with the FINISH event closes this screen along
     * with the rest of the flow.
     */
    @Subscribe
    public void onFinishEvent(EventFinish e) {
        if (e.event == EventFinish.Event.FINISH) {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, from preview or camera, change nothing here.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_PREVIEW:
                // Keeps only the items marked selected. For each one it prefers filterPath and
                // falls back to originPath when filterPath is empty. An item with id 7, filterPath
                // "" and originPath "/a.jpg" maps 7 to "/a.jpg".
                ArrayList<PreviewAdapter.PreviewItem> items = data.getParcelableArrayListExtra("items");
                LinkedHashMap<Long, String> map = new LinkedHashMap<>();
                if (items != null && !items.isEmpty()) {
                    for (PreviewAdapter.PreviewItem item : items) {
                        if (item.isSelected) {
                            String path = item.filterPath;
                            if (TextUtils.isEmpty(path)) {
                                path = item.originPath;
                            }
                            map.put(item.id, path);
                        }
                    }
                }
                // A "flag" of 0, which is also the value when the extra is absent, means the
                // preview confirmed. onSelect then sets the album result and finishes. Any other
                // value only refreshes the grid. finish() only schedules the close, so the updates
                // below still run.
                if (data.getIntExtra("flag", 0) == 0) {
                    adapter.setSelectList(map);
                    adapter.notifyDataSetChanged();
                    onSelect(getSelect(), kFromAlbum);
                } else {
                    adapter.setSelectList(map);
                    adapter.notifyDataSetChanged();
                    setSelectCount(adapter.getSelectPhotoCount());
                }
                // The preview's selectList becomes the new selection, and the confirm button turns
                // red when it holds at least one item and gray when it is empty.
                mSelectList = data.getParcelableArrayListExtra("selectList");
                adapter.setList(mSelectList);
                adapter.notifyDataSetChanged();
                gv.postInvalidate();
                if (mSelectList.size() > 0) {
                    mConfirmTextView.setBackgroundResource(R.drawable.red_round_rectangle);
                } else {
                    mConfirmTextView.setBackgroundResource(R.drawable.gray_round_rectangle);
                }
                break;
            case PhotoContentsActivity.kCameraActivityRequestCode:
                // The camera path is reported at once through onSelect with kFromCamera. It is
                // then appended as a SelectPhotoModel, whose id comes from "imageId" (0 if
                // missing), and selectPicture opens UnboxingActivity with it.
                String path = data.getStringExtra("photo_path");
                onSelect(new String[]{path}, kFromCamera);
                SelectPhotoModel newData = new SelectPhotoModel();
                newData.setId(String.valueOf(data.getLongExtra("imageId", 0)));
                newData.setPath(path);
                if (mSelectList == null) {
                    mSelectList = new ArrayList<>();
                }
                mSelectList.add(newData);
                selectPicture();
                break;
            default:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * select pictures
     */
    private void onSelect(String[] paths, String where) {
        // An empty or null array shows the toast instead and keeps the screen open.
        if (paths != null && paths.length > 0) {
            if (makeWaterMark) {
                // Replaces the paths with watermarked copies. This happens only when the
                // makeWaterMark flag is set.
                paths = makeWaterMark(paths);
                // If makeWaterMark returned null, this finishes without setting a result.
                if (paths == null) {
                    finish();
                    return;
                }
            }
            Intent intent = new Intent();
            intent.putExtra(kWhereFrom, where);
            intent.putExtra("orderId", mOrderId);
            intent.putExtra("select_paths", paths);
            PhotoActivity.this.setResult(RESULT_OK, intent);
            PhotoActivity.this.finish();
        } else {
            ValnorixToast.makeShortText("请先选择图片");
        }
    }

    /**
     * Changes paths only when the camera no-crop flag is also set; otherwise the input comes back
     * unchanged. Each image is loaded, stamped with the higo_water_mark string, and saved as
     * quality-100 JPEG to PathManager.getCropPhotoPath(). For two inputs, the output holds two
     * absolute paths from that call, in the same order.
     */
    private String[] makeWaterMark(String[] paths) {
        if (isCameraNotCrop && paths != null && paths.length > 0) {
            String[] newPath = new String[paths.length];
            for (int i = 0; i < paths.length; ++i) {
                String path = paths[i];
                Bitmap bmpSrc = BitmapUtil.loadBitmap(path);
                Bitmap bmpDst = BitmapUtil.makeWaterMark(bmpSrc, getResources().getString(R.string.higo_water_mark));
                File targetFile = PathManager.getCropPhotoPath();
                boolean ret = BitmapUtil.saveBitmap2file(bmpDst, targetFile,
                        Bitmap.CompressFormat.JPEG, 100);
                // The save is retried once; if it still fails, null is returned.
                if (!ret) {
                    ret = BitmapUtil.saveBitmap2file(bmpDst, targetFile,
                            Bitmap.CompressFormat.JPEG, 100);
                }
                if (!ret) {
                    return null;
                }
                newPath[i] = targetFile.getAbsolutePath();
            }
            paths = newPath;
        }
        return paths;
    }

    /**
     * Grid callback. The confirm button turns red when mSelectList holds at least one item and
     * gray when it is empty.
     */
    @Override
    public void onSelectButtonClick() {
        if (mSelectList.size() > 0) {
            mConfirmTextView.setBackgroundResource(R.drawable.red_round_rectangle);
        } else {
            mConfirmTextView.setBackgroundResource(R.drawable.gray_round_rectangle);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectList", mSelectList);
        PhotoActivity.this.setResult(101, intent);
        PhotoActivity.this.finish();
    }

    /**
     * Does nothing while the selection is empty. Otherwise it puts mUnboxingSelectList in front of
     * the new picks, in a copy, and opens the unboxing screen. mSelectList itself stays as it is,
     * so calling this again passes the unboxing items once.
     */
    private void selectPicture() {
        if (mSelectList.size() > 0) {
            // With unboxing items [U1] and picks [A, B], the list sent is [U1, A, B].
            ArrayList<SelectPhotoModel> selectList = new ArrayList<>(mSelectList);
            if (mUnboxingSelectList != null && mUnboxingSelectList.size() > 0) {
                selectList.addAll(0, mUnboxingSelectList);
            }
            Intent intent = new Intent(PhotoActivity.this, UnboxingActivity.class);
            intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mSelectGoodsList);
            intent.putParcelableArrayListExtra("selectList", selectList);
            intent.putExtra("type", mType);
            intent.putExtra("content", mShareContent);
            intent.putExtra("orderId", mOrderId);
            intent.putExtra("maxCount", mMaxCount);
            intent.putExtra("class", mClass);
            intent.putExtra("index", mStatus);
            intent.putExtra("where", mWhere);
            // Started without a result, so nothing from UnboxingActivity comes back to
            // onActivityResult.
            PhotoActivity.this.startActivity(intent);
        }
    }

}
