/*
 * Shows one returnable goods line with image, name, price and a return action, and forwards taps
 * to a GoodsInfoViewReturnListener. setInfo binds a SkuModel and uses its return_able flag to
 * decide whether the action text is clickable. A tap on that text reports a return request, and a
 * tap anywhere else on the view reports the goods id. updateReturnMessage marks the line as in
 * progress both on screen and in the model, so a later setInfo with the same model keeps that
 * state.
 */
package com.valnorix.higo.ui.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.mine.order.SkuModel;
import com.valnorix.higo.utils.StringUtil;
import com.squareup.picasso.ImageWrapper;

public class GoodsInfoViewReturn extends FrameLayout implements View.OnClickListener {

    private ImageView goodsImage;
    private TextView goodsName;
    private TextView goodsPrice;
    private TextView returnGoods;
    private SkuModel skuModel;
    /**
     * May stay null, in which case taps are ignored.
     */
    public GoodsInfoViewReturnListener listener;

    public GoodsInfoViewReturn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GoodsInfoViewReturn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsInfoViewReturn(Context context) {
        super(context);
        init(context);
    }

    public GoodsInfoViewReturn(Context context, GoodsInfoViewReturnListener listener) {
        super(context);
        this.listener = listener;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_goods_info_return, this, true);
        goodsImage = (ImageView) findViewById(R.id.goodsImage);
        goodsName = (TextView) findViewById(R.id.goodsName);
        goodsPrice = (TextView) findViewById(R.id.goodsPrice);
        returnGoods = (TextView) findViewById(R.id.returnGoods);
        setOnClickListener(this);

    }


    /**
     * Besides the view itself, only returnGoods gets this listener, and only while returning is
     * allowed. setInfo must have run before any tap, since the picture branch reads
     * skuModel.goods_id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.returnGoods){
            if (listener != null) {
                listener.onGoodsReturnClicked(this, skuModel);
            }
        }else{
            if (listener != null) {
                listener.onGoodsInfoViewReturnPictureClicked(skuModel.goods_id);
            }
        }
    }

    public void setInfo(SkuModel skuModel) {
        if (skuModel!=null) {
            this.skuModel = skuModel;
            if (skuModel.main_image != null) {
                ImageWrapper.with(HiGo.getInstance())
                        .load(skuModel.main_image.image_middle)
                        .into(goodsImage);
            } else {
                ImageWrapper.with(HiGo.getInstance())
                        .load("")
                        .placeholder(ImageWrapper.getDrawableFromID(R.drawable.default_pic_bg))
                        .into(goodsImage);
            }
            if (TextUtils.isEmpty(skuModel.goods_name)) {
                goodsName.setText("暂无名字");
            } else {
                goodsName.setText(skuModel.goods_name);
            }
            if (!TextUtils.isEmpty(skuModel.sku_final_price_cny)) {
                goodsPrice.setText("¥ "+ StringUtil.transformPrice(skuModel.sku_final_price_cny));
            }else{
                goodsPrice.setText("暂无价格");
            }
            // Only the exact string 1 enables the action. Any other value shows return_str and
            // removes the click handler, so the text does nothing when tapped. return_able must
            // not be null.
            if(skuModel.return_able.equals("1")){
               returnGoods.setText("申请退货");
               returnGoods.setOnClickListener(this);
            }else{
               returnGoods.setOnClickListener(null);
               returnGoods.setText(skuModel.return_str);
            }
        }
    }
    /**
     * Return taps pass this view along, and updateReturnMessage can be called on it once the
     * request is made.
     */
    public interface GoodsInfoViewReturnListener {
        void onGoodsReturnClicked(GoodsInfoViewReturn view, SkuModel skuModel);
        void onGoodsInfoViewReturnPictureClicked(String goodsId);
    }

    /**
     * Requires a bound model. Setting return_able to 0 and return_str to the in-progress text
     * makes a later setInfo with this model take the non-returnable branch and show the same text.
     */
    public void updateReturnMessage(){
        skuModel.return_str = "退货处理中...";
        skuModel.return_able = "0";
        returnGoods.setOnClickListener(null);
        returnGoods.setText("退货处理中...");
    }
}
