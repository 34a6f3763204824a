/*
 * Loads and shows the signed-in account's wish lists as a paged list, two entries per row.
 * onCreateView calls init, which calls initData. initData builds the adapter and calls onRefresh,
 * which requests page 1 and replaces xinyuanItems. onLoadMore asks for the next page and appends
 * it. Both paths send user_id, p, size and access_token to the same URL and drop entries that have
 * no cover images. The adapter reads xinyuanItems directly, so every change to that list is
 * followed by notifyDataSetChanged; onResume re-runs onRefresh when the app-wide HiGo flag asks
 * for it.
 */
package com.valnorix.higo.ui.mine.xinyuan;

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

public class XinYuanFragment extends BaseFragment implements RefreshListView.OnLoadMoreListener,
        RefreshListView.OnRefreshListener {

    public RefreshListView refreshListView;
    private XinYuanAdapter xinYuanAdapter;
    /**
     * 1-based number of the last page requested: onRefresh resets it to 1, onLoadMore increments
     * it before sending and decrements it back on an exception or a non-zero response code.
     */
    private int xinyuanPage = 1;
    /**
     * Sent as the "size" parameter and also passed with the server total to
     * ShowFooterUtil.showFooter to decide whether more pages exist.
     */
    private static final int size = 10;
    private String currentURL = ServerConfig.URL_SHOW_GET_WISH_LIST;
    /**
     * Backing list shared with XinYuanAdapter; it only ever receives models whose covers list is
     * non-null and non-empty.
     */
    private List<XinYuanModel> xinyuanItems = new ArrayList<>();
    /**
     * Snapshot taken in initData; request parameters read user_id and token from it, while the
     * empty-token check reads the account currently held by HiGo.
     */
    private Account account;
    protected TextView emptyText;
    protected Activity activity;
    /**
     * Starts false, so load-more is off when initData runs; after each successful page it holds
     * the result of ShowFooterUtil.showFooter.
     */
    private boolean showFooter = false;
    public static final String Action = "xinyuandan_refresh_action";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view for the framework to attach.
        View contentView = inflater.inflate(R.layout.view_mine_pager_xinyuan, container, false);
        init(contentView);
        return contentView;
    }

    private void init(View contentView) {
        // Must be set before initData, since the adapter, the requests and the analytics calls all
        // use this activity as their context.
        activity = getActivity();
        refreshListView = (RefreshListView) contentView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        emptyText = (TextView) contentView.findViewById(R.id.emptyText);
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TCAgent.onPageStart(activity, "mineXinYuan");//talkingdata统计页面进入
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TCAgent.onPageEnd(activity, "mineXinYuan");
    }

    public void initData() {
        account = HiGo.getInstance().getAccount();
        xinYuanAdapter = new XinYuanAdapter(activity);
        refreshListView.setAdapter(xinYuanAdapter);
        // Pull-to-refresh is turned off and only the load listener is registered, so refreshes
        // happen only from code: here, in tryToRefresh and in onResume.
        refreshListView.setCanRefresh(false);
        refreshListView.setCanLoadMore(showFooter);
        refreshListView.setOnLoadListener(this);
        onRefresh();// 请求网络获取数据
    }

    private void isShowTips() {
        // A null list shows nothing new; an empty list shows the tip and any other size hides it.
        if (xinyuanItems != null && xinyuanItems.size() == 0) {
            showEmptyTips(true, "赶快定制你的心愿单吧~");
        } else {
            showEmptyTips(false, "");
        }
    }

    public void showEmptyTips(boolean isShow, String tips) {
        if (isShow) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(tips);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    public void tryToRefresh() {
        // 如果没有数据，那么从网络请求
        if (xinyuanItems.size() == 0) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // No-op until init has found the list view, so a call before onCreateView sends nothing.
        if (refreshListView != null) {
            xinyuanPage = 1;
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("user_id", account.account_id)); // user_id
            nvps.add(new BasicNameValuePair("p", "" + xinyuanPage));// 页数
            nvps.add(new BasicNameValuePair("size", "" + size)); // 页大小
            // With no token, no request is sent and the login screen opens instead; it is started
            // from the application context, which needs FLAG_ACTIVITY_NEW_TASK, and SINGLE_TOP
            // avoids stacking a second login screen on top of one already showing.
            if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                Intent i = new Intent(HiGo.getInstance().getApplicationContext(), ActivityLogin.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                HiGo.getInstance().startActivity(i);
                ValnorixToast.makeShortText("获取心愿单失败,请先登录");
            } else {
                nvps.add(new BasicNameValuePair("access_token", account.token));
                APIWrapper.post(activity, nvps, currentURL, new RequestListener<String>() {

                    @Override
                    public void onException(RequestException e) {
                        refreshListView.onRefreshComplete();
                        ValnorixToast.showErrorMessage(e, "获取心愿单列表失败");
                    }

                    @Override
                    public void onComplete(String response) {
                        // A null result (unparseable body) skips the list update, but the tips
                        // check and refresh completion below still run.
                        XinYuanListModel xinYuanListModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, XinYuanListModel.class);
                        if (xinYuanListModel != null) {
                            if (xinYuanListModel.code == 0) {
                                // Cleared only on code 0, so an error response leaves the
                                // previously loaded items on screen.
                                xinyuanItems.clear();
                                if (xinYuanListModel.data != null && xinYuanListModel.data.list != null && xinYuanListModel.data.list.size() != 0) {
                                    for (int i = 0; i < xinYuanListModel.data.list.size(); i++) {
                                        XinYuanModel xinYuanModel = xinYuanListModel.data.list.get(i);
                                        if (xinYuanModel.covers != null && xinYuanModel.covers.size() != 0) {
                                            xinyuanItems.add(xinYuanModel);
                                        }
                                    }
                                }
                                // Notified as changed so the view reloads the whole replaced
                                // list.
                                xinYuanAdapter.notifyDataSetChanged();
                                if (xinYuanListModel.data != null) {
                                    // Evaluated against page 1 after a refresh, so the util sees
                                    // whether the server total exceeds one page of 10.
                                    showFooter = ShowFooterUtil.showFooter(xinYuanListModel.data.total, size, xinyuanPage, refreshListView);
                                }
                            } else {
                                // A non-zero code shows the server's message and leaves the list
                                // unchanged.
                                ValnorixToast.makeShortText(xinYuanListModel.message);
                            }
                        }
                        // Runs for every response, so the empty tip reflects the list after any
                        // outcome.
                        isShowTips();
                        refreshListView.onRefreshComplete();
                    }
                });
            }
        }
    }


    @Override
    public void onLoadMore() {
        // Incremented first so the request asks for the next page: after a refresh p=1, this sends
        // p=2, and a failure rolls it back to 1 so the next attempt re-requests page 2.
        xinyuanPage++;

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("user_id", account.account_id)); // user_id
        nvps.add(new BasicNameValuePair("p", "" + xinyuanPage));// 页数
        nvps.add(new BasicNameValuePair("size", "" + size)); // 页大小
        if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            Intent i = new Intent(HiGo.getInstance().getApplicationContext(), ActivityLogin.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            HiGo.getInstance().startActivity(i);
            ValnorixToast.makeShortText("获取心愿单列表失败,请先登录");
        } else {
            nvps.add(new BasicNameValuePair("access_token", account.token));
            APIWrapper.get(activity, nvps, currentURL, new RequestListener<String>() {

                @Override
                public void onException(RequestException e) {
                    ValnorixToast.showErrorMessage(e, "获取心愿单失败");
                    xinyuanPage--;
                    refreshListView.onLoadMoreComplete();
                }

                @Override
                public void onComplete(String response) {
                    // An empty body skips parsing and only ends the load-more state.
                    if (!TextUtils.isEmpty(response)) {
                        XinYuanListModel xinYuanListModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response,
                                        XinYuanListModel.class);
                        if (xinYuanListModel != null) {
                            if (xinYuanListModel.code == 0) {
                                // Unlike onRefresh, items are appended without clearing, and
                                // filtered by covers the same way.
                                if (xinYuanListModel.data != null && xinYuanListModel.data.list != null) {
                                    for (int i = 0; i < xinYuanListModel.data.list.size(); i++) {
                                        XinYuanModel xinYuanModel = xinYuanListModel.data.list.get(i);
                                        if (xinYuanModel.covers != null && xinYuanModel.covers.size() != 0) {
                                            xinyuanItems.add(xinYuanModel);
                                        }
                                    }
                                    xinYuanAdapter.notifyDataSetChanged();// 刷新视图
                                    showFooter = ShowFooterUtil.showFooter(xinYuanListModel.data.total, size, xinyuanPage, refreshListView);
                                }
                            } else {
                                ValnorixToast.makeShortText(xinYuanListModel.message);
                                // Rolls back the page so a retry asks for the same page again.
                                xinyuanPage--;
                            }
                        }
                    }
                    refreshListView.onLoadMoreComplete();
                }
            });
        }
    }


    /**
     * Maps xinyuanItems onto rows of two; row n shows items 2n and 2n+1.
     */
    public class XinYuanAdapter extends BaseAdapter {
        private final Context mContext;

        public XinYuanAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return getLineCount();
        }

        // 每行显示两个心愿单
        public int getLineCount() {
            int size = 0;
            if (xinyuanItems.size() != 0) {
                // Rounds up: 5 items give 5/2 + 5%2 = 2 + 1 = 3 rows, the last holding only item
                // 4.
                size = xinyuanItems.size() / 2 + xinyuanItems.size() % 2;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built from xinyuanItems by index in getView, so no per-row object is
            // returned here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            XinYuanLinearLayout xinyuanLinearLayout;
            // Index 2n is always in range because getCount rounds the item count up to whole rows.
            XinYuanModel xinYuanModel1 = xinyuanItems.get(position * 2);
            XinYuanModel xinYuanModel2 = null;
            // On the last row of an odd-sized list the second model stays null, and
            // XinYuanLinearLayout hides that slot.
            if (position * 2 + 1 < xinyuanItems.size()) {
                xinYuanModel2 = xinyuanItems.get(position * 2 + 1);
            }
            if (convertView == null) {
                xinyuanLinearLayout = new XinYuanLinearLayout(getActivity());
            } else {
                // The cast holds because this adapter only ever returns XinYuanLinearLayout rows.
                xinyuanLinearLayout = (XinYuanLinearLayout) convertView;
            }
            xinyuanLinearLayout.setData(xinYuanModel1, xinYuanModel2);
            return xinyuanLinearLayout;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the empty tip each time the fragment becomes visible.
        isShowTips();
        tryRefreshDiary();
    }

    private void tryRefreshDiary() {
        // The flag lives on the HiGo singleton, so another screen can request a reload; clearing
        // it after starting the request makes the reload happen once.
        if (HiGo.getInstance().getNeedRefreshXinyuan()) {
            onRefresh();
            HiGo.getInstance().setNeedRefreshXinyuan(false);
        }
    }
}
