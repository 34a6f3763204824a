/*
 * Renders one order row in the not-yet-shown list: a header and an item section filled from a
 * ModelOrderListItem, a show button and an optional review button. setData stores the order and
 * wires the buttons. Tapping show on an order not yet shown fetches its unshown goods, stores them
 * in mSelectGoodsList and opens SelectUnboxingDialog with this view as its listener. The dialog's
 * callbacks then start either the approve list or the photo/video picker with the stored goods and
 * the order id, so they rely on setData and that fetch having run first. Tapping the row or its
 * middle section opens the order detail.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.ui.group_chat.PubFootprintsManager;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodsToApproveList;
import com.valnorix.higo.ui.life_show.ActivityShowDetail;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.ActivityOrderInfo;
import com.valnorix.higo.ui.unboxing.SelectUnboxingDialog;
import com.valnorix.higo.ui.unboxing.UnShowGoodsModel;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewOrderItemNotShow extends LinearLayout implements SelectUnboxingDialog.SelectUnboxingOnclickListener {
    private BaseActivity activity;
    private ViewOrderItemMiddle itemMiddle;
    private ViewOrderItemTop itemTop;
    private TextView review;
    private TextView show;
    private ModelOrderListItem item;
    /**
     * Status value for which setData hides the review button; it is also the default of status.
     */
    public static final String NOT_SHOW_STATUS = "7";
    private String shop_id;
    /**
     * Stays NOT_SHOW_STATUS unless setStatus is called, so the review button appears only when
     * setStatus with another value runs before setData.
     */
    private String status = NOT_SHOW_STATUS;
    /**
     * Goods from the last unshown-goods fetch; it starts empty, is replaced whole in onComplete
     * and is then handed to the picker intents.
     */
    private List<UnShowGoodsModel.DataBean> mSelectGoodsList;
    /**
     * Assigned only by the two-argument constructor; the dialog callbacks and the fetch use it.
     */
    private Context mContext;
    /**
     * Passed unchanged to the dialog and as the picker's index extra.
     */
    private String mStatus;

    public ViewOrderItemNotShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectGoodsList = new ArrayList<>();
        initView(context);
    }

    public ViewOrderItemNotShow(Context context, String statu) {
        super(context);
        mContext = context;
        mSelectGoodsList = new ArrayList<>();
        mStatus = statu;
        initView(context);
    }

    private void initView(Context context) {
        // The cast requires the host context to be a BaseActivity, from which the order-detail and
        // review screens are opened.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_order_item_not_show, this, true);
        itemTop = (ViewOrderItemTop) findViewById(R.id.itemTop);
        itemMiddle = (ViewOrderItemMiddle) findViewById(R.id.middle);
        review = (TextView) findViewById(R.id.review);
        show = (TextView) findViewById(R.id.show);
        //设置点击事件，同onItemClick
        itemMiddle.regisiter(new ViewOrderItemMiddle.OnClickScrollViewListener() {
            @Override
            public void onClick() {
                // Both the middle scroll area and the whole row open the order detail with
                // kOrderInfoChanged, and do nothing until setData has stored an item.
                if (item != null) {
                    ActivityOrderInfo.open(activity, item.order_id, ActivityOrderList.kOrderInfoChanged);
                }
            }
        });

        //设置点击事件，同onItemClick
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    ActivityOrderInfo.open(activity, item.order_id, ActivityOrderList.kOrderInfoChanged);
                }
            }
        });

    }

    /**
     * 设置数据
     *
     * @param item 订单数据
     */
    public void setData(final ModelOrderListItem item) {
        if (item == null) {
            return;
        }
        this.item = item;
        OrderShop shop = null;
        // Only the first shop is used; with no usable shop, itemTop receives null and shop_id
        // becomes empty, so the picker callbacks skip setShopId.
        if (item.shop != null && item.shop.size() > 0 && item.shop.get(0) != null) {
            shop = item.shop.get(0);
            shop_id = shop.shop_id;
        } else {
            shop_id = "";
        }
        itemTop.setData(shop, item.status_desc, item.order_ctime);
        // Counts the items, or 0 when the list is null; for example, 2 items give 2.
        int itemcnt = 0;
        if (item.items != null) {
            itemcnt = item.items.size();
        }
        //判断商品是否全部点过晒单
        if (item.showed == 1) {
            // showed equal to 1 selects the outlined red style with its label; any other value, 0
            // included, selects the filled red style with the other label.
            show.setText("\u5df2\u6652\u5355\u8ba4\u8bc1");
            show.setBackgroundResource(R.drawable.red_stroke_corners);
            show.setTextColor(getResources().getColor(R.color.common_red));
        } else {
            show.setText("\u6652\u5355\u8ba4\u8bc1");
            show.setBackgroundResource(R.color.common_red);
            show.setTextColor(getResources().getColor(R.color.common_white));
        }
        // The listener is set again on each bind and captures this call's item, so a tap acts on
        // the order bound most recently.
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps run only when FastClickUtils.check() returns true. For a shown order, the
                // show detail opens only when both show_id and order_id are non-empty; for any
                // other order, the unshown goods are fetched.
                if (FastClickUtils.check()) {
                    if (item.showed == 1) {
                        if (!TextUtils.isEmpty(item.show_id) && !TextUtils.isEmpty(item.order_id)) {
                            //跳转到晒单页面
                            ActivityShowDetail.open(activity, item.order_id, true);
                        }
                    } else {
                        getUnShowGoods();
                    }
                }
            }
        });


        // The review button is hidden for the not-show status. Otherwise reviewed equal to 1 leads
        // to the review detail and any other value to the review form, each only with a non-empty
        // order_id.
        if (NOT_SHOW_STATUS.equals(status)) {
            review.setVisibility(GONE);
        } else {
            //判断商品是否全部点过评价
            if (item.reviewed == 1) {
                review.setText("\u67e5\u770b\u8bc4\u4ef7");
                review.setBackgroundResource(R.drawable.red_stroke_corners);
                review.setTextColor(getResources().getColor(R.color.common_red));
            } else {
                review.setText("\u53bb\u8bc4\u4ef7");
                review.setBackgroundResource(R.color.common_red);
                review.setTextColor(getResources().getColor(R.color.common_white));
            }
            review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.reviewed == 1) {
                        if (!TextUtils.isEmpty(item.order_id)) {
                            ReviewDetailActivity.open(activity, item.order_id + "");
                        }
                    } else {
                        if (!TextUtils.isEmpty(item.order_id)) {
                            ReviewActivity.open(activity, item.order_id + "");
                        }
                    }
                }
            });
        }
        // The middle section is filled last, with the items, the amounts and the count worked out
        // above.
        itemMiddle.setData(item.items, item.total_amount, item.shipping_fee, itemcnt);
    }

    /**
     * Takes effect only on the next setData call, since that is where the review button's
     * visibility is decided.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void OnApproveClick() {
        // Opens the approve list for the order that setData stored.
        ActivityGoodsToApproveList.open(mContext, item.order_id);
    }

    @Override
    public void OnPhotoClick() {
        // Builds the photo picker intent; OnVideoClick differs only in the count and type
        // arguments and in the order of two extras.
        Intent intent = IntentUtils.goToContentsIntent(new ArrayList<>(), 3, "\u786e\u5b9a", true, activity, "photo");
        //清空数据
        PubFootprintsManager.clear();
        //填入数据
        if (!TextUtils.isEmpty(shop_id)) {
            // Clearing comes before setShopId, so with an empty shop_id only the clear runs.
            PubFootprintsManager.setShopId(shop_id);
        }

        // Passes the goods from the last fetch with the host class, mStatus and the order id; the
        // result comes back to the host activity under HomeFragmentAlbumRequestCodeForOrder.
        intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList) mSelectGoodsList);
        intent.putExtra("class", mContext.getClass());
        intent.putExtra("where", mContext.getClass());
        intent.putExtra("index", mStatus);
        intent.putStringArrayListExtra("selectList", new ArrayList<String>());
        intent.putExtra("orderId", item.order_id);
        activity.startActivityForResult(intent, ActivityOrderList.HomeFragmentAlbumRequestCodeForOrder);
    }

    @Override
    public void OnVideoClick() {
        Intent intent = IntentUtils.goToContentsIntent(new ArrayList<>(), 1, "\u786e\u5b9a", true, activity, "video");
        //清空数据
        PubFootprintsManager.clear();
        //填入数据
        if (!TextUtils.isEmpty(shop_id)) {
            PubFootprintsManager.setShopId(shop_id);
        }

        intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList) mSelectGoodsList);
        intent.putExtra("class", mContext.getClass());
        intent.putExtra("where", mContext.getClass());
        intent.putExtra("index", mStatus);
        intent.putExtra("orderId", item.order_id);
        intent.putStringArrayListExtra("selectList", new ArrayList<String>());
        activity.startActivityForResult(intent, ActivityOrderList.HomeFragmentAlbumRequestCodeForOrder);
    }

    private void getUnShowGoods() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", item.order_id));
        // Asks the server for this order's goods not yet shown; an exception is only printed, so a
        // failed request opens nothing.
        APIWrapper.get((Activity) mContext,
                "v7/show/getUnshowedGoods",
                params, true, new RequestListener<UnShowGoodsModel>() {

                    @Override
                    public void onException(RequestException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete(UnShowGoodsModel result) {
                        // A dialog opens only for code 0 with a non-empty list; any other result
                        // leaves mSelectGoodsList as it was.
                        if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().size() > 0) {
                            // The last constructor flag is true when more than one good came back,
                            // so 3 goods give true and 1 gives false; the two branches are
                            // otherwise identical.
                            if (result.getData().size() > 1) {
                                mSelectGoodsList = result.getData();
                                SelectUnboxingDialog selectUnBoxingDialog = new SelectUnboxingDialog(mContext, R.style.Select_Unboxing_Dialog, ViewOrderItemNotShow.this, item.order_id, mStatus, true);
                                Window window = selectUnBoxingDialog.getWindow();
                                // The dialog is placed at the bottom of the window and given its
                                // animation style before show.
                                window.setGravity(Gravity.BOTTOM);
                                window.setWindowAnimations(R.style.SelectUnboxingDialogAnim);
                                selectUnBoxingDialog.show();
                            } else {
                                mSelectGoodsList = result.getData();
                                SelectUnboxingDialog selectUnBoxingDialog = new SelectUnboxingDialog(mContext, R.style.Select_Unboxing_Dialog, ViewOrderItemNotShow.this, item.order_id, mStatus, false);
                                Window window = selectUnBoxingDialog.getWindow();
                                window.setGravity(Gravity.BOTTOM);
                                window.setWindowAnimations(R.style.SelectUnboxingDialogAnim);
                                selectUnBoxingDialog.show();
                            }
                        }
                    }
                });
    }
}
