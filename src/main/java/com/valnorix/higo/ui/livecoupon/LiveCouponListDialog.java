/*
 * Lists the coupons returned by a collect request in a full-screen dialog that has a title and a
 * vertical RecyclerView. getInstance keeps one static instance, dismissing a dialog that is still
 * showing before it builds a replacement. setData then binds the title and attaches a
 * CouponAdapter over the coupon list. Each row is inflated from an item layout and filled from one
 * LiveCoupon. A field is written only when it is non-empty, so an empty field leaves the row's
 * current text in place.
 */
package com.valnorix.higo.ui.livecoupon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;

import java.util.List;

public class LiveCouponListDialog extends Dialog {
    /**
     * Latest dialog built by getInstance, kept so the next call can close it first.
     */
    private static volatile LiveCouponListDialog dialog;
    private RecyclerView rv;
    private TextView title;

    private LiveCouponListDialog(Context context) {
        super(context, R.style.dialog_full_screen);
        setContentView(R.layout.layout_live_coupon_list_view);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Returns null if construction or binding throws. An old dialog is dismissed only while it is
     * showing and the host activity is not finishing.
     */
    public static LiveCouponListDialog getInstance(Activity activity, LiveCouponModel.Data data) {
        try {
            if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                dialog.dismiss();
            }

            dialog = new LiveCouponListDialog(activity);
            dialog.setData(activity, data);

            return dialog;
        } catch (Exception e) {
            return null;
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.live_compon_dialog_title);
        rv = (RecyclerView) findViewById(R.id.rv);

        (findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Null data leaves the layout's default title and no adapter, so the list stays empty. An
     * empty title also keeps the layout's text. Each call replaces the adapter and the layout
     * manager.
     */
    public void setData(Activity activity, LiveCouponModel.Data data) {
        if (data != null) {
            if (!TextUtils.isEmpty(data.live_coupon_title)) {
                title.setText(data.live_coupon_title);
            }

            CouponAdapter adapter = new CouponAdapter(activity, data.live_coupon_list);
            rv.setAdapter(adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv.setLayoutManager(layoutManager);
        }
    }

    /**
     * Binds one LiveCoupon to each row. getItemCount reads the list's size, so the list handed to
     * the constructor must be non-null.
     */
    public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.MyHolder> {

        private List<LiveCouponModel.LiveCoupon> datas;
        private Context mContext;
        /**
         * Overwritten by every onCreateViewHolder call, so it only ever refers to the row inflated
         * most recently.
         */
        private View view;

        public CouponAdapter(Context mContext, List<LiveCouponModel.LiveCoupon> data) {
            this.mContext = mContext;
            this.datas = data;
        }

        @Override
        public CouponAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the root layout params from the XML, and the
            // RecyclerView supplies its default params for the row instead.
            view = View.inflate(parent.getContext(), R.layout.view_live_compon_item, null);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull CouponAdapter.MyHolder holder, int position) {
            // Every row shows the same success badge drawable, whatever the coupon data is.
            holder.imgSuccess.setVisibility(View.VISIBLE);
            holder.imgSuccess.setBackgroundResource(R.drawable.icon_new_ticketget);

            if (!TextUtils.isEmpty(datas.get(position).face_value + "")) {
                holder.value.setText(datas.get(position).face_value + "");
            }
            // Holders are recycled, so when one of these fields is empty the reused row keeps the
            // text it showed for an earlier coupon.
            if (!TextUtils.isEmpty(datas.get(position).coupon_desc)) {
                holder.tvContent.setText(datas.get(position).coupon_desc);
            }
            if (!TextUtils.isEmpty(datas.get(position).coupon_title)) {
                holder.title.setText(datas.get(position).coupon_title);
            }
            if (!TextUtils.isEmpty(datas.get(position).show_desc)) {
                holder.time.setText(datas.get(position).show_desc);
            }
            if (!TextUtils.isEmpty(datas.get(position).coupon_name)) {
                holder.desc.setText(datas.get(position).coupon_name);
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Looks up the row's child views once per inflated row, so binding does not search the
         * view tree again. onBindViewHolder writes only value, imgSuccess, desc, time, title and
         * tvContent.
         */
        public class MyHolder extends RecyclerView.ViewHolder {

            private TextView value;
            private TextView tvReceive;
            private ImageView imgSuccess;
            private TextView desc;
            private TextView time;
            private TextView symbol;
            private TextView title;
            private TextView tvContent;
            private View topView;

            public MyHolder(View itemView) {
                super(itemView);

                value = (TextView) itemView.findViewById(R.id.value);
                tvReceive = (TextView) itemView.findViewById(R.id.tv_receive);
                imgSuccess = (ImageView) itemView.findViewById(R.id.img_success);
                desc = (TextView) itemView.findViewById(R.id.desc);
                time = (TextView) itemView.findViewById(R.id.time);
                symbol = (TextView) itemView.findViewById(R.id.symbol);
                title = (TextView) itemView.findViewById(R.id.title);
                tvContent = (TextView) itemView.findViewById(R.id.tv_content);
                topView = (View) itemView.findViewById(R.id.top_view);
            }
        }
    }
}
