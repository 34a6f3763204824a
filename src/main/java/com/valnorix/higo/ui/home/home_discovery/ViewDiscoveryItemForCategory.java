/*
 * The same kind of goods cell for a category screen, built from the same layout. It binds only the
 * picture, name, price, location and label group, and each field is checked for null or empty
 * before use. The favourite toggle follows the same flow: the heart click picks the create or
 * delete endpoint from pro, onClickIcon posts it, and a zero response code flips pro, adjusts
 * hearts_number, refreshes the wish list and pulses the heart. setPos supplies the list position
 * for click logging, and setData must run before any tap.
 */
package com.valnorix.higo.ui.home.home_discovery;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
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
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.home.ViewTagImageGroup;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.utils.ValnorixToast;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewDiscoveryItemForCategory extends LinearLayout {
    private ImageView good_image;
    private TextView good_name;
    private TextView good_price;
    private ImageView priseImage;
    private Activity activity;
    private TextView buyerCircleLocation;
    private GoodsItemInfoModel itemModel;
    private ViewTagImageGroup tagImageGroup;
    private AnimationSet animationSet;
    private String url;

    /**
     * Used as the spm position when setPos is never called.
     */
    private int pos = -20;


    @SuppressWarnings("unused")
    public ViewDiscoveryItemForCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public ViewDiscoveryItemForCategory(Context context) {
        super(context);
        initView(context);
    }

    private void initScaleAnimations() {
        // Built once per view, with the same two 100 ms centre-pivot steps: up to 1.2, then back
        // to 1.0 after a 100 ms offset.
        if (animationSet == null) {


            // scale up, then back down after the first step finishes
            animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(100L);
            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation2.setDuration(100L);
            scaleAnimation2.setStartOffset(100L);

            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(scaleAnimation2);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void initView(Context context) {
        initScaleAnimations();
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_discovery_item, this);
        good_image = (ImageView) findViewById(R.id.good_image);
        good_name = (TextView) findViewById(R.id.good_name);
        good_price = (TextView) findViewById(R.id.good_price);
        priseImage = (ImageView) findViewById(R.id.priseImage);
        tagImageGroup = (ViewTagImageGroup) findViewById(R.id.tagImageGroup);
        buyerCircleLocation = (TextView) findViewById(R.id.buyerCircleLocation);
        // The detail screen is opened before the click is logged, and itemModel must already be
        // bound or this throws NullPointerException.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                ActivityGoodInfo.openFromWhere(activity, itemModel.goods_id, 3);

                // The spm takes only pos, with no page value, so an unset pos logs -20.
                BIUtils.create()
                        .actionClick()
                        .setPage("A_Find_Class_Show")
                        .setSpm(BIBuilder.createSpm("A_Find_Class_Show", "goodsList", pos))
                        .execute();
            }
        });

        priseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pro 0 means not favourited and takes the create endpoint.
                if (itemModel.pro == 0) {
                    url = ServerConfig.URL_FAVORITE_CREATE;
                } else {
                    url = ServerConfig.URL_FAVORITE_DELETE;
                }
                onClickIcon();
            }
        });
    }

    /**
     * Relies on url having been set by the heart click just before. It posts goods_id and ttype 1.
     */
    public void onClickIcon() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", itemModel.goods_id));
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));

        APIWrapper.post(activity, nameValuePairs, url, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "操作失败");
            }

            @Override
            public void onComplete(String data) {
                // If parsing fails the result is null, and the reply is dropped without any
                // message.
                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, CommonModel.class);
                if (model != null) {
                    if (model.code == 0) {
                        // The branch follows the url field when the response arrives.
                        if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                            itemModel.pro = 1;
                            itemModel.hearts_number++;
                            ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();
                        } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                            itemModel.pro = 0;
                            HiGo.getInstance().refreshXinYuanDan();
                            itemModel.hearts_number--;
                        }
                        // Redraw first, then pulse, so the animation shows the new icon.
                        updateView();
                        priseImage.startAnimation(animationSet);
                    } else {
                        ValnorixToast.makeShortText(model.message);
                    }
                }
            }
        });
    }

    private void updateView() {
        // Returns without touching the icon when no model is bound yet.
        if (itemModel == null) return;
        if (itemModel.pro == 1) { //0:没有收藏，1:已收藏
            priseImage.setImageResource(R.drawable.icon_praise_pressed);
        } else {
            priseImage.setImageResource(R.drawable.icon_praise_white);
        }
    }

    @SuppressWarnings("unused")
    public void updatePro(int pro) {
        if (itemModel.pro == 1) { //0:没有收藏，1:已收藏
            priseImage.setSelected(true);
        } else {
            priseImage.setSelected(false);
        }
    }

    public void setData(GoodsItemInfoModel itemModel) {

        // Both a null model and the same instance are ignored, so the view keeps whatever it
        // showed before.
        if (this.itemModel != itemModel && itemModel != null) {
            this.itemModel = itemModel;

            // A missing main_image or an empty poster takes the second branch, which still issues
            // a load for good_image.
            if (itemModel != null && itemModel.main_image != null
                    && !TextUtils.isEmpty(itemModel.main_image.image_poster)) {
                ImageWrapper.with(HiGo.getInstance()).load(itemModel.main_image.image_poster).into(good_image);
            } else {
                ImageWrapper.with(HiGo.getInstance()).load("").into(good_image);
            }
            // Setting an empty string clears any name left over from a reused cell.
            if (!TextUtils.isEmpty(itemModel.goods_name)) {
                good_name.setText(itemModel.goods_name);
            } else {
                good_name.setText("");
            }
            // The price string is shown as given after the yuan sign, with no formatting.
            if (!TextUtils.isEmpty(itemModel.goods_display_final_price_cny)) {
                good_price.setText("¥ " + itemModel.goods_display_final_price_cny);
            }else{
                good_price.setText("");
            }
            // Worked example: country present and city missing gives the country plus the
            // separator. With neither present, only the separator is shown, because it is always
            // appended.
            StringBuffer sb = new StringBuffer();
            if (itemModel.group_info != null && !TextUtils.isEmpty(itemModel.group_info.country)) {
                sb.append(itemModel.group_info.country);
            }
            sb.append("，");
            if (itemModel.group_info != null && !TextUtils.isEmpty(itemModel.group_info.city)) {
                sb.append(itemModel.group_info.city);
            }
            buyerCircleLocation.setText(sb.toString());
            updateView();
            // Labels are bound last with the same size argument as in ViewDiscoveryItem.
            tagImageGroup.setData(itemModel.label, 30);
        }
    }

    /**
     * Call this before the user can tap; otherwise the click is logged with -20.
     */
    public void setPos(int pos) {
        this.pos = pos;
    }
}
