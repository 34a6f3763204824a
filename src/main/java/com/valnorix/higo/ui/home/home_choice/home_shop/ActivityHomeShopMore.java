/*
 * Shows a paged, pull-to-refresh list of shops fetched from the server, where tapping a row opens
 * that shop's buyer circle. onCreate builds the toolbar and list, then calls onRefresh to load
 * page 1, and onLoadMore asks for the next page. Both send "p" and a "size" of 10 to the same URL
 * and pass the response to a callback. The callback parses it with parseShops, replaces or extends
 * the shared shops list, copies hasMore and refreshes the adapter, whose rows read straight from
 * shops. The page field is shared state: onRefresh resets it, onLoadMore raises it before the
 * request, and a failed further page lowers it again.
 */
package com.valnorix.higo.ui.home.home_choice.home_shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityHomeShopMore extends BaseActivity implements RefreshListView.OnLoadListener, RefreshListView.OnRefreshListener {

    RefreshListView listView;
    ShopAdapter adapter;
    /**
     * Number of the last page requested, sent as the "p" parameter; it starts at 1 to match the
     * first request.
     */
    int page = 1;
    List<ShopBlock.ShopItem> shops = new ArrayList<>();
    /**
     * Copied from each parsed page. It stays false until the first answer, so load-more is off
     * while the first page is loading.
     */
    private boolean hasMore = false;

    // Hot-patch hooks: a non-null result from the entry hook skips the original body
    public static void start(Activity activity){
        if (PatchDispatcher.dispatch(null, 12695, new Object[]{activity}) == null) {
            // Explicit intent with no extras; the list itself is loaded by onCreate.
            activity.startActivity(new Intent(activity, ActivityHomeShopMore.class ));
        }
        PatchDispatcher.dispatch(null, 12696, new Object[]{activity});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PatchDispatcher.dispatch(this, 12697, new Object[]{savedInstanceState}) == null) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.home_more_shop_view);

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

            mToolbar.setSubtitle("全球尖货买手店");
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);

            mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

            mToolbar.setNavigationOnClickListener(new BackClickListener(this));

            listView = (RefreshListView) findViewById(R.id.listView);
            adapter = new ShopAdapter();
            listView.setAdapter(adapter);
            listView.setCanRefresh(true);
            // Still false here; ShopFirstPageCallback turns load-more on only when the server
            // reports more pages.
            listView.setCanLoadMore(hasMore);
            listView.setOnLoadListener(this);
            listView.setOnRefreshListener(this);

            // The dialog stays up until ShopFirstPageCallback dismisses it, which it does on both
            // success and failure.
            showDialog();
            onRefresh();
        }
        PatchDispatcher.dispatch(this, 12698, new Object[]{savedInstanceState});
    }

    @Override
    public void onRefresh() {
        // The listView check keeps a refresh from requesting before onCreate has built the list,
        // because the callbacks dereference it.
        if (PatchDispatcher.dispatch(this, 12699, new Object[0]) == null && listView != null) {
            // A refresh always restarts from page 1; after loading pages 1 to 3, a refresh sets
            // page to 1 and the next load-more asks for 2.
            page = 1;
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("p", "" + page));
            params.add(new BasicNameValuePair("size", "10"));
            APIWrapper.get(this, params, ServerConfig.URL_HOME_SHOP_MORE, new ShopFirstPageCallback(this));
        }
        PatchDispatcher.dispatch(this, 12700, new Object[0]);
    }

    @Override
    public void onLoadMore() {
        if (PatchDispatcher.dispatch(this, 12701, new Object[0]) == null) {
            // Raised before the request so "p" names the new page; ShopNextPageCallback lowers it
            // on failure, so a failed page 2 leaves page at 1 and the next scroll asks for 2
            // again.
            page++;
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("p", "" + page));
            params.add(new BasicNameValuePair("size", "10"));
            APIWrapper.get(this, params, ServerConfig.URL_HOME_SHOP_MORE, new ShopNextPageCallback(this));
        }
        PatchDispatcher.dispatch(this, 12702, new Object[0]);
    }


    public class ShopAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            PatchDispatcher.dispatch(this, 12687, new Object[0]);
            // The count reads shops directly, so every change to shops must be followed by
            // notifyDataSetChanged, as both callbacks do.
            int count = shops.size();
            PatchDispatcher.dispatch(this, 12688, new Object[0]);
            return count;
        }

        @Override
        public Object getItem(int position) {
            PatchDispatcher.dispatch(this, 12689, new Object[]{new Integer(position)});
            PatchDispatcher.dispatch(this, 12690, new Object[]{new Integer(position)});
            return null;
        }

        @Override
        public long getItemId(int position) {
            PatchDispatcher.dispatch(this, 12691, new Object[]{new Integer(position)});
            long id = position;
            PatchDispatcher.dispatch(this, 12692, new Object[]{new Integer(position)});
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchDispatcher.dispatch(this, 12693, new Object[]{new Integer(position), convertView, parent});
            ViewHolder vh = null;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null){
                convertView = LayoutInflater.from(ActivityHomeShopMore.this).inflate(R.layout.layout_home_shop_item,null);
                vh = new ViewHolder();
                vh.image = (ImageView) convertView.findViewById(R.id.iv_shopItem);
                vh.name = (TextView) convertView.findViewById(R.id.tv_shop_name);
                vh.location = (TextView) convertView.findViewById(R.id.tv_shop_loc);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            ShopBlock.ShopItem item = shops.get(position);
            // The image is stretched to the full screen width with its aspect ratio kept; a zero
            // width skips both resizing and loading.
            if (item.image != null && item.image.width != 0){
                int width = AppConfig.screenWidth;
                // Example: a screen 1080 wide and a 750x500 image give 1080 / 750 * 500 = 720 for
                // the height.
                int height = (int) ((float) width / item.image.width * item.image.height);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)vh.image.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                vh.image.setLayoutParams(layoutParams);
                ImageWrapper.with(HiGo.getInstance()).load(item.image.url).placeholder(ImageWrapper.getTransparentDrawable()).into(vh.image);

            }
            // The location is shown as country and city joined by a comma with no space.
            vh.location.setText(item.country + "," + item.city);
            vh.name.setText(item.name);
            // A fresh listener is set on every bind so that a recycled row opens the item now at
            // this position.
            convertView.setOnClickListener(new ShopItemClickListener(this, item));
            PatchDispatcher.dispatch(this, 12694, new Object[]{new Integer(position), convertView, parent});
            return convertView;
        }


        class ViewHolder{
            ImageView image;
            TextView name, location;
        }

    }

    /** Parses a page of shops; null when the answer is not a shop list. */
    static ShopBlock.ShopListResponse.Data parseShops(String response) {
        // A null model ends the parse quietly with no message; a nonzero code or missing data
        // shows the server's message as a toast. Both cases return null, and each caller treats
        // null as failure.
        ShopBlock.ShopListResponse model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ShopBlock.ShopListResponse.class);
        if (model == null) {
            return null;
        }
        if (model.code != 0 || model.data == null) {
            ValnorixToast.makeShortText(model.message);
            return null;
        }
        return model.data;
    }

    /** The first page replaces the shops shown. */
    static class ShopFirstPageCallback extends RequestListener<String> {
        private final ActivityHomeShopMore activity;

        ShopFirstPageCallback(ActivityHomeShopMore activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(String response) {
            // The dialog and the refresh indicator are stopped before parsing, so they stop even
            // when the answer is rejected.
            activity.dismissDialog();
            activity.listView.onRefreshComplete();
            ShopBlock.ShopListResponse.Data data = parseShops(response);
            if (data != null) {
                // The list is cleared only after a good parse, so a rejected answer leaves the old
                // shops on screen.
                activity.shops.clear();
                // A null list gives an empty screen, but hasMore is still updated.
                if (data.list != null) {
                    activity.shops.addAll(data.list);
                }
                activity.hasMore = data.hasMore;
                activity.listView.setCanLoadMore(activity.hasMore);
                activity.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onException(RequestException exception) {
            activity.dismissDialog();
            activity.listView.onRefreshComplete();
            ValnorixToast.showErrorMessage(exception, "加载失败");
        }
    }

    /** A further page is added after the shops shown; a failed page is asked for again next time. */
    static class ShopNextPageCallback extends RequestListener<String> {
        private final ActivityHomeShopMore activity;

        ShopNextPageCallback(ActivityHomeShopMore activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(String response) {
            // The footer indicator is stopped first so that it stops on every outcome, including a
            // rejected answer.
            activity.listView.onLoadMoreComplete();
            ShopBlock.ShopListResponse.Data data = parseShops(response);
            if (data == null) {
                // Undoes the increment from onLoadMore so the same page is requested again.
                activity.page--;
                return;
            }
            if (data.list != null) {
                activity.shops.addAll(data.list);
            }
            activity.hasMore = data.hasMore;
            activity.listView.setCanLoadMore(activity.hasMore);
            activity.adapter.notifyDataSetChanged();
        }

        @Override
        public void onException(RequestException exception) {
            // A failed request undoes the page increment in the same way as a rejected answer.
            activity.page--;
            activity.listView.onLoadMoreComplete();
            ValnorixToast.showErrorMessage(exception, "加载失败");
        }
    }

    static class BackClickListener implements View.OnClickListener {
        private final ActivityHomeShopMore activity;

        BackClickListener(ActivityHomeShopMore activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** A shop of the list opens its buyer circle. */
    static class ShopItemClickListener implements View.OnClickListener {
        private final ShopAdapter adapter;
        private final ShopBlock.ShopItem item;

        ShopItemClickListener(ShopAdapter adapter, ShopBlock.ShopItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Items with a null or empty groupId ignore the click.
            if (item.groupId != null && item.groupId.length() > 0) {
                ActivityBuyerCircle.open(v.getContext(), item.groupId);
            }
        }
    }
}
