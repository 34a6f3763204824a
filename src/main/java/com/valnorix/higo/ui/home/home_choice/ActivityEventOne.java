/*
 * Shows one timed sale event for a single good and leads the user through a captcha check to the
 * pay screen. The event id comes from open(), a push intent or the intent extra, and
 * onRefreshDetail posts it to the server. On a parse with at least one SKU, updateView fills the
 * pager and text, initShopping builds the order payload, and updateEventButton either enables
 * buying or waits on a countdown. The event button opens the verification overlay and loads a
 * captcha image. checkVerification sends the typed code and, on success, opens the pay screen with
 * the stored payload.
 */
package com.valnorix.higo.ui.home.home_choice;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.goodinfo.ViewGoodInfoRecommend;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.push.PushTongJiUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.CirPageIndicator;
import com.valnorix.higo.widget.views.HGShareView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页活动
 */
public class ActivityEventOne extends BaseActivity implements HGShareView.HGShareViewListener, View.OnTouchListener {


    /**
     * Request code that makes onActivityResult reload the event details; the login started from
     * the event button uses keyRequestCode, which only reaches the base and getTecent() handlers.
     */
    private static final int RequestCode = 61;
    private static final int keyRequestCode = 98;

    /**
     * Hands the event id from open() to getViews(). open() also puts the id in the intent, so a
     * recreated activity reads it from there.
     */
    private static String deskEvent_id;

    /**
     * Event id for this screen, sent with the detail request, the captcha image request and the
     * captcha check.
     */
    private String event_id;
    private ViewPager viewPager;
    private TextView eventTitle;
    private ImageView brandImage;
    private ImageView eventButton;
    private TextView eventDes;
    private ImageView eventDesImage;

    /**
     * Parsed detail response, null until the first request completes; updateView and the pager
     * adapter read it directly and are only set up after a parse that passed the SKU check.
     */
    private EventOneModel eventOneModel;
    private TextView aboutView;
    private HeadPageAdapter adapter;
    /**
     * Set when the intent carries a "from" extra; then back and toolbar navigation open
     * ActivityMain before this screen closes.
     */
    private boolean isFromNotify=false;

    private ViewGoodInfoRecommend viewGoodInfoRecommend;

    /**
     * One-order payload for the pay screen, replaced by initShopping after each successful load
     * and passed as a string by gotoOrder.
     */
    private JSONArray shoppingJSONArray=new JSONArray();

    /**
     * Verification overlay; while it is visible onTouch consumes touches on it, and back hides it
     * before anything else closes.
     */
    private View verification;
    private EditText text;
    private ImageView close;
    private ImageView image;
    private TextView buyNormal;

    /**
     * Started by initTimeDown when the event has not started; cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    private ShareUtil shareUtil;

    /**
     * Event thumbnail fetched in updateView for the bitmap-based shares; it stays null until that
     * fetch succeeds and is recycled in onDestroy.
     */
    private Bitmap shareBmp;

    /**
     * Stores the id statically and in the intent, and starts the activity. getViews() reads the
     * static id and then clears it.
     */
    public static void open(Context activity, String event_id) {
        deskEvent_id=event_id;
        Intent intent = new Intent(activity, ActivityEventOne.class);
        intent.putExtra("event_id", event_id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareUtil=HiGo.getInstance().getShareUtil();
        setContentView(R.layout.activity_event_one);
    }

    @Override
    protected void getViews() {
        Intent intent=getIntent();
        if(intent!=null){
            intent=getIntent();
            // A "from" extra marks a push launch; the id then comes from the "value" extra and
            // overrides any static id left by open().
            isFromNotify=intent.hasExtra("from");
            if(isFromNotify){
                PushTongJiUtil.clickPush(intent);
                deskEvent_id=intent.getStringExtra("value");
            }
        }
        event_id=deskEvent_id;
        // Cleared right after use so a later launch that skips open() cannot pick up a stale id;
        // such a launch falls back to the "event_id" extra.
        deskEvent_id=null;
        if(event_id==null && intent!=null){
            event_id=intent.getStringExtra("event_id");
        }

        viewPager = (ViewPager) findViewById(R.id.headViewPager);
        eventTitle = (TextView) findViewById(R.id.eventTitle);
        brandImage = (ImageView) findViewById(R.id.brandImage);
        eventButton = (ImageView) findViewById(R.id.eventButton);
        eventDes = (TextView) findViewById(R.id.eventDes);
        aboutView=(TextView)findViewById(R.id.aboutView);
        eventDesImage = (ImageView) findViewById(R.id.eventDesImage);
        buyNormal=(TextView)findViewById(R.id.buyNormal);
        viewGoodInfoRecommend=(ViewGoodInfoRecommend)findViewById(R.id.goodinfoRecommend);

        verification=findViewById(R.id.verification);
        verification.setOnTouchListener(this);
        text=(EditText)findViewById(R.id.text);
        // The keyboard's go action submits the code, so no separate confirm button is needed.
        text.setImeOptions(EditorInfo.IME_ACTION_GO);
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    checkVerification();
                    return true;
                }

                return false;
            }
        });
        close=(ImageView)findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verification.setVisibility(View.GONE);
                Util.hideInputMethod(ActivityEventOne.this, text);
            }
        });
        image=(ImageView)findViewById(R.id.image);
        // Tapping the captcha image loads a new one for the same event.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVerificationCode();
            }
        });

        // The detail request goes out before the toolbar is set up; its reply arrives later and
        // fills the views found above.
        onRefreshDetail();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(Util.getNavigationIcon(this));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                whereToGo();
            }
        });
        toolbar.setOnMenuItemClickListener(onMenuItemClick);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.header_menu, menu);
        return true;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Reached only after the server accepts the captcha, and sends the one-SKU payload built by
     * initShopping.
     */
    private void gotoOrder(){
        ActivityPayDealsNew.open(shoppingJSONArray.toString(), this, false);
    }

    /**
     * Empty input only shows a toast. Otherwise a server code of 0 hides the keyboard, opens the
     * pay screen and closes the overlay, another code shows the server's message, and an
     * unparsable reply just dismisses the progress dialog.
     */
    private void checkVerification(){
        String verifycode=text.getText().toString();
        if(TextUtils.isEmpty(verifycode)){
            ValnorixToast.makeShortText("请输入验证码");
            return;
        }
        showDialog();
        // The field is cleared before the reply arrives, so after a rejected code the user types a
        // fresh one.
        text.setText("");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("event_id", event_id));
        nameValuePairs.add(new BasicNameValuePair("verifycode", verifycode));
        APIWrapper.get(this, nameValuePairs, ServerConfig.URL_EVENT_CHECK_SECKILL_VERIFYCODE, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                ValnorixToast.showErrorMessage(e, "获取验证码失败");
            }

            @Override
            public void onComplete(String result) {
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, CommonModel.class);
                if(commonModel != null && commonModel.code == 0) {
                    Util.hideInputMethod(ActivityEventOne.this,text);
                    gotoOrder();
                    verification.setVisibility(View.GONE);
                } else if(commonModel != null) {
                    ValnorixToast.makeShortText(commonModel.message);
                }
                dismissDialog();
            }
        });
    }

    /**
     * Appends the client and device fields to the caller's list and returns that same list,
     * changed in place; device_id is added only when it is non-empty.
     */
    public static List<NameValuePair> buildRequestParamList(List<NameValuePair> mapParame){
        mapParame.add(new BasicNameValuePair("client_id", AppInfo.clientid +""));
        mapParame.add(new BasicNameValuePair("cver", AppInfo.cver));
        mapParame.add(new BasicNameValuePair("qudaoid", AppInfo.qudao_code));
        mapParame.add(new BasicNameValuePair("via", "android"));
        mapParame.add(new BasicNameValuePair("app", "higo"));
        mapParame.add(new BasicNameValuePair("uuid", AppInfo.uuid));
        mapParame.add(new BasicNameValuePair("imei", AppInfo.imei));
        mapParame.add(new BasicNameValuePair("mac", AppInfo.mac));
        mapParame.add(new BasicNameValuePair("ver", AppInfo.ver));

        String deviceId = HiGo.getInstance().devived_id;
        if(!TextUtils.isEmpty(deviceId)) {
            mapParame.add(new BasicNameValuePair("device_id", HiGo.getInstance().devived_id));
        }
        return mapParame;
    }

    /**
     * Builds the captcha URL by hand as a GET query because the image loader takes a plain URL.
     * Without a token it opens login as a new task and shows a toast, and no image is requested.
     */
    private void showVerificationCode(){
        List<NameValuePair> parame = new ArrayList<NameValuePair>();
        parame.add(new BasicNameValuePair("event_id", event_id));
        if(TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            Intent intent = new Intent(HiGo.getInstance().getApplicationContext(),ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            HiGo.getInstance().startActivity(intent);
            ValnorixToast.makeShortText("请先登录");
        } else {
            Account account = HiGo.getInstance().getAccount();
            parame.add(new BasicNameValuePair("access_token", account.token));
            List<NameValuePair> parame_all = buildRequestParamList(parame);
            String url_param = "";
            for (NameValuePair nameValuePair : parame_all) {
                // Each pair adds "&name=value" with the value as it stands, e.g. event_id 5 and
                // token t give "&event_id=5&access_token=t" before the client fields.
                url_param += "&" + nameValuePair.getName() + "=" + nameValuePair.getValue();
            }
            String url = APIWrapper.getAbsoluteUrl(ServerConfig.URL_EVENT_GET_SECKILL_VERIFYCODE);
            int urlLength = url_param.length();
            int random = (int)(Math.random()*100);
            // substring(1, length) drops the leading "&". The appended index is 0 to 99, e.g.
            // index=37 then index=82, so successive taps usually request different addresses.
            url = url + "?" + url_param.substring(1, urlLength)+"&index="+random;
            ImageWrapper.with(HiGo.getInstance()).load(url).into(image);
        }
    }

    @Override
    protected void setListeners() {

        // Users who must log in go to login with keyRequestCode; the others see the overlay and a
        // fresh captcha. updateNormalBuy enables this button only while the first SKU has stock.
        eventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HiGo.getInstance().needToLogin()){
                    Intent intent=new Intent(ActivityEventOne.this, ActivityLogin.class);
                    startActivityForResult(intent, keyRequestCode);
                }else{
                    verification.setVisibility(View.VISIBLE);
                    showVerificationCode();
                }
            }
        });
        buyNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the plain goods page for the event's good; updateNormalBuy shows this link
                // only when the first SKU is out of stock.
                ActivityGoodInfo.open(ActivityEventOne.this, eventOneModel.data.goods_info.goods_id);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes things one at a time: the share dialog first, then the verification overlay,
        // and only then the screen, opening ActivityMain first after a push launch.
        if (HGShareView.isShowing(this)) {
            HGShareView.getDlgView(this).dismiss();
        }else if(verification.getVisibility()==View.VISIBLE){
            verification.setVisibility(View.GONE);
        } else{
            if(isFromNotify){
                Intent intent = new Intent(this, ActivityMain.class);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    /**
     * Toolbar navigation leaves the screen directly, without the share-dialog and overlay checks
     * that back performs.
     */
    private void whereToGo(){
        if(!isFromNotify){
            finish();
        }else{
            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
            finish();
        }
    }

    private void initRecommendView(GoodsItemInfoModel goodsInfo){
       viewGoodInfoRecommend.setData(goodsInfo,this);
    }

    /**
     * Called only from onRefreshDetail after goods_info and a non-empty goods_sku were checked.
     * The share thumbnail is fetched in the background and only when event_pic has a thumbnail
     * URL.
     */
    private void updateView(){

        if(eventOneModel.data.event_pic != null && !TextUtils.isEmpty(eventOneModel.data.event_pic.image_thumbnail)) {
            ImageWrapper.with(HiGo.getInstance()).load(eventOneModel.data.event_pic.image_thumbnail).fetch(new ImageWrapper.CallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    shareBmp= bitmap;
                }
            });
        }

        initRecommendView(eventOneModel.data.goods_info);
        initEventDescImage();
        // A new adapter on each load makes the pager read the current goods_image count; the
        // indicator is rebound to it.
        adapter = new HeadPageAdapter();
        viewPager.setAdapter(adapter);
        CirPageIndicator indicator = (CirPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        eventTitle.setText(eventOneModel.data.number);
        TextView title = (TextView) findViewById(R.id.nameView);
        title.setText(eventOneModel.data.event_goods_desc);
        ImageWrapper.with(HiGo.getInstance()).load(eventOneModel.data.brand_pic).into(brandImage);
        eventDes.setText(eventOneModel.data.event_desc);
        String content=eventOneModel.data.goods_info.brand_name;
        aboutView.setText("关于"+content);
    }

    /**
     * Fetches the detail image as a bitmap instead of loading it straight into the view, so its
     * size is known and the view can be resized to its ratio.
     */
    private void initEventDescImage(){
        ImageWrapper.with(HiGo.getInstance()).load(eventOneModel.data.event_pic_detail.image_middle).fetch(new ImageWrapper.CallBack() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                if(bitmap != null) {
                    eventDesImage.setImageBitmap(bitmap);
                    initImageView(bitmap);
                }
            }
        });
    }

    /**
     * Waits for a layout pass because the measured width is not available before the view is laid
     * out; the listener removes itself on its first call, so the resize happens once per bitmap.
     */
    private void initImageView(final Bitmap bitmap){
        ViewTreeObserver vto = eventDesImage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                int width = eventDesImage.getMeasuredWidth();
                final ViewTreeObserver obs = eventDesImage.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                float bitmapWidth = bitmap.getWidth()*1.0f;
                float bitmapHeight = bitmap.getHeight()*1.0f;
                ViewGroup.LayoutParams params = eventDesImage.getLayoutParams();
                // Height keeps the bitmap's ratio at the view's width, e.g. width 1080 and a
                // 750×1500 bitmap give 1080×1500/750 = 2160.
                params.height = (int) ((width * bitmapHeight) / bitmapWidth);
                params.width = width;
                eventDesImage.setLayoutParams(params);
            }
        });

    }

    /**
     * The share item reuses a share dialog already attached to this activity or creates one with
     * this activity as listener; the choice then comes back through the share callbacks below.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share: {
                    HGShareView shareview = HGShareView.getDlgView(ActivityEventOne.this);
                    if (shareview == null) {
                        shareview = new HGShareView(ActivityEventOne.this, ActivityEventOne.this);
                    }
                    shareview.show();
                }
                break;
                default:
                    break;
            }
            return true;
        }
    };


    /**
     * One ImageView page per entry in goods_info.goods_image; the view itself is returned as the
     * page key, which is why isViewFromObject compares by identity.
     */
    class HeadPageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View view, int position, Object object){
            // Clears each page's bitmap from its view when the pager drops it, to release memory. A
            // page that comes back is inflated and loaded again in instantiateItem.
            ImageView imageView = (ImageView)object;
            Drawable drawable = imageView.getDrawable();
            if(drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                Bitmap bitmap = bitmapDrawable .getBitmap();
                if(bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageDrawable(null);

                }

            }
            ((ViewPager) view).removeView(imageView);
        }

        @Override
        public int getCount() {
            return eventOneModel.data.goods_info.goods_image.size();
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ImageInfoModel imageInfoModel = eventOneModel.data.goods_info.goods_image.get(position);
            ImageView imageView = ((ImageView) getLayoutInflater().inflate(R.layout.layout_goodinfo_imageview_new, null));
            // The image loads asynchronously, so the page is added to the pager before its picture
            // arrives.
            ImageWrapper.with(HiGo.getInstance()).load(imageInfoModel.image_middle).into(imageView);
            ((ViewPager) view).addView(imageView, 0);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }


    /**
     * On code 0 with at least one SKU it fills the views, builds the payload and sets the button,
     * in that order; initShopping and updateEventButton read goods_sku.get(0), which the check
     * ensures exists. A non-zero code shows the server's message, and a code of 0 without SKUs
     * leaves the screen empty.
     */
    private void onRefreshDetail() {
        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("event_id", event_id));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_EVENT_GET_SECKILL, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                ValnorixToast.showErrorMessage(e, "获取秒杀活动失败");
            }

            @Override
            public void onComplete(String json) {
                // The dialog is dismissed before parsing, so it closes even when the body cannot
                // be parsed.
                dismissDialog();
                eventOneModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), json, EventOneModel.class);
                if(eventOneModel != null) {
                    if(eventOneModel.code == 0) {
                        if(eventOneModel.data != null && eventOneModel.data.goods_info != null && eventOneModel.data.goods_info.goods_sku != null
                                && eventOneModel.data.goods_info.goods_sku.size() > 0) {
                            updateView();
                            initShopping();
                            updateEventButton();
                        }
                    } else {
                        ValnorixToast.makeShortText(eventOneModel.message);
                    }
                }

            }
        });
    }

    /**
     * Builds [{"shop_id":…,"groups":[{"skus":[{"sku_id":…,"quantity":"1"}]}]}] from the first SKU
     * only, with the quantity fixed at the string "1". A fresh array each time keeps reloads from
     * stacking orders.
     */
    private void initShopping(){

        String shop_id = eventOneModel.data.goods_info.shop_id;
        String sku_id = eventOneModel.data.goods_info.goods_sku.get(0).sku_id;
        String quantity = "1";

        shoppingJSONArray=new JSONArray();
        JSONObject order = new JSONObject();
        JSONArray groupsArray = new JSONArray();
        JSONObject skus = new JSONObject();
        JSONArray skuArray = new JSONArray();
        try {
            JSONObject skuJSON=new JSONObject();
            skuJSON.put("sku_id",sku_id);
            skuJSON.put("quantity",quantity);
            skuArray.put(skuJSON);
            skus.put("skus",skuArray);
            groupsArray.put(skus);
            order.put("shop_id", shop_id);
            order.put("groups", groupsArray);
            shoppingJSONArray.put(order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A start of 1 lets stock decide the button; any other value disables it, shows starttime_pic
     * or the default disabled icon, and starts the countdown.
     */
    private void updateEventButton(){
        if(eventOneModel.data.start == 1) {
            updateNormalBuy();
        } else {
            eventButton.setEnabled(false);
            if(TextUtils.isEmpty(eventOneModel.data.starttime_pic)) {
                eventButton.setImageResource(R.drawable.icon_event_disable);
            } else {
                ImageWrapper.with(HiGo.getInstance()).load(eventOneModel.data.starttime_pic).into(eventButton);
            }
            initTimeDown();
        }
    }

    private void updateNormalBuy(){
        // Only the first SKU's stock counts: zero or less shows the broken-heart icon and the
        // normal-buy link and disables the button.
        if(eventOneModel.data.goods_info.goods_sku.get(0).sku_repertory <= 0) {
            eventButton.setImageResource(R.drawable.icon_heartbroken);
            buyNormal.setVisibility(View.VISIBLE);
            eventButton.setEnabled(false);
        } else {
            eventButton.setEnabled(true);
            eventButton.setImageResource(R.drawable.icon_event_able);
            buyNormal.setVisibility(View.GONE);

        }
    }

    private void initTimeDown() {

        // time_remain is taken as seconds, e.g. 90 gives 90000 ms; onTick does nothing, so only
        // the finish matters.
        mCountDownTimer = new CountDownTimer(eventOneModel.data.time_remain * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // At zero the button is re-evaluated from the model already loaded; no new request
                // is made.
                updateNormalBuy();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so onFinish cannot run updateNormalBuy after the
        // activity is gone.
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Only the share bitmap is recycled here; pager pages drop their bitmaps in destroyItem.
        if(null!= shareBmp && !shareBmp.isRecycled()){
            shareBmp.recycle();
            shareBmp=null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the getTecent() handler so its share callbacks can
        // finish.
        HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
        // Only RequestCode reloads the details; keyRequestCode from the event button does not.
        if(requestCode==RequestCode){
            onRefreshDetail();
        }
    }

    @Override
    public void onWeChatClicked() {
        // Both getWxApi shares need a non-null getWxApi and event_pic; shareBmp may still be null
        // here if the thumbnail fetch has not finished.
        if (HiGo.getInstance().getWxApi() != null && eventOneModel != null && eventOneModel.data != null && eventOneModel.data.event_pic != null) {
            shareUtil.shareToWechatFriend(eventOneModel.data.shareTitle, eventOneModel.data.event_desc, shareBmp, eventOneModel.data.shareUrl);
        }
    }

    @Override
    public void onWeXinClicked() {
        if (HiGo.getInstance().getWxApi() != null && eventOneModel != null && eventOneModel.data != null && eventOneModel.data.event_pic != null) {
            shareUtil.shareToWechatCircle(eventOneModel.data.shareTitle, eventOneModel.data.event_desc, shareBmp, eventOneModel.data.shareUrl);
        }
    }

    @Override
    public void onQZoneClicked() {
        if (eventOneModel != null && eventOneModel.data != null && eventOneModel.data.event_pic != null) {
            // The QQ-style shares pass the thumbnail URL rather than the fetched bitmap, so they
            // do not depend on shareBmp.
            shareUtil.shareToQQZoneUrl(this, eventOneModel.data.shareTitle, eventOneModel.data.event_desc, eventOneModel.data.event_pic.image_thumbnail, eventOneModel.data.shareUrl);
        }
    }

    @Override
    public void onQFriendClicked() {
        if (eventOneModel != null && eventOneModel.data != null && eventOneModel.data.event_pic != null) {
            shareUtil.shareToQQUrl(this, eventOneModel.data.shareTitle, eventOneModel.data.event_desc, eventOneModel.data.event_pic.image_thumbnail, eventOneModel.data.shareUrl);
        }
    }

    @Override
    public void onWeiboClicked() {
        if (eventOneModel != null && eventOneModel.data != null && eventOneModel.data.event_pic != null) {
            shareUtil.shareToWeibo(this, eventOneModel.data.shareTitle, eventOneModel.data.event_desc, shareBmp, eventOneModel.data.shareUrl);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        // Returning true while the overlay is shown consumes touches on it so they do not pass to
        // the content beneath; when it is hidden the touch is left unhandled.
        return (verification.getVisibility()==View.VISIBLE);
    }

}
