/*
 * Renders a product card inside the chat bubble that CommonMessageView builds.
 * createSubContentView inflates the card layout and caches its image and text views.
 * bindSubContent later fills those views from the message's Goods payload. bindSubContent reads
 * the fields that createSubContentView sets, so it must not run before them.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.entity.Goods;
import com.valnorix.higo.im.entity.MessageEntity;

public class GoodsCardView extends CommonMessageView {

    protected ImageView imageView;
    protected TextView tvGoodsName;
    protected TextView tvGoodsBrand;
    protected TextView tvGoodsPrice;
    protected TextView tvGoodsDesc;

    public GoodsCardView(Context context, ViewGroup parent, boolean isMine) {
        super(context, parent, isMine,1);
    }

    @Override
    protected View createSubContentView(ViewGroup contentLayout) {
        // Inflated with attachToRoot false, so the card is returned rather than added;
        // contentLayout only supplies its layout params.
        View view = mInflater.inflate(R.layout.im_chat_content_goods_card, contentLayout, false);
        // goods_info_wrap
        fixPadding(findView(view, R.id.goods_info_wrap));
        // iv_image
        imageView = findView(view, R.id.iv_image);
        //tv_goods_name
        tvGoodsName = findView(view, R.id.tv_goods_name);
        // tv_goods_brand
        tvGoodsBrand = findView(view, R.id.tv_goods_brand);
        // tv_goods_price
        tvGoodsPrice = findView(view, R.id.tv_goods_price);
        // tv_goods_desc
        tvGoodsDesc = findView(view, R.id.tv_goods_desc);
        return view;
    }

    @Override
    protected void bindSubContent(MessageEntity message) {
        // A null payload leaves every card view untouched.
        if (message.extInfo != null) {
            // extInfo must hold a Goods here; any other type throws ClassCastException at this
            // cast.
            Goods goods = (Goods) message.extInfo;
            tvGoodsName.setText(goods.name);
            tvGoodsBrand.setText(goods.brand);
            // Prefixes the price with a yuan sign, so a price of 99 shows as "¥ 99".
            tvGoodsPrice.setText("¥ " + goods.price);
            // A null or empty description sets the row to GONE, so it takes no space. Otherwise
            // the row is set VISIBLE again, which restores it if an earlier bind hid it.
            if (TextUtils.isEmpty(goods.description)) {
                tvGoodsDesc.setVisibility(View.GONE);
            } else {
                tvGoodsDesc.setVisibility(View.VISIBLE);
                tvGoodsDesc.setText(goods.description);
            }
            Utility.displayImage(imageView, goods.goodsImage);
        }
    }
}
