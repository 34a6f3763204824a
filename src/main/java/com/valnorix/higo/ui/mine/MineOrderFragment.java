/*
 * Shows the user's order list in a load-more list and passes each row's button clicks on to a host
 * listener. onCreateView inflates the layout, and init wires up the list, which sends the first
 * page request straight away. onRefresh replaces orderItems with page 1 (sent by POST), and
 * onLoadMore appends the next page (sent by GET). Both decide from the response whether the
 * load-more footer stays enabled. orderItems is the backing list that OrderAdapter reads, so each
 * change to it is followed by notifyDataSetChanged. onResume refreshes once whenever the app-wide
 * need-refresh flag is set.
 */
package com.valnorix.higo.ui.mine;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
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
import com.valnorix.higo.ui.mine.order.OrderInfoModel;
import com.valnorix.higo.ui.mine.order.OrderItemView;
import com.valnorix.higo.ui.mine.order.OrderListModel;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.shimao.mybuglylib.core.AspectHelper;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MineOrderFragment extends BaseFragment
        implements RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener, OrderItemView.OrderItemViewListener {

    // lifecycle join points reported to AspectHelper
    private static final JoinPoint.StaticPart ON_CREATE_JP;
    private static final JoinPoint.StaticPart ON_CREATE_VIEW_JP;
    private static final JoinPoint.StaticPart ON_ACTIVITY_CREATED_JP;
    private static final JoinPoint.StaticPart ON_DESTROY_VIEW_JP;
    private static final JoinPoint.StaticPart ON_RESUME_JP;

    static {
        // Each StaticPart is built once when the class loads and reused by its lifecycle method,
        // so each call only creates the per-call JoinPoint handed to AspectHelper.
        Factory factory = new Factory("MineOrderFragment.java", MineOrderFragment.class);
        ON_CREATE_JP = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.valnorix.higo.ui.mine.MineOrderFragment",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 66);
        ON_CREATE_VIEW_JP = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.valnorix.higo.ui.mine.MineOrderFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 71);
        ON_ACTIVITY_CREATED_JP = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onActivityCreated", "com.valnorix.higo.ui.mine.MineOrderFragment",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 85);
        ON_DESTROY_VIEW_JP = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDestroyView", "com.valnorix.higo.ui.mine.MineOrderFragment", "", "", "",
                        "void"), 91);
        ON_RESUME_JP = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.valnorix.higo.ui.mine.MineOrderFragment", "", "", "",
                        "void"), 269);
    }

    /**
     * Sent as the size parameter on every request, and also given to ShowFooterUtil with the total
     * and page to decide whether more pages remain.
     */
    private static final int size = 10;
    /**
     * One-based page index: set to 1 by onRefresh, advanced before each load-more request, and
     * moved back only when that request throws.
     */
    private int orderPage = 1;
    /**
     * The same endpoint serves both the first page and every later page.
     */
    private String currentURL = ServerConfig.URL_Order_GetList;
    protected Activity activity;
    public RefreshListView refreshListView;
    protected TextView emptyText;
    private OrderAdapter orderAdapter;
    private List<OrderInfoModel> orderItems = new ArrayList<OrderInfoModel>();
    /**
     * The load-more state last computed from a response; it starts false, so the footer stays
     * hidden until a response says more pages exist.
     */
    private boolean showFooter = false;
    /**
     * May be null; row clicks are then dropped.
     */
    private OrderMinePagerViewListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ON_CREATE_JP, this, this, savedInstanceState);
        AspectHelper.aspectOf().onFragmentRecord(point);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ON_CREATE_VIEW_JP, this, this, new Object[]{inflater, container, savedInstanceState});
        AspectHelper.aspectOf().onFragmentRecord(point);
        // attachToRoot is false because the fragment manager attaches the returned view; the
        // container only supplies layout parameters.
        View view = inflater.inflate(R.layout.view_mine_pager, container, false);
        // init runs here, so the first request goes out when the view is created, before
        // onActivityCreated.
        init(view);
        return view;
    }


    private void init(View view) {
        // This activity is the context for requests, toasts, row views and the TCAgent page calls.
        activity = getActivity();
        refreshListView = (RefreshListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        initData();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ON_ACTIVITY_CREATED_JP, this, this, savedInstanceState);
        AspectHelper.aspectOf().onFragmentRecord(point);
        super.onActivityCreated(savedInstanceState);
        // Paired with onPageEnd in onDestroyView under the same page name, so one visible span is
        // recorded per view lifetime.
        TCAgent.onPageStart(activity, "mineOrder");
    }

    @Override
    public void onDestroyView() {
        JoinPoint point = Factory.makeJP(ON_DESTROY_VIEW_JP, this, this);
        AspectHelper.aspectOf().onFragmentRecord(point);
        super.onDestroyView();
        TCAgent.onPageEnd(activity, "mineOrder");
    }

    public void setListener(OrderMinePagerViewListener listener) {
        this.listener = listener;
    }

    public void initData() {
        orderAdapter = new OrderAdapter();
        refreshListView.setAdapter(orderAdapter);
        // Pull-to-refresh is switched off; only the fragment's own calls (from initData and
        // tryRefreshDeals) run onRefresh.
        refreshListView.setCanRefresh(false);
        refreshListView.setCanLoadMore(showFooter);

        // Only the load-more listener is registered, matching the disabled pull-to-refresh.
        refreshListView.setOnLoadListener(this);
        // Shows the tip while orderItems is still empty, before the first response arrives.
        isShowTips();
        onRefresh();
    }

    private void isShowTips() {
        // orderItems is set at construction and never reassigned, so in practice only its size
        // decides.
        if (orderItems != null && orderItems.size() == 0) {
            showEmptyTips(true, "\u8ba2\u5355\u7a7a\u7a7a");
        } else {
            showEmptyTips(false, "");
        }
    }

    public void showEmptyTips(boolean show, String tips) {
        if (show) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(tips);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }


    /**
     * Binds rows straight from orderItems by position. getItem and getItemId return fixed values,
     * so row data reaches the list only through getView.
     */
    public class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OrderItemView orderItemView;
            // A recycled view is cast back to OrderItemView, which holds because this adapter
            // creates no other row type. The fragment is passed in as the row listener, so row
            // buttons call back into onChatClicked and the other forwarding methods.
            if (view == null) {
                orderItemView = new OrderItemView(activity, MineOrderFragment.this);
            } else {
                orderItemView = (OrderItemView) view;
            }

            orderItemView.setInfo(orderItems.get(i));
            return orderItemView;
        }
    }

    @Override
    public void onRefresh() {
        // Skipped if called before init has found the list view.
        if (refreshListView != null) {
            // Resets the page so that the footer calculation and the next load-more both count
            // from page 1.
            orderPage = 1;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p", orderPage + ""));
            nameValuePairs.add(new BasicNameValuePair("size", size + ""));

            APIWrapper.post(activity, nameValuePairs, currentURL, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    // On failure the current rows, tip and footer state are kept; only the refresh
                    // indicator stops.
                    refreshListView.onRefreshComplete();
                }

                @Override
                public void onComplete(String s) {
                    refreshListView.onRefreshComplete();
                    // A null model is ignored, leaving the list and the load-more state unchanged.
                    OrderListModel orderListModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, OrderListModel.class);
                    if (orderListModel != null) {
                        if (orderListModel.code == 0) {
                            // Cleared before branching, so a response with a missing or empty list
                            // leaves an empty list under the tip.
                            orderItems.clear();
                            if (orderListModel.data == null || orderListModel.data.list == null || orderListModel.data.list.size() == 0) {
                                showFooter = false;
                                showEmptyTips(true, "\u8ba2\u5355\u7a7a\u7a7a");
                            } else {
                                orderItems.addAll(orderListModel.data.list);
                                showEmptyTips(false, "");
                                showFooter = ShowFooterUtil.showFooter(orderListModel.data.total, size, orderPage, refreshListView);
                            }
                            // Notified as changed so the list rebinds the replaced data set.
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            // A non-zero code keeps the previous rows but shows the failure tip
                            // and turns paging off.
                            showEmptyTips(true, "\u83b7\u53d6\u8ba2\u5355\u5217\u8868\u5931\u8d25");
                            showFooter = false;
                        }
                        // Applied on both the success and the error-code paths.
                        refreshListView.setCanLoadMore(showFooter);

                    }
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        orderPage++;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p", orderPage + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));

        APIWrapper.get(activity, nameValuePairs, currentURL, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "\u83b7\u53d6\u8ba2\u5355\u5217\u8868\u5931\u8d25");
                orderPage--;
                refreshListView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String s) {
                if (!TextUtils.isEmpty(s)) {
                    OrderListModel orderListModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, OrderListModel.class);
                    if (orderListModel != null) {
                        if (orderListModel.code == 0) {
                            if (orderListModel.data != null
                                    && orderListModel.data.list != null) {
                                // Rows are appended to those already shown, not replaced.
                                orderItems.addAll(orderListModel.data.list);
                                orderAdapter.notifyDataSetChanged();

                                showFooter = ShowFooterUtil.showFooter(orderListModel.data.total, size, orderPage, refreshListView);
                            } else {
                                // A successful response without data ends paging.
                                showFooter = false;
                            }
                            // Hidden even when this page is empty, because earlier pages still
                            // fill the list.
                            showEmptyTips(false, "");
                        } else {
                            // On this path orderPage keeps its incremented value, unlike the
                            // exception path.
                            showFooter = false;
                            ValnorixToast.makeShortText(orderListModel.message);
                            showEmptyTips(true, "\u83b7\u53d6\u8ba2\u5355\u5217\u8868\u5931\u8d25");
                        }
                        refreshListView.setCanLoadMore(showFooter);
                    }
                }
                // Reached on every onComplete path, including an empty body or a null model, so
                // the indicator always stops.
                refreshListView.onLoadMoreComplete();
            }
        });
    }

    /**
     * This and the next three methods forward row callbacks to the host when one is set.
     */
    @Override
    public void onChatClicked(OrderInfoModel orderInfoModel) {
        if (listener != null) {
            listener.onChatClicked(orderInfoModel);
        }
    }

    @Override
    public void onOrderClicked(OrderInfoModel orderInfoModel) {
        if (listener != null) {
            listener.onOrderClicked(orderInfoModel);
        }
    }

    @Override
    public void onShowOrderClicked(OrderInfoModel orderInfoModel) {
        if (listener != null) {
            listener.onShowOrderClicked(orderInfoModel);
        }
    }

    @Override
    public void onApproveClicked(OrderInfoModel orderInfoModel) {
        if (listener != null) {
            listener.onApproveClicked(orderInfoModel);
        }
    }

    /**
     * Implemented by the host and supplied through setListener; it receives the model of the
     * clicked row.
     */
    public interface OrderMinePagerViewListener {
        void onChatClicked(OrderInfoModel orderInfoModel);

        void onOrderClicked(OrderInfoModel orderInfoModel);

        void onShowOrderClicked(OrderInfoModel orderInfoModel);

        void onApproveClicked(OrderInfoModel orderInfoModel);
    }

    @Override
    public void onResume() {
        JoinPoint point = Factory.makeJP(ON_RESUME_JP, this, this);
        AspectHelper.aspectOf().onFragmentRecord(point);
        super.onResume();
        // Re-checks the tip each time the fragment returns to the screen.
        isShowTips();
        tryRefreshDeals();
    }

    /**
     * Reads the flag held on HiGo; when it is set, starts a refresh and clears it at once (after
     * sending the request, not after the reply), so each setting of the flag causes one refresh.
     */
    private void tryRefreshDeals() {
        boolean needRefres = HiGo.getInstance().getNeedRefreshDeals();
        if (needRefres) {
            onRefresh();
            HiGo.getInstance().setNeedRefreshDeals(false);
        }
    }
}
