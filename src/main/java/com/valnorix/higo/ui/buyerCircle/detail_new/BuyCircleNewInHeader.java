/*
 * Shows a shop's first three new-in goods as a header view, and sends taps either to a goods page
 * or to the full goods list. The host passes a NewInInfo to setHeaderData, which binds goods 0 to
 * 2 to fixed image, name and price views and wires each image to jump2GoodsInfo with its slot. The
 * all-goods button opens BoardListActivity only after setShopID has given a non-empty id. Every
 * tap also logs click events tagged with mGroupId.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIRequest;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;

public class BuyCircleNewInHeader extends FrameLayout {

    /**
     * Cast from the constructor's Context, so the view must be created with a BaseActivity context
     * or init throws ClassCastException.
     */
    private BaseActivity activity;
    private String shopID;
    /**
     * Set only by the (Context, String) constructor. With the other constructors it stays null.
     */
    private String mGroupId;
    private Button allGoods;


    public BuyCircleNewInHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BuyCircleNewInHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BuyCircleNewInHeader(Context context, String mGroupId) {
        super(context);
        init(context);
        // Setting this after init is fine, because the listeners read the field only when they are
        // clicked.
        this.mGroupId = mGroupId;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    private void init(Context context) {
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_buy_circle_newin_header, this, true);
        allGoods = (Button) findViewById(R.id.allGoods);
        allGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setShopID supplies a non-empty id, a tap does nothing, and nothing is
                // logged either.
                if (!TextUtils.isEmpty(shopID)) {
                    activity.startActivity(BoardListActivity.buildIntent(activity, shopID, 1));

                    //BI
                    String h = BIBuilder.create().name("A_shop").kv("id", mGroupId).build();
                    // The same h string is sent as a click request and then added to the R
                    // parameters. Unlike jump2GoodsInfo, existing R parameters are not cleared
                    // first.
                    BIRequest.create().actionClick().setH(h).execute();
                    BIUtil.addParamsR(h);
                    BIUtils.create()
                            .actionClick()
                            .setPage("A_Shop")
                            .setSpm(BIBuilder.createSpm("A_Shop", "newIn", -1))
                            .setCtx(CTXBuilder.create().kv("shop_id", mGroupId).build())
                            .execute();
                }
            }
        });
    }

    public boolean setHeaderData(BuyCircleModel.NewInInfo mNewInInfo) {
        // With fewer than three goods the whole header is hidden and false is returned. Entries
        // after the third are ignored, so a list of 5 shows indices 0, 1 and 2.
        if (mNewInInfo == null || mNewInInfo.goods == null || mNewInInfo.goods.size() < 3) {
            setVisibility(GONE);
            return false;
        }
        // Any exception returns false, for example a null main_image throwing on image_poster.
        // Slots bound before the failure keep their content, and visibility is not changed.
        try {
            final BuyCircleModel.GoodsModel mGoodsModel1 = mNewInInfo.goods.get(0);
            ImageView image1 = (ImageView) findViewById(R.id.image1);
            TextView goods_name1 = (TextView) findViewById(R.id.goods_name1);
            TextView goods_price1 = (TextView) findViewById(R.id.goods_price1);
            goods_name1.setText(mGoodsModel1.goods_name);
            goods_price1.setText(mGoodsModel1.goods_price);
            com.squareup.picasso.ImageWrapper.with(HiGo.getInstance()).load(mGoodsModel1.main_image.image_poster).into(image1);

            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump2GoodsInfo(mGoodsModel1.goods_id, 0);
                }
            });


            final BuyCircleModel.GoodsModel mGoodsModel2 = mNewInInfo.goods.get(1);
            ImageView image2 = (ImageView) findViewById(R.id.image2);
            TextView goods_name2 = (TextView) findViewById(R.id.goods_name2);
            TextView goods_price2 = (TextView) findViewById(R.id.goods_price2);
            image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump2GoodsInfo(mGoodsModel2.goods_id, 1);
                }
            });
            goods_name2.setText(mGoodsModel2.goods_name);
            goods_price2.setText(mGoodsModel2.goods_price);
            com.squareup.picasso.ImageWrapper.with(HiGo.getInstance()).load(mGoodsModel2.main_image.image_poster).into(image2);

            final BuyCircleModel.GoodsModel mGoodsModel3 = mNewInInfo.goods.get(2);
            ImageView image3 = (ImageView) findViewById(R.id.image3);
            TextView goods_name3 = (TextView) findViewById(R.id.goods_name3);
            TextView goods_price3 = (TextView) findViewById(R.id.goods_price3);
            image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump2GoodsInfo(mGoodsModel3.goods_id, 2);
                }
            });
            goods_name3.setText(mGoodsModel3.goods_name);
            goods_price3.setText(mGoodsModel3.goods_price);
            com.squareup.picasso.ImageWrapper.with(HiGo.getInstance()).load(mGoodsModel3.main_image.image_poster).into(image3);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * i is the 0-based slot. It is sent both as the pos value, as a string, and as the spm index.
     * The goods page is opened before the events are logged.
     */
    private void jump2GoodsInfo(String goodsID, int i) {
        ActivityGoodInfo.open(activity, goodsID);
        BIUtil.clearR();
        BIUtil.addParamsR(BIBuilder.create().name("A_shop").kv("id", mGroupId).kv("module", "new_in").kv("pos", i + "").build());
        BIUtils.create().actionClick()
                .setPage("A_Shop")
                .setSpm(BIBuilder.createSpm("A_Shop", "newIn", i))
                .setCtx(CTXBuilder.create().kv("shop_id", mGroupId).build())
                .execute();
    }

}
