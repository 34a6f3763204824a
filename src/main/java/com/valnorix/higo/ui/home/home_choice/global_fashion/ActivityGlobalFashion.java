/*
 * Shows one global fashion event: a header with a picture, a watermark bar, a description and a
 * related-topic entry, then a list of related events and a pager of category tabs. onCreate
 * restores the event id and requests the detail. FashionDetailCallback stores the reply in detail
 * and tabs and calls bindDetail, which fills the header, hands the related events to the list
 * fragment, sizes the sticky layout and builds one tab fragment per category. The static eventId
 * is shared by every open instance, so each screen writes its own id back from its intent on
 * create and resume. Share callbacks read the share block of the loaded detail and a bitmap
 * fetched after binding.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.statistics.ExposureLogger;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ActionDispatcher;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.ToastUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ScreenUtils;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.PagerSlidingTabStrip;
import com.valnorix.higo.widget.views.ShareActions;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityGlobalFashion extends BaseActivity implements View.OnClickListener, ShareActions.ShareActionListener {

    private Toolbar toolbar;

    private ImageView detailImage;
    private TextView detailImageBar;
    private TextView detailDesc;
    private TextView openDetail;
    private TextView otherTopicText;
    private ImageView otherTopicImage;
    private ShareUtil shareHelper;
    /**
     * A copy of the event picture made after bindDetail. It stays null until the fetch succeeds,
     * and the WeChat and Weibo shares pass it as it is.
     */
    private Bitmap shareBitmap;

    /**
     * bindDetail sets its height to the sum computed by calcHeaderHeight.
     */
    private StickyNavLayoutForFashion stickyNavLayout;
    /**
     * The seven views from imageContainer to globalThing are kept only for their measured heights
     * in calcHeaderHeight.
     */
    private View imageContainer;
    private View lineFirst;
    private View lineSecond;
    private View lineThree;
    private View specialSubject;
    private View moreFashion;
    private View globalThing;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private GlobalFashionPagerAdapter pagerAdapter;

    /**
     * Package-private so the static FashionDetailCallback can set it; it is null until a reply
     * with code 0 and data arrives.
     */
    GlobalFashionDetailModel detail;
    /**
     * Categories of the current event in server order. The pager adapter reads its size and names,
     * so it must match circleTitles index for index.
     */
    List<GlobalFashionDetailModel.DataEntity.CategoryListsEntity> tabs = new ArrayList<GlobalFashionDetailModel.DataEntity.CategoryListsEntity>();
    /**
     * One tab fragment per entry of tabs, added by setupTabs; the adapter returns these by
     * position.
     */
    private List<ViewCirclesByFashionTitle> circleTitles = new ArrayList<ViewCirclesByFashionTitle>();
    private GlobalFashionListFragment listFragment = null;
    private CartActionProvider cartProvider = null;

    public static void start(Activity activity, String fashionId) {
        // hot-patch hook: a non-null result replaces the original body
        if (PatchDispatcher.dispatch(null, 12297, new Object[]{activity, fashionId}) == null) {
            Intent intent = new Intent(activity, ActivityGlobalFashion.class);
            // eventId is static, so all instances share it. The id is also kept in the intent so
            // each screen takes its own id back on create and resume.
            eventId = fashionId;
            intent.putExtra(EXTRA_EVENT_ID, fashionId);
            activity.startActivity(intent);
        }
        PatchDispatcher.dispatch(null, 12298, new Object[]{activity, fashionId});
    }

    /**
     * Read by loadDetail, by the exposure log in onResume and by the more-fashion click. It is
     * null until start or restoreEventId sets it.
     */
    static public String eventId;

    private static final String EXTRA_EVENT_ID = "event_id";

    private void restoreEventId() {
        // A missing extra leaves the shared value unchanged, so a screen started without the extra
        // keeps whatever id was set last.
        String id = getIntent().getStringExtra(EXTRA_EVENT_ID);
        if (id != null) {
            eventId = id;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PatchDispatcher.dispatch(this, 12299, new Object[]{savedInstanceState}) == null) {
            super.onCreate(savedInstanceState);
            shareHelper = HiGo.getInstance().getShareUtil();
            // Must run before loadDetail, which sends eventId as the event_id parameter.
            restoreEventId();
            setContentView(R.layout.activity_global_fashion);
            // The reply is bound by bindDetail, which dereferences the views found in initViews,
            // so those must be set by the time it arrives.
            loadDetail();
        }
        PatchDispatcher.dispatch(this, 12300, new Object[]{savedInstanceState});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The dispatch result is ignored, so the cart menu is always inflated.
        PatchDispatcher.dispatch(this, 12301, new Object[]{menu});
        getMenuInflater().inflate(R.menu.only_cart_menu, menu);
        cartProvider = (CartActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.cart));
        boolean created = super.onCreateOptionsMenu(menu);
        PatchDispatcher.dispatch(this, 12302, new Object[]{menu});
        return created;
    }

    @Override
    protected void onResume() {
        if (PatchDispatcher.dispatch(this, 12303, new Object[0]) == null) {
            super.onResume();
            if (cartProvider != null) {
                cartProvider.updateCount();
            }
            // Restores this screen's id before logging, because another instance may have changed
            // the shared eventId while this one was in the background.
            restoreEventId();
            ExposureLogger.logGlobalFashion(eventId);
        }
        PatchDispatcher.dispatch(this, 12304, new Object[0]);
    }

    protected void initData() {
    }

    @Override
    protected void initViews() {
        if (PatchDispatcher.dispatch(this, 12305, new Object[0]) == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setSubtitle("");
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            // The back arrow finishes the screen through a static listener that holds this
            // activity.
            toolbar.setNavigationOnClickListener(new GlobalFashionBackListener(this));

            detailImage = (ImageView) findViewById(R.id.fashionDetailImage);
            detailImageBar = (TextView) findViewById(R.id.fashionDetailImageBar);
            detailDesc = (TextView) findViewById(R.id.fashionDetailDesc);
            openDetail = (TextView) findViewById(R.id.opendetail);
            otherTopicText = (TextView) findViewById(R.id.otherZhuanTi);
            otherTopicImage = (ImageView) findViewById(R.id.otherZhuanTiImageView);


            stickyNavLayout = (StickyNavLayoutForFashion) findViewById(R.id.fashinId);
            viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
            tabStrip = (PagerSlidingTabStrip) findViewById(R.id.id_stickynavlayout_indicator);

            listFragment = new GlobalFashionListFragment();
            // replace swaps out any fragment already in the container. bindDetail later passes the
            // related events to this instance.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, listFragment).commit();

            imageContainer = findViewById(R.id.imageContainer);
            lineFirst = findViewById(R.id.lineFirst);
            lineSecond = findViewById(R.id.lineSecond);
            lineThree = findViewById(R.id.lineThree);
            specialSubject = findViewById(R.id.specialSubject);
            moreFashion = findViewById(R.id.moreFashion);
            globalThing = findViewById(R.id.globalThing);
        }
        PatchDispatcher.dispatch(this, 12306, new Object[0]);
    }

    @Override
    protected void setListeners() {
        if (PatchDispatcher.dispatch(this, 12307, new Object[0]) == null) {
            // All three views route to onClick in this class, which switches on the view id.
            openDetail.setOnClickListener(this);
            moreFashion.setOnClickListener(this);
            detailImageBar.setOnClickListener(this);
        }
        PatchDispatcher.dispatch(this, 12308, new Object[0]);
    }

    private void loadDetail() {
        if (PatchDispatcher.dispatch(this, 12309, new Object[0]) == null) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("event_id", eventId));
            // Parameters sent are event_id with the shared id and a fixed type of 1.
            params.add(new BasicNameValuePair("type", "1"));
            // The reply is handled by FashionDetailCallback, which holds this activity.
            APIWrapper.get(this, params, ServerConfig.URL_GET_FASHION_EVENT_DETAIL, new FashionDetailCallback(this));
        }
        PatchDispatcher.dispatch(this, 12310, new Object[0]);
    }

    /**
     * 绑定详情数据
     */
    final void bindDetail() {
        // Called from the callback after detail and tabs are set, and it reads detail.data
        // throughout.
        if (PatchDispatcher.dispatch(this, 12311, new Object[0]) == null) {
            toolbar.setSubtitle(detail.data.title);
            if(detail!=null&&detail.data!=null&&detail.data.eventImage!=null&&!TextUtils.isEmpty(detail.data.eventImage.imageMiddle)){
                ImageWrapper.with(HiGo.getInstance()).load(detail.data.eventImage.imageMiddle).into(detailImage);
            }
            // An empty watermark hides the bar. Otherwise the bar shows the text and, through
            // onClick, opens the label list when water_mark_id is present.
            if (TextUtils.isEmpty(detail.data.water_mark)) {
                detailImageBar.setVisibility(View.GONE);
            } else {
                detailImageBar.setVisibility(View.VISIBLE);
                detailImageBar.setText(detail.data.water_mark);
            }
            detailDesc.setText(detail.data.eventDesc);

            // Type 1 treats relativeEventTitle as text and loads an empty path into the image.
            // Type 2 treats it as an image address and clears the text. Any other value leaves
            // both views as they were.
            if ("1".equals(detail.data.relativeEventTitleType)) {
                // 标题文字
                otherTopicText.setText(detail.data.relativeEventTitle);
                ImageWrapper.with(HiGo.getInstance()).load("").into(otherTopicImage);
            } else if ("2".equals(detail.data.relativeEventTitleType)) {
                otherTopicText.setText("");
                ImageWrapper.with(HiGo.getInstance()).load(detail.data.relativeEventTitle).into(otherTopicImage);
            }

            // Set before calcHeaderHeight, which adds the list fragment's child-based height to
            // the header sum.
            listFragment.setListData(detail.data.relativeEvents, true);
            stickyNavLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calcHeaderHeight()));
            setupTabs();
            setupTabStrip();
        }
        PatchDispatcher.dispatch(this, 12312, new Object[0]);
    }

    private int calcHeaderHeight() {
        PatchDispatcher.dispatch(this, 12313, new Object[0]);
        // Sums the measured heights of the seven header views and the list height. For example,
        // 300 + 1 + 1 + 1 + 40 + 40 + 40 + 400 gives 823 pixels.
        int height = imageContainer.getMeasuredHeight() + lineFirst.getMeasuredHeight() + lineSecond.getMeasuredHeight() + lineThree.getMeasuredHeight() + specialSubject.getMeasuredHeight() + moreFashion.getMeasuredHeight() + globalThing.getMeasuredHeight() + listFragment.getListViewHeightBasedOnChildren();
        PatchDispatcher.dispatch(this, 12314, new Object[0]);
        return height;
    }

    private void setupTabs() {
        if (PatchDispatcher.dispatch(this, 12315, new Object[0]) == null) {
            // Builds one tab fragment per category, in the same order as tabs.
            for (GlobalFashionDetailModel.DataEntity.CategoryListsEntity tab : tabs) {
                ViewCirclesByFashionTitle view = new ViewCirclesByFashionTitle();
                view.setTab(tab);
                circleTitles.add(view);
            }
            pagerAdapter = new GlobalFashionPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
            // With more than two tabs the limit is size / 3 * 2 + 1 using integer division. So 7
            // tabs give 7 / 3 = 2, times 2 is 4, plus 1 is 5, and 3 tabs give 3. With two or fewer
            // tabs the limit equals the count.
            if (tabs != null && tabs.size() > 2) {
                viewPager.setOffscreenPageLimit(tabs.size() / 3 * 2 + 1);
            } else {
                viewPager.setOffscreenPageLimit(tabs.size());
            }
            // Tabs stretch to fill the width when there are at most four. bindDetail's later call
            // to setupTabStrip sets expansion to true again, so that last call decides.
            if (circleTitles.size() <= 4) {
                tabStrip.setShouldExpand(true);
            } else {
                tabStrip.setShouldExpand(false);
            }
        }
        PatchDispatcher.dispatch(this, 12316, new Object[0]);
    }

    private void setupTabStrip() {
        if (PatchDispatcher.dispatch(this, 12317, new Object[0]) == null) {
            tabStrip.setIndicatorColor(getResources().getColor(R.color.common_red));
            tabStrip.setDividerColor(Color.TRANSPARENT);
            tabStrip.setBackgroundColor(getResources().getColor(R.color.common_white));
            // COMPLEX_UNIT_PX keeps the value as it is, so the underline is 1 pixel. The
            // indicator's 3 dip scales with density, giving 6 pixels at density 2.0.
            tabStrip.setUnderlineHeight(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, getResources().getDisplayMetrics()));
            tabStrip.setIndicatorHeight(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
            tabStrip.setTextColor(getResources().getColor(R.color.second_tab_text_color));
            tabStrip.setTextSize(14);
            tabStrip.setSelectedTextColor(getResources().getColor(R.color.common_red));
            tabStrip.setShouldExpand(true);
        }
        PatchDispatcher.dispatch(this, 12318, new Object[0]);
    }

    @Override
    public void onClick(View v) {
        // Tracks the click before the patch check, so it runs even when a patch replaces the body.
        NBSEventTrace.onClickEvent(v);
        if (PatchDispatcher.dispatch(this, 12319, new Object[]{v}) == null) {
            switch (v.getId()) {
                case R.id.fashionDetailImageBar:
                    if (detail != null && detail.data != null && !TextUtils.isEmpty(detail.data.water_mark_id))
                        ActivityImageLabelList.open(this, detail.data.water_mark, detail.data.water_mark_id);
                    break;
                case R.id.opendetail:// 点击样式查看条目跳转
                    if (detail != null && detail.data != null) {
                        // The banner of the detail decides where the tap goes, and
                        // ActionDispatcher handles it.
                        ActionDispatcher.getInstance().dispatch(detail.data.banner, this);
                    }
                    break;
                case R.id.moreFashion:// 点击更多时尚精选的样式进入跳转
                    // Uses the shared eventId, which onResume restored to this screen's id.
                    if (!TextUtils.isEmpty(eventId)) {
                        ActivityGlobalFashionDetailMore.open(this, eventId);
                    }
                    break;
            }
        }
        PatchDispatcher.dispatch(this, 12320, new Object[]{v});
    }


    /**
     * An inner class, so it reads the activity's tabs and circleTitles directly: tabs gives the
     * count and page titles, and circleTitles gives the fragments.
     */
    class GlobalFashionPagerAdapter extends FragmentPagerAdapter {

        public GlobalFashionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PatchDispatcher.dispatch(this, 12291, new Object[]{new Integer(position)});
            // FragmentPagerAdapter asks for an item only when the manager holds no fragment for
            // that position. The position must be below circleTitles.size().
            Fragment fragment = circleTitles.get(position);
            PatchDispatcher.dispatch(this, 12292, new Object[]{new Integer(position)});
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            PatchDispatcher.dispatch(this, 12293, new Object[]{new Integer(position)});
            String title = tabs.get(position).name;
            PatchDispatcher.dispatch(this, 12294, new Object[]{new Integer(position)});
            return title;
        }

        @Override
        public int getCount() {
            PatchDispatcher.dispatch(this, 12295, new Object[0]);
            int size = tabs.size();
            PatchDispatcher.dispatch(this, 12296, new Object[0]);
            return size;
        }
    }

    @Override
    public void onShareWechatFriend() {
        // WeChat sharing runs only when the WeChat API instance exists. Title, text and link come
        // from the share block of detail.data.banner.
        if (PatchDispatcher.dispatch(this, 12321, new Object[0]) == null && HiGo.getInstance().getWxApi() != null) {
            if (detail != null && detail.data != null) {

                shareHelper.shareToWechatFriend(detail.data.banner.share.shareTitle, detail.data.banner.share.shareDesc, shareBitmap, detail.data.banner.share.shareUrl);
            }
        }
        PatchDispatcher.dispatch(this, 12322, new Object[0]);
    }

    @Override
    public void onShareWechatTimeline() {
        // Same as the friend share but sent to the timeline; it needs the WeChat API instance and
        // a loaded detail.
        if (PatchDispatcher.dispatch(this, 12323, new Object[0]) == null && HiGo.getInstance().getWxApi() != null) {
            if (detail != null && detail.data != null) {
                shareHelper.shareToWechatCircle(detail.data.banner.share.shareTitle, detail.data.banner.share.shareDesc, shareBitmap, detail.data.banner.share.shareUrl);
            }
        }
        PatchDispatcher.dispatch(this, 12324, new Object[0]);
    }

    @Override
    public void onShareQQ() {
        // QQ and Qzone get the thumbnail address instead of the bitmap, or null when there is no
        // event image.
        if (PatchDispatcher.dispatch(this, 12325, new Object[0]) == null && detail != null && detail.data != null)
            shareHelper.shareToQQUrl(this, detail.data.banner.share.shareTitle, detail.data.banner.share.shareDesc, detail.data.eventImage != null ? detail.data.eventImage.imageThumbnail : null, detail.data.banner.share.shareUrl);
        PatchDispatcher.dispatch(this, 12326, new Object[0]);
    }

    @Override
    public void onShareQzone() {
        if (PatchDispatcher.dispatch(this, 12327, new Object[0]) == null && detail != null && detail.data != null)
            shareHelper.shareToQQZoneUrl(ActivityGlobalFashion.this, detail.data.banner.share.shareTitle, detail.data.banner.share.shareDesc, detail.data.eventImage != null ? detail.data.eventImage.imageThumbnail : null, detail.data.banner.share.shareUrl);
        PatchDispatcher.dispatch(this, 12328, new Object[0]);
    }

    @Override
    public void onShareWeibo() {
        // Weibo receives the fetched bitmap, which is null if the picture has not loaded yet.
        if (PatchDispatcher.dispatch(this, 12329, new Object[0]) == null && detail != null && detail.data != null)
            shareHelper.shareToWeibo(this, detail.data.banner.share.shareTitle, detail.data.banner.share.shareDesc, shareBitmap, detail.data.banner.share.shareUrl);
        PatchDispatcher.dispatch(this, 12330, new Object[0]);
    }

    /**
     * Closes the activity it was given when the navigation icon is tapped.
     */
    static class GlobalFashionBackListener implements View.OnClickListener {
        private final ActivityGlobalFashion activity;

        GlobalFashionBackListener(ActivityGlobalFashion activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** The fashion event arrives: its tabs are taken, the page is filled and its picture kept for shares. */
    static class FashionDetailCallback extends RequestListener<String> {
        private final ActivityGlobalFashion activity;

        FashionDetailCallback(ActivityGlobalFashion activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(String response) {
            // A null parse result ends the call with no message.
            GlobalFashionDetailModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GlobalFashionDetailModel.class);
            if (model == null) {
                return;
            }
            // A nonzero code or missing data shows the server's message and leaves the previous
            // detail in place.
            if (model.code != 0 || model.data == null) {
                ToastUtil.show(model.message);
                return;
            }
            activity.detail = model;
            // tabs is cleared and refilled before bindDetail so the pager built there sees only
            // this event's categories. A null category list leaves it empty.
            activity.tabs.clear();
            if (model.data.categoryLists != null) {
                activity.tabs.addAll(model.data.categoryLists);
            }
            activity.bindDetail();
            if (model.data.eventImage != null && !TextUtils.isEmpty(model.data.eventImage.imageMiddle)) {
                // The picture is fetched again after binding to get a bitmap for sharing, and
                // onSuccess skips it once the activity is finishing.
                ImageWrapper.with(HiGo.getInstance()).load(model.data.eventImage.imageMiddle).fetch(new ImageWrapper.CallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null && !activity.isFinishing()) {
                            // copy with false makes a separate immutable ARGB_8888 bitmap rather
                            // than keeping the loader's instance.
                            activity.shareBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                        }
                    }
                });
            }
        }

        @Override
        public void onException(RequestException exception) {
            // Shows an error toast built from the exception and a fixed load-failure text, and the
            // page stays unbound.
            ValnorixToast.showErrorMessage(exception, "加载失败");
        }
    }
}
