/*
 * Shows one album goods entry as a horizontal row and lets the user toggle its favorite state.
 * init inflates the item layout once and caches its child views. setResultModel then fills those
 * views from a ListBean and keeps that bean in mData. When the favorite icon is clicked, the
 * handler reads mData, picks the create or delete endpoint from its status, and setFavoriteState
 * posts the request. On success the callback edits that same bean's status and count, updates the
 * count text, and swaps the icon from the animation listener.
 */
package com.valnorix.higo.ui.album;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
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
import com.valnorix.higo.ui.account.EventBusCode;
import com.valnorix.higo.ui.album.model.GoodsInAlbumModel;
import com.valnorix.higo.ui.cart.shopcart.util.AnimationUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class GoodsInAlbumItem extends LinearLayout{
    private Context mContext;
    private ImageView iv_img;
    private TextView tv_name;
    private TextView tv_new_price;
    private TextView tv_old_price;
    private TextView tv_like_num;
    private ImageView ibtn_collect;
    /**
     * Bean currently shown; favorite responses change its status and count directly, so any other
     * holder of the same object sees the new values.
     */
    private GoodsInAlbumModel.DataBean.ListBean mData;
    private ImageView goods_great_buyer;
    private LinearLayout tag_layout;
    private ImageView sold_out_image;
    private TextView tv_brand_name;
    private ImageView iv_spot;

    public GoodsInAlbumItem(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
        // Both constructors store the context before init because init inflates with mContext.
        init();
    }

    public GoodsInAlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
        init();
    }

    private void init() {
        // Inflates with this as the root and attaches the children, so the findViewById calls
        // below search the inflated layout.
        inflate(mContext, R.layout.layout_goods_result_item, this);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_new_price = (TextView) findViewById(R.id.tv_new_price);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        ibtn_collect = (ImageView) findViewById(R.id.ibtn_collect);
        goods_great_buyer = (ImageView) findViewById(R.id.goods_great_buyer);
        tag_layout = (LinearLayout) findViewById(R.id.tag_layout);
        sold_out_image = (ImageView) findViewById(R.id.sold_out_image);
        tv_brand_name = (TextView)findViewById(R.id.tv_brand_name);
        iv_spot = (ImageView)findViewById(R.id.iv_spot);
    }

    public void setResultModel(GoodsInAlbumModel.DataBean.ListBean data) {
        // A null data keeps the previous mData; the first dereference below then throws and is
        // caught, so no view changes.
        if (data != null) {
            mData = data;
        }

        try {
            ImageWrapper.with(mContext)
                    .load(data.getGoodsImage().getImagePoster())
                    .into(iv_img);
            tv_name.setText(data.getGoodsName()); // 商品名称
            // Adds the currency sign only when the price lacks it, e.g. "99" becomes "￥99" while
            // "￥99" stays as is; a null price throws, and the catch skips every later field.
            tv_new_price.setText(data.getGoodsPrice().contains("￥") ? data.getGoodsPrice() : "￥" + data.getGoodsPrice()); // 商品价格

            if(!TextUtils.isEmpty(data.getSalesText())){
                tv_old_price.setText(data.getSalesText());
            }else{

                // Cleared so that text from an earlier setResultModel call does not remain.
                tv_old_price.setText("");
            }

            // 点赞数
            if (data.getFavoriteCount() > 0) {
                // A count of zero or less shows blank rather than "0".
                tv_like_num.setText("" + data.getFavoriteCount());
            } else {
                tv_like_num.setText("");
            }

            // 刷新是否已赞
            refreshCollectView();

            if(!TextUtils.isEmpty(data.spotUrl)){
                ImageWrapper.with(mContext)
                        .load(data.spotUrl)
                        .into(iv_spot);
            }else{
                // Cleared so that a spot image from an earlier call does not remain.
                iv_spot.setImageDrawable(null);
            }

            if(TextUtils.isEmpty(data.getBrandName())){

                // GONE also removes the brand view's space from the row.
                tv_brand_name.setVisibility(GONE);

            }else{

                tv_brand_name.setVisibility(VISIBLE);
                // 品牌名称
                tv_brand_name.setText(data.getBrandName());
            }
            // 点赞事件
            ibtn_collect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mUrl;
                    // Reads mData at click time rather than the data argument, so it sees status
                    // changes from earlier successful toggles; status 0 creates, and any other
                    // value deletes.
                    if (mData.getFavoriteStatus() == 0) {
                        // 未收藏
                        mUrl = ServerConfig.URL_FAVORITE_CREATE;
                    } else {
                        mUrl = ServerConfig.URL_FAVORITE_DELETE;
                    }
                    setFavoriteState(mUrl, mData, ibtn_collect);
                }
            });
        } catch (Exception e) {
            // Exceptions above are only printed; views set before the failure keep their new
            // values.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the tag chips from scratch: it removes the old children, adds one styled TextView
     * per tag with a 5 pixel right margin, and hides the container for a null or empty list.
     */
    private void refreshTagsLayout(List<String> goodsTags) {
        tag_layout.removeAllViews();
        if (goodsTags != null && goodsTags.size() > 0) {
            for (String tag : goodsTags) {
                TextView t = new TextView(mContext);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                p.setMargins(0, 0, 5, 0);
                t.setLayoutParams(p);
                t.setText(tag);
                t.setGravity(Gravity.CENTER);
                t.setBackgroundResource(R.drawable.gray_round_bg);
                t.setTextColor(mContext.getResources().getColor(R.color.common_white));
                t.setTextSize(9);
                t.setPadding(12, 2, 12, 2);
                tag_layout.addView(t);
            }
            tag_layout.setVisibility(VISIBLE);
        } else {
            tag_layout.setVisibility(GONE);
        }
    }

    /**
     * 刷新是否赞
     */
    private void refreshCollectView() {
        // Only status 1 shows the pressed icon; every other value shows the white one.
        if (mData.getFavoriteStatus() == 1) {    // 是否已赞
            ibtn_collect.setImageResource(R.drawable.icon_praise_pressed);
        } else {
            ibtn_collect.setImageResource(R.drawable.icon_praise_white);
        }
    }

    /**
     * 刷新点赞数量
     */
    private void refreshLikeNumText(int num) {
        // Writes the number even when it is zero, e.g. removing the last favorite shows "0",
        // whereas setResultModel blanks zero.
        tv_like_num.setText("" + num);
    }

    /**
     * 点赞/取消点赞
     */
    private void setFavoriteState(final String mUrl, final GoodsInAlbumModel.DataBean.ListBean items,final View tagetView) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The request identifies the goods by id with a fixed ttype of "1".
        nameValuePairs.add(new BasicNameValuePair("goods_id", items.getGoodsId()));
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));
        APIWrapper.post(null, nameValuePairs, mUrl, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String result) {
                // Parsing does not throw; a null model from bad or empty JSON means nothing
                // happens, not even a toast.
                CommonModel common = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, CommonModel.class);

                if (common != null) {
                    if (common.code == 0) {
                        int num = items.getFavoriteCount();
                        // The branch follows the endpoint passed in, not the bean's current
                        // status.
                        if (mUrl.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                            items.setFavoriteStatus(1);
                            items.setFavoriteCount(++num);
                            // 刷新点赞数量
                            refreshLikeNumText(items.getFavoriteCount());
                            ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();
                            // Only adding a favorite shows the toast and posts event code 3; both
                            // branches refresh the wish list.
                            EventBus.getDefault().post(new EventBusCode(3));
                        } else if (mUrl.equals(ServerConfig.URL_FAVORITE_DELETE)) {

                            --num;
                            items.setFavoriteStatus(0);
                            // Decrements and clamps at zero: 4 becomes 3, while 0 goes to -1 and
                            // is stored as 0.
                            items.setFavoriteCount(num >= 0 ? num : 0);
                            // 刷新点赞数量
                            refreshLikeNumText(items.getFavoriteCount());
                            HiGo.getInstance().refreshXinYuanDan();
                        }
                        // 开启动画
                        AnimationUtil.startAnimation(tagetView, new AnimationUtil.SimpleAnimationListener() {
                            @Override
                            public void notifyDataSetChanged() {
                                refreshCollectView();
                            }
                        });
                    } else {
                        // A nonzero code shows the server message and leaves the bean and icon
                        // unchanged.
                        ValnorixToast.makeShortText(common.message);
                    }
                }
            }
        });
    }
}
