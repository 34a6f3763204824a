/*
 * Shows the shipment tracking list for one order. open places the order id in the launching
 * Intent, and onCreate reads it back. getViews binds the adapter and wires pull-to-refresh to
 * reload, and initViews starts the first load. getLogisticsData requests the logistics endpoint
 * with that id. Either callback dismisses the progress dialog and ends the refresh and load-more
 * states, and a success replaces the rows with entries from the parsed response. The adapter
 * renders each entry as an OrderLogisticsItem, handing it the whole parsed model and the row
 * position.
 */
package com.valnorix.higo.ui.mine.order_logistics;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.cart.money_paper.ViewSelectMoneyPaper;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaper;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.views.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 物流页
 *
 */
public class ActivityLogistics extends BaseActivity implements View.OnClickListener {
    /**
     * The order id is passed through the Intent; each instance reads its own id from the Intent
     * in onCreate.
     */
    private String orderId;
    private ImageView backImage;
    private RefreshView refreshView;
    private LoadMoreListView listview;
    private LogisticsAdapter adapter;
    /**
     * Backing list that the adapter reads directly; it is cleared and refilled only in the success
     * callback.
     */
    private List<OrderLogisticsModel.DataBean.LogisticsBean> items=new ArrayList<>();
    /**
     * Latest parsed response, kept so each row can read data beyond its own entry; it is null when
     * parsing failed.
     */
    private OrderLogisticsModel orderLogisticsModel;
    /**
     * Puts the order id in the Intent and then starts the activity.
     */
    public static void open(String order_id, Activity activity){
        //执行跳转
        Intent intent=new Intent(activity,ActivityLogistics.class);
        intent.putExtra("order_id", order_id);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId=getIntent().getStringExtra("order_id");
        setContentView(R.layout.activity_logistics);
    }

    @Override
    protected void getViews() {
        backImage= (ImageView) findViewById(R.id.back_image);
        refreshView= (RefreshView) findViewById(R.id.refresh_view);
        listview= (LoadMoreListView) findViewById(R.id.listview);
        // The list is attached to the refresh view, and each pull re-runs the whole request rather
        // than fetching more.
        refreshView.setSlidablyView(listview);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLogisticsData();
            }
        });
        adapter=new LogisticsAdapter();
        listview.setAdapter(adapter);
        backImage.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        getLogisticsData();
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Each call shows the progress dialog, and both callbacks dismiss it.
     */
    private void getLogisticsData() {
        showDialog();
        List<NameValuePair> nameValuePairs=new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("order_id", orderId));
        APIWrapper.get(this,nameValuePairs, "v8/order/Get_user_order_logistics", new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                refreshView.onRefreshComplete();
                listview.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String cacheData) {
                dismissDialog();
                refreshView.onRefreshComplete();
                listview.onLoadMoreComplete();
                // The list is cleared before parsing, so a response that does not parse or lacks
                // logistics keeps the list empty; the adapter is notified in either case.
                items.clear();
                orderLogisticsModel= GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), cacheData, OrderLogisticsModel.class);
                if (orderLogisticsModel != null && orderLogisticsModel.getData() != null && orderLogisticsModel.getData().getLogistics()!=null) {
                    items.addAll(orderLogisticsModel.getData().getLogistics());
                    // The has-more flag is computed from constant arguments, so it does not depend
                    // on the response; it is updated only when logistics were parsed.
                    listview.setIsHasMore(ShowFooterUtil.showFooter(0, 0, 0));//只请求一页数据
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public class LogisticsAdapter extends BaseAdapter implements ViewSelectMoneyPaper.OnClickMoneyPapersItemListener{
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderLogisticsItem orderLogisticsItem;
            // Only OrderLogisticsItem views are created here, so a recycled convertView can be
            // cast back to one and refilled.
            if(convertView==null){
                orderLogisticsItem=new OrderLogisticsItem(ActivityLogistics.this);
            }else {
                orderLogisticsItem= (OrderLogisticsItem) convertView;
            }
            // The position and the full model go along with the entry, so a row can vary by its
            // index or use data shared across the response.
            orderLogisticsItem.setData(items.get(position),orderLogisticsModel,position);
            return orderLogisticsItem;
        }

        @Override
        public void onClickItem(ModelMoneyPaper itemModel) {

        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, and tapping it closes the screen.
        switch (view.getId()){
            case R.id.back_image:
                finish();
                break;
        }
    }
}
