/*
 * Screen shown after payment that offers to share the order to WeChat for a cash coupon. open
 * passes the share info and the event id through static fields, which onCreate takes and clears,
 * and starts the screen for a result. A local share-complete broadcast starts a coupon request
 * with event_id. A success code shows an overlay with the coupon; the overlay takes touches and
 * back dismisses it. Leaving by the toolbar, the close button or back (with the overlay hidden)
 * goes to the order list, while the wallet button opens the coupon page named in the response.
 */
package com.valnorix.higo.ui.cart.share_money_paper;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.wxapi.WXEntryActivity;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 说明：分享订单得现金券
 */
public class ActivitySharePayDeals extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    //调用[ActivitySharePayDeals]的请求码
    public static final int KEY_REQUEST_SHARE_PAY = 0x0004e;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ShareListener shareListener;

    private ShareInfoModel shareInfoModel;
    private Bitmap shareBmp;
    private ImageView imageView;
    private TextView max_value;
    private TextView share_desc;
    private ImageView wxchat;
    private ImageView wxMoment;
    /**
     * Holds the coupon response. It stays null until a share completes and the reply parses. The
     * wallet button and the overlay read it.
     */
    private ModelShareMoneyPaper model;

    //中间页面布局
    private View moneypaperView;
    private ImageView moneypaperImage;
    private TextView titleText;
    private TextView descText;

    private TextView bn_toWallet;
    private ImageView close;
    private String event_id;

    //数据的静态变量
    private static ShareInfoModel deskSharenInfoModel;
    private static String deskEvent_id;

    /**
     * The values go through static fields rather than Intent extras, so they last only until the
     * next onCreate reads them. A second open before then overwrites them.
     */
    public static void open(Activity activity, ShareInfoModel shareUrl, String event_id){
        deskSharenInfoModel = shareUrl;
        deskEvent_id = event_id;
        Intent intent = new Intent(activity, ActivitySharePayDeals.class);
        activity.startActivityForResult(intent, KEY_REQUEST_SHARE_PAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values are taken and the statics nulled at once. If the activity is created again
        // later, the statics are null, shareInfoModel is null, and share taps do nothing.
        shareInfoModel = deskSharenInfoModel;
        deskSharenInfoModel = null;
        event_id = deskEvent_id;
        deskEvent_id = null;
        setContentView(R.layout.actvity_share_pay_deals);
        registerShareListener();
    }


    @Override
    protected void getViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("分享订单得红包");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow leaves the same way as the close button, going to the order
                // list.
                onPaySucess();
            }
        });

        imageView = (ImageView) findViewById(R.id.image);
        ImageWrapper.with(HiGo.getInstance()).load(HiGo.getInstance().showGoodImageUrl).into(imageView);

        max_value = (TextView) findViewById(R.id.max_value);
        share_desc = (TextView) findViewById(R.id.share_desc);
        wxchat = (ImageView) findViewById(R.id.wxchat);
        wxMoment = (ImageView) findViewById(R.id.wxMoment);
        wxchat.setOnClickListener(this);
        wxMoment.setOnClickListener(this);

        StringBuffer stringBuffer = new StringBuffer();
        // Color.parseColor returns a signed int, so the font color attribute gets a decimal number
        // such as -6710887 for #999999 rather than a hex string.
        stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">分享给好友得现金红包</font>");
        stringBuffer.append("<font color = " + Color.parseColor("#ff5555") + ">100%</font>");
        stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">中哦</font>");
        max_value.setText(Html.fromHtml(stringBuffer.toString()));

        StringBuffer stringBufferForDesc = new StringBuffer();
        stringBufferForDesc.append("<font color = " + Color.parseColor("#999999") + ">分享后记得</font>");
        stringBufferForDesc.append("<font color = " + Color.parseColor("#ff5555") + ">立即返回HIGO</font>");
        stringBufferForDesc.append("<font color = " + Color.parseColor("#999999") + ">来查看你的代金券哦~</font>");
        share_desc.setText(Html.fromHtml(stringBufferForDesc.toString()));


        moneypaperView = findViewById(R.id.moneypaperView);
        moneypaperView.setOnTouchListener(this);
        moneypaperImage = (ImageView) findViewById(R.id.moneypaperImage);
        titleText = (TextView) findViewById(R.id.titleText);
        descText = (TextView) findViewById(R.id.descText);
        bn_toWallet = (TextView) findViewById(R.id.bn_toWallet);

        close = (ImageView) findViewById(R.id.close);
        // The share bitmap is fetched ahead of time. Until the callback fires, shareBmp is null,
        // and a share started then passes null as the thumbnail.
        if(shareInfoModel != null && !TextUtils.isEmpty(shareInfoModel.shareImage)) {
            ImageWrapper.with(HiGo.getInstance()).load(shareInfoModel.shareImage).fetch(new ImageWrapper.CallBack() {
                @Override public void onSuccess(Bitmap bitmap) {
                    shareBmp = bitmap;
                }
            });
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {
        bn_toWallet.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        unRegisterShareListener();
        // Recycles the prefetched bitmap once the screen goes away; this class only uses it as a
        // share thumbnail.
        if(shareBmp != null && !shareBmp.isRecycled()) {
            shareBmp.recycle();
            shareBmp = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The four ids are tested in separate ifs, and each click matches at most one of them.
        if(view.getId() == R.id.wxchat){
            onWeChatClicked();
        }

        if(view.getId() == R.id.wxMoment){
            onWeXinClicked();
        }

        if(view.getId() == R.id.bn_toWallet){
            // The wallet URL exists only after a coupon response. Opening it also finishes this
            // screen without going to the order list.
            if(model != null && model.data != null) {
                ActivityWebView.open(model.data.h5_coupon_url, "", this);
                finish();
            } else {
                ValnorixToast.makeShortText("未获取到钱包页链接");
            }
        }

        if(view.getId() == R.id.close){
            //关闭
            onPaySucess();
        }
    }

    private void onPaySucess() {
        //返回至订单列表界面
        Intent intent = new Intent(ActivitySharePayDeals.this, ActivityOrderList.class);
        intent.putExtra("status", 2);
        startActivity(intent);
        // finish removes this screen, so back from the order list does not return here.
        finish();
    }

    @Override public void onBackPressed() {
        // Back first hides the coupon overlay; only a second press leaves to the order list.
        if(moneypaperView.getVisibility() == View.VISIBLE) {
            moneypaperView.setVisibility(View.GONE);
        } else {
            onPaySucess();
        }
    }


    //注册分享监听
    private void registerShareListener() {
        shareListener = new ShareListener();
        // LocalBroadcastManager delivers in-process broadcasts only, so the share-complete signal
        // must be sent locally with this action.
        LocalBroadcastManager.getInstance(ActivitySharePayDeals.this).registerReceiver(shareListener,
                new IntentFilter(WXEntryActivity.ShareCompleteAction));
    }

    //注销分享监听
    private void unRegisterShareListener() {
        // The null check covers an onDestroy that runs when registration never happened.
        if (shareListener != null) {
            LocalBroadcastManager.getInstance(ActivitySharePayDeals.this).unregisterReceiver(shareListener);
        }
    }

    /**
     * 如果分享成功，则去调用的获取的代金券，如果领取成功，提示显示领取的代金券页面。
     * 特殊情况：如果没有找到对应的代金券，或者代金券已经领完，提示提示用户
     */
    public class ShareListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each matching broadcast starts a new coupon request, so two completed shares send
            // two requests.
            if (!TextUtils.isEmpty(action) && action.equals(WXEntryActivity.ShareCompleteAction)) {
                getMoneypaper();
            }
        }
    }


    //获取代金券
    private void getMoneypaper(){
        // The progress dialog shown here is dismissed in both callbacks.
        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("event_id", event_id));
        APIWrapper.get(this, nameValuePairs, ServerConfig.URL_COUPON_COLLECT_COUPON_BY_USER,
                new RequestListener<String>() {

                    @Override
                    public void onException(RequestException exception) {
                        ValnorixToast.makeShortText("获取代金券详情失败");
                        dismissDialog();
                    }

                    @Override
                    public void onComplete(String result) {
                        dismissDialog();
                        // The parse runs inside the no-exception method, and model is checked
                        // for null before it is read.
                        model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, ModelShareMoneyPaper.class);
                        if (model == null) {
                            ValnorixToast.makeShortText("获取代金券详情失败");
                            return;
                        }
                        // A code of 0 means success; any other code shows the server's message.
                        if (model.code ==  0){
                            showMoneypaerView();
                        }else {
                            ValnorixToast.makeShortText(model.message);
                        }
                    }
                });
    }

    /**
     * model.data.coupon is read without null checks, so a successful reply must carry both data
     * and coupon.
     */
    private void showMoneypaerView(){
        moneypaperView.setVisibility(View.VISIBLE);
        ImageWrapper.with(HiGo.getInstance()).load(model.data.img_url).into(moneypaperImage);
        // For example, a face_value of 5 gives 获得5元现金已放入你的钱包.
        String desc = "获得" + model.data.coupon.face_value + "元现金已放入你的钱包";
        descText.setText(desc);
    }


    /**
     * Needs both a WeChat API and share info, or the tap does nothing. Title, description and URL
     * are checked in that order, and only the first empty one is reported.
     */
    private void onWeChatClicked() {
        if(HiGo.getInstance().getWxApi() != null && shareInfoModel != null) {
            if(TextUtils.isEmpty(shareInfoModel.shareTitle)) {
                ValnorixToast.makeShortText("分享标题为空～");
            } else if(TextUtils.isEmpty(shareInfoModel.shareDesc)) {
                ValnorixToast.makeShortText("分享描述为空～");
            } else if(TextUtils.isEmpty(shareInfoModel.shareUrl)) {
                ValnorixToast.makeShortText("分享地址为空～");
            } else {
                HiGo.getInstance().getShareUtil().shareToWechatFriend(shareInfoModel.shareTitle, shareInfoModel.shareDesc, shareBmp, shareInfoModel.shareUrl);
            }
        }
    }

    /**
     * Makes the same checks as onWeChatClicked but calls shareToWechatCircle.
     */
    private void onWeXinClicked() {
        if(HiGo.getInstance().getWxApi() != null && shareInfoModel != null) {
            if(TextUtils.isEmpty(shareInfoModel.shareTitle)) {
                ValnorixToast.makeShortText("分享标题为空～");
            } else if(TextUtils.isEmpty(shareInfoModel.shareDesc)) {
                ValnorixToast.makeShortText("分享描述为空～");
            } else if(TextUtils.isEmpty(shareInfoModel.shareUrl)) {
                ValnorixToast.makeShortText("分享地址为空～");
            } else {
                HiGo.getInstance().getShareUtil().shareToWechatCircle(shareInfoModel.shareTitle, shareInfoModel.shareDesc, shareBmp,
                        shareInfoModel.shareUrl);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true while the overlay shows consumes the touches that land on it, so they do
        // not fall through to the share buttons beneath.
        if(moneypaperView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }
}
