/*
 * Shows the signed-in user's wish list as a paged list with two entries per row, and shows an
 * empty-state message when nothing is left. Construction inflates the layout, sets up the list and
 * adapter, and immediately asks for page 1. Refresh resets to page 1 and posts, while load-more
 * advances the page and uses a GET on the same endpoint. Both send user_id, p, size and
 * access_token, or open the login screen instead when the account has no token. Both callbacks
 * write into the shared xinyuanItems list that the adapter reads, keeping only entries with at
 * least one cover; refresh clears it first and load-more appends.
 */
package com.valnorix.higo.ui.mine.care_me.like_me;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.mine.xinyuan.XinYuanLinearLayout;
import com.valnorix.higo.ui.mine.xinyuan.XinYuanListModel;
import com.valnorix.higo.ui.mine.xinyuan.XinYuanModel;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class   XinYuanDanView extends FrameLayout implements RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {
    /**
     * This is read once in initData and supplies user_id and token for every request, while the
     * token-empty checks read the account from HiGo again on each call.
     */
    private Account account;
    private Activity activity;
    private RefreshListView listView;
    private TextView emptyText;
    private XinYuanAdapter xinYuanAdapter;
    /**
     * Page size, sent as "size" and also passed to ShowFooterUtil to decide whether more pages
     * remain.
     */
    private static final int size = 10;
    /**
     * The page number starts at 1. Refresh resets it, load-more increments it before sending, and
     * a failed load-more decrements it back.
     */
    private int xinyuanPage = 1;
    private String currentURL = ServerConfig.URL_SHOW_GET_WISH_LIST;
    /**
     * Backing list for the adapter. Refresh replaces its contents and load-more appends to them;
     * entries with null or empty covers are never added.
     */
    private List<XinYuanModel> xinyuanItems = new ArrayList<>();

    public XinYuanDanView(Context context) {
        super(context);
        init(context);
    }

    public XinYuanDanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XinYuanDanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The cast needs an Activity context, or construction fails. Inflating with attach set to true
     * puts the children under this view, so the findViewById calls below find them, and initData
     * must run after they are assigned.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.my_ever_buy_shop_view, this, true);
        activity = (Activity) context;
        listView = (RefreshListView) findViewById(R.id.listView);
        emptyText = (TextView) findViewById(R.id.emptyText);
        initData();
    }

    /**
     * The 10dp spacer header is added before setAdapter, which older ListView versions require for
     * headers.
     */
    public void initData() {
        account = HiGo.getInstance().getAccount();
        xinYuanAdapter = new XinYuanAdapter(activity);
        View headerSpaceView = new View(getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 10));
        headerSpaceView.setLayoutParams(params);
        listView.addHeaderView(headerSpaceView);
        listView.setAdapter(xinYuanAdapter);
        listView.setCanRefresh(false);
        // The showFooter field initializer has already run, so load-more starts disabled here.
        listView.setCanLoadMore(showFooter);
        listView.setOnLoadListener(this);
        // The first page is requested as soon as the view is built.
        onRefresh();
    }


    private void isShowTips() {
        // A non-null empty list shows the prompt, and any other state hides the message.
        if (xinyuanItems != null && xinyuanItems.size() == 0) {
            showEmptyTips(true, "赶快定制你的心愿单吧~");
        } else {
            showEmptyTips(false, "");
        }

    }

    public void showEmptyTips(boolean isEmpty, String content) {
        if (isEmpty) {
            emptyText.setVisibility(VISIBLE);
            emptyText.setText(content);
        } else {
            emptyText.setVisibility(GONE);
        }
    }

    @Override
    public void onRefresh() {
        if (listView != null) {
            // The page is reset before the params are built, so a refresh always sends p=1.
            xinyuanPage = 1;
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("user_id", account.account_id));
            nameValuePairs.add(new BasicNameValuePair("p", "" + xinyuanPage));
            nameValuePairs.add(new BasicNameValuePair("size", "" + size));
            // Without a token, the login screen is started from the application context, which
            // needs NEW_TASK, and no request is sent, so the current list stays as it is.
            if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                Intent intent = new Intent(HiGo.getInstance().getApplicationContext(), ActivityLogin.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                HiGo.getInstance().startActivity(intent);
                ValnorixToast.makeShortText("获取心愿单失败,请先登录");
            } else {
                nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
                APIWrapper.post(activity, nameValuePairs, currentURL, new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        listView.onRefreshComplete();
                        ValnorixToast.showErrorMessage(e, "获取心愿单列表失败");
                    }

                    @Override
                    public void onComplete(String response) {
                        // A malformed response parses to null, and in that case only the empty
                        // tips and refresh completion below run.
                        XinYuanListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, XinYuanListModel.class);
                        if (model != null) {
                            if (model.code == 0) {
                                // The list is cleared only on code 0, so a refresh that the server
                                // rejects keeps the items already shown.
                                xinyuanItems.clear();
                                if (model.data != null && model.data.list != null) {
                                    if (model.data.list.size() != 0)
                                        for (int i = 0; i < model.data.list.size(); i++) {
                                            XinYuanModel xinYuanModel = model.data.list.get(i);
                                            // Entries without covers are skipped, so a page can
                                            // add fewer than size rows even when the server
                                            // returns a full page.
                                            if (xinYuanModel.covers != null && xinYuanModel.covers.size() != 0) {
                                                xinyuanItems.add(xinYuanModel);
                                            }
                                        }
                                }
                                xinYuanAdapter.notifyDataSetChanged();
                                // The footer decision uses the server total together with the page
                                // just loaded.
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, xinyuanPage, listView);
                            } else {
                                ValnorixToast.makeShortText(model.message);
                            }
                        }
                        // These run for every response that reaches onComplete, so the empty
                        // prompt and the refresh indicator are updated even when the server
                        // returns an error code.
                        isShowTips();
                        listView.onRefreshComplete();
                    }
                });
            }
        }
    }

    @Override
    public void onLoadMore() {

        // The page is incremented before the request, so after a refresh at page 1 this asks for
        // page 2.
        xinyuanPage++;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("user_id", account.account_id));
        nameValuePairs.add(new BasicNameValuePair("p", "" + xinyuanPage));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            Intent intent = new Intent(HiGo.getInstance().getApplicationContext(), ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            HiGo.getInstance().startActivity(intent);
            ValnorixToast.makeShortText("获取心愿单列表失败,请先登录");
        } else {
            nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
            APIWrapper.get(activity, nameValuePairs, currentURL, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    ValnorixToast.showErrorMessage(e, "获取心愿单失败");
                    // The page is rolled back so the next load-more asks for the same page again.
                    xinyuanPage--;
                    listView.onLoadMoreComplete();
                }

                @Override
                public void onComplete(String response) {
                    // An empty body does not roll back the page, so the next load-more skips to
                    // the page after it.
                    if (!TextUtils.isEmpty(response)) {
                        XinYuanListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, XinYuanListModel.class);
                        if (model != null) {
                            if (model.code == 0) {
                                // New items are appended without clearing, and the adapter and
                                // footer update only when the response carries a list.
                                if (model.data != null && model.data.list != null) {
                                    for (int i = 0; i < model.data.list.size(); i++) {
                                        XinYuanModel xinYuanModel = model.data.list.get(i);
                                        if (xinYuanModel.covers != null && xinYuanModel.covers.size() != 0) {
                                            xinyuanItems.add(xinYuanModel);
                                        }
                                    }
                                    xinYuanAdapter.notifyDataSetChanged();
                                    showFooter = ShowFooterUtil.showFooter(model.data.total, size, xinyuanPage, listView);
                                }

                            } else {
                                ValnorixToast.makeShortText(model.message);
                                // A non-zero code rolls back the page in the same way as a network
                                // failure.
                                xinyuanPage--;
                            }
                        }
                    }
                    // Load-more completion is signalled for every response that reaches
                    // onComplete.
                    listView.onLoadMoreComplete();
                }
            });
        }
    }

    /**
     * Although this is declared here, its initializer runs before the constructor body, so
     * initData reads false. It is later replaced with the result of each successful page load.
     */
    private boolean showFooter = false;

    /**
     * Each list row shows two consecutive entries of xinyuanItems.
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

        public int getLineCount() {
            // The row count is half the item count, rounded up. For example, 5 items give 5/2 = 2,
            // plus 1 for the remainder, so 3 rows.
            int lineCount = 0;
            if (xinyuanItems.size() != 0) {
                lineCount = xinyuanItems.size() / 2;
                lineCount += xinyuanItems.size() % 2 != 0 ? 1 : 0;
            }
            return lineCount;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built from index pairs in getView, so no per-row item object is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // For example, row 2 uses items 4 and 5, and on the last row of an odd count the
            // second entry stays null.
            int index_one = position * 2;
            int index_two = index_one + 1;
            XinYuanModel xinyuanOne = xinyuanItems.get(index_one);
            XinYuanModel xinyuanTwo = null;
            if (index_two < xinyuanItems.size()) {
                xinyuanTwo = xinyuanItems.get(index_two);
            }
            XinYuanLinearLayout xinYuanLinearLayout;
            // A recycled view is reused as a XinYuanLinearLayout, and a new one is created only
            // when the list has none to recycle.
            if (convertView == null) {
                xinYuanLinearLayout = new XinYuanLinearLayout(getContext());
            } else {
                xinYuanLinearLayout = (XinYuanLinearLayout) convertView;
            }
            // The row is given both entries, with the second one null when the row holds a single
            // item.
            xinYuanLinearLayout.setData(xinyuanOne, xinyuanTwo);
            return xinYuanLinearLayout;

        }
    }

}
