/*
 * Shows one event: a header with its image, description and shop, a list of its goods, and a
 * footer of related events. The event id reaches onCreate in one of three ways: a static handoff
 * set by start, a push intent, or saved state. loadEventInfo then fetches the detail, and
 * EventInfoCallback stores it in eventDetail, calls bindData to fill the header and footer, and
 * redraws the goods. Toolbar actions either share the event through ShareActions, whose callbacks
 * read eventDetail and the bitmap prepared by ShareImageFetchCallback, or collect all goods into a
 * wish list through a confirm dialog and a POST whose success marks the goods. Many methods begin
 * and end with PatchDispatcher calls keyed by a fixed id.
 */
package com.valnorix.higo.ui.home.home_choice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.ui.home.ViewCircleInfoVertical;
import com.valnorix.higo.ui.home.home_choice.relation_event.ViewEventInfoFooter;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.push.PushTongJiUtil;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.ToastUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.valnorix.higo.widget.views.FavoriteDialog;
import com.valnorix.higo.widget.views.ShareActions;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class ActivityEventInfo extends BaseActivity implements RefreshListView.OnRefreshListener, ShareActions.ShareActionListener {

    /**
     * Carries the id from start, or from a push intent, to the next onCreate, which reads and
     * clears it; being static, a second start before onCreate runs replaces the first id.
     */
    private static String pendingEventId;

    RefreshListView listView;
    EventInfoAdapter adapter;
    View headerView;

    private ViewCircleInfoVertical shopInfoView;
    private View groupView;
    private ImageView eventImage;
    private TextView descText;

    ViewEventInfoFooter footer;
    /**
     * Null until the first successful load; the adapter's count, the share handlers and the
     * favorite methods check it, while bindData, getItem and getView assume it is set.
     */
    EventDetail eventDetail;
    private String eventId;

    Menu menu;

    /**
     * Copy of the share thumbnail made by ShareImageFetchCallback; it stays null until the fetch
     * finishes, so WeChat and Weibo shares made earlier pass null. Recycled in onDestroy.
     */
    Bitmap eventBitmap;
    private ShareUtil shareHelper;
    /**
     * True when the launching intent carries a "from" extra; leaving the screen then opens
     * ActivityMain instead of only closing.
     */
    private boolean fromPush = false;

    public static void start(Context context, String eventId) {
        // Hot-patch hooks: a non-null result from the first call skips the original body
        if (PatchDispatcher.dispatch(null, 11753, new Object[]{context, eventId}) == null) {
            // The id travels in the static field rather than as an intent extra, so the Intent
            // carries no data of its own.
            pendingEventId = eventId;
            context.startActivity(new Intent(context, ActivityEventInfo.class));
        }
        PatchDispatcher.dispatch(null, 11754, new Object[]{context, eventId});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PatchDispatcher.dispatch(this, 11755, new Object[]{savedInstanceState}) == null) {

            super.onCreate(savedInstanceState);
            // App-wide share helper, used by all five share callbacks below.
            shareHelper = HiGo.getInstance().getShareUtil();

            if (getIntent() != null) {
                Intent intent = getIntent();
                // Any "from" extra marks a push launch, and its "value" extra then replaces
                // whatever start left in pendingEventId.
                fromPush = intent.hasExtra("from");
                if (fromPush) {
                    PushTongJiUtil.clickPush(intent);
                    pendingEventId = intent.getStringExtra("value");
                }
            }

            // Saved state wins on recreation because the first onCreate has already cleared the
            // static; a fresh launch consumes the static and nulls it, so a later launch cannot
            // pick up a stale id.
            if (savedInstanceState != null) {
                eventId = savedInstanceState.getString("event_id");
            } else {
                eventId = pendingEventId;
                pendingEventId = null;
            }
            setContentView(R.layout.activity_event_info);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setSubtitle("");
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
            toolbar.setOnMenuItemClickListener(menuItemListener);
            // The response arrives in EventInfoCallback, which uses listView and adapter, both of
            // which are assigned in initViews.
            loadEventInfo();
        }
        PatchDispatcher.dispatch(this, 11756, new Object[]{savedInstanceState});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        PatchDispatcher.dispatch(this, 11757, new Object[]{menu});
        // Kept so EventInfoCallback can make item 0 visible once goods arrive; the item starts
        // hidden here.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.borad_list_menu, menu);
        menu.getItem(0).setVisible(false);
        PatchDispatcher.dispatch(this, 11758, new Object[]{menu});
        return true;
    }

    @Override
    protected void initViews() {
        if (PatchDispatcher.dispatch(this, 11759, new Object[0]) == null) {
            listView = (RefreshListView) findViewById(R.id.listView);
            adapter = new EventInfoAdapter();

            headerView = getLayoutInflater().inflate(R.layout.layout_event_info_header, null);
            descText = (TextView) headerView.findViewById(R.id.eventDes);
            eventImage = (ImageView) headerView.findViewById(R.id.eventImage);
            groupView = headerView.findViewById(R.id.groupView);
            shopInfoView = (ViewCircleInfoVertical) headerView.findViewById(R.id.shopInfo);
            shopInfoView.setOnClickListener(new ShopInfoClickListener(this));
            footer = new ViewEventInfoFooter(this);

            listView.addFooterView(footer);
            listView.addHeaderView(headerView);
            listView.setAdapter(adapter);
            // Pull to refresh reloads through onRefresh. Load-more is off because loadEventInfo
            // sends no paging parameter and each response replaces the whole goods list.
            listView.setCanRefresh(true);
            listView.setOnRefreshListener(this);
            listView.setCanLoadMore(false);
        }
        PatchDispatcher.dispatch(this, 11760, new Object[0]);
    }

    public void loadEventInfo() {
        if (PatchDispatcher.dispatch(this, 11761, new Object[0]) == null) {
            // The request holds event_id plus a fixed type of "1"; if no start call, push or saved
            // state supplied an id, eventId is null and is sent as it is.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("event_id", eventId));
            params.add(new BasicNameValuePair("type", "1"));
            APIWrapper.get(ActivityEventInfo.this, params, ServerConfig.URL_GET_EVENT_INFO, new EventInfoCallback(this));
        }
        PatchDispatcher.dispatch(this, 11762, new Object[0]);
    }

    void bindData() {
        if (PatchDispatcher.dispatch(this, 11763, new Object[0]) == null) {

            // Requires eventDetail and its data to be non-null, which EventInfoCallback checks
            // before calling this. The share model is filled only to decide whether to prefetch
            // the thumbnail; the share handlers read eventDetail directly.
            ShareInfoModel shareInfo = new ShareInfoModel();
            shareInfo.shareTitle = eventDetail.data.title;
            shareInfo.shareDesc = eventDetail.data.description;
            if (eventDetail.data.mainImage != null) {
                shareInfo.shareImage = eventDetail.data.mainImage.thumbUrl;
            }
            shareInfo.shareUrl = eventDetail.data.shareUrl;
            // Preload the share image as a bitmap
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.shareImage)) {
                ImageWrapper.with(HiGo.getInstance()).load(shareInfo.shareImage).fetch(new ShareImageFetchCallback(this));
            }

            // groupView wraps the whole shop section, so the header loses that block entirely when
            // the event has no shop.
            if (eventDetail.data.shopInfo == null) {
                groupView.setVisibility(View.GONE);
            } else {
                shopInfoView.setData(eventDetail.data.shopInfo);
                groupView.setVisibility(View.VISIBLE);
            }

            footer.setData(eventDetail.data.relatedEvents);

            // For example, a banner whose url is empty and a main image with url X load X; with
            // neither image, imageUrl stays null and is still passed to the loader.
            String imageUrl = null;
            // The banner image wins when it has a non-empty url; otherwise mainImage is used when
            // present.
            if (eventDetail.data.bannerImage != null && !TextUtils.isEmpty(eventDetail.data.bannerImage.url)) {
                imageUrl = eventDetail.data.bannerImage.url;
            } else if (eventDetail.data.mainImage != null) {
                imageUrl = eventDetail.data.mainImage.url;
            }
             ImageWrapper.with(HiGo.getInstance())
                    .load(imageUrl)
                    .into(eventImage);

            descText.setText(eventDetail.data.description);
        }
        PatchDispatcher.dispatch(this, 11764, new Object[0]);
    }


    protected void onPreLoad() {

    }

    protected void onPostLoad() {

    }

    /**
     * Rows are only the event's goods; the header and footer belong to the list and are not
     * counted here.
     */
    class EventInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            PatchDispatcher.dispatch(this, 11745, new Object[0]);
            // Zero until a detail has loaded, which keeps the list from calling getItem and
            // getView, neither of which checks for null.
            int count = eventDetail != null && eventDetail.data != null
                    && eventDetail.data.goods != null
                    ? eventDetail.data.goods.size()
                    : 0;
            PatchDispatcher.dispatch(this, 11746, new Object[0]);
            return count;
        }

        @Override
        public Object getItem(int i) {
            PatchDispatcher.dispatch(this, 11747, new Object[]{new Integer(i)});
            Object item = eventDetail.data.goods.get(i);
            PatchDispatcher.dispatch(this, 11748, new Object[]{new Integer(i)});
            return item;
        }

        @Override
        public long getItemId(int i) {
            PatchDispatcher.dispatch(this, 11749, new Object[]{new Integer(i)});
            PatchDispatcher.dispatch(this, 11750, new Object[]{new Integer(i)});
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PatchDispatcher.dispatch(this, 11751, new Object[]{new Integer(i), view, viewGroup});
            EventInfoItemView itemView;
            // A recycled view is cast directly, which holds because this adapter creates no other
            // row type.
            if (view == null) {
                itemView = new EventInfoItemView(ActivityEventInfo.this);
            } else {
                itemView = (EventInfoItemView) view;
            }
            // Each row receives its zero-based position as a string along with the current
            // eventId.
            itemView.setInfo(eventDetail.data.goods.get(i), i + "", eventId);
            PatchDispatcher.dispatch(this, 11752, new Object[]{new Integer(i), view, viewGroup});
            return itemView;
        }

    }

    /**
     * Path of the toolbar back arrow. After a push launch, starting ActivityMain before finish
     * keeps the app on its main screen instead of closing to whatever was behind it.
     */
    final void finishOrGoHome() {
        if (PatchDispatcher.dispatch(this, 11765, new Object[0]) == null) {
            if (!fromPush) {
                finish();
            } else {
                startActivity(new Intent(this, ActivityMain.class));
                finish();
            }
        }
        PatchDispatcher.dispatch(this, 11766, new Object[0]);
    }

    @Override
    protected void onDestroy() {
        if (PatchDispatcher.dispatch(this, 11767, new Object[0]) == null) {
            // Recycles only the activity's own copy, then nulls the field so later reads see no
            // bitmap rather than a recycled one.
            if (eventBitmap != null && !eventBitmap.isRecycled()) {
                eventBitmap.recycle();
                eventBitmap = null;
            }
            super.onDestroy();
        }
        PatchDispatcher.dispatch(this, 11768, new Object[0]);
    }

    @Override
    public void onBackPressed() {
        if (PatchDispatcher.dispatch(this, 11769, new Object[0]) == null) {
            // An open share panel takes the back press first; only when none is showing does back
            // leave, going to ActivityMain first for push launches.
            if (ShareActions.isShowing(this)) {
                ShareActions.find(this).dismiss();
            } else {
                if (fromPush) {
                    startActivity(new Intent(this, ActivityMain.class));
                }
                super.onBackPressed();
            }
        }
        PatchDispatcher.dispatch(this, 11770, new Object[0]);
    }

    @Override
    protected void onResume() {
        if (PatchDispatcher.dispatch(this, 11771, new Object[0]) == null) {
            super.onResume();
        }
        PatchDispatcher.dispatch(this, 11772, new Object[0]);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Has no patch hook. The id is stored so onCreate can restore it after recreation,
        // including after the process restarts and the static field is gone.
        outState.putString("event_id", eventId);
    }

    @Override
    public void onShareWechatFriend() {
        // Needs the WeChat API object; the bitmap may still be null if the thumbnail fetch has not
        // completed.
        if (PatchDispatcher.dispatch(this, 11773, new Object[0]) == null
                && HiGo.getInstance().getWxApi() != null && eventDetail != null && eventDetail.data != null) {
            shareHelper.shareToWechatFriend(
                    eventDetail.data.title,
                    eventDetail.data.description,
                    eventBitmap,
                    eventDetail.data.shareUrl);
        }
        PatchDispatcher.dispatch(this, 11774, new Object[0]);
    }


    @Override
    public void onShareWechatTimeline() {
        if (PatchDispatcher.dispatch(this, 11775, new Object[0]) == null
                && HiGo.getInstance().getWxApi() != null && eventDetail != null && eventDetail.data != null) {
            shareHelper.shareToWechatCircle(
                    eventDetail.data.title,
                    eventDetail.data.description,
                    eventBitmap,
                    eventDetail.data.shareUrl);
        }
        PatchDispatcher.dispatch(this, 11776, new Object[0]);
    }

    @Override
    public void onShareQQ() {
        // QQ and Qzone take the thumbnail url rather than the bitmap, so they do not depend on the
        // image fetch having finished.
        if (PatchDispatcher.dispatch(this, 11777, new Object[0]) == null
                && eventDetail != null && eventDetail.data != null) {
            shareHelper.shareToQQUrl(this,
                    eventDetail.data.title,
                    eventDetail.data.description,
                    eventDetail.data.mainImage != null ? eventDetail.data.mainImage.thumbUrl : null,
                    eventDetail.data.shareUrl);
        }
        PatchDispatcher.dispatch(this, 11778, new Object[0]);
    }

    @Override
    public void onShareQzone() {
        if (PatchDispatcher.dispatch(this, 11779, new Object[0]) == null
                && eventDetail != null && eventDetail.data != null) {
            shareHelper.shareToQQZoneUrl(this,
                    eventDetail.data.title,
                    eventDetail.data.description,
                    eventDetail.data.mainImage != null ? eventDetail.data.mainImage.thumbUrl : null,
                    eventDetail.data.shareUrl);
        }
        PatchDispatcher.dispatch(this, 11780, new Object[0]);
    }

    @Override
    public void onShareWeibo() {
        if (PatchDispatcher.dispatch(this, 11781, new Object[0]) == null
                && eventDetail != null && eventDetail.data != null) {
            // Unlike the WeChat shares, there is no WeChat API check, but it uses the same bitmap,
            // which may still be null.
            shareHelper.shareToWeibo(this,
                    eventDetail.data.title,
                    eventDetail.data.description,
                    eventBitmap,
                    eventDetail.data.shareUrl);
        }
        PatchDispatcher.dispatch(this, 11782, new Object[0]);
    }


    /**
     * 显示收藏对话框
     */
    final void showFavoriteDialog() {
        if (PatchDispatcher.dispatch(this, 11783, new Object[0]) == null) {
            // The dialog previews up to three goods images, and the array always has three slots
            // padded with null. With two goods, for example, images becomes the first two
            // image_middle values followed by null.
            if (eventDetail != null && eventDetail.data != null && eventDetail.data.goods != null && eventDetail.data.goods.size() > 0) {
                String[] images = null;
                int size = eventDetail.data.goods.size();
                if (size >= 3) {
                    images = new String[]{
                            eventDetail.data.goods.get(0).main_image.image_middle,
                            eventDetail.data.goods.get(1).main_image.image_middle,
                            eventDetail.data.goods.get(2).main_image.image_middle};
                } else if (size >= 2) {
                    images = new String[]{
                            eventDetail.data.goods.get(0).main_image.image_middle,
                            eventDetail.data.goods.get(1).main_image.image_middle,
                            null};
                } else {
                    images = new String[]{
                            eventDetail.data.goods.get(0).main_image.image_middle,
                            null,
                            null};
                }
                // A dialog already attached to the activity is reused as it is, so its images and
                // listener are the ones from when it was first built.
                FavoriteDialog dialog = FavoriteDialog.find(this);
                if (dialog == null) {
                    dialog = new FavoriteDialog(this, "将专题收藏到心愿单", images[0], images[1], images[2], new FavoriteDialogListener(this));
                }
                dialog.show();
            } else {
                // Reached when no detail has loaded yet or the event has no goods at all.
                ToastUtil.show("商品都收藏过了～");
            }
        }
        PatchDispatcher.dispatch(this, 11784, new Object[0]);

    }


    /**
     * 收藏专题内的所有商品
     */
    final void favoriteAllGoods() {
        if (PatchDispatcher.dispatch(this, 11785, new Object[0]) == null) {
            if (eventDetail != null && eventDetail.data != null && eventDetail.data.goods != null && eventDetail.data.goods.size() > 0) {
                List<GoodsItemInfoModel> goodInfos = eventDetail.data.goods;
                //装配所有商品的itemid
                JSONArray itemsArray = new JSONArray();
                // Adds each goods_id in list order; duplicates are sent as they are.
                for (int i = 0; i < goodInfos.size(); i++) {
                    itemsArray.put(goodInfos.get(i).goods_id);
                }
                // The progress dialog opens before the POST, and FavoriteCallback closes it on
                // both success and error.
                showDialog("努力收藏中...");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("goods_id_array", NBSJSONArrayInstrumentation.toString(itemsArray)));
                params.add(new BasicNameValuePair("ttype", "1"));
                // The wish list takes the event's name.
                params.add(new BasicNameValuePair("name", eventDetail.data.name));
                //TODO  这是第一件商品的店铺id所以这里假设所有的商品都是一家店铺
                params.add(new BasicNameValuePair("shop_id", goodInfos.get(0).shop_id));
                APIWrapper.post(ActivityEventInfo.this, params, ServerConfig.URL_FAVORITE_CREATE, new FavoriteCallback(this));
            } else {
                ToastUtil.show("收藏失败");
            }
        }
        PatchDispatcher.dispatch(this, 11786, new Object[0]);
    }


    /**
     * Runs after a successful favorite: it sets collection to 1 for each good whose flag is 0,
     * leaves other values alone, and redraws the rows.
     */
    void markItemsViewed() {
        if (PatchDispatcher.dispatch(this, 11787, new Object[0]) == null
                && eventDetail != null && eventDetail.data != null && eventDetail.data.goods != null && eventDetail.data.goods.size() > 0) {
            List<GoodsItemInfoModel> goodInfos = eventDetail.data.goods;
            for (int i = 0; i < goodInfos.size(); i++) {
                if (goodInfos.get(i).collection == 0) {
                    goodInfos.get(i).collection = 1;
                }
            }
            adapter.notifyDataSetChanged();
        }
        PatchDispatcher.dispatch(this, 11788, new Object[0]);
    }

    /**
     * The field initializer runs during construction, before onCreate installs it on the toolbar.
     */
    private Toolbar.OnMenuItemClickListener menuItemListener = new MenuItemListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchDispatcher.dispatch(this, 11789, new Object[]{new Integer(requestCode), new Integer(resultCode), data}) == null) {
            // Every result, whatever its request code, is forwarded to the object returned by
            // getTecent.
            HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
        }
        PatchDispatcher.dispatch(this, 11790, new Object[]{new Integer(requestCode), new Integer(resultCode), data});
    }

    /** Pulling the list down loads the event again. */
    @Override
    public void onRefresh() {
        // Has no patch hook. It repeats the same request, and EventInfoCallback ends the refresh
        // indicator on both the success and error paths.
        loadEventInfo();
    }

    static class NavigationClickListener implements View.OnClickListener {
        private final ActivityEventInfo activity;

        NavigationClickListener(ActivityEventInfo activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finishOrGoHome();
        }
    }

    /** The shop of the event opens its buyer circle. */
    static class ShopInfoClickListener implements View.OnClickListener {
        private final ActivityEventInfo activity;

        ShopInfoClickListener(ActivityEventInfo activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Does nothing until the detail has loaded and the shop has a non-empty group_id.
            if (activity.eventDetail != null && activity.eventDetail.data != null && activity.eventDetail.data.shopInfo != null
                    && !TextUtils.isEmpty(activity.eventDetail.data.shopInfo.group_id)) {
                ActivityBuyerCircle.open(activity, activity.eventDetail.data.shopInfo.group_id);
            }
        }
    }

    /** The event's detail arrives: it fills the header, the goods and the related events. */
    static class EventInfoCallback extends RequestListener<String> {
        private final ActivityEventInfo activity;

        EventInfoCallback(ActivityEventInfo activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(String response) {
            // The indicator stops first, so it ends even when parsing fails or the server reports
            // an error.
            activity.listView.onRefreshComplete();
            EventDetail detail = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, EventDetail.class);
            // An unparseable response is dropped silently and the previous eventDetail stays.
            if (detail == null) {
                return;
            }
            // A non-zero code or missing data shows the server message and keeps the old detail.
            if (detail.code != 0 || detail.data == null) {
                ToastUtil.show(detail.message);
                return;
            }
            // Order matters: eventDetail must be set before bindData, which reads it without
            // checks, and before the adapter refresh, so that getCount sees the new goods.
            activity.eventDetail = detail;
            activity.bindData();
            activity.adapter.notifyDataSetChanged();
            // Item 0, hidden when the menu was created, is shown only when the event has goods; if
            // the menu does not exist yet, this step is skipped.
            if (activity.menu != null && activity.menu.size() > 0) {
                activity.menu.getItem(0).setVisible(detail.data.goods != null && detail.data.goods.size() > 0);
            }
        }

        @Override
        public void onException(RequestException exception) {
            activity.listView.onRefreshComplete();
            ValnorixToast.showErrorMessage(exception, "加载失败");
        }
    }

    /** Keeps a copy of the event's picture for the WeChat and Weibo shares. */
    static class ShareImageFetchCallback extends ImageWrapper.CallBack {
        private final ActivityEventInfo activity;

        ShareImageFetchCallback(ActivityEventInfo activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            // Skipped once the activity is finishing, since a copy made after onDestroy would
            // never be recycled.
            if (bitmap != null && !activity.isFinishing()) {
                // The immutable ARGB_8888 copy belongs to the activity alone, so onDestroy can
                // recycle it without touching the bitmap the loader passed in.
                activity.eventBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
        }
    }

    /** Confirming the dialog puts all the event's goods into a wish list. */
    static class FavoriteDialogListener implements FavoriteDialog.OnFavoriteListener {
        private final ActivityEventInfo activity;

        FavoriteDialogListener(ActivityEventInfo activity) {
            this.activity = activity;
        }

        @Override
        public void onFavorite() {
            activity.favoriteAllGoods();
        }
    }

    /**
     * Handles the reply to the wish-list POST made by favoriteAllGoods.
     */
    static class FavoriteCallback extends RequestListener<String> {
        private final ActivityEventInfo activity;

        FavoriteCallback(ActivityEventInfo activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(String response) {
            // Dismissed first, so the progress dialog closes whatever the response holds.
            activity.dismissDialog();
            CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
            if (model == null) {
                return;
            }
            // Code 0 refreshes the wish list app-wide and marks the goods locally; any other code
            // shows the server message and changes nothing.
            if (model.code == 0) {
                ToastUtil.show("收藏成功");
                HiGo.getInstance().refreshXinYuanDan();
                activity.markItemsViewed();
            } else {
                ToastUtil.show(model.message);
            }
        }

        @Override
        public void onException(RequestException exception) {
            activity.dismissDialog();
            ValnorixToast.showErrorMessage(exception, "收藏失败");
        }
    }

    /** Toolbar menu: collect the event's goods, or share the event. */
    static class MenuItemListener implements Toolbar.OnMenuItemClickListener {
        private final ActivityEventInfo activity;

        MenuItemListener(ActivityEventInfo activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Ids other than collect and share return false, so the click is left unconsumed.
            if (item.getItemId() == R.id.action_collect) {
                activity.showFavoriteDialog();
                return true;
            }
            if (item.getItemId() == R.id.action_share) {
                // The activity serves as both context and ShareActionListener, so the panel's
                // choices come back to the onShare methods above.
                new ShareActions(activity, activity).show();
                return true;
            }
            return false;
        }
    }
}
