/*
 * Shows a list of orders, one row per order, where each row holds a nested vertical list of that
 * order's items (built by OrderInfoItemAdapter), a total footer filled from the same order bean,
 * and a header with the order id and creation date. The adapter keeps the caller's list by
 * reference, so the caller must notify the adapter after changing it. Tapping the copy button puts
 * the order id on the clipboard through StringUtil and shows a toast.
 */
package com.valnorix.higo.ui.mine;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.mine.order.OrderInfoModelNewSecond;
import com.valnorix.higo.ui.mine.order.ViewOrderInfoTotalFooter;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;

import java.util.List;

public class OrderInfoItemParentAdapter extends RecyclerView.Adapter<OrderInfoItemParentAdapter.MyHolder> {
    private Activity mActivity;
    /**
     * Held by reference, not copied; a null list gives zero rows.
     */
    private List<OrderInfoModelNewSecond.DataBean.ListBean> data;
    private View view;

    public OrderInfoItemParentAdapter(Activity activity, List<OrderInfoModelNewSecond.DataBean.ListBean> data){
        this.mActivity = activity;
        this.data = data;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView, so the row takes the layout's own width. The last
        // created view is also kept in the view field.
        view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.order_info_parent_item, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        // getItemCount already returns 0 for a null list, so this is a second guard against
        // binding with no data.
        if (this.data != null){
            /**
             * 外层数据显示与处理
             */
            OrderInfoItemAdapter orderInfoItemAdapter = new OrderInfoItemAdapter(mActivity,data.get(position));
            holder.rvShop.setAdapter(orderInfoItemAdapter);
            LinearLayoutManager ms = new LinearLayoutManager(mActivity);
            ms.setOrientation(LinearLayoutManager.VERTICAL);
            holder.rvShop.setLayoutManager(ms);
            holder.totalFooter.setData(data.get(position),mActivity);


            /**
             * Header 中的订单号
             */
            if (data.get(position).getOrder_id() != null){
                holder.orderNumber.setText(data.get(position).getOrder_id());

                // The listener looks up the order id again at tap time through the captured
                // position, so it copies whatever is in the list at that index when tapped.
                holder.copyOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringUtil.copy(OrderInfoItemParentAdapter.this.data.get(position).getOrder_id(), OrderInfoItemParentAdapter.this.mActivity);
                        ValnorixToast.makeShortText("复制成功");
                    }
                });
            } else {
                // The holder is recycled, so both the text and the listener are cleared here;
                // otherwise a row for an order without an id would show and copy the previous
                // order's id.
                holder.orderNumber.setText("");
                holder.copyOrderButton.setOnClickListener(null);
            }

            //header中的date
            if (data.get(position).getOrder_create_date() != null){
                holder.orderDate.setText(data.get(position).getOrder_create_date());
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the five subviews of order_info_parent_item once, in the constructor, so binding
     * does no view searches.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private RecyclerView  rvShop;
        private ViewOrderInfoTotalFooter totalFooter;
        private TextView orderNumber;
        private TextView orderDate;
        private TextView copyOrderButton;
        public MyHolder(View itemView) {
            super(itemView);
            this.rvShop = (RecyclerView) itemView.findViewById(R.id.rv_shop);
            this.totalFooter = (ViewOrderInfoTotalFooter) itemView.findViewById(R.id.totalFooter);
            this.orderNumber = (TextView) itemView.findViewById(R.id.order_number);
            this.copyOrderButton = (TextView) itemView.findViewById(R.id.copy_order_button);
            this.orderDate = (TextView) itemView.findViewById(R.id.order_date);
        }
    }
}
