/*
 * Shows the detail page for one "show" (a shared order post), loaded either by show id or by order
 * id, and lets the viewer share, delete or open camera and storage features from its list items.
 * getData fetches the detail, fills the main waterfall list and an optional footer list of other
 * goods, and builds an off-screen share card through buildShowDetailShareView. onShareClick waits
 * until the card's image and QR code have both loaded, then captures the card as a bitmap for the
 * WeChat and Weibo paths. The QQ paths send the title, description, image and URL instead. A
 * successful share comes back as an EventBus ShareEvent, which is reported to the server only when
 * this activity started that share. Permission requests from the adapter go through
 * getPermissions, the system result callback and, when needed, the app settings screen before the
 * adapter action runs.
 */
package com.valnorix.higo.ui.life_show;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.util.DateUtil;
import com.valnorix.higo.ui.cart.shopcart.util.DialogUtil;
import com.valnorix.higo.ui.life_show.model.ShowDetailModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.share_util.ShareEvent;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.utils.zxing.client.android.QRCodeUtils;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.views.HGBottomDialog;
import com.valnorix.higo.widget.views.HGShareView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the share-panel, bottom-dialog and adapter permission listener at once, so the
 * callbacks below are driven by those components and not by views in this class.
 */
public class ActivityShowDetail extends BaseActivity implements HGShareView.HGShareViewListener, HGBottomDialog.HGBottomDialogListener,ShowDetailAdapter.OnPermissionClickListener {

    /**
     * Intent extra keys; open() writes them and initViews reads them back.
     */
    public static final String SHOW_ID = "show_id";
    public static final String ORDER_ID = "order_id";
    public static final String IS_FROM_ALLORDER = "is_from_all_order";
    public static final String IMAGE_SHOW_TYPE = "1"; //图文
    public static final String VIDEO_SHOW_TYPE = "2"; //视频

    private ImageView ivBack;
    private HigoWaterFallView mShowInfoRecyclerView;
    private TextView emptyText;
    private View empty_layout;
    /**
     * Both ids are read from the launching intent in initViews; getData sends only the one chosen
     * by isFromAllOrder.
     */
    private String show_id = "";
    private String order_id = "";
    private ShowDetailAdapter mShowDetailAdapter;
    private ImageView ivShare;
    private HGShareView hgShareView;
    private HGBottomDialog hgBottomDialog;
    private String shareDesc;
    private String shareImage;
    private String shareTitleWeibo;
    private String shareTitle;
    private String shareUrl;
    /**
     * Set by a share button just before the share is launched and cleared by onShareFinished, so a
     * non-empty value marks a share started here that has not yet reported back.
     */
    private String share_type = "";
    /**
     * Remembered by onMoreClick because the delete confirmation runs later in onClickAction and no
     * longer has the id at hand.
     */
    private String toBeDeleteShowId;
    /**
     * Holds the bitmap fetched from the share image URL; onDestroy recycles it.
     */
    private Bitmap shareBmp;
    /**
     * Screenshot of the share card, taken in onShareClick and recycled in onDestroy.
     */
    private Bitmap showDetailShareBitmap;
    private ShareUtil shareUtil;
    private ShowDetailModel.Data mData;
    /**
     * Show id of the post being shared, sent with the share callback after a successful share.
     */
    private String shareShowId;
    private View shareView;
    private ImageView ivImage;
    private ImageView ivPlayButton;
    private TextView tvHint;
    private ImageView ivCode;
    private ImageView ivIconVip;
    private TextView tvIconVip;
    private TextView tvBrand;
    private TextView tvDes;
    private TextView tvAuthor;
    private TextView tvDate;
    /**
     * Both flags are set to true by load callbacks in buildShowDetailShareView and nothing here
     * sets them back to false, so once both are true, sharing stays enabled for the life of the
     * activity.
     */
    private boolean isShareBitmapLoaded = false;
    private boolean isQRCodeSet = false;
    private boolean isFromAllOrder;
    private boolean isShowDialog=false;
    /**
     * Adapter action chosen by the last permission click: 1 runs qualityGoodsShwo, any other value
     * runs goodsImageShow.
     */
    private int type;
    private LinearLayout llIconVip;
    /**
     * Request code for the settings screen, so onActivityResult can tell that return apart and
     * check the permissions again.
     */
    private static final int SETTING_REQUEST=18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share helper is fetched once here and used by every share button except Weibo, which
        // fetches its own.
        shareUtil = HiGo.getInstance().getShareUtil();
        setContentView(R.layout.shop_show_detail_view);
        // Registration lets onShareFinished receive ShareEvent posts; onDestroy unregisters, so
        // the two must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void getViews() {
        ivBack = (ImageView) findViewById(R.id.back_image);
        ivShare = (ImageView) findViewById(R.id.share_image);
        mShowInfoRecyclerView = (HigoWaterFallView)findViewById(R.id.show_info_recycler_view);
        // The main list is laid out without gaps, while the footer list in initFooterView uses a
        // gap of 10.
        mShowInfoRecyclerView.setGap(0);
        emptyText = (TextView) findViewById(R.id.emptyText);
        empty_layout = findViewById(R.id.empty_layout);

        shareView = findViewById(R.id.layout_share);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        ivPlayButton = (ImageView) findViewById(R.id.ivPlayButton);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        ivIconVip = (ImageView) findViewById(R.id.iv_icon_vip);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        tvDes = (TextView) findViewById(R.id.tv_des);
        tvAuthor = (TextView) findViewById(R.id.tv_author);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvIconVip = (TextView) findViewById(R.id.tv_icon_vip);
        llIconVip = (LinearLayout) findViewById(R.id.ll_icon_vip);
        // Starts with the empty layout shown and a blank message, so nothing half-filled appears
        // before the first response hides it.
        showEmptyTips(true, "");
    }

    @Override
    protected void initViews() {
        Intent i = getIntent();
        show_id = i.getStringExtra(SHOW_ID);
        order_id = i.getStringExtra(ORDER_ID);
        isFromAllOrder = i.getBooleanExtra(IS_FROM_ALLORDER, false);
        Debug.debug("YTL", "晒单详情 show_id = " + show_id + "  order_id = " + order_id);
        // A detail needs at least one of the two ids; with neither, the page shows a toast and
        // closes without building the adapter.
        if (TextUtils.isEmpty(show_id) && TextUtils.isEmpty(order_id)) {
            ValnorixToast.makeShortText("晒单ID异常");
            finish();
        } else {
            getData();
            mShowDetailAdapter = new ShowDetailAdapter(this ,mShowInfoRecyclerView);
            mShowInfoRecyclerView.setAdapter(mShowDetailAdapter);
            // Registers this activity for the adapter's permission clicks, which come back through
            // onPermissionClickListener.
            mShowDetailAdapter.onPermissionClick(this);
        }

    }
    /**
     * Holds only the permissions missing at the last getPermissions call;
     * onRequestPermissionsResult walks this list, not the full PERMISSIONSA array.
     */
    List<String> mPermissionList = new ArrayList<>();
    private String[] PERMISSIONSA = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Request code that onRequestPermissionsResult checks before handling a result.
     */
    private static final int PERMISSIONS_REQUEST = 21;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared first so that permissions left over from an earlier call are not requested
            // again once they have been granted.
            mPermissionList.clear();
            for (String permission : PERMISSIONSA) {
                if (ContextCompat.checkSelfPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }

            if (mPermissionList.size() > 0) { // 有权限没有通过，需要申请
                // The adapter action is not run here; it runs in onRequestPermissionsResult once
                // every requested permission is granted.
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);

            } else {
               //说明权限都已经通过
                if (type==1){//好货展示
                    mShowDetailAdapter.qualityGoodsShwo();
                }else{//商品封面
                    mShowDetailAdapter.goodsImageShow();
                }

            }
        } else {//这个说明系统版本在6.0之下，不需要动态获取权限。
            if (type==1){//好货展示
                mShowDetailAdapter.qualityGoodsShwo();
            }else{//商品封面
                mShowDetailAdapter.goodsImageShow();
            }
        }
    }

    //权限判断和申请
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        boolean hasPermissionDismiss = false;//有权限没有通过
        if (PERMISSIONS_REQUEST == requestCode) {
            for (int i : grantResults) {
                // -1 is PackageManager.PERMISSION_DENIED, so one denied entry in the results is
                // enough to block the action.
                if (i == -1) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                for (int i = 0; i < mPermissionList.size(); i++) {
                    // After a denial, a false rationale result means the system will not show the
                    // request again ("don't ask again"), so only the settings screen can grant it.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionList.get(i))) {
                        //用户点击了“不再提醒”，显示一个dialog提示到设置中手动开启权限。
                        isShowDialog =true;
                    }
                }
                if (isShowDialog){
                    showPermissionDialog();
                    // Reset right after showing, so a later denial that can still be asked again
                    // does not bring the dialog back.
                    isShowDialog = false;
                }

            } else {
                //权限都已经允许了
                if (type==1){//好货展示
                    mShowDetailAdapter.qualityGoodsShwo();
                }else{//商品封面
                    mShowDetailAdapter.goodsImageShow();
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case SETTING_REQUEST:
                // Coming back from settings runs the whole check again: if permissions are still
                // missing they are requested once more, otherwise the pending adapter action runs.
                getPermissions();
                break;
        }
    }
    //提示对话框
    private void showPermissionDialog() {
        // The cancel button does nothing; the confirm button opens this app's system details page
        // for a result coded SETTING_REQUEST.
        OrderDiglog.showCustomDialog(this, "请到设置中开启HIGO相机权限、存储权限", "", "取消", false, "设置", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() { // 确定 - 去设置
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivityForResult(intent,SETTING_REQUEST);
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Checks the ids already stored from initViews; the new intent's extras are not read here
        // before getData runs.
        if (TextUtils.isEmpty(show_id) && TextUtils.isEmpty(order_id)) {
            ValnorixToast.makeShortText("晒单ID异常");
            finish();
        } else {
            getData();
        }
    }

    /**
     * Ignored until the share card's image and QR code have both loaded. It then opens the share
     * panel, reusing one that is already attached if there is one, copies the share fields and
     * captures the card bitmap that the WeChat and Weibo buttons send.
     */
    public void onShareClick(ShowDetailModel.Data.ShowInfo showInfoModel, String show_id) {
        if (!isShareBitmapLoaded || !isQRCodeSet) {
            return;
        }
        shareShowId = show_id;
        if (showInfoModel != null && !TextUtils.isEmpty(show_id)) {
            hgShareView = HGShareView.getDlgView(this);
            // The promotion tips are set only when a new panel is built and both preference texts
            // are non-empty; a reused panel keeps its earlier tips.
            if (hgShareView == null) {
                hgShareView = new HGShareView(this, this);
                String tipStr1 = CommonPreference.getShareOrderActivityTitle();
                String tipStr2 = CommonPreference.getShareOrderActivityCouponText();
                if (!TextUtils.isEmpty(tipStr1) && !TextUtils.isEmpty(tipStr2))
                    hgShareView.setShowTips(true, tipStr1, tipStr2);
            }
            hgShareView.show();

            shareDesc = showInfoModel.share.shareDesc;
            shareImage = showInfoModel.share.shareImage;
            shareTitleWeibo = showInfoModel.share.share_title_weibo;
            shareTitle = showInfoModel.share.shareTitle;
            shareUrl = showInfoModel.share.shareUrl;
            if (!TextUtils.isEmpty(shareImage)) {
                // This fetch runs asynchronously and only stores shareBmp; the card capture below
                // does not wait for it.
                ImageWrapper.with(HiGo.getInstance()).load(shareImage).fetch(new com.squareup.picasso.ImageWrapper.CallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        shareBmp = bitmap;
                    }
                });
            }
            // Capture happens here, on click, so the bitmap reflects the card as it was filled by
            // the latest getData.
            showDetailShareBitmap = getShowDetailShareBitmap();
        }
    }

    /**
     * Opens the bottom action dialog, reusing one that is already attached, for a non-empty show
     * id; an empty id does nothing.
     */
    public void onMoreClick(String show_id) {
        if (!TextUtils.isEmpty(show_id)) {
            toBeDeleteShowId = show_id;
            hgBottomDialog = HGBottomDialog.getDlgView(this);
            if (hgBottomDialog == null)
                hgBottomDialog = new HGBottomDialog(this, "删除晒单", this);
            hgBottomDialog.show();
        }
    }

    @Override
    public void onClickAction() {
        // The confirm text is passed as the sure label and the keep text as the cancel label; with
        // these arguments onCancelClicked is the path that runs deleteShow.
        DialogUtil.showCustomDialog(this, "确定要删除这个晒单吗？", "删除", false, "保留", true, new DialogUtil.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                //  保留
            }

            @Override
            public void onCancelClicked() {
                // 删除
                deleteShow(toBeDeleteShowId);
            }
        });
    }

    /**
     * Deletes a show on the server. Any message from the server is shown as a toast whatever the
     * result code, the page closes only on code 0, and request exceptions are only printed.
     */
    private void deleteShow(String show_id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("show_id", "" + show_id));
        APIWrapper.get(this, "v7/show/delete", params, false, new RequestListener<CommonModel>() {
            @Override
            public void onException(RequestException e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete(CommonModel model) {
                if (model != null) {
                    if (!TextUtils.isEmpty(model.message))
                        ValnorixToast.makeShortText("" + model.message);
                    if (model.code == 0) {
                        // 删除成功，返回到上一页
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then an open share panel attached to this
        // activity is dismissed.
        super.onBackPressed();
        if (HGShareView.isShowing(this))
            HGShareView.getDlgView(this).dismiss();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Each bitmap is recycled only when present and not already recycled, then set to null so
        // it is not touched again.
        if (shareBmp != null && !shareBmp.isRecycled()) {
            shareBmp.recycle();
            shareBmp = null;
        }
        if (showDetailShareBitmap != null && !showDetailShareBitmap.isRecycled()) {
            showDetailShareBitmap.recycle();
            showDetailShareBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the first show_info entry; mData is set only after a successful response
                // with a non-empty show_info list, so this does nothing before then.
                if(mData != null){
                    onShareClick(mData.show_info.get(0), mData.show_info.get(0).show_id);
                }
                
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume so that edits or deletions made on other pages appear when
        // the user comes back.
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Requests the detail with a loading dialog shown. On success it fills the adapters, builds
     * the share card, sets whether the share icon is shown and logs a page-view event; on failure
     * it shows a retry message in the empty layout.
     */
    private void getData() {
        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Only one id is sent: show_id by default, or order_id when the page was opened from the
        // all-orders list.
        if (!isFromAllOrder)
            nameValuePairs.add(new BasicNameValuePair("show_id", show_id));
        else
            nameValuePairs.add(new BasicNameValuePair("order_id", order_id));
        APIWrapper.get(this, ServerConfig.URL_V7_SHOW_GET_DETAIL, nameValuePairs, false, new RequestListener<ShowDetailModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                showEmptyTips(true, "数据获取失败,请重试!");
            }

            @Override
            public void onComplete(ShowDetailModel model) {

                // The footer is handled before the result code is checked. It is added whenever
                // unshowed goods are present and left as it was when the list is empty or missing.
                if (model != null && model.data != null && model.data.unshowed_goods_info != null && model.data.unshowed_goods_info.size() != 0) {
                    View footerView = LayoutInflater.from(ActivityShowDetail.this).inflate(R.layout.show_detail_footer_view, null, false);
                    initFooterView(footerView , model);
                    // clearFooter runs first because getData runs again on each resume; without it
                    // every refetch would add another footer.
                    mShowDetailAdapter.clearFooter();
                    mShowDetailAdapter.addFooter(footerView);
                }
                dismissDialog();
                if (model != null) {
                        if (model.code == 0) {
                            // 获取数据成功
                            if (model.data != null && model.data.show_info != null && model.data.show_info.size() != 0) {
                                //构造分享图
                                mData = model.data;
                                // The card is built from the first entry; its image and QR loads
                                // set the two flags that onShareClick needs before it will share.
                                buildShowDetailShareView(mData.show_info.get(0));
                                //判断显示不显示分享入口
                                if (mData.show_info.get(0).basicInfo != null){
                                    Account ac = HiGo.getInstance().getAccount();
                                    if (ac != null && ac.account_id != null){
                                        // Authors do not see the share icon on their own show. If
                                        // there is no logged-in account, no account id or no
                                        // basicInfo, the icon keeps whatever visibility it had.
                                        if (ac.account_id.equals(mData.show_info.get(0).basicInfo.account_id)){
                                            ivShare.setVisibility(View.GONE);
                                        }else{
                                            ivShare.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                mShowDetailAdapter.setContents(model.data.show_info);
                                mShowDetailAdapter.setData(model.data);
                                // Type 1 marks the main list; the footer adapter uses type 2 over
                                // the unshowed goods.
                                mShowDetailAdapter.setType(1);
                                mShowInfoRecyclerView.setDataTotal(model.data.show_info.size());
                                mShowDetailAdapter.notifyDataSetChanged();
                                mShowInfoRecyclerView.loadMoreComplete();
                                // 晒单详情被浏览事件
                                String key = "";
                                String value = "";
                                // The event key depends on the entry count: one entry logs key
                                // show_id with that show's id, while for example 3 entries log key
                                // order_id with the first entry's order id. The value stays empty
                                // when that field is blank.
                                if(model.data.show_info.size() == 1){
                                    key = "show_id";
                                    if(model.data.show_info.get(0) != null && !TextUtils.isEmpty(model.data.show_info.get(0).show_id)){
                                        value = model.data.show_info.get(0).show_id + "";
                                    }
                                }else{
                                    key = "order_id";
                                    if(model.data.show_info.get(0) != null && !TextUtils.isEmpty(model.data.show_info.get(0).order_id)){
                                        value = model.data.show_info.get(0).order_id + "";
                                    }
                                }
                                BIUtils.create().actionShow().setPage("A_ShareOrderDetail")
                                    .setCtx(CTXBuilder.create().kv(key , value).build()).execute();
                            }
                            // Code 0 hides the empty layout even when show_info is empty and the
                            // list draws nothing.
                            showEmptyTips(false, "");
                        } else {
                            // A non-zero code shows the server's message in the empty layout.
                            showEmptyTips(true, model.message);
                        }
                    }
                }
        });
    }



    /**
     * Builds a nested waterfall list inside the footer view, using its own adapter instance with
     * type 2 and the same data object, so both lists read the same response.
     */
    public void initFooterView(View view, ShowDetailModel model) {
        HigoWaterFallView recyclerView = (HigoWaterFallView) view.findViewById(R.id.recycler_view);
        recyclerView.setGap(10);
        ShowDetailAdapter unShowedGoodsAdapter = new ShowDetailAdapter(ActivityShowDetail.this ,recyclerView);
        unShowedGoodsAdapter.setContents(model.data.unshowed_goods_info);
        unShowedGoodsAdapter.setData(model.data);
        unShowedGoodsAdapter.setType(2);
        recyclerView.setDataTotal(model.data.unshowed_goods_info.size());
        recyclerView.setAdapter(unShowedGoodsAdapter);
        unShowedGoodsAdapter.notifyDataSetChanged();
        recyclerView.loadMoreComplete();
    }

    /**
     * Switches the empty layout and its text together; the text is set only when shown, and hiding
     * leaves the last message in place.
     */
    private void showEmptyTips(boolean show, String tips) {
        if (show) {
            empty_layout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(tips);
        } else {
            empty_layout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Passes only SHOW_ID, so IS_FROM_ALLORDER defaults to false and getData asks by show id.
     */
    public static void open(Context mContext, String show_id) {
        Intent intent = new Intent(mContext, ActivityShowDetail.class);
        intent.putExtra(SHOW_ID, show_id);
        mContext.startActivity(intent);
    }

    /**
     * Passes the order id and the flag; only when the flag is true does getData ask by order_id.
     */
    public static void open(Context mContext, String order_id, boolean isFromAllOrder) {
        Intent intent = new Intent(mContext, ActivityShowDetail.class);
        intent.putExtra(ORDER_ID, order_id);
        intent.putExtra(IS_FROM_ALLORDER, isFromAllOrder);
        mContext.startActivity(intent);
    }

    public String getOrderId() {
        return order_id;
    }

    public String getShowId() {
        return show_id;
    }

    /**
     * All share paths except Weibo require an image URL, a title and a URL; the description may be
     * empty.
     */
    private boolean shareParamsIsReliable(){
        return (!TextUtils.isEmpty(shareImage) && !TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareUrl));
    }

    @Override
    public void onWeChatClicked() {
        // Missing share fields are reported to the user as a network problem and the share is
        // skipped.
        if(!shareParamsIsReliable()){
            ValnorixToast.makeShortText("当前网络不太好，请稍后再试");
            return;
        }
        // The WeChat paths send the captured card bitmap, not the URL, so both a WeChat API
        // instance and the bitmap must exist; if either is missing the tap does nothing.
        if (HiGo.getInstance().getWxApi() != null && showDetailShareBitmap != null) {
            share_type = "wechat_session";
            shareUtil.shareToWechatFriend(showDetailShareBitmap);
        }
    }

    @Override
    public void onWeXinClicked() {
        if(!shareParamsIsReliable()){
            ValnorixToast.makeShortText("当前网络不太好，请稍后再试");
            return;
        }
        if (HiGo.getInstance().getWxApi() != null && showDetailShareBitmap != null) {
            share_type = "wechat_timeline";
            shareUtil.shareToWechatCircle(showDetailShareBitmap);
        }
    }

    @Override
    public void onQZoneClicked() {
        if(!shareParamsIsReliable()){
            ValnorixToast.makeShortText("当前网络不太好，请稍后再试");
            return;
        }
        // share_type is set before the share starts so that onShareFinished can tell the
        // ShareEvent belongs to this share.
        share_type = "qzone";
        // The QQ paths share a link card built from the text fields and image URL and do not use
        // the captured bitmap.
        shareUtil.shareToQQZoneUrl(this, shareTitle, shareDesc, shareImage, shareUrl);
    }

    @Override
    public void onQFriendClicked() {
        if(!shareParamsIsReliable()){
            ValnorixToast.makeShortText("当前网络不太好，请稍后再试");
            return;
        }
        share_type = "qq";
        shareUtil.shareToQQUrl(this, shareTitle, shareDesc, shareImage, shareUrl);
    }

    @Override
    public void onWeiboClicked() {
        com.valnorix.higo.utils.share_util.ShareUtil shareUtil = HiGo.getInstance().getShareUtil();
        // Weibo skips shareParamsIsReliable and instead needs the Weibo title and the captured
        // bitmap; if either is missing the tap does nothing.
        if (!TextUtils.isEmpty(shareTitleWeibo) && showDetailShareBitmap != null) {
            share_type = "weibo";
            shareUtil.shareToWeibo(this, shareTitleWeibo, shareDesc, showDetailShareBitmap, shareUrl);
        }
    }

    /**
     * 分享完成回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFinished(ShareEvent shareEvent) {
        // Runs on the main thread. Events that arrive while no share started here is pending are
        // ignored, and share_type is cleared after any event, so a single share is reported at
        // most once.
        if (!TextUtils.isEmpty(share_type)) {
            if (shareEvent.code == 0) {
                // Only code 0 is reported; any other code just clears the pending share.
                shareSuccess(share_type);
            }
            share_type = "";
        }
    }

    private void shareSuccess(final String share_type) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("share_type", share_type));
        nameValuePairs.add(new BasicNameValuePair("show_id", shareShowId));
        // Tells the server which channel and show were shared; the response and any failure are
        // both ignored.
        APIWrapper.get(this, "share/callback", nameValuePairs, false, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String response) {
            }
        });
    }

    /**
     * 构造分享图内容
     *
     * @param showInfo
     */
    private void buildShowDetailShareView(ShowDetailModel.Data.ShowInfo showInfo) {
        // Fills the share card from one show entry; without a share block the card is left exactly
        // as it was.
        if (showInfo != null && showInfo.share != null) {

            //share_image
            if (!TextUtils.isEmpty(showInfo.share.shareImage)) {
                ImageWrapper.with(this).load(showInfo.share.shareImage)
                        .into(ivImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Only a successful load into ivImage sets the flag; after an
                                // error, sharing stays blocked until a later build succeeds.
                                isShareBitmapLoaded = true;
                            }

                            @Override
                            public void onError() {

                            }
                        });
            } else {
                // An empty URL still goes through the image loader, so any earlier image in
                // ivImage is replaced.
                ImageWrapper.with(this).load("").into(ivImage);
            }
            //show_type 1-非视频 2-视频
            if ("1".equals(showInfo.show_type)) {
                ivPlayButton.setVisibility(View.GONE);
            } else {
                ivPlayButton.setVisibility(View.VISIBLE);
            }
            tvHint.setText("扫描二维码查看详情");
            //qrcode
            if (!TextUtils.isEmpty(showInfo.share.shareUrl)) {
                QRCodeUtils.setQRCodeToTarget(showInfo.share.shareUrl, ivCode, new QRCodeUtils.QRCodeListener() {
                    @Override
                    public void onSuccess() {
                        // The QR code for the share URL must be set before sharing is allowed;
                        // with no share URL this never runs and onShareClick stays blocked.
                        isQRCodeSet = true;
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
            //brand
            if (showInfo.goods_info != null && showInfo.goods_info.size() != 0 && showInfo.goods_info.get(0) != null && !TextUtils.isEmpty(showInfo.goods_info.get(0).brand_name)) {
                // The brand comes from the first goods entry only; the text is cleared when it is
                // missing so a refetch does not keep old text.
                tvBrand.setText("" + showInfo.goods_info.get(0).brand_name);
            } else {
                tvBrand.setText("");
            }
            //des
            if (!TextUtils.isEmpty(showInfo.content)) {
                tvDes.setText(showInfo.content);
            } else {
                tvDes.setText("");
            }
            //name
            if (showInfo.basicInfo != null && !TextUtils.isEmpty(showInfo.basicInfo.nickname)) {
                tvAuthor.setText("BY " + showInfo.basicInfo.nickname);
            } else {
                tvAuthor.setText("");
            }
            //icon_vip
            //根据vip_level显示VIP标志。
            int vip = 0;
            if (showInfo.basicInfo != null) {
                vip = showInfo.basicInfo.vip_level;
            }
            switch (vip) {
                case 1:
                    ivIconVip.setImageResource(R.drawable.icon_vip_red);
                    tvIconVip.setText("红卡VIP");
                    break;
                case 2:
                    ivIconVip.setImageResource(R.drawable.icon_vip_gold);
                    tvIconVip.setText("金卡VIP");
                    break;
                case 3:
                    ivIconVip.setImageResource(R.drawable.icon_vip_platinum);
                    tvIconVip.setText("白金卡VIP");
                    break;
                case 4:
                    ivIconVip.setImageResource(R.drawable.icon_vip_black);
                    tvIconVip.setText("黑钻卡VIP");
                    break;
                default:
                    // Any level outside 1 to 4 hides the whole VIP container, and levels 1 to 4 do
                    // not set it visible again, so once hidden it stays hidden on later builds.
                    llIconVip.setVisibility(View.GONE);
            }
            //time
            if (!TextUtils.isEmpty(showInfo.created_at)) {
                // The timestamp goes through DateUtil.convertDateString; the empty branch clears
                // the old date.
                tvDate.setText(DateUtil.convertDateString("" + showInfo.created_at));
            } else {
                tvDate.setText("");
            }
        }
    }

    public Bitmap getShowDetailShareBitmap() {
        // Renders the share card view into a bitmap and passes it through
        // BitmapUtil.rotateAndScale; the result is what the WeChat and Weibo paths send.
        return BitmapUtil.rotateAndScale(BitmapUtil.getViewBitmap(shareView), 0, 1600.0f, false);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionClickListener(int type) {
        // The type is stored before the permission check because the check may finish later, in
        // the system result callback or after the settings screen, and by then only this field
        // tells which adapter action to run.
        this.type= type;
        getPermissions();
    }
}
