/*
 * Loads the signed-in user's gifts from the server in pages and shows them in a list below a
 * header view. onCreateView inflates the layout and calls init. init calls initData, which wires
 * the adapter, header and load-more listener and then calls onRefresh to fetch page 1. onLoadMore
 * fetches each next page and appends it to giftItems, which the inner adapter reads directly. Both
 * fetches send p, size and access_token, and open the login screen instead when the current
 * account token is empty. onResume refetches page 1 when HiGo's need-refresh-gift flag is set, and
 * header exchange clicks go to the listener given to setListener.
 */
package com.valnorix.higo.ui.mine.gift;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的礼品
 */
public class MineGiftFragment extends BaseFragment implements RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener, GiftHeaderView.GiftHeaderViewListener {

    /**
     * 标准字符串
     */
    public static final String COMMON_KEY = "YOUR_COMMON_KEY";
    /**
     * Account taken once in initData; its token is sent with each request, while the empty-token
     * checks read the account from HiGo at the time of the call.
     */
    private Account account;
    /**
     * Backing list shared with GiftAdapter: onRefresh replaces its contents and onLoadMore appends
     * to it.
     */
    private List<GiftItemModel> giftItems = new ArrayList<GiftItemModel>();//总的礼品列表--model
    /**
     * Page number of the last request, starting at 1; onRefresh resets it, and onLoadMore
     * increments it before its request and decrements it on failure.
     */
    private int giftPage = 1;
    /**
     * May stay null, in which case exchange clicks from the header are dropped.
     */
    private MineGiftFragmentListener listener;
    /**
     * 我的Activity
     */
    protected Activity activity;
    public RefreshListView refreshListView;
    /**
     * Set once in the constructor and used as the endpoint by both onRefresh and onLoadMore.
     */
    private String currentURL;

    private GiftAdapter giftAdapter;
    protected TextView emptyText;
    //默认的每页大小
    private static final int size = 10;
    /**
     * initData passes its starting false to setCanLoadMore, so load-more starts disabled; after
     * each successful page it holds the result of ShowFooterUtil.showFooter.
     */
    private boolean showFooter = false;
    /**
     * 礼物顶部控件
     */
    private GiftHeaderView header;

    public void setListener(MineGiftFragmentListener listener) {
        this.listener = listener;
    }

    public MineGiftFragment() {
        currentURL = ServerConfig.URL_WELFARE_GET_WELFARE_LIST;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建礼物列表的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_mine_pager_gift, container, false);
        // init runs before the view is returned, so the first list request already starts inside
        // onCreateView.
        init(view);
        return view;
    }

    /**
     * 初始化方法
     *
     * @param rootView 其父布局
     */
    private void init(View rootView) {
        // Activity kept for the adapter, the header, the requests and the page-tracking calls.
        activity = getActivity();
        refreshListView = ((RefreshListView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview));
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts page tracking under "mineGift", which onDestroyView ends under the same name.
        TCAgent.onPageStart(activity, "mineGift");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TCAgent.onPageEnd(activity, "mineGift");
    }

    /**
     * 初始化数据
     */
    public void initData() {
        account = HiGo.getInstance().getAccount();
        giftAdapter = new GiftAdapter(activity);
        refreshListView.setAdapter(giftAdapter);
        // Pull-to-refresh is off; the list is refilled only by initData and by onResume when the
        // refresh flag is set.
        refreshListView.setCanRefresh(false);//不需要下拉刷新------直接显示
        refreshListView.setCanLoadMore(showFooter);//是否显示加载更多
        refreshListView.setOnLoadListener(this);
        // The header gets this fragment as its listener, so its exchange clicks arrive in
        // onGiftExchangeClicked.
        header = new GiftHeaderView(activity, this);
        refreshListView.addHeaderView(header);

        //传递数据
        onRefresh();
    }

    @Override
    public void onGiftExchangeClicked(String code) {
        if (listener != null) {
            listener.onGiftExchangeClicked(code);
        }
    }

    /**
     * 关于使用帮助的控制显示------在有数据的情况下及显示
     */
    private void showTips() {
        if (header != null) {
            // An empty list hides the tip, for example after a refresh that returns no items.
            if (giftItems.size() == 0) {
                header.showTip(false);
            } else {
                header.showTip(true);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Without a list view there is nothing to fill, so no request is made.
        if (refreshListView == null) {
            return;
        }
        giftPage = 1;//重新开始
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // With the page size of 10, the first request sends p=1 and size=10.
        nameValuePairs.add(new BasicNameValuePair("p", giftPage + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));

        // With no token, the login screen is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            Intent intent = new Intent(HiGo.getInstance().getApplicationContext(), ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            HiGo.getInstance().startActivity(intent);
            ValnorixToast.makeShortText("获取礼物失败,请先登录");
            return;
        }
        nameValuePairs.add(new BasicNameValuePair("access_token", account.token));

        APIWrapper.post(activity, nameValuePairs, currentURL, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                // On failure the tip is hidden but the items from any earlier load stay in the
                // list.
                header.showTip(false);
                refreshListView.onRefreshComplete();
                ValnorixToast.showErrorMessage(e, "获取礼物列表失败");
            }

            @Override
            public void onComplete(String response) {
                // A parse failure gives null, which skips every update but still ends the refresh
                // below.
                GiftListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GiftListModel.class);
                if (model != null) {
                    if (model.code == 0) {
                        // The list is cleared before the new page is added, so a success with no
                        // items empties it.
                        giftItems.clear();//清除以前的数据
                        if (model.data != null && model.data.list != null && model.data.list.size() != 0) {//说明有数据
                            giftItems.addAll(model.data.list);
                        }
                        giftAdapter.notifyDataSetChanged();
                        if (model.data != null) {
                            // The page state goes to ShowFooterUtil together with the list view;
                            // for example, a total of 25 with size 10 on page 1 leaves more pages
                            // to load.
                            showFooter = ShowFooterUtil.showFooter(model.data.total, size, giftPage, refreshListView);
                        }
                    } else {
                        // A nonzero code keeps the current list and only shows the server message.
                        ValnorixToast.makeShortText(model.message);
                    }
                }

                // These run on every completion, including a null model, so the refresh indicator
                // always stops.
                showTips();
                refreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Incremented first so the request carries the next page; after page 1, this request sends
        // p=2.
        giftPage++;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p", giftPage + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            Intent intent = new Intent(HiGo.getInstance().getApplicationContext(), ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            HiGo.getInstance().startActivity(intent);
            ValnorixToast.makeShortText("获取礼物列表失败,请先登录");
            return;
        }

        nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
        APIWrapper.get(activity, nameValuePairs, currentURL, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                ValnorixToast.makeShortText("获取日记失败");
                // Rolling back makes the next load-more ask for the same page again.
                giftPage--;
                refreshListView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String response) {
                // An empty response skips parsing and leaves the page number incremented.
                if (!TextUtils.isEmpty(response)) {
                    GiftListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GiftListModel.class);
                    if (model != null) {
                        if (model.code == 0) {
                            // The new page is appended after the items already shown, and the
                            // counter keeps the page just loaded.
                            if (model.data != null && model.data.list != null) {
                                giftItems.addAll(model.data.list);
                                giftAdapter.notifyDataSetChanged();
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, giftPage, refreshListView);
                            }
                        } else {
                            ValnorixToast.makeShortText(model.message);
                            // On a nonzero code the page number is rolled back like on a failed
                            // request.
                            giftPage--;
                        }
                    }
                }
                // The load-more state is ended on every completion path, including an empty or
                // unparsable response.
                refreshListView.onLoadMoreComplete();
            }
        });
    }


    /**
     * 礼物适配器类
     */
    public class GiftAdapter extends BaseAdapter {

        /* Inner fields */
        private final Context mContext;

        /**
         * 构造函数
         */
        public GiftAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // The row count comes straight from giftItems, so it changes as soon as that list is
            // changed.
            return giftItems.size();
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
            GiftItemView itemView;
            // A recycled row is cast back to GiftItemView and refilled, so each row view this
            // adapter gets back must be one it created.
            if (convertView == null) {
                itemView = new GiftItemView(mContext);
            } else {
                itemView = (GiftItemView) convertView;
            }

            itemView.setInfo(giftItems.get(position));
            return itemView;
        }
    }

    /**
     * 礼物兑换的回调
     */
    public interface MineGiftFragmentListener {
        /**
         * Receives the code string passed on from the header's exchange click.
         */
        public void onGiftExchangeClicked(String giftId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip is set again from the current list each time the fragment resumes.
        showTips();
        tryRefreshDiary();
    }

    /**
     * 需要时刷新礼物列表
     */
    private void tryRefreshDiary() {
        // The flag is cleared right after the refresh starts, so one setting of the flag causes
        // one refetch.
        if (HiGo.getInstance().getNeedRefreshGift()) {
            onRefresh();
            HiGo.getInstance().setNeedRefreshGift(false);
        }
    }
}
