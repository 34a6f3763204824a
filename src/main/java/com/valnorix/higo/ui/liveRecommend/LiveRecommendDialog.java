/*
 * Shows a list of recommended goods as a full-screen overlay that is added to the activity's root
 * FrameLayout instead of opening a separate window. showDlg builds the view and attaches it, and
 * setData then fills its RecyclerView through the inner adapter. Tapping a row's image opens the
 * goods page. Tapping its cart image fetches the goods' SKUs and opens a SKU picker, which either
 * builds an order JSON for the pay screen or adds the goods to the cart. The view tags itself with
 * a fixed id, which lets the static helpers find it under the root.
 */
package com.valnorix.higo.ui.liveRecommend;

import com.valnorix.higo.utils.GsonUtil;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.cart.new_cart.CartUtil;
import com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew;
import com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker;
import com.valnorix.higo.ui.cart.shopcart.model.GoodsSkuModel;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.rtmp.RtmpActivity;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRecommendDialog extends FrameLayout implements View.OnClickListener {
    private FrameLayout rootView;
    private View containerLL, ivClose, viewBg;
    private TextView title,tv_content;

    private RecyclerView rv;
    private LiveRecommendAdapter liveRecommendAdapter;
    /**
     * Last model passed to setData; held here but not read back elsewhere in this class.
     */
    private LiveRecommendModel model;
    private Activity activity;
    /**
     * Passed to the add-to-cart request when a row is added to the cart; stays empty until setData
     * is called.
     */
    private String activity_id = "";


    /**
     * Inflates the layout into this view and wires the close icon and the dimmed background so
     * that either one dismisses the overlay.
     */
    private LiveRecommendDialog(Activity activity) {
        super(activity);

        this.activity = activity;

        LayoutInflater.from(activity).inflate(R.layout.layout_live_recommend_dialog, this, true);

        rv = (RecyclerView) findViewById(R.id.rv);
        title = (TextView) findViewById(R.id.title);
        tv_content= (TextView) findViewById(R.id.tv_content);
        containerLL = findViewById(R.id.containerLL);
        viewBg = findViewById(R.id.view_bg);
        ivClose = findViewById(R.id.iv_close);
        // Looked up once and used by show and dismiss to attach and detach this view, so the
        // activity layout must hold a FrameLayout with id rootView.
        rootView = getRootView(activity);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        // getDlgView searches the root for this id, so this is how the static helpers recognise an
        // attached overlay.
        setId(R.id.dialog_right_protection);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        containerLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks so they don't reach the background
            }
        });
    }

    /**
     * The returned overlay is already on screen with an empty list; the caller is expected to call
     * setData next to fill it.
     */
    public static LiveRecommendDialog showDlg(Activity activity) {
        LiveRecommendDialog dlg = new LiveRecommendDialog(activity);
        dlg.setOnClickListener(dlg);
        dlg.show();
        return dlg;
    }


    /**
     * The empty-state text is shown only when the list has no entries. model, model.data and its
     * list must be non-null when this is called. A new adapter and a vertical LinearLayoutManager
     * are created on every call, so a second call replaces the whole list.
     */
    public void setData(LiveRecommendModel model, String activity_id) {
        this.model = model;
        this.activity_id = activity_id;

        if (model.data.list.size() > 0) {
            tv_content.setVisibility(GONE);
        } else {
            tv_content.setVisibility(VISIBLE);
        }

        if (model != null) {
            title.setText(model.data.config.title);
            liveRecommendAdapter = new LiveRecommendAdapter(getContext(), model.data.list);
            rv.setAdapter(liveRecommendAdapter);
            LinearLayoutManager ms = new LinearLayoutManager(getContext());
            ms.setOrientation(LinearLayoutManager.VERTICAL);
            rv.setLayoutManager(ms);
        }

    }


    /**
     * True when a view carrying the marker id is attached under the root, whatever its visibility.
     */
    public static boolean hasDlg(Activity activity) {
        LiveRecommendDialog dlg = getDlgView(activity);
        return dlg != null;
    }

    /**
     * Also requires that the found view is VISIBLE; returns false when none is attached.
     */
    public static boolean isShowing(Activity activity) {
        LiveRecommendDialog dlg = getDlgView(activity);
        return dlg != null && dlg.isShowing();
    }

    /**
     * Returns null when no overlay is attached; the activity must contain the rootView FrameLayout
     * or the lookup throws a NullPointerException.
     */
    public static LiveRecommendDialog getDlgView(Activity activity) {
        return (LiveRecommendDialog) getRootView(activity).findViewById(R.id.dialog_right_protection);
    }

    private static FrameLayout getRootView(Activity activity) {
        return (FrameLayout) activity.findViewById(R.id.rootView);
    }

    /**
     * Builds a bare view without inflating the layout, so every child field stays null; only the
     * Activity constructor prepares the view for show and setData.
     */
    public LiveRecommendDialog(Context context) {
        super(context);
    }


    /**
     * Reads view visibility only. show and dismiss change attachment, not visibility, so an
     * attached overlay normally reports true here.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing when already attached, so repeated calls never add the view twice. The panel
     * slides from an offset of AppInfo.height pixels down to 0 over 500 ms; for example, a height
     * of 1920 starts it 1920 px below its resting place.
     */
    public void show() {
        if (getParent() == null) {
            rootView.addView(this);
            viewBg.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(containerLL, "translationY", AppInfo.height, 0);
            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * Removes the view without an animation; after removal hasDlg returns false again.
     */
    public void dismiss() {
        if (getParent() != null) {
            viewBg.setVisibility(View.GONE);
            rootView.removeView(this);
        }
    }

    /**
     * Back closes the overlay, and returning true for every key code marks all key events reaching
     * this view as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    /**
     * Left empty; showDlg registers it so the full-screen overlay counts as clickable and taps on
     * it are consumed rather than passed to views beneath.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Binds each recommended item into one row. It keeps the list reference taken from the model
     * without copying it.
     */
    public class LiveRecommendAdapter extends RecyclerView.Adapter<LiveRecommendAdapter.MyHolder> {
        private Context mContext;
        private List<LiveRecommendModel.RecommendIstm> datas;
        private View view;

        public LiveRecommendAdapter(Context mContext, List<LiveRecommendModel.RecommendIstm> data) {
            this.mContext = mContext;
            datas = data;
        }


        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with a null parent, so the layout params of the row's root from the XML are
            // not applied.
            view = View.inflate(parent.getContext(), R.layout.layout_live_recommend_item, null);
            MyHolder holder = new MyHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {

            if (!TextUtils.isEmpty(datas.get(position).goods_price + "")) {
                // Prefixes the price string with a yuan sign and a space; for example, "99.00" is
                // shown as "¥ 99.00".
                holder.tv_live_price.setText("¥ " + datas.get(position).goods_price);
            }

            if (!TextUtils.isEmpty(datas.get(position).explain_text)) {
                holder.tv_explain.setText(datas.get(position).explain_text);
                holder.rl_explain.setVisibility(View.VISIBLE);
            } else {
                holder.rl_explain.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(datas.get(position).goods_name)) {
                holder.tv_live_name.setText(datas.get(position).goods_name);
            }

            if (!TextUtils.isEmpty(datas.get(position).sort)) {
                holder.tv_sort.setText(datas.get(position).sort);
                holder.tv_sort.setVisibility(View.VISIBLE);
            } else {
                holder.tv_sort.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(datas.get(position).goods_image_info.image_middle)) {
                holder.tv_live_name.setText(datas.get(position).goods_name);
                ImageWrapper.with(mContext).load(datas.get(position).goods_image_info.image_middle).into(holder.img_live);
            }

            if (!TextUtils.isEmpty(datas.get(position).shopping_trolley.image_url)) {
                holder.tv_live_name.setText(datas.get(position).goods_name);
                ImageWrapper.with(mContext).load(datas.get(position).shopping_trolley.image_url).into(holder.img_live_card);
            }

            // The image tap needs the hosting activity to be an RtmpActivity. It adds that
            // activity's float view, closes this overlay and then opens the goods page for the
            // row's goods_id, using the position captured when the row was bound.
            holder.rl_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RtmpActivity) activity).addFloatView();
                    dismiss();
                    ActivityGoodInfo.open(activity, datas.get(position).goods_id);
                }
            });

            holder.img_live_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches this row's SKUs; when they arrive, the picker shows the row's middle
                    // image and uses its shop id.
                    getDetail(datas.get(position).goods_id, datas.get(position).goods_image_info.image_middle, datas.get(position).shop_id, false);
                }
            });

            // Old tags are cleared first, so a recycled row whose new item has none keeps none of
            // the previous item's tags. The first tag gets 10dp of left padding and the rest 15dp.
            holder.llTag.removeAllViews();
            if (datas.get(position).goods_tag_list != null && datas.get(position).goods_tag_list.size() > 0) {
                for (int i = 0; i < datas.get(position).goods_tag_list.size(); i++) {
                    View tagView = View.inflate(getContext(), R.layout.layout_itme_live_recommend_tag, null);
                    TextView tvTag = (TextView) tagView.findViewById(R.id.tv_tag);
                    if (i == 0) {
                        tvTag.setPadding(DisplayUtil.dip2px(mContext, 10), 0, 0, 0);
                    } else {
                        tvTag.setPadding(DisplayUtil.dip2px(mContext, 15), 0, 0, 0);
                    }
                    tvTag.setText(datas.get(position).goods_tag_list.get(i));
                    holder.llTag.addView(tagView);
                }
            }

        }


        @Override
        public int getItemCount() {

            // datas must be non-null, since its size is read directly.
            return datas.size();
        }

        /**
         * Looks up the row's child views once at creation, so binding does not repeat
         * findViewById.
         */
        public class MyHolder extends RecyclerView.ViewHolder {

            private TextView tv_live_price, tv_explain, tv_live_name, tv_sort;
            private ImageView img_live_card, img_live;
            private RelativeLayout rl_explain, rl_img;
            private LinearLayout llTag;

            public MyHolder(View itemView) {
                super(itemView);
                tv_live_price = (TextView) itemView.findViewById(R.id.tv_live_price);
                tv_explain = (TextView) itemView.findViewById(R.id.tv_explain);
                img_live_card = (ImageView) itemView.findViewById(R.id.img_live_card);
                img_live = (ImageView) itemView.findViewById(R.id.img_live);
                tv_live_name = (TextView) itemView.findViewById(R.id.tv_live_name);
                tv_sort = (TextView) itemView.findViewById(R.id.tv_sort);
                rl_explain = (RelativeLayout) itemView.findViewById(R.id.rl_explain);
                rl_img = (RelativeLayout) itemView.findViewById(R.id.rl_img);
                llTag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
            }
        }
    }

    /**
     * 查商品详情
     *
     * @param goodsId
     * @param url
     * @param shopId
     */
    private void getDetail(final String goodsId, final String url, final String shopId, final boolean isBuyAcOnce) {


        // The request sends goods_id as its only parameter. The picker opens only for a non-null
        // model with code 0 and a non-null SKU list. A request error, or any other outcome, is
        // dropped without feedback.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("goods_id", goodsId));

        APIWrapper.get(null, nameValuePairs, "goods/get_all_sku", new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String response) {
                GoodsSkuModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsSkuModel.class);
                if (model != null) {
                    if (model.code == 0 && model.data != null && model.data.goodsSku != null) {
                        showAlert(model, url, shopId, goodsId);
                    }
                }
            }
        });
    }


    /**
     * An empty SKU list shows only a toast and returns. Otherwise, confirming in the picker either
     * buys, which builds an order and opens the pay screen, or adds the goods to the cart with
     * this overlay's activity_id. Both paths log an A_SelectSku event; the cart path logs it only
     * after a successful add.
     */
    public void showAlert(final GoodsSkuModel infoModel, String url, final String shopId, final String goodsId) {

        if (infoModel.data.goodsSku.size() == 0) {
            ValnorixToast.makeShortText("sku为0");
            return;
        }

        final GoodsSkuPicker goodsSkuPicker = GoodsSkuPicker.showDlg(activity, new GoodsSkuPicker.GoodsSkuListener() {
            @Override
            public void onSureClicked(String skuId, String goodsId, String price, String num, List<LinkedHashMap<String, String>> skuStrList, boolean isBuy) {
                if (isBuy) {
                    // The count arrives as a string, and Integer.parseInt throws
                    // NumberFormatException if it is not numeric.
                    initOrderData(skuId, Integer.parseInt(num), shopId);
                    BIUtils.create()
                            .actionShow()
                            .setPage("A_SelectSku")
                            .setSpm(BIUtils.lastClickSpm)
                            .setCtx(CTXBuilder.create().kv("twitter_id", goodsId).kv("behaviour", "buy").build())
                            .execute();

                } else {
                    // activity must be a BaseActivity here. After a successful add, HiGo's
                    // getCartCount is called before the toast and the event are sent.
                    CartUtil.getInstance().addGoodToCart((BaseActivity) activity, goodsId, skuId, shopId, num, activity_id,
                            new CartUtil.OnAddGoodToCartListener() {
                                @Override
                                public void onAddGoodToCartResult(CartUtil.AddToCartResult addToCartResult) {
                                    if (addToCartResult == CartUtil.AddToCartResult.kSuccess) {
                                        HiGo.getInstance().getCartCount();
                                        ValnorixToast.makeShortText("加车成功");
                                        BIUtils.create()
                                                .actionShow()
                                                .setPage("A_SelectSku")
                                                .setSpm(BIUtils.lastClickSpm)
                                                .setCtx(CTXBuilder.create().kv("twitter_id", goodsId).kv("behaviour", "addCart").build())
                                                .execute();
                                    }
                                }
                            });
                }

            }
        });
        // The picker is shown first; the setters that follow fill the picker while it is already
        // visible.
        goodsSkuPicker.show();
        goodsSkuPicker.setGoodsImg(url);
        goodsSkuPicker.setLiveBtn();
        goodsSkuPicker.setData(infoModel.data.goodsSku, infoModel.data.price_tags_list, infoModel.data.higo_price_value);
        goodsSkuPicker.categoryOnlyContainOneItemDefaultChoose(shopId);
    }

    /**
     * Only a count of zero is rejected; a negative count passes through unchanged. For sku "12",
     * quantity 2 and shop "7", it builds
     * [{"shop_id":"7","groups":[{"skus":[{"sku_id":"12","quantity":2}]}]}], one shop with one
     * group holding one SKU, and opens the pay screen with that string.
     */
    private void initOrderData(String sku_id, final int num, String shopId) {

        if (num == 0) {
            ValnorixToast.makeShortText("最少购买1件商品");
            return;
        } else {
            JSONArray shoppingJSONArray = new JSONArray();
            JSONObject order = new JSONObject();
            JSONArray groupJSONArray = new JSONArray();
            JSONObject skus = new JSONObject();
            JSONArray skuJSONArray = new JSONArray();
            JSONObject skuObject;
            try {
                skuObject = new JSONObject();
                skuObject.put("sku_id", sku_id);
                skuObject.put("quantity", num);
                skuJSONArray.put(skuObject);
                skus.put("skus", skuJSONArray);
                groupJSONArray.put(skus);
                order.put("shop_id", shopId);
                order.put("groups", groupJSONArray);
                shoppingJSONArray.put(order);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ActivityPayDealsNew.open(shoppingJSONArray.toString(), activity, true);
        }
    }

}
