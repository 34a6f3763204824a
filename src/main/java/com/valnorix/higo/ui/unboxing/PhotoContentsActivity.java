/*
 * Lists the device's photo or video albums, one grid entry per MediaStore bucket, and hands the
 * chosen album to PhotoActivity along with all selection state taken from the launching intent.
 * The album query runs on a background thread, and the grid is filled on the main thread. In photo
 * mode, the album id saved on each tap lets initViews and onNewIntent jump straight back into that
 * album. Results from PhotoActivity are passed back to the caller. A camera result is optionally
 * watermarked and returned as file paths. An EventBus FINISH event closes the screen.
 */
package com.valnorix.higo.ui.unboxing;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.cache_path.PathManager;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.EventFinish;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.photo.PhotoAlbum;
import com.valnorix.higo.utils.photo.PhotoAlbumAdapter;
import com.valnorix.higo.widget.views.LoadingWrapperLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhotoContentsActivity extends BaseActivity {
    /**
     * Intent extra keys used both to read the incoming intent and to forward the same values to
     * PhotoActivity, so both screens must agree on them.
     */
    public static final String Key_MAKE_WATERMARK = "make_watermark";
    public static final String Key_Max_Count = "max_count";
    public static final String Key_Album = "album";
    public static final String Key_SelectPaths = "select_paths";
    public static final String Key_Show_Camera = "show_camera";
    public static final String Key_Right_Bottom_Button_Name = "right_bottom_name";
    public static final String KEY_CAMERA_NO_CROP = "camera_no_crop";

    /**
     * Request code for PhotoActivity launches; onActivityResult acts on it for both RESULT_OK and
     * the custom result code 101.
     */
    public static final int kPhotoActivityRequestCode = 10001;
    /**
     * When a result comes back with this code and RESULT_OK, its "photo_path" extra is sent
     * through onSelect.
     */
    public static final int kCameraActivityRequestCode = 10002;
    /**
     * Projection for image album queries; existDir reads the _ID, BUCKET_DISPLAY_NAME, DATA and
     * BUCKET_ID columns from it by name.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media.DISPLAY_NAME, // 显示的名字
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };

    /**
     * Projection for the video album query in getCursor; the video adapter reads rows shaped by
     * it.
     */
    private static final String[] STORE_VIDEO = {
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DISPLAY_NAME, // 显示的名字
            MediaStore.Video.Media.LATITUDE,
            MediaStore.Video.Media.LONGITUDE,
            MediaStore.Video.Media._ID,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATA
    };
    /**
     * Holds lastSelectDir, which is written on album taps in photo mode and read on start to
     * reopen that album directly.
     */
    private Account account;
    private PhotoAlbumAdapter mAlbumAdapter;
    /**
     * Selection forwarded to PhotoActivity; it may be null until a result arrives, is replaced by
     * result code 101 and is returned to the caller on RESULT_OK.
     */
    private ArrayList<SelectPhotoModel> mSelectList;
    /**
     * The empty default is overwritten by getDataFromIntent with whatever the extra holds, which
     * can be null.
     */
    private List<UnShowGoodsModel.DataBean> mSelectGoodsList = new ArrayList<>();
    private ArrayList<String> mList;
    /**
     * getDataFromIntent keeps the previous value when the extra is missing, but onNewIntent
     * replaces it even with null.
     */
    private ArrayList<SelectPhotoModel> mUnboxingSelectList;
    /**
     * Crop size defaults to 750 by 750 and is forwarded only when an album is reopened
     * automatically, not on a grid tap.
     */
    private int cropWidth;
    private int cropHeight;
    private Toolbar toolbar;
    private boolean showCamera;
    private String rightBottomBtnName = "";
    private boolean makeWaterMark;
    private GridView albumGV;
    private Class mClass;
    /**
     * Values above 1 are reported to the caller as "multipleChoice" true.
     */
    private int mMaxCount = 1;
    private boolean isCameraNotCrop = false;
    private String mOrderId;
    private String mType = "";
    private String mShareContent;
    private Class mWhere;
    private String mStatus;
    private LoadingWrapperLayout loadingWrapperLayout;

    AdapterView.OnItemClickListener albumClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Forwards every piece of selection state so PhotoActivity can continue the same
            // session; crop size and watermark flag are not included here.
            Intent intent = new Intent(PhotoContentsActivity.this, PhotoActivity.class);
            PhotoAlbum photoAlbum = (PhotoAlbum) mAlbumAdapter.getItem(position);
            intent.putExtra(Key_Album, photoAlbum);
            intent.putExtra(Key_Max_Count, mMaxCount);
            intent.putParcelableArrayListExtra(Key_SelectPaths, mSelectList);
            intent.putExtra(Key_Show_Camera, showCamera);
            intent.putExtra(KEY_CAMERA_NO_CROP, isCameraNotCrop);
            intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList) mSelectGoodsList);
            intent.putExtra("type", mType);
            intent.putExtra("content", mShareContent);
            intent.putExtra("class", mClass);
            intent.putExtra("where", mWhere);
            intent.putExtra("index", mStatus);
            intent.putExtra("orderId", mOrderId);
            intent.putParcelableArrayListExtra("unboxingSelectList", mUnboxingSelectList);
            if (!TextUtils.isEmpty(rightBottomBtnName)) {
                intent.putExtra(Key_Right_Bottom_Button_Name, rightBottomBtnName);
            }
            startActivityForResult(intent, kPhotoActivityRequestCode);
            // Only photo mode remembers the tapped album; for example, a bucket id of 123 is
            // stored as "123" and persisted at once so the next launch opens it directly.
            if ("photo".equals(mType)) {
                account.lastSelectDir = photoAlbum.getDirId() + "";
                account.saveToPreference();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read before the layout is set, so mType and the other fields are ready
        // before any view code uses them.
        account = HiGo.getInstance().getAccount();
        getDataFromIntent(getIntent());
        // Paired with the unregister in onDestroy, so FINISH events reach only a live activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_photoalbum_contents);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from holding or calling into a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void getDataFromIntent(Intent intent) {
        if (getIntent() != null) {
            // Missing extras fall back to the defaults given here: one item, camera shown,
            // cropping on, 750 pixel crop, no watermark.
            mMaxCount = intent.getIntExtra(Key_Max_Count, 1);
            rightBottomBtnName = intent.getStringExtra(Key_Right_Bottom_Button_Name);
            mSelectList = intent.getParcelableArrayListExtra(Key_SelectPaths);
            showCamera = intent.getBooleanExtra(Key_Show_Camera, true);
            isCameraNotCrop = intent.getBooleanExtra(KEY_CAMERA_NO_CROP, false);
            cropWidth = intent.getIntExtra("crop_width", 750);
            cropHeight = intent.getIntExtra("crop_height", 750);
            makeWaterMark = intent.getBooleanExtra(Key_MAKE_WATERMARK, false);
            mOrderId = intent.getStringExtra("orderId");
            mSelectGoodsList = intent.getParcelableArrayListExtra("SelectGoodsList");
            mShareContent = intent.getStringExtra("content");
            mType = intent.getStringExtra("type");
            // A missing list leaves the current field untouched instead of nulling it.
            ArrayList<SelectPhotoModel> unboxingSelectList = intent.getParcelableArrayListExtra("unboxingSelectList");
            if (unboxingSelectList != null) {
                mUnboxingSelectList = unboxingSelectList;
            }
            // The class extras carry Class objects as Serializable values and are cast back; a
            // missing "class" keeps the current mClass.
            Serializable classValue = intent.getSerializableExtra("class");
            mWhere = (Class) intent.getSerializableExtra("where");
            mStatus = intent.getStringExtra("index");
            if (classValue != null) {
                mClass = (Class) classValue;
            }
        }
    }

    @Override
    protected void getViews() {
        loadingWrapperLayout = (LoadingWrapperLayout) findViewById(R.id.photo_album_wrapper);
        // The loading layer stays up until the background album query in initViews has finished.
        loadingWrapperLayout.showLoadingLayer();
        albumGV = (GridView) findViewById(R.id.album_gridview);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Any type other than "photo" or "video" leaves the toolbar's default title.
        if ("photo".equals(mType)) {
            toolbar.setTitle(R.string.photo);
        } else if ("video".equals(mType)) {
            toolbar.setTitle("视频");
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * EventBus消息处理
     */
    @Subscribe
    public void onFinishEvent(EventFinish event) {
        // Any EventFinish whose event is FINISH closes this screen, whichever component posted it.
        if (event.event == EventFinish.Event.FINISH) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intents) {
        // Only the max count, the unboxing list and a non-empty share text are refreshed; all
        // other fields keep the values read at creation.
        mMaxCount = intents.getIntExtra(Key_Max_Count, 1);
        mUnboxingSelectList = intents.getParcelableArrayListExtra("unboxingSelectList");
        String shareContent = intents.getStringExtra("content");
        if (!TextUtils.isEmpty(shareContent)) {
            mShareContent = shareContent;
        }
        // Repeats the auto-open from initViews for a reused instance, except that the unboxing
        // list is forwarded even when null.
        String dirId = account.lastSelectDir;
        if (!TextUtils.isEmpty(dirId)) {
            if ("photo".equals(mType)) {
                // existDir blocks this thread until its query returns; null means the saved bucket
                // no longer has images.
                PhotoAlbum photoAlbum = existDir(this, dirId);
                if (photoAlbum != null) {
                    Intent intent = new Intent(this, PhotoActivity.class);
                    intent.putExtra(Key_Album, photoAlbum);
                    intent.putExtra(Key_Max_Count, mMaxCount);
                    intent.putParcelableArrayListExtra(Key_SelectPaths, mSelectList);
                    intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList) mSelectGoodsList);
                    intent.putExtra(Key_Show_Camera, showCamera);
                    intent.putExtra("orderId", mOrderId);
                    intent.putExtra(KEY_CAMERA_NO_CROP, isCameraNotCrop);
                    intent.putExtra("crop_width", cropWidth);
                    intent.putExtra("crop_height", cropHeight);
                    intent.putExtra(Key_MAKE_WATERMARK, makeWaterMark);
                    intent.putExtra("type", mType);
                    intent.putExtra("content", mShareContent);
                    intent.putExtra("class", mClass);
                    intent.putExtra("where", mWhere);
                    intent.putExtra("index", mStatus);
                    intent.putParcelableArrayListExtra("unboxingSelectList", mUnboxingSelectList);
                    if (!TextUtils.isEmpty(rightBottomBtnName)) {
                        intent.putExtra(Key_Right_Bottom_Button_Name, rightBottomBtnName);
                    }
                    startActivityForResult(intent, kPhotoActivityRequestCode);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // In photo mode with a saved bucket that still exists, PhotoActivity opens on top at once,
        // while the album list below still loads.
        String dirId = account.lastSelectDir;
        if (!TextUtils.isEmpty(dirId)) {
            if ("photo".equals(mType)) {
                PhotoAlbum photoAlbum = existDir(this, dirId);
                if (photoAlbum != null) {
                    Intent intent = new Intent(this, PhotoActivity.class);
                    intent.putExtra(Key_Album, photoAlbum);
                    intent.putExtra(Key_Max_Count, mMaxCount);
                    intent.putParcelableArrayListExtra(Key_SelectPaths, mSelectList);
                    intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList) mSelectGoodsList);
                    intent.putExtra(Key_Show_Camera, showCamera);
                    intent.putExtra(KEY_CAMERA_NO_CROP, isCameraNotCrop);
                    intent.putExtra("crop_width", cropWidth);
                    intent.putExtra("crop_height", cropHeight);
                    intent.putExtra(Key_MAKE_WATERMARK, makeWaterMark);
                    intent.putExtra("type", mType);
                    intent.putExtra("content", mShareContent);
                    intent.putExtra("orderId", mOrderId);
                    intent.putExtra("class", mClass);
                    intent.putExtra("where", mWhere);
                    intent.putExtra("index", mStatus);
                    // Skipping a null list leaves the extra absent rather than putting an explicit
                    // null.
                    if (mUnboxingSelectList != null) {
                        intent.putParcelableArrayListExtra("unboxingSelectList", mUnboxingSelectList);
                    }
                    if (!TextUtils.isEmpty(rightBottomBtnName)) {
                        intent.putExtra(Key_Right_Bottom_Button_Name, rightBottomBtnName);
                    }
                    startActivityForResult(intent, kPhotoActivityRequestCode);
                }
            }
        }
        // The MediaStore query runs off the main thread; only the view updates are posted back
        // with runOnUiThread, because views may be touched only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Cursor cursor = getCursor(getApplication());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingWrapperLayout.hideLoadingLayer();
                        // A null cursor (type neither photo nor video) or one with zero rows shows
                        // the empty view instead of the grid.
                        if (cursor != null && cursor.getCount() != 0) {
                            findViewById(R.id.photo_empty).setVisibility(View.GONE);
                            // The adapter takes the cursor and builds one cell per grouped row;
                            // the click listener is attached only once the adapter exists.
                            mAlbumAdapter = new PhotoAlbumAdapter(getApplicationContext(), cursor, mType);
                            albumGV.setAdapter(mAlbumAdapter);
                            albumGV.setOnItemClickListener(albumClickListener);
                        } else {
                            findViewById(R.id.photo_empty).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();

    }

    @Override
    protected void setListeners() {

    }

    /**
     * 检测是否存在Id为dirId的相簿
     */
    private PhotoAlbum existDir(Context context, String dirId) {
        // the selection closes the WHERE clause early so the rows are grouped by album
        String queryStr = MediaStore.Images.Media.BUCKET_ID + " = " + dirId + " ) group by ( " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
        // dirId is concatenated into the SQL text, so it must be a bare numeric bucket id, as
        // stored by the click listener.
        Cursor cursor = null;
        // The query is submitted to a one-thread pool, but future.get blocks the caller until it
        // finishes; the pool is shut down afterwards.
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        Future<Cursor> future = executorService.submit(new Callable<Cursor>() {
            @Override
            public Cursor call() throws Exception {
                return MediaStore.Images.Media.query(getContentResolver(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
                        queryStr, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            }
        });
        // On a failed or interrupted query, the stack trace is printed and the cursor stays null,
        // so null is returned and no album opens.
        try {
            cursor = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        executorService.shutdown();
        PhotoAlbum album = null;
        if (cursor != null) {
            // Only the first row is read; its image id, bucket name, file path and bucket id fill
            // the returned album.
            if (cursor.moveToNext()) {
                album = new PhotoAlbum();
                long imageId = cursor.getLong(cursor.
                        getColumnIndex(MediaStore.Images.ImageColumns._ID));
                album.setPhotoID(imageId);
                album.setName(cursor.getString(cursor.
                        getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)));
                album.setPath(cursor.getString(cursor.
                        getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                album.setDirId(cursor.getLong(cursor.
                        getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)));
            }
        }
        return album;

    }

    /**
     * 获得所有的图片文件及相簿
     */
    private Cursor getCursor(Context context) {
        // Returns null for any mType other than "photo" or "video".
        Cursor cursor = null;
        if ("photo".equals(mType)) {
            // The always-true condition keeps every image, and the appended grouping yields one
            // row per bucket display name.
            String queryStr = " 1=1 ) group by ( " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
            cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
                    queryStr, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        } else if ("video".equals(mType)) {
            String queryStr = " 1=1 ) group by ( " + MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME;
            // Videos go through the content resolver directly with the same grouping trick applied
            // to the video bucket name.
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    STORE_VIDEO, queryStr, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        }

        return cursor;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from PhotoActivity finishes this screen and passes the result on, with the
        // selection slot filled from mSelectList (created empty when null), plus "multipleChoice"
        // and "orderId".
        if (resultCode == RESULT_OK && requestCode == kPhotoActivityRequestCode) {
            if (mSelectList == null) {
                mSelectList = new ArrayList<SelectPhotoModel>();
            }
            data.getStringArrayExtra(Key_SelectPaths);
            data.putParcelableArrayListExtra(Key_SelectPaths, mSelectList);
            data.putExtra("multipleChoice", mMaxCount > 1);
            data.putExtra("orderId", mOrderId);
            setResult(resultCode, data);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == kCameraActivityRequestCode) {
            // The camera path is wrapped in a one-element array so it follows the same route as a
            // multi-path selection.
            String path = data.getStringExtra("photo_path");
            onSelect(new String[]{path}, "from_camera");
        } else if (resultCode == 101 && requestCode == kPhotoActivityRequestCode) {
            mSelectList = data.getParcelableArrayListExtra("selectList");
        }


    }

    private void onSelect(String[] paths, String from) {
        if (paths != null && paths.length > 0) {
            // A null return means a watermarked image could not be saved; the screen then finishes
            // without setting a result.
            paths = makeWaterMark(paths);
            if (paths == null) {
                finish();
                return;
            }
            // The reply carries the final paths, their source tag and the routing extras received
            // at launch.
            Intent data = new Intent();
            data.putExtra("where_from", from);
            data.putExtra(Key_SelectPaths, paths);
            data.putExtra("multipleChoice", mMaxCount > 1);
            data.putExtra("orderId", mOrderId);

            data.putExtra("class", mClass);
            data.putExtra("where", mWhere);
            data.putExtra("index", mStatus);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // An empty or null array shows a toast and leaves the screen open.
            ValnorixToast.makeShortText("请先选择图片");
        }
    }

    private String[] makeWaterMark(String[] paths) {
        // Watermarking runs only when isCameraNotCrop is set; otherwise the input paths are
        // returned unchanged.
        if (isCameraNotCrop && paths != null && paths.length > 0) {
            String[] newPaths = new String[paths.length];
            for (int i = 0; i < paths.length; ++i) {
                String path = paths[i];
                // Each image is loaded, stamped with the watermark string resource, and saved as
                // JPEG at quality 100 to a file from PathManager.getCropPhotoPath.
                Bitmap bitmap = BitmapUtil.loadBitmap(path);
                bitmap = BitmapUtil.makeWaterMark(bitmap, getResources().getString(R.string.higo_water_mark));
                File file = PathManager.getCropPhotoPath();
                boolean result = BitmapUtil.saveBitmap2file(bitmap, file, Bitmap.CompressFormat.JPEG, 100);
                // A failed save is retried once; a second failure returns null for the whole
                // batch. For example, with two paths, if the second fails twice, the first one's
                // new file is not returned either.
                if (!result) {
                    result = BitmapUtil.saveBitmap2file(bitmap, file, Bitmap.CompressFormat.JPEG, 100);
                }
                if (!result) {
                    return null;
                }
                newPaths[i] = file.getAbsolutePath();
            }
            // The returned array holds the new watermarked file paths, in the same order as the
            // input.
            paths = newPaths;
        }
        return paths;
    }
}
