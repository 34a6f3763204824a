/*
 * Lists the user's refund service requests in a pull-to-refresh list that loads more pages of 20.
 * getDataList fetches a page into dataList, which RefundAdapter reads, and the server total
 * decides whether loading more stays possible. Each row shows goods, prices and the first two
 * properties. A row can open a detail or action page in a web view; doing so sets a flag, and
 * onResume reloads from page 1 when the user comes back.
 */
package com.valnorix.higo.ui.mine.new_mine_page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.model.RefundListModel;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityRefundList extends BaseActivity implements RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {

    /**
     * Page size sent to the server and used to work out whether more pages remain.
     */
    private static final int size = 20;
    private int page = 1;
    private boolean showFooter = false;
    private RefreshListView listView;
    private RefundAdapter mAdapter;

    ///是否应该刷新
    private boolean isShouldReflesh = false;
    /**
     * Rows shown by RefundAdapter. A refresh clears it, while loading more appends to it.
     */
    private List<RefundListModel.Refund> dataList = new ArrayList<>();
    private String sourceParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_list);
        initToolBar();

        // The "h" extra is passed to BIUtil.addParamsR as it is, including when it is null.
        sourceParam = getIntent().getStringExtra("h");
        BIUtil.addParamsR(sourceParam);
    }

    @Override
    protected void getViews() {
        listView = (RefreshListView) findViewById(R.id.listView);
        mAdapter = new RefundAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setCanRefresh(true);
        // Loading more stays off until a successful response enables it through showFooter.
        listView.setCanLoadMore(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a row opened a web page; clearing the flag afterwards stops each
        // later resume from reloading again.
        if (isShouldReflesh) {
            getDataList(true);
            isShouldReflesh = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void initToolBar() {
        ImageView imageView = (ImageView) findViewById(R.id.album_detail_back_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        // First load when the views are ready.
        getDataList(true);
    }

    @Override
    protected void setListeners() {
    }

    private void getDataList(final boolean isRefresh) {
        // The loading dialog is dismissed in both callbacks, and the list's refresh or load-more
        // state is ended the same way.
        showDialog();
        if (isRefresh) {
            // A refresh restarts at page 1. Load-more moves page forward before the request is
            // sent, and the counter is moved back if the request fails with an exception.
            page = 1;
        } else {
            page++;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("page", "" + page));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_ORDER_REFUND_LIST, new RequestListener<RefundListModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                if (isRefresh) {
                    listView.onRefreshComplete();
                } else {
                    listView.onLoadMoreComplete();
                    page--;
                }
                ValnorixToast.showErrorMessage(e, "获取服务单列表失败");
            }

            @Override
            public void onComplete(RefundListModel modelOrderList) {
                dismissDialog();
                if (isRefresh) {
                    listView.onRefreshComplete();
                } else {
                    listView.onLoadMoreComplete();
                }
                // A null body or a non-zero code shows a message, disables loading more and leaves
                // existing rows in place.
                if (modelOrderList != null) {
                    if (modelOrderList.code == 0 && modelOrderList.data != null && modelOrderList.data.list != null) {
                        if (isRefresh) {
                            dataList.clear();
                        }
                        dataList.addAll(modelOrderList.data.list);
                        // Uses the server total with size and the current page to decide whether
                        // another page exists.
                        showFooter = ShowFooterUtil.showFooter(modelOrderList.data.total, size, page, listView);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showFooter = false;
                        ValnorixToast.makeShortText(modelOrderList.message);
                    }
                } else {
                    showFooter = false;
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }
                // Checked after every response, so a failed refresh that leaves no rows also shows
                // the empty tip.
                if (dataList.size() == 0) {
                    listView.showEmptyTip(R.string.refund_list_null);
                } else {
                    listView.hideEmptyTip();
                }
                listView.setCanLoadMore(showFooter);
            }
        });
    }


    @Override
    public void onLoadMore() {
        getDataList(false);
    }

    @Override
    public void onRefresh() {
        getDataList(true);
    }

    private class RefundAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        /**
         * Returns the position itself, not the refund; row data is read from dataList by index.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final RefundListModel.Refund refund = dataList.get(i);
            ViewHolder viewHolder = null;
            // Views are looked up once per inflated row and cached in the tag, so recycled rows
            // reuse them.
            if (view == null) {
                view = LayoutInflater.from(ActivityRefundList.this).inflate(R.layout.item_refund_list, null);
                viewHolder = new ViewHolder();
                viewHolder.refund_id = (TextView) view.findViewById(R.id.tv_refund_id);
                viewHolder.user_logo = (ImageView) view.findViewById(R.id.iv_user_logo);
                viewHolder.user_name = (TextView) view.findViewById(R.id.tv_user_name);
                viewHolder.goods_logo = (ImageView) view.findViewById(R.id.iv_goods_logo);
                viewHolder.goods_name = (TextView) view.findViewById(R.id.tv_goods_title);
                viewHolder.pay_price = (TextView) view.findViewById(R.id.tv_sell_price);
                viewHolder.refund_price = (TextView) view.findViewById(R.id.tv_refund_price);
                viewHolder.color = (TextView) view.findViewById(R.id.tv_goods_color);
                viewHolder.size = (TextView) view.findViewById(R.id.tv_goods_size);
                viewHolder.type = (TextView) view.findViewById(R.id.tv_type);
                viewHolder.line = view.findViewById(R.id.line);
                viewHolder.layout_refund_bottom = view.findViewById(R.id.layout_refund_bottom);
                viewHolder.refund_good_id = (TextView) view.findViewById(R.id.tv_refund_goods_id);
                viewHolder.layout_id = view.findViewById(R.id.layout_id);
                viewHolder.layout_content = view.findViewById(R.id.layout_content);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            updateData(refund, viewHolder, view);
            return view;
        }
    }

    /**
     * Every view is set on every call, because a recycled row still holds the text, visibility and
     * listeners of its previous refund.
     */
    private void updateData(final RefundListModel.Refund refund, final ViewHolder viewHolder, View view) {
        viewHolder.refund_id.setText(refund.request_id);
        viewHolder.user_name.setText(refund.group_name);
        viewHolder.goods_name.setText(refund.goods_name);
        viewHolder.pay_price.setText(StringUtil.formatMoneyUnit(refund.price));
        viewHolder.refund_price.setText(StringUtil.formatMoneyUnit(refund.requested_refund));
        viewHolder.type.setText(refund.state_desc);
        // The first property goes into the color view and the second into the size view, each as
        // "name:value". For example, one property with name "Color" and value "Red" gives
        // "Color:Red" and an empty size view.
        if (refund.properties != null) {
            if (refund.properties.size() > 0 && refund.properties.get(0) != null) {
                viewHolder.color.setText(refund.properties.get(0).name + ":" + refund.properties.get(0).value);
            } else {
                viewHolder.color.setText("");
            }
            if (refund.properties.size() > 1 && refund.properties.get(1) != null) {
                viewHolder.size.setText(refund.properties.get(1).name + ":" + refund.properties.get(1).value);
            } else {
                viewHolder.size.setText("");
            }
        } else {
            viewHolder.color.setText("");
            viewHolder.size.setText("");
        }
        // With both a button title and a URL, the action text replaces the divider and bottom
        // block; otherwise the block returns and the action is hidden.
        if (refund.button != null && !TextUtils.isEmpty(refund.button.title) && !TextUtils.isEmpty(refund.button.url)) {
            viewHolder.refund_good_id.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.layout_refund_bottom.setVisibility(View.GONE);
            viewHolder.refund_good_id.setText(refund.button.title);
            // The listener captures this row's refund, so it is set again on each bind to follow
            // recycling.
            viewHolder.refund_good_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityWebView.open(refund.button.url, refund.button.title, ActivityRefundList.this);
                    // Marks the list stale so onResume reloads it after the web page closes.
                    isShouldReflesh = true;
                }
            });
        } else {
            viewHolder.refund_good_id.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.layout_refund_bottom.setVisibility(View.VISIBLE);
        }
        ImageWrapper.with(HiGo.getInstance()).load(refund.goods_main_image).into(viewHolder.goods_logo);
        ImageWrapper.with(HiGo.getInstance()).load(refund.group_header).placeholder(ImageWrapper.getHeadDefaultDrawable()).into(viewHolder.user_logo);
        viewHolder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows without a detail URL do nothing when tapped.
                if (!TextUtils.isEmpty(refund.detail_url)) {
                    ActivityWebView.open(refund.detail_url, "", ActivityRefundList.this);
                    isShouldReflesh = true;
                }
            }
        });

        //长按复制
        viewHolder.layout_id.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StringUtil.copy(refund.request_id, ActivityRefundList.this);
                ValnorixToast.makeShortText(R.string.refund_id_copy);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }


    /**
     * Holds the row's looked-up views so getView can skip findViewById on recycled rows.
     */
    private static class ViewHolder {
        private TextView refund_id;
        private TextView user_name;
        private TextView goods_name;
        private TextView pay_price;
        private TextView refund_price;
        private TextView type;
        private TextView color;
        private TextView size;
        private ImageView user_logo;
        private ImageView goods_logo;
        private View line;
        private View layout_refund_bottom;
        private TextView refund_good_id;
        private View layout_id;
        private View layout_content;
    }
}
