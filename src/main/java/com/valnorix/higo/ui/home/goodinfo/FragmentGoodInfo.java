/*
 * Shows the detail body of one goods item as a ListView: a header view, then card rows ordered by
 * the model's card_list, then a 70dp spacer footer. A floating copy of the tab bar appears once
 * the in-list tab row scrolls away, and it tracks which card is on screen. setCardInOrder counts
 * the rows and also writes the shared *StartNum row indexes, which MyAdapter, the scroll listener
 * and onTabClick all read. setData supplies the model and recommendations, and onActivityCreated
 * builds the list from whatever model is set by then. Bottom-bar clicks run buy-now, add-to-cart
 * with a curved flight animation, chat, shop, album and wish-list requests.
 */
package com.valnorix.higo.ui.home.goodinfo;

import com.valnorix.higo.utils.GsonUtil;
import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.background.model.goods.PurchaseInfo;
import com.valnorix.higo.background.model.goods.ShoppingNoticeModel;
import com.valnorix.higo.base.adapter.recylerview.BaseRVAdapter;
import com.valnorix.higo.base.adapter.recylerview.ViewHolder;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.album.PutInAlbumActivity;
import com.valnorix.higo.ui.album.adapter.CollecitonListAdapter;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.buyerCircle.detail_new.FranchisedModel;
import com.valnorix.higo.ui.cart.new_cart.CartUtil;
import com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew;
import com.valnorix.higo.ui.cart.shopcart.activity.ActivityCart;
import com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker;
import com.valnorix.higo.ui.cart.shopcart.model.GoodsSkuModel;
import com.valnorix.higo.ui.cart.shopcart.util.AnimationUtil;
import com.valnorix.higo.ui.cart.shopcart.util.DialogUtil;
import com.valnorix.higo.ui.home.ViewSkuSelectAlert;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.CustomRatingBar;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.ui.mine.vip.VipCardUtils;
import com.valnorix.higo.ui.mine.vip.VipDialog;
import com.valnorix.higo.ui.mine.vip.VipUpgradeModel;
import com.valnorix.higo.ui.search.ActivitySearchResultBrand;
import com.valnorix.higo.ui.webview.HIGOJavaScriptInterface;
import com.valnorix.higo.ui.webview.HIGOWebChromeClient;
import com.valnorix.higo.ui.webview.HIGOWebViewClient;
import com.valnorix.higo.ui.webview.WebViewSettingUtil;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.photo.PreviewPicActivity;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.squareup.picasso.ImageWrapper;
import com.tencent.open.utils.Global;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by ActivityGoodInfo, because onActivityCreated casts getActivity() to that type
 * and later code calls its onShareClick and cartActionProvider. The fragment is also its own click
 * listener for the bottom-bar views wired in initView.
 */
public class FragmentGoodInfo extends BaseFragment implements View.OnClickListener {

    /**
     * Endpoint picked by the last wish-list tap on a recommended item. setFavoriteState's response
     * handler reads this field when the response arrives, not the value it had when the request
     * was sent, to decide whether the request was an add or a removal.
     */
    private String mUrl = "";
    /**
     * Shared by all instances. initOrderData writes the same millisecond stamp here and into
     * timeCode when it opens the pay screen. paySuccess acts only on the instance whose timeCode
     * equals this value, so the VIP check runs in the fragment that most recently started a
     * checkout.
     */
    public static long TIME_CODE;
    private long timeCode = 0;
    /**
     * Scrolling list that holds the header view, every card row and the footer spacer; its scroll
     * listener drives the floating tabs and the header's pause and resume.
     */
    private ListView listView;
    private View addCart;
    /**
     * Buy-now button. onActivityCreated hides it while an advance notice is active, and
     * onCounterDownFinish shows it again.
     */
    private View buyAtOnce;
    public ViewSkuSelectAlert alert;
    private ImageView ivToChat;
    private ImageView ivToShop;
    /**
     * Set in onActivityCreated. The view builders and click handlers use it as their Context, so
     * they depend on that method having run first.
     */
    private ActivityGoodInfo activity;
    private GoodsItemInfoModel model;
    /**
     * Filled by getProPeoples only when the response has code 0 and a non-empty list. A non-null
     * value also makes setCardInOrder reserve the head row, and getHeadView passes it to the likes
     * view.
     */
    private ProPeoplesModel promodel;
    /**
     * Created in onActivityCreated and added as the list header, so it always sits at ListView
     * position 0; lifecycle calls are forwarded to it.
     */
    private GoodinfoHeadView headView;
    private MyAdapter adapter;
    /**
     * Pinned copy of the tab bar from the fragment layout. It is hidden until the in-list tab row
     * scrolls past the top, and it is rebuilt and restyled together with layoutTab.
     */
    private View layoutTabFloat;
    private String url;
    private View layoutTab;
    /**
     * Share tip layer. It is hidden by the close button and shown once per preference key by
     * showShareTipView.
     */
    private View layout_share_bottom;
    private TextView tvShareHint;
    private boolean isFirstShow = true;

    /**
     * Tab types the tab logic recognizes: index 0 jumps to the head row, index 1 to the
     * authentic-guarantee card and index 2 to the purchase-notes card. The scroll listener matches
     * detail_tab entries against indexes 1 and 2.
     */
    private String[] tabTypes = new String[]{"goods_introduction", "authentic_guarantee", "purchase_notes"};
    /**
     * Type of the highlighted tab. changeTabStatus(DetailTab) compares against it so that
     * scrolling restyles the bars only when the highlighted tab actually changes.
     */
    private String selectedTabType = tabTypes[1];
    private ImageView mCollectionAlbum;

    /**
     * Set the first time an image row is bound while goods_detail_url is present. From then on
     * glsView is reused, so the web page is inflated and loaded once rather than on every bind.
     */
    private boolean isShowGls;
    private View glsView;
    /**
     * Card types setCardInOrder recognizes, indexed as its branches use them. main_info (index 0)
     * adds no row because the header view already shows it, and any card_list entry not listed
     * here is skipped.
     */
    private String[] cardArray = new String[]{"main_info", "group_info", "goods_introduction", "goods_parameters", "shopping_show", "authentic_guarantee", "brand_info", "purchase_notes", "collection_list", "related_goods"};

    /**
     * Scale pulse built once by initScaleAnimations.
     */
    private AnimationSet animationSet;
    private BaseRVAdapter mAdapter;
    /**
     * Recommendation list given to setData; setCardInOrder sizes the recommendation rows from its
     * goods_ids, and getGoodsView binds them.
     */
    private GoodsItemInfoModel.GoodsRecommendModel recommendModel;

    /**
     * Adapter positions of each card's first row, or -1 when the card is absent. setCardInOrder
     * writes the fields for the cards it handles each time getCount runs, and only when that card
     * type appears in card_list. Adapter position p sits at ListView position p + 1 because the
     * header view takes position 0.
     */
    private int headStartNum = -1;
    private int purchaseStartNum = -1;
    private int aftersalseStartNum = -1;
    private int tabStartNum = -1;
    private int qualityStartNum = -1;
    private int purchaseNotesStartNum = -1;
    private int imageStarNum = -1;
    private int useInstructionsStartNum = -1;
    private int propertyStarNum = -1;
    private int brandStarNum = -1;
    private int showsStartNum = -1;
    private int showBanner = -1;
    private int goodsStarNum = -1;
    private int collectionListStartNum = -1;
    private int groupInfoStartNum = -1;
    /**
     * Height of the tab bar in pixels (40dp, so 120 px at density 3). It is used as the top offset
     * when jumping to a card and as the threshold at which a card counts as under the floating
     * tabs.
     */
    private int tabHeight;
    /**
     * Screen coordinates of addcartView, captured after its first layout; addcartViewAnim uses
     * them as the start point of the curve.
     */
    private int[] startLocation;
    /**
     * Small view that flies toward the cart after a successful add. It is kept INVISIBLE between
     * flights so it still has a laid-out position.
     */
    private View addcartView;
    /**
     * Heart button; updateViewForPraise and onClickIcon swap its image to match model.pro.
     */
    private ImageView ivLike;

    public interface OnClickImageListener {
        void onClick(int position);
    }

    private OnClickImageListener listener;

    /**
     * Stores a single listener, so a later call replaces the earlier one.
     */
    public void register(OnClickImageListener listener) {


        this.listener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and listeners are wired here, before onActivityCreated adds the
        // header, tabs and adapter. The EventBus registration is paired with the unregister in
        // onDestroy.
        View view = inflater.inflate(R.layout.fragment_goodinfo_image_text, container, false);
        initView(view);
        EventBus.getDefault().register(this);
        return view;
    }


    /**
     * Delivered on the main thread when a countdown event is posted. It reveals the buy button,
     * which onActivityCreated hides while the item's advance notice status is non-zero, and tells
     * the header to hide its first image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCounterDownFinish(CounterDownRefreshIconEvent event) {
        headView.setHiddenImageOne();
        buyAtOnce.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ActivityGoodInfo) getActivity();
        // 像素转换
        tabHeight = DisplayUtil.dip2px(activity, 40);
        // Any exception in this block, such as a null model or advance_notice, is caught and
        // ignored, so both buttons stay as the layout defines them.
        try {
            // Only status 0 shows the buy button. With that status, stock at or below 0 greys out
            // and disables both buy and add-to-cart, while positive stock restores their colors
            // and enables them.
            if (model.advance_notice.advance_notice_status == 0) {
                buyAtOnce.setVisibility(View.VISIBLE);
                if (model.goods_repertory <= 0) {
                    buyAtOnce.setBackgroundColor(getResources().getColor(R.color.header_line_color));
                    addCart.setBackgroundColor(getResources().getColor(R.color.header_line_color));
                    buyAtOnce.setEnabled(false);
                    addCart.setEnabled(false);
                } else {
                    buyAtOnce.setBackgroundColor(Color.parseColor("#ff6666"));
                    addCart.setBackgroundColor(getResources().getColor(R.color.common_pink2));
                    buyAtOnce.setEnabled(true);
                    addCart.setEnabled(true);
                }

            } else {
                buyAtOnce.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }

        // The header is added before setAdapter, which ListView required on platform versions
        // before KitKat. Because it takes list position 0, every card row sits one position after
        // its adapter index.
        headView = new GoodinfoHeadView(getActivity());
        headView.setData(model);
        listView.addHeaderView(headView);
        // Runs again now that activity is set, since the tab text colors come from its resources.
        initTabView();
        // An empty 70dp footer row after the last card, so the final card can scroll 70dp further
        // up than the end of the list.
        View v = new TextView(getActivity());
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                DisplayUtil.dip2px(activity, 70));
        v.setLayoutParams(param);
        listView.addFooterView(v);

        // getCount on this adapter runs setCardInOrder, so setting it triggers the first row-index
        // calculation from the current model and promodel.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // Asynchronous. When the likes list arrives, promodel is set and the adapter is notified,
        // which can insert the head row into the row order.
        getProPeoples();
        initScaleAnimations();
        // Applies the model's share_hint to the tip text now that tvShareHint and the model are
        // both available.
        updateShareHint();
        // 初始化点赞view
        updateViewForPraise();
    }


    @Override
    public void onDestroy() {
        // Header lifecycle hooks are forwarded here and in onPause and onResume. The scroll
        // listener also pauses and resumes the header as it leaves and nears the screen.
        if (headView != null) {
            headView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (headView != null) {
            headView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (headView != null) {
            headView.onResume();
        }
        super.onResume();
    }

    public void paySuccess() {
        // Compares this instance's stamp with the static one written by the last initOrderData
        // call; instances that do not match skip the VIP check.
        if (timeCode == TIME_CODE) {
            // The VIP request is sent with the account's current level; failures are ignored
            // without a message.
            VipCardUtils.getVipUpgrade(activity, HiGo.getInstance().getAccount().vip_level, new RequestListener<VipUpgradeModel>() {
                @Override
                public void onException(RequestException e) {

                }

                @Override
                public void onComplete(VipUpgradeModel result) {
                    // The dialog shows only when every nested field it needs is present. The new
                    // level and status are then copied into the account and persisted, so a later
                    // call compares against the upgraded level.
                    if (result != null && result.code == 0 && result.data != null
                            && result.data.vip_info != null && result.data.prompt_detail != null) {
                        VipDialog dialog = new VipDialog(activity);
                        dialog.setData(result);
                        dialog.show();

                        // save vip level change to preference
                        HiGo.getInstance().getAccount().vip_level = result.data.vip_info.vip_level;
                        HiGo.getInstance().getAccount().vip_status = result.data.vip_info.vip_status;
                        HiGo.getInstance().getAccount().saveToPreference();
                    }
                }
            });
        }
    }

    private void initView(View view) {
        listView = ((ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview));
        addCart = view.findViewById(R.id.addCart);
        buyAtOnce = view.findViewById(R.id.buy_at_once);
        ivToChat = ((ImageView) view.findViewById(R.id.icon_to_chat));
        ivToShop = ((ImageView) view.findViewById(R.id.icon_to_shop));
        layoutTabFloat = view.findViewById(R.id.layout_tab_float);
        layoutTabFloat.setVisibility(View.GONE);
        // Inflated without a parent, so it is not part of the fragment layout. The adapter returns
        // this same view as the tab card row, while layoutTabFloat is the copy in the fragment
        // layout that stays pinned.
        layoutTab = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_goodinfo_tab, null);
        layout_share_bottom = view.findViewById(R.id.layout_share_bottom);
        tvShareHint = ((TextView) view.findViewById(R.id.tv_share_float_tips));
        mCollectionAlbum = (ImageView) view.findViewById(R.id.icon_to_collection_album);
        ivLike = (ImageView) view.findViewById(R.id.iv_like);
        addcartView = view.findViewById(R.id.addcart_view);
        // INVISIBLE rather than GONE keeps it laid out, so the posted runnable below can read a
        // real screen position.
        addcartView.setVisibility(View.INVISIBLE);
        // Posting defers the read until after the first layout pass, when getLocationOnScreen
        // returns real coordinates; addcartViewAnim needs startLocation to be set by then.
        addcartView.post(new Runnable() {
            @Override
            public void run() {
                startLocation = new int[2];
                addcartView.getLocationOnScreen(startLocation);
            }
        });
        // All bottom-bar views route to this fragment's onClick, which switches on the view id.
        addCart.setOnClickListener(this);
        buyAtOnce.setOnClickListener(this);
        ivToChat.setOnClickListener(this);
        ivToShop.setOnClickListener(this);
        mCollectionAlbum.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.ll_bottom).setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is a ListView position that counts the header, so the in-list
                // tab row is at position tabStartNum + 1. The floating bar appears once that row
                // is the top row or has scrolled above it. With tabStartNum 1, positions 0 and 1
                // hide it and position 2 onward shows it.
                if (firstVisibleItem > tabStartNum) {
                    layoutTabFloat.setVisibility(View.VISIBLE);
                } else {
                    layoutTabFloat.setVisibility(View.GONE);
                }
                // The floating-bar handling above runs for any model, while the header and tab
                // handling below needs detail_tab.
                if (model == null || model.detail_tab == null) return;

                int childViewOne = 0;
                int childViewTwo = 0;
                // When the header is the top child, its top is zero or negative. Example with a
                // list 1080 px wide: a top of -1080 or less pauses the header, a top between -880
                // and -1079 resumes it, and anything less scrolled leaves its state as it was.
                if (listView.getChildCount() > 0) {
                    if (listView.getChildAt(0) instanceof GoodinfoHeadView) {
                        View childView = listView.getChildAt(0);
                        if (childView != null) {
                            childViewOne = childView.getTop();
                        }
                        if (-childViewOne >= listView.getWidth()) {
                            if (headView != null) {
                                headView.onPause();
                            }
                        } else if (-childViewOne >= (listView.getWidth() - 200) && -childViewOne < listView.getWidth()) {
                            if (headView != null) {
                                headView.onResume();
                            }
                        }
                    }
                }
                // Top of the second visible child. The checks below use it to tell when the card
                // after the top row has reached the bottom edge of the floating tabs.
                if (listView.getChildCount() > 1) {
                    View childView = listView.getChildAt(1);
                    if (childView != null) {
                        childViewTwo = childView.getTop();
                    }
                }

                Log.d("TAGTAG", "" + childViewOne + "  " + childViewTwo);
                // Purchase notes are checked before the guarantee card, so the lower card wins
                // when both qualify. firstVisibleItem == purchaseNotesStartNum means adapter row
                // purchaseNotesStartNum - 1 is on top and the notes card is the second child.
                // Example with purchaseNotesStartNum 6 and tabHeight 120: top position 6 with the
                // second child at 100 px selects the notes tab, as does any top position above 6.
                if (purchaseNotesStartNum > 0 && ((firstVisibleItem == purchaseNotesStartNum && childViewTwo <= tabHeight) || firstVisibleItem > purchaseNotesStartNum)) {
                    GoodsItemInfoModel.DetailTab tab;
                    for (GoodsItemInfoModel.DetailTab detailTab : model.detail_tab) {
                        tab = detailTab;
                        // Every detail tab of this type is passed on, but changeTabStatus ignores
                        // it when that type is already selected.
                        if (tabTypes[2].equals(tab.type)) {
                            //change status
                            changeTabStatus(tab);
                        }
                    }
                } else if (qualityStartNum > 0 && ((firstVisibleItem == qualityStartNum && childViewTwo <= tabHeight) || firstVisibleItem > qualityStartNum)) {
                    GoodsItemInfoModel.DetailTab tab;
                    for (GoodsItemInfoModel.DetailTab detailTab : model.detail_tab) {
                        tab = detailTab;
                        if (tabTypes[1].equals(tab.type)) {
                            //change status
                            changeTabStatus(tab);
                        }
                    }
                } else {
                    // When neither card has reached the tabs, the first detail tab is highlighted.
                    // A card at row 0 never takes part, because both checks require a start index
                    // above 0.
                    if (model.detail_tab.size() > 0) {
                        //change status
                        GoodsItemInfoModel.DetailTab tab = model.detail_tab.get(0);
                        changeTabStatus(tab);
                    }
                }
            }
        });
    }

    /**
     * Both arguments are required; if either is null the call is ignored and the previous model
     * stays. Otherwise both tab bars are rebuilt, the header is rebound, and notifyDataSetChanged
     * makes getCount recompute every card row index.
     */
    public void setData(GoodsItemInfoModel model, GoodsItemInfoModel.GoodsRecommendModel mGoodsRecommendModel) {
        if (model == null || mGoodsRecommendModel == null) return;
        this.model = model;
        this.recommendModel = mGoodsRecommendModel;
        initTabView();
        if (headView != null)
            headView.setData(model);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        updateShareHint();
    }

    /**
     * Returns false until onActivityCreated has created the header view.
     */
    public boolean isHaveMainImage() {
        return headView != null ? headView.isHaveMainImage : false;
    }

    private void initTabView() {
        // Returns early when called before initView, since both bars come from the inflated
        // layout.
        if (layoutTabFloat == null || layoutTab == null) return;
        // Both bars are built from the same tabs, so the pinned copy and the in-list row always
        // show the same labels.
        getTabView(layoutTab);
        getTabView(layoutTabFloat);
    }

    private void getTabView(View v) {
        // The inner MyAdapter.getTabView(View) has the same name but only returns layoutTab; this
        // outer method is the one that builds the tabs.
        LinearLayout layout_tab = (LinearLayout) v.findViewById(R.id.layout_tab);
        // One LayoutParams with width 0 and weight 1 is shared by every tab, so the tabs split the
        // bar width equally: three tabs each get a third.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clearing first makes repeated calls from setData replace the tabs instead of appending
        // duplicates.
        layout_tab.removeAllViews();
        layoutParams.weight = 1;
        int index = 0;
        if (model != null && model.detail_tab != null && model.detail_tab.size() > 0) {
            for (final GoodsItemInfoModel.DetailTab detailTab : model.detail_tab) {
                final TextView tab = getTabTextView(detailTab.name, detailTab.type);
                tab.setOnClickListener(new View.OnClickListener() {
                    // Each tab's click captures its own DetailTab, so onTabClick receives the name
                    // and type of the tapped entry.
                    @Override
                    public void onClick(View view) {
                        onTabClick(detailTab.name, detailTab.type);
                    }
                });
                layout_tab.addView(tab, layoutParams);
                // The first tab starts in the selected style, white text on new_bg_float_tab;
                // later highlighting follows changeTabStatus.
                if (index == 0) {
                    tab.setTextColor(activity.getResources().getColor(R.color.white));
                    tab.setBackgroundResource(R.drawable.new_bg_float_tab);
                }
                index += 1;
            }
        } else {
            // Without server tabs, a single fallback tab of type tabTypes[0] is shown in the
            // red-text style, and tapping it jumps to the head row.
            TextView tv = getTabTextView("商品介绍", tabTypes[0]);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTabClick("商品介绍", tabTypes[0]);
                }
            });
            layout_tab.addView(tv, layoutParams);
            tv.setTextColor(activity.getResources().getColor(R.color.common_red));
            tv.setBackgroundResource(R.drawable.new_bg_float_tab_white);
        }
    }

    /**
     * Both bars are restyled first, so the highlight changes even when the matching card is absent
     * and no scroll happens.
     */
    private void onTabClick(String itemName, String type) {
        changeTabStatus(layoutTab, itemName, type);
        changeTabStatus(layoutTabFloat, itemName, type);
        // Each jump targets ListView position start + 1 because of the header, offset by tabHeight
        // so the card's top lands under the floating tabs. A start of 0 or -1 means no jump.
        if (tabTypes[0].equals(type)) {
            if (headStartNum > 0)
                listView.setSelectionFromTop(headStartNum + 1, tabHeight);
        }
        if (tabTypes[1].equals(type)) {
            if (qualityStartNum > 0)
                listView.setSelectionFromTop(qualityStartNum + 1, tabHeight);
        } else if (tabTypes[2].equals(type)) {
            if (purchaseNotesStartNum > 0)
                listView.setSelectionFromTop(purchaseNotesStartNum + 1, tabHeight);
        }
    }

    private void changeTabStatus(GoodsItemInfoModel.DetailTab tab) {
        // Skips the restyle when this tab is already selected, because the scroll listener calls
        // this method on every scroll frame.
        if (!selectedTabType.equals(tab.type)) {
            changeTabStatus(layoutTab, tab.name, tab.type);
            changeTabStatus(layoutTabFloat, tab.name, tab.type);
        }
    }

    private void changeTabStatus(View v, String itemName, String type) {
        // Written on each call, so the two calls made for one selection both store the same type.
        selectedTabType = type;
        LinearLayout layout = ((LinearLayout) v.findViewById(R.id.layout_tab));
        TextView tv;
        for (int i = 0; i < layout.getChildCount(); i++) {
            tv = (TextView) layout.getChildAt(i);
            // Tabs are matched by their visible label, not by the type stored in their tag, so two
            // tabs with the same name would both look selected.
            if (itemName.equals(tv.getText().toString())) {
                tv.setTextColor(activity.getResources().getColor(R.color.white));
                tv.setBackgroundResource(R.drawable.new_bg_float_tab);
            } else {
                // The unselected background depends on the chosen tab: when the selected label is
                // 购买须知 the other tabs get new_bg_float_tab_white, otherwise
                // new_bg_goodinfo_tab_white.
                if (itemName.equals("购买须知"))
                    tv.setBackgroundResource(R.drawable.new_bg_float_tab_white);
                else
                    tv.setBackgroundResource(R.drawable.new_bg_goodinfo_tab_white);

                tv.setTextColor(activity.getResources().getColor(R.color.common_red));
            }
        }
    }

    /**
     * Builds one unselected tab: red text, 14sp, centered, with the type kept as the view tag. The
     * label 商品介绍 gets a different unselected background from the rest.
     */
    private TextView getTabTextView(String itemName, String type) {
        TextView tv = new TextView(activity);
        tv.setTextColor(activity.getResources().getColor(R.color.common_red));
        if (itemName.equals("商品介绍"))
            tv.setBackgroundResource(R.drawable.new_bg_float_tab_white);
        else
            tv.setBackgroundResource(R.drawable.new_bg_goodinfo_tab_white);
        tv.setText(itemName);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setTag(type);
        return tv;
    }

    /**
     * Walks card_list in server order, giving each present card the running row index and
     * advancing by its row count; the total becomes getCount. Example: [main_info, group_info,
     * goods_introduction, related_goods] with group info, tabs, a non-empty goods_desc, 3 images,
     * no use_instructions and 5 recommended goods gives groupInfo 0, tab 1, head 2, images 3 to 5,
     * recommendations from 6, and a count of 9.
     */
    private int setCardInOrder(GoodsItemInfoModel goodsItemInfoModel) {
        int count = 0;
        // A null model or an empty card_list gives zero rows and leaves every row index unchanged.
        if (goodsItemInfoModel == null || goodsItemInfoModel.card_list == null || goodsItemInfoModel.card_list.size() <= 0) {
            return count;
        }
        for (String type : goodsItemInfoModel.card_list) {
            if (cardArray[0].equals(type)) {
            } else if (cardArray[1].equals(type)) {
                if (goodsItemInfoModel.group_info != null) {
                    groupInfoStartNum = count;
                    count += 1;
                } else {
                    groupInfoStartNum = -1;
                }

            } else if (cardArray[2].equals(type)) {
                // goods_introduction expands into up to four blocks in a fixed order: the tab row,
                // the head row, one row per goods image, then the use-instructions row.
                if (goodsItemInfoModel.detail_tab != null) {
                    tabStartNum = count;
                    count += 1;
                } else {
                    tabStartNum = -1;
                }
                // The head row is added when any of its text fields is non-empty or when the likes
                // list has loaded.
                if (!TextUtils.isEmpty(goodsItemInfoModel.merchant_lightspot)
                        || !TextUtils.isEmpty(goodsItemInfoModel.return_goods)
                        || !TextUtils.isEmpty(goodsItemInfoModel.goods_desc)
                        || promodel != null) {
                    headStartNum = count;
                    count += 1;
                } else {
                    headStartNum = -1;
                }
                if (goodsItemInfoModel.goods_image != null && goodsItemInfoModel.goods_image.size() > 0) {
                    imageStarNum = count;
                    // One row per image, so imageStarNum through imageStarNum + size - 1 are image
                    // rows, and getItemViewType uses the same bounds.
                    count += goodsItemInfoModel.goods_image.size();
                } else {
                    imageStarNum = -1;
                }
                if (!TextUtils.isEmpty(goodsItemInfoModel.use_instructions)) {
                    useInstructionsStartNum = count;
                    count += 1;
                } else {
                    useInstructionsStartNum = -1;
                }
            } else if (cardArray[3].equals(type)) {
                // The property row appears when there are property entries or an auxiliary image
                // with an original URL.
                if ((goodsItemInfoModel.goods_prop_show != null && goodsItemInfoModel.goods_prop_show.size() > 0) || (goodsItemInfoModel.auxiliary_content != null && !TextUtils.isEmpty(goodsItemInfoModel.auxiliary_content.image_original))) {
                    propertyStarNum = count;
                    count += 1;
                } else {
                    propertyStarNum = -1;
                }
            } else if (cardArray[4].equals(type)) {
                // The shows row appears when there are likes above zero or at least one related
                // show.
                if ((goodsItemInfoModel.approve_info != null && goodsItemInfoModel.approve_info.thumbsUpNum > 0) || (goodsItemInfoModel.related_shows != null && goodsItemInfoModel.related_shows.size() > 0)) {
                    showsStartNum = count;
                    count += 1;
                } else {
                    showsStartNum = -1;
                }
            } else if (cardArray[5].equals(type)) {
                // Present whenever the object exists; getAuthenticGuaranteeView decides which
                // parts of the card to show.
                if (goodsItemInfoModel.quality_identification != null) {
                    qualityStartNum = count;
                    count += 1;
                } else {
                    qualityStartNum = -1;
                }
            } else if (cardArray[6].equals(type)) {
                // The brand row needs both a name and an id, because the brand click opens the
                // brand page with both.
                if (goodsItemInfoModel.brand_info != null && !TextUtils.isEmpty(goodsItemInfoModel.brand_info.name) && !TextUtils.isEmpty(goodsItemInfoModel.brand_info.id)) {
                    brandStarNum = count;
                    count += 1;
                } else {
                    brandStarNum = -1;
                }
            } else if (cardArray[7].equals(type)) {
                // The row is added when the notice list exists, even if it is empty.
                if (goodsItemInfoModel.detail_shopping_notice != null) {
                    purchaseNotesStartNum = count;
                    count += 1;
                } else {
                    purchaseNotesStartNum = -1;
                }
            } else if (cardArray[8].equals(type)) {
                if (goodsItemInfoModel.collection_list != null && goodsItemInfoModel.collection_list.size() > 0) {
                    collectionListStartNum = count;
                    count += 1;
                } else {
                    collectionListStartNum = -1;
                }
            } else if (cardArray[9].equals(type)) {
                // Recommended goods count as two per row, rounded up: 5 ids give 5 / 2 = 2 rows
                // plus 1 for the odd item, so 3 rows.
                if (recommendModel != null && recommendModel.goods_ids != null && recommendModel.goods_ids.size() > 0) {
                    goodsStarNum = count;
                    count += recommendModel.goods_ids.size() / 2;
                    if (recommendModel.goods_ids.size() % 2 == 1) {
                        count += 1;
                    }
                } else {
                    goodsStarNum = -1;
                }
            }
        }
        return count;
    }

    /**
     * Requests the first page of up to 30 users who liked this goods; nothing is sent until a
     * model is set.
     */
    public void getProPeoples() {
        if (model == null) return;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", model.goods_id));
        nameValuePairs.add(new BasicNameValuePair("size", "30"));
        nameValuePairs.add(new BasicNameValuePair("p", "1"));
        APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_FAVORITE_GET_USERS, new RequestListener<ProPeoplesModel>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取赞列表失败");
            }

            @Override
            public void onComplete(ProPeoplesModel response) {
                // A null response or a non-zero code shows a toast. A successful but empty list
                // leaves promodel as it was.
                if (response == null) {
                    ValnorixToast.makeShortText("获取赞列表失败");
                    return;
                }
                if (response.code == 0) {
                    if (response.data != null && response.data.list != null && response.data.list.size() > 0) {
                        promodel = response;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ValnorixToast.makeShortText(response.message);
                }
            }
        });
    }

    /**
     * Builds card rows from the fragment's model using the row indexes from setCardInOrder.
     * maxLine and isOpened control the collapsible text in getAfterSalseInfoView.
     */
    private class MyAdapter extends BaseAdapter {
        int maxLine = 5;
        boolean isOpened = false;

        @Override
        public int getViewTypeCount() {
            // ListView requires every value from getItemViewType to be below this count; the types
            // run from 0 to 14, so 15 covers them.
            return 15;
        }

        @Override
        public int getCount() {
            // Recomputes all row indexes on every call, which ListView makes after
            // notifyDataSetChanged, so getItemViewType sees indexes that match the current model.
            return setCardInOrder(model);
        }

        @Override
        public int getItemViewType(int position) {
            // Order matters: single-row cards are checked by equality (a -1 index never matches a
            // position), the image range by its bounds, and the open-ended recommendation range
            // last. A position that matches nothing falls back to type 0, the tab row.
            if (position == tabStartNum) {
                return 0;
            } else if (position == headStartNum) {
                return 1;
            } else if (
                    imageStarNum != -1 && position >= imageStarNum &&
                            position < imageStarNum + model.goods_image.size()
                    ) {
                return 2;
            } else if (position == showsStartNum) {
                return 3;
            } else if (position == showBanner) {
                return 4;
            } else if (position == brandStarNum) {
                return 5;
            } else if (position == propertyStarNum) {
                return 7;
            } else if (position == purchaseStartNum) {
                return 8;
            } else if (position == aftersalseStartNum) {
                return 9;
            } else if (position == collectionListStartNum) {
                return 10;
            } else if (position == groupInfoStartNum) {
                return 11;
            } else if (position == qualityStartNum) {
                return 12;
            } else if (position == purchaseNotesStartNum) {
                return 13;
            } else if (position == useInstructionsStartNum) {
                return 14;
            } else if (goodsStarNum != -1 && position >= goodsStarNum) {
                return 6;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are just positions; each builder reads the fragment's model directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView passes a recycled convertView only of the same view type, so each builder
            // can reuse a view it built earlier.
            int type = getItemViewType(position);
            View view = convertView;
            switch (type) {
                case 0:
                    // Returns the single shared tab bar whatever convertView is.
                    view = getTabView(view);
                    break;
                case 1:
                    view = getHeadView(view);
                    break;
                case 2:
                    //商品详情
                    if (!TextUtils.isEmpty(model.goods_detail_url)) {
                        if (!isShowGls) {
                            isShowGls = true;
                            glsView = getGlsView(null);
                        }
                        view = position == imageStarNum ? glsView : new View(activity);
                        break;
                    }
                    // Without a detail URL, each image row binds one image from goods_image.
                    view = getImageView(view, position);
                    break;
                case 3:
                    view = getShowsView(view);
                    break;
                case 5:
                    view = getBrandView(view);
                    break;
                case 6:
                    view = getGoodsView(view, position);
                    break;
                case 7:
                    view = getPropertyView(view);
                    break;
                case 8:
                    view = getPurchseInfoView(view);
                    break;
                case 10:
                    view = getCollectionListView(view);
                    break;
                case 11:
                    view = getGroupInfoView(view);
                    break;
                case 12:
                    view = getAuthenticGuaranteeView(view);
                    break;
                case 13:
                    view = getPurchaseNotesView(view);
                    break;
                case 14:
                    view = getUseInstructionsView(view);
                    break;
                default:
                    break;
            }
            // Types with no case here, and any builder that returns null, become an empty View, so
            // getView never returns null.
            if (view == null) {
                view = new View(activity);
            }
            return view;
        }

        private View getTabView(View convertView) {

            // Returns the shared tab bar instead of inflating one, so the in-list tabs and the
            // instance styled by changeTabStatus are the same view.
            return layoutTab;
        }

        private View getGroupInfoView(View convertView) {
            View view;
            RelativeLayout avatarLayout;
            // Two layouts are used: is_franchise == 1 selects the franchise card and any other
            // value the plain buyer card. Both share view type 11.
            if (model.group_info.is_franchise == 1) {
                if (convertView == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.view_new_good_info_group_info, null);
                } else {
                    view = convertView;
                }
                // The franchise-only views are looked up on each bind, because a recycled
                // convertView arrives already inflated.
                RecyclerView rvTag = (RecyclerView) view.findViewById(R.id.rv_tag);
                ImageView promiseSign = (ImageView) view.findViewById(R.id.promise_sign);
                RelativeLayout rLPromise = (RelativeLayout) view.findViewById(R.id.rl_promise);
                ImageView promiseBg = (ImageView) view.findViewById(R.id.promise_bg);
                TextView redirectTitle = (TextView) view.findViewById(R.id.redirect_title);
                TextView title1 = (TextView) view.findViewById(R.id.title1);
                TextView title2 = (TextView) view.findViewById(R.id.title2);
                TextView title3 = (TextView) view.findViewById(R.id.title3);
                TextView title4 = (TextView) view.findViewById(R.id.title4);
                TextView value1 = (TextView) view.findViewById(R.id.value1);
                TextView value2 = (TextView) view.findViewById(R.id.value2);
                TextView value3 = (TextView) view.findViewById(R.id.value3);
                TextView value4 = (TextView) view.findViewById(R.id.value4);
                TextView redirectValue = (TextView) view.findViewById(R.id.redirect_value);
                TextView tvPromise = (TextView) view.findViewById(R.id.tv_promise);

                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
                avatarLayout = (RelativeLayout) view.findViewById(R.id.avatar_layout);

                // Server order does not match slot order: entries 0, 1, 2 and 3 go to slots 1, 3,
                // 2 and 4. Only non-empty strings are written, so a recycled view keeps its
                // earlier text for empty ones.
                if (model.group_info.attr_list != null && model.group_info.attr_list.size() > 0) {
                    if (!TextUtils.isEmpty(model.group_info.attr_list.get(0).title)) {
                        title1.setText(model.group_info.attr_list.get(0).title);
                    }
                    if (model.group_info.attr_list.size() > 1 && !TextUtils.isEmpty(model.group_info.attr_list.get(1).title)) {
                        title3.setText(model.group_info.attr_list.get(1).title);
                    }
                    if (model.group_info.attr_list.size() > 2 && !TextUtils.isEmpty(model.group_info.attr_list.get(2).title)) {
                        title2.setText(model.group_info.attr_list.get(2).title);
                    }
                    if (model.group_info.attr_list.size() > 3 && !TextUtils.isEmpty(model.group_info.attr_list.get(3).title)) {
                        title4.setText(model.group_info.attr_list.get(3).title);
                    }

                    if (!TextUtils.isEmpty(model.group_info.attr_list.get(0).value)) {
                        value1.setText(model.group_info.attr_list.get(0).value);
                    }
                    if (model.group_info.attr_list.size() > 1 && !TextUtils.isEmpty(model.group_info.attr_list.get(1).value)) {
                        value3.setText(model.group_info.attr_list.get(1).value);
                    }
                    if (model.group_info.attr_list.size() > 2 && !TextUtils.isEmpty(model.group_info.attr_list.get(2).value)) {
                        value2.setText(model.group_info.attr_list.get(2).value);
                    }
                    if (model.group_info.attr_list.size() > 3 && !TextUtils.isEmpty(model.group_info.attr_list.get(3).value)) {
                        value4.setText(model.group_info.attr_list.get(3).value);
                    }
                }

                // The sign is shown whenever the object exists, and its image loads only when
                // image_middle is non-empty.
                if (model.group_info.promise_sign != null) {
                    promiseSign.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(model.group_info.promise_sign.image_middle)) {
                        ImageWrapper.with(getContext())
                                .load(model.group_info.promise_sign.image_middle)
                                .into(promiseSign);
                    }
                } else {
                    promiseSign.setVisibility(View.GONE);
                }

                // A non-null promise_bg shows the promise area and its label, and loads the
                // background image when a URL is given.
                if (model.group_info.promise_bg != null) {
                    if (!TextUtils.isEmpty(model.group_info.promise_bg.url)) {
                        ImageWrapper.with(getContext())
                                .load(model.group_info.promise_bg.url)
                                .into(promiseBg);
                    }
                    rLPromise.setVisibility(View.VISIBLE);
                    tvPromise.setVisibility(View.VISIBLE);
                } else {
                    tvPromise.setVisibility(View.GONE);
                }

                if (model.group_info.higo_franchise_tag_list != null && model.group_info.higo_franchise_tag_list.size() > 0) {
                    // A horizontal strip of franchise logos, rebuilt with a new adapter on each
                    // bind when the list is non-empty.
                    TagAdapter tagAdapter = new TagAdapter(getContext(), model.group_info.higo_franchise_tag_list);
                    rvTag.setAdapter(tagAdapter);
                    LinearLayoutManager ms = new LinearLayoutManager(getContext());
                    ms.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rvTag.setLayoutManager(ms);
                }

                // The first redirect entry supplies the row's title and value; with no entries the
                // texts are left as they were.
                if (model == null || model.group_info == null || model.group_info.redirect_list == null ||
                        model.group_info.redirect_list.size() <= 0) {
                } else {
                    if (!TextUtils.isEmpty(model.group_info.redirect_list.get(0).title)) {
                        redirectTitle.setText(model.group_info.redirect_list.get(0).title);
                    }
                    if (!TextUtils.isEmpty(model.group_info.redirect_list.get(0).value)) {
                        redirectValue.setText(model.group_info.redirect_list.get(0).value);
                    }
                }

                // The promise image opens in the previewer from either the label or the
                // background. This visibility decision for tvPromise overrides the one made from
                // promise_bg above.
                if (model.group_info.promise_image_info != null) {
                    final List<ImageInfoModel> imageList = new ArrayList<>();
                    imageList.add(model.group_info.promise_image_info);
                    tvPromise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PreviewPicActivity.open(activity, 0, imageList);
                        }
                    });
                    promiseBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PreviewPicActivity.open(activity, 0, imageList);
                        }
                    });
                    tvPromise.setVisibility(View.VISIBLE);
                } else {
                    tvPromise.setVisibility(View.GONE);
                }

                // A redirect needs a passed fast-click check and a first redirect entry with a
                // non-empty URL; otherwise the tap does nothing.
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!FastClickUtils.check())
                            return;
                        if (model == null || model.group_info == null || model.group_info.redirect_list == null ||
                                model.group_info.redirect_list.size() <= 0) {
                            return;
                        } else {
                            if (TextUtils.isEmpty(model.group_info.redirect_list.get(0).redirect_url)) {
                                return;
                            }
                        }
                        SchemeUtils.openScheme(getContext(), model.group_info.redirect_list.get(0).redirect_url);
                    }
                });
            } else {
                if (convertView == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.view_good_info_group_info, null);
                } else {
                    view = convertView;
                }
                avatarLayout = ((RelativeLayout) view.findViewById(R.id.rl_avatar_layout));
                TextView groupDes = ((TextView) view.findViewById(R.id.groupDes));
                TextView view1 = ((TextView) view.findViewById(R.id.peopleCount));
                TextView lifeNum = ((TextView) view.findViewById(R.id.lifeNum));
                TextView dealNum = ((TextView) view.findViewById(R.id.dealNum));
                TextView showNum = ((TextView) view.findViewById(R.id.showNum));

                if (!TextUtils.isEmpty(model.group_info.group_desc + "")) {
                    String des = "关于买手：" + model.group_info.group_desc;
                    SpannableString spanString = new SpannableString(des);
                    StyleSpan spanTypeface = new StyleSpan(Typeface.BOLD_ITALIC);  //文字粗斜体样式
                    ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.BLACK);
                    spanString.setSpan(spanTypeface, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(spanColor, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    groupDes.setText(model.group_info.group_desc);
                }

                // The plain card reads tags_list entries 0, 1 and 2 into the life, deal and show
                // counts, so that list needs at least three entries.
                if (!TextUtils.isEmpty(model.group_info.tags_list.get(0).num + "")) {
                    lifeNum.setText(model.group_info.tags_list.get(0).num + "");
                }

                if (!TextUtils.isEmpty(model.group_info.tags_list.get(1).num + "")) {
                    dealNum.setText(model.group_info.tags_list.get(1).num + "");
                }

                if (!TextUtils.isEmpty(model.group_info.tags_list.get(2).num + "")) {
                    showNum.setText(model.group_info.tags_list.get(2).num + "");
                }
            }
            // These views are looked up in whichever layout was chosen above, so both layouts
            // carry these ids.
            ImageView avatarImage = ((ImageView) view.findViewById(R.id.avatarImage));
            TextView storeName = ((TextView) view.findViewById(R.id.storeName));
            TextView location = ((TextView) view.findViewById(R.id.location));
            View rlScore = view.findViewById(R.id.rl_score);
            pf = ((TextView) view.findViewById(R.id.pf));
            TextView tvScoreDes = ((TextView) view.findViewById(R.id.tv_score_des));
            CustomRatingBar rb_score = ((CustomRatingBar) view.findViewById(R.id.rb_score));
            View rb_score_bg = view.findViewById(R.id.rb_score_bg);

            rb_score_bg.setClickable(false);
            rb_score.setClickable(false);

            // The avatar opens the buyer circle for group_id when it is present.
            avatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtils.check())
                        return;
                    if (model != null && model.group_info != null && !TextUtils.isEmpty(model.group_info.group_id)) {
                        ActivityBuyerCircle.open(activity, model.group_info.group_id);
                    }

                }
            });

            if (model != null && model.group_info != null) {
                if (!TextUtils.isEmpty(model.group_info.group_header)) {
                    // Loaded with the application instance as context, so the request is not tied
                    // to this fragment's activity.
                    ImageWrapper.with(HiGo.getInstance())
                            .load(model.group_info.group_header)
                            .into(avatarImage);

                }
                if (!TextUtils.isEmpty(model.group_info.group_name + "")) {
                    storeName.setText(model.group_info.group_name + "");
                }

                // Country and city are joined with a space into one location line.
                if (!TextUtils.isEmpty(model.group_info.country + "") && !TextUtils.isEmpty(model.group_info.city + "")) {
                    location.setText(model.group_info.country + " " + model.group_info.city);
                }

                // Concatenating with "" turns a null score_desc into the text "null", so this
                // check hides the score row for both null and empty values.
                if ("null".equals(model.group_info.score_desc + "") || TextUtils.isEmpty(model.group_info.score_desc + "")) {
                    rlScore.setVisibility(View.GONE);
                } else {
                    rlScore.setVisibility(View.VISIBLE);
                    tvScoreDes.setText(model.group_info.score_desc + "");

                    // score must parse as a float; trueScore is shown as text, while score sets
                    // the rating bar's width.
                    float score = Float.parseFloat(model.group_info.score);

                    pf.setTextColor(activity.getResources().getColor(R.color.common_red));
                    pf.setText(model.group_info.trueScore + "");
                    int fint = (int) score;
                    // The fraction is taken through decimal strings, so 4.7 yields exactly 0.7
                    // instead of the float difference 0.6999998.
                    BigDecimal b1 = new BigDecimal(Float.toString(score));
                    BigDecimal b2 = new BigDecimal(Integer.toString(fint));
                    float fPoint = b1.subtract(b2).floatValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rb_score.getLayoutParams();
                    // Width in dp is 14 per whole point plus 10 times the fraction: a score of 4.5
                    // gives 4 * 14 + 10 * 0.5 = 61 dp, so the bar shows a partial star.
                    params.width = DisplayUtil.dip2px(HiGo.getInstance(), fint * 14 + 10 * fPoint);
                    rb_score.setLayoutParams(params);
                }
            }
            return view;
        }

        private View getAuthenticGuaranteeView(View convertView) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.view_good_info_authentic_guarantee, null);
            } else {
                view = convertView;
            }
            // Without quality_identification, the inflated layout is returned unfilled.
            if (model != null && model.quality_identification != null) {
                // One listener serves every clickable part and tells them apart by view id: the
                // image opens url, while the arrow and more text open check_url.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.image:
                                if (!TextUtils.isEmpty(model.quality_identification.url)) {
                                    SchemeUtils.openScheme(activity, model.quality_identification.url);
                                }
                                break;
                            case R.id.arrow:
                            case R.id.more:
                                if (!TextUtils.isEmpty(model.quality_identification.check_url)) {
                                    SchemeUtils.openScheme(activity, model.quality_identification.check_url);
                                }
                                break;
                        }
                    }
                };
                // The check row, its dashed divider and their click handlers are set up only when
                // is_support == 1.
                if (model.quality_identification.is_support == 1) {
                    view.findViewById(R.id.checkLayout).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.divider_dash_line).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.arrow).setOnClickListener(listener);
                    view.findViewById(R.id.more).setOnClickListener(listener);
                    if (!TextUtils.isEmpty(model.quality_identification.title)) {
                        ((TextView) view.findViewById(R.id.suppotCheck)).setText(model.quality_identification.title);
                    }
                } else {
                    view.findViewById(R.id.checkLayout).setVisibility(View.GONE);
                    view.findViewById(R.id.divider_dash_line).setVisibility(View.GONE);
                }

                ImageView image = ((ImageView) view.findViewById(R.id.image));
                if (model.quality_identification.image != null && !TextUtils.isEmpty(model.quality_identification.image.image_middle)) {
                    ViewGroup.LayoutParams params = image.getLayoutParams();
                    // Height keeps the image's aspect ratio at full screen width: a 750 x 300
                    // image on a 1080 px screen gets 300 / 750 * 1080 = 432 px.
                    int height = (int) (((float) model.quality_identification.image.image_height / (float) model.quality_identification.image.image_width) * AppInfo.width);
                    params.height = height;
                    image.setLayoutParams(params);
                    ImageWrapper.with(activity)
                            .load(model.quality_identification.image.image_middle)
                            .into(image);
                }
                // The image click is attached even when no image URL is set.
                image.setOnClickListener(listener);
            }
            return view;
        }

        private View getPurchaseNotesView(View convertView) {
            View view;
            if (convertView == null) {
                // Notice rows and other info are built only when the row is first inflated; a
                // recycled view is returned unchanged.
                view = LayoutInflater.from(FragmentGoodInfo.this.activity).inflate(R.layout.view_purchase_notes, null);
                LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
                container.removeAllViews();

                if (model.detail_shopping_notice != null) {
                    // One item view per notice, in list order.
                    for (ShoppingNoticeModel shoppingNotice : model.detail_shopping_notice) {
                        ViewGoodInfoShopNoticeItem viewGoodInfoShopNoticeItem = new ViewGoodInfoShopNoticeItem(FragmentGoodInfo.this.activity);
                        viewGoodInfoShopNoticeItem.setData(shoppingNotice);
                        container.addView(viewGoodInfoShopNoticeItem);
                    }
                }
                LinearLayout otherDescriptionTitleLayout = (LinearLayout) view.findViewById(R.id.other_description_title_layout);
                TextView tvOtherDescriptionTitle = (TextView) view.findViewById(R.id.other_description_title);
                TextView tvOtherDescription = (TextView) view.findViewById(R.id.tv_other_description);
                // Without detail_other_info, both the other-description title and text are hidden.
                if (model.detail_other_info != null) {
                    otherDescriptionTitleLayout.setVisibility(View.VISIBLE);
                    tvOtherDescription.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(model.detail_other_info.other_description_title)) {
                        tvOtherDescriptionTitle.setText(model.detail_other_info.other_description_title);
                    }
                    if (!TextUtils.isEmpty(model.detail_other_info.other_description)) {
                        tvOtherDescription.setText(model.detail_other_info.other_description);
                    }
                } else {
                    otherDescriptionTitleLayout.setVisibility(View.GONE);
                    tvOtherDescription.setVisibility(View.GONE);
                }

            } else {
                view = convertView;
            }
            return view;
        }

        private TextView pf;
        /**
         * Likes view from the last bound head row. onClickIcon uses it to update the count and
         * play the like animation, and it stays null until the head row has been bound.
         */
        ViewProPeples mProPeples;

        public ViewProPeples getViewProPeples() {
            return mProPeples;
        }

        private View getHeadView(View convertView) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_header_goodinfo_image_text, null);
            }
            // The highlight text is always hidden here.
            final TextView lightspot = (TextView) convertView.findViewById(R.id.lightspot);
            TextView aboutGoods = ((TextView) convertView.findViewById(R.id.about_goods));
            TextView introduction = ((TextView) convertView.findViewById(R.id.Introduction));
            TextView returnGood = ((TextView) convertView.findViewById(R.id.retrunGood));
            ViewProPeples proPeples = ((ViewProPeples) convertView.findViewById(R.id.proPeoplesView));

            introduction.setText(model.goods_desc);
            aboutGoods.setText(model.about_goods);
            lightspot.setVisibility(View.GONE);

            // The return text is shown only when non-empty, so a recycled head row drops the old
            // text.
            if (TextUtils.isEmpty(model.return_goods)) {
                returnGood.setVisibility(View.GONE);
            } else {
                returnGood.setVisibility(View.VISIBLE);
                returnGood.setText(model.return_goods);
            }
            mProPeples = proPeples;
            // The likes view is refilled only when likes have loaded and it does not already show
            // this goods id, so rebinding the same row does not restart its auto scroll.
            if (promodel != null && !model.goods_id.equals(proPeples.getGoodsId())) {
                proPeples.setData(promodel, activity, model.goods_id);
                proPeples.setAutoScroll();
            }
            return convertView;
        }

        private View getImageView(View convertView, final int position) {
            ImageView image;
            final TextView tvNote;
            // Index into goods_image: with imageStarNum 3, position 5 gives image 2, which is the
            // last of three and so shows tvNote.
            int num = position - imageStarNum;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.good_info_image_view_item, null);
                image = ((ImageView) convertView.findViewById(R.id.image));
                tvNote = ((TextView) convertView.findViewById(R.id.tvNote));
            } else {
                image = ((ImageView) convertView.findViewById(R.id.image));
                tvNote = ((TextView) convertView.findViewById(R.id.tvNote));
            }
            if (num != (model.goods_image.size() - 1)) {
                tvNote.setVisibility(View.GONE);
            } else {
                tvNote.setVisibility(View.VISIBLE);
            }
            // The index travels in the view tag, so the click handler opens the previewer at the
            // tapped image within the full goods_image list.
            image.setTag(num);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int n = (int) v.getTag();
                        PreviewPicActivity.open(activity, n, model.goods_image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ImageInfoModel goodsImage = model.goods_image.get(num);
            int wid = goodsImage.image_width;
            int image_height = goodsImage.image_height;
            int screenWid = AppInfo.width;
            float f = screenWid * 1.0f / wid;
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setAdjustViewBounds(true);
            // Images fill the row with 20dp side margins and 20dp above every image except the
            // first.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            layoutParams.leftMargin = DisplayUtil.dip2px(activity, 20);
            layoutParams.rightMargin = DisplayUtil.dip2px(activity, 20);
            if (num == 0) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = DisplayUtil.dip2px(activity, 20);
            }
            image.setLayoutParams(layoutParams);
            // Images load through ImageWrapper with the application instance; an empty
            // image_middle leaves whatever the view showed before.
            if (!TextUtils.isEmpty(goodsImage.image_middle)) {
                ImageWrapper.with(HiGo.getInstance())
                        .load(goodsImage.image_middle)
                        .into(image);
            }
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setAdjustViewBounds(true);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            layoutParams.leftMargin = DisplayUtil.dip2px(activity, 20);
            layoutParams.rightMargin = DisplayUtil.dip2px(activity, 20);
            if (num == 0) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = DisplayUtil.dip2px(activity, 20);
            }
            image.setLayoutParams(layoutParams);
            return convertView;
        }

        /**
         * Text is set only when the row is first inflated; empty fields become empty text rather
         * than hiding the views.
         */
        private View getUseInstructionsView(View convertView) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_goodinfo_use_instructions, null);
                TextView tvUseInstructions = (TextView) convertView.findViewById(R.id.use_instructions);
                TextView tvGoodsDescribe = (TextView) convertView.findViewById(R.id.goods_describe);
                if (model != null) {
                    if (!TextUtils.isEmpty(model.use_instructions)) {
                        tvUseInstructions.setText(model.use_instructions + "");
                    } else {
                        tvUseInstructions.setText("");
                    }
                    if (!TextUtils.isEmpty(model.goods_instruction)) {
                        tvGoodsDescribe.setText(model.goods_instruction + "");
                    } else {
                        tvGoodsDescribe.setText("");
                    }
                }
            }
            return convertView;
        }

        private View getBrandView(View convertView) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_brand_goodinfo_image_text, null);

                TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
                TextView tv_days_sales = (TextView) convertView.findViewById(R.id.tv_days_sales);
                TextView tv_user_num = (TextView) convertView.findViewById(R.id.tv_user_num);
                TextView tv_num_black_book = (TextView) convertView.findViewById(R.id.tv_num_black_book);
                TextView tv_brand_story = (TextView) convertView.findViewById(R.id.tv_brand_story);
                TextView tvGotoBrand = (TextView) convertView.findViewById(R.id.goto_brand_goods);
                TextView tvNewGotoBrand = (TextView) convertView.findViewById(R.id.new_goto_brand_goods);
                View v = convertView.findViewById(R.id.view);
                View bgv = convertView.findViewById(R.id.v);
                // Sets the overlay background's alpha to 50 out of 255.
                bgv.getBackground().setAlpha(50);
                ImageView story_image = (ImageView) convertView.findViewById(R.id.story_image);
                if (!TextUtils.isEmpty(model.brand_info.name))
                    tvName.setText(model.brand_info.name);

                // The sales, user and blackbook counts are shown as plain numbers, and the story
                // text is hidden when empty.
                if (model != null && model.brand_info != null) {
                    tv_days_sales.setText(model.brand_info.days_sales + "");
                    tv_user_num.setText(model.brand_info.user_num + "");
                    tv_num_black_book.setText(model.brand_info.blackbook_num + "");
                    if (!TextUtils.isEmpty(model.brand_info.brand_story)) {
                        tv_brand_story.setVisibility(View.VISIBLE);
                        tv_brand_story.setText(model.brand_info.brand_story + "");
                    } else {
                        tv_brand_story.setVisibility(View.GONE);
                    }

                    // Without a first poster image the card shows new_goto_brand_goods and the
                    // plain view; with one it shows the poster, the overlay and goto_brand_goods.
                    if (model.brand_info.story_image == null || model.brand_info.story_image.size() <= 0 || TextUtils.isEmpty(model.brand_info.story_image.get(0).image_poster)) {
                        bgv.setVisibility(View.GONE);
                        tvGotoBrand.setVisibility(View.GONE);
                        tvNewGotoBrand.setVisibility(View.VISIBLE);
                        v.setVisibility(View.VISIBLE);
                        story_image.setVisibility(View.GONE);
                    } else {
                        bgv.setVisibility(View.VISIBLE);
                        tvGotoBrand.setVisibility(View.VISIBLE);
                        tvNewGotoBrand.setVisibility(View.GONE);
                        story_image.setVisibility(View.VISIBLE);
                        v.setVisibility(View.GONE);
                        ImageWrapper.with(HiGo.getInstance())
                                .load(model.brand_info.story_image.get(0).image_poster)
                                .into(story_image);

                    }
                }
                // Tapping the card logs a brand click when an id exists, then opens brand_info.url
                // as a scheme when set, or otherwise the brand search result page by name and id.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model != null && model.brand_info != null) {
                            if (model.brand_info != null && model.brand_info.id != null) {
                                BIUtils.create().actionClick().setPage("A_SingleTwitter").setSpm(BIBuilder.createSpm("A_SingleTwitter", "brand")).setCtx(CTXBuilder.create().kv("brand_id", model.brand_info.id).build()).execute();
                            }

                            if (!TextUtils.isEmpty(model.brand_info.url)) {
                                SchemeUtils.openSchemeNew(activity, model.brand_info.url);
                            } else {
                                if (HiGo.goodspage_to_brandpage_redirect == 1) {
                                    ActivitySearchResultBrand.open(getActivity(), model.brand_info.name, model.brand_info.id);
                                } else {
                                    ActivitySearchResultBrand.open(activity, model.brand_info.name, model.brand_info.id);
                                }
                            }
                        }
                    }
                });
            }
            return convertView;
        }

        private View getShowsView(View convertView) {
            if (convertView == null) {
                // The shows view gets the model only when it is created; a recycled one is
                // returned as is.
                convertView = new ViewGoodInfoShows(activity);
                convertView.setBackgroundColor(Color.WHITE);
                ((ViewGoodInfoShows) convertView).setData(model);
            }
            return convertView;
        }

        private View getCollectionListView(View convertView) {

            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_collection_list_view, null);
            }

            FrameLayout container = (FrameLayout) convertView.findViewById(R.id.tag_recyclerView_container);

            // A new horizontal RecyclerView replaces the container's contents on every bind, so a
            // recycled row never keeps an earlier adapter.
            RecyclerView horizontalRecyclerView = new RecyclerView(activity);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);   //设置横向流式布局
            horizontalRecyclerView.setLayoutManager(layoutManager);                                 //设置流式布局管理器
            horizontalRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            container.removeAllViews();
            container.addView(horizontalRecyclerView);

            // The heading shows only when there is at least one collection.
            if (model.collection_list.size() > 0) {
                convertView.findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.layout_header).setVisibility(View.GONE);
            }


            CollecitonListAdapter collecitonListAdapter = new CollecitonListAdapter(activity, model.collection_list);
            horizontalRecyclerView.setAdapter(collecitonListAdapter);
            collecitonListAdapter.notifyDataSetChanged();
            return convertView;
        }

        private View getGlsView(View convertView) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_goodinfo_gls, null);
                final WebView webView = (WebView) convertView.findViewById(R.id.webview_goodinfo);
                // Lets media in the detail page start without a user gesture; the setting exists
                // from API 17.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                }

                HIGOJavaScriptInterface javaScriptInterface = new HIGOJavaScriptInterface(activity, webView);
                // Exposes the interface object to page scripts under the name higo.
                webView.addJavascriptInterface(javaScriptInterface, "higo");

                HIGOWebViewClient webViewClient = new HIGOWebViewClient(activity);
                // A failed load hides the web view, leaving the row empty.
                webViewClient.register(new HIGOWebViewClient.OnWebLoadFailedListener() {
                    @Override
                    public void onLoadFailed() {
                        webView.setVisibility(View.GONE);
                    }
                });

                HIGOWebChromeClient webChromeClient = new HIGOWebChromeClient();

                // Token requests and login prompts start the login screen for a result, each with
                // its own request code; share returns null and SKU selection does nothing.
                javaScriptInterface.register(new HIGOJavaScriptInterface.WebJSInterfaceListener() {
                    @Override
                    public void getoken() {
                        Intent intent = new Intent(activity, ActivityLogin.class);
                        startActivityForResult(intent, HIGOJavaScriptInterface.kRequestCode_Login_Token);
                    }

                    @Override
                    public ShareInfoModel getShare() {
                        return null;
                    }

                    @Override
                    public void showLogin() {
                        Intent intent = new Intent(activity, ActivityLogin.class);
                        startActivityForResult(intent, 1002);
                    }

                    @Override
                    public void selectSku(String content) {

                    }
                });


                // The builder passes the web view and its clients to WebViewSettingUtil, which
                // applies the settings before the URL is loaded.
                WebViewSettingUtil.Builder builder = new WebViewSettingUtil.Builder();
                builder.setWebView(webView)
                        .setJavaScriptInterface(javaScriptInterface)
                        .setWebChromeClient(webChromeClient)
                        .setWebViewClient(webViewClient);
                WebViewSettingUtil.initWebViewSetting(builder);
                // Loaded once, since this method inflates only when given null and getView caches
                // the result in glsView.
                webView.loadUrl(model.goods_detail_url);
            }
            return convertView;
        }

        private View getGoodsView(View convertView, int position) {
            // startNum is the row within the recommendation block and firstIndex is the goods
            // index that row begins at, two per row.
            int startNum = position - goodsStarNum;
            int firstIndex = startNum * 2;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_goodinfo_recommend, null);
            }
            // Only the first recommendation row shows the heading and the horizontal list; later
            // rows hide the list, so the first row's list carries all of goods_ids.
            if (firstIndex == 0) {
                convertView.findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.view).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.layout_header).setVisibility(View.GONE);
                convertView.findViewById(R.id.view).setVisibility(View.GONE);
            }
            RecyclerView rvRecommend = (RecyclerView) convertView.findViewById(R.id.rv_recommend);
            if (firstIndex != 0) {
                rvRecommend.setVisibility(View.GONE);
            } else {
                rvRecommend.setVisibility(View.VISIBLE);
            }
            rvRecommend.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Each bind creates a new adapter over the full goods_ids list and stores it in
            // mAdapter.
            rvRecommend.setAdapter(mAdapter = new BaseRVAdapter<GoodsItemInfoModel.GoodsRecommendItemModel>(getContext(), recommendModel.goods_ids, new int[]{R.layout.layout_item_recommend}) {
                @Override
                protected void convert(ViewHolder holder, int position, int type, final GoodsItemInfoModel.GoodsRecommendItemModel item) {
                    if (item == null) {
                        return;
                    }
                    // main_image must be non-null for every item; only a null poster URL is
                    // skipped.
                    if (item.main_image.image_poster != null) {
                        holder.setImageByUrl(R.id.iv_img, item.main_image.image_poster);
                    }
                    // Coupon text is shown only when non-empty and hidden otherwise, so recycled
                    // holders drop an old coupon.
                    if (!TextUtils.isEmpty(item.available_coupon_text)) {
                        holder.setText(R.id.tv_coupon, item.available_coupon_text);
                        holder.setVisible(R.id.tv_coupon, true);
                    } else {
                        holder.setVisible(R.id.tv_coupon, false);
                    }
                    // Promo items draw the final price in red, others in grey.
                    if (item.promo_flag) {
                        holder.setTextColor(R.id.tv_new_price, getResources().getColor(R.color.common_red));
                    } else {
                        holder.setTextColor(R.id.tv_new_price, getResources().getColor(R.color.common_666666));
                    }
                    // Sales and heart counts show only when above zero; zero clears the text.
                    if (item.days_sales > 0) {
                        holder.setText(R.id.tv_sold, "已售" + item.days_sales + "件");
                    } else {
                        holder.setText(R.id.tv_sold, "");
                    }
                    if (item.hearts_number > 0) {
                        holder.setText(R.id.priseNum, item.hearts_number + "");
                    } else {
                        holder.setText(R.id.priseNum, "");
                    }

                    // Corner mark defaults are 30 x 30 dp at location 2 with 10dp padding. A
                    // spotUrl uses these defaults, while a goods_mark with a URL overrides the
                    // size, location and padding.
                    int width = 30;
                    int height = 30;
                    int paddingHorizontal = 10;
                    int paddingVertical = 10;
                    int locationType = 2;
                    String url = "";


                    if (!TextUtils.isEmpty(item.spotUrl)) {
                        url = item.spotUrl;
                    }

                    if ((item.goods_mark != null && !TextUtils.isEmpty(item.goods_mark.url))) {
                        width = item.goods_mark.width;
                        height = item.goods_mark.height;
                        url = item.goods_mark.url;
                        locationType = item.goods_mark.location_type;
                        paddingHorizontal = item.goods_mark.padding_h;
                        paddingVertical = item.goods_mark.padding_v;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.getView(R.id.iv_notice).getLayoutParams();
                        lp.width = AppInfo.dpToPx(getContext(), width);
                        lp.height = AppInfo.dpToPx(getContext(), height);
                        // location_type 1 pins the mark top-left with left and top margins, 2
                        // top-right, 3 centered, and 4 at the bottom with left and top margins.
                        switch (locationType) {
                            case 1:
                                lp.leftMargin = AppInfo.dpToPx(getContext(), paddingHorizontal);
                                lp.topMargin = AppInfo.dpToPx(getContext(), paddingVertical);
                                break;
                            case 2:
                                lp.gravity = Gravity.RIGHT;
                                lp.rightMargin = AppInfo.dpToPx(getContext(), paddingHorizontal);
                                lp.topMargin = AppInfo.dpToPx(getContext(), paddingVertical);
                                break;
                            case 3:
                                lp.gravity = Gravity.CENTER;
                                break;
                            case 4:
                                lp.gravity = Gravity.BOTTOM;
                                lp.leftMargin = AppInfo.dpToPx(getContext(), paddingHorizontal);
                                lp.topMargin = AppInfo.dpToPx(getContext(), paddingVertical);
                                break;
                            case 5:
                                lp.gravity = Gravity.BOTTOM;
                                lp.gravity = Gravity.RIGHT;
                                lp.leftMargin = AppInfo.dpToPx(getContext(), paddingHorizontal);
                                lp.topMargin = AppInfo.dpToPx(getContext(), paddingVertical);
                                break;
                            default:
                                break;
                        }
                        holder.getView(R.id.iv_notice).setLayoutParams(lp);
                        holder.setImageByUrl(R.id.iv_notice, url);
                        holder.setVisible(R.id.iv_notice, true);
                    }

                    TextView tvNotice = ((TextView) holder.getView(R.id.tv_notice));
                    // Sets the notice background's alpha to 230 out of 255.
                    tvNotice.getBackground().setAlpha(230);
                    // A missing notice or status 0 hides the label; any other status shows text1,
                    // the date and text2 joined without spaces.
                    if (item.advance_notice == null || item.advance_notice.advance_notice_status == 0) {
                        tvNotice.setVisibility(View.GONE);
                    } else {
                        tvNotice.setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_notice, item.advance_notice.advance_notice_text1 + item.advance_notice.advance_notice_date
                                + item.advance_notice.advance_notice_text2);
                    }

                    // The list price shows only for promo items with a non-empty list price;
                    // non-promo items clear the text.
                    if (item.promo_flag) {
                        if (!TextUtils.isEmpty(item.goods_display_list_price_cny)) {
                            holder.setVisible(R.id.tv_price, true);
                            holder.setText(R.id.tv_price, "\u00A5 " + item.goods_display_list_price_cny);
                        } else {
                            holder.setVisible(R.id.tv_price, false);
                        }
                    } else {
                        holder.setText(R.id.tv_price, "");
                    }
                    holder.setText(R.id.tv_name, item.goods_name);
                    holder.setText(R.id.tv_brand_name, item.brand_name);
                    holder.setVisible(R.id.tv_brand_name, true);
                    holder.setText(R.id.tv_new_price, "\u00A5 " + item.goods_display_final_price_cny);
                    // pro == 1 shows the pressed heart; the click below flips it after the server
                    // confirms.
                    holder.setImageResource(R.id.ibtn_collect, item.pro == 1 ? R.drawable.icon_praise_pressed : R.drawable.icon_praise_white);

                    // The endpoint is chosen from the item's current pro state and stored in mUrl
                    // before the request.
                    holder.setOnClickListener(R.id.ibtn_collect, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.pro == 0) {
                                mUrl = ServerConfig.URL_FAVORITE_CREATE;
                            } else {
                                mUrl = ServerConfig.URL_FAVORITE_DELETE;
                            }
                            setFavoriteState(holder, mUrl, item, holder.getView(R.id.ibtn_collect));
                        }
                    });

                    // A tap logs the click with this adapter position, then opens the detail
                    // screen for the tapped goods.
                    holder.setOnClickListener(R.id.itemView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BIUtils.create().actionClick().setPage("A_ShopCart").setSpm(BIBuilder.createSpm("A_ShopCart", "recommend", position)).setCtx(CTXBuilder.create().kv("twitter_id", item.goods_id).build()).execute();
                            BIUtil.addParamsR("shopcart");
                            String goodsId = item.goods_id;
                            ActivityGoodInfo.open(mContext, goodsId);
                        }
                    });
                }
            });

            return convertView;
        }

        /**
         * Posts the wish-list change for one recommended item with ttype 1. On code 0 the item's
         * pro flag and hearts_number change locally, the counter and icon on this holder update,
         * and the collect button plays its animation; other codes show the server message.
         */
        private void setFavoriteState(final ViewHolder holder, String url, final GoodsItemInfoModel.GoodsRecommendItemModel self, final View tagetView) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("goods_id", self.goods_id));
            nameValuePairs.add(new BasicNameValuePair("ttype", "1"));
            APIWrapper.post(null, nameValuePairs, url, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    ValnorixToast.showErrorMessage(e, "操作失败");
                }

                @Override
                public void onComplete(String response) {
                    // An unparseable response yields null and is dropped without a message.
                    CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                    if (commonModel != null) {
                        if (commonModel.code == 0) {
                            if (mUrl.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                                self.pro = 1;
                                ValnorixToast.makeShortText("已加入心愿单");
                                HiGo.getInstance().refreshXinYuanDan();
                                self.hearts_number++;
                                holder.setText(R.id.priseNum, self.hearts_number + "");
                            } else if (mUrl.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                                self.pro = 0;
                                self.hearts_number--;
                                holder.setText(R.id.priseNum, self.hearts_number + "");
                                HiGo.getInstance().refreshXinYuanDan();
                            }

                            holder.setImageResource(R.id.ibtn_collect, self.pro == 1 ? R.drawable.icon_praise_pressed : R.drawable.icon_praise_white);
                            AnimationUtil.startAnimation(tagetView, new AnimationUtil.SimpleAnimationListener() {
                                @Override
                                public void notifyDataSetChanged() {
                                }
                            });
                        } else {
                            ValnorixToast.makeShortText(commonModel.message);
                        }
                    }
                }
            });
        }

        private View getPropertyView(View convertView) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_goodinfo_property, null);
                LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
                TextView tvBrandSize = (TextView) convertView.findViewById(R.id.tv_brand_size);
                container.removeAllViews();
                // One property item per entry, each given its index.
                if (model.goods_prop_show != null) {
                    for (int i = 0; i < model.goods_prop_show.size(); i++) {
                        ViewGoodInfoPropertyItem viewGoodInfoPropertyItem = new ViewGoodInfoPropertyItem(activity, i);
                        viewGoodInfoPropertyItem.setData(model.goods_prop_show.get(i));
                        container.addView(viewGoodInfoPropertyItem);
                    }
                }
                if (model.auxiliary_content != null && !TextUtils.isEmpty(model.auxiliary_content.image_original)) {
                    ImageViewAutoScale imageViewAutoScale = new ImageViewAutoScale(activity);
                    // The sum of the container's left and right padding is passed along with the
                    // auxiliary content.
                    int padding = container.getPaddingLeft() + container.getPaddingRight();
                    imageViewAutoScale.setData(model.auxiliary_content, padding);
                    container.addView(imageViewAutoScale);
                }
                // The size link appears only with a URL, and its label uses brand_name when
                // present.
                if (!TextUtils.isEmpty(model.brand_category_size_url)) {
                    tvBrandSize.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(model.brand_name)) {
                        tvBrandSize.setText(model.brand_name + "尺寸参考");
                    } else {
                        tvBrandSize.setText("查看尺寸参考");
                    }
                    tvBrandSize.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SchemeUtils.openWebview(activity, model.brand_category_size_url);
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * detail_purchase_info and a non-empty purchase_list are needed here, and the rows are
         * built only on first inflate.
         */
        private View getPurchseInfoView(View convertView) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_goodinfo_purchase_info, null);
                TextView title = (TextView) convertView.findViewById(R.id.tv_title);
                LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.container);
                TextView source = (TextView) convertView.findViewById(R.id.tv_goods_source);
                TextView desc = (TextView) convertView.findViewById(R.id.tv_goods_desc);
                if (!TextUtils.isEmpty(model.detail_purchase_info.purchase_description_name)) {
                    title.setText(model.detail_purchase_info.purchase_description_name);
                }
                if (!TextUtils.isEmpty(model.detail_purchase_info.purchase_description)) {
                    if (!TextUtils.isEmpty(model.detail_purchase_info.goods_source)) {
                        source.setText(model.detail_purchase_info.goods_source);
                        source.setVisibility(View.VISIBLE);
                    }
                    desc.setText(model.detail_purchase_info.purchase_description);
                    desc.setVisibility(View.VISIBLE);
                }
                int count = model.detail_purchase_info.purchase_list.size();
                // Rows needed for two items per row: 5 items give (5 - 1) / 2 + 1 = 3 rows, and
                // the last row pairs item 4 with an empty placeholder so it keeps half width.
                int col = (count - 1) / 2 + 1;
                for (int row = 0; row < col; row++) {
                    LinearLayout child = new LinearLayout(activity);
                    child.setOrientation(LinearLayout.HORIZONTAL);
                    PurchaseInfo.Purchase pur = model.detail_purchase_info.purchase_list.get(row * 2);
                    getItemPurchase(pur.name, pur.icon, child);
                    if (row * 2 + 1 < count) {
                        PurchaseInfo.Purchase pur1 = model.detail_purchase_info.purchase_list.get(row * 2 + 1);
                        getItemPurchase(pur1.name, pur1.icon, child);
                    } else {
                        getItemPurchase("", "", child);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = DisplayUtil.dip2px(activity, 20);
                    params.bottomMargin = DisplayUtil.dip2px(activity, 20);
                    layout.addView(child, params);
                }
            }
            return convertView;
        }

        private void getItemPurchase(String name, String url, LinearLayout layout) {
            // Each cell is inflated fresh, gets weight 1 so two cells share the row, and shows a
            // transparent placeholder while its icon loads.
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_goodinfo_purchase_item, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            tv_name.setText(name);
            ImageWrapper.with(activity)
                    .load(url)
                    .placeholder(ImageWrapper.getTransparentDrawable())
                    .into(image);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            layout.addView(view, params);
        }

        /**
         * Builds the after-sales card once per inflate: a title, one line per description string,
         * and an optional other-description text that collapses past maxLine lines.
         */
        private View getAfterSalseInfoView(View convertView) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_goodinfo_aftersalse_info, null);
                TextView title = (TextView) convertView.findViewById(R.id.tv_title);
                ImageView ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
                LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.container);
                TextView desc = (TextView) convertView.findViewById(R.id.tv_goods_desc);
                if (model.detail_aftersales_info != null) {
                    if (!TextUtils.isEmpty(model.detail_aftersales_info.aftersales_description_name)) {
                        title.setText(model.detail_aftersales_info.aftersales_description_name);
                    }
                    if (model.detail_aftersales_info.aftersales_description != null && model.detail_aftersales_info.aftersales_description.size() > 0) {
                        for (String str : model.detail_aftersales_info.aftersales_description) {
                            View v = inflater.inflate(R.layout.layout_goodinfo_aftersalse_info_item, null);
                            TextView tv = (TextView) v.findViewById(R.id.tv_goods_desc);
                            tv.setText(str);
                            layout.addView(v);
                        }
                    }
                    if (model.detail_other_info != null && !TextUtils.isEmpty(model.detail_other_info.other_description)) {
                        desc.setVisibility(View.VISIBLE);
                        desc.setText(model.detail_other_info.other_description);
                        ViewTreeObserver vto = desc.getViewTreeObserver();
                        isFirst = true;
                        // The pre-draw listener collapses the text to maxLine lines whenever it
                        // has more. Once the user has toggled, isFirst is false and it stops
                        // collapsing; returning true lets each draw proceed.
                        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                int lineCount = desc.getLineCount();
                                if (lineCount > maxLine) {
                                    if (isFirst) {
                                        desc.setMaxLines(maxLine);
                                        ivMore.setVisibility(View.VISIBLE);
                                        ivMore.setImageResource(R.drawable.icon_down);
                                    }
                                } else {
                                    ivMore.setVisibility(View.GONE);
                                }
                                return true;
                            }
                        });
                        // The arrow toggles between maxLine lines and a 1000-line limit and flips
                        // its icon; isOpened records the state.
                        ivMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                isFirst = false;
                                if (isOpened) {
                                    desc.setMaxLines(maxLine);
                                    ivMore.setImageResource(R.drawable.icon_down);
                                } else {
                                    desc.setMaxLines(1000);
                                    ivMore.setImageResource(R.drawable.icon_up);
                                }
                                isOpened = !isOpened;
                            }
                        });
                    }
                }
            }
            return convertView;
        }

        /**
         * Shared by the whole adapter, so it refers to the most recently built after-sales view.
         */
        boolean isFirst;

    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a model is set.
        if (model == null)
            return;

        switch (v.getId()) {
            case R.id.brandIcon:
                if (model != null) {
                    ActivityAboutGoodInfo.open(activity, model.brand_name, model.brand_id, model.brand_info);
                }
                break;
            case R.id.buy_at_once:
                // Buy-now needs a logged-in account. A non-null voBtnRightHref shows a dialog
                // whose confirm opens that link instead of buying.
                if (HiGo.getInstance().needToLogin()) {
                    HiGo.getInstance().goToLogin();
                    return;
                }

                if (model.vo != null && model.vo.voBtnRightHref != null) {
                    OrderDiglog.showCustomDialog(getContext(), model.vo.voAlertTitle, model.vo.voAlertText,
                            model.vo.voBtnLeftText, false, model.vo.voBtnRightText, true,
                            new OrderDiglog.CustomDialogClickListener() {
                                @Override
                                public void onSureClicked() {
                                    SchemeUtils.openSchemeNew(getContext(), model.vo.voBtnRightHref);
                                }

                                @Override
                                public void onCancelClicked() {
                                }
                            }
                    );
                }
                else {
                    onClickAddCart(true);
                }

                break;
            case R.id.addCart:
                // Add-to-cart goes straight to onClickAddCart, without a login check here.
                onClickAddCart(false);
                break;
            case R.id.icon_to_shop:
                // Logs the shop click, then opens the buyer circle; this does nothing without
                // group_info.
                if (model.group_info != null) {
                    BIUtils.create().actionClick().setPage("A_SingleTwitter")
                            .setSpm(BIBuilder.createSpm("A_SingleTwitter", "bar_shop"))
                            .setCtx(CTXBuilder.create().kv("shop_id", model.group_info.group_id).build()).execute();
                    ActivityBuyerCircle.open(activity, model.group_info.group_id);
                }
                break;
            case R.id.icon_to_chat:
                if (HiGo.getInstance().needToLogin()) {
                    HiGo.getInstance().goToLogin();
                    return;
                }
                // Chat needs a login and opens a private chat about this goods with its shop.
                ActivityPrivateChat.openWithGoods(activity, model.shop_id, model.goods_id);
                break;
            case R.id.icon_to_collection_album:
                if (HiGo.getInstance().needToLogin()) {
                    HiGo.getInstance().goToLogin();
                    return;
                }
                // Album extras: goods_name takes brand_name, goods_description takes goods_name,
                // and goods_url takes the first image's thumbnail when one exists.
                Intent intent = new Intent(getActivity(), PutInAlbumActivity.class);
                intent.putExtra("goods_id", model.goods_id);
                if (model != null && model.goods_image != null && model.goods_image.size() > 0 && model.goods_image.get(0) != null) {
                    intent.putExtra("goods_url", model.goods_image.get(0).image_thumbnail);
                }
                intent.putExtra("goods_name", model.brand_name);
                intent.putExtra("goods_description", model.goods_name);
                startActivity(intent);
                BIUtils.create().actionClick().setPage("A_SingleTwitter").setSpm(BIBuilder.createSpm("A_SingleTwitter", "bar_addCollection")).setCtx(CTXBuilder.create().kv("twitter_id", model.goods_id).build()).execute();

                break;

            case R.id.iv_like:
                // The fast-click guard drops rapid repeats. The endpoint goes into the url field,
                // which onClickIcon reads both when sending and when handling the response.
                if (FastClickUtils.check()) {
                    if (model.pro == 0) {
                        url = ServerConfig.URL_FAVORITE_CREATE;
                    } else {
                        url = ServerConfig.URL_FAVORITE_DELETE;
                    }
                    onClickIcon();
                }
                break;
            case R.id.iv_close:
                // The close icon only hides the share tip layer.
                layout_share_bottom.setVisibility(View.GONE);
                break;

            case R.id.goto_brand_goods:
                if (model != null) {
                    ActivityAboutGoodInfo.open(activity, model.brand_name, model.brand_id, model.brand_info);
                }
                break;
            case R.id.priseImage:
                if (model.pro == 0) {
                    url = ServerConfig.URL_FAVORITE_CREATE;
                } else {
                    url = ServerConfig.URL_FAVORITE_DELETE;
                }
                onClickIcon();
                break;
        }
    }

    private void updateViewForPraise() {
        if (ivLike != null) {
            // A null model relaunches the app through its launch intent instead of drawing the
            // heart.
            if (model == null) {
                restartApplication();
            } else if (model.pro == 1) { //已收藏
                ivLike.setImageResource(R.drawable.new_icon_heart_home_prise);
            } else {
                ivLike.setImageResource(R.drawable.new_icon_heart_white_clip);
            }
        }
    }

    private void restartApplication() {
        // Looks up the launch intent for the package name from Global; it is started below with
        // CLEAR_TOP, which removes activities above an existing instance of it in the task.
        Intent mStartActivity = getActivity().getPackageManager().
                getLaunchIntentForPackage(Global.getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
    }

    /**
     * url must be set first. On code 0 the model's pro and hearts_number change and the heart icon
     * updates; when the likes view is bound, the button is disabled while the view updates its
     * count and plays the enter or quit animation. updateViewForPraise then redraws from pro and
     * the result goes to analytics, while network failures are ignored.
     */
    public void onClickIcon() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", model.goods_id));
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));
        APIWrapper.post(activity, nameValuePairs, url, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String response) {
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (commonModel != null) {
                    if (commonModel.code == 0) {
                        if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                            model.pro = 1;
                            model.hearts_number++;
                            ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();
                            ivLike.setImageResource(R.drawable.new_icon_heart_home_prise);
                            // The likes view exists only after the head row has been bound;
                            // without it, only the icon and model change.
                            if (adapter != null && adapter.getViewProPeples() != null) {
                                ivLike.setEnabled(false);
                                adapter.getViewProPeples().setNum(model.hearts_number);
                                adapter.getViewProPeples().showEnterAnim(ivLike);
                            }
                        } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                            model.pro = 0;
                            HiGo.getInstance().refreshXinYuanDan();
                            model.hearts_number--;
                            ivLike.setImageResource(R.drawable.new_icon_heart_white_clip);
                            if (adapter != null && adapter.getViewProPeples() != null) {
                                ivLike.setEnabled(false);
                                adapter.getViewProPeples().setNum(model.hearts_number);
                                adapter.getViewProPeples().showQuitAnim(ivLike);

                            }
                        }

                        updateViewForPraise();
                        BIUtil.onGoodsDetailPageClickWish(model.pro == 1, model.goods_id);
                    } else {
                        ValnorixToast.makeShortText(commonModel.message);
                    }
                }
            }
        });
    }

    private void showShareTipView(String time) {
        // Shows the share tip once per key: the preference flag with that key is set as soon as
        // the tip is shown.
        if (CommonPreference.getBooleanValue(time, false))
            return;
        else {
            layout_share_bottom.setVisibility(View.VISIBLE);
            // Tapping the tip hides it and runs the host activity's share action.
            layout_share_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_share_bottom.setVisibility(View.GONE);
                    if (activity != null) {
                        activity.onShareClick();
                    }
                }
            });
            CommonPreference.setBooleanValue(time, true);
        }
    }

    public void showAlert(GoodsSkuModel infoModel, final String shopId, final String goodsId,
                          final boolean isBuyAcOnce) {
        // Requires infoModel.data.goodsSku; an empty list only shows a toast.
        if (infoModel.data.goodsSku.size() == 0) {
            ValnorixToast.makeShortText("sku为0");
        } else {
            final GoodsSkuPicker goodsSkuPicker = GoodsSkuPicker.showDlg(this.getActivity(), new GoodsSkuPicker.GoodsSkuListener() {
                @Override
                public void onSureClicked(String skuId, String goodsId, String price, String num, List<LinkedHashMap<String, String>> skuNameList, boolean isShouldClose) {
                    // Buy-now parses the chosen quantity and goes to checkout; otherwise the
                    // chosen SKU goes to the cart, and the flight animation plays only on success.
                    if (isBuyAcOnce) {
                        initOrderData(skuId, Integer.parseInt(num));
                    } else {
                        CartUtil.getInstance().addGoodToCart((BaseActivity) FragmentGoodInfo.this.getActivity(), goodsId, skuId, shopId, num, "", new CartUtil.OnAddGoodToCartListener() {
                            @Override
                            public void onAddGoodToCartResult(CartUtil.AddToCartResult addToCartResult) {
                                if (addToCartResult == CartUtil.AddToCartResult.kSuccess) {
                                    addcartViewAnim();
                                }
                            }
                        });
                    }
                }
            });
            goodsSkuPicker.show();
            // The picker's options come from the fragment's model, while infoModel only decides
            // whether the picker opens.
            goodsSkuPicker.setData(model.goods_sku, model.tags_list, model.higo_price_value);
            goodsSkuPicker.categoryOnlyContainOneItemDefaultChoose(shopId);
            
            // Logs the picker's show event with the last click SPM and whether it was opened to
            // buy or to add to the cart.
            if (isBuyAcOnce) {
                BIUtils.create().actionShow().setPage("A_SelectSku").setSpm(BIUtils.lastClickSpm)
                        .setCtx(CTXBuilder.create().kv("twitter_id", goodsId).kv("behaviour", "buy").build()).execute();
            } else {
                BIUtils.create().actionShow().setPage("A_SelectSku").setSpm(BIUtils.lastClickSpm)
                        .setCtx(CTXBuilder.create().kv("twitter_id", goodsId).kv("behaviour", "addCart").build()).execute();
            }
        }
    }

    private void updateShareHint() {
        if (tvShareHint != null && model != null && model.share_hint != null) {
            String shareHint = model.share_hint;
            if (shareHint != null && !TextUtils.isEmpty(shareHint)) {
                // Server text carries literal backslash-n pairs; they become real line breaks, so
                // a\nb as typed prints on two lines.
                shareHint = shareHint.replace("\\n", "\n");
                tvShareHint.setText(shareHint);
            }
        }
    }
    private void showGoCatDialog() {
        // The cart opens from onCancelClicked, the handler of the second button, while the first
        // button's handler is empty.
        DialogUtil.showCustomDialog(activity, "商品已成功加入购物车!", "去购物车", true, "继续逛", true, new DialogUtil.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
            }

            @Override
            public void onCancelClicked() {
                BIUtil.channelStatistics("shopcart");
                // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK to
                // launch an activity.
                Intent intent = new Intent(HiGo.getInstance().getApplicationContext(), ActivityCart.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HiGo.getInstance().getApplicationContext().startActivity(intent);
            }
        });
    }
    private void alertDismiss() {
        CountDownTimer timer = new CountDownTimer(250, 1000) {
            @Override
            public void onTick(long time) {

            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
    }
    private void getDetail(final String goodId, final String shopId, final boolean isBuyAcOnce) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", goodId));
        // GET of all SKUs. A failure, an unparseable body, a non-zero code or a null SKU list ends
        // silently without a picker.
        APIWrapper.get(null, nameValuePairs, "goods/get_all_sku", new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String response) {
                // This local model shadows the field; showAlert still reads the fragment's model
                // for the picker data.
                GoodsSkuModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsSkuModel.class);
                if (model != null && model.code == 0) {
                    if (model.data != null && model.data.goodsSku != null) {
                        showAlert(model, shopId, goodId, isBuyAcOnce);
                    }

                }
            }
        });
    }

    private void onClickAddCart(final boolean isBuyAcOnce) {
        // Analytics are sent first, with behaviour buy or addCart.
        if (isBuyAcOnce) {
            BIUtils.create().actionClick().setSpm(BIBuilder.createSpm("A_SingleTwitter", "bottomBar"))
                    .setCtx(CTXBuilder.create().kv("twitter_id", model.goods_id).kv("behaviour", "buy").build()).execute();
        } else {
            BIUtils.create().actionClick().setPage("A_SingleTwitter").setSpm(BIBuilder.createSpm("A_SingleTwitter", "bottomBar"))
                    .setCtx(CTXBuilder.create().kv("twitter_id", model.goods_id).kv("behaviour", "addCart").build()).execute();
        }

        // Only goods_status "1" with stock above zero proceeds; anything else shows an
        // out-of-stock toast.
        if ("1".equals(model.goods_status) && Integer.valueOf(model.goods_repertory) > 0) {
            // Origin 1 fetches every SKU and lets the user pick. Origin 2 uses the first SKU with
            // quantity 1 directly. Other origins do nothing.
            if (model.goods_origin == 1){
                getDetail(model.goods_id, model.shop_id, isBuyAcOnce);
            } else if (model.goods_origin == 2) {
                // Needs goods_sku to be non-empty; the SKU is given the item model before it is
                // bought or added.
                GoodsItemSkuModel skuModel = model.goods_sku.get(0);
                skuModel.setSelectcount(1);
                skuModel.setItemModel(model);
                if (isBuyAcOnce) {
                    initOrderData(skuModel.sku_id, skuModel.selectcount);
                } else {
                    CartUtil.getInstance().addGoodToCart(activity, skuModel, new CartUtil.OnAddGoodToCartListener() {
                        @Override
                        public void onAddGoodToCartResult(CartUtil.AddToCartResult addToCartResult) {
                            if (addToCartResult == CartUtil.AddToCartResult.kSuccess) {
                                addcartViewAnim();

                                // After a successful add, the SKU alert is hidden if one is set.
                                if (alert != null) {
                                    alert.setVisibility(View.GONE);
                                }
                                alertDismiss();
                            }
                        }
                    });
                }
            }
        } else {
            ValnorixToast.makeShortText("您来晚了，此商品库存不足");
        }
    }

    /**
     * Flies addcartView along a quadratic curve from its captured start position to near the
     * top-right corner over 1000 ms, then hides it and refreshes the cart count.
     */
    private void addcartViewAnim() {
        addcartView.setVisibility(View.VISIBLE);

        int[] endLocation = new int[2];
        // End point is 25dp left of the right edge and 10dp down: on a 1080 px wide screen at
        // density 3, that is (1005, 30).
        endLocation[0] = AppInfo.width - DensityUtil.dp2px(25);
        endLocation[1] = DensityUtil.dp2px(10);
        int[] controlLocation = new int[2];
        // The control point on the right edge at half screen height bends the path outward before
        // it rises to the end point.
        controlLocation[0] = AppInfo.width;
        controlLocation[1] = AppInfo.height / 2;

        Point controlPoint = new Point(controlLocation[0], controlLocation[1]);
        ValueAnimator typeAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlPoint), new Point(startLocation[0], startLocation[1]), new Point(endLocation[0], endLocation[1])).setDuration(1000);
        // Accelerate-decelerate timing makes the flight start and finish slowly along the same
        // curve.
        typeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        typeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                // Each frame moves the view to the evaluated point and redraws it.
                addcartView.setX(point.x);
                addcartView.setY(point.y);
                addcartView.invalidate();

            }
        });
        typeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden again, but not removed, so the next flight can reuse it.
                addcartView.setVisibility(View.INVISIBLE);
                // The cart badge is refreshed only when the host activity has a cart action
                // provider.
                if (activity.cartActionProvider != null) {
                    activity.cartActionProvider.updateCount();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        typeAnimator.start();


    }


    /**
     * 订单确认
     */
    private void initOrderData(String sku_id, int selectCount) {
        // A zero quantity stops with a toast and opens nothing.
        if (selectCount == 0) {
            ValnorixToast.makeShortText("最少购买1件商品");

            return;
        }
        final String shopId = model.shop_id;


        // Builds [{"shop_id": ..., "groups": [{"skus": [{"sku_id": ..., "quantity": ...}]}]}],
        // with one shop, one group and one SKU.
        JSONArray shoppingJSONArray = new JSONArray();
        JSONObject shop_id;
        JSONArray groups;
        JSONObject group;
        JSONArray skus;
        JSONObject sku;

        shop_id = new JSONObject();
        groups = new JSONArray();
        group = new JSONObject();
        skus = new JSONArray();
        sku = new JSONObject();

        try {
            sku.put("sku_id", sku_id);
            sku.put("quantity", selectCount);

            skus.put(sku);
            group.put("skus", skus);

            groups.put(group);
            shop_id.put("shop_id", shopId);
            shop_id.put("groups", groups);

            shoppingJSONArray.put(shop_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ActivityPayDealsNew.open(shoppingJSONArray.toString(), FragmentGoodInfo.this.getActivity(), true);
        // The stamp is written after opening the pay screen; paySuccess matches this instance
        // against it.
        timeCode = System.currentTimeMillis();
        TIME_CODE = timeCode;
    }

    /**
     * Adapter for the franchise logo strip: one image cell per logo, with a separator view on
     * every cell after the first.
     */
    class TagAdapter extends RecyclerView.Adapter<TagAdapter.MyHolder> {

        private List<FranchisedModel.FranchiseLogo> data;
        private Context mContext;
        private View view;

        public TagAdapter(Context _context, List<FranchisedModel.FranchiseLogo> _data) {
            this.mContext = _context;
            this.data = _data;
        }


        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent; the holder caches the logo image and separator lookups.
            view = View.inflate(parent.getContext(), R.layout.layout_franchised_tag_item, null);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // The image loads only when the logo path is non-empty.
            if (!TextUtils.isEmpty(data.get(position).path)) {
                ImageWrapper.with(FragmentGoodInfo.this.activity)
                        .load(data.get(position).path)
                        .into(holder.imgTag);
            }
            // Positions after the first set their separator visible, so the separator marks the
            // gap before each later logo.
            if (position != 0) {
                holder.view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Needs a non-null list; the group card creates this adapter only when the list is
            // non-empty.
            return data.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {

            public ImageView imgTag;
            public View view;

            public MyHolder(View itemView) {
                super(itemView);
                this.imgTag = (ImageView) itemView.findViewById(R.id.img_tag);
                this.view = itemView.findViewById(R.id.view);
            }
        }
    }

    /**
     * Built once and cached. It pulses to 1.2x over 100 ms, then scales back over another 100 ms
     * from the 100 ms mark, both around the view center, for 200 ms in total.
     */
    private void initScaleAnimations() {
        if (animationSet == null) {
            // The true argument makes both scales share the set's interpolator.
            animationSet = new AnimationSet(true);
            // 缩放到1.2倍
            ScaleAnimation scaleOutAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleOutAnimation.setDuration(100);
            // 恢复到1倍
            ScaleAnimation scaleInAnimation = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleInAnimation.setDuration(100);
            scaleInAnimation.setStartOffset(100);
            animationSet.addAnimation(scaleOutAnimation);
            animationSet.addAnimation(scaleInAnimation);
            animationSet.setAnimationListener(new AnimationSet.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

    }

    /**
     * Interpolates Points along a quadratic curve bent toward one fixed control point;
     * addcartViewAnim creates it with a control on the right edge.
     */
    public class BezierEvaluator implements TypeEvaluator<Point> {

        private Point controllPoint;

        public BezierEvaluator(Point controllPoint) {
            this.controllPoint = controllPoint;
        }

        @Override
        public Point evaluate(float t, Point startValue, Point endValue) {
            Log.d("qiaopc", " t: " + t);
            // Quadratic curve: with t = 0.5 and x values of 100 at the start, 1080 at the control
            // and 1005 at the end, 0.25 * 100 + 0.5 * 1080 + 0.25 * 1005 = 816.25, truncated to
            // 816.
            int x = (int) ((1 - t) * (1 - t) * startValue.x + 2 * t * (1 - t) * controllPoint.x + t * t * endValue.x);
            int y = (int) ((1 - t) * (1 - t) * startValue.y + 2 * t * (1 - t) * controllPoint.y + t * t * endValue.y);
            // A new Point is returned each frame, so the start and end values are never changed.
            return new Point(x, y);
        }

    }
}
