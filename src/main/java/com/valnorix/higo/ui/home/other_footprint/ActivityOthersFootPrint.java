/*
 * Shows another user's profile: a header with avatar, name, VIP badge, fan and follow counts and a
 * follow button, above a waterfall list that switches between that user's albums and their posted
 * diary entries. open() passes the user id through a static field, which onCreate reads and
 * clears. initData then requests the profile and loads the first album page. The album and diary
 * lists page separately through page and diaryPage, and the waterfall's onHasMore callback picks
 * which list to extend from isAlbumSelected. Follow and unfollow successes go through mHandler,
 * which flips the button and adjusts the fans count, and scrolling fades in the toolbar background
 * and title.
 */
package com.valnorix.higo.ui.home.other_footprint;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.manager.AsyncLoad;
import com.valnorix.higo.im.manager.UserManager;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.album.HotAlbumActivity;
import com.valnorix.higo.ui.album.RelationActivity;
import com.valnorix.higo.ui.album.adapter.AlbumListAdapter;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.album.model.FollowModel;
import com.valnorix.higo.ui.album.model.HomePageModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.PersonInfoModel;
import com.valnorix.higo.ui.mine.timeline.TimeLineItemModel;
import com.valnorix.higo.ui.mine.timeline.TimeLineListModel;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 他人信息页
 */
public class ActivityOthersFootPrint extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which open() stores the enter style; onCreate reads it back into
     * enterStyle.
     */
    public static final String kEnterStyle = "enter_style";

    /**
     * Enter-style value for which tryToGetMinePageInfo uses user_id directly as the account id.
     */
    public static final String kEnterWithHigoId = "enter_with_higo_id";

    /**
     * Enter-style value for which tryToGetMinePageInfo first resolves user_id to an account id
     * through UserManager.fetchByUid.
     */
    public static final String kEnterWithMlsId = "enter_with_mls_id";

    /**
     * Static join point describing onClick(View), built once in the static initializer and
     * combined with each click's view before it is handed to AspectHelper.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    /**
     * Replaced in onCreate by the intent extra, which is null when the caller set none;
     * tryToGetMinePageInfo checks with TextUtils.isEmpty, which covers both null and empty.
     */
    private String enterStyle = "";

    /**
     * Assigned in onCreateOptionsMenu, so it can still be null when onResume first runs.
     */
    private CartActionProvider cartActionProvider;
    private ImageView backgroud;
    private TextView diary;
    private TextView xinyuan;
    private ImageView cursor;
    private ImageView avatar;
    private TextView name;
    private ImageView vipIcon;
    private List<TimeLineItemModel> showList;
    private ActivityOtherFootPrintAdapter adapter;

    /**
     * offset1 and offset2 are the cursor's x positions under the album and diary tabs, and span1
     * and span2 are the tab widths, all set in initImageView.
     */
    private int offset1 = 0;
    private int offset2 = 0;
    private float span1 = 0;
    private float span2 = 0;
    private int currIndex = 0;

    private View toolbarBg;
    private ImageView tv_head_left;
    private TextView userName;

    /**
     * Static hand-off slot between open() and onCreate; it holds one pending id, so a second
     * open() before the first screen is created replaces it.
     */
    private static String deskUserId;
    /**
     * Bundle key for mUserId, so a recreated screen keeps its user without going through open().
     */
    private static final String kSavedUserId = "saved_user_id";
    /**
     * user_id and mUserId start equal; the MLS path of tryToGetMinePageInfo replaces user_id with
     * the resolved account id, and getMinePageInfo copies its argument into mUserId, which is the
     * id every request here sends.
     */
    private String user_id;
    private PersonInfoModel model;
    private String mUserId;
    /**
     * Empty-state header inflated once in onCreate; it is added to the adapter when an album
     * refresh returns nothing and removed at the start of every successful album or diary
     * response.
     */
    private View mAlbumHeaderView;
    private HigoWaterFallView mHigoRecyclerView;
    private TextView mFansText;
    private TextView mFollowText;
    /**
     * Counts come from the home-page response and then move by one on each follow or unfollow
     * success, without refetching.
     */
    private int mFansCount;
    private int mFollowCount;
    private Button mFollow;
    /**
     * Chooses which endpoint the follow button calls; it changes only after the server confirms,
     * through mHandler.
     */
    private boolean mIsFollowed;
    /**
     * Tells onHasMore which list to extend; the tab handlers set it right after starting their
     * refresh, which is harmless because the response arrives asynchronously.
     */
    private boolean isAlbumSelected;

    /**
     * One-based page counters, kept separately so switching tabs doesn't disturb the other list's
     * position; a refresh resets the active counter to 1.
     */
    int page = 1;
    int diaryPage = 1;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join point once per class load; its method signature names onClick taking
     * a View called v and returning void.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ActivityOthersFootPrint.java", ActivityOthersFootPrint.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint", "android.view.View", "v", "", "void"), 503);
    }

    /**
     * Only enterStyle travels in the intent; the user id goes through deskUserId and must be taken
     * by the next onCreate of this screen.
     */
    public static void open(String user_id, Context activity, String enterStyle) {
        deskUserId = user_id;
        Intent intent = new Intent(activity, ActivityOthersFootPrint.class);
        intent.putExtra(kEnterStyle,enterStyle);
        activity.startActivity(intent);
    }

    /**
     * arg1 of 0 means an unfollow succeeded and 1 means a follow succeeded, and any other value is
     * ignored. For example, with 12 fans a follow success shows 13 and switches the button to the
     * followed style. Returning false leaves the message unconsumed by this callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                mFollow.setBackgroundResource(R.drawable.background_album_button);
                mFollow.setTextColor(getResources().getColor(R.color.album_button));
                mFollow.setText("关注");
                mFansCount -= 1;
                mFansText.setText("粉丝 " + mFansCount);
                mIsFollowed = false;
            } else if (1 == msg.arg1) {
                mFollow.setBackgroundResource(R.drawable.background_already_follow);
                mFollow.setTextColor(getResources().getColor(R.color.create_album_line));
                mFollow.setText("已关注");
                mFansCount += 1;
                mFansText.setText("粉丝 " + mFansCount);
                mIsFollowed = true;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On a fresh launch the user id arrives through the static deskUserId set by open(), not
        // through the intent, so it must be read before anything else here; if another open() call
        // ran first, this screen shows that user instead. A recreated screen takes it from its
        // saved state.
        String startUserId = savedInstanceState != null ? savedInstanceState.getString(kSavedUserId) : deskUserId;
        user_id = startUserId;
        mUserId = startUserId;
        setPageName("A_UserHome");
        setCtx(CTXBuilder.create().kv("user_id", user_id).build());
        super.onCreate(savedInstanceState);
        // Cleared once consumed, so a later creation that didn't go through open() gets null
        // rather than this user's id again.
        deskUserId = null;
        this.enterStyle = getIntent().getStringExtra(kEnterStyle);

        setContentView(R.layout.activity_others_footprint);
        toolbarBg = findViewById(R.id.toolbar_bg);
        tv_head_left = (ImageView) findViewById(R.id.tv_head_left);
        tv_head_left.setImageResource(R.drawable.icon_back_white);
        userName = (TextView) findViewById(R.id.userName);
        tv_head_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Inflated without a parent and kept detached until getAlbumData adds it as an adapter
        // header.
        mAlbumHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_fragment_my_detail_album_list_empty, null);
        mHigoRecyclerView = (HigoWaterFallView) findViewById(R.id.recyclerview);
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_others_footprint_header, null);
        initHeadView(headerView);
        adapter = new ActivityOtherFootPrintAdapter(this);
        // The profile header is an adapter header, so it scrolls with the list rather than staying
        // fixed.
        adapter.addHeader(headerView);
        mHigoRecyclerView.setAdapter(adapter);
        mHigoRecyclerView.setCanShowEmptyTip(false);
        mHigoRecyclerView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onReachBottom() {

            }

            @Override
            public void onHasMore() {
                // The next page is loaded for whichever tab is active; each tab advances its own
                // counter.
                if (isAlbumSelected) {
                    getAlbumData(false);
                } else {
                    getOtherDiaryData(false);
                }
            }

            @Override
            public void onScroll(int x, int y) {
                // Ignores the given x and y and uses the view's scrollY() for the fade, so the
                // toolbar's alpha follows the list's scroll position.
                onScrollTo(mHigoRecyclerView.scrollY());
            }
        });

        // Runs after the adapter and scroll listener are set, because the album response writes
        // into adapter and mHigoRecyclerView.
        initData();
        mHigoRecyclerView.addOnScrollListener((new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        }));

    }

    /**
     * Collects each span's first and last visible positions and merges them into one overall
     * visible range through findRange.
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager manager) {
        int[] startPos = new int[manager.getSpanCount()];
        int[] endPos = new int[manager.getSpanCount()];
        manager.findFirstVisibleItemPositions(startPos);
        manager.findLastVisibleItemPositions(endPos);
        return findRange(startPos, endPos);
    }

    /**
     * Returns the smallest start and largest end. For example, startPos {3, 1} and endPos {7, 9}
     * give {1, 9}. Both arrays need at least one element because index 0 is read unconditionally.
     */
    private int[] findRange(int[] startPos, int[] endPos) {

        int startItem = startPos[0];
        int endItem = endPos[0];

        for (int i = 1; i < startPos.length; i++) {
            if (startItem > startPos[i]) {
                startItem = startPos[i];
            }
        }
        for (int i = 1; i < endPos.length; i++) {
            if (endItem < endPos[i]) {
                endItem = endPos[i];
            }
        }

        return new int[]{startItem, endItem};
    }


    /**
     * Binds the header widgets and their clicks; it must run before initData, which writes into
     * mFollow, name, avatar and the count views. The album tab starts selected to match the first
     * load that initData makes.
     */
    private void initHeadView(final View view) {
        backgroud = (ImageView) view.findViewById(R.id.backgroud);
        diary = (TextView) view.findViewById(R.id.diary);
        xinyuan = (TextView) view.findViewById(R.id.xinyuan);
        cursor = (ImageView) view.findViewById(R.id.cursor);
        avatar = (ImageView) view.findViewById(R.id.avatar);
        name = (TextView) view.findViewById(R.id.name);
        vipIcon = (ImageView)view.findViewById(R.id.vip_icon);
        mFollow = (Button) view.findViewById(R.id.activity_others_footprint_follow);
        mFansText = (TextView) view.findViewById(R.id.activity_my_detail_fans);
        mFollowText = (TextView) view.findViewById(R.id.activity_my_detail_follow);
        // Needs cursor bound above, since it resizes and animates it.
        initImageView();

        diary.setOnClickListener(this);
        xinyuan.setOnClickListener(this);
        xinyuan.setSelected(true);
        mFollow.setOnClickListener(this);
        mFollowText.setOnClickListener(this);
        mFansText.setOnClickListener(this);
    }

    private void initData() {
        Account account = HiGo.getInstance().getAccount();
        // Hides the follow button when the viewed profile is the logged-in account.
        if (null != account && account.account_id != null && account.account_id.equals(mUserId)) {
            mFollow.setVisibility(View.GONE);
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("target_account_id", mUserId));
        // On failure the error is only logged, and the header keeps its layout defaults.
        APIWrapper.get(this, ServerConfig.URL_HOME_PAGE, params, false, new RequestListener<HomePageModel>() {
            @Override
            public void onException(RequestException e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete(HomePageModel result) {
                if (result != null && result.getCode() == 0 && result.getData() != null) {
                    if (result.getData().getAccount() != null) {
                        HomePageModel.DataBean.AccountBean data = result.getData().getAccount();
                        mFansCount = data.getFansCount();
                        mFansText.setText("粉丝 " + mFansCount);
                        mFollowCount = data.getFollowCount();
                        mFollowText.setText("关注 " + mFollowCount);
                        // A follow status of 0 means not followed; any other value is treated as
                        // followed.
                        if (data.getFollowStatus() == 0) {
                            mFollow.setBackgroundResource(R.drawable.background_album_button);
                            mFollow.setTextColor(getResources().getColor(R.color.album_button));
                            mFollow.setText("关注");
                            mIsFollowed = false;
                        } else {
                            mFollow.setBackgroundResource(R.drawable.background_already_follow);
                            mFollow.setTextColor(getResources().getColor(R.color.create_album_line));
                            mFollow.setText("已关注");
                            mIsFollowed = true;
                        }
                        if (!TextUtils.isEmpty(result.getData().getAccount().getNickName())) {
                            name.setText(result.getData().getAccount().getNickName());
                        }
                        if (!TextUtils.isEmpty(result.getData().getAccount().getAvatar())) {
                            ImageWrapper.with(HiGo.getInstance())
                                    .load(result.getData().getAccount().getAvatar())
                                    .transform(ImageUtils.getRoundTransformation())
                                    .placeholder(ImageWrapper.getTransparentDrawable())
                                    .into(avatar);
                        } else {
                            avatar.setImageResource(R.drawable.icon_default_user);
                        }
                        if (!TextUtils.isEmpty(result.getData().getAccount().getVipIcon())) {
                            vipIcon.setVisibility(View.VISIBLE);
                            ImageWrapper.with(HiGo.getInstance())
                                    .load(result.getData().getAccount().getVipIcon())
                                    .placeholder(ImageWrapper.getTransparentDrawable())
                                    .into(vipIcon);
                        } else {
                            vipIcon.setVisibility(View.GONE);
                        }

                        // The show event is logged only after the account data has arrived and
                        // filled the header.
                        BIUtils.create().actionShow().setPage("A_UserHome").setCtx(CTXBuilder.create()
                                .kv("target_account_id", mUserId)
                                .build()).execute();
                    }
                }
            }
        });

        // The album list loads on entry to match the album tab selected in initHeadView.
        getAlbumData(true);
        isAlbumSelected = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_cart_menu, menu);
        MenuItem item = menu.findItem(R.id.cart);
        // Kept so onResume can refresh the cart count once the menu exists.
        cartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(item);
        cartActionProvider.setPage("A_UserHome");
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreate instead of deskUserId when the screen is recreated.
        outState.putString(kSavedUserId, mUserId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cartActionProvider != null) {
            cartActionProvider.updateOlnyCount();
        }
    }

    @Override
    protected void getViews() {
    }

    private void initImageView() {
        int screenW;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;

        // screenW / 2 is integer division before the float assignment; a 1081 px wide screen gives
        // 540.0 for both spans.
        span1 = screenW / 2;
        span2 = screenW / 2;

        offset1 = 0;
        // Places the second tab's cursor position one tab width to the right; with span1 at 540,
        // offset2 is 540.
        offset2 = offset1 + (int) span1;

        ViewGroup.LayoutParams params = cursor.getLayoutParams();
        params.width = (int) span1;
        cursor.setLayoutParams(params);

        // A 10 ms translation from 0 to offset1 with fill-after sets the cursor under the first
        // tab; with offset1 at 0 it doesn't move.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, offset1, 0, 0);
        translateAnimation.setDuration(10);
        translateAnimation.setFillAfter(true);
        cursor.startAnimation(translateAnimation);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setListeners() {
    }

    private void tryToGetMinePageInfo() {

        // A null or empty style, or any value other than the two known ones, starts no request.
        if(TextUtils.isEmpty(enterStyle)) return;

        if (enterStyle.equals(kEnterWithHigoId)) {
            getMinePageInfo(user_id);

            initMyViews();

        } else if (enterStyle.equals(kEnterWithMlsId)) {
            UserManager.getInstance().fetchByUid(this, user_id, new AsyncLoad<User>() {
                @Override
                public void onSuccess(User result) {
                    // Replaces the entered id with the account id resolved from the fetched user
                    // before loading the page.
                    user_id = result.accountId;

                    getMinePageInfo(user_id);

                    initMyViews();
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    // On failure only a toast is shown, and user_id keeps the unresolved id.
                    ValnorixToast.makeShortText("获取higo用户id失败");
                }
            });
        }
    }

    private void initMyViews() {
    }

    private void getMinePageInfo(String userId) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // Set before the request is built, so the album, diary and follow calls made after this
        // also use the new id.
        mUserId = userId;
        nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
        APIWrapper.get(this, nameValuePairs, ServerConfig.URL_BUYER_GET_MAIN_PAGE,
                new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {

                    }

                    @Override
                    public void onComplete(String response) {
                        // A response that doesn't parse yields null and leaves the header
                        // untouched, as does a non-zero code.
                        model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response,
                                PersonInfoModel.class);
                        if (model != null && model.code == 0) {
                            initPersonInfo();
                        }
                    }
                });
    }

    private void initPersonInfo() {
        if (model == null || model.data == null) {
            return;
        }
        if (!TextUtils.isEmpty(model.data.nickname)) {
            // The nickname fills both the toolbar title, which fades in on scroll, and the header
            // name.
            userName.setText(model.data.nickname);
            name.setText(model.data.nickname);
        }
        if (model.data.logo != null && !TextUtils.isEmpty(model.data.logo.image_thumbnail)) {
            ImageWrapper.with(HiGo.getInstance()).load(model.data.logo.image_thumbnail)
                    .transform(ImageUtils.getRoundTransformation())
                    .placeholder(ImageWrapper.getTransparentDrawable())
                    .into(avatar);
        } else {
            avatar.setImageResource(R.drawable.icon_default_user);
        }

        // The badge shows only when vip_status is positive and an icon URL is present; otherwise
        // it is hidden.
        if (model.data.vip_status > 0 && !TextUtils.isEmpty(model.data.vip_icon)) {
            vipIcon.setVisibility(View.VISIBLE);
            ImageWrapper.with(this).load(model.data.vip_icon).placeholder(ImageWrapper.getTransparentDrawable()).into(vipIcon);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Scroll distance in pixels at which the toolbar background and title become fully opaque.
     */
    private float maxY = 300.0f;

    public void onScrollTo(int y) {
        // Distances under 10 count as 0 and anything above maxY is capped. For example, y = 150
        // gives alpha 0.5, leaving the back icon as it was; y = 200 gives about 0.67 and the black
        // icon. Between 0.4 and 0.6 the icon doesn't switch, so it doesn't flicker near the
        // midpoint.
        float rate =  (y > maxY) ? maxY : (y < 10 ? 0 : y);
        float alpha = rate / maxY;
        if (alpha > 0.6f) {
            tv_head_left.setImageResource(R.drawable.icon_back_black);
        } else if (alpha < 0.4f) {
            tv_head_left.setImageResource(R.drawable.icon_back_white);
        }
        toolbarBg.setAlpha(alpha);
        userName.setAlpha(alpha);

    }

    /**
     * Advances page before sending, and starts again from 1 on refresh. It queries by account_id
     * when the viewed user is the logged-in account and by target_account_id otherwise, and asks
     * for 20 items per page.
     */
    private void getAlbumData(boolean isRefresh) {
        // The loading dialog is dismissed in both callbacks.
        showDialog();
        int size = 20;
        if(isRefresh){
            page = 1;
        } else {
            page += 1;
        }
        List<NameValuePair> params = new ArrayList<>();
        Account account = HiGo.getInstance().getAccount();
        if (account != null && TextUtils.equals(account.account_id, mUserId)) {
            params.add(new BasicNameValuePair("account_id", mUserId));
        } else {
            params.add(new BasicNameValuePair("target_account_id", mUserId));
        }
        params.add(new BasicNameValuePair("p", "" + page));
        params.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.get(this, ServerConfig.URL_ALBUM_LIST, params, false, new RequestListener<AlbumModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                mHigoRecyclerView.loadMoreComplete();
                e.printStackTrace();
            }

            @Override
            public void onComplete(AlbumModel result) {
                dismissDialog();
                if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().getList() != null) {
                    List<AlbumModel.DataBean.Album> list = result.getData().getList();
                    if (mAlbumHeaderView != null) {
                        // The empty header is removed first so that re-adding it on another empty
                        // refresh doesn't stack two copies.
                        adapter.removeHeader(mAlbumHeaderView);
                    }
                    // Albums are shown only when the page is non-empty and the total is non-zero.
                    // An empty load-more leaves the current contents untouched.
                    if (list.size() > 0 && result.getData().getTotal() != 0) {
                        if (isRefresh) {
                            adapter.setContents(list);
                        } else  {
                            adapter.addContents(list);
                        }
                        // Album responses set the adapter type to 2 and diary responses to 3.
                        adapter.setType(2);
                    } else if (isRefresh) {
                        // no albums of this user: show the empty header with hot albums
                        adapter.setContents(list);
                        adapter.addHeader(mAlbumHeaderView);
                        initAlbumHeadView(mAlbumHeaderView);
                    }

                    adapter.notifyDataSetChanged();
                    // The server total is handed to the waterfall view before its load state is
                    // ended.
                    mHigoRecyclerView.setDataTotal(result.getData().getTotal());
                    mHigoRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Fills the empty-state header with up to 8 hot albums in a single horizontal row, followed by
     * a footer that opens HotAlbumActivity. It builds a new AlbumAdapter on each call.
     */
    private void initAlbumHeadView(final View view) {
        final int p = 1;
        final int size = 8;
        final HigoWaterFallView recyclerView = (HigoWaterFallView) view.findViewById(R.id.recycler_view);
        final AlbumAdapter albumAdapter = new AlbumAdapter(this);
        recyclerView.setAdapter(albumAdapter);
        recyclerView.setSpanCount(1);
        // 10 dp converted to pixels through dpToPx.
        recyclerView.setGap(dpToPx(this, 10));

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("p", "" + p));
        params.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.get(this, ServerConfig.URL_HOT_ALBUM_LIST, params, false, new RequestListener<AlbumModel>() {
            @Override
            public void onException(RequestException e) {
                e.printStackTrace();
                // A failure here also ends the main list's load state, since this load runs in
                // place of more albums.
                mHigoRecyclerView.loadMoreComplete();
            }

            @Override
            public void onComplete(AlbumModel result) {
                if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().getList() != null) {
                    List<AlbumModel.DataBean.Album> list = result.getData().getList();
                    if (list != null) {
                        albumAdapter.setContents(list);
                        recyclerView.setDataTotal(list.size());

                        // The layout manager is switched to a horizontal single span after data
                        // arrives, so the 190 × 300 dp cards from AlbumAdapter sit side by side.
                        StaggeredGridLayoutManager staggeredGridLayoutManager = recyclerView.getLayoutManager();
                        if( staggeredGridLayoutManager != null) {
                            staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.HORIZONTAL);
                            staggeredGridLayoutManager.setSpanCount(1);
                            recyclerView.setLayoutManager(staggeredGridLayoutManager);
                        }
                        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.album_view_item_more, recyclerView, false);
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                HotAlbumActivity.open(ActivityOthersFootPrint.this, null);
                                BIUtils.create().actionClick().setPage("A_UserHome").setSpm(
                                        BIBuilder.createSpm(
                                                "A_UserHome",
                                                "moreHotCollection")
                                ).execute();
                            }

                        });

                        // Added after setContents so the "more" card comes last in the row; each
                        // successful response adds one footer to this call's adapter.
                        albumAdapter.addFooter(view);
                        recyclerView.loadMoreComplete();
                        albumAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Multiplies by the display density and truncates. For example, 10 dp at density 2.75 gives
     * 27.5, returned as 27.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }


    /**
     * Fetches 20 diary entries per page for mUserId. A failed load-more or a non-zero code rolls
     * diaryPage back, so the next onHasMore asks for the same page again. For example, a failed
     * page 3 resets the counter to 2, and the retry requests 3.
     */
    private void getOtherDiaryData(boolean isRefresh) {
        showDialog();
        int size = 20;
        if (mHigoRecyclerView != null) {
            if (isRefresh) {
                diaryPage = 1;
            } else {
                diaryPage += 1;

            }

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
            nameValuePairs.add(new BasicNameValuePair("p", "" + diaryPage));
            nameValuePairs.add(new BasicNameValuePair("size", "" + size));
            APIWrapper.get(this, ServerConfig.URL_SHOW_GET_LIST, nameValuePairs, false, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    dismissDialog();
                    ValnorixToast.showErrorMessage(e, "获取晒单失败");
                    // A refresh failure needs no rollback because the counter was reset to 1.
                    if (!isRefresh) {
                        diaryPage -= 1;
                    }
                    mHigoRecyclerView.loadMoreComplete();
                }

                @Override
                public void onComplete(String response) {
                    dismissDialog();
                    TimeLineListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, TimeLineListModel.class);
                    // An unparsable response returns here, after the dialog has been dismissed.
                    if (model == null) {
                        return;
                    }
                    if (model.code == 0) {
                        if (mAlbumHeaderView != null) {
                            adapter.removeHeader(mAlbumHeaderView);
                        }
                        if (model.data != null && model.data.list != null) {
                            // The whole data object is passed to the adapter before the list
                            // contents are updated.
                            adapter.setListModelData(model.data);
                            // An empty page on a refresh clears the contents; on a load-more
                            // the entries already shown stay.
                            if (model.data.list.size() != 0) {
                                // showList holds the most recent non-empty page, not the
                                // accumulated list.
                                showList = model.data.list;
                                if (isRefresh) {
                                    adapter.setContents(model.data.list);
                                } else {
                                    adapter.addContents(model.data.list);
                                }
                            } else if (isRefresh) {
                                adapter.setContents(model.data.list);
                            }
                            adapter.setType(3);
                        }
                        adapter.notifyDataSetChanged();
                        // The total is updated only when the response carries data.
                        if (model.data != null) {
                            mHigoRecyclerView.setDataTotal(model.data.total);
                        }
                        mHigoRecyclerView.loadMoreComplete();
                    } else {
                        if (!isRefresh) {
                            diaryPage -= 1;
                        }
                        ValnorixToast.makeShortText(model.message);
                        mHigoRecyclerView.loadMoreComplete();
                    }
                }
            });
        }
    }

    /**
     * Album adapter for the empty-state hot-album row. View type 11 gets a fixed 190 × 300 dp card
     * that spans one column; other types are built by AlbumListAdapter.
     */
    public class AlbumAdapter extends AlbumListAdapter {
        private Context context;

        public AlbumAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
            HigoWaterFallViewAdapter.ViewHolder holder;
            if (viewType == 11) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_item, parent, false);
                StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(ActivityOthersFootPrint.dpToPx(context, 190), ActivityOthersFootPrint.dpToPx(context, 300));
                p.setFullSpan(false);
                view.setLayoutParams(p);
                holder = new CommonViewHolder(view, viewType);
            } else {
                holder = super._onCreateViewHolder(parent, viewType);
            }
            return holder;
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, view);
        AspectHelper.aspectOf().onClick(point);
        switch (view.getId()) {
            case R.id.xinyuan:
                diary.setSelected(false);
                xinyuan.setSelected(true);
                getAlbumData(true);
                isAlbumSelected = true;
                break;
            case R.id.diary:
                xinyuan.setSelected(false);
                diary.setSelected(true);
                getOtherDiaryData(true);
                isAlbumSelected = false;
                break;
            case R.id.activity_my_detail_fans:
                Intent intent = new Intent(this, RelationActivity.class);
                intent.putExtra("title", "粉丝");
                intent.putExtra("fansCount", "" + mFansCount);
                intent.putExtra("followCount", "" + mFollowCount);
                intent.putExtra("userId", mUserId);
                startActivity(intent);
                break;
            case R.id.activity_my_detail_follow:
                Intent followIntent = new Intent(this, RelationActivity.class);
                followIntent.putExtra("title", "关注");
                followIntent.putExtra("fansCount", "" + mFansCount);
                followIntent.putExtra("followCount", "" + mFollowCount);
                followIntent.putExtra("userId", mUserId);
                startActivity(followIntent);
                break;
            case R.id.activity_others_footprint_follow:
                // The UI doesn't change here; a successful response posts arg1 0 or 1 to mHandler,
                // and a failure is only logged.
                if (mIsFollowed) {
                    List params = new ArrayList<>();
                    params.add(new BasicNameValuePair("target_account_id", mUserId));
                    APIWrapper.get(this, params, ServerConfig.URL_UN_FOLLOW, new RequestListener<FollowModel>() {
                        @Override
                        public void onException(RequestException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete(FollowModel result) {
                            if (result != null && result.getCode() == 0 && result.getData() != null) {
                                Message message = mHandler.obtainMessage();
                                message.arg1 = 0;
                                mHandler.sendMessage(message);

                            }
                        }
                    });
                } else {
                    List params = new ArrayList<>();
                    params.add(new BasicNameValuePair("target_account_id", mUserId));
                    APIWrapper.get(this, params, ServerConfig.URL_FOLLOW, new RequestListener<FollowModel>() {
                        @Override
                        public void onException(RequestException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete(FollowModel result) {
                            if (result != null && result.getCode() == 0 && result.getData() != null) {
                                Message message = mHandler.obtainMessage();
                                message.arg1 = 1;
                                mHandler.sendMessage(message);

                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the object returned by HiGo's getTecent().
        HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A pager of plain page views; the page shown (getCurrentView) is the one whose list
     * StickyNavLayoutForOtherPrints scrolls once its header is gone.
     */
    public static class OtherPagerAdapter extends android.support.v4.view.PagerAdapter {
        /**
         * Holds the caller's list by reference; pages are added to and removed from the container,
         * never recreated.
         */
        private final List<View> pages;
        private View currentView;

        public OtherPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check
            // matches a view to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(android.view.ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Updated whenever the pager reports its primary item, so getCurrentView returns null
            // until the first report.
            currentView = (View) object;
        }

        public View getCurrentView() {
            return currentView;
        }
    }
}
