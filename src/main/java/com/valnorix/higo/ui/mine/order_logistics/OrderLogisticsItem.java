/*
 * Renders one logistics entry of an order: a guarantee banner on the first entry, carrier and
 * tracking number rows, and a vertical list of tracking events. Construction inflates the layout
 * and caches the child views. setData then fills them from the shipment bean and the whole order
 * model, and keeps both for the click handler, which copies the tracking number or opens the
 * banner's redirect link. The inner adapter draws each tracking event as a timeline row. Its
 * marker, colors and connector lines depend on the event's show and style types and on where it
 * sits in the list.
 */
package com.valnorix.higo.ui.mine.order_logistics;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

/**
 * Description :订单物流itemview
 */

public class OrderLogisticsItem extends LinearLayout implements View.OnClickListener {
    private TextView tvNumber;
    private TextView tvCompany;
    private TextView tvNumberTitle;
    private TextView tvCompanyTitle;
    private RecyclerView rv;
    private ImageView ivQuality;
    private Activity activity;
    /**
     * Shipment shown by this view; set by setData and read again in onClick, so onClick relies on
     * setData having run first.
     */
    private OrderLogisticsModel.DataBean.LogisticsBean model;
    private LinearLayout companyLl;
    private OrderLogisticsModel orderLogisticsModel;
    /**
     * Index of this entry among the order's shipments; setData uses it so that only entry 0 can
     * show the banner.
     */
    private int position;


    public OrderLogisticsItem(Context context) {
        super(context);
        initView(context);
    }

    public OrderLogisticsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The cast requires an Activity context; any other Context fails here with a
        // ClassCastException.
        activity = (Activity) context;
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so the findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.layout_order_logistics_item, this, true);

        ivQuality = (ImageView) findViewById(R.id.iv_quality);
        tvNumberTitle = (TextView) findViewById(R.id.tv_number_title);
        tvCompanyTitle = (TextView) findViewById(R.id.tv_company_title);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        companyLl = (LinearLayout) findViewById(R.id.company_ll);
        rv = (RecyclerView) findViewById(R.id.rv);
        // Both clickable children share this view as listener; onClick tells them apart by id.
        findViewById(R.id.copy_order_button).setOnClickListener(this);
        ivQuality.setOnClickListener(this);

    }

    public void setData(OrderLogisticsModel.DataBean.LogisticsBean model, OrderLogisticsModel orderLogisticsModel, int position) {
        // Returns early only when both are null. The code below always dereferences model, and
        // dereferences orderLogisticsModel for entry 0, so callers pass both.
        if (model == null && orderLogisticsModel == null) {
            return;
        }
        this.model = model;
        this.position = position;
        this.orderLogisticsModel = orderLogisticsModel;

        // Entry 0 shows the banner only when an image URL is present; if it is empty, the view
        // keeps whatever visibility it already had.
        if (position == 0) {
            if (!TextUtils.isEmpty(orderLogisticsModel.getData().getOrder_total().getQuality_guarantee_info().getImage_url())) {
                ImageWrapper.with(getContext()).load(orderLogisticsModel.getData().getOrder_total().getQuality_guarantee_info().getImage_url()).into(ivQuality);
                ivQuality.setScaleType(ImageView.ScaleType.FIT_XY);
                ivQuality.setAdjustViewBounds(true);
                ivQuality.setVisibility(VISIBLE);
            }
        } else {
            ivQuality.setVisibility(GONE);
        }

        // When there is no company name the whole company row is hidden, so its title text does
        // not show either.
        if (!TextUtils.isEmpty(model.getLogistics_company())) {
            tvCompany.setText(model.getLogistics_company());
            companyLl.setVisibility(VISIBLE);
        } else {
            companyLl.setVisibility(GONE);
        }

        // For the titles and the number, an empty bean value leaves the text that the layout or an
        // earlier bind set.
        if (!TextUtils.isEmpty(model.getLogistics_company_text())) {
            tvCompanyTitle.setText(model.getLogistics_company_text());

        }

        if (!TextUtils.isEmpty(model.getLogistics_number())) {
            tvNumber.setText(model.getLogistics_number());

        }
        if (!TextUtils.isEmpty(model.getLogistics_number_text())) {
            tvNumberTitle.setText(model.getLogistics_number_text());

        }

        // A new adapter and layout manager are built on each setData call; with a null or empty
        // event list, the RecyclerView keeps any adapter it had before.
        if (model.getExpress_info() != null && model.getExpress_info().size() > 0) {
            List<OrderLogisticsModel.DataBean.LogisticsBean.ExpressInfoBean> express_info = model.getExpress_info();
            LogisticsItemAdapter adapter = new LogisticsItemAdapter(getContext(), express_info);
            rv.setAdapter(adapter);
            LinearLayoutManager ms = new LinearLayoutManager(getContext());
            ms.setOrientation(RecyclerView.VERTICAL);
            rv.setLayoutManager(ms);
            // Disabling nested scrolling means this list takes no part in nested scrolling with an
            // enclosing scroll container.
            rv.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Copy acts only when a tracking number exists and shows a confirmation toast afterwards;
        // the banner click opens its redirect link through SchemeUtils only when one is set.
        switch (v.getId()) {
            case R.id.copy_order_button:
                if (!TextUtils.isEmpty(model.getLogistics_number())) {
                    StringUtil.copy(model.getLogistics_number(), getContext());
                    ValnorixToast.makeShortText("复制成功");
                }
                break;
            case R.id.iv_quality:
                if (!TextUtils.isEmpty(orderLogisticsModel.getData().getOrder_total().getQuality_guarantee_info().getImage_redirect_url())) {
                    SchemeUtils.openScheme(getContext(), orderLogisticsModel.getData().getOrder_total().getQuality_guarantee_info().getImage_redirect_url());
                }

                break;
        }
    }

    /**
     * Binds each tracking event of one shipment to a timeline row. The list is held by reference,
     * and getItemCount reads its size directly. As an inner class, it reads colors and drawables
     * through the enclosing view's getResources().
     */
    public class LogisticsItemAdapter extends RecyclerView.Adapter<LogisticsItemAdapter.MyHolder> {
        private Context mContext;
        private List<OrderLogisticsModel.DataBean.LogisticsBean.ExpressInfoBean> data;
        private View view;

        public LogisticsItemAdapter(Context context, List<OrderLogisticsModel.DataBean.LogisticsBean.ExpressInfoBean> mData) {
            this.mContext = context;
            this.data = mData;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the inflater does not apply layout params from the row's
            // root XML.
            view = View.inflate(parent.getContext(), R.layout.view_logistics_item, null);


            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // Each branch below sets only some properties of the recycled holder; anything a
            // branch leaves alone keeps the value from the row's previous bind.
            if (data != null && data.size() > 0) {
                if (!TextUtils.isEmpty(data.get(position).getTracking_date())) {
                    holder.tvDate.setText(data.get(position).getTracking_date());
                    holder.tvDate.setVisibility(VISIBLE);
                } else {
                    holder.tvDate.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(data.get(position).getTracking_message())) {
                    holder.tvMessage.setText(data.get(position).getTracking_message());
                }

                // style_type 0 selects dark message text, and any other value selects red; the
                // same split picks the black or red marker background below.
                if (data.get(position).getStyle_type() == 0) {
                    holder.tvMessage.setTextColor(getResources().getColor(R.color.common_333333));
                } else {
                    holder.tvMessage.setTextColor(getResources().getColor(R.color.common_red));
                }

                // show_type picks the row's look: 0 shows img with no link, 1 shows img plus an
                // underlined link, and 2 shows the imgLogistics icon instead of img. Other values
                // set only the colors above and the edge rules below.
                if (data.get(position).getShow_type() == 0) {
                    //普通样式
                    holder.img.setImageDrawable(null);
                    if (data.get(position).getStyle_type() == 0) {
                        holder.img.setBackgroundResource(R.drawable.black_logistics_item_bg);
                    } else {
                        holder.img.setBackgroundResource(R.drawable.red_logistics_item_bg);
                    }

                    holder.imgLogistics.setVisibility(GONE);
                    holder.img.setVisibility(VISIBLE);

                    // On the first row the top connector is made invisible but still takes its
                    // space, unlike show_type 2, which removes it with GONE.
                    if (position == 0) {
                        holder.viewTop.setVisibility(View.INVISIBLE);
                    }
                    holder.tvUrl.setVisibility(GONE);


                } else if (data.get(position).getShow_type() == 1) {
                    //有按钮样式
                    if (data.get(position).getStyle_type() == 0) {
                        holder.img.setBackgroundResource(R.drawable.black_logistics_item_bg);
                    } else {
                        holder.img.setBackgroundResource(R.drawable.red_logistics_item_bg);
                    }
                    // Underlining comes from wrapping the title in u tags and parsing it as HTML.
                    holder.tvUrl.setText(Html.fromHtml("<u>" + data.get(position).getOfficial_web().getUrl_title() + "</u>"));
                    holder.tvUrl.getPaint().setAntiAlias(true);
                    holder.tvUrl.getPaint().setAntiAlias(true);
                    holder.tvUrl.setVisibility(VISIBLE);
                    // Link rows always use dark message text, overriding the red chosen above for
                    // a nonzero style_type.
                    holder.tvMessage.setTextColor(getResources().getColor(R.color.common_333333));

                    holder.imgLogistics.setVisibility(GONE);
                    holder.img.setVisibility(VISIBLE);

                    // The listener captures this bind's position, so a click opens the link of the
                    // event bound into the row at that time.
                    holder.tvUrl.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SchemeUtils.openScheme(mContext, data.get(position).getOfficial_web().getUrl());
                        }
                    });

                } else if (data.get(position).getShow_type() == 2) {
                    //当前所在位置
                    holder.tvUrl.setVisibility(GONE);
                    holder.img.setBackgroundResource(R.drawable.white_rect_round_shape);
                    if (data.get(position).getStyle_type() == 0) {
                        holder.imgLogistics.setImageDrawable(getResources().getDrawable(R.drawable.icon_location_logistics_black));
                    } else {
                        holder.imgLogistics.setImageDrawable(getResources().getDrawable(R.drawable.icon_location_logistics_red));
                    }

                    // The location row gives its bottom connector the empty background and swaps
                    // img for the imgLogistics icon.
                    holder.viewBottom.setBackgroundResource(R.drawable.logistics_view_bg_empty);
                    holder.imgLogistics.setVisibility(VISIBLE);
                    holder.img.setVisibility(GONE);

                    if (position == 0) {
                        holder.viewTop.setVisibility(View.GONE);
                    }
                }

                // Example with 3 events: row 1 gets the empty top background and row 2 loses its
                // bottom connector. With a single event, row 0 is also the last row and loses its
                // bottom connector.
                if (position == 1) {
                    holder.viewTop.setBackgroundResource(R.drawable.logistics_view_bg_empty);
                }
                if (position == data.size() - 1) {
                    holder.viewBottom.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The outer setData only creates this adapter for a non-null, non-empty list.
            return data.size();
        }

        /**
         * Caches the row's views once per inflated row, so binding avoids repeated lookups.
         */
        public class MyHolder extends RecyclerView.ViewHolder {
            public TextView tvMessage;
            public TextView tvDate;
            public TextView tvUrl;
            public ImageView img;
            public ImageView imgLogistics;
            public View viewTop;
            public View viewBottom;


            public MyHolder(View itemView) {
                super(itemView);
                tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
                tvDate = (TextView) itemView.findViewById(R.id.tv_date);
                tvUrl = (TextView) itemView.findViewById(R.id.tv_url);
                img = (ImageView) itemView.findViewById(R.id.img);
                viewTop = (View) itemView.findViewById(R.id.view_top);
                viewBottom = (View) itemView.findViewById(R.id.view_bottom);
                imgLogistics=(ImageView)itemView.findViewById(R.id.img_logistics);

            }
        }
    }
}
