/*
 * Binds the goods of the feed's first item to horizontal cards and handles two taps on each card,
 * both logged as click events first. A tap on the card calls getGoodInfo, which requests the
 * v7/goods/get_detail endpoint, stores the parsed data in the static model, and opens the goods
 * detail page. A tap on add-cart calls getDetail, which requests goods/get_all_sku and opens a SKU
 * picker when some sku is in stock with status 1; otherwise it falls back to getGoodInfo.
 * onClickAddCart and showAlert read the static model, which only a successful getGoodInfo response
 * writes.
 */
package com.valnorix.higo.ui.home.home_choice.home_buy_again;

import com.valnorix.higo.utils.GsonUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.cart.GoodDetailModel;
import com.valnorix.higo.ui.cart.new_cart.CartUtil;
import com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker;
import com.valnorix.higo.ui.cart.shopcart.model.GoodsSkuModel;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewHomeBuyAgainAdapter extends RecyclerView.Adapter<ViewHomeBuyAgainAdapter.ViewHolder> {

    private BaseActivity activity;
    /**
     * Static, so it is shared by every adapter instance and outlives this one; each successful
     * detail response overwrites it.
     */
    public static GoodsItemInfoModel model;
    /**
     * Only items.get(0) of this feed is ever read; its goods list supplies both the card count and
     * each card's data.
     */
    HomeFeed homeFeed;

    public ViewHomeBuyAgainAdapter(BaseActivity activity, HomeFeed homeFeed) {
        this.activity = activity;
        this.homeFeed = homeFeed;
    }

    @Override
    public ViewHomeBuyAgainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the XML root's layout_ attributes are not resolved
        // against the RecyclerView at this point.
        View view = View.inflate(parent.getContext(), R.layout.home_buy_again_item, null);
        ViewHomeBuyAgainAdapter.ViewHolder viewHolder = new ViewHomeBuyAgainAdapter.ViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (homeFeed != null) {
            // Goods with a null brand_name are shown blank and without click listeners.
            if (homeFeed.items.get(0).goods.get(position).brand_name != null) {
                holder.buy_again_brand_name.setText(homeFeed.items.get(0).goods.get(position).brand_name);
                ImageWrapper.with(activity).load(homeFeed.items.get(0).goods.get(position).main_image.image_poster).into(holder.buy_again_good_image);
                // The price string is prefixed as text, so a goods_sale_price of "99.00" displays
                // as "¥99.00".
                holder.buy_again_goods_price.setText("¥" + homeFeed.items.get(0).goods.get(position).goods_sale_price);
                // Promotional goods get a red price, all others black; both branches set the
                // colour because recycled holders keep the last colour.
                if (homeFeed.items.get(0).goods.get(position).promo_flag) {
                    holder.buy_again_goods_price.setTextColor(activity.getResources().getColor(R.color.common_red));
                } else {
                    holder.buy_again_goods_price.setTextColor(activity.getResources().getColor(R.color.black_text));
                }
                holder.buy_again_sales_text.setText(homeFeed.items.get(0).goods.get(position).sales_text);
                holder.buy_again_goods_name.setText(homeFeed.items.get(0).goods.get(position).goods_name);
                // Listeners are set again on every bind because holders are recycled; the else
                // branch clears them so a blank card cannot act on an earlier goods.
                holder.buy_again_add_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtils.check()) {
                            // The event is tagged with page A_Index, the spm "backBuyCart" plus
                            // the card position, and the goods_id under the key twitter_id.
                            BIUtils.create().actionClick().setPage("A_Index").setSpm(BIBuilder.createSpm("A_Index", "backBuyCart", position, -1)).setCtx(CTXBuilder.create().kv("twitter_id",
                                    homeFeed.items.get(0).goods.get(position).goods_id).build()).execute();
                            // position is captured when the card is bound; it indexes into the
                            // same feed the adapter holds, which setData replaces only by creating
                            // a new adapter.
                            getDetail(homeFeed.items.get(0).goods.get(position).shop_id, homeFeed.items.get(0).goods.get(position).goods_id, homeFeed.items.get(0).goods.get(position).goods_sale_price, position);
                        }
                    }
                });
                holder.buy_again_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtils.check()) {
                            // Same event shape as the add-cart tap, but with the spm name
                            // "backBuyGoods".
                            BIUtils.create().actionClick().setPage("A_Index").setSpm(BIBuilder.createSpm("A_Index", "backBuyGoods", position, -1)).setCtx(CTXBuilder.create().kv("twitter_id",
                                    homeFeed.items.get(0).goods.get(position).goods_id).build()).execute();
                            getGoodInfo(homeFeed.items.get(0).goods.get(position).goods_id);
                        }
                    }
                });
            } else {
                // Every field is reset so a recycled holder does not keep the previous goods' text
                // or image.
                holder.buy_again_brand_name.setText("");
                holder.buy_again_good_image.setImageDrawable(null);
                holder.buy_again_goods_price.setText("");
                holder.buy_again_sales_text.setText("");
                holder.buy_again_goods_name.setText("");
                holder.buy_again_add_cart.setOnClickListener(null);
                holder.buy_again_layout.setOnClickListener(null);
            }
        }
    }

    /**
     * shopId and price are only used in the callback: shopId for the cart request, price as the
     * picker's starting price; position lets the fallback re-read the goods id.
     */
    private void getDetail(final String shopId, String goodsId, final String price, final int position) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", goodsId));
        // The access token is sent only when a user is logged in; anonymous requests carry
        // goods_id alone.
        if (!HiGo.getInstance().needToLogin()) {
            nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        }
        APIWrapper.get(null, nameValuePairs, "goods/get_all_sku", new RequestListener<String>() {

                    @Override
                    public void onException(RequestException e) {
                    }

                    @Override
                    public void onComplete(String result) {
                        // If parsing yields null, the code is non-zero, or data or goodsSku is
                        // null, the callback returns without showing anything.
                        GoodsSkuModel resultModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, GoodsSkuModel.class);
                        if (resultModel != null) {
                            if (resultModel.code == 0) {
                                final GoodsSkuModel data = resultModel;
                                if (data.data != null) {
                                    if (data.data.goodsSku != null) {
                                        // Show the sku picker for the first available sku; with none available, open the detail page
                                        for (int i = 0; i < data.data.goodsSku.size(); i++) {
                                            // Example: for skus [stock 0, status 1] and [stock 3,
                                            // status 1] the second qualifies, so the picker opens
                                            // with the whole sku list and not just that sku.
                                            if (data.data.goodsSku.get(i).sku_repertory > 0 && data.data.goodsSku.get(i).sku_status == 1) {
                                                GoodsSkuPicker goodsSkuPicker = GoodsSkuPicker.showDlg(activity, new GoodsSkuPicker.GoodsSkuListener() {
                                                    @Override
                                                    public void onSureClicked(final String skuId, final String goodsId, final String price, String num, List<LinkedHashMap<String, String>> skuStrList, boolean isBuy) {
                                                        // The picked sku, quantity and goods id come from
                                                        // the picker; the shop id comes from the tapped
                                                        // card.
                                                        CartUtil.getInstance().addGoodToCart(activity, goodsId, skuId, shopId, num, "",new CartUtil.OnAddGoodToCartListener() {
                                                            @Override
                                                            public void onAddGoodToCartResult(CartUtil.AddToCartResult enumResult) {
                                                                if(enumResult == CartUtil.AddToCartResult.kSuccess)
                                                                {

                                                                }
                                                            }
                                                        });

                                                    }
                                                });
                                                goodsSkuPicker.show();
                                                // The picker's starting price is the card's sale
                                                // price passed into getDetail, not a price from the
                                                // sku response.
                                                goodsSkuPicker.setData(data.data.goodsSku, data.data.price_tags_list, price);
                                                goodsSkuPicker.categoryOnlyContainOneItemDefaultChoose(shopId);
                                                // Returning here makes the fallback below run only
                                                // when no sku is both in stock and has status 1.
                                                return;
                                            }
                                        }
                                        // This runs after the response arrives and reads the goods
                                        // id again through the captured position instead of using
                                        // the goodsId argument.
                                        getGoodInfo(homeFeed.items.get(0).goods.get(position).goods_id);
                                    }
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Requests the detail through the activity-bound API call and, on code 0 with data, stores the
     * data in the static model before opening the detail screen by its goods_id.
     */
    private void getGoodInfo(String goods_id) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", goods_id));
        if (!HiGo.getInstance().needToLogin()) {
            nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        }
        APIWrapper.get(activity, "v7/goods/get_detail", nameValuePairs, false, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                // Request failures show an error toast built from the exception; parse failures
                // and non-zero codes in onComplete show nothing.
                ValnorixToast.showErrorMessage(e, "获取单品详情失败");
            }

            @Override
            public void onComplete(String result) {
                GoodDetailModel detailModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, GoodDetailModel.class);
                if (detailModel != null) {
                    if (detailModel.code == 0) {
                        if (detailModel.data != null) {
                            // Stored before the page opens, so onClickAddCart and showAlert see
                            // the most recently fetched goods.
                            model = detailModel.data;
                            ActivityGoodInfo.open(activity, model.goods_id);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: a feed whose first item holds 5 goods yields 5 cards; null or empty items
        // yields 0.
        if (homeFeed.items != null && homeFeed.items.size() > 0) {
            return homeFeed.items.get(0).goods.size();
        }
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView buy_again_good_image;
        private TextView buy_again_add_cart, buy_again_goods_price, buy_again_goods_name, buy_again_sales_text, buy_again_brand_name;
        private LinearLayout buy_again_layout;

        public ViewHolder(View itemView, int mltype) {
            super(itemView);

            buy_again_good_image = (ImageView) itemView.findViewById(R.id.buy_again_good_image);
            buy_again_add_cart = (TextView) itemView.findViewById(R.id.buy_again_add_cart);
            buy_again_goods_price = (TextView) itemView.findViewById(R.id.buy_again_goods_price);
            buy_again_goods_name = (TextView) itemView.findViewById(R.id.buy_again_goods_name);
            buy_again_sales_text = (TextView) itemView.findViewById(R.id.buy_again_sales_text);
            buy_again_brand_name = (TextView) itemView.findViewById(R.id.buy_again_brand_name);
            buy_again_layout = (LinearLayout) itemView.findViewById(R.id.buy_again_layout);
        }
    }

    /**
     * Reads the static model; adds to cart only when goods_status is "1" and goods_repertory
     * parses to more than 0, otherwise it toasts that stock is short. A non-numeric
     * goods_repertory makes Integer.valueOf throw NumberFormatException.
     */
    private void onClickAddCart(boolean isBuyAcOnce) {

        if ("1".equals(model.goods_status)
                && Integer.valueOf(model.goods_repertory).intValue() > 0) {
            // Origin 1 goes through the sku picker and origin 2 adds directly; any other origin
            // passes the stock check yet does nothing.
            if (model.goods_origin == 1) {
                showAlert(model, isBuyAcOnce);
            } else if (model.goods_origin == 2) {
                // Origin 2 takes the first sku at quantity 1, so goods_sku must hold at least one
                // entry or get(0) throws.
                GoodsItemSkuModel skuModel = model.goods_sku.get(0);
                skuModel.setSelectcount(1);
                skuModel.setItemModel(model);
                CartUtil.getInstance().addGoodToCart(activity, skuModel, new CartUtil.OnAddGoodToCartListener() {
                    @Override
                    public void onAddGoodToCartResult(CartUtil.AddToCartResult enumResult) {
                        if (enumResult == CartUtil.AddToCartResult.kSuccess) {
                        }
                    }
                });
            }
        } else {
            ValnorixToast.makeShortText("您来晚了，此商品库存不足");
        }
    }

    /**
     * The empty check reads infoModel's skus, while the picker below is filled from the static
     * model; onClickAddCart passes model itself, so both are the same object on that path.
     */
    public void showAlert(final GoodsItemInfoModel infoModel, boolean mBuyAcOnce) {
        if (infoModel.goods_sku.size() == 0) {
            ValnorixToast.makeShortText("sku为0");
        } else {
            GoodsSkuPicker goodsSkuPicker = GoodsSkuPicker.showDlg(activity, new GoodsSkuPicker.GoodsSkuListener() {
                @Override
                public void onSureClicked(final String skuId, final String goodsId, final String price, String num, List<LinkedHashMap<String, String>> skuStrList, boolean isBuy) {
                    CartUtil.getInstance().addGoodToCart(activity, goodsId, skuId, infoModel.shop_id, num, "",new CartUtil.OnAddGoodToCartListener() {
                        @Override
                        public void onAddGoodToCartResult(CartUtil.AddToCartResult enumResult) {
                            if(enumResult == CartUtil.AddToCartResult.kSuccess)
                            {

                            }
                        }
                    });
                }
            });
            goodsSkuPicker.show();
            // Unlike getDetail's picker, the starting price here is the detail's higo_price_value,
            // and the tags come from tags_list.
            goodsSkuPicker.setData(model.goods_sku, model.tags_list, model.higo_price_value);
            goodsSkuPicker.categoryOnlyContainOneItemDefaultChoose(infoModel.shop_id);
        }
    }
}
