/*
 * Goods banner for a conversation: a fixed layout shows the image, name, price and stock of the
 * Goods in the message's extra info, and a tap on the whole banner is forwarded to mCallback as a
 * message click.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.entity.Goods;
import com.valnorix.higo.im.entity.MessageEntity;

/**
 * 会话商品 Banner
 */
public class GoodsBannerView extends MessageView {
    protected ImageView imageView;
    protected TextView tvGoodsPrice;
    protected TextView tvGoodsName;
    protected TextView tvGoodsStock;


    public GoodsBannerView(Context context, ViewGroup parent) {
        // Passes true for isMine; the layout chosen here does not depend on it.
        super(context, parent, true);
    }

    @Override
    protected void initViews(View convertView) {
        imageView = findView(convertView, R.id.goodsImage);
        tvGoodsName = findView(convertView, R.id.goodsName);
        tvGoodsStock = findView(convertView, R.id.kuCun);
        tvGoodsPrice = findView(convertView, R.id.price);
        // A tap is ignored until a message is bound and a callback is set.
        mView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mCallback != null && mMessage != null) {
                    mCallback.onMessageClick(mMessage);
                }
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.im_item_chat_goods_banner;
    }

    @Override
    public void bind(MessageEntity message) {
        super.bind(message);
        // extInfo must be a Goods or the cast throws; with null extInfo the previous content
        // stays.
        if (message.extInfo != null) {
            Goods goods = (Goods) message.extInfo;
            bindTextSafty(tvGoodsName, goods.name);
            bindTextSafty(tvGoodsPrice, goods.price);
            bindTextSafty(tvGoodsStock, goods.stock);
            Utility.displayImage(imageView,goods.goodsImage);
        }
    }

    /**
     * Null strings become empty text, so a missing field clears the view instead of keeping an
     * earlier value.
     */
    protected void bindTextSafty(TextView text, String str) {
        if (str == null) {
            text.setText("");
            return;
        }
        text.setText(str);
    }
}
