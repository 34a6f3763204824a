/*
 * Displays the latest logistics update of an order: a title text, the newest tracking message and,
 * when present, its date. setData reads all three from the express block of the model and hides
 * the date row when the date is empty. The hosting context must be a BaseActivity because initView
 * casts it.
 */
package com.valnorix.higo.ui.mine.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;

public class ViewOrderInfoLogistics extends LinearLayout {

    private TextView logisticsTrackerTitle;
    private TextView logisticsStatus;
    private TextView tvTime;

    private BaseActivity activity;

    public ViewOrderInfoLogistics(Context context) {
        super(context);
        this.initView(context);
    }


    public ViewOrderInfoLogistics(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        this.activity = (BaseActivity)context;
        LayoutInflater.from(context).inflate(R.layout.view_order_info_logistics, this, true);
        this.logisticsTrackerTitle = (TextView) findViewById(R.id.logistics_tracker);
        this.logisticsStatus = (TextView) findViewById(R.id.logistics_status);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    public void setData(final OrderInfoModelNewSecond orderInfoModel){
        // Returns early on a null model, null data or an empty order list, leaving the previous
        // texts in place. The express block and its newest info are then read without further null
        // checks.
        if (orderInfoModel == null || orderInfoModel.getData() == null || orderInfoModel.getData().getList().size() <= 0){
            return;
        }

        this.logisticsTrackerTitle.setText(orderInfoModel.getData().getExpress().getNewest_express_info_text());
        this.logisticsStatus.setText(orderInfoModel.getData().getExpress().getNewest_express_info().getTracking_message());
        // A null or empty date hides the time row instead of leaving a blank line or a date left
        // over from an earlier call.
        if (!TextUtils.isEmpty(orderInfoModel.getData().getExpress().getNewest_express_info().getTracking_date())){
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(orderInfoModel.getData().getExpress().getNewest_express_info().getTracking_date());
        }else{
            tvTime.setVisibility(View.GONE);
        }
    }

}
