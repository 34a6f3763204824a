/*
 * Builds one horizontal row that shows a goods record and lets the user toggle it as a favorite.
 * setResultModel is the entry point: it stores the record in mData and fills the image, name,
 * price, sales text, like count, corner badge, brand, promo price, coupon text and notice. The
 * collect click handler and refreshCollectView later read mData. setFavoriteState posts the
 * toggle, updates the same record's status and count in place on success, and redraws the icon
 * once an animation ends. All binding runs inside one try block, so an exception part way through
 * prints and leaves the later views as they were.
 */
package com.valnorix.higo.ui.album;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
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

public class NewGoodsInAlbumItem extends LinearLayout  {

    private Context mContext;
    private GoodsInAlbumModel.DataBean.ListBean mData;

    private ImageView iv_img;
    private ImageView iv_spot;
    private TextView tv_name;
    private TextView tv_notice;

    private TextView tv_price;

    private TextView tv_brand_name;

    private TextView tv_old_price;
    private TextView tv_new_price;

    private TextView tv_like_num;
    private TextView tv_coupon;
    private TextView tv_coupons;

    private ImageView ibtn_collect;

    private ImageView goods_great_buyer;
    private LinearLayout tag_layout;

    private ImageView sold_out_image;//售空、已下架

    public NewGoodsInAlbumItem(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
        init();
    }

    public NewGoodsInAlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
        init();
    }

    /**
     * Inflates the row layout into this view and caches its children; it must run before
     * setResultModel, which reads every cached field.
     */
    private void init(){
        inflate(mContext, R.layout.layout_newgoods_result_item, this);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_new_price = (TextView)findViewById(R.id.tv_new_price);
        tv_old_price = (TextView)findViewById(R.id.tv_old_price);
        tv_like_num = (TextView)findViewById(R.id.tv_like_num);
        ibtn_collect = (ImageView)findViewById(R.id.ibtn_collect);
        goods_great_buyer = (ImageView)findViewById(R.id.goods_great_buyer);
        tag_layout = (LinearLayout)findViewById(R.id.tag_layout);
        sold_out_image = (ImageView) findViewById(R.id.sold_out_image);
        tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);
        tv_coupon = (TextView)findViewById(R.id.tv_coupon);
        tv_coupons = (TextView)findViewById(R.id.tv_coupons);
        tv_price = (TextView )findViewById(R.id.tv_price);
        iv_spot = (ImageView) findViewById(R.id.iv_spot);
    }

    public void setResultModel(GoodsInAlbumModel.DataBean.ListBean data) {
        if(data != null){
            // A null argument keeps the record bound before it; if no record was ever bound, the
            // first dereference below throws and the catch ends binding.
            mData = data;
        }
        try {
            ImageWrapper.with(mContext).load(mData.getGoodsImage().getImagePoster()).into(iv_img);
            tv_name.setText(mData.getGoodsName());
            // Adds the "¥ " prefix only when the price lacks it, so "12.00" shows as "¥ 12.00" and
            // "¥ 12.00" stays unchanged.
            tv_new_price.setText(mData.getGoodsPrice().contains("¥ ") ? mData.getGoodsPrice() : "¥ " + mData.getGoodsPrice());
            if (!TextUtils.isEmpty(mData.getSalesText())) {
                tv_old_price.setText(mData.getSalesText());
            } else {
                tv_old_price.setText("");
            }
            // A zero or negative count shows empty text instead of "0".
            if(mData.getFavoriteCount()>0) {
                tv_like_num.setText(mData.getFavoriteCount() + "");
            }else {
                tv_like_num.setText("");
            }
            refreshCollectView();
            // ========================  set goods spot  ====================
            int position = 2;
            int spot_width = 30;
            int spot_height = 30;
            int padding_h = 10;
            int padding_v = 10;
            String imageUrl = "";

            if (!TextUtils.isEmpty(mData.spotUrl)) {
                imageUrl = mData.spotUrl;
            }

            // A goods_mark with a non-empty url overrides the spotUrl and every default above,
            // including the placement code.
            if(mData.goods_mark != null && !TextUtils.isEmpty(mData.goods_mark.url)) {
                spot_width = mData.goods_mark.width;
                spot_height = mData.goods_mark.height;
                imageUrl = mData.goods_mark.url;
                position = mData.goods_mark.location_type;
                padding_h = mData.goods_mark.padding_h;
                padding_v = mData.goods_mark.padding_v;
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                int marginLeft = 0;
                int marginTop = 0;
                int marginRight = 0;

                // The cast requires iv_spot's parent in the inflated layout to be a FrameLayout;
                // otherwise a ClassCastException lands in the catch. These params are reused on
                // every bind, so gravity and margins the chosen case does not set keep their
                // values from earlier binds of this view.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_spot.getLayoutParams();
                layoutParams.width = AppInfo.dpToPx(getContext(), spot_width);
                layoutParams.height = AppInfo.dpToPx(getContext(), spot_height);

                // Placement codes: 1 uses left and top margins, 2 right gravity with right and top
                // margins, 3 centers with no margins, 4 bottom gravity with left and top margins,
                // and 5 assigns gravity twice, so only the later value, RIGHT, stays. Any other
                // code changes only the size.
                switch (position) {
                    case 1:
                        marginLeft = padding_h;
                        marginTop = padding_v;
                        layoutParams.leftMargin = AppInfo.dpToPx(getContext(), marginLeft);
                        layoutParams.topMargin = AppInfo.dpToPx(getContext(), marginTop);
                        break;
                    case 2:
                        marginRight = padding_h;
                        marginTop = padding_v;
                        layoutParams.gravity = Gravity.RIGHT;
                        layoutParams.rightMargin = AppInfo.dpToPx(getContext(), marginRight);
                        layoutParams.topMargin = AppInfo.dpToPx(getContext(), marginTop);
                        break;
                    case 3:
                        layoutParams.gravity = Gravity.CENTER;
                        break;
                    case 4:
                        marginLeft = padding_h;
                        marginTop = padding_v;
                        layoutParams.gravity = Gravity.BOTTOM;
                        layoutParams.leftMargin = AppInfo.dpToPx(getContext(), marginLeft);
                        layoutParams.topMargin = AppInfo.dpToPx(getContext(), marginTop);
                        break;
                    case 5:
                        marginLeft = padding_h;
                        marginTop = padding_v;
                        layoutParams.gravity = Gravity.BOTTOM;
                        layoutParams.gravity = Gravity.RIGHT;
                        layoutParams.leftMargin = AppInfo.dpToPx(getContext(), marginLeft);
                        layoutParams.topMargin = AppInfo.dpToPx(getContext(), marginTop);
                        break;
                    default:
                        break;
                }

                iv_spot.setLayoutParams(layoutParams);
                ImageWrapper.with(getContext()).load(imageUrl).into(iv_spot);
                iv_spot.setVisibility(View.VISIBLE);
            } else {
                iv_spot.setVisibility(View.GONE);
            }

            // ========================  set goods brand  ====================
            if (TextUtils.isEmpty(mData.getBrandName())) {
                tv_brand_name.setVisibility(View.GONE);
            } else {
                tv_brand_name.setVisibility(View.VISIBLE);
                tv_brand_name.setText(mData.getBrandName());
            }

            //促销+秒杀+闪购 标签
            if(mData.getPromoFlag()) {
                tv_new_price.setTextColor(getResources().getColor(R.color.common_red));
                if(!TextUtils.isEmpty(mData.goods_display_list_price_cny)) {
                    tv_price.setVisibility(View.VISIBLE);
                    tv_price.setText("¥ " + mData.goods_display_list_price_cny);
                }else {
                    tv_price.setVisibility(View.GONE);
                }
            }else{
                tv_price.setVisibility(View.GONE);
                tv_new_price.setTextColor(getResources().getColor(R.color.common_555555));
            }

            //折扣信息
            if (!TextUtils.isEmpty(mData.getAvailableCouponText())) {
                tv_coupons.setText(mData.getAvailableCouponText());
                tv_coupon.setText(mData.getAvailableCouponText());
            }

            // This relies on tv_price visibility having been set just above, so the promo block
            // must run first. For example, a promo item with a list price and coupon text shows
            // tv_coupons, and one without a list price shows tv_coupon.
            if(tv_price.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mData.getAvailableCouponText())) {
                tv_coupons.setVisibility(VISIBLE);
                tv_coupon.setVisibility(GONE);
            } else if(!TextUtils.isEmpty(mData.getAvailableCouponText())) {
                tv_coupon.setVisibility(VISIBLE);
                tv_coupons.setVisibility(GONE);
            } else {
                tv_coupon.setVisibility(GONE);
                tv_coupons.setVisibility(GONE);
            }

            // set_notice
            if(mData.advance_notice.advance_notice_status == 0){
                tv_notice.setVisibility(View.GONE);
            } else {
                tv_notice.setText(mData.advance_notice.advance_notice_text1 + mData.advance_notice.advance_notice_date + mData.advance_notice.advance_notice_text2);
                tv_notice.setVisibility(View.VISIBLE);
            }

            // The listener reads mData at click time, so it follows whichever record was bound
            // last. Status 0 picks the create URL; any other status picks delete.
            ibtn_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mUrl;
                    if(mData.getFavoriteStatus() == 0){
                        mUrl = ServerConfig.URL_FAVORITE_CREATE;
                    } else {
                        mUrl = ServerConfig.URL_FAVORITE_DELETE;
                    }
                    setFavoriteState(mUrl,mData, ibtn_collect);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the tag row from scratch: the old views are removed and one styled TextView is
     * added per tag. The margins and padding are raw pixels, and the text size is 9sp. A null or
     * empty list hides the row.
     */
    private void refreshTagsLayout(List<String> goodsTags) {
        tag_layout.removeAllViews();
        if (goodsTags != null && goodsTags.size() > 0) {
            for (String tagStr : goodsTags) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                //置于一行中
                lp.setMargins(0, 0, 5, 0);
                TextView tagView = new TextView(mContext);
                tagView.setLayoutParams(lp);
                tagView.setText(tagStr);
                tagView.setGravity(Gravity.CENTER);
                tagView.setBackgroundResource(R.drawable.gray_round_bg);
                tagView.setTextColor(mContext.getResources().getColor(R.color.common_white));
                tagView.setTextSize(9);
                tagView.setPadding(12, 2, 12, 2);

                tag_layout.addView(tagView);
            }
            tag_layout.setVisibility(View.VISIBLE);
        } else {
            tag_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化收藏view
     *
     */
    private void refreshCollectView() {
        // Only status 1 shows the pressed icon; any other value shows the white one.
        if (mData.getFavoriteStatus() == 1){
            ibtn_collect.setImageResource(R.drawable.icon_praise_pressed);
        }else{
            ibtn_collect.setImageResource(R.drawable.icon_praise_white);
        }
    }

    /**
     * Unlike setResultModel, this shows "0" for a zero count.
     */
    private void refreshLikeNumText(int favoriteCount){
        tv_like_num.setText("" + favoriteCount);
    }

    /**
     * 请求收藏或取消收藏
     * @param mUrl
     */
    private void setFavoriteState(final String mUrl, final GoodsInAlbumModel.DataBean.ListBean items, final View tagetView) {
        // The request sends goods_id plus ttype fixed at "1".
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", items.getGoodsId()));//goodsId
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));//ttype
        APIWrapper.post(null, nameValuePairs, mUrl, new RequestListener<String>() {

            // A failed request changes neither the record nor the UI.
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String response) {
                // A response that fails to parse yields null and is ignored silently.
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (commonModel != null) {
                    if (commonModel.code == 0) {
                        int favoriteCount = items.getFavoriteCount();
                        // The action is chosen by comparing the URL with the two ServerConfig
                        // constants; a URL matching neither still runs the animation below.
                        if(mUrl.equals(ServerConfig.URL_FAVORITE_CREATE)){
                            items.setFavoriteStatus(1);
                            favoriteCount++;
                            items.setFavoriteCount(favoriteCount);
                            refreshLikeNumText(items.getFavoriteCount());
                            ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();
                            EventBus.getDefault().post(new EventBusCode(3));
                        }else if(mUrl.equals(ServerConfig.URL_FAVORITE_DELETE)){
                            favoriteCount--;
                            items.setFavoriteStatus(0);
                            // The count is clamped at zero, so a stored count of 0 goes to -1 here
                            // and is saved as 0.
                            items.setFavoriteCount( favoriteCount >= 0? favoriteCount : 0);
                            refreshLikeNumText(items.getFavoriteCount());
                            HiGo.getInstance().refreshXinYuanDan();
                        }

                        // The icon is redrawn only in the animation callback. It reads mData, not
                        // items, so if the view was rebound in the meantime, the icon reflects the
                        // new record.
                        AnimationUtil.startAnimation(tagetView, new AnimationUtil.SimpleAnimationListener() {
                            @Override
                            public void notifyDataSetChanged() {
                                refreshCollectView();
                            }
                        });
                    } else {
                        // A nonzero code shows the server's message and leaves the record
                        // unchanged.
                        ValnorixToast.makeShortText(commonModel.message);
                    }

                }
            }
        });
    }

}
