/*
 * Shows a full-screen pager of photos or videos handed over in the launching intent, and lets the
 * user toggle photos into a capped, ordered selection, delete the current item, or confirm and
 * move on to the unboxing screen. initView reads every extra, builds the PreviewAdapter and pager,
 * and then paints the badge, confirm button and title from the shared list mSelectList. Each tap
 * on the check box rewrites that list and repaints the same widgets. Leaving by back or delete
 * hands the lists back to the caller, while confirming starts UnboxingActivity with the merged
 * selection and the passthrough extras.
 */
package com.valnorix.higo.ui.unboxing;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.EventFinish;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.photoview.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity serves as click handler for its own buttons, as callback for the delete dialog and
 * as media error listener, and the last two roles are handed to the adapter and dialog as "this".
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener, PreviewDeleteDialog.PreviewDeleteOnclickListener, MediaPlayer.OnErrorListener {
    // 进入预览页面时，当前页是否被选中
    private boolean isCurrentSelected = true;
    //是否显示titleBar,默认显示
    private boolean mIsShowBar = true;
    /**
     * onActivityResult acts only on successful results that carry this request code.
     */
    private static final int REQUEST_FOR_FILTER = 100;
    //选择运单图片
    public static final int MODE_SELECT = 0;
    //删除图片
    public static final int MODE_DEL = 1;
    //模式:默认是选择图片
    private int mode = MODE_SELECT;
    /**
     * Tapping this layout does the same as tapping the check box; both ids share one branch in
     * onClick.
     */
    private FrameLayout mFrameLayout;
    // 数据源：所有图片
    private HackyViewPager mPage;
    private PreviewAdapter mAdapter;
    // 用户选中的图片

    private ArrayList<SelectPhotoModel> mSelectList;
    /**
     * Never changed here; on photo confirm these entries are placed ahead of mSelectList in the
     * list sent on.
     */
    private ArrayList<SelectPhotoModel> mUnboxingSelectList;//拍摄返回的运单图片
    // 当前图片的选中序号
    private TextView mSelectTextView;
    private ImageView back_btn;
    private TextView title, photo_count;
    private View toFilter;
    private View del_btn;
    private TextView ok_btn;
    //选择图片上限
    private int mMaxCount;
    //类型:视频或者照片
    private String mType = "";
    /**
     * 返回时回传的flag值
     */
    public static final int FLAG_OK = 0;
    public static final int FLAG_BACK = 1;
    /**
     * "select" shows the confirm button and the photo check box, "delete" shows the delete button
     * and hides the check box; any other value leaves the layout defaults.
     */
    private String mFrom = "";
    private RelativeLayout mTitleBar;// titlebar
    private String mShareContent;

    /**
     * Replaced in initView by the intent extra, which is null when the caller did not supply it,
     * and forwarded unchanged on confirm.
     */
    private List<UnShowGoodsModel.DataBean> mSelectGoodsList =  new ArrayList<>();

    //分享供货的class类
    private Class mClass;
    //从哪里开始点击供货面单的
    private Class mWhere;
    //供货面单的状态
    private String mStatus;
    /**
     * Only forwarded to UnboxingActivity on confirm; back() does not return it.
     */
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus drops its reference to this activity
        // once it is destroyed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.photo_preview_layout);
        //加载布局
        initView();
    }

    /**
     * Any posted EventFinish whose event is FINISH closes this screen, whatever page is showing.
     */
    @Subscribe
    public void onFinishEvent(EventFinish event){
            if(event.event ==  EventFinish.Event.FINISH){
                finish();
            }
    }
    @Override protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void getViews() {
        // Only the title bar is found here; every other view is found in initView.
        mTitleBar = (RelativeLayout) findViewById(R.id.photo_preview_layout_title_bar);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {

    }

    /**
     * Order matters: the adapter must exist before the position check, mSelectTextView before
     * setStatus, and ok_btn before setConfirmStatus.
     */
    private void initView() {
        Intent intent = getIntent();
        //获取参数
        mode = intent.getIntExtra("mode", MODE_SELECT);
        // The order of this list defines the badge numbers: an item's badge is its 1-based place
        // in it.
        mSelectList = intent.getParcelableArrayListExtra("selectList");
        mUnboxingSelectList = intent.getParcelableArrayListExtra("unboxingSelectList");
        // Defaults to 1, so without the extra only one photo can be selected.
        mMaxCount = intent.getIntExtra("max_count", 1);
        mType = intent.getStringExtra("type");
        mShareContent = intent.getStringExtra("content");
        int pos = intent.getIntExtra("position", 0);
        mFrom = intent.getStringExtra("from");
        //获取分享供货的class类
        mClass = (Class) intent.getSerializableExtra("class");
        //获取从哪里点击的
        mWhere = (Class) intent.getSerializableExtra("where");
        //获取供货状态
        mStatus = intent.getStringExtra("index");
        //获取供货id
        mOrderId = intent.getStringExtra("orderId");
        //获取供货面单选择的商品
        mSelectGoodsList = intent.getParcelableArrayListExtra("SelectGoodsList");

        //数据源赋值
        List<PreviewAdapter.PreviewItem> items = intent.getParcelableArrayListExtra("items");
        mPage = (HackyViewPager) findViewById(R.id.vPager);
        // Both media types keep up to three pages on each side loaded; any other type keeps the
        // pager default.
        if ("photo".equals(mType)) {
            mPage.setOffscreenPageLimit(3);
        } else if ("video".equals(mType)) {
            mPage.setOffscreenPageLimit(3);

        }
        mAdapter = new PreviewAdapter(this, mType, mShareContent, PreviewActivity.this, this);
        //获取title的textView
        title = (TextView) findViewById(R.id.title);
        photo_count = (TextView) findViewById(R.id.photo_count);
        if (items != null) {
            // 数据源
            mAdapter.setItems(items);
            //设置显示titleBar和隐藏titlebar监听器
            mAdapter.setTitleVisibleListener(new PreviewAdapter.TitleBarVisible() {
                // The adapter uses these callbacks to change only the bar's visibility, without
                // the window flag changes that setTitleBar makes.
                @Override
                public void show() {
                    setTitleBarVisible(true);
                }

                @Override
                public void hide() {
                    setTitleBarVisible(false);
                }
            });
            mPage.setAdapter(mAdapter);
        }

        // Only an in-range index is applied; for example, pos 5 with 3 items leaves the pager on
        // page 0.
        if (pos >= 0 && (pos < mAdapter.getCount())) {
            mPage.setCurrentItem(pos);
        }
        mPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Repaints the badge for the new page: an item second in mSelectList shows a red "2",
            // and an item not in it shows the empty select icon.
            @Override public void onPageSelected(int pos) {
                if (mAdapter.getItems() != null && pos < mAdapter.getItems().size()) {
                    PreviewAdapter.PreviewItem item = mAdapter.getItems().get(pos);
                    if (item != null) {
                        int checked = isChecked(item.id);
                        if (checked != -1) {
                            mSelectTextView.setBackgroundResource(R.drawable.red_round_bg);
                            mSelectTextView.setText(String.valueOf(checked));
                        } else {
                            mSelectTextView.setBackgroundResource(R.drawable.icon_select_button);
                            mSelectTextView.setText("");
                        }
                    }
                }
                // In delete mode the title is a 1-based counter, so page index 2 of 5 items reads
                // "3/5".
                if (mode == MODE_DEL) {
                    title.setText(
                            (pos + 1) + "/" + (mAdapter.getItems() == null ? 0 : mAdapter.getItems().size()));
                }
                if ("video".equals(mType)) {
                    // Called on every page change for videos; the value it returns is not used
                    // here.
                    mAdapter.getVideoListener();
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        toFilter = findViewById(R.id.btn_filter);
        toFilter.setOnClickListener(this);
        //是否显示滤镜美容功能
        toFilter.setVisibility(
                HiGo.android_show_filter && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                        ? View.VISIBLE : View.GONE);

        mSelectTextView = (TextView) findViewById(R.id.check_box);
        mFrameLayout = (FrameLayout) findViewById(R.id.photo_preview_layout_frame_layout);
        //初始化选中图片的状态
        setStatus(pos);
        mSelectTextView.setOnClickListener(this);
        mFrameLayout.setOnClickListener(this);
        // Unlike the earlier comparisons, this one calls equals on mType itself, so the "type"
        // extra must be present.
        if (mType.equals("photo")) {
            if ("select".equals(mFrom)) {
                mSelectTextView.setVisibility(View.VISIBLE);
            } else if ("delete".equals(mFrom)) {
                mSelectTextView.setVisibility(View.GONE);
            }
        } else if (mType.equals("video")) {
            mSelectTextView.setVisibility(View.GONE);
        }
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        ok_btn = (TextView) findViewById(R.id.btn_ok);
        ok_btn.setOnClickListener(this);
        // Paints the confirm button from the selection passed in before any user tap.
        setConfirmStatus();


        del_btn = findViewById(R.id.btn_delete);
        del_btn.setOnClickListener(this);
        // The caller's mode picks either the delete button or the confirm button, never both.
        if ("select".equals(mFrom)) {
            del_btn.setVisibility(View.GONE);
            ok_btn.setVisibility(View.VISIBLE);
        } else if ("delete".equals(mFrom)) {
            del_btn.setVisibility(View.VISIBLE);
            ok_btn.setVisibility(View.GONE);
        }
        // Select mode shows a fixed title; only delete mode shows the page counter, which
        // onPageSelected then keeps current.
        if (mode == MODE_DEL) {
            //设置title
            title.setText((pos + 1) + "/" + (items == null ? 0 : items.size()));
        } else {
            title.setText(R.string.preview_title);
        }
        // The count shown comes from the items' isSelected flags, not from the size of
        // mSelectList.
        changeSelectedNum();
    }

    /**
     * 去美容，取当前图片的路径
     */
    private void toFilter() {
        int pos = mPage.getCurrentItem();
        PreviewAdapter.PreviewItem item = mAdapter.getItems().get(pos);
        // Prefers the filtered copy of the current image and falls back to originPath when
        // filterPath is null or empty.
        String filePath = TextUtils.isEmpty(item.filterPath)
                ? item.originPath
                : item.filterPath;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FOR_FILTER:
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The returned image replaces the current item's originPath, so later
                        // confirms and back() carry the new path.
                        PreviewAdapter.PreviewItem item = mAdapter.getItems().get(mPage.getCurrentItem());
                        item.originPath = getImagePath(uri);
                        // Pages are tagged with their PreviewItem, which is how the current page's
                        // view is found here.
                        ImageView iv = (ImageView) mPage.findViewWithTag(item)
                                .findViewById(R.id.img_view);
                        if (iv != null) {
                            PreviewAdapter.setImg(iv, item.originPath);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据Uri获取图片真实的Path
     */
    public String getImagePath(Uri uri) {
        String imagePath = null;
        if (uri != null) {
            if ("content".equals(uri.getScheme())) {
                // For content URIs the first query reads column 0 as a document id and keeps the
                // text after its last colon, so "image:42" becomes "42".
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                cursor.moveToFirst();
                String document_id = cursor.getString(0);
                document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
                cursor.close();

                // Looks up the MediaStore image with that _ID and reads its DATA column as the
                // file path.
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Images.Media._ID + " = ? ",
                        new String[] { document_id },
                        null);

                cursor.moveToFirst();
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
            } else if ("file".equals(uri.getScheme())) {
                // File URIs already hold the path; any other scheme, or a null uri, returns null.
                imagePath = uri.getPath();
            }
        }
        return imagePath;
    }

    private void deleteDialog(final int pos) {
        // The page index is not passed to the dialog; OnDeleteClick reads the current page again
        // when the user confirms.
        PreviewDeleteDialog deleteDialog =
                new PreviewDeleteDialog(this, R.style.BaseDialogTheme, PreviewActivity.this, mType);
        deleteDialog.show();
    }

    @Override public void onBackPressed() {
        // The system back key behaves like the on-screen back button.
        back(FLAG_BACK);
    }

    private void back(int flag) {
        int num = 0;
        if (mAdapter != null && mAdapter.getItems() != null) {
            for (PreviewAdapter.PreviewItem item : mAdapter.getItems()) {
                if (item.isSelected) num++;
            }
        }
        // RESULT_OK is set even for plain back, so the caller must read "flag" to tell FLAG_OK
        // from FLAG_BACK.
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectList", mSelectList);
        // The returned items carry any isSelected flags and paths changed here, and the cast
        // requires the adapter's list to be an ArrayList at runtime.
        data.putParcelableArrayListExtra("items", (ArrayList<? extends Parcelable>) mAdapter.getItems());
        data.putExtra("flag", flag);
        //分享供货
        data.putExtra("class", mClass);
        //供货数据回传
        data.putExtra("index", mStatus);
        //从哪里开启PreviewActivity
        data.putExtra("where", mWhere);
        setResult(RESULT_OK, data);
        finish();
    }

    private void changeSelectedNum() {
        // Delete mode never shows the count; select mode hides it when no item is flagged as
        // selected.
        if (mode == MODE_DEL) {
            photo_count.setVisibility(View.GONE);
        } else {

            if (mAdapter != null && mAdapter.getItems() != null) {
                int num = 0;
                for (PreviewAdapter.PreviewItem item : mAdapter.getItems()) {
                    if (item.isSelected) num++;
                }
                if (num == 0) {
                    photo_count.setVisibility(View.GONE);
                } else {
                    photo_count.setText(String.valueOf(num));
                    photo_count.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                back(FLAG_BACK);
                break;
            case R.id.check_box:
            case R.id.photo_preview_layout_frame_layout:
                // 选择按钮
                int pos = mPage.getCurrentItem();
                if (mAdapter.getItems() != null && pos < mAdapter.getItems().size()) {

                    PreviewAdapter.PreviewItem item =
                            mAdapter.getItems().get(pos);
                    if (item!=null){
                        // On an empty list the item is appended at once, without any cap check.
                        if (mSelectList == null || mSelectList.size() == 0) {
                            SelectPhotoModel selectPhotoModel = new SelectPhotoModel();
                            selectPhotoModel.setId(String.valueOf(item.id));
                            selectPhotoModel.setPath(item.originPath);
                            mSelectList.add(selectPhotoModel);
                        } else {
                            for (int i = 0; i < mSelectList.size(); i++) {
                                SelectPhotoModel obModel = mSelectList.get(i);
                                if (obModel.getId().equals(String.valueOf(item.id))) {
                                    mSelectList.remove(i);
                                    break;
                                } else if (i == mSelectList.size() - 1) {
                                    if (mSelectList.size() == mMaxCount) {
                                        ValnorixToast.makeText(PreviewActivity.this, "选择达到上限", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    SelectPhotoModel selectPhotoModel = new SelectPhotoModel();
                                    selectPhotoModel.setId(String.valueOf(item.id));
                                    selectPhotoModel.setPath(item.originPath);
                                    mSelectList.add(selectPhotoModel);
                                    break;
                                }
                            }
                        }
                        // After the list changes, the confirm button, the badge and the adapter
                        // are all refreshed to match it.
                        setConfirmStatus();
                        setStatus(pos);
                        mAdapter.notifyDataSetChanged();
                        // The flag follows mSelectList, so a tap that removed the item clears it.
                        // The badge number comes from mSelectList, not from this flag.
                        item.isSelected = isChecked(item.id) != -1;
                    }
                }
                // Runs even when no item was toggled, so the count always matches the flags.
                changeSelectedNum();
                break;
            case R.id.btn_delete:
                int positions = mPage.getCurrentItem();
                if (mAdapter.getItems() != null && positions < mAdapter.getItems().size()) {
                    deleteDialog(positions);
                }
                break;
            case R.id.btn_ok:
                if ("photo".equals(mType)) {
                    ArrayList<SelectPhotoModel> sendList = new ArrayList<>();
                    // The camera-returned photos come first, then the user's selection; nothing is
                    // started when both lists are empty.
                    if (mUnboxingSelectList != null && mUnboxingSelectList.size() > 0) {
                        sendList.addAll(mUnboxingSelectList);
                    }
                    if (mSelectList != null) {
                        sendList.addAll(mSelectList);
                    }
                    if (sendList.size() != 0) {
                        Intent intent = new Intent(PreviewActivity.this, UnboxingActivity.class);
                        //点击供货面单传递跟着数据
                        intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mSelectGoodsList);
                        intent.putParcelableArrayListExtra("selectList", sendList);
                        intent.putExtra("maxCount", mMaxCount);
                        intent.putExtra("type", mType);

                        intent.putExtra("content", mShareContent);
                        //分享供货
                        intent.putExtra("class", mClass);
                        //供货数据回传
                        intent.putExtra("index", mStatus);
                        //从哪里开启PreviewActivity
                        intent.putExtra("where", mWhere);
                        //获取供货OrderId
                        intent.putExtra("orderId", mOrderId);
                        startActivity(intent);
                    }
                } else if ("video".equals(mType)) {
                    // For video the current page's item is appended to a copy of mSelectList, so
                    // the stored selection itself is left unchanged.
                    int position = mPage.getCurrentItem();
                    PreviewAdapter.PreviewItem previewItem = mAdapter.getItems().get(position);
                    SelectPhotoModel photoModel = new SelectPhotoModel();
                    photoModel.setId(String.valueOf(previewItem.id));
                    photoModel.setPath(previewItem.originPath);
                    // Only the video branch sends a thumbnail path along with the item.
                    photoModel.setThumbnailPath(previewItem.mThumbnailPath);
                    ArrayList<SelectPhotoModel> videoList = new ArrayList<>(mSelectList);
                    videoList.add(photoModel);

                    Intent intent = new Intent(PreviewActivity.this, UnboxingActivity.class);
                    //点击供货面单传递跟着数据
                    intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mSelectGoodsList);
                    intent.putParcelableArrayListExtra("selectList", videoList);
                    intent.putExtra("maxCount", mMaxCount);
                    intent.putExtra("type", mType);
                    intent.putExtra("content", mShareContent);
                    //分享供货
                    intent.putExtra("class", mClass);
                    //供货数据回传
                    intent.putExtra("index", mStatus);
                    //从哪里开启PreviewActivity
                    intent.putExtra("where", mWhere);
                    //获取供货OrderId
                    intent.putExtra("orderId", mOrderId);
                    startActivity(intent);
                }
                break;
            case R.id.btn_filter:
                toFilter();
                break;
        }
    }

    /**
     * Compares ids by their string form and returns a 1-based position, so id 7 at index 1 gives
     * 2; an id not in the list gives -1.
     */
    private int isChecked(Long id) {
        for (int i = 0; i < mSelectList.size(); i++) {
            SelectPhotoModel obModel = mSelectList.get(i);
            if (obModel.getId().equals(String.valueOf(id))) {
                return i + 1;
            }
        }
        return -1;
    }

    private void setStatus(int pos) {
        // The badge stays empty when the adapter or its items are missing.
        int position = -1;
        if (mAdapter != null && mAdapter.getItems() != null
                && mAdapter.getItems().get(pos) != null) {
            position = isChecked(mAdapter.getItems().get(pos).id);
        }

        if (position != -1) {
            mSelectTextView.setBackgroundResource(R.drawable.red_round_bg);
            mSelectTextView.setText(String.valueOf(position));
        } else {
            mSelectTextView.setBackgroundResource(R.drawable.icon_select_button);
            mSelectTextView.setText("");
        }
    }

    /**
     * Removes the current page's item and the entry at the same index in mSelectList, then leaves
     * through back(), so the caller receives the shortened lists.
     */
    @Override public void OnDeleteClick() {
        int position = mPage.getCurrentItem();
        mAdapter.getItems().remove(position);
        mSelectList.remove(position);
        mAdapter.notifyDataSetChanged();
        back(FLAG_BACK);//单个删除也是返回，保证删除的是当前选中得图片
    }

    /**
     * A callback that takes a page index; this class declares it but does not implement it.
     */
    public interface VideoListener {
        void previewVideo(int pos);
    }

    /**
     * Shows a dialog that cannot be cancelled and whose only button closes this screen; returning
     * true tells MediaPlayer the error was handled, so no completion callback follows.
     */
    @Override public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                dialogInterface.dismiss();
            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setMessage("此视频不能播放");
        alertDialog.setCancelable(false);
        alertDialog.show();
        return true;
    }

    private void setConfirmStatus() {

        // For photos the button turns red with white text only while something is selected, and
        // grey otherwise.
        if ("photo".equals(mType)) {
            if (mSelectList != null && mSelectList.size() > 0) {
                ok_btn.setBackgroundResource(R.drawable.red_round_rectangle);
                ok_btn.setTextColor(getResources().getColor(R.color.white));
                mAdapter.notifyDataSetChanged();
            } else {
                ok_btn.setBackgroundResource(R.drawable.gray_round_rectangle);
                ok_btn.setTextColor(getResources().getColor(R.color.common_black_666666));
                mAdapter.notifyDataSetChanged();
            }
            return;
        }

        // For video the button is always active, because confirm sends the current page whether or
        // not it is selected; any other type leaves the button untouched.
        if ("video".equals(mType)) {
            ok_btn.setBackgroundResource(R.drawable.red_round_rectangle);
            ok_btn.setTextColor(getResources().getColor(R.color.white));
            mAdapter.notifyDataSetChanged();
            return;
        }

    }

    public void setTitleBar(boolean isShow) {
        // Stored for getShowBar; the adapter's show and hide callbacks do not update it.
        mIsShowBar = isShow;
        if (isShow) {
            setTitleBarVisible(true);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Showing the bar clears the full-screen and no-limits flags so content sits below the
            // status bar again; hiding sets them so the page can use the whole screen.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            setTitleBarVisible(false);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 获取是否显示titlebar
     */
    public boolean getShowBar() {
        // Starts as true and reports the last value passed to setTitleBar.
        return mIsShowBar;
    }

    private void setTitleBarVisible(boolean shouldShow) {
        if (shouldShow) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the layout also reclaims the bar's space.
            mTitleBar.setVisibility(View.GONE);
        }
    }
}
