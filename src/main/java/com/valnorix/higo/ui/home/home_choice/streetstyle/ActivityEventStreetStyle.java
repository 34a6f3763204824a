/*
 * Shows one street-style event as vertical pages and lets the user share it. start puts the id in
 * a static field and launches the screen; onCreate takes that id, or the saved one after
 * recreation, builds the toolbar and asks the server for the event. EventDataCallback parses the
 * reply, stores eventData and calls setupPager, which starts fetching the share picture and builds
 * the pages: a header, one page per item and an optional footer. The share callbacks read
 * eventData and shareBitmap, so they do nothing before the data arrives. The WeChat and Weibo
 * shares pass a null bitmap until the fetch completes.
 */
package com.valnorix.higo.ui.home.home_choice.streetstyle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.ToastUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.views.ShareActions;
import com.valnorix.higo.widget.views.VerticalViewPager;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ActivityEventStreetStyle extends BaseActivity implements ViewPager.OnPageChangeListener, ShareActions.ShareActionListener {

    /**
     * Hand-off slot between start and onCreate. It holds one id at a time, and onCreate clears it
     * after reading, so each value is taken only once.
     */
    private static String pendingEventId;

    private VerticalViewPager pager;
    private StreetStylePagerAdapter pagerAdapter;

    /**
     * Null until EventDataCallback stores a reply that passed its checks.
     */
    StreetStyleEvent eventData;
    /**
     * A copy made by ImageFetchCallback and owned by this activity; onDestroy recycles it.
     */
    Bitmap shareBitmap;
    private ShareUtil shareHelper;

    private int peekHeight;
    private int currentPage;
    private String eventId; // 街拍ID.

    public static void start(Context context, String eventId) {
        // hot-patch hook: a non-null result means the patch has replaced this body
        if(PatchDispatcher.dispatch(null, 13033, new Object[]{context, eventId}) == null) {
            // Must be set before startActivity, because onCreate of the new instance reads it.
            pendingEventId = eventId;
            context.startActivity(new Intent(context, ActivityEventStreetStyle.class));
        }
        PatchDispatcher.dispatch(null, 13034, new Object[]{context, eventId});
    }

    protected void initToolbar() {
        if(PatchDispatcher.dispatch(this, 13035, new Object[0]) == null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // Empty strings keep the bar free of text, so only the back icon and the menu show.
            toolbar.setSubtitle("");
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
            // menuItemListener is a field initialised at its declaration, so it is already set
            // when onCreate calls this method.
            toolbar.setOnMenuItemClickListener(menuItemListener);
        }
        PatchDispatcher.dispatch(this, 13036, new Object[0]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(PatchDispatcher.dispatch(this, 13037, new Object[]{menu}) != null) {}
        getMenuInflater().inflate(R.menu.header_with_cart_menu, menu);
        PatchDispatcher.dispatch(this, 13038, new Object[]{menu});
        return true;
    }

    /**
     * Must run before setupPager, which sets the adapter on the pager looked up here.
     */
    @Override
    protected void initViews() {
        if(PatchDispatcher.dispatch(this, 13039, new Object[0]) == null) {
            pager = (VerticalViewPager) findViewById(R.id.pager);

            pager.setOffscreenPageLimit(0);
        }
        PatchDispatcher.dispatch(this, 13040, new Object[0]);
    }

    final void setupPager() {
        if(PatchDispatcher.dispatch(this, 13041, new Object[0]) == null) {
            if(eventData != null && eventData.info != null && eventData.info.image != null
                    && !TextUtils.isEmpty(eventData.info.image.url)) {
                // fetch downloads the image without a target view, and the bitmap arrives in
                // ImageFetchCallback. A missing info, image or URL skips the fetch and leaves
                // shareBitmap null.
                ImageWrapper.with(HiGo.getInstance()).load(eventData.info.image.url).fetch(new ImageFetchCallback(this));
            }

            pagerAdapter = new StreetStylePagerAdapter(this, getSupportFragmentManager(), eventData);
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(this);

            // Five percent of the screen height, truncated: a 1920 px screen gives 96, and a 1280
            // px screen gives 64.
            peekHeight = (int) (getScreenHeight() * 0.05f);

            // Matches the adapter, which starts on the header page.
            currentPage = 0;
        }
        PatchDispatcher.dispatch(this, 13042, new Object[0]);
    }

    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(PatchDispatcher.dispatch(this, 13043, new Object[]{savedInstanceState}) == null) {
            super.onCreate(savedInstanceState);
            // The saved id wins over the static slot, so a recreated activity reloads the same
            // event even if start has since stored another one.
            eventId = savedInstanceState != null ? savedInstanceState.getString("event_id") : pendingEventId;
            // Cleared so that a later launch that skips start does not reuse a stale id.
            pendingEventId = null;
            shareHelper = HiGo.getInstance().getShareUtil();
            setContentView(R.layout.activity_event_streetstyle_info);
            // initToolbar needs the toolbar from the layout set above. loadEventData comes last
            // because it starts the request whose reply builds the pages.
            initToolbar();
            loadEventData();
        }
        PatchDispatcher.dispatch(this, 13044, new Object[]{savedInstanceState});
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putString("event_id", eventId);
    }

    @Override
    protected void onDestroy() {
        if(PatchDispatcher.dispatch(this, 13045, new Object[0]) == null) {
            // The isRecycled check avoids recycling twice, and nulling the field keeps later share
            // calls from passing a recycled bitmap.
            if(shareBitmap != null && !shareBitmap.isRecycled()) {
                shareBitmap.recycle();
                shareBitmap = null;
            }
            super.onDestroy();
        }
        PatchDispatcher.dispatch(this, 13046, new Object[0]);
    }

    @Override
    public void onShareWechatFriend() {
        if(PatchDispatcher.dispatch(this, 13047, new Object[0]) == null) {
            // Only the two WeChat shares require getWxApi() to be non-null; the QQ and Weibo
            // shares do not check it.
            if (HiGo.getInstance().getWxApi() != null) {
                if (eventData != null && eventData.info != null) {
                    shareHelper.shareToWechatFriend(eventData.info.title, eventData.info.content, shareBitmap, eventData.info.link);
                }
            }
        }
        PatchDispatcher.dispatch(this, 13048, new Object[0]);
    }

    @Override
    public void onShareWechatTimeline() {
        if(PatchDispatcher.dispatch(this, 13049, new Object[0]) == null) {
            if (HiGo.getInstance().getWxApi() != null) {
                if (eventData != null && eventData.info != null) {
                    shareHelper.shareToWechatCircle(eventData.info.title, eventData.info.content, shareBitmap, eventData.info.link);
                }
            }
        }
        PatchDispatcher.dispatch(this, 13050, new Object[0]);
    }

    @Override
    public void onShareQQ() {
        if(PatchDispatcher.dispatch(this, 13051, new Object[0]) == null) {
            if (eventData != null && eventData.info != null) {
                // Passes the image URL, unlike WeChat and Weibo, which pass the bitmap. A null
                // image passes a null URL.
                shareHelper.shareToQQUrl(this, eventData.info.title, eventData.info.content, eventData.info.image != null ? eventData.info.image.url : null, eventData.info.link);
            }
        }
        PatchDispatcher.dispatch(this, 13052, new Object[0]);
    }

    @Override
    public void onShareQzone() {
        if(PatchDispatcher.dispatch(this, 13053, new Object[0]) == null) {
            if (eventData != null && eventData.info != null) {
                // Builds the same arguments as onShareQQ but sends them through shareToQQZoneUrl.
                shareHelper.shareToQQZoneUrl(this, eventData.info.title, eventData.info.content, eventData.info.image != null ? eventData.info.image.url : null, eventData.info.link);
            }
        }
        PatchDispatcher.dispatch(this, 13054, new Object[0]);
    }

    @Override
    public void onShareWeibo() {
        if(PatchDispatcher.dispatch(this, 13055, new Object[0]) == null) {
            if (eventData != null && eventData.info != null) {
                shareHelper.shareToWeibo(this, eventData.info.title, eventData.info.content, shareBitmap, eventData.info.link);
            }
        }
        PatchDispatcher.dispatch(this, 13056, new Object[0]);
    }

    private Toolbar.OnMenuItemClickListener menuItemListener = new MenuClickListener(this);

    public int getScreenHeight() {
        if(PatchDispatcher.dispatch(this, 13057, new Object[0]) != null) {}
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        PatchDispatcher.dispatch(this, 13058, new Object[0]);
        return screenHeight;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the two dispatch calls have an effect, because the block after the condition is
        // empty; the same holds for onPageScrolled.
        if(PatchDispatcher.dispatch(this, 13059, new Object[]{state}) != null || state != ViewPager.SCROLL_STATE_IDLE) {}
        PatchDispatcher.dispatch(this, 13060, new Object[]{state});
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(PatchDispatcher.dispatch(this, 13061, new Object[]{position, positionOffset, positionOffsetPixels}) != null || positionOffset != 0.0f) {}
        PatchDispatcher.dispatch(this, 13062, new Object[]{position, positionOffset, positionOffsetPixels});
    }

    @Override
    public void onPageSelected(int position) {
        if(PatchDispatcher.dispatch(this, 13063, new Object[]{position}) == null) {
            // Records the selected page index, which setupPager sets back to 0.
            currentPage = position;
        }
        PatchDispatcher.dispatch(this, 13064, new Object[]{position});
    }

    /**
     * Page layout: page 0 is the header, pages 1 to n show items 0 to n-1, and a footer follows
     * only when goodTags is non-null. With 3 items and goodTags set, getCount gives 5 and page 4
     * is the footer; with goodTags null it gives 4.
     */
    class StreetStylePagerAdapter extends FragmentPagerAdapter {

        private StreetStyleEvent eventData;
        private Context context;

        public StreetStylePagerAdapter(Context c, FragmentManager fm, StreetStyleEvent event) {
            super(fm);
            context = c;
            eventData = event;
        }

        @Override
        public Fragment getItem(int position) {
            if(PatchDispatcher.dispatch(this, 13029, new Object[]{position}) != null) {}
            // The header test comes first, so with zero items and goodTags set the count is 2 and
            // page 1 is the footer. Every other page maps to items.get(position - 1).
            Fragment inf = position == 0 ? FragmentStreetStyleInfo.newHeader(context, eventData) :
                    position == getCount() - 1 && eventData.info.goodTags != null ? FragmentStreetStyleInfo.newFooter(context, eventData.info.goodTags, eventData.info.relatedEvents, true) :
                            FragmentStreetStyleInfo.newItem(context, eventData.info.items.get(position - 1));
            PatchDispatcher.dispatch(this, 13030, new Object[]{position});
            return inf;
        }

        @Override
        public int getCount() {
            if(PatchDispatcher.dispatch(this, 13031, new Object[0]) != null) {}
            // Relies on info and items being non-null, which EventDataCallback checks before
            // setupPager builds this adapter.
            int count = eventData.info.goodTags != null ? eventData.info.items.size() + 1 + 1 : eventData.info.items.size() + 1;
            PatchDispatcher.dispatch(this, 13032, new Object[0]);
            return count;
        }

    }

    private void loadEventData() {
        if(PatchDispatcher.dispatch(this, 13065, new Object[0]) == null) {
            // EventDataCallback dismisses the dialog on both success and failure, before any other
            // check.
            showDialog();
            List params = new ArrayList<>();
            params.add(new BasicNameValuePair("event_id", eventId));
            // Type "3" matches the type that ItemClickListener routes to this screen.
            params.add(new BasicNameValuePair("type", "3"));
            APIWrapper.get(this, params, ServerConfig.URL_GET_EVENT_INFO, new EventDataCallback(this));
        }
        PatchDispatcher.dispatch(this, 13066, new Object[0]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(PatchDispatcher.dispatch(this, 13067, new Object[]{requestCode, resultCode, data}) == null) {
            // Every result is forwarded to HiGo's getTecent() object, whatever the requestCode.
            HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
        }
        PatchDispatcher.dispatch(this, 13068, new Object[]{requestCode, resultCode, data});
    }

    static class ToolbarBackListener implements View.OnClickListener {
        private final ActivityEventStreetStyle activity;

        ToolbarBackListener(ActivityEventStreetStyle activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** The share item opens the share sheet. */
    static class MenuClickListener implements Toolbar.OnMenuItemClickListener {
        private final ActivityEventStreetStyle activity;

        MenuClickListener(ActivityEventStreetStyle activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only the share item is consumed; any other item returns false and is left unhandled
            // here.
            if (item.getItemId() == R.id.action_share) {
                new ShareActions(activity, activity).show();
                return true;
            }
            return false;
        }
    }

    /** Keeps a copy of the event's picture for the WeChat and Weibo shares. */
    static class ImageFetchCallback extends ImageWrapper.CallBack {
        private final ActivityEventStreetStyle activity;

        ImageFetchCallback(ActivityEventStreetStyle activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            // The isFinishing check skips storing a bitmap once the screen is closing, since
            // onDestroy may already have run its recycle step. The immutable ARGB_8888 copy gives
            // the activity its own bitmap to recycle, separate from the loader's.
            if (bitmap != null && !activity.isFinishing()) {
                activity.shareBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
        }
    }

    /** The street style arrives: its pages are built. */
    static class EventDataCallback extends RequestListener<String> {
        private final ActivityEventStreetStyle activity;

        EventDataCallback(ActivityEventStreetStyle activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(String response) {
            activity.dismissDialog();
            // A null model ends here with no toast; the dialog is already gone.
            StreetStyleEvent.Response model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, StreetStyleEvent.Response.class);
            if (model == null) {
                return;
            }
            // A non-zero code, or any missing level down to items, shows the server message and
            // leaves eventData null. items must be present because the pager adapter calls
            // items.size().
            if (model.code != 0 || model.data == null || model.data.info == null || model.data.info.items == null) {
                ToastUtil.show(model.message);
                return;
            }
            activity.eventData = model.data;
            // eventData is set first because setupPager reads it.
            activity.setupPager();
        }

        @Override
        public void onException(RequestException exception) {
            activity.dismissDialog();
            ValnorixToast.showErrorMessage(exception, "加载失败");
        }
    }
}
