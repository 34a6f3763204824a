/*
 * Shows the review a buyer left on one order. The order id arrives as the "orderId" intent extra,
 * which open sets, and getData sends it to the order_review/getDetail endpoint. A reply with code
 * 0 is rendered into a waterfall list of goods. setRecyclerView installs the goods adapter, then
 * builds a header holding the reviewer's avatar, name, date, text, score and keyword grid, so
 * everything on screen comes from one ReviewDetailModel. setGridView must run after initHeaderView
 * because it sizes the gridView found there. onRefresh repeats the whole request and rebuild.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.model.ReviewDetailModel;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.squareup.picasso.ImageWrapper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The view fields other than backImage and recyclerView belong to the inflated header and stay
 * null until a successful reply has been rendered.
 */
public class ReviewDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private CustomRatingBar ratingBar;
    private TextView tvReviewDesc;
    private GridView gridView;
    private HigoWaterFallView recyclerView;
    private TextView nickName;
    private TextView tvCreateDate;
    private ImageView backImage;
    private ImageView imageAvatar;
    private String orderId;
    private TextView tvRating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_detail_layout);
        backImage = (ImageView) findViewById(R.id.back_image);
        backImage.setOnClickListener(this);
        recyclerView = (HigoWaterFallView) findViewById(R.id.recycler_view);
        recyclerView.setGap(1);
        // The request starts only after recyclerView is assigned, since the response callback
        // writes into it.
        getData();
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected void initViews() {
    }

    public void getData() {
        // A missing extra gives null, and the string concatenation below then sends the literal
        // text null as order_id.
        orderId = getIntent().getStringExtra("orderId");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("order_id", orderId + ""));
        APIWrapper.get(this, nameValuePairs, "order_review/getDetail", new RequestListener<ReviewDetailModel>() {

            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(final ReviewDetailModel model) {
                // Only a non-null reply with code 0 is rendered; any other reply leaves the
                // current content untouched.
                if (model != null && model.code == 0) {
                    setRecyclerView(model);
                }
            }
        });
    }

    /**
     * Sizes the keyword grid to fit all its rows, at three keywords per row, before attaching the
     * adapter. With no keywords the grid keeps its layout height and gets no adapter.
     */
    private void setGridView(ReviewDetailModel model) {
        // 标签
        if (model.data != null && model.data.keywords != null && model.data.keywords.size() > 0) {
            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));//格式化小数
            // three keywords per row
            int lines = (int) Math.ceil(Double.parseDouble(df.format(model.data.keywords.size() / 3.0)));
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            if (lines > 0) {
                // Height is the rows at 28 plus the gaps at 10 between them, both run through
                // Util.dip2px, so 2 lines give 2×28 + 1×10. The lines > 0 check always passes here
                // because the list is non-empty.
                layoutParams.height = Util.dip2px(this, 28) * lines + Util.dip2px(this, 10) * (lines - 1);
            }
            gridView.setLayoutParams(layoutParams);
            gridView.setAdapter(new MyGridViewAdpter(this, model));
        }
    }

    /**
     * Builds the list only when the reply has at least one goods entry. The header carrying the
     * review itself is also built inside this branch, so a reply without goods shows neither.
     */
    private void setRecyclerView(final ReviewDetailModel model) {
        if (model.data != null && model.data.goods_list != null && model.data.goods_list.size() > 0) {
            MyRecyclerAdapter myRecyclerAdapter = new MyRecyclerAdapter(this, model);
            recyclerView.setAdapter(myRecyclerAdapter);
            myRecyclerAdapter.setContents(model.data.goods_list);
            recyclerView.setDataTotal(model.data.goods_list.size());

            // Inflated with a null parent, so the header's root layout attributes from XML get no
            // parent layout params.
            View headerView = LayoutInflater.from(this).inflate(R.layout.layout_review_detail_header, null);

            initHeaderView(headerView, model);

            // Clearing before adding leaves this header as the adapter's only header.
            myRecyclerAdapter.clearHeader();
            myRecyclerAdapter.addHeader(headerView);
            myRecyclerAdapter.notifyDataSetChanged();

            recyclerView.loadMoreComplete();

        }
    }

    /**
     * Binds the header widgets to the reply. Each text is set only when its value is non-empty, so
     * an empty value leaves the layout's default. The avatar falls back to icon_default_user, and
     * the review text is hidden with GONE when absent.
     */
    private void initHeaderView(View view, ReviewDetailModel model) {
        if (view == null || model == null) {
            return;
        }

        ratingBar = (CustomRatingBar) view.findViewById(R.id.ratingBar);
        imageAvatar = (ImageView) view.findViewById(R.id.image_avatar);
        tvRating = (TextView) view.findViewById(R.id.tvRating);
        nickName = (TextView) view.findViewById(R.id.nick_name);
        tvCreateDate = (TextView) view.findViewById(R.id.tv_create_date);
        tvReviewDesc = (TextView) view.findViewById(R.id.tv_review_desc);
        gridView = (GridView) view.findViewById(R.id.gridView);
        ratingBar.setClickable(false);

        if (model.data != null && !TextUtils.isEmpty(model.data.avatar)) {
            ImageWrapper.with(this).load(model.data.avatar).into(imageAvatar);
        } else {
            imageAvatar.setImageResource(R.drawable.icon_default_user);
        }
        if (model.data != null && !TextUtils.isEmpty(model.data.nick_name)) {
            nickName.setText(model.data.nick_name);
        }
        if (model.data != null && !TextUtils.isEmpty(model.data.created_at)) {
            tvCreateDate.setText(model.data.created_at);
        }
        if (model.data != null && !TextUtils.isEmpty(model.data.review_desc)) {
            tvReviewDesc.setVisibility(View.VISIBLE);
            tvReviewDesc.setText(model.data.review_desc);
        } else {
            tvReviewDesc.setVisibility(View.GONE);
        }
        if (model.data != null && !TextUtils.isEmpty(model.data.score_desc)) {
            tvRating.setText(model.data.score_desc);
        }
        if (model.data != null && !TextUtils.isEmpty(model.data.score)) {
            // score arrives as text, so a non-numeric value makes Float.parseFloat throw
            // NumberFormatException here.
            ratingBar.setStar(Float.parseFloat(model.data.score));
        }
        // Called last because setGridView uses the gridView field assigned above.
        setGridView(model);
    }


    @Override
    protected void setListeners() {
    }

    /**
     * Entry point for this screen: the order id travels as the "orderId" extra that getData reads
     * back.
     */
    public static void open(Context context, String orderId) {
        Intent intent = new Intent(context, ReviewDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        // Only the back arrow registers this listener, and it closes the screen.
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Renders each goods entry of the model passed to the constructor, indexing
     * model.data.goods_list by the bound position.
     */
    public class MyRecyclerAdapter extends HigoWaterFallViewAdapter {

        private ReviewDetailModel model;
        Context context;

        public MyRecyclerAdapter(Context _context, ReviewDetailModel model) {
            context = _context;
            this.model = model;
        }

        @Override
        public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
            // Full-span params make every card take the whole width of the staggered grid, at a
            // fixed height of 90 dp converted with DensityUtil.dp2px.
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setFullSpan(true);
            p.height = DensityUtil.dp2px(90);

            View view = View.inflate(parent.getContext(), R.layout.review_detail_recycler_item, null);
            view.setLayoutParams(p);

            MyViewHolder holder = new MyViewHolder(view, viewType);
            return holder;
        }


        @Override
        public void _onBindViewHolder(HigoWaterFallViewAdapter.ViewHolder viewHolder, final int position, int type) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;

            // Null entries are skipped without touching the holder. The price is shown with a "¥ "
            // prefix, so 12.50 becomes "¥ 12.50".
            if (model.data.goods_list.get(position) != null) {
                if (model.data.goods_list.get(position).image_info != null && !TextUtils.isEmpty(model.data.goods_list.get(position).image_info.image_middle)) {
                    ImageWrapper.with(HiGo.getInstance()).load(model.data.goods_list.get(position).image_info.image_middle).into(holder.good_image);
                } else {
                    ImageWrapper.with(HiGo.getInstance()).load("").into(holder.good_image);
                }

                if (!TextUtils.isEmpty(model.data.goods_list.get(position).goods_name)) {
                    holder.good_name.setText("" + model.data.goods_list.get(position).goods_name);
                }
                if (!TextUtils.isEmpty(model.data.goods_list.get(position).goods_price)) {
                    holder.goods_price.setText("¥ " + model.data.goods_list.get(position).goods_price);
                }

                // The listener captures position, so a tap opens goods info for the item bound
                // here. Items without a goods_id ignore the tap.
                holder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(model.data.goods_list.get(position).goods_id)) {
                            ActivityGoodInfo.open(context, model.data.goods_list.get(position).goods_id + "");
                        }
                    }
                });
            }
        }


        /**
         * Every item reports view type 1, so the viewType handed to MyViewHolder is always the
         * same.
         */
        @Override
        public int _getItemViewType(int position) {
            return 1;
        }

        public class MyViewHolder extends HigoWaterFallViewAdapter.ViewHolder {

            private RelativeLayout layout;
            private ImageView good_image;
            private TextView good_name;
            private TextView goods_price;

            public MyViewHolder(View itemView, int viewType) {
                super(itemView);
                layout = (RelativeLayout) itemView.findViewById(R.id.layout);
                good_image = (ImageView) itemView.findViewById(R.id.good_image);
                good_name = (TextView) itemView.findViewById(R.id.good_name);
                goods_price = (TextView) itemView.findViewById(R.id.good_price);
            }
        }
    }

    /**
     * Feeds the keyword strings to the header grid. getCount reads model.data.keywords directly,
     * so the adapter is created only after setGridView has checked that the list is non-null and
     * non-empty.
     */
    public class MyGridViewAdpter extends BaseAdapter {

        private ReviewDetailModel model;
        private Context context;

        public MyGridViewAdpter(Context context, ReviewDetailModel model) {
            this.context = context;
            this.model = model;
        }

        @Override
        public int getCount() {
            return model.data.keywords.size();
        }

        @Override
        public String getItem(int position) {
            return model.data.keywords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new cell is inflated and tagged only when no recycled view is offered. Otherwise
            // the tagged holder is reused, and only its text changes.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.review_detail_gridview_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText("" + model.data.keywords.get(position));

            return convertView;
        }

        class ViewHolder {
            private TextView tv_name;
        }
    }

}
