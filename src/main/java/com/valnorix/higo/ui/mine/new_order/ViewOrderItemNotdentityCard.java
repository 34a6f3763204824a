/*
 * Builds the order-list card for an order that still lacks an identity card: it inflates the
 * layout and wires three tap targets. setData fills the top row from the first shop and the middle
 * strip from the items. The listeners read card.data at tap time, so taps before setData do
 * nothing. The context must be a BaseActivity.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.ActivityOrderInfo;
import com.valnorix.higo.ui.setting.ActivityEditAddress;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;

/**
 * 支付时未填身份证的order的卡片
 */
public class ViewOrderItemNotdentityCard extends LinearLayout {
    private ViewOrderItemTop top;
    private ViewOrderItemMiddle middle;
    /**
     * Package-private so the nested listeners can read it; null until setData is given a non-null
     * value.
     */
    ModelOrderListItem data;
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

    private void initView(Context context) {
        if (PatchDispatcher.dispatch(this, 17609, new Object[]{context}) == null) {
            // Throws ClassCastException if the view is inflated with any context that is not a
            // BaseActivity.
            activity = (BaseActivity) context;
            // attachToRoot is true, so the layout's views become children of this LinearLayout.
            LayoutInflater.from(context).inflate(R.layout.view_order_item_not_identity_card, this, true);
            middle = (ViewOrderItemMiddle) findViewById(R.id.middle);
            top = (ViewOrderItemTop) findViewById(R.id.itemTop);
            identity = (TextView) findViewById(R.id.idetity);
            identity.setOnClickListener(new IdentityClickListener(this));
            middle.regisiter(new MiddleListener(this));
            setOnClickListener(new CardClickListener(this));
        }
        PatchDispatcher.dispatch(this, 17610, new Object[]{context});
    }

    public void setData(ModelOrderListItem data) {
        // A null argument leaves the earlier data and views untouched, but the call after the body
        // still runs.
        if (PatchDispatcher.dispatch(this, 17611, new Object[]{data}) == null && data != null) {
            this.data = data;
            OrderShop group = null;
            // group stays null when the shop list is null or empty or its first element is null,
            // and top.setData then receives null.
            if (data.shop != null && data.shop.size() > 0 && data.shop.get(0) != null) {
                group = data.shop.get(0);
            }
            top.setData(group, data.status_desc, data.order_ctime);
            // The count falls back to 0 when items is null, yet the null list itself is still
            // passed on.
            int cnt = 0;
            if (data.items != null) {
                cnt = data.items.size();
            }
            middle.setData(data.items, data.total_amount, data.shipping_fee, cnt);
        }
        PatchDispatcher.dispatch(this, 17612, new Object[]{data});
    }

    /** Opens the order's address editor, where the missing identity card is filled in. */
    static class IdentityClickListener implements View.OnClickListener {
        private final ViewOrderItemNotdentityCard card;

        IdentityClickListener(ViewOrderItemNotdentityCard card) {
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            if (card.data != null) {
                // kOrderInfoChanged is the same value MiddleListener passes when it opens the
                // order.
                ActivityEditAddress.openForResult(card.activity, card.data.express, card.data.order_id, ActivityEditAddress.kNEED_ONLY_ID_INFO, ActivityOrderList.kOrderInfoChanged);
            }
        }
    }

    /** A tap on the goods strip opens the order, as a tap on the card does. */
    static class MiddleListener implements ViewOrderItemMiddle.OnClickScrollViewListener {
        private final ViewOrderItemNotdentityCard card;

        MiddleListener(ViewOrderItemNotdentityCard card) {
            this.card = card;
        }

        @Override
        public void onClick() {
            if (card.data != null) {
                ActivityOrderInfo.open(card.activity, card.data.order_id, ActivityOrderList.kOrderInfoChanged);
            }
        }
    }

    /**
     * Delegates to its own MiddleListener, so a tap on the card and a tap on the strip run the
     * same code.
     */
    static class CardClickListener implements View.OnClickListener {
        private final MiddleListener open;

        CardClickListener(ViewOrderItemNotdentityCard card) {
            this.open = new MiddleListener(card);
        }

        @Override
        public void onClick(View v) {
            open.onClick();
        }
    }
}
