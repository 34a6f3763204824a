/*
 * Shows a two-column, paged list of goods fetched from the server inside a frame layout, with a
 * text tip when nothing comes back. Construction inflates the layout, wires up the list and
 * adapter, and at once loads page 1 through onRefresh. Scrolling to the end calls onLoadMore,
 * which fetches the next page and appends it. Both request paths share the page counter and the
 * itemInfoModels list, which the nested adapter reads to pair goods into rows. Pull-to-refresh is
 * switched off in initData, so within this view onRefresh runs only from there.
 */
package com.valnorix.higo.ui.mine.care_me.goods_me;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsListModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.buyerCircle.detail_new.CommonGoodsLinearLayout;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YouEverLookGoodsView extends FrameLayout implements RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {
    private Activity activity;
    /**
     * One-based number of the last page requested: onRefresh resets it to 1, onLoadMore raises it,
     * and a failed load lowers it again.
     */
    private int page = 1;
    /**
     * Page size sent as "size" with every request and passed to ShowFooterUtil to decide whether
     * more pages remain.
     */
    private final static int size = 10;
    private String currentURL = ServerConfig.URL_FAVORITE_GUESS_YOUR_FAVORITE;

    private TextView emptyText;
    private RefreshListView listView;
    private CommonGoodsAdapter commonGoodsAdapter;
    private Account account;
    /**
     * Goods in server order. A refresh replaces its contents and load-more appends to it; the
     * adapter reads it directly, so each change is followed by notifyDataSetChanged.
     */
    private List<GoodsItemInfoModel> itemInfoModels = new ArrayList<>();
    /**
     * Starts false, so load-more stays off until a first response arrives; after each successful
     * page it takes the result of ShowFooterUtil.showFooter.
     */
    private boolean showFooter = false;

    public YouEverLookGoodsView(Context context) {
        super(context);
        init(context);
    }

    public YouEverLookGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YouEverLookGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        account = HiGo.getInstance().getAccount();
        LayoutInflater.from(context).inflate(R.layout.my_ever_buy_shop_view, this, true);
        // The view must be created with an Activity context, because it is cast here and later
        // handed to APIWrapper; any other context throws ClassCastException.
        activity = (Activity) context;
        listView = (RefreshListView)this.findViewById(R.id.listView);
        emptyText = (TextView)this.findViewById(R.id.emptyText);
        // initData uses listView, so it has to run after the inflate and the view lookups above.
        initData();

    }

    public void initData(){
        commonGoodsAdapter = new CommonGoodsAdapter();
        View headerSpaceView = new View(getContext());
        // A 10dp blank header spaces the first row of goods from the top of the list.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 10));
        headerSpaceView.setLayoutParams(params);
        listView.addHeaderView(headerSpaceView);
        listView.setAdapter(commonGoodsAdapter);
        listView.setCanRefresh(false);
        // showFooter is still false at this point, so paging stays off until the first page's
        // total is known.
        listView.setCanLoadMore(showFooter);
        listView.setOnLoadListener(this);
        onRefresh();
    }

    private void isShowTips(){
        // The tip appears only when the list holds zero goods; any goods hide it.
        if (itemInfoModels != null && itemInfoModels.size() == 0){
            showEmptyTips(true, "这个人很懒，还没有逛过商品~");
        }else {
            showEmptyTips(false, "");
        }
    }

    public void showEmptyTips(boolean show, String tips){
        if (show){
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(tips);
        }else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        if (listView != null){
            // A refresh always restarts from page 1, so the list is rebuilt rather than appended
            // to.
            page = 1;
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("p", page + ""));
            nameValuePairs.add(new BasicNameValuePair("size", size + ""));
            nameValuePairs.add(new BasicNameValuePair("type", 2 + ""));
            APIWrapper.post(activity, nameValuePairs, currentURL, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    listView.onRefreshComplete();
                    ValnorixToast.showErrorMessage(e, "获取数据失败");
                }

                @Override
                public void onComplete(String response) {
                    GoodsListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsListModel.class);
                    if (model != null){
                        if (model.code == 0){
                            // Clearing happens on every code-0 reply, even one with no list, so an
                            // empty reply leaves the view showing the empty tip.
                            itemInfoModels.clear();
                            if (model.data != null && model.data.list != null && model.data.list.size() != 0){
                                itemInfoModels.addAll(model.data.list);
                            }
                            commonGoodsAdapter.notifyDataSetChanged();
                            if (model.data != null) {
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, listView);
                            }
                        }else {
                            ValnorixToast.makeShortText(model.message);
                        }
                    }
                    // Runs for every reply, including one that fails to parse, so the tip matches
                    // whatever the list holds after this response, and the refresh state always
                    // ends.
                    isShowTips();
                    listView.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request so that it asks for the next page, e.g. 1 to 2
        // after the first load; the failure paths below undo this.
        page++;
        // Logs the scroll-down event with the new page number before the request is sent.
        BIUtils.create().actionDrop().setPage("A_GuessLike").setSpm(BIBuilder.createSpm("A_GuessLike", "drop", -20, page))
                .setCtx(CTXBuilder.create()
                        .kv("name", "scan")
                        .build()
                ).execute();

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        nameValuePairs.add(new BasicNameValuePair("type", 2 + ""));
        // Same parameters as onRefresh but with the raised page, sent with get rather than post.
        APIWrapper.get(activity, nameValuePairs, currentURL, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取数据失败");
                // Rolls the increment back so the next load-more asks for the same page again.
                page--;
                listView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String response) {
                if (!TextUtils.isEmpty(response)){
                    GoodsListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsListModel.class);
                    if (model != null){
                        if (model.code == 0){
                            if (model.data != null && model.data.list != null){
                                // New goods go after the ones already loaded, so existing rows
                                // keep their positions.
                                itemInfoModels.addAll(model.data.list);
                                commonGoodsAdapter.notifyDataSetChanged();
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, listView);
                            }
                        }else {
                            ValnorixToast.makeShortText(model.message);
                            // A non-zero code also rolls the page back, the same as an exception.
                            page--;
                        }
                    }
                }
                // Ends the loading state on every reply, whatever its content.
                listView.onLoadMoreComplete();
            }
        });
    }

    /**
     * Maps itemInfoModels onto rows of two goods; each row is one CommonGoodsLinearLayout with a
     * left item and an optional right item.
     */
    public class CommonGoodsAdapter extends BaseAdapter{

        public CommonGoodsAdapter(){

        }

        // Two goods per row
        public int getLineCount(){
            if (itemInfoModels.size() == 0){
                return 0;
            }else {
                // Rows = ceil(n / 2): 5 goods give 5 / 2 = 2 full rows, plus one more for the odd
                // remainder, so 3 rows.
                int lineCount = itemInfoModels.size() / 2;
                if (itemInfoModels.size() % 2 != 0){
                    lineCount = lineCount + 1;
                }
                return lineCount;
            }
        }

        @Override
        public int getCount() {
            return getLineCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row n shows goods 2n and 2n+1. With 5 goods, row 2 gets index 4 on the left; index 5
            // does not exist, so the right item stays null.
            int leftPosition = position * 2;
            int rightPosition = position * 2 + 1;
            GoodsItemInfoModel leftBean = itemInfoModels.get(leftPosition);
            GoodsItemInfoModel rightBean = null;
            if (rightPosition < itemInfoModels.size()){
                rightBean = itemInfoModels.get(rightPosition);
            }
            CommonGoodsLinearLayout commonGoodsLinearLayout;
            // Rows handed back for reuse are kept; a new CommonGoodsLinearLayout is built only
            // when none is offered.
            if (convertView == null){
                commonGoodsLinearLayout = new CommonGoodsLinearLayout(getContext());
            }else {
                commonGoodsLinearLayout = (CommonGoodsLinearLayout)convertView;
            }
            commonGoodsLinearLayout.setData(leftBean, rightBean);
            commonGoodsLinearLayout.setBIdata(2, leftPosition, page);
            return commonGoodsLinearLayout;
        }
    }

}
