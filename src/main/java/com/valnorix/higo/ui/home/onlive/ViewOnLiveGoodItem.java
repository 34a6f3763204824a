/*
 * One goods cell in a live detail screen. setData binds a goods entry, and tapping the cell opens
 * its detail page. Tapping the heart picks the create or delete favorite endpoint from pro, stores
 * it in url and posts the request. On success the callback flips pro and refreshes the wish list.
 * It redraws the icon and plays a short pulse only if the cell still shows the model that was
 * tapped.
 */
package com.valnorix.higo.ui.home.onlive;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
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
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.views.DiscardTextView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewOnLiveGoodItem extends LinearLayout {

    /**
     * Built once per view and reused for every pulse of the heart icon.
     */
    private AnimationSet animationSet;
    private ImageView good_image;
    private TextView good_name;
    private TextView good_price;
    private ImageView priseImage;
    private TextView buyerCircleLocation;
    private ImageView soldOut;
    private DiscardTextView oldPrice;

    /**
     * Null until the first setData; compared by reference both in setData and in the favorite
     * callback.
     */
    private OnLiveInfoGoodItemModel itemModel;

    private Activity activity;
    /**
     * Written on each heart tap and read again inside the response callback to decide which way
     * pro is flipped.
     */
    private String url;

    public ViewOnLiveGoodItem(Context context) {
        super(context);
        initView(context);
    }

    public ViewOnLiveGoodItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        initScaleAnimations();
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_onlive_good_item, this, true);
        good_image = (ImageView) findViewById(R.id.good_image);
        good_name = (TextView) findViewById(R.id.good_name);
        good_price = (TextView) findViewById(R.id.good_price);
        priseImage = (ImageView) findViewById(R.id.priseImage);
        buyerCircleLocation = (TextView) findViewById(R.id.buyerCircleLocation);
        soldOut = (ImageView) findViewById(R.id.soldOut);
        oldPrice = (DiscardTextView) findViewById(R.id.oldPrice);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityGoodInfo.openFromWhere(activity, itemModel.goods_id, 2);
            }
        });

        priseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // pro 0 selects create and any other value selects delete; for example, pro 1
                // sends a delete request.
                if (itemModel.pro == 0) {
                    url = ServerConfig.URL_FAVORITE_CREATE;
                } else {
                    url = ServerConfig.URL_FAVORITE_DELETE;
                }
                onClickIcon();
            }
        });
    }


    private void initScaleAnimations() {
        if (animationSet == null) {
            animationSet = new AnimationSet(true);
            // The first scale grows the icon to 1.2 times about its center over 100 ms. The
            // second, delayed by 100 ms, shrinks it from 1.2 back to 1.0.
            ScaleAnimation animation1 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation1.setDuration(100);
            ScaleAnimation animation2 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation2.setDuration(100);
            animation2.setStartOffset(100);
            animationSet.addAnimation(animation1);
            animationSet.addAnimation(animation2);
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


    public void onClickIcon() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // Captures the tapped model so the response updates that object even if the recycled view
        // is rebound to another model before the reply arrives.
        final OnLiveInfoGoodItemModel tapModel = itemModel;
        nameValuePairs.add(new BasicNameValuePair("goods_id", tapModel.goods_id));
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));
        APIWrapper.post(activity, nameValuePairs, url, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "操作失败");
            }

            @Override
            public void onComplete(String responseBody) {
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), responseBody, CommonModel.class);
                // A null parse result ends the callback with no message and no state change.
                if (commonModel != null) {
                    if (commonModel.code == 0) {
                        // Compares the url field as it stands when the response arrives, not
                        // necessarily the value used for this request.
                        if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                            tapModel.pro = 1;
                            ValnorixToast.makeShortText("已加入心愿单");
                            // Only the create branch shows a toast; both branches refresh the wish
                            // list.
                            HiGo.getInstance().refreshXinYuanDan();
                        } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                            tapModel.pro = 0;
                            HiGo.getInstance().refreshXinYuanDan();
                        }
                        // When the view now shows another model, only tapModel.pro changes. A
                        // later setData with tapModel is a new reference, so updateView draws the
                        // new state then.
                        if (itemModel == tapModel) {
                            ViewOnLiveGoodItem.this.updateView();
                            ViewOnLiveGoodItem.this.priseImage.startAnimation(animationSet);
                        }
                    } else {
                        ValnorixToast.makeShortText(commonModel.message);
                    }
                }
            }
        });
    }

    /**
     * A pro of 1 shows the pressed heart; any other value shows the white one.
     */
    private void updateView() {
        if (itemModel.pro == 1) {
            priseImage.setImageResource(R.drawable.icon_praise_pressed);
        } else {
            priseImage.setImageResource(R.drawable.icon_praise_white);
        }
    }

    public void setData(final OnLiveInfoGoodItemModel infoModel) {
        // Rebinding the same object does nothing, so field changes on that object are not redrawn
        // here; the favorite callback calls updateView itself for that case.
        if (itemModel != infoModel) {
            itemModel = infoModel;
            ImageWrapper.with(HiGo.getInstance())
                    .load(infoModel.main_image.image_middle)
                    .into(good_image);
            good_name.setText(infoModel.goods_name);
            good_price.setText(infoModel.goods_display_final_price_cny);
            oldPrice.setText(infoModel.goods_display_list_price_cny);

            updateView();

            // Stock of 0 or below shows the sold-out badge, for example -1 or 0; 1 or more hides
            // it.
            if (infoModel.goods_repertory <= 0) { //售罄
                soldOut.setVisibility(VISIBLE);
            } else {
                soldOut.setVisibility(GONE);
            }
        }
    }
}
