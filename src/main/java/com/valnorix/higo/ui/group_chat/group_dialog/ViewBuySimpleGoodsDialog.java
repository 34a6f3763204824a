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
import com.valnorix.higo.background.config.ApiConfig;
import com.valnorix.higo.background.model.goods.CartSku;
import com.valnorix.higo.background.model.goods.GoodsDetail;
import com.valnorix.higo.ui.cart.CartItem;
import com.valnorix.higo.ui.cart.manager.CartManager;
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

/**
 * Goods preview dialog: shows name, price and images of one item and can add it to the cart.
 */
public class ViewBuySimpleGoodsDialog extends FrameLayout implements View.OnClickListener{
    private TextView buyButton,nameView,priceView,descView;
    private ImageView closeButton;
    private ViewPager imagePager;
    CartItem cartItem;
    BaseActivity activity;
    private ViewSkuSelectAlert skuAlert;
    private View skuLayout;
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
        // The context must be a BaseActivity; hide() and navigation rely on it.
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
        findViewById(R.id.layout).setOnClickListener(this);
    }
    /**
     * Fills text straight from the chat message; images appear only after bindData.
     */
    public void setData(GroupChatMessage message){
        nameView.setText(message.goodsName);
        priceView.setText("￥"+message.goodsPrice);
        descView.setText(message.goodsDesc);
    }
    public void setData(String goodsId){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("goods_id", goodsId));
        // Loads the goods detail asynchronously; the callback is expected to set cartItem and call
        // bindData.
        HttpUtils.request(activity,params, ApiConfig.GOODS_DETAIL,"post",new GoodsDetailCallback(this));
    }
    /**
     * Does nothing until cartItem is set; the adapter reads cartItem.goods.images, which must not
     * be null.
     */
    final void bindData(){
        if(cartItem!=null){
            ImagePagerAdapter adapter = new ImagePagerAdapter();
            imagePager.setAdapter(adapter);
            ((CirPageIndicator)findViewById(R.id.cirPageIndicator)).setViewPager(imagePager);
            nameView.setText(cartItem.goods.name);
            // Without skus the price is replaced by a message saying price information is
            // incomplete.
            if(cartItem.goods.skuList == null || cartItem.goods.skuList.size() <=0){
                priceView.setText("价格信息不完整");
            }else{
                priceView.setText("￥" +cartItem.goods.price);
            }
            descView.setText(cartItem.goods.desc);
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
                if(activity!=null && cartItem!=null && cartItem.goods!=null && !TextUtils.isEmpty(cartItem.goods.goodsId)){
                    ActivityGoodInfo.open(activity, cartItem.goods.goodsId);
                }
                break;
            case R.id.bn_buy:
                buy();
                break;
        }
    }
    public void hide(){
        if(imagePager!=null){
            // Dropping the adapter lets the pager remove its page views before the dialog is gone.
            imagePager.setAdapter(null);
        }
        setVisibility(View.GONE);
        activity.onDialogClosed(true);
    }
    private void buy(){
        if(cartItem!=null && cartItem.goods!=null){
            // Buyable only when status is "1" and the first sku has stock; stock must parse as an
            // integer or this throws.
            if("1".equals(cartItem.goods.status) && cartItem.goods.skuList != null && cartItem.goods.skuList.size() > 0
                    && Integer.valueOf(cartItem.goods.skuList.get(0).stock) > 0){
                // mode 1 lets the user pick a sku, mode 2 adds the first sku directly
                if(cartItem.goods.skuMode == 1){
                    showSkuSelect(cartItem.goods);
                }else if(cartItem.goods.skuMode == 2){
                    CartSku cartSku = cartItem.goods.skuList.get(0);
                    cartSku.setCount(1);
                    cartSku.setGoods(cartItem.goods);
                    // Quantity is fixed at 1 for the direct add.
                    CartManager.getInstance().addToCart(activity,cartSku,new AddCartCallback(this));
                }
            }else {
                // Falls back to the generic "arrived too late, out of stock" message when the
                // server gave no tip.
                if(TextUtils.isEmpty(cartItem.tip)){
                    ToastUtils.show("您来晚了，此商品库存不足");
                }else {
                    ToastUtils.show(cartItem.tip);
                }
            }
        }else {
            ToastUtils.show("商品异常");
        }
    }
    public void showSkuSelect(GoodsDetail goodsDetail) {
        // skuList is dereferenced without a null check; callers must pass goods with a list.
        if (goodsDetail.skuList.size() == 0) {
            ToastUtils.show("sku为0");
        } else {
            // The sku picker is created once, added over rootView hidden, then reused.
            if (skuAlert == null) {
                skuAlert = new ViewSkuSelectAlert(activity, new SkuSelectCallback(this));
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((FrameLayout) findViewById(R.id.rootView)).addView(skuAlert, params);
                skuAlert.setVisibility(View.GONE);
            }
            // Only refreshes data when not already showing, so a second tap keeps the current
            // selection.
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
            return cartItem.goods.images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(activity);
            HiGo.getInstance().getImageLoader().displayImage(cartItem.goods.images.get(position).url, iv, ImageOptions.DEFAULT);
            // -1 is MATCH_PARENT in both directions.
            iv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            iv.setOnClickListener(new ImageClickListener(this));
            // Index 0 puts the new page under existing ones; destroyItem removes it by identity.
            container.addView(iv, 0);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

    }
}
