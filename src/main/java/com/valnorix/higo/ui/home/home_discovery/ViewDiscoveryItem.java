/*
 * A list cell that shows one goods item (picture, name, price, location, badge, tags, sales text)
 * and lets the user add it to or remove it from the wish list. setData binds the model and must
 * run before any tap, since both click handlers read itemModel. Tapping the cell may log a click
 * event, then opens the goods detail screen. Tapping the heart picks the create or delete endpoint
 * from pro and posts it. On a zero response code it flips pro, adjusts hearts_number, refreshes
 * the wish list, and redraws and pulses the heart.
 */
package com.valnorix.higo.ui.home.home_discovery;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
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
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.home.ViewTagImageGroup;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewDiscoveryItem extends LinearLayout {
    private HIGOImageView good_image;
    private TextView good_name;
    private TextView good_price;
    private HIGOImageView priseImage;
    private Activity activity;
    private TextView buyerCircleLocation;
    private GoodsItemInfoModel itemModel;
    private ViewTagImageGroup tagImageGroup;
    private AnimationSet animationSet;
    private TextView sales_view;

    private LinearLayout tag_layout;

    /**
     * Endpoint picked by the heart click; the response handler compares against this field again
     * to decide which local update to apply.
     */
    private String url;
    private View goodsGreatBuyer;
    /**
     * Both constants are 1, so a view bound with DESCOVERY_TYPE also passes the type == OTHER_TYPE
     * check in the click handler and logs the click event.
     */
    public static final int OTHER_TYPE = 1;

    public static final int DESCOVERY_TYPE = 1;
    /**
     * Starts at 1, but the two-argument setData overwrites it with 0.
     */
    private int page = 1;
    private int index;

    private int type = 1;

    @SuppressWarnings("unused")
    public ViewDiscoveryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressWarnings("unused")
    public ViewDiscoveryItem(Context context) {
        super(context);
        initView(context);
    }

    private void initScaleAnimations() {
        // The lazy check builds the set only once per view, so every heart tap replays the same
        // instance.
        if (animationSet == null) {

            // scale up, then back down after the first step finishes
            animationSet = new AnimationSet(true);
            // Both steps pivot on the view's centre (0.5 relative to self). Step one grows from
            // 1.0 to 1.2 over 0–100 ms. Step two, offset by 100 ms, shrinks back to 1.0 by 200 ms.
            // The true flag shares one interpolator across both steps.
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
        // The context must be an Activity, or this cast throws ClassCastException; this also
        // applies when the view is inflated from XML.
        activity = (Activity) context;
        // Inflating with this as the root attaches the layout as children, which is what lets the
        // findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.view_discovery_item, this);
        sales_view = (TextView) findViewById(R.id.sales_view);
        tag_layout = (LinearLayout) findViewById(R.id.tag_layout);
        goodsGreatBuyer = findViewById(R.id.goods_great_buyer);
        good_image = (HIGOImageView) findViewById(R.id.good_image);
        good_name = (TextView) findViewById(R.id.good_name);
        good_price = (TextView) findViewById(R.id.good_price);
        priseImage = (HIGOImageView) findViewById(R.id.priseImage);
        buyerCircleLocation = (TextView) findViewById(R.id.buyerCircleLocation);
        tagImageGroup = (ViewTagImageGroup) findViewById(R.id.tagImageGroup);


        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both listeners dereference itemModel, so a tap before setData throws
                // NullPointerException.
                if (type == OTHER_TYPE) {
                    // The spm position uses the index and page last passed to setData.
                    BIUtils.create().actionClick()
                            .setPage("A_Index_Life")
                            .setSpm(BIBuilder.createSpm("A_Index_Life", "goodsList", index, page))
                            .setCtx(CTXBuilder.create().kv("twitter_id",itemModel.goods_id).build())
                            .execute();
                }
                // Reports a 1-based position; index 0 is reported as 1.
                BIUtil.onHomeFindList(index + 1);
                ActivityGoodInfo.openFromWhere(activity, itemModel.goods_id, 2);
            }
        });

        priseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pro 0 counts as not favourited and takes the create endpoint; any other
                // value deletes.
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
     * Requires url to be set by the heart click and itemModel to be bound. It posts goods_id with
     * ttype 1 through APIWrapper.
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
                // A body that fails to parse yields null, and then nothing happens: no toast and
                // no state change.
                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, CommonModel.class);
                if (model != null) {
                    if (model.code == 0) {
                        // The branch follows the url field as it stands when the response arrives,
                        // not when the request was sent.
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
                        // The icon is redrawn before the pulse starts, so the animation plays on
                        // the new icon.
                        updateView();
                        priseImage.startAnimation(animationSet);
                    } else {
                        // On a non-zero code the server's message is shown, and pro and
                        // hearts_number are left untouched.
                        ValnorixToast.makeShortText(model.message);
                    }
                }
            }
        });
    }

    private void updateView() {
        // Only exactly 1 shows the pressed icon; any other value shows the white one.
        if (itemModel.pro == 1) { //0:没有收藏，1:已收藏
            priseImage.setImageResource(R.drawable.icon_praise_pressed);
        } else {
            priseImage.setImageResource(R.drawable.icon_praise_white);
        }
    }

    @SuppressWarnings("unused")
    public void updatePro(int pro) {
        if (itemModel.pro == 1) { //0:没有收藏，1:已收藏
            priseImage.setImageResource(R.drawable.icon_praise_pressed);
        } else {
            priseImage.setImageResource(R.drawable.icon_praise_white);
        }
    }

    public void setData(GoodsItemInfoModel itemModel, int index) {
        // Binds with page 0 and type DESCOVERY_TYPE.
        setData(itemModel, index, 0, DESCOVERY_TYPE);
    }

    public void setData(GoodsItemInfoModel itemModel, int index, int page, int type) {
        // Compares references. Rebinding the same instance is a no-op even if its fields changed,
        // and index, page and type are then not updated either.
        if (this.itemModel != itemModel) {
            this.type = type;
            this.index = index;
            this.page = page;
            this.itemModel = itemModel;

            tagImageGroup.setData(itemModel.label, 30);

            ImageWrapper.with(getContext()).load(itemModel.main_image.image_poster).into(good_image);
            good_name.setText(itemModel.goods_name);
            // The price goes through StringUtil's formatter and is prefixed with the yuan sign.
            good_price.setText("¥ "+ StringUtil.getPriceWithoutPoint(itemModel.goods_display_final_price));
            // Unlike the other fields, group_info and main_image are used without null checks, so
            // the model must carry both.
            buyerCircleLocation.setText(itemModel.group_info.country + "，" + itemModel.group_info.city);
            if(itemModel.superGreatFlag==1){
                goodsGreatBuyer.setVisibility(View.VISIBLE);
            }else{
                goodsGreatBuyer.setVisibility(View.GONE);
            }
            refreshTagsLayout(itemModel.goodsTags);
            // The sales view is made visible on every bind, so a recycled cell never keeps an
            // earlier hidden state.
            sales_view.setVisibility(VISIBLE);
            // Worked example: with no description, salesVolume 6 gives the sold-count text, while
            // 5 or less leaves an empty but visible view. A non-empty description always wins.
            if (TextUtils.isEmpty(itemModel.salesVolumeDesc)) {
                if (itemModel.salesVolume > 5) {
                    sales_view.setText("已销" + itemModel.salesVolume + "件");
                } else {
                    sales_view.setText("");
                }
            } else {
                sales_view.setText(itemModel.salesVolumeDesc);
            }

            updateView();
        }
    }

    private void refreshTagsLayout(List<String> goodsTags) {
        // Clearing first keeps the tags of a previously bound item from piling up in a reused
        // cell.
        tag_layout.removeAllViews();
        // A null or empty list hides the whole row.
        if (goodsTags == null || goodsTags.size() == 0) {
            tag_layout.setVisibility(GONE);
        } else {
            for (String infoData : goodsTags) {
                TextView slaesTxt = new TextView(activity);
                LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // setMargins and setPadding take raw pixels, so the 5 px gap and the 12/2 px
                // padding do not scale with density. setTextSize(9) is in sp.
                lp.setMargins(0, 0, 5, 0);
                slaesTxt.setLayoutParams(lp);
                slaesTxt.setText(infoData);
                slaesTxt.setGravity(Gravity.CENTER);
                slaesTxt.setBackgroundResource(R.drawable.gray_round_bg);
                slaesTxt.setTextColor(activity.getResources().getColor(R.color.common_white));
                slaesTxt.setTextSize(9);
                slaesTxt.setPadding(12, 2, 12, 2);
                tag_layout.addView(slaesTxt);
            }
            tag_layout.setVisibility(VISIBLE);
        }
    }

}
