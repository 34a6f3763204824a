/*
 * Builds the personal-centre page: a waterfall list of recommended goods under a header that holds
 * the profile, VIP card, banner pager, order shortcuts and a four-column grid of service cells,
 * plus a toolbar that fades in while scrolling. initView, run from onCreateView, wires the list
 * and header and starts the first requests: notices, page zero of recommendations and, when logged
 * in, the centre config. The config response in getCellData drives most of the header, with
 * fallbacks to locally defined cells. onResume and onHiddenChanged repeat these refreshes, sharing
 * the page counter, the first-load flag and the cached fan and follow counts.
 */
package com.valnorix.higo.ui.mine;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.model.NoticeListModel;
import com.valnorix.higo.im.ui.SystemAnnouncementActivity;
import com.valnorix.higo.ui.GradientImageView;
import com.valnorix.higo.ui.ViewCartMenuItem;
import com.valnorix.higo.ui.account.AccountWeixinConfModel;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.album.RelationActivity;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.discovery.category.ViewContainer;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.CommonWaterFallAdapter;
import com.valnorix.higo.ui.main.common.ModelTransitionUtil;
import com.valnorix.higo.ui.mine.event.UpdateInfoEvent;
import com.valnorix.higo.ui.mine.model.GuessYouLikeModel;
import com.valnorix.higo.ui.mine.model.MineCenterModel;
import com.valnorix.higo.ui.mine.new_mine_page.MinePageCellModel;
import com.valnorix.higo.ui.mine.new_mine_page.ViewMineOrderMenuItem;
import com.valnorix.higo.ui.mine.new_mine_page.ViewMinePageCell;
import com.valnorix.higo.ui.mine.vip.ActivityVipPrivilege;
import com.valnorix.higo.ui.mine.vip.VipCardUtils;
import com.valnorix.higo.ui.setting.ActivitySetting;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.CirPageIndicator;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.views.FixValueFrameLayoutForScaleHeight;
import com.squareup.picasso.ImageWrapper;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for the personal page; it also acts as the click listener for the toolbar buttons and
 * the fan and follow counters, all routed through onClick.
 */
public class FragmentMine extends BaseFragment implements View.OnClickListener {

    private RelativeLayout toSettingFL;
    private RelativeLayout toNoticeFL;
    private GradientImageView setting;
    private GradientImageView notice;
    private TextView userName;
    private View toolbar_bg;

    private ImageView redDot;
    private ImageView noticeRedDot;

    private ViewMineOrderMenuItem all;
    private ViewMineOrderMenuItem notPay;
    private ViewMineOrderMenuItem notSend;
    private ViewMineOrderMenuItem notGet;
    private ViewMineOrderMenuItem notShow;
    private ViewMineOrderMenuItem notRefund;

    /**
     * Zero-based page index for the recommendation request; getData resets it on refresh and
     * increments it on load-more.
     */
    private int p = 0;
    private Account account;
    private ActivityMain activity;
    private HigoWaterFallView recycleview;
    private CommonWaterFallAdapter adapter;
    private View headerView;
    private ImageView vipIcon;
    private ImageView mine_bg;
    private TextView name;
    private ImageView avatar;
    private TextView fansText;
    private TextView followText;
    /**
     * Last fan and follow counts received from the config response, passed as extras when the
     * relation screen is opened.
     */
    private String fansCount;
    private String followCount;
    /**
     * Starts true and is cleared by the first getData call made from initView, so onResume skips
     * its refresh for that first appearance.
     */
    private boolean isFirstLoaded = true;
    private ViewCartMenuItem cart;

    private ViewContainer cellLayout;
    private View layoutVip;
    private FixValueFrameLayoutForScaleHeight fixLayout;
    private LinearLayout orderLayout;
    private FrameLayout avatarLayout;
    private MinePageCellModel topCell;

    /**
     * Scroll distance in pixels at which the toolbar fade reaches full strength; onScrollTo
     * divides by it to get a 0..1 factor.
     */
    private float maxY = 300.0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the page name and spm tag that this fragment reports to the BI layer under
        // "A_Personal" before the base class is created.
        closeActionShow();
        setPageName("A_Personal");
        setSpm(BIBuilder.createSpm("parentpage", "personal"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated separately in initView and handed to the adapter, so this layout
        // only carries the toolbar and the list.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        // Registration here pairs with unregister in onDestroyView; EventBus throws if the same
        // subscriber is registered twice, so both must stay in step.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is assigned only here, after onCreateView, so code that runs from initView sees
        // it unset until this point.
        activity = (ActivityMain) getActivity();
        TCAgent.onPageStart(activity, "fragmentMine");
        // Installs the local fallback cells; when the config request started in initView
        // completes, its server options or another fallback replace these.
        initNativeCells();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the TalkingData page session opened in onActivityCreated under the same page
        // name.
        TCAgent.onPageEnd(activity, "fragmentMine");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after the first load and while the fragment is shown, so the initial resume
        // right after creation does not repeat the requests initView already made.
        if (!isFirstLoaded && isVisible()) {
            if (!HiGo.getInstance().needToLogin())
                getCellData();

            if (cart != null) {
                cart.updateCount();
            }

            // Parses the cached WeChat config response; a parse failure yields null, in which case
            // the settings red dot keeps its current visibility.
            AccountWeixinConfModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), CommonPreference.getAccountWeixinConfResponse(), AccountWeixinConfModel.class);

            if (model != null && model.data != null) {
                // The settings red dot is hidden only when both the WeChat connect status and the
                // follow status equal 1; any other combination shows it.
                if (model.data.weixin_connect_status == 1
                        && model.data.fw_follow_status == 1) {
                    redDot.setVisibility(View.GONE);
                } else {
                    redDot.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Receives profile edits on the main thread: a head-image event reloads the avatar from the
     * event text, and every other event type treats that text as the new nickname.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInfoEvent(UpdateInfoEvent event) {
        if (event.event == UpdateInfoEvent.Event.UPDATE_HEAD_IMAGE) {
            updateAvatar(event.info);
        } else {
            // An empty nickname is set as an empty string, so the view is cleared rather than
            // keeping the old name.
            if (!event.info.isEmpty()) {
                name.setText(event.info);
            } else {
                name.setText("");
            }
        }
    }

    /**
     * Reloads the first page of recommendations, replacing the current list contents.
     */
    public void initData() {
        getData(true);
    }

    /**
     * Binds the toolbar views, builds the list header and adapter, then starts the notice,
     * recommendation and cell-config requests. The header must exist before the adapter receives
     * it, and the adapter must be set before getData fills it.
     */
    private void initView(View view) {
        toolbar_bg = view.findViewById(R.id.toolbar_bg);
        setting = (GradientImageView) view.findViewById(R.id.setting);
        notice = (GradientImageView) view.findViewById(R.id.notice);
        userName = (TextView) view.findViewById(R.id.userName);

        toSettingFL = (RelativeLayout) view.findViewById(R.id.toSettingFL);
        toNoticeFL = (RelativeLayout) view.findViewById(R.id.toNoticeFL);
        redDot = (ImageView) view.findViewById(R.id.red_dot);
        noticeRedDot = (ImageView) view.findViewById(R.id.notice_red_dot);
        cart = (ViewCartMenuItem) view.findViewById(R.id.cartMenu);
        cart.setPage("A_Personal");
        // Nickname and avatar come from the cached account at view creation; later edits arrive
        // through updateInfoEvent.
        account = HiGo.getInstance().getAccount();
        userName.setText(account.nickName);
        toSettingFL.setOnClickListener(this);
        toNoticeFL.setOnClickListener(this);

        recycleview = (HigoWaterFallView) view.findViewById(R.id.recyclerview);
        getMsg();
        AccountWeixinConfModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), CommonPreference.getAccountWeixinConfResponse(), AccountWeixinConfModel.class);

        if (model != null && model.data != null) {
            if (model.data.weixin_connect_status == 1
                    && model.data.fw_follow_status == 1) {
                redDot.setVisibility(View.GONE);
            } else {
                redDot.setVisibility(View.VISIBLE);
            }
        }

        // Inflated with a null parent because the adapter owns it as a list header rather than as
        // a child of the fragment layout.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mine_header, null);
        initHeadView(headerView);
        adapter = new CommonWaterFallAdapter(getActivity());
        adapter.addHeader(headerView);

        adapter.setOnItemClickListener(new CommonWaterFallAdapter.OnItemClickListener() {
            @Override
            public boolean onGoodsItemClick(View view, int position, CommonMessageModel.Goods goods) {
                try {
                    BIUtils.create().actionClick().setPage("A_Personal").setSpm(BIBuilder.createSpm("A_Personal", "recommend_goods", position)).setCtx(CTXBuilder.create().kv("twitter_id", goods.goodsId).build()).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Turns off the empty-list tip, since the header alone should still be shown when no
        // recommendations arrive.
        recycleview.setCanShowEmptyTip(false);
        recycleview.setAdapter(adapter);
        recycleview.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onHasMore() {
                // Fired by the list when it can load more; getData(false) advances the page
                // counter and appends.
                getData(false);
            }

            @Override
            public void onScroll(int deltaX, int deltaY) {
                // Uses the list's accumulated scroll offset rather than the per-event delta, so
                // the fade depends only on position.
                onScrollTo(recycleview.scrollY());
            }
        });
        // The cell config needs a logged-in user; without one, the native cells installed in
        // onActivityCreated stay in place.
        getData(true);
        if (!HiGo.getInstance().needToLogin())
            getCellData();

        if (cart != null) {
            cart.updateCount();
        }

    }

    /**
     * Requests the notice list and shows the notice red dot when the first entry reports a
     * non-empty count other than "0"; on a non-zero response code the dot is left unchanged, and
     * on failure only a toast is shown.
     */
    private void getMsg() {
        APIWrapper.post(null, null, "v7/im/notice/notice_list", new RequestListener<NoticeListModel>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.makeShortText("获取通知列表失败");
            }

            @Override
            public void onComplete(NoticeListModel model) {
                if (model != null && model.code == 0) {

                    if (model.data != null && !model.data.isEmpty() && !TextUtils.isEmpty(model.data.get(0).msg_count) && !"0".equals(model.data.get(0).msg_count)) {
                        noticeRedDot.setVisibility(View.VISIBLE);
                    } else {
                        noticeRedDot.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * Binds the header views and fills the five fixed order shortcuts with icons, labels,
     * order-list schemes and positions 1 to 5; initOrderCount may later replace them with server
     * data.
     */
    private void initHeadView(View header) {
        vipIcon = (ImageView) header.findViewById(R.id.vip_icon);
        mine_bg = (ImageView) header.findViewById(R.id.mine_bg);
        name = (TextView) header.findViewById(R.id.name);
        avatar = (ImageView) header.findViewById(R.id.avatar);
        fansText = (TextView) header.findViewById(R.id.activity_my_detail_fans);
        followText = (TextView) header.findViewById(R.id.activity_my_detail_follow);

        all = (ViewMineOrderMenuItem) header.findViewById(R.id.all);
        all.setData(R.drawable.icon_orders_all, "全部订单", "higo://order_list.higo?json_params=%7B%22type%22%3A0%7D", 1);
        notPay = (ViewMineOrderMenuItem) header.findViewById(R.id.notPay);
        notPay.setData(R.drawable.icon_order_not_pay, "待付款", "higo://order_list.higo?json_params=%7B%22type%22%3A1%7D", 2);
        notSend = (ViewMineOrderMenuItem) header.findViewById(R.id.notSend);
        notSend.setData(R.drawable.icon_order_not_send, "待发货", "higo://order_list.higo?json_params=%7B%22type%22%3A2%7D", 3);
        notGet = (ViewMineOrderMenuItem) header.findViewById(R.id.notGet);
        notGet.setData(R.drawable.icon_order_not_get, "待收货", "higo://order_list.higo?json_params=%7B%22type%22%3A3%7D", 4);
        notShow = (ViewMineOrderMenuItem) header.findViewById(R.id.notShow);
        notShow.setData(R.drawable.icon_order_not_show, "待晒单", "higo://order_list.higo?json_params=%7B%22type%22%3A4%7D", 5);

        cellLayout = (ViewContainer) header.findViewById(R.id.cellLayout);
        orderLayout = (LinearLayout) header.findViewById(R.id.orderLayout);
        avatarLayout = (FrameLayout) header.findViewById(R.id.avatarLayout);

        fansText.setOnClickListener(this);
        followText.setOnClickListener(this);

        name.setText(account.nickName);
        mine_bg.setImageResource(R.drawable.mine_bg);

        // Loads the cached avatar at once so the header is not blank before any profile event
        // arrives.
        updateAvatar(account.avatar);

        layoutVip = header.findViewById(R.id.layout_vip_card);
        layoutVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the activity field, which is set by the time a user can tap the card.
                ActivityVipPrivilege.open(activity);
            }
        });

        // Banner container whose height follows the ratio set in initBannerView; it stays as laid
        // out until a config response arrives.
        fixLayout = (FixValueFrameLayoutForScaleHeight) header.findViewById(R.id.layout_banner);

    }

    /**
     * An empty or null URL shows the default user icon; otherwise the image is loaded
     * round-cropped with a transparent placeholder into the avatar view.
     */
    private void updateAvatar(String avatarStr) {
        if (TextUtils.isEmpty(avatarStr)) {
            avatar.setImageResource(R.drawable.icon_default_user);
        } else {
            ImageWrapper.with(HiGo.getInstance()).load(avatarStr)
                    .transform(ImageUtils.getRoundTransformation())
                    .placeholder(ImageWrapper.getTransparentDrawable())
                    .into(avatar);
        }
    }

    /**
     * Posts an empty parameter list to the centre-config endpoint and rebuilds the header from the
     * response. A null response, a non-zero code or missing data falls back to the native cells,
     * while a network exception leaves the header untouched.
     */
    private void getCellData() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();

        APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_CENTER_CONFIG_GET_LIST, new RequestListener<MineCenterModel>() {

            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(MineCenterModel minePageModel) {
                if (minePageModel != null) {

                    if (minePageModel.code == 0 && minePageModel.data != null) {
                        // A non-empty server option list replaces the grid; an empty or missing
                        // one restores the native cells.
                        if (minePageModel.data.option != null && minePageModel.data.option.size() > 0) {
                            initServeCells(minePageModel.data.option);
                        } else {
                            initNativeCells();
                        }

                        // Order shortcuts are rebuilt only for a non-empty list, so otherwise the
                        // five fixed items from initHeadView remain.
                        if (minePageModel.data.order != null && minePageModel.data.order.size() > 0) {
                            initOrderCount(minePageModel.data.order);
                        }

                        if (minePageModel.data.account != null && !TextUtils.isEmpty(minePageModel.data.account.vip_icon)) {
                            vipIcon.setVisibility(View.VISIBLE);
                            ImageWrapper.with(activity).load(minePageModel.data.account.vip_icon).placeholder(ImageWrapper.getTransparentDrawable()).into(vipIcon);
                        } else {
                            vipIcon.setVisibility(View.GONE);
                        }

                        // Each counter is shown only when its value is non-empty; the cached count
                        // changes only when a new value is shown, so a hidden counter keeps the
                        // previous value for onClick.
                        if (minePageModel.data.account != null) {
                            if (!TextUtils.isEmpty(minePageModel.data.account.fans_count)) {
                                fansText.setVisibility(View.VISIBLE);
                                fansText.setText("粉丝 " + minePageModel.data.account.fans_count);
                                fansCount = minePageModel.data.account.fans_count;
                            } else {
                                fansText.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(minePageModel.data.account.follow_count)) {
                                followText.setVisibility(View.VISIBLE);
                                followText.setText("关注 " + minePageModel.data.account.follow_count);
                                followCount = minePageModel.data.account.follow_count;
                            } else {
                                followText.setVisibility(View.GONE);
                            }

                            // Copies the VIP fields into the shared account and persists it, so
                            // other screens reading the account see the new level.
                            HiGo.getInstance().getAccount().vip_icon = minePageModel.data.account.vip_icon;
                            HiGo.getInstance().getAccount().vip_level = minePageModel.data.account.vip_level;
                            HiGo.getInstance().getAccount().saveToPreference();

                            // The VIP card is shown here when account data is present. initBannerView
                            // below may hide it again when several banners are present.
                            layoutVip.setVisibility(View.VISIBLE);
                            layoutVip.findViewById(R.id.view_vip_bg).setBackgroundResource(VipCardUtils.getVipCardBg(minePageModel.data.account.vip_level));
                            TextView tv_vip_card = (TextView) layoutVip.findViewById(R.id.tv_vip_card);
                            tv_vip_card.setTextColor(getResources().getColor(VipCardUtils.getVipTextColor(minePageModel.data.account.vip_level)));
                            ImageView iv_vip_array = (ImageView) layoutVip.findViewById(R.id.iv_vip_array);
                            // Level 0 uses the gray arrow and any other level the white one;
                            // background and text colour also come from the level through
                            // VipCardUtils.
                            if (minePageModel.data.account.vip_level == 0) {
                                iv_vip_array.setImageResource(R.drawable.vip_arrow_gray);
                            } else {
                                iv_vip_array.setImageResource(R.drawable.vip_arrow_white);
                            }
                        }

                        // Runs after the VIP card is made visible, because initBannerView hides
                        // the card again when more than one banner is present.
                        initBannerView(minePageModel.data.banners);
                    } else {
                        initNativeCells();
                    }

                } else {
                    initNativeCells();
                }
            }
        });
    }

    /**
     * Sizes and fills the banner pager; only the first banner is validated, and its width, height
     * and poster decide whether the area is shown at all.
     */
    private void initBannerView(List<MineCenterModel.Banner> banners) {
        if (banners == null || banners.size() == 0) {
            fixLayout.setVisibility(View.GONE);
            return;
        }
        MineCenterModel.Banner banner = banners.get(0);

        if (banner == null || banner.image == null || banner.image.image_width <= 0 || banner.image.image_height <= 0 || TextUtils.isEmpty(banner.image.image_poster)) {
            fixLayout.setVisibility(View.GONE);
            return;
        }

        fixLayout.setVisibility(View.VISIBLE);
        // Height follows the first banner's aspect ratio: a 750 by 300 image gives 300 / 750 = 0.4
        // of the container width.
        fixLayout.setRatio((float) banner.image.image_height / banner.image.image_width);

        ViewPager viewPager = (ViewPager) fixLayout.findViewById(R.id.bannerImages);
        CirPageIndicator indicator = (CirPageIndicator) fixLayout.findViewById(R.id.cirPageIndicator);
        // A new adapter is built on each config response, so refreshing rebuilds all banner image
        // views.
        HeaderAdapter adapter = new HeaderAdapter(banners);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        // The indicator is shown only for several banners; a single banner keeps its space with
        // INVISIBLE, so the layout does not shift.
        if (banners.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
            layoutVip.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Replaces the order row with one item per server option, each given equal weight so they
     * share the width, and numbered from 1 in list order.
     */
    private void initOrderCount(List<MineCenterModel.Options> data) {
        orderLayout.removeAllViews();
        int i = 1;
        for (MineCenterModel.Options model : data) {
            ViewMineOrderMenuItem item = new ViewMineOrderMenuItem(getActivity());
            item.setOrderData(model, i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            orderLayout.addView(item, lp);
            i++;
        }
    }

    /**
     * Rebuilds the grid from server options as four columns separated by one-unit dividers,
     * padding the last row with blank cells so each row is full.
     */
    private void initServeCells(List<MineCenterModel.Options> data) {
        cellLayout.dividerColor = R.color.line_color;
        cellLayout.dividerWid = 1;
        cellLayout.hasDivider = 1;
        cellLayout.columns = 4;
        cellLayout.removeAllViews();
        // pad with empty cells up to a full row of four
        int size = 0;
        // Example: six options give 6 % 4 = 2, so size becomes 6 + 2 = 8 and two blank cells
        // follow; eight options stay at eight.
        if (data.size() % 4 == 0) {
            size = data.size();
        } else {
            size = data.size() + (4 - (data.size() % 4));
        }

        for (int i = 0; i < size; i++) {
            ViewMinePageCell cell = new ViewMinePageCell(activity);
            // Cells past the data end get no data and appear empty; positions passed to setData
            // start at 1.
            if (i < data.size())
                cell.setData(data.get(i), i + 1);
            cellLayout.addView(cell);
        }
    }

    /**
     * Local fallback grid of five fixed entries with schemes or a web page and positions 1 to 5,
     * followed by three blank cells that complete the second row of four.
     */
    private void initNativeCells() {
        cellLayout.dividerColor = R.color.background_color;
        cellLayout.dividerWid = 1;
        cellLayout.hasDivider = 1;
        cellLayout.columns = 4;
        cellLayout.removeAllViews();
        ViewMinePageCell myCard = new ViewMinePageCell(activity);
        myCard.setNativeData(R.drawable.icon_personal_album, "专辑", "higo://my_album.higo", 1);
        cellLayout.addView(myCard);

        ViewMinePageCell goods = new ViewMinePageCell(activity);
        goods.setNativeData(R.drawable.icon_personal_goods, "心愿单", "higo://goods_list_like.higo", 2);
        cellLayout.addView(goods);

        ViewMinePageCell shop = new ViewMinePageCell(activity);
        shop.setNativeData(R.drawable.mine_brand, "收藏品牌", "higo://brand_follow.higo", 3);
        cellLayout.addView(shop);

        ViewMinePageCell favourite = new ViewMinePageCell(activity);
        favourite.setNativeData(R.drawable.icon_personal_money, "我的卡券", "https://m.shop.example/coupon/me", 4);
        cellLayout.addView(favourite);

        ViewMinePageCell show = new ViewMinePageCell(activity);
        show.setNativeData(R.drawable.icon_personal_my_show, "我的晒单", "higo://my_show.higo", 5);
        cellLayout.addView(show);

        ViewMinePageCell blankOne = new ViewMinePageCell(activity);
        cellLayout.addView(blankOne);

        ViewMinePageCell blankOne2 = new ViewMinePageCell(activity);
        cellLayout.addView(blankOne2);

        ViewMinePageCell blankOne3 = new ViewMinePageCell(activity);
        cellLayout.addView(blankOne3);
    }

    /**
     * Maps the scroll offset to a factor from 0 to 1 that drives the toolbar background, title and
     * icon tint; offsets under 10 count as 0 and offsets above maxY are clamped.
     */
    public void onScrollTo(int scrollerY) {
        float y = Float.valueOf(scrollerY > maxY ? maxY : (scrollerY < 10 ? 0 : scrollerY));
        // Example with maxY 300: offset 150 gives 0.5, offset 270 gives 0.9, and offset 500 is
        // clamped to 300 and gives 1.0.
        float mayBlack = y / maxY;
        notice.apply(mayBlack);
        setting.apply(mayBlack);
        // Above 0.6 the buttons fade back in with the dark cart style; at 0.9 their alpha is (0.9
        // - 0.6) / 0.4 = 0.75.
        if (mayBlack > 0.6f) {
            toSettingFL.setAlpha((mayBlack - 0.6f) / 0.4f);
            toNoticeFL.setAlpha((mayBlack - 0.6f) / 0.4f);
            cart.setCart_color(1);
            cart.setAlpha((mayBlack - 0.6f) / 0.4f);
        } else {
            // Below 0.4 the light style fades out as scrolling starts; at 0.1 alpha is (0.4 - 0.1)
            // / 0.4 = 0.75. Between 0.4 and 0.6 the setting and notice buttons are fully
            // transparent and the cart keeps its last style and alpha.
            if (mayBlack < 0.4f) {
                toSettingFL.setAlpha((0.4f - mayBlack) / 0.4f);
                toNoticeFL.setAlpha((0.4f - mayBlack) / 0.4f);
                cart.setCart_color(0);
                cart.setAlpha((0.4f - mayBlack) / 0.4f);
            } else {
                toSettingFL.setAlpha(0);
                toNoticeFL.setAlpha(0);
            }
        }
        // Background and title track the factor directly, so they are fully transparent at the top
        // and opaque at maxY.
        toolbar_bg.setAlpha(mayBlack);
        userName.setAlpha(mayBlack);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when FastClickUtils.check allows them, which drops rapid repeat
        // taps.
        if (FastClickUtils.check()) {
            switch (v.getId()) {
                case R.id.activity_my_detail_follow:
                    // Both counters open the same relation screen, differing only in the title
                    // extra; the counts are sent as strings from the cached fields.
                    Intent followIntent = new Intent(getActivity(), RelationActivity.class);
                    followIntent.putExtra("title", "关注");
                    followIntent.putExtra("fansCount", fansCount + "");
                    followIntent.putExtra("followCount", followCount + "");
                    followIntent.putExtra("userId", account.account_id);
                    startActivity(followIntent);
                    break;
                case R.id.activity_my_detail_fans:
                    Intent intent = new Intent(getActivity(), RelationActivity.class);
                    intent.putExtra("title", "粉丝");
                    intent.putExtra("fansCount", fansCount + "");
                    intent.putExtra("followCount", followCount + "");
                    intent.putExtra("userId", account.account_id);
                    startActivity(intent);
                    break;
                case R.id.avatar:
                    ActivityOthersFootPrint.open(HiGo.getInstance().getAccount().account_id, getActivity(), null);
                    break;
                case R.id.toSettingFL:
                    // A user who still needs to log in is sent to login instead of settings; the
                    // login activity is started from the application context, which is why it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    if (HiGo.getInstance().needToLogin()) {
                        Intent loginIntent = new Intent(HiGo.getInstance().getApplicationContext(), ActivityLogin.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        HiGo.getInstance().startActivity(loginIntent);
                    } else {
                        ActivitySetting.open(getActivity());
                        BIUtil.onMinePageProfile("set");
                    }
                    // This BI click is sent in both branches, whether login or settings is opened.
                    BIUtils.create().actionClick().setPage("A_Personal").setSpm(BIBuilder.createSpm("A_Personal", "profile_Set")).execute();
                    break;
                case R.id.toNoticeFL:
                    SystemAnnouncementActivity.open(getContext());
                    break;
            }
        }
    }

    /**
     * Requests one page of 20 recommendations. A refresh resets the page to 0 and replaces the
     * list, while load-more increments it and appends. A failed request only ends the loading
     * state.
     */
    private void getData(final boolean isRefresh) {

        if (isFirstLoaded) {
            isFirstLoaded = false;
        }
        List<NameValuePair> params = new ArrayList<>();
        if (isRefresh) {
            p = 0;
        } else {
            p++;
        }
        params.add(new BasicNameValuePair("p", "" + p));
        params.add(new BasicNameValuePair("size", "20"));
        APIWrapper.get(getActivity(), params, ServerConfig.URL_PERSON_GUESS_YOU_LIKE, new RequestListener<GuessYouLikeModel>() {
            @Override
            public void onException(RequestException e) {
                recycleview.loadMoreComplete();
            }

            @Override
            public void onComplete(GuessYouLikeModel result) {
                // Only a complete, successful response updates the list; any other result leaves
                // the contents and the loading state as they are.
                if (result != null && result.code == 0 && result.data != null && result.data.list != null) {
                    List<CommonMessageModel.Goods> list = ModelTransitionUtil.transiteionGuessLikeGoodsModel(result.data.list);

                    if (isRefresh) {
                        adapter.setContents(list);
                    } else {
                        adapter.addContents(list);
                    }
                    // The server total is passed to the list, which uses it to judge whether more
                    // pages can be requested.
                    recycleview.setDataTotal(result.data.total);
                    recycleview.loadMoreComplete();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getData(true);
            if (!HiGo.getInstance().needToLogin())
                getCellData();

            if (cart != null) {
                cart.updateCount();
            }
            AccountWeixinConfModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), CommonPreference.getAccountWeixinConfResponse(), AccountWeixinConfModel.class);

            if (model != null && model.data != null) {
                if (model.data.weixin_connect_status == 1
                        && model.data.fw_follow_status == 1) {
                    redDot.setVisibility(View.GONE);
                } else {
                    redDot.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Pager adapter over banner image views that are built once in the constructor, one per
     * banner; pages reuse these views instead of creating new ones.
     */
    private class HeaderAdapter extends PagerAdapter {
        private ArrayList<ImageView> viewList;
        private List<MineCenterModel.Banner> banners;

        public HeaderAdapter(List<MineCenterModel.Banner> banners) {
            super();
            this.banners = banners;
            initViewList();
        }

        @Override
        public int getCount() {
            // The count equals the number of prebuilt views, which matches the banner list size.
            return viewList == null ? 0 : viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so a page matches its object by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Adds the prebuilt view for this position and returns that same view as the page
            // object checked by isViewFromObject.
            container.addView(viewList.get(position));

            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in viewList and is added again when the page
            // returns.
            container.removeView((View) object);
        }

        /**
         * Clears and refills the view list so its order and size match the banner list.
         */
        private void initViewList() {
            if (viewList == null) {
                viewList = new ArrayList<>();
            }
            viewList.clear();

            for (int i = 0; i < banners.size(); i++) {
                ImageView imageview = getImageViewItem(i);
                viewList.add(imageview);
            }

        }

        /**
         * Builds a full-size, centre-cropped image view. A banner with a poster gets its image
         * loaded, and any non-null banner opens its scheme on tap, while a null banner gives an
         * empty view with no click action.
         */
        private ImageView getImageViewItem(final int index) {
            ImageView imageview = new ImageView(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageview.setLayoutParams(lp);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (banners.get(index) != null) {
                if (banners.get(index).image != null && !TextUtils.isEmpty(banners.get(index).image.image_poster)) {
                    ImageWrapper.with(HiGo.getInstance()).load(banners.get(index).image.image_poster).into(imageview);
                }
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SchemeUtils.openScheme(activity, banners.get(index).scheme_url);
                    }
                });
            }
            return imageview;
        }

    }

}
