/*
 * Shows the users who liked one goods item in a paged pull-to-refresh list. open passes the goods
 * id as an intent extra, onCreate reads it and sends the first page request, and onRefresh and
 * onLoadMore both post p, size and goods_id to the same endpoint. Both share page and
 * goodsPraiseItemModels: refresh resets page to 1 and replaces the list, while load-more advances
 * page and appends to it. The adapter reads that list directly, and a row tap opens the liker's
 * page by URL scheme or by buyer id.
 */
package com.valnorix.higo.ui.praise;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 物品点赞的人
 */
public class ActivityGoodsPraisePersonList extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener
{
    /**
     * Intent extra key that open writes and onCreate reads back.
     */
    public static String kGoodsID = "goods_id";

    // 数据相关
    private static final int size = 20;
    /**
     * Built in initViews; both request callbacks call notifyDataSetChanged on it after changing
     * the list.
     */
    private GoodsPraiseListAdapter adapter;
    /**
     * Shared by the adapter, the click handler and both request callbacks; later pages are
     * appended after earlier ones in server order.
     */
    private List<GoodsPraiseItemModel> goodsPraiseItemModels = new ArrayList<>();
    /**
     * 1-based number of the last page requested; refresh resets it to 1, and load-more raises it
     * before sending.
     */
    private int page = 1;
    /**
     * Filled from the intent in onCreate and sent as goods_id on every request; getStringExtra
     * returns null when the extra is absent.
     */
    public String goods_id = "";

    private RefreshListView refreshListView;

    // 界面
    private View mRLTitleBar;
    private View mIvBack;
    private TextView mTvTitle;

    public static void open(Activity activity, String goods_id)
    {
        Intent intent = new Intent(activity, ActivityGoodsPraisePersonList.class);
        intent.putExtra(kGoodsID, goods_id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getIntent() != null)
        {
            final Intent intent = getIntent();
            // Read before setContentView so goods_id is set before onRefresh builds its first
            // request.
            goods_id = intent.getStringExtra(kGoodsID);
        }

        setContentView(R.layout.activity_goods_praise_personlist);
        // The first page is requested only after the layout is set, and its callbacks use
        // refreshListView and adapter.
        onRefresh();
    }


    @Override
    protected void getViews()
    {
        refreshListView = (RefreshListView) findViewById(R.id.refreshListView);
        mRLTitleBar = findViewById(R.id.layout_title_bar);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void setListeners()
    {

    }

    @Override
    protected void initViews()
    {
        // Both gestures start enabled; a non-zero response code later turns load-more off.
        refreshListView.setCanRefresh(true);
        refreshListView.setCanLoadMore(true);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLoadListener(this);
        refreshListView.setOnItemClickListener(this);

        mTvTitle.setText("赞过的人");
        mIvBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        adapter = new GoodsPraiseListAdapter();
        // The adapter is created here and not in onCreate, so any code that touches adapter relies
        // on initViews having run.
        refreshListView.setAdapter(adapter);
    }

    //----------------------------------------------------------

    class GoodsPraiseListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return goodsPraiseItemModels.size();
        }

        @Override
        public Object getItem(int position)
        {
            // An empty list returns null before get is called.
            if (goodsPraiseItemModels.size() == 0)
                return null;
            return goodsPraiseItemModels.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0; onItemClick uses only the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup)
        {
            GoodsPraiseItemView view;
            if (convertView == null)
                view = new GoodsPraiseItemView(ActivityGoodsPraisePersonList.this);
            else
                view = (GoodsPraiseItemView) convertView;
            // convertView rows are reused, so setInfo must overwrite whatever the previous item
            // showed.
            view.setInfo(goodsPraiseItemModels.get(position));
            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // the list view's first row is its refresh header
        int index = position - 1;
        // Positions outside the list, such as the header at 0 or a row past the last item, do
        // nothing.
        if (index < 0 || index >= goodsPraiseItemModels.size())
            return;
        GoodsPraiseItemModel model = goodsPraiseItemModels.get(index);
        if (model != null)
        {
            // A non-empty home_page_url is opened through the scheme handler; otherwise the
            // footprint page opens by buyer_id.
            if(!TextUtils.isEmpty(model.home_page_url))
            {
                SchemeUtils.openSchemeNew(this, model.home_page_url);
            }
            else
            {
                ActivityOthersFootPrint.open(model.buyer_id, this, "enter_with_higo_id");
            }
        }
    }

    //----------------------------------------

    @Override
    public void onLoadMore()
    {
        // Example: after a refresh page is 1, so this requests p=2 with size=20.
        page++;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", "" + page));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        nameValuePairs.add(new BasicNameValuePair("goods_id", goods_id));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_FAVORITE_GET_USERS, new RequestListener<String>()
        {
            @Override
            public void onException(RequestException e)
            {
                ValnorixToast.showErrorMessage(e, "获取赞过的人失败");
                // Rolls back the increment so the next load-more asks for the same page again,
                // e.g. 2 back to 1, then p=2 once more.
                page--;
                refreshListView.onLoadMoreComplete();
                dismissDialog();
            }

            @Override
            public void onComplete(String json)
            {
                // The JSON string is parsed here; a null result skips the list update but still
                // completes the load below.
                GoodsPraiseListModel goodsPraiseListModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), json, GoodsPraiseListModel.class);
                if (goodsPraiseListModel != null)
                {
                    if (goodsPraiseListModel.code == 0)
                    {
                        // Appends the new page to the rows already shown.
                        goodsPraiseItemModels.addAll(goodsPraiseListModel.data.list);
                        adapter.notifyDataSetChanged();
                        // Passes the server total, the page size and the current page so the list
                        // can show or hide its footer.
                        ShowFooterUtil.showFooter(goodsPraiseListModel.data.total, size, page, refreshListView);
                    }
                    else
                    {
                        // A non-zero code stops further load-more and undoes the page increment.
                        refreshListView.setCanLoadMore(false);
                        ValnorixToast.makeShortText(goodsPraiseListModel.message);
                        page--;
                    }
                }
                // Runs for every completed response, including an unparsed one, so the list's
                // loading state always ends.
                refreshListView.onLoadMoreComplete();
                dismissDialog();
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // Shown on every refresh, both the first one from onCreate and pull-to-refresh; both
        // callbacks dismiss it.
        showDialog("正在刷新...");

        // Each refresh starts over from the first page.
        page = 1;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", "" + page));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        nameValuePairs.add(new BasicNameValuePair("goods_id", goods_id));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_FAVORITE_GET_USERS, new RequestListener<String>()
        {
            @Override
            public void onException(RequestException e)
            {
                dismissDialog();
                ValnorixToast.showErrorMessage(e, "获取赞过的人失败");
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onComplete(String json)
            {
                dismissDialog();

                GoodsPraiseListModel goodsPraiseListModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), json, GoodsPraiseListModel.class);
                if (goodsPraiseListModel != null)
                {
                    if (goodsPraiseListModel.code == 0)
                    {
                        // The list is cleared only on a successful response, so a failed refresh
                        // keeps the rows already shown.
                        goodsPraiseItemModels.clear();
                        goodsPraiseItemModels.addAll(goodsPraiseListModel.data.list);
                        adapter.notifyDataSetChanged();
                        ShowFooterUtil.showFooter(goodsPraiseListModel.data.total, size, page, refreshListView);
                    }
                    else
                    {
                        // page is not rolled back here, because a refresh never raised it.
                        refreshListView.setCanLoadMore(false);
                        ValnorixToast.makeShortText(goodsPraiseListModel.message);
                    }
                }
                refreshListView.onRefreshComplete();
            }
        });
    }
}
