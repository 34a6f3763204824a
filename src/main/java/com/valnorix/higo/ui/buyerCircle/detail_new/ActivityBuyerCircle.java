/*
 * Shows a shop's detail page: a header area built from the shop detail response, a sort and filter
 * tab bar, and a two-column goods list that loads page by page. onCreate calls refreshData, and
 * its response drives everything after it: initData adds the header views, then changeTagIDbyStr
 * picks the first sort, which loads page 1, and the hot words and filter categories are fetched.
 * Sort tabs, hot-word chips and filter events all set the shared sort, hotword and filter fields
 * and then call getListData(true). The EventBus subscriptions swap the fragments in the right-hand
 * filter drawer and report finished shares. When group_status is negative, the tabs are dropped
 * and only a close notice is shown.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import com.valnorix.higo.utils.GsonUtil;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.im.MyJoinGroupsUtil;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsListModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIRequest;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.GroupStateManager;
import com.valnorix.higo.im.model.GroupStateInfo;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.ui.GradientImageView;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.cart.shopcart.view.TagsFlowlayout;
import com.valnorix.higo.ui.dialog.DialogBuyerApproveNew;
import com.valnorix.higo.ui.filter.FilterEvent;
import com.valnorix.higo.ui.filter.model.FilterItem;
import com.valnorix.higo.ui.filter.model.SearchFilters;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.search.ActivitySearch;
import com.valnorix.higo.ui.search.FragmentCategories;
import com.valnorix.higo.ui.search.FragmentScreen;
import com.valnorix.higo.ui.search.FragmentScreenBrand;
import com.valnorix.higo.ui.search.event.CloseDrawerLayout;
import com.valnorix.higo.ui.search.event.ScreenApply;
import com.valnorix.higo.ui.search.event.ScreenMap;
import com.valnorix.higo.ui.search.event.ScreenType;
import com.valnorix.higo.ui.search.model.CouponFloatModel;
import com.valnorix.higo.ui.search.model.ShopHotWordModel;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.HttpParamsUtil;
import com.valnorix.higo.utils.MD5;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.utils.share_util.ShareEvent;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.valnorix.higo.widget.views.HGShareView;
import com.valnorix.higo.widget.views.HGTipsDlg;
import com.squareup.picasso.ImageWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 买手圈详情页
 */


public class ActivityBuyerCircle extends BaseActivity  implements HGShareView.HGShareViewListener,
                                        RefreshListView.OnLoadMoreListener ,BuyCircleShopCouponHeader.BuyCircleHeaderListener,View.OnClickListener{


    /**
     * Intent extra keys. open() writes them, and onCreate and initDataFromIntent read them back.
     */
    public  static final String kGroupId= "key_group_id";
    public  static final String kTagId= "key_tag_id";


    /**
     * Every header view added in initHeaderViews. The list is cleared at the start of that method
     * and scanned in onDestroy so promotion headers can be torn down.
     */
    private  List<View> headViews = new ArrayList<View>();
    private BuyCircleModel buyCircleModel;
    private RefreshListView goodsList;
    private BoardGoodsAdapter boardGoodsAdapter;
    /**
     * Goods per request. The same value is passed to ShowFooterUtil together with the server total
     * and the current page.
     */
    private static final int pageSize = 10;
    private String groupId;
    private FranchisedHeader franchisedHeader ;
    private VOFranchisedHeader voFranchisedHeader;
    private LinearLayout ll;
    private RelativeLayout rl1,rl2;
    private View rlCoupon;
    private TextView mTvCouponValue,mTvCoupontype,mTvCouponValidity,mTvReceive;
    private View actionSearchLayout,franchiseSearch;
    private TextView searchText;
    private GradientImageView action_back,franchisedBack,franchiseShare;
    private GradientImageView btn_share;
    private ImageView mImgClose;
    private HGShareView hgShareView;

    private DrawerLayout drawerLayout;
    private RelativeLayout rightDrawerLayout;
    private FrameLayout screenLayout;
    private RelativeLayout  toolbar;
    /**
     * Current sort code sent to the server: "sv", "st", "sp+" or "sp-". It stays empty until the
     * first tab handler runs, and getListData sends "sv" while it is empty.
     */
    private String sort="";

    private BuyCircleCloseHeader mBuyCircleCloseHeader;
    /**
     * Every text colour, arrow and chip change made on layoutTabHeader is also made on this view,
     * so both tab bars always show the same state.
     */
    private View layoutTabTopView;//置顶的tab
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A null token means there is no window to hide the keyboard from, so nothing is done.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断触摸事件是否落在输入框之外，是则需要隐藏软键盘<br/>
     * 传入 当前获取焦点的View 和 触摸事件
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // The EditText's bounds come from getLocationInWindow. The comparisons are strict, so a
        // touch exactly on an edge counts as outside. Example: a field at (20,100) that is 200x40
        // keeps the keyboard for a touch at (50,120) and hides it for a touch at (50,150).
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // When no EditText has focus, the keyboard is never hidden by this check.
        return false;
    }

    /**
     * The tag decides which sort tab changeTagIDbyStr selects first. Any tag other than
     * TagType.kAll also makes the list scroll to the tab bar once page 1 has loaded.
     */
    public static void open(Context mContext,String groupId,String tagId) {
        Intent intent = new Intent(mContext, ActivityBuyerCircle.class);
        intent.putExtra(kGroupId, groupId);
        intent.putExtra(kTagId,tagId);
        mContext.startActivity(intent);
    }
    /**
     * TagType.kAll leads to the newest sort ("st") and no automatic scroll.
     */
    public static void open(Context mContext,String groupId) {
        open(mContext,groupId,TagType.kAll);
    }

    /**
     * Both are set together in onFilterEvent, and filterParams is built from filterMap. They stay
     * null until the first FilterEvent.
     */
    private List<NameValuePair> filterParams;
    private Map<String, String> filterMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The group id is read before super.onCreate so the page name and the shop_id ctx are
        // already set when the base class's onCreate runs.
        groupId = getIntent().getStringExtra(kGroupId);
        setPageName("A_Shop");
        if (groupId != null) {
            setCtx(CTXBuilder.create()
                    .kv("shop_id", groupId)
                    .build()
            );
        }
        // Paired with the unregister call in onDestroy. Every @Subscribe handler below depends on
        // this registration.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

        // Reads the id again and also sets tagStr and isScrollToTab. refreshData runs last because
        // its callbacks use goodsList and boardGoodsAdapter.
        initDataFromIntent(getIntent());
        shareUtil = HiGo.getInstance().getShareUtil();
        setContentView(R.layout.activity_buy_circle);
        refreshData();
    }

    /**
     * Filter categories from loadFilterCategory, handed to FragmentScreen. It stays null until
     * that request returns a non-empty list.
     */
    private List<SearchFilters.CategoryList> list;
    /**
     * Puts the main filter fragment into the drawer and opens it. The drawer is locked closed in
     * getViews, so it is unlocked here first. Called by the filter tabs, ScreenApply and
     * ScreenType type 2.
     */
    private void openScreen() {
        FragmentScreen fragmentScreen = new FragmentScreen();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        fragmentScreen.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.screen_layout, fragmentScreen)
                .commit();

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.openDrawer(rightDrawerLayout);
    }

    /**
     * Uses the same two strings as initAddDelGroupBtn. EDIT_GROUP_EVENT also updates the follow
     * text on voFranchisedHeader.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditGroupEvent(  EditGroupEvent event ){

        if ( event.event== EditGroupEvent.Event.EDIT_GROUP_EVENT){
                voFranchisedHeader.setFrllowText();
                tvAbout.setText(R.string.about_groupchat);
        }else {
                tvAbout.setText(R.string.goto_groupchat);
        }
    }

    /**
     * Closes the drawer only when the event asks for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCloseDrawer(CloseDrawerLayout closeDrawerLayout) {
        if (closeDrawerLayout.isClose) {
            drawerLayout.closeDrawer(rightDrawerLayout);
        }
    }

    /**
     * Any ScreenMap event closes the filter drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenMap(ScreenMap screenMap) {
        drawerLayout.closeDrawer(rightDrawerLayout);
    }

    /**
     * Switches the fragment inside the drawer. Type 1 shows brands, type 5 shows categories at the
     * given position, and type 2 goes back to the main screen. Each case replaces screen_layout,
     * so only one filter fragment is shown at a time. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScreenType(ScreenType screenType) {
        if (screenType.type == 1) {
            List<FilterItem> mGroupFilters = screenType.mGroupFilters;

            FragmentScreenBrand fragmentScreenBrand = new FragmentScreenBrand();
            Bundle bundle = new Bundle();
            bundle.putSerializable("brandlist", (Serializable) screenType.list);
            bundle.putSerializable("mGroupFilters", (Serializable) mGroupFilters);
            fragmentScreenBrand.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.screen_layout, fragmentScreenBrand).commit();
        } else if (screenType.type == 5) {
            List<FilterItem> mGroupFilters = screenType.mGroupFilters;
            FragmentCategories fragmentCategories = new FragmentCategories();
            Bundle bundle = new Bundle();
            bundle.putInt("position", screenType.position);
            bundle.putSerializable("mGroupFilters", (Serializable) mGroupFilters);
            fragmentCategories.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.screen_layout, fragmentCategories).commit();
        } else if (screenType.type == 2) {
            openScreen();
        }
    }


    /**
     * Applying a sub-screen returns the drawer to the main filter fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScreenType(ScreenApply screenApply) {
        openScreen();
    }



    /**
     * Loads the filter categories for this shop and keeps them in list. Runs only for open shops,
     * after refreshData has finished. shopId is then set whenever initData ran, and the shop
     * parameters are left out if it is empty.
     */
    private void loadFilterCategory(){
        showDialog();
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        if ( !TextUtils.isEmpty(shopId) ) {
            params.add(new BasicNameValuePair("shopId",shopId));
            params.add(new BasicNameValuePair("isShop","1"));
        }
        params.add(new BasicNameValuePair("v", "0.3"));

        APIWrapper.post(this, params, "search/goods/searchFilters", new RequestListener<SearchFilters>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.makeShortText("加载失败,请退出重试");
                dismissDialog();
            }

            @Override
            public void onComplete(SearchFilters result) {
                // Only a non-empty list is stored. Otherwise the server message, if any, is shown
                // and list keeps its previous value. The loading dialog is dismissed on every
                // path.
                if (result != null && result.data != null
                        && result.data.list != null &&  result.data.list.size() > 0) {
                    list = result.data.list;
                } else{
                    if ( result != null && !TextUtils.isEmpty(result.message) ) {
                        ValnorixToast.makeShortText( result.message);
                    }
                }
                dismissDialog();
            }
        });
    }


    /**
     * A missing tag becomes "", which does not equal kAll, so it also turns on isScrollToTab and
     * later falls through to the newest sort. Example: open(ctx, id, kHot) gives the sales sort
     * plus a scroll to the tab bar.
     */
    private void initDataFromIntent( Intent intent ){
        if ( intent !=  null) {
            groupId = intent.getStringExtra(kGroupId);
            tagStr  = intent.getStringExtra(kTagId);
        }
        if ( tagStr==null ){
            tagStr = "";
        }
        if ( !tagStr.equals(TagType.kAll) ){
            isScrollToTab = true;
        }

        // The page-view BI event is sent only when a group id is present.
        if ( !TextUtils.isEmpty(groupId) ) {
            BIRequest.create().actionPage().setPage(BIBuilder.create()
                    .name("shop")
                    .kv("id", groupId)
                    .build()).setH(
                    BIBuilder.create()
                    .name("A_shop")
                    .kv("id", groupId)
                    .build()).execute();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void getViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed so the drawer cannot be swiped open. openScreen unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rightDrawerLayout = (RelativeLayout) findViewById(R.id.right_drawer_layout);
        screenLayout = (FrameLayout) findViewById(R.id.screen_layout);
        ll= (LinearLayout) findViewById(R.id.ConsultationLl);
        tvConsultSeller = (TextView) findViewById(R.id.tv_consultSeller);
        tvAbout = (TextView) findViewById(R.id.tv_about);
        tvAbout.setOnClickListener(this);
        tvConsultSeller.setOnClickListener(this);
        goodsList = (RefreshListView) findViewById(R.id.goodsList);
        layoutTabTopView = findViewById(R.id.layout_tabs);
        searchText = (TextView) findViewById(R.id.search_text);
        layoutTabTopView.setVisibility(View.INVISIBLE);
        btn_share= (GradientImageView) findViewById(R.id.btn_share);
        action_back= (GradientImageView) findViewById(R.id.action_back);
        franchisedBack= (GradientImageView) findViewById(R.id.img_franchised_back);
        franchiseShare= (GradientImageView) findViewById(R.id.img_franchised_shrae);
        franchiseSearch=findViewById(R.id.franchised_search);
        rl1= (RelativeLayout) findViewById(R.id.rl1);
        rl2= (RelativeLayout) findViewById(R.id.rl2);
        actionSearchLayout = findViewById(R.id.search_layout);
        toolbar= (RelativeLayout) findViewById(R.id.toolbar);
        mTvCouponValue = (TextView) findViewById(R.id.coupon_value);
        mTvCoupontype = (TextView) findViewById(R.id.coupon_type_text);
        mTvCouponValidity = (TextView) findViewById(R.id.coupon_validity_text);
        mTvReceive = (TextView)findViewById(R.id.receive);
        mImgClose = (ImageView) findViewById(R.id.img_close);
        rlCoupon=findViewById(R.id.rl_coupon);
        mTvReceive.setOnClickListener( this);
        rlCoupon.setOnClickListener( this) ;
        mImgClose.setOnClickListener( this);
        // These headers are created once here. initHeaderViews only fills and attaches the one
        // that matches the response.
        buyCircleHeader = new BuyCircleInfoHeader(this);
        franchisedHeader = new FranchisedHeader(this);
        voFranchisedHeader = new VOFranchisedHeader(this);
    }

    @Override
    protected void initViews() {
        boardGoodsAdapter = new BoardGoodsAdapter();
        // Pull-to-refresh stays off. Load-more stays off until initData turns it on for an open
        // shop.
        goodsList.setCanRefresh(false);
        goodsList.setCanLoadMore(false);
        goodsList.setOnLoadListener(this);

            actionSearchLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void setListeners() {
        // Both search boxes open the in-shop search with shopId, which is null until the detail
        // response has been handled.
        actionSearchLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySearch.actionStart(ActivityBuyerCircle.this, 4, false, "搜索店铺内商品", "goods", shopId);
            }
        });
        franchiseSearch.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySearch.actionStart(ActivityBuyerCircle.this, 4, false, "搜索店铺内商品", "goods", shopId);
            }
        });
        btn_share.setOnClickListener(this);
        action_back.setOnClickListener(this);
        franchiseShare.setOnClickListener(this);
        franchisedBack.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        tryDestoryHeads();
    }



    /**
     * Only BuyCirclePromotionHeader gets an onDestroy call. The other headers need no teardown
     * here.
     */
    private void tryDestoryHeads(){
        for (View mView : headViews) {
            if ( mView instanceof BuyCirclePromotionHeader){
                ((BuyCirclePromotionHeader)mView).onDestroy();
            }
        }
    }

    /**
     * Fetches the shop detail for groupId. On failure, the adapter is still attached so the list
     * is usable without headers.
     */
    private void refreshData() {
        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("group_id", groupId));
        APIWrapper.get(this, nameValuePairs, ServerConfig.URL_BULLS_CIRCLE_DETAIL_NEW,
                new RequestListener<BuyCircleModel>() {
                    @Override
                    public void onException(RequestException e) {
                        goodsList.setAdapter(boardGoodsAdapter);
                        dismissDialog();
                        ValnorixToast.showErrorMessage(e, "获取信息失败");
                    }

                    @Override
                    public void onComplete(BuyCircleModel response) {
                        dismissDialog();
                        // judgeShopIsClosed runs before initData because initData reads
                        // isCloseShop to decide whether to enable load-more.
                        buyCircleModel = response;
                        if (buyCircleModel != null) {
                            judgeShopIsClosed();
                            if (buyCircleModel.code == 0) {
                                initData(buyCircleModel);
                            } else {
                                ValnorixToast.makeShortText(buyCircleModel.message);
                            }
                        } else {
                            ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                        }

                        // Open shops choose their first sort, which loads page 1 and the hot
                        // words, and then load the filter categories. Closed shops get the close
                        // header instead. This runs even when the response had an error code.
                        if (!isCloseShop) {
                            changeTagIDbyStr();
                            loadFilterCategory();//过滤信息
                        }else{
                            initCloseTip();
                        }
                    }
                });

    }
    /**
     * Asks the server for the floating coupon. Passing true adds close=1, which every shown caller
     * does. When a coupon value comes back, the texts and batch_no are filled in, rlCoupon is
     * hidden, and it slides down by AppInfo.height minus 105dp over one second. Example: a height
     * of 1920 with 105dp equal to 315 px gives a 1605 px shift. Request failures are ignored.
     */
    private void initCoupon(boolean b) {
        List<NameValuePair> parmes =new ArrayList<>();
        parmes.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        if(b){
            parmes.add(new BasicNameValuePair("close", "1"));
        }

        APIWrapper.get(this, parmes, "coupon/couponFloat", new RequestListener<CouponFloatModel>() {
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(CouponFloatModel result) {
                if(result.data!=null && !TextUtils.isEmpty(result.data.coupon_value)){
                    if(!TextUtils.isEmpty(result.data.coupon_value)){
                        mTvCouponValue.setText(result.data.coupon_value);
                    }
                    if(!TextUtils.isEmpty(result.data.coupon_validity_text)){
                        mTvCouponValidity.setText(result.data.coupon_validity_text);
                    }
                    if(!TextUtils.isEmpty(result.data.coupon_value)){
                        mTvCoupontype.setText(result.data.coupon_type_text);
                    }
                    if(!TextUtils.isEmpty(result.data.batch_no)){
                        batch_no=result.data.batch_no;
                    }
                    rlCoupon.setVisibility(View.GONE);
                 int i= DisplayUtil.dip2px(ActivityBuyerCircle.this,105);


                   float height=AppInfo.height-i;
                    ObjectAnimator mAnimator = ObjectAnimator.ofFloat(rlCoupon, "translationY", 0, height);
                    mAnimator.setDuration(1000);
                    mAnimator.start();

                }
            }
        });
    }

    /**
     * batch_no is set only by an initCoupon response. Because of the +"" in receiveCoupon, an
     * unset value is sent as the text "null".
     */
    private String batch_no;
    /**
     * Collects the coupon in batch_no and shows the server's message. The receive button starts
     * initCoupon(true) and this call together, so the batch_no sent is the one stored by an
     * earlier initCoupon response.
     */
    private void receiveCoupon(){
        List<NameValuePair> parmes =new ArrayList<>();
        parmes.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        parmes.add(new BasicNameValuePair("gotit_channel", "50"));
        parmes.add(new BasicNameValuePair("batch_no", batch_no+""));
        APIWrapper.get(this, parmes, "coupon/collect", new RequestListener<CouponFloatModel>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(CouponFloatModel result) {
                ValnorixToast.makeShortText(result.message);
            }
        });
    }
    /**
     * Fetches the shop's hot search words. "全部" is put first so it is the default chip. A null
     * response or a missing list yields an empty list, and initHotword then does nothing. Failures
     * are ignored.
     */
    private void getHotwordData() {
        List<NameValuePair> parmes =new ArrayList<>();
        parmes.add(new BasicNameValuePair("shop_id", shopId));
        APIWrapper.get(this, parmes, "shop/search_hot_words", new RequestListener<ShopHotWordModel>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(ShopHotWordModel wordTagRecModel) {
                List<String> hotWords =new ArrayList<String>();
                if ( wordTagRecModel != null && wordTagRecModel.data != null && wordTagRecModel.data.list != null){
                    wordTagRecModel.data.list.add(0,"全部");
                    hotWords.addAll(wordTagRecModel.data.list);
                }
                initHotword(hotWords);
            }
        });
    }

    private String hotword;
    /**
     * Gives both chip rows the same tags and checks the first one, "全部". hotword starts as "全部",
     * which getListData does not send as a keyword.
     */
    private void initHotword(List<String> hotWords) {
        if(hotWords.size()>0){
            replaceFlowLayout.setTags(hotWords);
            mFlowLayout.setTags(hotWords);
            mFlowLayout.resetCheckedStatus(hotWords.get(0),true);
            replaceFlowLayout.resetCheckedStatus(hotWords.get(0),true);
            hotword=hotWords.get(0);
            // For a normal chip, checking it sets it as the keyword and unchecking it clears the
            // keyword. The other row is kept in step, and page 1 is reloaded. Tapping "全部" clears
            // the keyword, reloads, and then stores "全部" again, which is also never sent. The
            // request is built inside getListData, so the empty keyword is what goes out.
            // Unchecking "全部" does nothing.
            replaceFlowLayout.setOnTagStatusChangeListener(new TagsFlowlayout.OnTagStatusChangeListener() {
                @Override
                public void onTagClick(String text, boolean isChecked) {
                    if(!text.equals("全部")){
                        if(isChecked){
                            hotword=text;
                        } else {
                            hotword="";
                        }
                        mFlowLayout.resetCheckedStatus(text,isChecked);
                            getListData(true);
                    } else {
                        if(isChecked){
                            hotword="";
                            mFlowLayout.resetCheckedStatus(text,false);
                            getListData(true);
                            hotword=text;
                            mFlowLayout.resetCheckedStatus(text,isChecked);
                        }
                    }
                }
            });

            // Same keyword rules for the chips inside the list's tab header.
            mFlowLayout.setOnTagStatusChangeListener(new TagsFlowlayout.OnTagStatusChangeListener() {
                @Override
                public void onTagClick(String text, boolean isChecked) {
                    if(!text.equals("全部")){
                        if(isChecked){
                            hotword=text;
                        } else {
                            hotword="";
                        }
                        mFlowLayout.resetCheckedStatus(text,isChecked);
                        getListData(true);
                    } else {
                        if(isChecked){
                            hotword="";
                            mFlowLayout.resetCheckedStatus(text,false);
                            getListData(true);
                            hotword=text;
                            mFlowLayout.resetCheckedStatus(text,isChecked);
                        }
                    }
                }
            });
        }
    }


    /**
     * Turns the intent tag into a first sort. sort is still empty at this point, so the guard in
     * the chosen handler passes and page 1 is requested. kHot selects sales, kPrice selects price,
     * and kAll, kNew or anything else selects newest. Hot words are fetched afterwards.
     */
    private void changeTagIDbyStr(){

        if ( buyCircleModel  == null ||  buyCircleModel.data == null ){
            return;
        }
        if ( tagStr.equals(TagType.kHot) ){
            onSalseClick();
        }else if ( tagStr.equals(TagType.kPrice) ){
            onPriceClick();
        }else{
            onNewstClick();
        }
        getHotwordData();
    }

    /**
     * Replaces the goods UI for a closed shop. The tab header is removed if initData added it,
     * both tab bars are hidden, and a single reused close header shows group_status and notice.
     */
    private void initCloseTip(){

        if ( buyCircleModel  == null ||  buyCircleModel.data == null ){
            return;
        }

        if ( layoutTabHeader != null ){
            goodsList.removeHeaderView(layoutTabHeader);
        }
        if(layoutTabHeader!=null){
            layoutTabHeader.setVisibility(View.GONE);
        }

        if(layoutTabTopView!=null){
            layoutTabTopView.setVisibility(View.GONE);
        }

        if ( mBuyCircleCloseHeader == null ){
            mBuyCircleCloseHeader = new BuyCircleCloseHeader(this);
        }

        mBuyCircleCloseHeader.setHeaderData(  buyCircleModel.data.group_status , buyCircleModel.data.notice);

        goodsList.addHeaderView(mBuyCircleCloseHeader);
    }


    /**
     * 1-based page index. A refresh resets it to 1, and each load-more raises it before its
     * request is sent.
     */
    private int page = 1;

    /**
     * Updates page before building the request, because the request reads the page field.
     */
    private void getListData(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }

        getListData(sort,isRefresh);

        if ( isTabTop && isRefresh){
            goodsList.setSelection(tabPosition);
            Handler mHandler = HiGo.getInstance().getMainThreadHandler();
            if ( mHandler != null ) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            int tabHeight = layoutTabHeader.getHeight();
                            goodsList.scrollListBy(-tabHeight);
                        }
                    }
                });
            }
        }
    }


    /**
     * Does nothing until shopId is known, so tab clicks before the detail has loaded are dropped.
     * The keyword is left out when hotword is empty or "全部". filterParams is appended after the
     * pairs already built from filterMap.
     */
    private void getListData(String sort, final boolean isRefresh) {
        if (TextUtils.isEmpty(shopId))
            return;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("v","0.3"));
        String sortTemp = sort;
        if (TextUtils.isEmpty(sort)) {
            sortTemp = "sv";
        }
        nameValuePairs.addAll(HttpParamsUtil.getQueryParam(filterMap));
        nameValuePairs.add(new BasicNameValuePair("sort", sortTemp));
        nameValuePairs.add(new BasicNameValuePair("shopId", shopId));
        nameValuePairs.add(new BasicNameValuePair("page", page + ""));
        nameValuePairs.add(new BasicNameValuePair("pageSize", pageSize + ""));
        if(!TextUtils.isEmpty(hotword) && !hotword.equals("全部")){
            nameValuePairs.add(new BasicNameValuePair("keyword",hotword));
        }
        if (filterParams != null) {
            nameValuePairs.addAll(filterParams);
        }


        // The response is parsed by hand, and a parse failure only skips the list update. total 0
        // triggers the "nothing found" toast. Each item is converted with changeSerchDataToNomorl
        // and wrapped with modelType 2 and shopId. A refresh replaces the adapter's goods and a
        // load-more appends to them.
        APIWrapper.get(ActivityBuyerCircle.this, nameValuePairs, "query/goods/listInShop", new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                if (isRefresh) {
                    goodsList.onRefreshComplete();
                } else {
                    goodsList.onLoadMoreComplete();
                }
                ValnorixToast.showErrorMessage(e, "获取商品列表失败");
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                if (!TextUtils.isEmpty(response)) {
                    GoodsListModel goodsListModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsListModel.class);
                    if (goodsListModel != null) {
                        if (goodsListModel.code == 0) {
                            if (goodsListModel.data != null && goodsListModel.data.total == 0) {
                                ValnorixToast.makeShortText("很抱歉，没有搜到你要的商品");
                            }
                            if (goodsListModel.data != null && goodsListModel.data.list != null
                                    && goodsListModel.data.list.size() != 0) {
                                List<BoardGoodModel> tempList = new ArrayList<BoardGoodModel>();
                                for (GoodsItemInfoModel itemInfoModel : goodsListModel.data.list) {
                                    itemInfoModel.changeSerchDataToNomorl();
                                    BoardGoodModel boardGoodModel = new BoardGoodModel();
                                    boardGoodModel.modelType = 2;
                                    boardGoodModel.itemInfoModel = itemInfoModel;
                                    boardGoodModel.shopId = shopId;
                                    tempList.add(boardGoodModel);
                                }
                                if (isRefresh) {
                                    boardGoodsAdapter.setGoods(tempList);
                                } else {
                                    boardGoodsAdapter.addGoods(tempList);
                                }
                                boardGoodsAdapter.notifyDataSetChanged();
                            }
                            if (goodsListModel.data != null) {
                                ShowFooterUtil.showFooter(goodsListModel.data.total, pageSize, page, goodsList);
                            }

                        } else {
                            ValnorixToast.makeShortText(goodsListModel.message);
                        }
                    }

                }

                // Completion is signalled on every path, success or not, so the list leaves its
                // loading state. Only a refresh may trigger the one-time scroll to the tab bar.
                if (isRefresh) {
                    goodsList.onRefreshComplete();
                    tryToScrollTob();
                } else {
                    goodsList.onLoadMoreComplete();
                }

            }
        });


    }

    /**
     * Set when the screen is opened with a specific tag. tryToScrollTob consumes it on the first
     * refresh that completes.
     */
    public boolean isScrollToTab = false;

    /**
     * Clears the flag first so the scroll happens only once. It is posted to the main handler so
     * it runs after the current adapter update. Example: with one shop header, the tab header and
     * the spacer, the header count is 3, so tabPosition is 2 and the selection becomes 1, which
     * puts the tab bar at the top. If tabPosition-1 is 0 or less, nothing happens.
     */
    private void tryToScrollTob(){
        if (isScrollToTab) {
            isScrollToTab = false;
            Handler mHandler = HiGo.getInstance().getMainThreadHandler();
            if ( mHandler != null ) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if ( tabPosition-1 > 0 ) {
                                goodsList.setSelection(tabPosition-1);
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * RefreshListView's load-more callback requests the next page with the current sort, filters
     * and keyword.
     */
    @Override
    public void onLoadMore() {
        getListData(false);
    }

    /**
     * Shop id from the detail response. It stays null until initData runs and gates every goods
     * request.
     */
    private String shopId;
    /**
     * Runs only on a successful detail response. It builds the share model, enables load-more for
     * open shops, and adds the headers in order: shop headers, tab header, then a 10dp spacer. The
     * adapter is set after the headers because ListView before KitKat rejects addHeaderView once
     * an adapter is attached. tabPosition must be read after the last header is added.
     */
    private void initData(BuyCircleModel model) {
        if (model == null || model .data == null )
            return;

        shareModel = new ShareInfoModel();
        shareModel.shareDesc = model.data.group_desc;
        shareModel.shareImage = model.data.group_header;
        shareModel.shareTitle = model.data.shareTitle;
        shareModel.shareUrl = model.data.shareUrl;

        shopId = model.data.shop_id;
        if ( !isCloseShop ) {
            goodsList.setCanLoadMore(true);
        }
        initHeaderViews(model);
        initTabView();
        goodsList.addHeaderView(layoutTabHeader);

        headerSpaceView = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(this,10));
        headerSpaceView.setLayoutParams(params);
        goodsList.addHeaderView(headerSpaceView);
        goodsList.setAdapter(boardGoodsAdapter);
        boardGoodsAdapter.notifyDataSetChanged();
        tabPosition = goodsList.getHeaderViewsCount() - 1 ;// tab 栏在 列表中的位置

    }

    private View layoutTabHeader;
    private TextView mSalseTab;
    private TextView mNewstTab ;
    private TextView mPriceTab ;
    private TextView mFilterTab;

    private View mHotwordLayout;
    private TagsFlowlayout mFlowLayout;

    private TextView replaceSalseTab;
    private TextView replaceNewstTab ;
    private TextView replacePriceTab ;
    private TextView replaceFilterTab;
    private View replaceHotwordLayout;
    private TagsFlowlayout replaceFlowLayout;
    /**
     * Inflates the tab header and looks up the same ids inside layoutTabTopView. Both bars end up
     * with identical controls wired to the same handlers. The chip rows are limited to one line.
     * Price clicks are caught on the whole layout_price container rather than on the text.
     */
    private void initTabView() {
        layoutTabHeader = LayoutInflater.from(this).inflate(R.layout.shop_tags_flow_layout, null);
        mSalseTab = (TextView) layoutTabHeader.findViewById(R.id.tv_sales);
        mNewstTab = (TextView) layoutTabHeader.findViewById(R.id.tv_newst);
        mPriceTab = (TextView) layoutTabHeader.findViewById(R.id.tv_price);
        mFilterTab = (TextView) layoutTabHeader.findViewById(R.id.tv_filter);
        mHotwordLayout = layoutTabHeader.findViewById(R.id.recommend_scroll_view);
        mFlowLayout = (TagsFlowlayout) layoutTabHeader.findViewById(R.id.tfl_recommend_tagsflow);


        replaceSalseTab = (TextView) layoutTabTopView.findViewById(R.id.tv_sales);
        replaceNewstTab = (TextView) layoutTabTopView.findViewById(R.id.tv_newst);
        replacePriceTab = (TextView) layoutTabTopView.findViewById(R.id.tv_price);
        replaceFilterTab = (TextView) layoutTabTopView.findViewById(R.id.tv_filter);

        replaceHotwordLayout = layoutTabTopView.findViewById(R.id.recommend_scroll_view);
        replaceFlowLayout = (TagsFlowlayout) layoutTabTopView.findViewById(R.id.tfl_recommend_tagsflow);

        mFlowLayout.setMaxLine(1);
        mFlowLayout.canMaxWidth();

        replaceFlowLayout.setMaxLine(1);
        replaceFlowLayout.canMaxWidth();


        mSalseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSalseClick();
            }
        });
        layoutTabHeader.findViewById(R.id.layout_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPriceClick();
            }
        });
        mNewstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNewstClick();
            }
        });
        mFilterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FastClickUtils.check gates only this filter tab, not the one in the sticky bar.
                if ( FastClickUtils.check()) {
                    onFilterClick();
                }
            }
        });
        replaceSalseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSalseClick();
            }
        });
        layoutTabTopView.findViewById(R.id.layout_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPriceClick();
            }
        });
        replaceNewstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNewstClick();
            }
        });
        replaceFilterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterClick();
            }
        });

    }


    /**
     * Index used to scroll the list to the tabs. It stays 0 until initData computes it.
     */
    private View headerSpaceView;
    private int tabPosition=0;
    private boolean isTabTop = false;
    private BuyCircleInfoHeader buyCircleHeader;

    /**
     * Does nothing when sales is already the active sort. When leaving a price sort, the price
     * arrow turns gray but keeps the last direction: up if priceSort is true, down if it is false.
     * The brief "sp-" is overwritten straight away. Recolours both bars, reloads page 1 and logs
     * "goodsHot".
     */
    private void onSalseClick() {
        if (!"sv".equals(sort)) {

            if ("sp-".equals(sort) || "sp+".equals(sort)) {
                Drawable pricedrawable = null;
                if (priceSort) {
                    pricedrawable = getPriceDrawable(R.drawable.icon_up_gray);
                } else {
                    sort = "sp-";
                    pricedrawable = getPriceDrawable(R.drawable.icon_down_gray);
                }
                mPriceTab.setCompoundDrawables(null,null, pricedrawable,null);
                replacePriceTab.setCompoundDrawables(null,null, pricedrawable,null);
            }
            sort = "sv";
            mSalseTab.setTextColor(getResources().getColor(R.color.common_red));
            mPriceTab.setTextColor(getResources().getColor(R.color.common_666666));
            mNewstTab.setTextColor(getResources().getColor(R.color.common_666666));

            replaceSalseTab.setTextColor(getResources().getColor(R.color.common_red));
            replacePriceTab.setTextColor(getResources().getColor(R.color.common_666666));
            replaceNewstTab.setTextColor(getResources().getColor(R.color.common_666666));

            getListData(true);
            sendBiMessage("goodsHot");

        }
    }

    /**
     * Same as onSalseClick, but for "st". The newest tab turns red and "goodsNew" is logged.
     */
    private void onNewstClick() {
        if (!"st".equals(sort)) {
            if ("sp-".equals(sort) || "sp+".equals(sort)) {
                Drawable pricedrawable = null;
                if (priceSort) {
                    pricedrawable = getPriceDrawable(R.drawable.icon_up_gray);
                } else {
                    sort = "sp-";
                    pricedrawable = getPriceDrawable(R.drawable.icon_down_gray);
                }
                mPriceTab.setCompoundDrawables(null,null, pricedrawable,null);
                replacePriceTab.setCompoundDrawables(null,null, pricedrawable,null);
            }
            sort = "st";
            mSalseTab.setTextColor(getResources().getColor(R.color.common_666666));
            mPriceTab.setTextColor(getResources().getColor(R.color.common_666666));
            mNewstTab.setTextColor(getResources().getColor(R.color.common_red));

            replaceSalseTab.setTextColor(getResources().getColor(R.color.common_666666));
            replacePriceTab.setTextColor(getResources().getColor(R.color.common_666666));
            replaceNewstTab.setTextColor(getResources().getColor(R.color.common_red));

            getListData(true);
            sendBiMessage("goodsNew");

        }
    }

    /**
     * Sets the price sort direction and its red arrow. While price is already active, each press
     * flips the direction and priceSort. Coming from another tab, the last direction is restored
     * without flipping. Example: the first press gives "sp+", the second gives "sp-" and sets
     * priceSort false, and the third gives "sp+" again.
     */
    private void onPriceClick() {
        Drawable pricedrawable = null;
        if ("sp-".equals(sort) || "sp+".equals(sort)) {
            if (priceSort) {
                sort = "sp-";
                pricedrawable = getPriceDrawable(R.drawable.icon_down_red);
            } else {
                sort = "sp+";
                pricedrawable = getPriceDrawable(R.drawable.icon_up_red);
            }
            priceSort = !priceSort;
        } else {
            if (priceSort) {
                sort = "sp+";
                pricedrawable = getPriceDrawable(R.drawable.icon_up_red);
            } else {
                sort = "sp-";
                pricedrawable = getPriceDrawable(R.drawable.icon_down_red);
            }

        }
        mPriceTab.setCompoundDrawables(null,null, pricedrawable,null);
        replacePriceTab.setCompoundDrawables(null,null, pricedrawable,null);

        mSalseTab.setTextColor(getResources().getColor(R.color.common_666666));
        mPriceTab.setTextColor(getResources().getColor(R.color.common_red));
        mNewstTab.setTextColor(getResources().getColor(R.color.common_666666));

        replaceSalseTab.setTextColor(getResources().getColor(R.color.common_666666));
        replacePriceTab.setTextColor(getResources().getColor(R.color.common_red));
        replaceNewstTab.setTextColor(getResources().getColor(R.color.common_666666));

        getListData(true);
        sendBiMessage("goodsPrice");
    }

    /**
     * True while ascending ("sp+") is the current or remembered price direction.
     */
    private boolean priceSort = true;

    /**
     * setCompoundDrawables draws with the drawable's own bounds as they are, so the minimum size
     * is set here first.
     */
    private Drawable getPriceDrawable(int resid) {
         Drawable drawable = ContextCompat.getDrawable(this,resid);
            /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private void onFilterClick() {
        openScreen();
    }


    private ShareInfoModel shareModel;

    /**
     * Set only by judgeShopIsClosed and never reset. It decides between the goods list and the
     * close notice.
     */
    public boolean isCloseShop = false;

    private TextView tvConsultSeller ;
    private TextView tvAbout ;

    /**
     * Has no threadMode, so it runs on the thread that posted the event. It replaces the active
     * filters, shows the loading dialog and reloads page 1. The dialog is dismissed by
     * getListData's callbacks.
     */
    @Subscribe
    public void onFilterEvent(FilterEvent event) {
        filterMap = event.filters;
        filterParams = HttpParamsUtil.getQueryParam(filterMap);
        showDialog();
        getListData(true);
        sendBiMessage("goodsPrice");
    }

    /**
     * Sends a click BI event for the A_Shop page, with an spm built from type and the group id as
     * shop_id.
     */
    private void sendBiMessage(String type) {
        BIUtils.create().actionClick()
                .setPage("A_Shop")
                .setSpm(BIBuilder.createSpm("A_Shop", type))
                .setCtx(CTXBuilder.create()
                        .kv("shop_id", groupId)
                        .build()
                ).execute();
    }

    /**
     * Picks the shop header. Franchise shops (is_franchise 1) get the transparent top bar rl2, the
     * consult bar and extra bottom padding. Other shops get rl1 and either the info header or,
     * when vo is present, the VO header. Showcase and coupon headers are added after it in
     * response order.
     */
    private void initHeaderViews(BuyCircleModel model) {
        headViews.clear();
        if (model.data.is_franchise == 1) {
            searchText.setText("搜本店");
            rl1.setVisibility(View.GONE);
            rl2.setVisibility(View.VISIBLE);
            initAddDelGroupBtn();//添加关注群组按钮
            ll.setVisibility(View.VISIBLE);
            franchisedHeader.setHeaderData(model.data);
            goodsList.addHeaderView(franchisedHeader);
            headViews.add(franchisedHeader);
            //滚动底部添加高度
            int i = getResources().getDimensionPixelSize(R.dimen.space_40) ;
            goodsList.setPadding(0, 0, 0,i );
            // This listener takes the list's single scroll-listener slot, so state changes are
            // passed on to goodsList.onScrollStateChanged.
            goodsList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                        goodsList.onScrollStateChanged(view,scrollState);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                    // Records the height and top of the first visible row so getScrollY can work
                    // out how far the list has scrolled.
                    mCurrentfirstVisibleItem = firstVisibleItem;
                    View firstView = view.getChildAt(0);
                    if (firstView != null) {
                        ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                        if (itemRecord == null) {
                            itemRecord = new ItemRecod();
                        }
                        itemRecord.height = firstView.getHeight();
                        itemRecord.top = firstView.getTop();
                        recordSp.append(firstVisibleItem, itemRecord);
                    }

                    //滑动距离
                    Log.i("lp-test", "滑动距离getScrollY()=" + getScrollY());
                    int scrollY = getScrollY();
                    // Fades rl2 from transparent to white over the first 600 px of scroll, then
                    // switches to rl1. Example: scrollY 300 gives a scale of 0.5 and an alpha of
                    // 127.
                    if(scrollY <= 0){
                        rl1.setVisibility(View.GONE);
                        rl2.setVisibility(View.VISIBLE);
                        rl2.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    }else if(scrollY > 0 && scrollY <= 600){
                        rl1.setVisibility(View.GONE);
                        rl2.setVisibility(View.VISIBLE);
                        float scale = (float) scrollY / 600;
                        float alpha = (255 * scale);
                        rl2.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    }else{
                        rl1.setVisibility(View.VISIBLE);
                        rl2.setVisibility(View.GONE);
                        rl2.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    }
                }
            });

        } else {

            searchText.setText("搜本店");
            rl2.setVisibility(View.GONE);
            rl1.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            if(model.data.vo == null) {
                buyCircleHeader.setHeaderData(model);
                goodsList.addHeaderView(buyCircleHeader);
                headViews.add(buyCircleHeader);
            }else {

                voFranchisedHeader.setHeaderData(model.data);
                goodsList.addHeaderView(voFranchisedHeader);
                headViews.add(voFranchisedHeader);
            }
        }

        // Only "collection" and "promotion" showcases produce headers. Other types are skipped.
        if ( model.data.showcase != null && model.data.showcase.size() > 0){
            for (final BuyCircleModel.BaseShowCase mBaseShowCase : model.data.showcase) {
                if("collection".equals(mBaseShowCase.getType())){
                    BuyCircleBoardHeader mBuyCircleBoardHeader = new BuyCircleBoardHeader(this,groupId);
                    mBuyCircleBoardHeader.setShopID(shopId);
                    mBuyCircleBoardHeader.setHeaderData( mBaseShowCase);
                    goodsList.addHeaderView(mBuyCircleBoardHeader);
                    headViews.add(mBuyCircleBoardHeader);
                    mBuyCircleBoardHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mBaseShowCase!=null && mBaseShowCase.getAlbum()!=null){
                               // ""+ turns a null URL into the text "null" before it is passed to
                               // the scheme handler.
                               SchemeUtils.openScheme(ActivityBuyerCircle.this,""+mBaseShowCase.getAlbum().getUrl());
                            }
                            String h = BIBuilder.create()
                                    .name("A_Shop")
                                    .kv("id", groupId)
                                    .build();
                            BIRequest.create().actionClick().setH(h).execute();
                            BIUtil.addParamsR(h);

                            BIUtils.create().actionClick()
                                    .setPage("A_Shop")
                                    .setSpm(BIBuilder.createSpm("A_Shop", "collectionCover"))
                                    .setCtx(CTXBuilder.create()
                                            .kv("collection_id", ""+(mBaseShowCase.getAlbum() != null ? mBaseShowCase.getAlbum().getCollectionId() : ""))
                                            .build()
                                    ).execute();
                        }
                    });
                }else if("promotion".equals(mBaseShowCase.getType())){

                        BuyCirclePromotionHeader mBuyCirclePromotionHeader = new BuyCirclePromotionHeader(this,groupId);
                        mBuyCirclePromotionHeader.setHeaderData(  mBaseShowCase.getPromotion() );
                        goodsList.addHeaderView(mBuyCirclePromotionHeader);
                    headViews.add(mBuyCirclePromotionHeader);

                }
            }
        }
        // The coupon header reports taps back through onCouponClicked, because this activity is
        // its listener.
        if ( model.data.shop_coupon_list != null && model.data.shop_coupon_list.size() !=0 ){
            BuyCircleShopCouponHeader  mBuyCircleShopCouponHeader=new BuyCircleShopCouponHeader(this);
            mBuyCircleShopCouponHeader.setHeaderData(model);
            mBuyCircleShopCouponHeader.setListener(this);
            goodsList.addHeaderView(mBuyCircleShopCouponHeader);
            headViews.add(mBuyCircleShopCouponHeader);
        }

    }

    /**
     * Shows two goods per row. Each list row maps to a pair of entries in mModels.
     */
    class BoardGoodsAdapter extends BaseAdapter {
        private List<BoardGoodModel> mModels = new ArrayList<BoardGoodModel>();

        /**
         * Replaces the goods. Passing null or an empty list leaves the adapter empty.
         */
        public void setGoods(List<BoardGoodModel> goods) {
            mModels.clear();
            if (goods != null && goods.size() > 0)
                mModels.addAll(goods);
        }

        public void addGoods(List<BoardGoodModel> goods) {
            if (goods != null && goods.size() > 0)
                mModels.addAll(goods);
        }

        @Override
        public int getCount() {
            return getLineCount();
        }


        /**
         * Rows are the goods count divided by two and rounded up. Example: 5 goods make 3 rows.
         */
        public int getLineCount() {
            if (mModels.size() == 0)
                return 0;
            return mModels.size() / 2 + (mModels.size() % 2 == 0 ? 0 : 1);
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Row i shows goods 2i and 2i+1. For an odd count, the last row gets null as its
            // second model.
            int j = i * 2;
            BoardGoodModel model1 = mModels.get(j);
            BoardGoodModel model2 = null;
            if (j + 1 < mModels.size()) {
                model2 = mModels.get(j + 1);
            }
            BoardGoodsLinearLayout boardGoodsLinearLayout = null;
            // There is only one row type, so a recycled view is always a BoardGoodsLinearLayout.
            if (view == null) {
                boardGoodsLinearLayout = new BoardGoodsLinearLayout(ActivityBuyerCircle.this);
            }else{
                boardGoodsLinearLayout = (BoardGoodsLinearLayout )view;
            }
            boardGoodsLinearLayout.setData(model1, model2,j);
            return boardGoodsLinearLayout;
        }
    }
    /**
     * Both are written only by the franchise scroll listener. recordSp maps list positions to
     * ItemRecod values.
     */
    private int mCurrentfirstVisibleItem = 0;
    private SparseArray recordSp = new SparseArray(0);

    /**
     * 计算滑动的距离
     */
    private int getScrollY(){
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
            if (itemRecod != null) {
                height += itemRecod.height;
            }
        }
        ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
        if (itemRecod == null) {
            itemRecod = new ItemRecod();
        }
        return height - itemRecod.top;
    }

    /**
     * Last seen height and top of one list row, in pixels.
     */
    public class ItemRecod{
        int height = 0;
        int top = 0;
    }


    @Override
    public void onBackPressed() {
        if (DialogBuyerApproveNew.isShowing(this)) {
            DialogBuyerApproveNew.getDlgView(this).dismiss();
        } else if (HGShareView.isShowing(this)) {
            HGShareView.getDlgView(this).dismiss();
        } else if(HGTipsDlg.isShowing(this)){
            HGTipsDlg.getDlgView(this).dismiss();
        } else if(drawerLayout.isDrawerOpen(rightDrawerLayout)){
            drawerLayout.closeDrawer(rightDrawerLayout);
        }else{
            super.onBackPressed();
        }

    }

    /**
     * Set in onCreate from HiGo.
     */
    private ShareUtil shareUtil;


    /**
     * The channel of the share in progress. onShareFinished reads it and then clears it.
     */
    private String share_type="";
    @Override
    public void onWeChatClicked() {
        if (HiGo.getInstance().getWxApi() == null) {
            return;
        }
        if (buyCircleModel != null && buyCircleModel.data != null) {
            ImageWrapper.with(HiGo.getInstance()).load(buyCircleModel.data.group_header).fetch(new ImageWrapper.CallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    share_type="wechat_session";
                    shareUtil.shareToWechatFriend(buyCircleModel.data.shareTitle
                            , buyCircleModel.data.group_desc
                            , bitmap
                            , buyCircleModel.data.shareUrl);
                }
            });
        } else {
            ValnorixToast.makeShortText("分享数据不完整");
        }

    }

    @Override
    public void onWeXinClicked() {
        if (HiGo.getInstance().getWxApi() == null) {
            return;
        }
        if (buyCircleModel != null && buyCircleModel.data != null) {
            ImageWrapper.with(HiGo.getInstance()).load(buyCircleModel.data.group_header).fetch(new ImageWrapper.CallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    share_type="wechat_timeline";
                    shareUtil.shareToWechatCircle(buyCircleModel.data.shareTitle
                            , buyCircleModel.data.group_desc
                            , bitmap
                            , buyCircleModel.data.shareUrl);
                }
            });
        } else {
            ValnorixToast.makeShortText("分享数据不完整");
        }
    }

    @Override
    public void onQZoneClicked() {
        if (buyCircleModel != null && buyCircleModel.data != null) {
            share_type="qzone";
            shareUtil.shareToQQZoneUrl(this, buyCircleModel.data.shareTitle
                    , buyCircleModel.data.group_desc
                    , buyCircleModel.data.group_header
                    , buyCircleModel.data.shareUrl);
        }
    }

    @Override
    public void onQFriendClicked() {
        if (buyCircleModel != null && buyCircleModel.data != null) {
            share_type="qq";
            shareUtil.shareToQQUrl(this, buyCircleModel.data.shareTitle, buyCircleModel.data.group_desc, buyCircleModel.data.group_header, buyCircleModel.data.shareUrl);
        }
    }

    @Override
    public void onWeiboClicked() {
        if (buyCircleModel != null && buyCircleModel.data != null) {
            ImageWrapper.with(HiGo.getInstance()).load(buyCircleModel.data.group_header).fetch(new ImageWrapper.CallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                   ShareUtil shareUtil= HiGo.getInstance().getShareUtil();
                    share_type="weibo";
                    shareUtil.shareToWeibo(ActivityBuyerCircle.this, buyCircleModel.data.shareTitle, buyCircleModel.data.group_desc, bitmap, buyCircleModel.data.shareUrl);
                }
            });

        } else {
            ValnorixToast.makeShortText("分享数据不完整");
        }

    }


//------handle coupon

    @Override
    public void onCouponClicked(ShopCouponView shopCouponView,ShopCouponModel shopCouponModel) {
        destShopCouponModel = shopCouponModel;
        destShopCouponView = shopCouponView;
        if (!TextUtils.isEmpty(shopCouponModel.coupon_type)){
            toGetCoupon();
        }
    }
    /**
     * Reports success only for a share started from this screen that finished with code 0.
     * share_type is cleared on any ShareEvent, so a later unrelated event is not counted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFinished(ShareEvent shareEvent) {
       if(!TextUtils.isEmpty(share_type)){
            if(shareEvent.code==0){
                shareSuccess(share_type);
            }
           share_type="";

       }
    }

    /**
     * Reports a finished share to the server without waiting for an answer. Both callbacks ignore
     * the outcome.
     */
    private void shareSuccess(final String share_type) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("share_type", share_type));
        nameValuePairs.add(new BasicNameValuePair("shop_id", shopId));
        APIWrapper.get(this, "share/callback", nameValuePairs, false, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    private ShopCouponView destShopCouponView;
    private ShopCouponModel destShopCouponModel;
    /**
     * Sends the user to login when there is no account id. Otherwise it signs the account id,
     * batch id and a fixed suffix with MD5 and requests the coupon.
     */
    private void toGetCoupon() {
        Account account = HiGo.getInstance().getAccount();
        if (TextUtils.isEmpty(account.account_id)) {
            HiGo.getInstance().goToLogin();
            return;
        }

        String sign = MD5.toMd5(account.account_id + destShopCouponModel.batch_id + "COUPON_SIGN_SALT_PLACEHOLDER");

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("account_id", account.account_id));
        nameValuePairs.add(new BasicNameValuePair("event_id", "5060038009"));
        nameValuePairs.add(new BasicNameValuePair("batch_id", destShopCouponModel.batch_id));
        nameValuePairs.add(new BasicNameValuePair("private_flag", "0"));
        nameValuePairs.add(new BasicNameValuePair("sign", sign));

        APIWrapper.get(this, nameValuePairs, ServerConfig.URL_SHOPCOUPON_COLLECTCOUPON,
                new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        ValnorixToast.showErrorMessage(e, "领取失败");
                    }

                    @Override
                    public void onComplete(String response) {
                        // On code 0, a single tips dialog is shown and the coupon view is
                        // recoloured. The two listed codes update the view in their own way. The
                        // server message is toasted whenever the response parses.
                        CommonModel mCommonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                        if (mCommonModel != null) {
                            if (mCommonModel.code == 0) {
                                if ( !HGTipsDlg.hasDlg( ActivityBuyerCircle.this )) {

                                    HGTipsDlg.showDlg("领取成功!", ActivityBuyerCircle.this, new HGTipsDlg.OnClickConfirmListener() {
                                        @Override
                                        public void onClickListener() {

                                        }
                                    }).setPositiveBnText("知道了");
                                }
                                destShopCouponView.updateColorAndText();
                            }else if (mCommonModel.code == 4071656){
                                destShopCouponView.updateColorAndText();
                                ValnorixToast.makeShortText(mCommonModel.message);
                            } else if (mCommonModel.code == 4071654) {
                                destShopCouponView.updateText();
                                ValnorixToast.makeShortText(mCommonModel.message);
                            }
                            ValnorixToast.makeShortText(mCommonModel.message);
                        }
                    }
                });
    }


//----end handle coupon

    @Override
    public void onClick(View v) {
        // The close and receive buttons act only when an access token exists. Both share buttons
        // reuse a share sheet that is already open.
        switch (v.getId()) {
            case R.id.tv_about:
                addOrExitGroup();
                break;
            case R.id.tv_consultSeller:
                if ( HiGo.getInstance().needToLogin()) {
                    HiGo.getInstance().goToLogin();
                    return;
                }
                if (buyCircleModel != null && buyCircleModel.data != null) {
                    ActivityPrivateChat.open(this,buyCircleModel.data.shop_id,ActivityPrivateChat.SOURCE_GOODS);
                }

                break;
            case R.id.img_close:
                if(!TextUtils.isEmpty(HiGo.getInstance().getAccount().token)){
                    initCoupon(true);
                    rlCoupon.setVisibility(View.GONE);
                }
                break;
            case R.id.receive:
                if(!TextUtils.isEmpty(HiGo.getInstance().getAccount().token)){
                    initCoupon(true);
                    receiveCoupon();
                    rlCoupon.setVisibility(View.GONE);
                }
                break;
            case R.id.action_back:
                onBackPressed();
            break;
            case R.id.btn_share:
                hgShareView = HGShareView.getDlgView(this);
                if (hgShareView == null) {
                    hgShareView = new HGShareView(this, ActivityBuyerCircle.this);
                }
                hgShareView.show();
                break;
            case R.id.img_franchised_back:
                onBackPressed();
                break;
            case R.id.img_franchised_shrae:
                hgShareView = HGShareView.getDlgView(this);
                if (hgShareView == null) {
                    hgShareView = new HGShareView(this, ActivityBuyerCircle.this);
                }
                hgShareView.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands activity results to the object from getTecent so it can finish its share flow.
        HiGo.getInstance().getTecent().onActivityResult(requestCode,resultCode,data );
    }

    /**
     * A negative group_status marks the shop closed. The flag is never cleared here.
     */
    private void judgeShopIsClosed() {
        if (buyCircleModel != null && buyCircleModel.data != null) {
            if (buyCircleModel.data.group_status < 0) {
                isCloseShop = true;
            }
        }
    }

    //添加群组
    private void addOrExitGroup() {

        if(buyCircleModel==null || buyCircleModel.data == null){
            return;
        }
        final boolean isExit =MyJoinGroupsUtil.getInstance().isJoinGroup(buyCircleModel.data.mlsgroup_id);
        if(isExit){
            ActivityGroupChat.open(this,buyCircleModel.data.mlsgroup_id);
            initAddDelGroupBtn();
        }else{
            showDialog();
            GroupStateManager.groupState(null, isExit,buyCircleModel.data.mlsgroup_id, new RequestListener<GroupStateInfo>() {
                @Override
                public void onException(RequestException e) {
                    dismissDialog();
                    if ( e == null || !e.getResponse().equals("请先登录")) {
                        if ( isExit ){
                            ValnorixToast.makeShortText("取消关注失败");
                        }else {
                            ValnorixToast.makeShortText("关注失败");
                        }
                    }
                }

                @Override
                public void onComplete(GroupStateInfo result) {
                    dismissDialog();
                    if ( isExit ){
                        ValnorixToast.makeShortText("取消关注成功");
                    }else {
                        ValnorixToast.makeShortText("关注成功");
                    }
                    initAddDelGroupBtn();
                }
            });
        }
    }



    /**
     * Reads buyCircleModel.data, so it must run after a detail response. Joined users see
     * goto_groupchat and others see about_groupchat.
     */
    private void initAddDelGroupBtn(){
        if ( MyJoinGroupsUtil.getInstance().isJoinGroup(buyCircleModel.data.mlsgroup_id)){
            tvAbout.setText(R.string.goto_groupchat);
        }else {
            tvAbout.setText(R.string.about_groupchat);
        }
    }



    /**
     * Tag values accepted through kTagId. kNew and any unknown value fall through to the newest
     * sort in changeTagIDbyStr.
     */
    public  static class TagType {
        public  static String kAll ="kAll" ;
        public  static String kHot ="kHot" ;
        public  static String kNew ="kNew" ;
        public  static String kPrice ="kPrice" ;
    }
    /**
     * Default tag. initDataFromIntent overwrites it during onCreate.
     */
    private String tagStr = TagType.kAll;
}
