/*
 * Shows one brand's detail page. onCreate reads the brand id and name from the intent, calls
 * finish when either is empty, and requests the brand detail. On success initUI fills the header
 * (logo, counts, founding text, follow buttons) and builds a two-tab pager, then the recommended
 * shops are fetched quietly. The follow button and the more-shop button share state through
 * mBrandInfo, shopInfos and mRecommendShopShow: changeFollowState updates the model,
 * updateFollowState redraws both buttons, and a successful follow also slides the shop panel open.
 * TabAdapter owns both fragments and, when the goods tab is selected while already selected, opens
 * a filter dialog whose choice goes to the goods fragment.
 */
package com.valnorix.higo.ui.brand;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIRequest;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ActivityGlobalFashionDetailMore;
import com.valnorix.higo.ui.main.HigoToolBarBaseActivity;
import com.valnorix.higo.ui.praise.ActivityPraisePersonList;
import com.valnorix.higo.ui.search.SearchFilterDialog;
import com.valnorix.higo.ui.search.model.FollowEvent;
import com.valnorix.higo.utils.ColorUtil;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.HttpParamsUtil;
import com.valnorix.higo.utils.LoadingStateHelper;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.PagerSlidingTabStrip;
import com.squareup.picasso.ImageWrapper;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class BrandDetailActivity extends HigoToolBarBaseActivity implements View.OnClickListener {

    @Bind(R.id.logo_icon)
    ImageView mLogoImageView;

    @Bind(R.id.logo_text)
    TextView mLogoTxtView;

    @Bind(R.id.special_count)
    TextView mSpecialTextView;

    @Bind(R.id.follow_count)
    TextView mFollowTextView;

    @Bind(R.id.follow_state)
    Button mFollowState;

    @Bind(R.id.more_shop)
    ImageButton mFollowShop;

    @Bind(R.id.shoplist)
    ListView mShopListView;

    @Bind(R.id.shoppanel)
    View mShopPanel;

    @Bind(R.id.desc)
    TextView mDescTextView;

    @Bind(R.id.viewPager)
    ViewPager mViewPager;

    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabStrip;

    @Bind(R.id.scrollView)
    BrandScrollView scrollView;

    /**
     * Brand id from the "brand_id" extra. It is sent with every request here and passed to the tab
     * fragments, the filter dialog and the analytics contexts.
     */
    private String mBrandId;

    private String mBrandName;

    /**
     * Created only in initRecommendShop. showOrCloseRecommendShop reads its height, so the adapter
     * must exist before the panel can toggle.
     */
    private RecommendShopAdapter mAdapter;

    /**
     * Null means the shop list has not been loaded yet, and onClick uses that to choose between
     * fetching and toggling. An empty list means the brand has no recommended shops.
     */
    private List<RecommendShopModel.Data.ShopInfo> shopInfos;

    /**
     * Set in initUI from a successful detail response. Its data.follow_state and
     * data.follower_count are changed locally by changeFollowState and read by updateFollowState.
     */
    private BrandInfoModel mBrandInfo;

    /**
     * True while the shop panel is open or opening. It is flipped as each animation starts and
     * read by updateFollowState to pick the up or down arrow.
     */
    private boolean mRecommendShopShow = false;

    /**
     * Holds the latest panel animation so a toggle that arrives while it is still running can be
     * ignored.
     */
    private ValueAnimator valueAnimator;

    /**
     * Built the first time the goods tab is reselected, then reused for later reselections.
     */
    SearchFilterDialog searchDialog = null;

    /**
     * Analytics referrer built at the end of onCreate; onResume hands it back to BIUtil.resetR
     * each time the page comes to the front.
     */
    String h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read first because setCtx below puts mBrandId into the page context.
        if (getIntent() != null) {
            mBrandId = getIntent().getStringExtra("brand_id");
            mBrandName = getIntent().getStringExtra("brand_name");
        }
        setPageName("A_BrandMain");
        setCtx(CTXBuilder.create().kv("brand_id", mBrandId).build());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_detail);
        setShowCollectIcon(false);
        // Both extras are required; finish is called if either is null or empty.
        if (TextUtils.isEmpty(mBrandId) || TextUtils.isEmpty(mBrandName)) {
            finish();
        }
        setTitle(mBrandName);
        // Starts the detail request. initUI and the quiet shop prefetch run only when the response
        // carries code 0.
        getBrandDetail(mBrandId);
        hideSoftInputOutsideEditText();

        /** add bi **/
        String _h = BIUtil.getParamsR();
        BIRequest.create().actionPage().setPage("Brand_Index").setH(_h).execute();
        // Builds h from the current referrer, a dot, and a module tag that carries the brand id.
        h = _h + "." + BIBuilder.create().name("module=Brand_Index").kv("bid", mBrandId).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BIUtil.resetR(h);
    }

    /**
     * Styles the tab strip; initUI calls it after setViewPager. The underline is 1 px, because
     * COMPLEX_UNIT_PX leaves the value unscaled. The indicator is 3 dp, for example 9 px at
     * density 3.0. The selected title uses the same red as the indicator.
     */
    private void initTabsValue() {
        tabStrip.setIndicatorColor(getResources().getColor(R.color.common_red));
        tabStrip.setDividerColor(Color.TRANSPARENT);

        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1,
                getResources().getDisplayMetrics()));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
        tabStrip.setTextColor(getResources().getColor(R.color.toolbar_text_color));
        tabStrip.setTextSize(16);
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.common_red));
        tabStrip.setShouldExpand(true);
    }

    /**
     * Fills the header from a detail response and builds the pager. Nothing happens when the
     * response or its data is null, so mBrandInfo stays unset in that case.
     */
    private void initUI(BrandInfoModel brandInfo) {

        // Corner radius of 2 dp, shared by both button backgrounds built below.
        int radius = DisplayUtil.dipToPixels(this, 2);

        if (brandInfo != null && brandInfo.data != null) {
            setShareModel(brandInfo.data.share);

            // Each button gets separate drawables and text colours for its selected and unselected
            // states. updateFollowState switches between them with setSelected. mFollowShop also
            // has a grey look for the disabled state.
            ColorUtil.background(mFollowState).selected(false).color("#ffffff", "#ff5555", 1, radius).selected(true).color("#ff5555", radius).apply();
            ColorUtil.background(mFollowShop).enabled(false).color("#999999", radius).selected(false).color("#ffffff", "#ff5555", 1, radius).selected(true).color("#ff5555", radius).apply();
            ColorUtil.textColor(mFollowState).selected(true).color("#FFFFFF").selected(false).color("#ff5555").apply();
            mBrandInfo = brandInfo;
            mSpecialTextView.setText(brandInfo.data.topic_count + "");
            // The description is built by appending parts. For example, found_year "1921" with
            // founder "Ann" gives "Since 1921, by Ann", while a founder alone gives text that
            // starts with ", by".
            mDescTextView.setText("");
            if (!TextUtils.isEmpty(brandInfo.data.found_year)) {
                mDescTextView.append("Since " + brandInfo.data.found_year);
            }

            if (!TextUtils.isEmpty(brandInfo.data.founder)) {
                mDescTextView.append(", by " + brandInfo.data.founder);
            }

            // When neither part exists, the text is removed with GONE and the divider is made
            // INVISIBLE, so the divider still takes up its space.
            if (TextUtils.isEmpty(mDescTextView.getText())) {
                mDescTextView.setVisibility(View.GONE);
                findViewById(R.id.line_bottom).setVisibility(View.INVISIBLE);
            } else {
                mDescTextView.setVisibility(View.VISIBLE);
                findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
            }


            // updateFollowState reads mBrandInfo, so it must come after the assignment above.
            updateFollowState();

            mFollowTextView.setText(mBrandInfo.data.follower_count + "");

            // With a logo URL the image is loaded straight into the image view. Otherwise the
            // brand name is laid out in the text view, copied into a bitmap, and shown in that
            // same image view.
            if (!TextUtils.isEmpty(brandInfo.data.brand_logo)) {
                mLogoTxtView.setVisibility(View.GONE);
                mLogoImageView.setVisibility(View.VISIBLE);

                int padding = DisplayUtil.dip2px(this, 5);
                mLogoImageView.setPadding(padding, padding, padding, padding);

                ImageWrapper.with(this).load(brandInfo.data.brand_logo).transform(new Transformation() {

                    @Override
                    public Bitmap transform(Bitmap source) {
                        // Scales to the view's measured width and keeps the aspect ratio. For
                        // example, a 200x100 source into a 300 px wide view gives 300x150. If the
                        // view is not measured yet the width is 0 and the source is kept as is.
                        int width = mLogoImageView.getMeasuredWidth();
                        if (source == null || width <= 0) {
                            return source;
                        }
                        Bitmap target = Bitmap.createScaledBitmap(source, width, (int) (source.getHeight() * 1.0f * width / source.getWidth()), false);
                        // The source is recycled only when a new bitmap was made.
                        // createScaledBitmap can return the same instance when the size is
                        // unchanged, and recycling it would break the bitmap being returned.
                        if (target != source) {
                            source.recycle();
                        }
                        return target;
                    }

                    @Override
                    public String key() {
                        // Picasso uses this key to tell this transformation's results apart in its
                        // cache; the key is a fixed string.
                        return "mLogoImageView";
                    }

                }).placeholder(null).into(mLogoImageView);
            } else if (!TextUtils.isEmpty(brandInfo.data.name)) {

                // The name is trimmed so that a leading space does not produce an empty first word
                // in the split below.
                brandInfo.data.name = brandInfo.data.name.trim();

                String[] words = brandInfo.data.name.split(" ");

                int maxWidth = 0;

                // The width is set to the widest single word, so wrapping happens between words.
                // For example, words measuring 80 px and 120 px give a width of 120 px.
                for (String word : words) {
                    int width = (int) DisplayUtil.getTextViewWidth(mLogoTxtView, word);
                    if (width > maxWidth) {
                        maxWidth = width;
                    }
                }

                // Names with more than one word are widened to at least 110 dp, which is 330 px at
                // density 3.0. A one-word name keeps its own width.
                int minWidth = DisplayUtil.dip2px(this, 110);
                if (words.length > 1) {
                    maxWidth = Math.max(maxWidth, minWidth);
                }

                ViewGroup.LayoutParams layoutParams = mLogoTxtView.getLayoutParams();
                layoutParams.width = maxWidth;
                mLogoTxtView.setLayoutParams(layoutParams);
                mLogoTxtView.setText(brandInfo.data.name);
                mLogoTxtView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The drawing cache is built now and read 50 ms later in the posted runnable.
                mLogoTxtView.setDrawingCacheEnabled(true);
                mLogoTxtView.buildDrawingCache();
                mLogoTxtView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // If the cache is still null when the runnable runs, nothing changes and
                        // the text view stays visible. The copy is made before the cache is
                        // disabled, because disabling it releases the cache bitmap.
                        if (mLogoTxtView.getDrawingCache() != null) {
                            Bitmap bitmap = Bitmap.createBitmap(mLogoTxtView.getDrawingCache());
                            mLogoTxtView.setDrawingCacheEnabled(false);
                            mLogoTxtView.setVisibility(View.GONE);
                            int padding = DisplayUtil.dip2px(BrandDetailActivity.this, 10);
                            mLogoImageView.setPadding(padding, padding, padding, padding);
                            mLogoImageView.setImageBitmap(bitmap);
                        }
                    }
                }, 50);
            }

            Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            animation.setDuration(500);
            mLogoImageView.startAnimation(animation);

            //Viewpageer
            final TabAdapter adapter = new TabAdapter(getSupportFragmentManager());

            // The limit of 3 is larger than the two tabs, so both fragments stay alive while the
            // user switches tabs.
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setAdapter(adapter);
            tabStrip.setViewPager(mViewPager);
            initTabsValue();

            scrollView.setSlidablyView(mViewPager);

            // This is posted so that measured heights exist when it runs. The pager height becomes
            // the scroll view height minus the tab strip height, for example 1600 − 120 = 1480 px.
            // The page listener is attached at the same point.
            scrollView.post(new Runnable() {

                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
                    layoutParams.height = scrollView.getMeasuredHeight() - tabStrip.getMeasuredHeight();
                    mViewPager.setLayoutParams(layoutParams);

                    tabStrip.setOnPageChangeListener(adapter);
                }
            });
        }
    }

    /**
     * Toggles the shop panel by animating its height between 0 and the adapter's computed height
     * over 250 ms. It does nothing when the list is missing or empty.
     */
    private void showOrCloseRecommendShop() {
        // A toggle during a running animation is dropped, so the direction flag cannot get out of
        // step with the panel.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            return;
        }

        // Does nothing until initRecommendShop has set the list and the adapter, so callers
        // load shops first.
        if (shopInfos != null && !shopInfos.isEmpty()) {
            // The list gets its full height at once; only mShopPanel's height is animated.
            final int height = mAdapter.getHeight();

            ViewGroup.LayoutParams layoutParams = mShopListView.getLayoutParams();
            layoutParams.height = height;

            mShopListView.setLayoutParams(layoutParams);

            final int padding = DisplayUtil.dip2px(this, 15);

            if (!mRecommendShopShow) {
                valueAnimator = ValueAnimator.ofInt(0, height);
            } else {
                valueAnimator = ValueAnimator.ofInt(height, 0);
            }

            // The flag is flipped before the animation starts, so the updateFollowState call at
            // the end already draws the arrow for the new direction.
            mRecommendShopShow = !mRecommendShopShow;

            valueAnimator.setDuration(250);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = mShopPanel.getLayoutParams();
                    int value = (Integer) animation.getAnimatedValue();
                    layoutParams.height = value;

                    mShopPanel.setLayoutParams(layoutParams);

                    // The description's top padding scales with the panel height. For example,
                    // with height 300, value 150 and a 45 px padding, top is 22; fully open gives
                    // the full 15 dp and closed gives 0.
                    int top = (int) (1.0f * padding * value / height);

                    mDescTextView.setPadding(mDescTextView.getPaddingLeft(), top, mDescTextView.getPaddingRight(), mDescTextView.getPaddingBottom());

                }
            });
            valueAnimator.start();

            updateFollowState();
        }
    }

    /**
     * Redraws both buttons and the follower count from mBrandInfo.data, so mBrandInfo must already
     * be set. follow_state 1 counts as followed and any other value as not followed. The more-shop
     * icon is one of four drawables, chosen by followed or not and by panel open or closed.
     */
    private void updateFollowState() {
        if (mBrandInfo.data.follow_state == 1) {
            mFollowState.setSelected(true);
            mFollowState.setText("已关注");

            mFollowShop.setSelected(true);

            if (mRecommendShopShow) {
                mFollowShop.setImageResource(R.drawable.brand_follow_up);
            } else {
                mFollowShop.setImageResource(R.drawable.brand_follow_down);
            }
        } else {
            mFollowState.setSelected(false);
            mFollowState.setText("+ 关注");

            mFollowShop.setSelected(false);

            if (mRecommendShopShow) {
                mFollowShop.setImageResource(R.drawable.brand_unfollow_up);
            } else {
                mFollowShop.setImageResource(R.drawable.brand_unfollow_down);
            }
        }
        mFollowTextView.setText(mBrandInfo.data.follower_count + "");
    }

    @Override
    public void onClick(View view) {
        // The special and follow panels open their lists only when the matching count is positive.
        switch (view.getId()) {
            case R.id.special_panel:
                // 点击专题模块
                if (mBrandInfo != null && mBrandInfo.data != null ) {
                    if (mBrandInfo.data.topic_count > 0) {
                        ActivityGlobalFashionDetailMore.openTopic(BrandDetailActivity.this, mBrandName);
                    }
                }
                break;
            case R.id.follow_panel:
                //点击关注模块
                if (mBrandInfo != null && mBrandInfo.data != null ) {
                    if (mBrandInfo.data.follower_count > 0) {
                        ActivityPraisePersonList.openBrand(BrandDetailActivity.this, mBrandId);
                    }
                }
                break;
            case R.id.more_shop:
                // Null shopInfos means the quiet prefetch has not delivered yet or failed. The
                // shops are then fetched with showUI true, which opens the panel on success.
                if (shopInfos == null) {
                    recommendShop(mBrandId, true);
                } else {
                    showOrCloseRecommendShop();
                }
                break;
            case R.id.follow_state:
                if (mBrandInfo != null && mBrandInfo.data != null) {
                    // The current state is passed so the request knows whether to follow or to
                    // unfollow.
                    changeFollowState(mBrandId, mBrandInfo.data.follow_state == 1);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows a progress dialog and sends the change. On code 0 the local model is adjusted (count
     * ±1, follow_state flipped) instead of reloading. Other screens are told through a FollowEvent
     * on the default EventBus.
     */
    private void changeFollowState(final String brand_id, final boolean hasFollow) {
        showDialog();
        BrandNetUtils.changeFollowState(this, brand_id, hasFollow, new RequestListener<FavoriteShopModel>() {

            @Override
            public void onException(RequestException e) {
                dismissDialog();
                // Exceptions with statusCode -2 are closed without a toast.
                if (e.statusCode != -2) {
                    ValnorixToast.makeText(BrandDetailActivity.this, "服务异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete(FavoriteShopModel response) {
                dismissDialog();
                if (response != null && response.code == 0) {
                    if (hasFollow) {
                        mBrandInfo.data.follower_count -= 1;
                        mBrandInfo.data.follow_state = 0;
                        ValnorixToast.makeText(BrandDetailActivity.this, "已取消该品牌关注", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new FollowEvent(false, brand_id));
                    } else {
                        mBrandInfo.data.follower_count += 1;
                        mBrandInfo.data.follow_state = 1;
                        ValnorixToast.makeText(BrandDetailActivity.this, "成功关注该品牌", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new FollowEvent(true, brand_id));

                        // Following also opens the shop panel if it is closed; the toggle itself
                        // does nothing until shops are loaded.
                        if (!mRecommendShopShow) {
                            showOrCloseRecommendShop();
                        }
                    }

                    // Runs after the model change and after any panel toggle above, so the text,
                    // count and arrow all match the new state.
                    updateFollowState();
                } else {
                    ValnorixToast.makeText(BrandDetailActivity.this, "服务异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores the list and fills a new adapter each time it is called. When the list is empty, the
     * more-shop button is hidden and the follow button is widened to at least 200 dp. If any part
     * of the response is null, shopInfos stays null and the next tap on more-shop retries.
     */
    private void initRecommendShop(RecommendShopModel recommendShop) {
        if (recommendShop != null && recommendShop.data != null && recommendShop.data.list != null) {
            mAdapter = new RecommendShopAdapter(this, mShopListView, mFollowShop);
            mShopListView.setAdapter(mAdapter);
            shopInfos = recommendShop.data.list;
            mAdapter.addAll(recommendShop.data.list);

            if (recommendShop.data.list.isEmpty()) {
                int width = DisplayUtil.dip2px(this, 200);
                mFollowState.setMinimumWidth(width);
                mFollowShop.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks for up to 30 shops. showUI separates a tap on more-shop (toasts on errors, panel opened
     * on success) from the silent prefetch after the detail load.
     */
    private void recommendShop(String brand_id, final boolean showUI) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("brand_id", brand_id));
        params.add(new BasicNameValuePair("account_id", HiGo.getInstance().getAccount().account_id));
        params.add(new BasicNameValuePair("size", "30"));
        APIWrapper.get(this, params, "brand/recommend_shop", new RequestListener<RecommendShopModel>() {

            @Override
            public void onStart(long requestId) {
                super.onStart(requestId);
                APIWrapper.blockRequest(requestId);
            }

            @Override
            public void onException(RequestException e) {
                if (e.statusCode != -2 && showUI) {
                    ValnorixToast.makeText(BrandDetailActivity.this, "服务异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete(RecommendShopModel response) {
                if (response != null && response.code == 0) {
                    initRecommendShop(response);
                    if (showUI) {
                        showOrCloseRecommendShop();
                    }
                } else {
                    if (showUI) {
                        ValnorixToast.makeText(BrandDetailActivity.this, "服务异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * A loading layer covers the scroll view during the request. On an exception, a retry layer is
     * shown, and retrying calls this method again with a new helper. A non-zero code hides the
     * layer and shows a toast, with no retry offered.
     */
    private void getBrandDetail(final String brand_id) {
        final LoadingStateHelper loadingStateHelper = LoadingStateHelper.from(this).insertInto(R.id.scrollView);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("brand_id", brand_id));
        params.add(new BasicNameValuePair("account_id", HiGo.getInstance().getAccount().account_id));
        loadingStateHelper.showLoadingLayer("");
        APIWrapper.get(this, params, "brand/GetDetail", new RequestListener<BrandInfoModel>() {

            @Override
            public void onStart(long requestId) {
                super.onStart(requestId);
                APIWrapper.blockRequest(requestId);
            }

            @Override
            public void onException(RequestException e) {
                loadingStateHelper.showRetryLayer();
                loadingStateHelper.setOnRetryListener(new LoadingStateHelper.OnRetryListener() {

                    @Override
                    public void onRetry() {
                        getBrandDetail(brand_id);
                    }
                });
            }

            @Override
            public void onComplete(BrandInfoModel response) {
                loadingStateHelper.hideLoadingLayer();
                if (response != null && response.code == 0) {
                    initUI(response);
                    recommendShop(mBrandId, false);
                } else {
                    ValnorixToast.makeText(BrandDetailActivity.this, "服务异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds both fragments up front and gives them the same bundle with the brand id and name. It
     * supplies the custom tab views and, as the page listener, recolours the tab titles and shows
     * the goods tab icon.
     */
    class TabAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider, ViewPager.OnPageChangeListener {

        private String[] tabs = {"图册", "商品"};

        private Fragment[] fragments = new Fragment[2];

        private ImageView[] imageViews = new ImageView[2];

        private TextView[] textViews = new TextView[2];

        private TextView lastText;

        public TabAdapter(FragmentManager fm) {
            super(fm);
            fragments[0] = new BlackBookFragment();
            fragments[1] = new BrandGoodsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("brand_id", mBrandId);
            bundle.putString("brand_name", mBrandName);
            fragments[0].setArguments(bundle);
            fragments[1].setArguments(bundle);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public View getTabView(final int position) {
            View view = View.inflate(BrandDetailActivity.this, R.layout.brand_tabitem, null);
            // Title and icon views are stored by position so onPageSelected can recolour them.
            // getTabView must therefore have run for a position before that page is selected.
            textViews[position] = (TextView) view.findViewById(R.id.name);
            textViews[position].setText(tabs[position]);
            imageViews[position] = (ImageView) view.findViewById(R.id.icon);
            imageViews[position].setVisibility(View.INVISIBLE);
            return view;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            if (position == 1) {
                imageViews[1].setVisibility(View.VISIBLE);

                // a second tap on the already selected goods tab opens the filter dialog
                if (lastText == textViews[position]) {
                    if (searchDialog == null) {

                        // The dialog is built once with the defaults v=0.1 and brandId. On
                        // confirm, the filter map is turned into a query parameter and passed to
                        // the goods fragment.
                        searchDialog = new SearchFilterDialog(BrandDetailActivity.this, "query/goods/listFiltersInBrand");

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("v", "0.1"));
                        nameValuePairs.add(new BasicNameValuePair("brandId", mBrandId));
                        searchDialog.setDefaultParams(nameValuePairs);

                        searchDialog.setOnPostiveClicKListener(new SearchFilterDialog.OnPostiveClicKListener() {

                            @Override
                            public void onClick(String sort, String price, HashMap<String, String> filterMap) {
                                BrandGoodsFragment brandGoodsFragments = (BrandGoodsFragment) fragments[1];
                                brandGoodsFragments.setFilter(HttpParamsUtil.getQueryParam(filterMap));
                            }
                        });
                        searchDialog.updateBrandId(mBrandId);
                    }
                    searchDialog.show();
                }
                BIUtils.create().actionClick().setPage("A_BrandMain").setSpm(BIBuilder.createSpm("A_BrandMain", "goods")).setCtx(CTXBuilder.create().kv("brand_id", mBrandId).build()).execute();
            } else {
                imageViews[1].setVisibility(View.INVISIBLE);
                BIUtils.create().actionClick().setPage("A_BrandMain").setSpm(BIBuilder.createSpm("A_BrandMain", "img")).setCtx(CTXBuilder.create().kv("brand_id", mBrandId).build()).execute();
            }

            // The previously selected title returns to the normal colour and the new one turns
            // red. Then lastText moves to the new title.
            if (lastText != null) {
                lastText.setTextColor(getResources().getColor(R.color.toolbar_text_color));
            }

            textViews[position].setTextColor(getResources().getColor(R.color.common_red));
            lastText = textViews[position];


        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
