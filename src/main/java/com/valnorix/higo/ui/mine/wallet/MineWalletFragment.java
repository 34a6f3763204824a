/*
 * Shows the user's coupon list in a paged RefreshListView with a wallet header above it. initData
 * wires the list and calls onRefresh, which loads page 1 into the shared items list; onLoadMore
 * then appends later pages to the same list, and MoneyPaperListAdapter draws each entry with a
 * view class picked from its coupon_type. Both callbacks decide from the response whether
 * load-more stays enabled. A registered MineWallRefreshListener is told each time a refresh
 * begins.
 */
package com.valnorix.higo.ui.mine.wallet;

import com.valnorix.higo.utils.GsonUtil;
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
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MineWalletFragment extends BaseFragment implements RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {
    /**
     * Set in init from getActivity; the requests, analytics calls and row views all use it, so the
     * host must be a BaseActivity.
     */
    private BaseActivity activity;
    public RefreshListView refreshListView;
    private MineWalletHeader header;
    private MoneyPaperListAdapter adapter;

    /**
     * One-based number of the last page requested; onRefresh resets it to 1 and onLoadMore moves
     * it forward.
     */
    private int page = 1;
    /**
     * Page size sent as the size parameter and passed to ShowFooterUtil with the total count.
     */
    private static final int size = 10;

    private String currentURL = ServerConfig.URL_COUPON_LIST;
    /**
     * Shared by the request callbacks, which fill it, and the adapter, which reads it for every
     * row.
     */
    private List<ModelMoneyPaper> items = new ArrayList<>();
    /**
     * Last answer on whether more pages can be loaded; it is pushed to setCanLoadMore at the end
     * of each response.
     */
    private boolean showFooter = false;
    protected TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_mine_wallett, container, false);
        init(rootView);
        return rootView;
    }

    /**
     * Runs from onCreateView, so the views exist and the activity is attached before initData
     * starts the first request.
     */
    private void init(View rootView) {
        activity = (BaseActivity) getActivity();
        refreshListView = (RefreshListView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with onPageEnd in onDestroyView under the same page name, so the analytics page
        // span covers the time this view exists.
        TCAgent.onPageStart(activity, "mineWallet");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TCAgent.onPageEnd(activity, "mineWallet");
    }

    /**
     * Both gestures start off; load-more is turned on only after a response says more pages exist,
     * and pull-to-refresh stays off here. The header is added before the adapter is set, and
     * onRefresh at the end loads the first page.
     */
    public void initData() {
        refreshListView.setCanRefresh(false);
        refreshListView.setCanLoadMore(false);
        refreshListView.setOnLoadListener(this);
        header = new MineWalletHeader(activity);
        refreshListView.addHeaderView(header);
        adapter = new MoneyPaperListAdapter();
        refreshListView.setAdapter(adapter);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Returns quietly if the list view has not been looked up yet.
        if (refreshListView == null)
            return;
        if(listener != null)listener.onWallRefresh();
        // A refresh always restarts from the first page, e.g. after pages 1 to 3 were loaded the
        // next refresh asks for p=1 again.
        page = 1;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.get(activity, nameValuePairs, currentURL,  new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                refreshListView.onRefreshComplete();
                ValnorixToast.showErrorMessage(e,"获取代金券列表失败");
            }

            @Override
            public void onComplete(String response) {
                refreshListView.onRefreshComplete();
                ModelMoneyPaperList model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ModelMoneyPaperList.class);
                if (model != null && model.code == 0) {
                    if (model.data != null && model.data.list != null) {
                        // An empty first page shows the empty text and turns load-more off.
                        if (model.data.list.size() == 0) {
                            showEmptyTips(true,"钱包里空空如也");
                            showFooter = false;
                        } else {
                            // Clearing before adding replaces the old pages instead of appending
                            // to them.
                            items.clear();
                            items.addAll(model.data.list);
                            // The whole list was replaced, so the list is told its data changed
                            // and redraws the rows.
                            adapter.notifyDataSetChanged();
                            showEmptyTips(false, "");
                            showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, refreshListView);
                        }
                    } else {
                        showFooter = false;
                        showEmptyTips(true,"钱包里空空如也");
                    }
                } else {
                    // A failed parse or a non-zero code shows the JSON error toast and treats the
                    // wallet as empty.
                    ValnorixToast.makeShortText(activity.getResources().getString(R.string.json_error));
                    showEmptyTips(true,"钱包里空空如也");
                    showFooter = false;
                }
                refreshListView.setCanLoadMore(showFooter);
            }
        });
    }

    public void showEmptyTips(boolean isShow, String tips) {
        if (isShow) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(tips);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request so the parameters ask for the next page, e.g. 1
        // becomes 2.
        page++;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.get(activity, nameValuePairs, currentURL, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e,"获取代金券失败");
                // Stepping back on a network error makes the next load-more ask for the same page
                // again, e.g. 2 falls back to 1 and the retry asks for 2.
                page--;
                refreshListView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String response) {
                // Load-more is completed before parsing so the list leaves its loading state
                // whatever the response holds.
                refreshListView.onLoadMoreComplete();
                ModelMoneyPaperList model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ModelMoneyPaperList.class);
                if (model != null && model.code == 0 && model.data != null && model.data.list != null) {
                    // New rows go after those already shown.
                    items.addAll(model.data.list);
                    adapter.notifyDataSetChanged();
                    showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, refreshListView);
                } else {
                    if (model != null && !TextUtils.isEmpty(model.message))
                        ValnorixToast.makeShortText(model.message);
                    // Any unusable response turns load-more off, and the server message, if
                    // present, is shown as a toast.
                    showFooter = false;
                }
                refreshListView.setCanLoadMore(showFooter);
            }
        });
    }

    /**
     * Reads the fragment's items directly, so rows change only after a callback changes items and
     * calls notifyDataSetChanged.
     */
    public class MoneyPaperListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id.
            return i;
        }

        /**
         * A recycled view is reused only when it is already of the class this entry needs;
         * otherwise a new view is built, so a row of one coupon type never reuses another type's
         * layout.
         */
        @Override
        public View getView(int i, View reuse, ViewGroup viewGroup) {
            ModelMoneyPaper modelMoneyPaper = items.get(i);
            if (modelMoneyPaper.coupon_type == 10) {
                ViewMoneyPaperForHIGO viewMoneyPaperForHIGO;
                if (reuse != null && reuse instanceof ViewMoneyPaperForHIGO) {
                    viewMoneyPaperForHIGO = (ViewMoneyPaperForHIGO) reuse;
                } else {
                    viewMoneyPaperForHIGO = new ViewMoneyPaperForHIGO(activity);
                }
                viewMoneyPaperForHIGO.setData(modelMoneyPaper);
                return viewMoneyPaperForHIGO;
            } else if (modelMoneyPaper.coupon_type == 20) {
                ViewMoneyPaperForGroup viewMoneyPaperForGroup;
                if (reuse != null && reuse instanceof ViewMoneyPaperForGroup) {
                    viewMoneyPaperForGroup = (ViewMoneyPaperForGroup) reuse;
                } else {
                    viewMoneyPaperForGroup = new ViewMoneyPaperForGroup(activity);
                }
                viewMoneyPaperForGroup.setData(modelMoneyPaper);
                return viewMoneyPaperForGroup;
            } else if (modelMoneyPaper.coupon_type == 30) {
                ViewMoneyPaperNewPeople viewMoneyPaperNewPeople;
                if (reuse != null && reuse instanceof ViewMoneyPaperNewPeople) {
                    viewMoneyPaperNewPeople = (ViewMoneyPaperNewPeople) reuse;
                } else {
                    viewMoneyPaperNewPeople = new ViewMoneyPaperNewPeople(activity);
                }
                viewMoneyPaperNewPeople.setData(modelMoneyPaper);
                return viewMoneyPaperNewPeople;
            } else {
                ViewMoneyPaperForHIGO viewMoneyPaperForHIGO;
                if (reuse != null && reuse instanceof ViewMoneyPaperForHIGO) {
                    viewMoneyPaperForHIGO = (ViewMoneyPaperForHIGO) reuse;
                } else {
                    viewMoneyPaperForHIGO = new ViewMoneyPaperForHIGO(activity);
                }
                viewMoneyPaperForHIGO.setData(modelMoneyPaper);
                return viewMoneyPaperForHIGO;
            }
        }
    }
    /**
     * Optional; onRefresh skips it while it is null.
     */
    private MineWallRefreshListener listener;
    public void setListener(MineWallRefreshListener listener){
        this.listener = listener;
    }

    /**
     * Called at the start of each onRefresh that runs, before the request is sent.
     */
    public interface MineWallRefreshListener{
        void onWallRefresh();
    }
}
