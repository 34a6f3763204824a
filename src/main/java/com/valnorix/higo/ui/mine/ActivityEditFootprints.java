/*
 * Lets the user write a short caption for a photo tied to a goods item, publish it, and then share
 * the result. open() parks the caller activity and the goods model in static fields, which
 * onCreate copies into instance fields and clears. initViews loads the photo from the passed path,
 * fills the goods header and restores any saved draft text. The OK menu item runs uploadImage,
 * whose returned image id feeds uploadFootprints. A successful publish stores the response in
 * model, starts fetching the share image and shows the share dialog, whose callbacks read model; a
 * share result arriving through EventBus can then be reported to the share callback endpoint.
 */
package com.valnorix.higo.ui.mine;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.UpLoadImageInfoModel;
import com.valnorix.higo.ui.group_chat.PubFootprintsManager;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.share_util.ShareEvent;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.views.HGShareDialog;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityEditFootprints extends BaseActivity implements HGShareDialog.HGShareDialogListener {

    /**
     * Intent extra key under which open() passes the photo file path.
     */
    public static final String kImagePath = "image_path";
    /**
     * Hand-off slot written by open() and read once in onCreate; it is static because the caller
     * activity and goods model are not put into the Intent.
     */
    private static Activity destLastActivity;

    /**
     * Local path of the photo to show and upload, read from the Intent in onCreate.
     */
    public String imagePah = "";

    /**
     * Activity that launched this screen; it is finished together with this one when the share
     * dialog is cancelled.
     */
    private Activity lastActivity;
    private static GoodsItemInfoModel destGoodsItemModel;
    private GoodsItemInfoModel goodsItemInfoModel;
    private HGShareDialog hgShareView;

    private EditText footprintsEdit;
    private ImageView photo;
    private LinearLayout goodsLL;
    private ImageView goodsImage;
    private TextView goodsBrand;
    private TextView goodsName;
    /**
     * Bitmap fetched from the published footprint's image for sharing; it stays null until that
     * fetch succeeds.
     */
    private Bitmap shareBmp;
    public Bitmap bitmap;
    /**
     * Parsed publish response; its data supplies the titles, URLs and thumbnail for every share
     * action.
     */
    private UploadFootprintsModel model;
    private ShareUtil shareUtil;
    /**
     * Share channel awaiting a result; a share event is reported only while this is non-empty.
     */
    private String share_type = "";
    /**
     * Id of the published footprint, sent with the share report.
     */
    private String mShowId = "";

    /**
     * Stores the caller and goods model statically before starting the activity, so the new
     * onCreate must run before another open() call overwrites them.
     */
    public static void open(Activity activity, String imagePath, GoodsItemInfoModel itemInfoModel) {
        destLastActivity = activity;
        Intent intent = new Intent(activity, ActivityEditFootprints.class);
        intent.putExtra(kImagePath, imagePath);
        destGoodsItemModel = itemInfoModel;
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("A_CreateShareOrder");
        super.onCreate(savedInstanceState);

        shareUtil = HiGo.getInstance().getShareUtil();

        // Copies and then clears the static slots, so the caller and model are held only by this
        // instance and a later launch starts fresh.
        lastActivity = destLastActivity;
        destLastActivity = null;

        if (getIntent() != null) {
            imagePah = getIntent().getStringExtra(kImagePath);
        }

        this.goodsItemInfoModel = destGoodsItemModel;
        destGoodsItemModel = null;

        setContentView(R.layout.activity_edit_footprints);

        // Paired with the unregister in onDestroy; without it onShareFinished never receives
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void getViews() {
        footprintsEdit = (EditText) findViewById(R.id.footprintsEdit);
        photo = (ImageView) findViewById(R.id.photo);
        goodsLL = (LinearLayout) findViewById(R.id.goodsLL);
        goodsImage = (ImageView) findViewById(R.id.goodsImage);
        goodsBrand = (TextView) findViewById(R.id.goodsBrand);
        goodsName = (TextView) findViewById(R.id.goodsName);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("编写足迹");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @AspectHelper.AutoClearLogForViewClick
            @Override
            public void onClick(View v) {
                // Leaving through the navigation button saves the typed text to
                // PubFootprintsManager, and initViews reads it back the next time the screen
                // opens, so the draft is kept.
                String content = footprintsEdit.getText().toString();
                PubFootprintsManager.setContent(content);
                ActivityEditFootprints.this.finish();
            }
        });
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            int id = menuItem.getItemId();
            switch (id) {
                // Hides the keyboard first, then starts the two-step publish: image upload
                // followed by footprint creation.
                case R.id.action_ok:
                    Util.hideInputMethod(ActivityEditFootprints.this, footprintsEdit);
                    uploadImage();
                    break;
            }
            return true;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_foot_prints_menu, menu);
        return true;
    }

    @Override
    protected void initViews() {
        // Decodes the photo from the passed path; this same bitmap is recycled in onDestroy.
        bitmap = BitmapUtil.loadBitmap(imagePah);
        photo.setImageBitmap(bitmap);

        if (goodsItemInfoModel != null) {
            // Falls back to loading an empty URL when the goods item has no middle-size image.
            if (goodsItemInfoModel.main_image != null && !TextUtils.isEmpty(goodsItemInfoModel.main_image.image_middle))
                ImageWrapper.with(HiGo.getInstance()).load(goodsItemInfoModel.main_image.image_middle).into(goodsImage);
            else
                ImageWrapper.with(HiGo.getInstance()).load("").into(goodsImage);

            if (!TextUtils.isEmpty(goodsItemInfoModel.brand_name)) {
                goodsBrand.setText(goodsItemInfoModel.brand_name);
            } else {
                goodsBrand.setText("");
            }

            if (!TextUtils.isEmpty(goodsItemInfoModel.goods_name)) {
                goodsName.setText(goodsItemInfoModel.goods_name);
            } else {
                // A missing goods name shows placeholder text, while a missing brand is left
                // blank.
                goodsName.setText("暂无商品名字");
            }
        }

        // Restores a draft saved the last time the user left through the navigation button, and
        // places the cursor at its end.
        String content = PubFootprintsManager.getContent();
        if (!TextUtils.isEmpty(content)) {
            footprintsEdit.setText(content);
            footprintsEdit.setSelection(content.length());
        }
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onDestroy() {
        // Matches the register in onCreate, then frees both bitmaps and nulls the fields so they
        // no longer refer to recycled bitmaps.
        EventBus.getDefault().unregister(this);

        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (null != shareBmp && !shareBmp.isRecycled()) {
            shareBmp.recycle();
            shareBmp = null;
        }
        super.onDestroy();
    }

    private void uploadImage() {
        // Text is checked after trimming: whitespace-only input is rejected, and so is anything
        // over 100 characters, for example 101 characters after trimming.
        if (TextUtils.isEmpty(footprintsEdit.getText().toString().trim())) {
            ValnorixToast.makeShortText("文字不能为空");
            return;
        }
        if (footprintsEdit.getText().toString().trim().length() > 100) {
            ValnorixToast.makeShortText("最多100个文字~");
            return;
        }
        // If the upload URL needs a token and the account has none, the user is sent to login and
        // nothing is uploaded.
        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Image_Upload) && TextUtils
                .isEmpty(HiGo.getInstance().getAccount().token)) {
            HiGo.getInstance().goToLogin();
        } else {
            // The progress dialog stays up through both requests; it is dismissed on any failure
            // here or by uploadFootprints.
            showDialog("正在上传...");
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The photo file is sent with no extra form fields, and the response body is parsed as
            // UpLoadImageInfoModel.
            APIWrapper.fileUpload(this, nameValuePairs, imagePah, ServerConfig.URL_Image_Upload,
                    new RequestListener<String>() {
                        @Override
                        public void onException(RequestException e) {
                            dismissDialog();
                            // The error body is parsed as CommonModel to show the server's
                            // message, with a generic text if it cannot be parsed.
                            CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), e.getResponse(), CommonModel.class);
                            if (commonModel != null) {
                                ValnorixToast.makeShortText(commonModel.message);
                            } else {
                                ValnorixToast.makeShortText("上传图片失败");
                            }
                        }

                        @Override
                        public void onComplete(String response) {
                            UpLoadImageInfoModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, UpLoadImageInfoModel.class);
                            // Only code 0 with data moves on to publishing with the returned
                            // image_id; otherwise the server message or a fallback is shown and
                            // the dialog is closed.
                            if (model != null && model.code == 0 && model.data != null) {
                                String image_id = model.data.image_id;
                                uploadFootprints(image_id);
                            } else {
                                ValnorixToast.makeShortText(model != null && model.message != null ? model.message : "上传图片失败");
                                dismissDialog();
                            }
                        }
                    });
        }
    }

    private void uploadFootprints(String image_id) {
        // Without a goods item there is nothing to attach the footprint to, so publishing stops
        // and the dialog opened by uploadImage is closed.
        if (null == goodsItemInfoModel) {
            ValnorixToast.makeShortText("晒单商品为空");
            dismissDialog();
            return;
        }
        // Sends the trimmed caption together with the goods id and the image id obtained from the
        // upload.
        String content = footprintsEdit.getText().toString().trim();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("share_desc", content));
        nameValuePairs.add(new BasicNameValuePair("goods_id", goodsItemInfoModel.goods_id));
        nameValuePairs.add(new BasicNameValuePair("image_id", image_id));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_SHOW_CREATE, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "发布足迹失败");
                dismissDialog();
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                // The parsed response is kept in the model field because the share callbacks read
                // its data later.
                model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, UploadFootprintsModel.class);
                if (model != null && model.code == 0) {
                    if (model != null && model.data != null && model.data.main_image != null
                            && !TextUtils.isEmpty(model.data.main_image.image_middle)) {
                        // Fetched asynchronously, so a share chosen before the fetch completes
                        // uses a null shareBmp.
                        ImageWrapper.with(HiGo.getInstance()).load(model.data.main_image.image_middle)
                                .fetch(new ImageWrapper.CallBack() {
                                    @Override
                                    public void onSuccess(Bitmap bitmap) {
                                        shareBmp = bitmap;
                                    }
                                });
                        mShowId = model.data.show_id;
                    }
                    // Flags the diary list for reload and shows the share dialog, reusing the
                    // instance returned by HGShareDialog.getDlgView when there is one.
                    HiGo.getInstance().setNeedRefreshDiary(true);
                    hgShareView = HGShareDialog.getDlgView(ActivityEditFootprints.this);
                    if (hgShareView == null) {
                        hgShareView = new HGShareDialog(ActivityEditFootprints.this, ActivityEditFootprints.this);
                    }
                    hgShareView.show();
                } else {
                    ValnorixToast.makeShortText(model != null && model.message != null ? model.message : "发布足迹失败");
                }
            }
        });
    }

    @Override
    public void onWeChatClicked() {
        // WeChat sharing runs only when a WeChat API object exists and a publish response is held;
        // the dialog is dismissed either way.
        if (HiGo.getInstance().getWxApi() != null) {
            if (model != null) {
                shareUtil.shareToWechatFriend(model.data.share_title, model.data.title, shareBmp, model.data.share_url);
            }
        }
        dismissShareDialog();
    }

    @Override
    public void onWeXinClicked() {
        if (HiGo.getInstance().getWxApi() != null) {
            if (model != null) {
                shareUtil.shareToWechatCircle(model.data.share_title, model.data.title, shareBmp, model.data.share_url);
            }
        }
        dismissShareDialog();

    }

    @Override
    public void onQZoneClicked() {
        if (model != null) {
            // QQ and QZone shares pass the thumbnail URL instead of the fetched bitmap, or null
            // when the response has no main image.
            shareUtil.shareToQQZoneUrl(this, model.data.share_title, model.data.title,
                    model.data.main_image != null ? model.data.main_image.image_thumbnail : null, model.data.share_url);
        }
        dismissShareDialog();

    }

    @Override
    public void onQFriendClicked() {
        if (model != null) {
            shareUtil.shareToQQUrl(this, model.data.share_title, model.data.title, model.data.main_image != null ? model.data.main_image.image_thumbnail : null, model.data.share_url);
        }
        dismissShareDialog();
    }

    @Override
    public void onWeiboClicked() {
        if (model != null) {
            // The Weibo share uses the fetched bitmap, like the WeChat shares.
            shareUtil.shareToWeibo(this, model.data.share_title, model.data.title, shareBmp, model.data.share_url);
        }
        dismissShareDialog();
    }

    @Override
    public void onCancelClicked() {
        // Cancelling the share dialog closes both this screen and the one that opened it.
        if (lastActivity != null) {
            lastActivity.finish();
        }
        this.finish();
    }

    private void dismissShareDialog() {
        // Dismisses the dialog only when it exists and is showing.
        if (hgShareView != null && hgShareView.isShowing()) {
            hgShareView.dismiss();
        }
    }

    /**
     * Closes the launching activity and this one after a 1000 ms delay.
     */
    private void toFinish() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lastActivity != null) {
                    lastActivity.finish();
                }
                ActivityEditFootprints.this.finish();
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
    }

    //sharecallback

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFinished(ShareEvent shareEvent) {
        // Events with no pending share_type are ignored. Otherwise a code of 0 is reported as a
        // success and share_type is cleared, so a later event cannot report the same share twice.
        if (!TextUtils.isEmpty(share_type)) {
            if (shareEvent.code == 0) {
                shareSuccess(share_type);
            }
            share_type = "";
        }
    }
    /**
     * Reports the channel and the show id from the publish; both callbacks are empty, so the
     * outcome is ignored.
     */
    private void shareSuccess(String share_type) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("share_type", share_type));
        nameValuePairs.add(new BasicNameValuePair("show_id", mShowId));
        APIWrapper.get(ActivityEditFootprints.this, "share/callback", nameValuePairs, false, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

}
