/*
 * A horizontal row that shows one goods item from a search result (image, name, sale price and
 * original price) and lets the user add it to or remove it from a wish list. setResultModel fills
 * the views, draws the collect icon from the item's isWish flag and attaches the icon's click
 * handler. That handler picks the create or delete endpoint from the flag and hands off to
 * setFavoriteState. On success, setFavoriteState flips the flag on the shared goods object, calls
 * refreshXinYuanDan, and redraws the icon when the animation reports back.
 */
package com.valnorix.higo.ui.search;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.cart.shopcart.util.AnimationUtil;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.utils.ValnorixToast;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WaterTileView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView iv_img;
    private TextView tv_name;
    private TextView tv_new_price;
    private TextView tv_old_price;
    private ImageView ibtn_collect;
    /**
     * The last non-null goods passed in; the collect handler reads isWish from it, and
     * setFavoriteState writes the new flag back into this same object.
     */
    private CommonMessageModel.Goods mData;// 商品实体

    public WaterTileView(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
        mContext = context;
        init();
    }


    public WaterTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(HORIZONTAL);
        mContext = context;
        init();
    }

    /**
     * Inflates the item layout with this view as parent, so the findViewById calls below resolve
     * children of this row.
     */
    private void init() {
        View.inflate(mContext, R.layout.layout_search_goods_result_item, this);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_new_price = (TextView) findViewById(R.id.tv_new_price);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        ibtn_collect = (ImageView) findViewById(R.id.ibtn_collect);
    }

    public void setResultModel(CommonMessageModel.Goods data) {
        // With null, mData keeps its old value and the first use of data throws; the catch below
        // prints it and the views stay as they were.
        if (data != null)
            mData = data;
        try {
            ImageWrapper.with(mContext).load(data.goodsPicUrl).into(iv_img);
            tv_name.setText(data.goodsName);
            tv_new_price.setText(data.salePrice);
            tv_old_price.setText(data.price);
            // The icon is drawn from the flag before the listener is attached, so it matches the
            // state a click will toggle.
            refreshCollectView();
            ibtn_collect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only 0 selects create; any other value, for example 1, selects delete.
                    String url = (mData.isWish == 0)
                            ? ServerConfig.URL_FAVORITE_CREATE
                            : ServerConfig.URL_FAVORITE_DELETE;
                    setFavoriteState(url, mData, ibtn_collect);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshCollectView() {
        // Only exactly 1 shows the pressed icon; every other value shows the white one.
        if (mData.isWish == 1) {
            ibtn_collect.setImageResource(R.drawable.icon_praise_pressed);
        } else {
            ibtn_collect.setImageResource(R.drawable.icon_praise_white);
        }
    }



    @Override
    public void onClick(View v) {
        // The switch has only a default branch, so any click delivered here does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * mUrl decides the action; the same goods_id and ttype "1" are posted for both create and
     * delete.
     */
    private void setFavoriteState(final String mUrl, final CommonMessageModel.Goods items, final View tagetView) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", items.goodsId));
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));
        APIWrapper.post(null, nameValuePairs, mUrl, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "操作失败");
            }

            @Override
            public void onComplete(String response) {
                // Parsing failures give null, in which case nothing is shown and the flag is
                // unchanged.
                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (model != null) {
                    if (model.code == 0) {
                        // The flag is set before the animation starts, so refreshCollectView in
                        // the callback draws the new state.
                        if (mUrl.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                            items.isWish = 1;
                            ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();
                        } else if (mUrl.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                            items.isWish = 0;
                            HiGo.getInstance().refreshXinYuanDan();
                        }
                        // The icon is redrawn only when the animation listener calls
                        // notifyDataSetChanged, not immediately.
                        AnimationUtil.startAnimation(tagetView,
                                new AnimationUtil.SimpleAnimationListener() {
                                    @Override
                                    public void notifyDataSetChanged() {
                                        refreshCollectView();
                                    }
                                });

                    } else {
                        // On a non-zero code the server's message is shown and isWish stays as it
                        // was.
                        ValnorixToast.makeShortText(model.message);
                    }
                }
            }
        });
    }
}
