/*
 * A list screen that pages through data fetched over HTTP and shows each row through a
 * NormalListAdapter inside a RefreshListView. onCreateView inflates the layout and wires the
 * adapter and the pull-to-refresh and load-more listeners. onActivityCreated then starts the first
 * request unless the subclass uses local data. onRefresh and onLoadMore set currentPage and call
 * doRequestData, which posts the subclass's URL and parameters. The response callback parses the
 * reply through parserJson, replaces or appends the rows, updates the total and footer state, and
 * always ends the list's refresh or load-more state.
 */
package com.valnorix.higo.widget.fastlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ClickClass;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

@SuppressWarnings({ "rawtypes", "unused" })
public abstract class BaseListFragment extends BaseFragment
        implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {

    protected RefreshListView mListView = null;
    protected NormalListAdapter mNormalListAdapter = null;
    // Footer state from the last successful page. It starts false, so load-more begins disabled in
    // initViews.
    private boolean showFooter = false;
    // One-based page index of the last requested page; onLoadMore raises it before the request and
    // the failure paths lower it again.
    protected int currentPage = 1;
    // Total row count reported by the server, used with the page size to decide the footer.
    protected int mTotal;
    protected boolean isUserListRefresh = false;
    protected boolean isUserListLoadMore = false;

    public static final int start_page_number = 1;  /** 开始页码 */
    public static final int request_data_size = 10; /** 单页请求列表数据的size */
    protected BaseActivity mContext;
    // Identifier supplied by the host through setFragmentId and stored as given.
    public int mFragmentId;

    public void setFragmentId(int fragmentId) {
        mFragmentId = fragmentId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a BaseActivity or this cast throws; mContext is later used to
        // dismiss the loading dialog.
        mContext = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.base_list_fragment_main, container, false);
        initViews(view);
        return view;
    }

    /** 初始化控件 */
    void initViews(View view) {
        mListView = (RefreshListView) view.findViewById(R.id.base_list_fragment_main_list);
        mNormalListAdapter = new NormalListAdapter(getActivity(), new ArrayList<HigoBaseBean>(), new NormalListAdapter.OnUsedHigoAdapter() {

            @Override
            public View newView(View view, HigoBaseBean data) {
                View adapterView = BaseListFragment.this.newItemView(view, data);
                // If the subclass returns null, a NormalListItemView is used, so the adapter
                // always gets a view it can cast to BaseItemView.
                return adapterView != null ? adapterView : new NormalListItemView(mContext);
            }

        });
        mNormalListAdapter.setClickClass(new ClickClass(getActivity()));
        mListView.setAdapter(mNormalListAdapter);
        // Passes the current flags back through initListConfig, so a subclass that overrides it
        // can change them before the checks below read them.
        initListConfig(isUserListRefresh, isUserListLoadMore);
        mListView.setCanRefresh(isUserListRefresh);
        if (isUserListRefresh)
            mListView.setOnRefreshListener(this);
        if (isUserListLoadMore) {
            mListView.setCanLoadMore(showFooter);
            mListView.setOnLoadListener(this);
        }
    }

    public void initListConfig(boolean isUsedRefresh, boolean isUserLoadMore) {
        isUserListRefresh = isUsedRefresh;
        isUserListLoadMore = isUserLoadMore;
    }

    // Unlike initListConfig, this also applies the flags to the existing list view. It must be
    // called after initViews, because mListView is null before then.
    public void setListConfig(boolean isUsedRefresh, boolean isUserLoadMore) {
        initListConfig(isUsedRefresh, isUserLoadMore);

        mListView.setCanRefresh(isUsedRefresh);
        mListView.setOnRefreshListener(isUsedRefresh ? this : null);

        mListView.setCanLoadMore(isUserLoadMore);
        mListView.setOnLoadListener(isUserLoadMore ? this : null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only remote lists load automatically; local-data subclasses fill rows through
        // setListData.
        if (! isUsedLoaclData()) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        currentPage = start_page_number;
        doRequestData(true);
    }

    @Override
    public void onLoadMore() {
        // For example, page 2 becomes 3 here, and a failed request returns it to 2 so the next
        // scroll asks for page 3 again.
        currentPage++;
        doRequestData(false);
    }

    private void doRequestData(final boolean isRefresh) {
        APIWrapper.post(getActivity(), initRequestPairs(), initRequestUrl(), new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                // A transport failure keeps the rows already shown. Only the page counter is
                // rolled back, and only on load-more, because a refresh already reset it to the
                // start page.
                ValnorixToast.showErrorMessage(e, "获取列表数据失败");
                if (null != mContext) {
                    mContext.dismissDialog();
                }
                if (! isRefresh) {
                    currentPage--;
                }
                listComplete(isRefresh);
            }

            @Override
            public void onComplete(String response) {
                Debug.debug("in doRequestData onComplete the response:\n" + response.toString());
                // A null parse result skips every data branch and goes straight to dismissing the
                // dialog and completing the list.
                HigoJsonBaseBean jsonBean = parserJson(response);
                if (jsonBean != null) {
                    int code = jsonBean.code;
                    if (code == 0) {
                        List listData = jsonBean.listData;
                        // With an empty or missing list, nothing changes. Even on refresh the old
                        // rows stay, and the total and footer keep their previous values.
                        if (listData == null || listData.size() == 0) {
                            // 没数据
                        } else {
                            setListTotal(jsonBean.listTotal);
                            if (isRefresh) {
                                // 这里初始化数据
                                mNormalListAdapter.setSource(listData);
                            } else {
                                // 这里增加数据
                                mNormalListAdapter.addSource(listData);
                            }
                            if(isUserListLoadMore) {
                                // The footer decision is stored here. The error branch below
                                // reuses it when it re-enables or disables load-more.
                                showFooter = ShowFooterUtil.showFooter(mTotal, request_data_size, currentPage, mListView);
                            }
                            mNormalListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        String message = jsonBean.message;
                        if (! TextUtils.isEmpty(message)) {
                            ValnorixToast.makeShortText(message);
                        }
                        // A server error on load-more undoes the page step and turns the footer
                        // off; on refresh only the message is shown.
                        if (! isRefresh) {
                            currentPage--;
                            showFooter = false;
                        }
                        if (isUserListLoadMore) {
                            mListView.setCanLoadMore(showFooter);
                        }
                    }
                }
                if (null != mContext) {
                    mContext.dismissDialog();
                }
                // Reached on every response path, so the list view always leaves its spinning
                // state.
                listComplete(isRefresh);
            }

        });
    }

    /** 刷新/加载完成 */
    private void listComplete(boolean isRefresh) {
        if (isRefresh) {
            mListView.onRefreshComplete();
        } else {
            mListView.onLoadMoreComplete();
        }
    }

    /** 设置列表总数 */
    public void setListTotal(int total) {
        mTotal = total;
    }

    /** 动态设置列表数据 */
    @SuppressWarnings("unchecked")
    public void setListData(List list) {
        mNormalListAdapter.setSource(list);
        mNormalListAdapter.notifyDataSetChanged();
    }

    // Does the same as setListData(list), then resizes the list view to fit every row.
    public void setListData(List list, boolean isReComputeListH) {
        mNormalListAdapter.setSource(list);
        mNormalListAdapter.notifyDataSetChanged();
        this.setListViewHeightBasedOnChildren();
    }

    // Gives the list view a fixed height equal to the sum of its rows. Each row is built through
    // getView and measured unconstrained. The list then adds one divider between each pair of
    // rows, plus 50 pixels. For example, three rows of 100 px with a 2 px divider give 300 + 2×2 +
    // 50 = 354. With no rows the result is 50 minus one divider height.
    public void setListViewHeightBasedOnChildren() {
        if (mNormalListAdapter == null) return;
        int totalHeight = 0;
        int count = mNormalListAdapter.getCount();
        try {
            for (int i = 0; ; i++) {
                if (i >= count) 
                    break;
                View listItem = mNormalListAdapter.getView(i, null, mListView);
                if (listItem != null) {
                    listItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = totalHeight + (mListView.getDividerHeight() * (mNormalListAdapter.getCount() - 1)) + 50;
        mListView.setLayoutParams(params);
    }

    public int getListViewHeightBasedOnChildren() {
        // Returns whatever height is in the layout params, which is a negative layout constant
        // such as MATCH_PARENT until setListViewHeightBasedOnChildren has run.
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        return params.height;
    }

    // parserJson may return null, which means no data. initRequestPairs and initRequestUrl are
    // read again on every refresh and load-more.
    @SuppressWarnings("rawtypes")
    protected abstract HigoJsonBaseBean parserJson(String response);
    /** 初始化请求参数对 */
    protected abstract List<NameValuePair> initRequestPairs();
    /** 初始化请求url */
    protected abstract String initRequestUrl();
    /** 是否使用本地数据 */
    protected abstract boolean isUsedLoaclData();
    /** listView的adapter.newView实现函数. eg.return new ExampleListItemView(mContext); */
    protected abstract View newItemView(View view, HigoBaseBean data);

}
