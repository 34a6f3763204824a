/*
 * Shows a dialog that lists a shop's coupons in a grid and lets the user claim the unclaimed ones.
 * The constructor only stores the context and the CouponModel. onCreate sizes the window from the
 * screen metrics and then calls assignViews, which binds the model's coupon list to CouponAdapter.
 * Binding an unclaimed coupon installs the grid's item click listener, which posts a collect
 * request through APIWrapper. On a successful response the coupon's collectStatus is set to 20 and
 * the adapter is refreshed, and because the adapter and the dialog share one list, the cell is
 * redrawn as claimed.
 */
package com.valnorix.higo.ui.cart.shopcart.dialog;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.cart.shopcart.model.CouponModel;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MaterialDialog extends AlertDialog implements View.OnClickListener {
    private GridView gv;
    private Context mContext;
    private CouponModel mModel;
    /**
     * Starts empty so the grid always has a list to bind, even when the model carries no usable
     * data; assignViews may replace it with the model's own list.
     */
    private List<CouponModel.Data> mCoupons = new ArrayList<CouponModel.Data>();
    private CouponAdapter mAdapter;

    /**
     * Must run after setContentView, since it looks up views in the dialog's layout. The model's
     * list is used only when code is 0 and data is non-null; otherwise the grid shows no cells.
     */
    private void assignViews() {
        gv = (GridView) findViewById(R.id.gv);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        //判断model的实体类是否为空
        if (mModel != null && mModel.code == 0) {
            if (mModel.data != null) {
                mCoupons = mModel.data;
            }
        }
        mAdapter = new CouponAdapter(mCoupons);
        gv.setAdapter(mAdapter);
    }

    /**
     * Only stores the context and the model; all view work waits for onCreate.
     */
    public MaterialDialog(Context context, CouponModel model) {
        super(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("领取优惠券");
        builder.setPositiveButton("确认", null).setNegativeButton("取消", null);
        mContext = context;
        mModel = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before assignViews runs, or its findViewById calls find
        // nothing.
        setContentView(R.layout.layout_material_dialog);

        Window window = getWindow();
        window.setWindowAnimations(0);
        window.setGravity(Gravity.CENTER);
        //得到WindowManager
        WindowManager wm = getWindow().getWindowManager();
        //创建DisplayMetrics对象
        DisplayMetrics dm = new DisplayMetrics();
        //给DisplayMetrics对象赋值
        wm.getDefaultDisplay().getMetrics(dm);
        //通过DisplayMetrics获取实际的屏幕宽高
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        WindowManager.LayoutParams params = window.getAttributes();
        // A whole-number size compared with 8.5 means nine or more coupons. For a 1080x1920 screen
        // with 9 coupons the height becomes 1536 pixels, while 8 coupons let the window wrap its
        // content.
        if (mModel.data.size() > 8.5) {
            params.height = (int) (height * 0.8);
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // Takes 90% of the screen width, for example 972 of 1080 pixels.
        params.width = (int) (width * 0.9);
        window.setAttributes(params);
        assignViews();
    }

    @Override
    public void onClick(View v) {
        int id1 = v.getId();
        // Both buttons only close the dialog; confirming does no extra work.
        switch (id1) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Binds CouponModel.Data items to grid cells through the ViewHolder kept in each cell's tag.
     */
    private class CouponAdapter extends BaseAdapter {
        private final List<CouponModel.Data> coupons;

        public CouponAdapter(List<CouponModel.Data> coupons) {
            this.coupons = coupons;
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CouponModel.Data coupon = coupons.get(position);
            ViewHolder holder = null;
            // A fresh cell gets a new ViewHolder stored as its tag; a recycled cell reuses its
            // holder, so the view lookups are not repeated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String couponName = "";
            int idRes = -1;
            // 10: 未领取, 20: 已领取, 30: 已领光
            switch (coupon.collectStatus) {
                case 10:
                    couponName = coupon.couponDesc;
                    idRes = R.drawable.bg_item_coupon_normal;
                    setItemClickListener();
                    break;
                case 20:
                    couponName = "已领";
                    idRes = R.drawable.bg_item_coupon_received;
                    break;
                case 30:
                    couponName = "领光了";
                    idRes = R.drawable.bg_item_coupon_disable;
                    break;
            }
            holder.tv_coupon1.setText(couponName);
            // Shows the face value with a yen prefix, so a faceValue of 10 reads as "¥ 10".
            holder.tv_coupon2.setText(String.format("¥ %s", coupon.faceValue));
            convertView.setBackgroundResource(idRes);
            return convertView;
        }

    }

    private static class ViewHolder {
        private TextView tv_coupon1;
        private TextView tv_coupon2;

        public ViewHolder(View v) {
            tv_coupon1 = (TextView) $(v, R.id.tv_coupon1);
            tv_coupon2 = (TextView) $(v, R.id.tv_coupon2);
        }

        public View $(View v, int id) {
            return v.findViewById(id);
        }
    }

    /**
     * Sets one listener on the whole grid, and each call replaces the previous one. The clicked
     * coupon is fetched from the adapter through getItemAtPosition.
     */
    private void setItemClickListener() {
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CouponModel.Data couponData = (CouponModel.Data) parent.getItemAtPosition(position);
                recieveCoupon(couponData);

                // This refresh runs before the request returns, so the claimed state appears only
                // after the refresh in onComplete.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends event_id, the coupon's batch_id and the current account's account_id to the collect
     * endpoint. A request exception shows an error toast. A response that fails to parse or has a
     * non-zero code changes nothing and shows no message.
     */
    private void recieveCoupon(final CouponModel.Data couponData) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("event_id", "20150708_10"));
        params.add(new BasicNameValuePair("batch_id", couponData.batchId));
        params.add(new BasicNameValuePair("account_id", HiGo.getInstance().getAccount().account_id));
        APIWrapper.post(null, params, ServerConfig.URL_SHOPCOUPON_COLLECTCOUPON, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "领取失败");
            }

            @Override
            public void onComplete(String response) {
                Debug.debug("mingyu", response);
                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (model != null && model.code == 0) {
                    ValnorixToast.makeShortText("领取成功");
                    // Marking the item claimed in place updates the same list the adapter reads,
                    // so the refresh redraws that cell with the claimed text and background.
                    couponData.collectStatus = 20;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
