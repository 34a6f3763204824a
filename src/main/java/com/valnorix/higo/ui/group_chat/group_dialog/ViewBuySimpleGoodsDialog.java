/*
 * Shows one product in a dialog-like panel and lets the user buy it. setData(GroupChatMessage)
 * fills name, price and description straight from a chat message. setData(String) posts the goods
 * id to the goods-detail endpoint with a GoodsDetailCallback, and bindData fills the image pager,
 * page indicator and text from cartItem. Clicks go through onClick: close hides the panel, the
 * content area opens the goods detail screen, and the buy button adds the product to the cart or
 * opens the sku picker.
 */
package com.valnorix.higo.ui.group_chat.group_dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.ui.cart.GoodDetailModel;
import com.valnorix.higo.ui.cart.new_cart.CartUtil;
import com.valnorix.higo.ui.group_chat.GroupChatMessage;
import com.valnorix.higo.ui.home.ViewSkuSelectAlert;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.HttpUtils;
import com.valnorix.higo.utils.ImageOptions;
import com.valnorix.higo.utils.ToastUtils;
import com.valnorix.higo.widget.CirPageIndicator;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewBuySimpleGoodsDialog extends FrameLayout implements View.OnClickListener{
    private TextView buyButton,nameView,priceView,descView;
    private ImageView closeButton;
    private ViewPager imagePager;
    /**
     * Goods detail for the shown product; buy, bindData and the image adapter all read it, and
     * each treats null as not loaded.
     */
    GoodDetailModel cartItem;
    BaseActivity activity;
    private ViewSkuSelectAlert skuAlert;
    private View skuLayout;
    /**
     * Only the two-argument constructor sets this, so it is null when the view is built from XML;
     * hide checks for that.
     */
    OnCloseListener closeListener;
    public ViewBuySimpleGoodsDialog(Context context,OnCloseListener listener) {
        super(context);
        closeListener =listener;
        init(context);
    }

    public ViewBuySimpleGoodsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context){
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_simple_good_dialog,this);
        buyButton = (TextView) findViewById(R.id.bn_buy);
        nameView = (TextView) findViewById(R.id.good_name);
        priceView = (TextView) findViewById(R.id.good_price);
        descView = (TextView)findViewById(R.id.good_desc);
        imagePager = (ViewPager) findViewById(R.id.viewPager);
        closeButton = (ImageView) findViewById(R.id.close);
        skuLayout =findViewById(R.id.selectSkuLayout);
        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        // The whole content area is clickable too and reaches onClick under R.id.layout.
        findViewById(R.id.layout).setOnClickListener(this);
    }
    public void setData(GroupChatMessage message){
        nameView.setText(message.goodsName);
        // Prefixes the yuan sign to the message price; this path loads no images and leaves
        // cartItem untouched.
        priceView.setText("￥"+message.goodsPrice);
        descView.setText(message.goodsDesc);
    }
    public void setData(String goodsId){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("goods_id", goodsId));
        HttpUtils.request(activity,params, ServerConfig.URL_GOODS_GET_DETAIL,"post",new GoodsDetailCallback(this));
    }
    /**
     * Does nothing until cartItem is set; the adapter reads cartItem.data.goods_image, which must not
     * be null.
     */
    final void bindData(){
        if(cartItem!=null){
            ImagePagerAdapter adapter = new ImagePagerAdapter();
            imagePager.setAdapter(adapter);
            ((CirPageIndicator)findViewById(R.id.cirPageIndicator)).setViewPager(imagePager);
            nameView.setText(cartItem.data.goods_name);
            // With a null or empty sku list, a fixed notice is shown in place of the price.
            if(cartItem.data.goods_sku == null || cartItem.data.goods_sku.size() <=0){
                priceView.setText("价格信息不完整");
            }else{
                priceView.setText("￥" +cartItem.data.price);
            }
            descView.setText(cartItem.data.goods_desc);
        }
    }
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()){
            case R.id.close:
                hide();
                break;
            case R.id.layout:
                // Opens the detail screen only once a goods id has been loaded; before that the
                // tap does nothing.
                if(activity!=null && cartItem!=null && cartItem.data!=null && !TextUtils.isEmpty(cartItem.data.goods_id)){
                    ActivityGoodInfo.open(activity, cartItem.data.goods_id);
                }
                break;
            case R.id.bn_buy:
                buy();
                break;
        }
    }
    public void hide(){
        if(imagePager!=null){
            // Detaching the adapter before hiding drops the pager's image views; bindData installs
            // a fresh adapter on the next load.
            imagePager.setAdapter(null);
        }
        setVisibility(View.GONE);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
    private void buy(){
        // Worked cases: status "1" with two skus and 5 in stock on the first opens the sku picker.
        // Status "1" with one sku in stock adds it with count 1. Status "0" shows the server's
        // message, or a fixed out-of-stock notice when that message is empty.
        if(cartItem!=null && cartItem.data!=null){
            // Buyable only when status is "1" and the first sku has stock.
            if("1".equals(cartItem.data.goods_status) && cartItem.data.goods_sku != null && cartItem.data.goods_sku.size() > 0
                    && cartItem.data.goods_sku.get(0).sku_repertory > 0){
                // With several skus the user picks one; a single sku is added directly
                if(cartItem.data.goods_sku.size() > 1){
                    showSkuSelect(cartItem.data);
                }else{
                    GoodsItemSkuModel cartSku = cartItem.data.goods_sku.get(0);
                    // The sku gets a count of 1 and a link back to its goods record before
                    // CartUtil adds it and reports through AddCartCallback.
                    cartSku.setSelectcount(1);
                    cartSku.setItemModel(cartItem.data);
                    CartUtil.getInstance().addGoodToCart(activity,cartSku,new AddCartCallback(this));
                }
            }else {
                if(TextUtils.isEmpty(cartItem.message)){
                    ToastUtils.show("您来晚了，此商品库存不足");
                }else {
                    ToastUtils.show(cartItem.message);
                }
            }
        }else {
            ToastUtils.show("商品异常");
        }
    }
    public void showSkuSelect(GoodsItemInfoModel goodsDetail) {
        // goods_sku must be non-null here; buy calls this only with at least two skus, so the
        // empty-list notice is reached only by other callers.
        if (goodsDetail.goods_sku.size() == 0) {
            ToastUtils.show("sku为0");
        } else {
            // The sku alert is created once, added full-size to the root layout and kept hidden
            // until first shown.
            if (skuAlert == null) {
                skuAlert = new ViewSkuSelectAlert(activity, new SkuSelectCallback(this));
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((FrameLayout) findViewById(R.id.rootView)).addView(skuAlert, params);
                skuAlert.setVisibility(View.GONE);
            }
            // An alert that is already visible is left alone and not given the data again.
            if (skuAlert.getVisibility() != View.VISIBLE) {
                skuAlert.setVisibility(View.VISIBLE);
                skuAlert.setData(goodsDetail);
            }
        }
    }
    public interface OnCloseListener{
        void onClose();
    }
    class ImagePagerAdapter extends PagerAdapter{

        private ImagePagerAdapter() {}

        @Override
        public int getCount() {
            return cartItem.data.goods_image.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by their own ImageView, so an identity check is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(activity);
            HiGo.getInstance().getImageLoader().displayImage(cartItem.data.goods_image.get(position).image_original, iv, ImageOptions.DEFAULT);
            // -1 is MATCH_PARENT in both directions, so each image fills the page.
            iv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            iv.setOnClickListener(new ImageClickListener(this));
            // Each page is a new ImageView loading image_original; the view itself is returned as
            // the page key, and destroyItem removes that same view.
            container.addView(iv, 0);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

    }
}
