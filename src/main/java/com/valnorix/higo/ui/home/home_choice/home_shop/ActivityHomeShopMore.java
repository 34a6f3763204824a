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
import com.valnorix.higo.api.ApiClient;
import com.valnorix.higo.api.ApiUrls;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.ScreenConfig;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Screen that lists buy-in shops page by page, 10 per request; shops is the adapter's only data
 * source, so it must be changed on the UI thread before notifying the adapter.
 */
public class ActivityHomeShopMore extends BaseActivity implements RefreshListView.OnLoadListener, RefreshListView.OnRefreshListener {

    RefreshListView listView;
    ShopAdapter adapter;
    int page = 1;
    List<ShopBlock.ShopItem> shops = new ArrayList<>();
    /**
     * Starts false so load-more stays off until a page result turns it on.
     */
    private boolean hasMore = false;

    // Hot-patch hooks: a non-null result from the entry hook skips the original body
    public static void start(Activity activity){
        // The entry hook's non-null result replaces the launch; the exit hook runs either way.
        if (PatchDispatcher.dispatch(null, 12695, new Object[]{activity}) == null) {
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
            setupToolbar(mToolbar);

            mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

            mToolbar.setNavigationOnClickListener(new BackClickListener(this));

            listView = (RefreshListView) findViewById(R.id.listView);
            adapter = new ShopAdapter();
            listView.setAdapter(adapter);
            listView.setCanRefresh(true);
            // Reads hasMore while it is still false, so load-more starts disabled.
            listView.setCanLoadMore(hasMore);
            listView.setOnLoadListener(this);
            listView.setOnRefreshListener(this);

            // The progress shown here is expected to be dismissed by the first-page callback.
            showProgress();
            refresh();
        }
        PatchDispatcher.dispatch(this, 12698, new Object[]{savedInstanceState});
    }

    @Override
    public void refresh() {
        // Skipped while listView is null, because the result would have nowhere to go.
        if (PatchDispatcher.dispatch(this, 12699, new Object[0]) == null && listView != null) {
            // Page resets to 1 before the request, so a later loadMore asks for page 2.
            page = 1;
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("p", "" + page));
            params.add(new BasicNameValuePair("size", "10"));
            ApiClient.request(this, params, ApiUrls.HOME_SHOP_LIST, new ShopFirstPageCallback(this));
        }
        PatchDispatcher.dispatch(this, 12700, new Object[0]);
    }

    @Override
    public void loadMore() {
        if (PatchDispatcher.dispatch(this, 12701, new Object[0]) == null) {
            // Page is bumped before the reply arrives; a failed request leaves it advanced unless
            // the callback rolls it back.
            page++;
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("p", "" + page));
            params.add(new BasicNameValuePair("size", "10"));
            ApiClient.request(this, params, ApiUrls.HOME_SHOP_LIST, new ShopNextPageCallback(this));
        }
        PatchDispatcher.dispatch(this, 12702, new Object[0]);
    }


    /**
     * The item count always equals shops.size(), so shops must not shrink between a notify and the
     * next getView.
     */
    public class ShopAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            PatchDispatcher.dispatch(this, 12687, new Object[0]);
            int count = shops.size();
            PatchDispatcher.dispatch(this, 12688, new Object[0]);
            return count;
        }

        @Override
        public Object getItem(int position) {
            PatchDispatcher.dispatch(this, 12689, new Object[]{new Integer(position)});
            PatchDispatcher.dispatch(this, 12690, new Object[]{new Integer(position)});
            // Always null; rows read shops directly instead of going through getItem.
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
            if (convertView == null){
                // Inflating with a null parent drops the layout's root params; the image params
                // are cast to FrameLayout.LayoutParams further on, so iv_shopItem must sit in a
                // FrameLayout.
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
            // The width check guards the division below; with no image or zero width, a recycled
            // row keeps its old image and size.
            if (item.image != null && item.image.width != 0){
                int width = ScreenConfig.screenWidth;
                // Scales the height to keep the aspect ratio at full screen width, e.g. a 750x400
                // image on a 1080 px screen gives 1080/750*400 = 576.
                int height = (int) ((float) width / item.image.width * item.image.height);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)vh.image.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                vh.image.setLayoutParams(layoutParams);
                ImageWrapper.with(HiGo.getInstance()).load(item.image.url).placeholder(ImageWrapper.getTransparentDrawable()).into(vh.image);

            }
            vh.location.setText(item.country + "," + item.city);
            vh.name.setText(item.name);
            // A new listener is set on every bind so recycled rows open the current item, not the
            // old one.
            convertView.setOnClickListener(new ShopItemClickListener(this, item));
            PatchDispatcher.dispatch(this, 12694, new Object[]{new Integer(position), convertView, parent});
            return convertView;
        }


        class ViewHolder{
            ImageView image;
            TextView name, location;
        }

    }

}
