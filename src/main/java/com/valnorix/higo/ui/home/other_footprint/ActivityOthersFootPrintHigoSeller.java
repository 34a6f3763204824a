/*
 * Shows another user's profile page. A header holds the avatar, nickname, VIP badge, bio, fan and
 * album counts and a follow button, and a waterfall list of that user's albums sits below it.
 * onCreate resolves the user id, builds the header and adapter, and then calls initData, which
 * requests the profile and the first album page. The two tabs reload page 1 with orderBy 1 or 2,
 * and onHasMore loads further pages in the order recorded in isNewAlbumSelected, so the page
 * counter is shared. Follow and unfollow replies go through mHandler, which flips the button and
 * adjusts the fan count; an empty refresh adds a horizontal strip of hot albums.
 */
package com.valnorix.higo.ui.home.other_footprint;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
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
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.album.HotAlbumActivity;
import com.valnorix.higo.ui.album.adapter.AlbumListAdapter;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.album.model.FollowModel;
import com.valnorix.higo.ui.album.model.HomePageModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.PersonInfoModel;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 他人的足迹页面
 */
public class ActivityOthersFootPrintHigoSeller extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the entry style string given to open(); onCreate copies it into
     * enterStyle.
     */
    public static final String kEnterStyle = "enter_style";
    /**
     * Intent extra key that also carries the user id; onCreate reads it only when deskUserId is
     * null.
     */
    public static final String kEnterWithHigoId = "enter_with_higo_id";
    /**
     * Static, so it is shared by every instance; open() writes it and onCreate reads it and then
     * sets it back to null.
     */
    private static String deskUserId;
    private ImageView tv_head_left;
    private View toolbarBg;
    private ActivityOtherFootPrintAdapter adapter;
    private CartActionProvider cartActionProvider;
    private PersonInfoModel model;
    private TextView diary, xinyuan;//日记和心愿
    private ImageView avatar;
    private ImageView vipIcon;
    private TextView name;
    private ImageView cursor;
    /**
     * initImageView sets these four fields: each span is half the screen width and offset2 is
     * where the second tab starts, e.g. 1080 px wide gives span1 = span2 = 540 and offset2 = 540.
     */
    private int offset1 = 0;
    private int offset2 = 0;
    private float span1 = 0;
    private float span2 = 0;
    private HigoWaterFallView mHigoRecyclerView;
    /**
     * Time of the last toolbar tap that did not scroll, used by the double-tap check in onCreate.
     */
    private long preTime = 0;
    private Button mFollow;
    private TextView mFansText;
    private TextView mAlbumText;
    private TextView mIntroduction;
    /**
     * Local copy of the fan count; initData sets it and the follow handler adds or subtracts 1
     * without asking the server again.
     */
    private int mFansCount;
    private int mAlbumCount;
    private String mUserId;
    /**
     * Replaced in onCreate by the kEnterStyle extra, which is null if the Intent was built without
     * it.
     */
    private String enterStyle = "";
    private TextView userName;
    /**
     * Chooses which endpoint the follow button calls; only initData and mHandler set it.
     */
    private boolean mIsFollowed;
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the activity, so
     * messages sent from request callbacks are applied on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // arg1 0 means an unfollow succeeded and 1 means a follow succeeded; any other value
            // changes nothing.
            if (msg.arg1 == 0) {
                mFollow.setBackgroundResource(R.color.common_red);
                mFollow.setTextColor(getResources().getColor(R.color.common_white));
                mFollow.setText("关注");
                mFansCount = mFansCount - 1;
                mFansText.setText("" + mFansCount);
                mIsFollowed = false;
            } else if (1 == msg.arg1) {
                mFollow.setBackgroundResource(R.drawable.background_album_button);
                mFollow.setTextColor(getResources().getColor(R.color.common_red));
                mFollow.setText("已关注");
                mFansCount = mFansCount + 1;
                mFansText.setText("" + mFansCount);
                mIsFollowed = true;
            }
            // Returning false lets Handler.dispatchMessage also call the Handler's own
            // handleMessage, which is empty for a plain Handler.
            return false;
        }
    });

    /**
     * Stores enterStyle under kEnterStyle so onCreate can read it back.
     */
    public static void open(String user_id, Context activity, String enterStyle) {
        // The user id travels through a static field and is also kept in the Intent; onCreate
        // copies the static field and then clears it, falling back to the Intent when it is empty.
        // A second open() before the first activity is created overwrites the static id.
        deskUserId = user_id;
        Intent intent = new Intent(activity, ActivityOthersFootPrintHigoSeller.class);
        intent.putExtra(kEnterStyle, enterStyle);
        intent.putExtra(kEnterWithHigoId, user_id);
        activity.startActivity(intent);
    }

    /**
     * Returns the smallest startPos entry and the largest endPos entry, e.g. {3,1} and {7,9} give
     * {1,9}; both arrays must have at least one element or index 0 throws.
     */
    private int[] findRange(int[] startPos, int[] endPos) {
        int start = startPos[0];
        int end = endPos[0];
        for (int i = 1; i < startPos.length; i++) {
            if (start > startPos[i]) {
                start = startPos[i];
            }
        }
        for (int i = 1; i < endPos.length; i++) {
            if (end < endPos[i]) {
                end = endPos[i];
            }
        }
        int[] res = {start, end};
        return res;
    }

    /**
     * Resolved once in onCreate; mUserId starts with the same value and is what every request
     * sends.
     */
    private String user_id;

    /**
     * Scroll distance in pixels at which onScrollTo makes the toolbar fully opaque.
     */
    private float maxY = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static id takes priority; the Intent extra is used only when deskUserId is null.
        user_id = deskUserId != null ? deskUserId : getIntent().getStringExtra(kEnterWithHigoId);
        mUserId = user_id;
        // Page name and context are set before super.onCreate so they are already assigned when
        // the base class's onCreate runs.
        setPageName("A_UserHome");
        setCtx(CTXBuilder.create().kv("user_id", user_id).build());
        super.onCreate(savedInstanceState);
        // After the static field is cleared, a recreated activity (after process death or a
        // configuration change) reads the user id kept in the Intent.
        deskUserId = null;
        enterStyle = getIntent().getStringExtra(kEnterStyle);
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
        // The toolbar starts fully opaque with the black back icon, replacing the white icon set
        // above; onScrollTo is what changes the alpha and icon afterwards.
        toolbarBg.setAlpha(1f);
        userName.setAlpha(1f);
        tv_head_left.setImageResource(R.drawable.icon_back_black);
        // Inflated once and reused: getAlbumData removes this empty-state header on every reply
        // and adds it back only after an empty refresh.
        mAlbumHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_fragment_my_detail_album_list_empty, null);
        mHigoRecyclerView = (HigoWaterFallView) findViewById(R.id.recyclerview);
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_other_footprint_higo_seller_header, null);
        initHeadView(headerView);
        adapter = new ActivityOtherFootPrintAdapter(this);
        // The profile header is added before the adapter is attached, so it is the first header in
        // the list.
        adapter.addHeader(headerView);
        mHigoRecyclerView.setAdapter(adapter);
        // The built-in empty tip is turned off because an empty refresh shows the hot-album header
        // instead.
        mHigoRecyclerView.setCanShowEmptyTip(false);
        // 双击标题栏回到顶部
        toolbarBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A second tap within 1000 ms scrolls to the top; preTime is not updated on that
                // tap, so further taps within a second of the first one also scroll.
                if (System.currentTimeMillis() - preTime < 1000) {
                    mHigoRecyclerView.scrollToTop();
                } else {
                    preTime = System.currentTimeMillis();
                }
            }
        });
        mHigoRecyclerView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onReachBottom() {

            }

            @Override
            public void onHasMore() {
                // Loads the next page in the current tab's order: 1 when the xinyuan tab is
                // selected, 2 for diary.
                if (isNewAlbumSelected) {
                    getAlbumData(false, 1);
                } else {
                    getAlbumData(false, 2);
                }
            }

            @Override
            public void onScroll(int dx, int dy) {

            }
        });

        // Runs last because its callbacks write into the header views and adapter created above.
        initData();
    }

    private void initHeadView(View view) {
        diary = (TextView) view.findViewById(R.id.diary);
        xinyuan = (TextView) view.findViewById(R.id.xinyuan);
        // The cursor is the underline under the two tabs; initImageView sizes it to half the
        // screen width.
        cursor = (ImageView) view.findViewById(R.id.cursor);

        avatar = (ImageView) view.findViewById(R.id.avatar);
        name = (TextView) view.findViewById(R.id.name);
        vipIcon = (ImageView) view.findViewById(R.id.vip_icon);

        mFollow = (Button) view.findViewById(R.id.activity_others_footprint_follow);
        mFansText = (TextView) view.findViewById(R.id.activity_my_detail_fans);
        mAlbumText = (TextView) view.findViewById(R.id.albumText);

        mIntroduction = (TextView) view.findViewById(R.id.introduction);
        initImageView();
        diary.setOnClickListener(this);
        xinyuan.setOnClickListener(this);
        // xinyuan starts selected, which matches the orderBy 1 page that initData requests.
        xinyuan.setSelected(true);
        mFollow.setOnClickListener(this);
    }

    private void initData() {
        Account account = HiGo.getInstance().getAccount();
        // On the signed-in user's own page the follow button is hidden; with no account or no
        // account_id it stays visible.
        if (account != null && account.account_id != null) {
            if (account.account_id.equals(mUserId)) {
                mFollow.setVisibility(View.GONE);
            }
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("target_account_id", mUserId));
        // Profile request; a failure is only printed, and the header keeps its layout defaults.
        APIWrapper.get(this, ServerConfig.URL_HOME_PAGE, params, false, new RequestListener<HomePageModel>() {
            @Override
            public void onException(RequestException e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete(HomePageModel result) {
                // Code 0 means success; any other code, or a missing account, leaves the header
                // untouched.
                if (result != null && result.getCode() == 0) {
                    if (result.getData() != null && result.getData().getAccount() != null) {
                        HomePageModel.DataBean.AccountBean data =
                                result.getData().getAccount();
                        mFansCount = data.getFansCount();
                        mAlbumCount = data.getCollectionCount();
                        mFansText.setText("" + mFansCount);
                        mAlbumText.setText("" + mAlbumCount);
                        if (!TextUtils.isEmpty(data.getBio())) {
                            mIntroduction.setVisibility(View.VISIBLE);
                            mIntroduction.setText(data.getBio());
                        } else {
                            mIntroduction.setVisibility(View.GONE);
                        }
                        // A followStatus of 0 means not followed; any other value is shown as
                        // followed.
                        if (data.getFollowStatus() == 0) {
                            mFollow.setBackgroundResource(R.color.common_red);
                            mFollow.setTextColor(getResources().getColor(R.color.common_white));
                            mFollow.setText("关注");
                            mIsFollowed = false;
                        } else {
                            mFollow.setBackgroundResource(R.drawable.background_album_button);
                            mFollow.setTextColor(getResources().getColor(R.color.common_red));
                            mFollow.setText("已关注");
                            mIsFollowed = true;
                        }
                        // An empty nickname leaves both the header name and the toolbar title as
                        // they were.
                        if (!TextUtils.isEmpty(result.getData().getAccount().getNickName())) {
                            name.setText(result.getData().getAccount().getNickName());
                            userName.setText(result.getData().getAccount().getNickName());
                        }
                        if (!TextUtils.isEmpty(result.getData().getAccount().getAvatar())) {
                            ImageWrapper.with(HiGo.getInstance()).load(result.getData().getAccount().getAvatar())
                                    .transform(ImageUtils.getRoundTransformation())
                                    .placeholder(ImageWrapper.getTransparentDrawable())
                                    .into(avatar);
                        } else {
                            avatar.setImageResource(R.drawable.icon_default_user);
                        }
                        if (!TextUtils.isEmpty(result.getData().getAccount().getVipIcon())) {
                            vipIcon.setVisibility(View.VISIBLE);
                            ImageWrapper.with(HiGo.getInstance()).load(result.getData().getAccount().getVipIcon())
                                    .placeholder(ImageWrapper.getTransparentDrawable())
                                    .into(vipIcon);
                        } else {
                            vipIcon.setVisibility(View.GONE);
                        }
                        // The show event is logged only after the profile has loaded.
                        BIUtils.create().actionShow().setPage("A_UserHome").setCtx(CTXBuilder.create().kv("target_account_id", mUserId).build()).execute();
                    }
                }
            }
        });
        // The first album page is requested right away, without waiting for the profile reply.
        getAlbumData(true, 1);
        isNewAlbumSelected = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.only_cart_menu, menu);

        MenuItem item = menu.findItem(R.id.cart);
        // The cast requires the cart item in only_cart_menu to use a CartActionProvider.
        cartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(item);
        cartActionProvider.setPage("A_UserHome");

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The provider stays null until onCreateOptionsMenu has run, so the count update is
        // skipped until then.
        if (cartActionProvider != null) {
            cartActionProvider.updateOlnyCount();
        }
    }

    @Override
    protected void getViews() {

    }

    private void initImageView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // screenW / 2 is integer division before it is widened to float, e.g. 1081 px gives 540.
        span1 = screenW / 2;
        span2 = (screenW / 2);

        offset1 = 0;
        // The second tab begins one span to the right of the first.
        offset2 = offset1 + (int) span1;

        ViewGroup.LayoutParams params = cursor.getLayoutParams();
        params.width = (int) span1;
        cursor.setLayoutParams(params);
        // Moves the cursor from 0 to offset1 (0) over 10 ms; setFillAfter keeps it at the end
        // position, so it rests under the first tab.
        TranslateAnimation animation = new TranslateAnimation(0, offset1, 0, 0);
        animation.setDuration(10);
        animation.setFillAfter(true);
        cursor.startAnimation(animation);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {

    }

    /**
     * Also overwrites mUserId, so later follow and album requests use this id; the response is
     * parsed with GsonUtil, and a parse failure gives a null model and no update.
     */
    private void getMinePageInfo(String userId) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        mUserId = userId;
        nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
        APIWrapper.get(this, nameValuePairs, ServerConfig.URL_BUYER_GET_MAIN_PAGE, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String response) {
                model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, PersonInfoModel.class);
                if (model != null && model.code == 0) {
                    initPersonInfo();
                }
            }
        });
    }

    private void initPersonInfo() {
        // Exits when the response had no data, leaving the header as it was.
        if (null == model || null == model.data) return;
        if (!TextUtils.isEmpty(model.data.nickname)) {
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
            ImageWrapper.with(this).load(model.data.vip_icon)
                    .placeholder(ImageWrapper.getTransparentDrawable())
                    .into(vipIcon);
        } else {
            vipIcon.setVisibility(View.GONE);
        }

    }

    // 根据滚动距离调整标题栏透明度
    public void onScrollTo(int y) {
        // Clamps y to 0 when below 10 and to maxY when above it, e.g. y = 150 gives 150 / 300 =
        // 0.5, y = 5 gives 0 and y = 500 gives 1.
        float yValue = y > maxY ? maxY : y < 10 ? 0 : y;
        float offset = yValue / maxY;
        // Between 0.4 and 0.6 the icon is left alone, so it does not flip back and forth near the
        // midpoint.
        if (offset > 0.6f) {
            tv_head_left.setImageResource(R.drawable.icon_back_black);
        } else if (offset < 0.4f) {
            tv_head_left.setImageResource(R.drawable.icon_back_white);
        }
        toolbarBg.setAlpha(offset);
        userName.setAlpha(offset);
    }

    private View mAlbumHeaderView;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_others_footprint_follow:
                // Local state changes only when the server answers with code 0 and non-null data;
                // a failed request only prints the error.
                if (mIsFollowed) {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("target_account_id", mUserId));
                    APIWrapper.get(this, params, ServerConfig.URL_UN_FOLLOW, new RequestListener<FollowModel>() {
                        @Override
                        public void onException(RequestException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete(FollowModel result) {
                            if (result != null && result.getCode() == 0) {
                                if (result.getData() != null) {
                                    // The state change is passed to mHandler rather than done
                                    // here; arg1 0 tells it to show the unfollowed state.
                                    Message message = mHandler.obtainMessage();
                                    message.arg1 = 0;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                    });
                } else {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("target_account_id", mUserId));
                    APIWrapper.get(this, params, ServerConfig.URL_FOLLOW, new RequestListener<FollowModel>() {
                        @Override
                        public void onException(RequestException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete(FollowModel result) {
                            if (result != null && result.getCode() == 0) {
                                if (result.getData() != null) {
                                    Message message = mHandler.obtainMessage();
                                    // arg1 1 makes the handler show the followed state and add 1
                                    // to the fan count.
                                    message.arg1 = 1;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.xinyuan:
                diary.setSelected(false);
                xinyuan.setSelected(true);
                // Switching tabs resets to page 1 in the new order; isNewAlbumSelected tells
                // onHasMore which order to continue with.
                getAlbumData(true, 1);
                isNewAlbumSelected = true;
                break;
            case R.id.diary:
                xinyuan.setSelected(false);
                diary.setSelected(true);
                getAlbumData(true, 2);
                isNewAlbumSelected = false;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the object returned by HiGo.getInstance().getTecent().
        HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
    }

    private boolean isNewAlbumSelected;
    /**
     * One page counter serves both orders: a refresh sets it to 1 and each load-more adds 1 before
     * sending, e.g. refresh then two onHasMore calls request pages 1, 2 and 3.
     */
    int page = 1;

    private void getAlbumData(boolean isRefresh, int orderBy) {

        // The progress dialog is dismissed at the start of both callbacks below.
        showDialog();
        int size = 20;
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        List<NameValuePair> params = new ArrayList<>();
        Account account = HiGo.getInstance().getAccount();
        // Compares account_id, as initData does. A null account is treated as viewing another user.
        if (account != null && TextUtils.equals(account.account_id, mUserId)) {
            // On the signed-in user's own page the id is sent as account_id; for anyone else it is
            // sent as target_account_id.
            params.add(new BasicNameValuePair("account_id", mUserId));
        } else {
            params.add(new BasicNameValuePair("target_account_id", mUserId));
        }
        params.add(new BasicNameValuePair("p", "" + page));
        params.add(new BasicNameValuePair("size", "" + size));
        params.add(new BasicNameValuePair("orderBy", "" + orderBy));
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
                if (result != null && result.getCode() == 0) {
                    if (result.getData() != null && result.getData().getList() != null) {
                        List<AlbumModel.DataBean.Album> list = result.getData().getList();
                        // The empty-state header is always removed first, so at most one copy is
                        // ever attached.
                        if (mAlbumHeaderView != null) {
                            adapter.removeHeader(mAlbumHeaderView);
                        }
                        // Results count as non-empty only when the list has items and total is
                        // nonzero; otherwise a refresh replaces the list and shows the hot-album
                        // header.
                        if (list.size() > 0 && result.getData().getTotal() != 0) {
                            if (isRefresh) {
                                adapter.setContents(list);
                            } else {
                                adapter.addContents(list);
                            }
                            adapter.setType(6);
                        } else if (isRefresh) {
                            adapter.setContents(list);
                            adapter.addHeader(mAlbumHeaderView);
                            initAlbumHeadView(mAlbumHeaderView);
                        }
                        adapter.notifyDataSetChanged();
                        // Passes the server's total to the list view, and loadMoreComplete ends
                        // the current load-more.
                        mHigoRecyclerView.setDataTotal(result.getData().getTotal());
                        mHigoRecyclerView.loadMoreComplete();
                    }
                }
            }
        });
    }

    private void initAlbumHeadView(View view) {
        // The hot-album strip always requests the first page of 8 items.
        int p = 1;
        int size = 8;
        final HigoWaterFallView recyclerView = (HigoWaterFallView) view.findViewById(R.id.recycler_view);
        // A new adapter is attached on every empty refresh and replaces the strip's previous one.
        final AlbumAdapter albumAdapter = new AlbumAdapter(this);
        recyclerView.setAdapter(albumAdapter);
        recyclerView.setSpanCount(1);
        recyclerView.setGap(dpToPx(this, 10));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("p", "" + p));
        params.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.get(this, ServerConfig.URL_HOT_ALBUM_LIST, params, false, new RequestListener<AlbumModel>() {
            @Override
            public void onException(RequestException e) {
                e.printStackTrace();
                mHigoRecyclerView.loadMoreComplete();
            }

            @Override
            public void onComplete(AlbumModel result) {
                if (result != null && result.getCode() == 0) {
                    if (result.getData() != null && result.getData().getList() != null) {
                        List<AlbumModel.DataBean.Album> list = result.getData().getList();
                        if (list != null) {
                            albumAdapter.setContents(list);
                            recyclerView.setDataTotal(list.size());
                            StaggeredGridLayoutManager staggeredGridLayoutManager =
                                    ((StaggeredGridLayoutManager) recyclerView.getLayoutManager());
                            if (staggeredGridLayoutManager != null) {
                                // A horizontal staggered grid with one span lays the hot albums
                                // out as a single scrolling row.
                                staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.HORIZONTAL);
                                staggeredGridLayoutManager.setSpanCount(1);
                                recyclerView.setLayoutManager(staggeredGridLayoutManager);
                            }
                            // A "more" tile is added as the footer; tapping it opens
                            // HotAlbumActivity and logs a moreHotCollection click.
                            final View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.album_view_item_more, recyclerView, false);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HotAlbumActivity.open(ActivityOthersFootPrintHigoSeller.this, null);
                                    BIUtils.create().actionClick().setPage("A_UserHome").setSpm(BIBuilder.createSpm("A_UserHome", "moreHotCollection")).execute();
                                }
                            });
                            albumAdapter.addFooter(view);
                            recyclerView.loadMoreComplete();
                            albumAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        });
    }

    /**
     * Gives view type 11 a fixed 190 x 300 dp card so it fits the horizontal strip; every other
     * type uses the parent adapter.
     */
    public class AlbumAdapter extends AlbumListAdapter {

        private Context context;

        public AlbumAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder(ViewGroup parent, int type) {
            HigoWaterFallViewAdapter.ViewHolder holder;
            if (type == 11) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_item, parent, false);
                StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(dpToPx(context, 190), dpToPx(context, 300));
                // The item takes one span rather than the full row.
                p.setFullSpan(false);
                view.setLayoutParams(p);
                holder = new CommonViewHolder(view, type);
            } else {
                holder = super._onCreateViewHolder(parent, type);
            }
            return holder;
        }
    }

    /**
     * Multiplies by screen density and truncates, e.g. 190 dp at density 2.75 gives 522.5,
     * returned as 522.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }
}
