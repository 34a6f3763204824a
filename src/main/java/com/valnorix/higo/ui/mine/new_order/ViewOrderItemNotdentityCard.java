package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;

/**
 * 支付时未填身份证的order的卡片
 */
public class ViewOrderItemNotdentityCard extends LinearLayout {
    private ViewOrderItemTop top;
    private ViewOrderItemMiddle middle;
    OrderData data;
    private TextView identity;
    BaseActivity activity;

    public ViewOrderItemNotdentityCard(Context context) {
        super(context);
        initView(context);
    }

    public ViewOrderItemNotdentityCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The context must be a BaseActivity; any other context throws ClassCastException in the cast
     * below.
     */
    private void initView(Context context) {
        if (PatchDispatcher.dispatch(this, 17609, new Object[]{context}) == null) {
            activity = (BaseActivity) context;
            // Attaches the layout directly to this view, so the lookups that follow find the child
            // views.
            LayoutInflater.from(context).inflate(R.layout.view_order_item_not_identity_card, this, true);
            middle = (ViewOrderItemMiddle) findViewById(R.id.middle);
            top = (ViewOrderItemTop) findViewById(R.id.itemTop);
            identity = (TextView) findViewById(R.id.idetity);
            identity.setOnClickListener(new IdentityClickListener(this));
            middle.setListener(new MiddleListener(this));
            setOnClickListener(new CardClickListener(this));
        }
        PatchDispatcher.dispatch(this, 17610, new Object[]{context});
    }

    public void setData(OrderData data) {
        // A null data leaves the previous content shown; the trailing dispatch still runs.
        if (PatchDispatcher.dispatch(this, 17611, new Object[]{data}) == null && data != null) {
            this.data = data;
            OrderGroup group = null;
            // Only the first group is shown; a missing, empty or null-first list passes a null
            // group to the top view.
            if (data.groups != null && data.groups.size() > 0 && data.groups.get(0) != null) {
                group = data.groups.get(0);
            }
            top.setData(group, data.orderStatus, data.orderStatusDesc);
            // The count falls back to 0 when goodsList is null, yet the null list itself is still
            // passed on.
            int cnt = 0;
            if (data.goodsList != null) {
                cnt = data.goodsList.size();
            }
            middle.setData(data.goodsList, data.totalPrice, data.freight, cnt);
        }
        PatchDispatcher.dispatch(this, 17612, new Object[]{data});
    }

}
