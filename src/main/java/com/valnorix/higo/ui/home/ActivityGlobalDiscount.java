/*
 * Shows a paged list of discount-event banners from ServerConfig.URL_GLOBAL_DISCOUNT, with
 * pull-to-refresh and load-more. onRefresh requests page 1 and replaces datas, while onLoadMore
 * advances diaryPage, requests the next page and appends to datas. Both parse the body into
 * GlobalDiscountListModel and treat code 0 as success. datas is shared with DiscountAdapter, which
 * draws each entry through a recycled GlobalDiscountItemView, so each change to datas is followed
 * by notifyDataSetChanged. The toolbar subtitle can be replaced by a title sent by the server, and
 * the cart count is refreshed on every resume.
 */
package com.valnorix.higo.ui.home;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityGlobalDiscount extends BaseActivity implements RefreshListView.OnRefreshListener,RefreshListView.OnLoadMoreListener {

    //全球折扣季
    private RefreshListView listView;//下拉刷新
    /**
     * A 1-based page index sent as "p". After a successful load it names the last page appended,
     * and the failure paths in onLoadMore roll it back so the next attempt asks for the same page.
     */
    private int diaryPage = 1;//当前请求的页数
    /**
     * The page size sent as "size"; it is also passed with the server's total to ShowFooterUtil to
     * decide whether more pages exist.
     */
    private static final int size = 20;//每页返回的数量
    /**
     * The adapter's backing list: refresh clears and refills it, load-more appends to it.
     */
    private List<BannerModel> datas = new ArrayList<>();
    private DiscountAdapter discountAdapter;
    private String currentURL = ServerConfig.URL_GLOBAL_DISCOUNT;
    private CartActionProvider cartActionProvider;
    /**
     * Starts false, so initViews turns load-more off until a response arrives; afterwards it holds
     * the value ShowFooterUtil returns.
     */
    private boolean showFooter = false;//底部是否显示footerView
    private Toolbar toolbar;


    public static void open(Activity context) {
        Intent intent = new Intent(context, ActivityGlobalDiscount.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golbal_discount);

        // Fetches the first page straight away. onRefresh does nothing while listView is null, so
        // this load only happens if getViews has already assigned it.
        onRefresh();
    }

    @Override
    protected void getViews() {
        listView = (RefreshListView) findViewById(R.id.listView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("全球折扣季");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        listView.setCanRefresh(true);
        listView.setCanLoadMore(showFooter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);

        discountAdapter = new DiscountAdapter();
        listView.setAdapter(discountAdapter);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_cart_menu, menu);
        // The cart item's action provider is kept so onResume can refresh its count.
        MenuItem star = menu.findItem(R.id.cart);
        cartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(star);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The options menu may not be created yet on the first resume, so the provider can still
        // be null here.
        if (cartActionProvider != null) {
            cartActionProvider.updateOlnyCount();
        }
    }





    @Override
    public void onLoadMore() {

        // Worked case: after a refresh diaryPage is 1, this makes it 2, and the request sends p=2
        // and size=20; any failure path below sets it back to 1.
        diaryPage++;

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", "" + diaryPage));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));

        APIWrapper.get(this, nameValuePairs, currentURL, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                ValnorixToast.makeShortText("获取信息失败");

                diaryPage--;
                // Ends the loading state on failure too, so the user can try loading more again.
                listView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String response) {

                // If the response is empty or fails to parse, the page counter is rolled back,
                // so the next load-more asks for the same page again.
                if (!TextUtils.isEmpty(response)) {
                    GlobalDiscountListModel listModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GlobalDiscountListModel.class);

                    if (listModel != null) {
                        // Only code 0 counts as success; a non-zero code shows a toast and rolls
                        // the page back.
                        if (listModel.code == 0) {
                            if (listModel.data != null && listModel.data.sales_event_list != null) {
                                datas.addAll(listModel.data.sales_event_list);

                                //刷新ListView
                                discountAdapter.notifyDataSetChanged();
                                //判断是否显示Footer
                                showFooter = ShowFooterUtil.showFooter(listModel.data.total, size, diaryPage, listView);
                            }
                        } else {
                            ValnorixToast.makeShortText("获取信息失败");
                            diaryPage--;
                        }
                    } else {
                        diaryPage--;
                    }
                } else {
                    diaryPage--;
                }

                // Called on every outcome of onComplete so the footer leaves its loading state.
                listView.onLoadMoreComplete();
            }
        });
    }

    @Override
    public void onRefresh() {

        if (listView != null) {
            // Resetting to 1 makes the next load-more ask for page 2.
            diaryPage = 1;

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("p", "" + diaryPage));
            nameValuePairs.add(new BasicNameValuePair("size", "" + size));

            APIWrapper.get(this, nameValuePairs, currentURL, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {

                    listView.onRefreshComplete();

                    ValnorixToast.showErrorMessage(e, "获取信息失败");
                }

                @Override
                public void onComplete(String response) {

                    // The refresh indicator is stopped before parsing, so it also stops when the
                    // body cannot be parsed.
                    listView.onRefreshComplete();

                    GlobalDiscountListModel listModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GlobalDiscountListModel.class);

                    if (listModel != null) {
                        if (listModel.code == 0) {
                            // The old rows are dropped only on code 0, so a failed or unparsable
                            // refresh keeps what is already shown; a successful empty page leaves
                            // the list empty.
                            datas.clear();
                            if (listModel.data != null && listModel.data.sales_event_list != null && listModel.data.sales_event_list.size() != 0) {
                                datas.addAll(listModel.data.sales_event_list);
                            }
                            if(listModel.data != null){
                                // A missing or empty title keeps the current subtitle, which at
                                // first is the one set in getViews.
                                if(!TextUtils.isEmpty(listModel.data.title)){
                                    toolbar.setSubtitle(listModel.data.title);
                                }
                            }
                            //刷新ListView
                            discountAdapter.notifyDataSetChanged();
                            //判断是否显示Footer
                            if (listModel.data != null) {
                                // The footer decision is only updated when data is present,
                                // otherwise the previous value of showFooter stays.
                                showFooter = ShowFooterUtil.showFooter(listModel.data.total, size, diaryPage, listView);
                            }
                        } else {
                            // A non-zero code keeps the current rows and only shows a toast.
                            ValnorixToast.makeShortText("获取信息失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * Draws datas row by row; getCount reads the shared list directly, so rows change only after
     * notifyDataSetChanged.
     */
    class DiscountAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GlobalDiscountItemView itemView;
            // A recycled row view is reused and only its data is replaced, which avoids inflating
            // a new layout for every row.
            if (convertView == null) {
                itemView = new GlobalDiscountItemView(ActivityGlobalDiscount.this);
            } else {
                // This cast relies on every row view this adapter returns being a
                // GlobalDiscountItemView.
                itemView = (GlobalDiscountItemView) convertView;
            }
            itemView.setData(datas.get(position));
            return itemView;
        }
    }
}
