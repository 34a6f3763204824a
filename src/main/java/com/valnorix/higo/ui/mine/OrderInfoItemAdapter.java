/*
 * Binds the items of one order (a single ListBean) to RecyclerView rows, one row per entry of
 * data.getItems(). Each row shows the image, name, quantity, price, SKU properties, tag chips,
 * remark and an optional after-sales button. The shop header appears only on the first row, so the
 * items read as one block under a single shop heading. Tapping a row opens the goods detail page,
 * and the after-sales button opens its return URL through SchemeUtils. Both clicks first report a
 * prebuilt join point to AspectHelper.
 */
package com.valnorix.higo.ui.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.mine.new_order.ViewOrderInfoItemTop;
import com.valnorix.higo.ui.mine.order.OrderInfoModelNewSecond;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OrderInfoItemAdapter extends RecyclerView.Adapter<OrderInfoItemAdapter.MyHolder> {

    // click join points reported to AspectHelper
    private static final JoinPoint.StaticPart ITEM_CLICK_JP;
    private static final JoinPoint.StaticPart AFTER_SALES_CLICK_JP;

    static {
        // One StaticPart for each of the two click listeners in onBindViewHolder: the row tap and
        // the after-sales button.
        Factory factory = new Factory("OrderInfoItemAdapter.java", OrderInfoItemAdapter.class);
        ITEM_CLICK_JP = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.mine.OrderInfoItemAdapter$1",
                        "android.view.View", "v", "", "void"), 91);
        AFTER_SALES_CLICK_JP = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.mine.OrderInfoItemAdapter$2",
                        "android.view.View", "v", "", "void"), 109);
    }

    private Activity mActivity;
    private OrderInfoModelNewSecond.DataBean.ListBean data;
    /**
     * Holds the most recently inflated row; it is used only inside onCreateViewHolder.
     */
    private View view;

    public class MyHolder extends RecyclerView.ViewHolder {

        public ImageView imgGoods;
        public TextView tvChildName;
        public TextView tvCount;
        public TextView tvSku;
        public TextView tvPrice;
        public LinearLayout llTag;
        public ViewOrderInfoItemTop itemTop;
        private LinearLayout itemContainer;
        private LinearLayout llRemarkLayout;
        private TextView tvRemark;
        private FrameLayout tvRequestAfterSalesLayout;
        private TextView tvRequestAfterSales;

        public MyHolder(View itemView) {
            super(itemView);
            imgGoods = (ImageView) itemView.findViewById(R.id.iv_goods);
            tvChildName = (TextView) itemView.findViewById(R.id.tvChildName);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            tvSku = (TextView) itemView.findViewById(R.id.tvSku);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            llTag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
            itemTop = (ViewOrderInfoItemTop) itemView.findViewById(R.id.itemTop);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.item_container);
            llRemarkLayout = (LinearLayout) itemView.findViewById(R.id.ll_remark_layout);
            tvRemark = (TextView) itemView.findViewById(R.id.tv_remark);
            tvRequestAfterSalesLayout = (FrameLayout) itemView.findViewById(R.id.request_after_sales_layout);
            tvRequestAfterSales = (TextView) itemView.findViewById(R.id.request_after_sales);
        }
    }

    /**
     * getItemCount reads data.getItems() directly, so data must be non-null before the adapter is
     * attached; onBindViewHolder tolerates null only by binding nothing.
     */
    public OrderInfoItemAdapter(Activity activity, OrderInfoModelNewSecond.DataBean.ListBean data) {
        this.mActivity = activity;
        this.data = data;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int pos) {
        // Inflated against the RecyclerView, so the row takes the layout's own width.
        view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.order_info_single_item, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, final int position) {

        // Several fields below are written only when a value is present. A recycled holder can
        // therefore keep an earlier row's image, name, count or price when the new row lacks that
        // value.
        if (data != null) {

            // getMain_image() is dereferenced without a null check; the image loads only when the
            // middle-size URL is non-empty.
            if (!TextUtils.isEmpty(data.getItems().get(position).getMain_image().getImage_middle()))
                ImageWrapper.with(mActivity).load(data.getItems().get(position).getMain_image().getImage_middle()).into(myHolder.imgGoods);

            if (!TextUtils.isEmpty(data.getItems().get(position).getGoods_name())) {
                myHolder.tvChildName.setText(data.getItems().get(position).getGoods_name());
            }

            if (!TextUtils.isEmpty(data.getItems().get(position).getShopping_quantity())) {
                // For example, a quantity of "2" is shown as "X2".
                myHolder.tvCount.setText(String.format("X%s", data.getItems().get(position).getShopping_quantity()));
            }

            if (!TextUtils.isEmpty(data.getItems().get(position).getSku_final_price_cny())) {
                // For example, a price of "99.00" is shown as "¥ 99.00".
                myHolder.tvPrice.setText("¥ " + data.getItems().get(position).getSku_final_price_cny());
            }

            // Each property is written as its name followed directly by its value and two spaces:
            // props (Color, Red) and (Size, M) give "ColorRed  SizeM  ". The text is set even when
            // the buffer is empty, so a recycled row loses its old SKU text.
            StringBuffer sb = new StringBuffer();
            if (data.getItems().get(position).getSku_props_list() != null && data.getItems().get(position).getSku_props_list().size() > 0) {
                for (int i = 0; i < data.getItems().get(position).getSku_props_list().size(); i++) {
                    sb.append(String.format("%s%s  ", data.getItems().get(position).getSku_props_list().get(i).getName(), data.getItems().get(position).getSku_props_list().get(i).getValue()));
                }
            }
            myHolder.tvSku.setText(sb);

            if (data.getItems().get(position).getGoods_icons() != null && data.getItems().get(position).getGoods_icons().size() > 0) {
                // The chips are cleared on both branches, so a recycled row never keeps the
                // previous item's tags; one item_cart_tag view is added for each icon string.
                myHolder.llTag.removeAllViews();
                for (int i = 0; i < data.getItems().get(position).getGoods_icons().size(); i++) {
                    View view = View.inflate(mActivity, R.layout.item_cart_tag, null);
                    TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
                    tv_tag.setText(data.getItems().get(position).getGoods_icons().get(i));

                    myHolder.llTag.addView(view);
                }
            } else {
                myHolder.llTag.removeAllViews();
            }

            // Only row 0 gets the header, built from the first shop entry and the order id; every
            // other row hides it so recycled rows lose it.
            if (data.getShop() != null && position == 0) {
                myHolder.itemTop.setVisibility(View.VISIBLE);
                myHolder.itemTop.setData(data.getShop().get(0), data.getOrder_id());
            } else {
                myHolder.itemTop.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind and captures this bind's position, which is
            // then used to pick the goods id at click time.
            myHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JoinPoint point = Factory.makeJP(ITEM_CLICK_JP, this, this, v);
                    AspectHelper.aspectOf().onClick(point);
                    ActivityGoodInfo.open(mActivity, data.getItems().get(position).getGoods_id());
                }
            });

            if (!TextUtils.isEmpty(data.getItems().get(position).getRemark())) {
                myHolder.llRemarkLayout.setVisibility(View.VISIBLE);
                myHolder.tvRemark.setText(data.getItems().get(position).getRemark());
            } else {
                myHolder.llRemarkLayout.setVisibility(View.GONE);
            }

            // Both the button text and the URL must be non-null; empty strings still pass, and the
            // button is then shown.
            if (data.getItems().get(position).getReturn_btn_text() != null && data.getItems().get(position).getReturn_url() != null) {
                myHolder.tvRequestAfterSalesLayout.setVisibility(View.VISIBLE);
                myHolder.tvRequestAfterSales.setText(data.getItems().get(position).getReturn_btn_text());
                myHolder.tvRequestAfterSalesLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JoinPoint point = Factory.makeJP(AFTER_SALES_CLICK_JP, this, this, v);
                        AspectHelper.aspectOf().onClick(point);
                        SchemeUtils.openScheme(mActivity, data.getItems().get(position).getReturn_url());
                    }
                });
            } else {
                myHolder.tvRequestAfterSalesLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row for each item of the single order passed in.
        return data.getItems().size();
    }
}
