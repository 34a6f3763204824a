/*
 * A home-feed goods card that inflates its own layout, binds a HomeGoodsModel to the detail
 * sub-view and the tag strip, and opens the shop's group chat when the shop area is tapped.
 * setInfo stores the model that onClick and setShowTags later read, so both need setInfo to have
 * run with a non-null model first. Each method's own work runs only when the leading
 * PatchHook.dispatch call returns null, and a second dispatch call follows either way.
 */
package com.valnorix.higo.ui.home.home_new;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lehe.patch.PatchHook;
import com.valnorix.higo.R;
import com.valnorix.higo.background.track.model.GoodsTrackInfo;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.home.HomeGoodsModel;
import com.valnorix.higo.utils.PriceUtils;
import com.valnorix.higo.widget.views.TagsView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class NewGoodsItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Set only when the inflating context is an Activity; otherwise it stays null, and that null
     * is what onClick passes on.
     */
    private Activity activity;
    private ViewHomeNewGoodDetailView goodDetail;
    private TagsView tagsView;
    public HomeGoodsModel model;
    /**
     * Holds the last value given to setShowTags and starts as true.
     */
    private boolean showTags = true;

    public NewGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewGoodsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        if (PatchHook.dispatch(this, 13431, new Object[]{context}) == null) {
            // Attaching the inflated layout to this FrameLayout is what lets the findViewById
            // lookups below find its children.
            LayoutInflater.from(context).inflate(R.layout.view_home_new_goods_item, this, true);
            tagsView = (TagsView) findViewById(R.id.tagsView);
            goodDetail = (ViewHomeNewGoodDetailView) findViewById(R.id.goodDetail);
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            View shopInfo = findViewById(R.id.shopInfo);
            // The shop area is optional in the layout; without it no click listener is registered
            // and onClick never fires.
            if (shopInfo != null) {
                shopInfo.setOnClickListener(this);
            }
        }
        PatchHook.dispatch(this, 13432, new Object[]{context});
    }

    // shopInfo上面的点击事件
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (PatchHook.dispatch(this, 13433, new Object[]{v}) == null) {
            switch (v.getId()) {
                case R.id.shopInfo:
                    // The group to open comes from the model stored by setInfo, so a tap before
                    // any setInfo has no model to read.
                    ActivityGroupChat.open(activity, model.shop.groupId);
                    break;
                default:
                    break;
            }
        }
        PatchHook.dispatch(this, 13434, new Object[]{v});
    }

    public HomeGoodsModel getModel() {
        PatchHook.dispatch(this, 13435, new Object[0]);
        HomeGoodsModel current = model;
        PatchHook.dispatch(this, 13436, new Object[0]);
        return current;
    }

    /**
     * Only the tag strip gets the colour, and res is unboxed to an int, so it must not be null.
     */
    public void setBackground(Integer res) {
        if (PatchHook.dispatch(this, 13437, new Object[]{res}) == null) {
            tagsView.setBackgroundColor(res);
        }
        PatchHook.dispatch(this, 13438, new Object[]{res});
    }


    public void setInfo(HomeGoodsModel model1) {
        // Rebinding is skipped for a null argument or for the same instance already shown, so
        // repeated calls with one object do no work.
        if (PatchHook.dispatch(this, 13439, new Object[]{model1}) == null
                && model1 != null && this.model != model1) {
            model = model1;
            GoodsTrackInfo goodsTrackInfo = new GoodsTrackInfo();
            goodsTrackInfo.goodsName = model.goodsName;
            goodsTrackInfo.currency = model.currency;
            goodsTrackInfo.price = model.price;
            goodsTrackInfo.brandName = model.brandName;
            goodsTrackInfo.goodsId = model.goodsId;
            goodDetail.setData(model1.goodsId, model1.goodsName, model1.price, model1.isPro, model1.proNum);

            // The price label stays empty unless both currency and price are present; for example,
            // currency "¥" with price "99" gives "¥" followed by PriceUtils' formatting of "99".
            String s = "";
            if ((TextUtils.isEmpty(model1.currency) == false) && (TextUtils.isEmpty(model1.price) == false)) {
                s = model1.currency + PriceUtils.formatPrice(model1.price);
            }
            tagsView.setImage(model1.tagInfo, s);
        }
        PatchHook.dispatch(this, 13440, new Object[]{model1});
    }

    /**
     * Showing tags reads model.tagInfo.tags, so it needs a model with tag info already stored by
     * setInfo.
     */
    private void setShowTags(boolean show) {
        if (PatchHook.dispatch(this, 13441, new Object[]{new Boolean(show)}) == null) {
            showTags = show;
            if (showTags) {
                tagsView.showTags(true);
                tagsView.setTagInfoModels(model.tagInfo.tags);
            } else {
                tagsView.showTags(false);
            }
        }
        PatchHook.dispatch(this, 13442, new Object[]{new Boolean(show)});
    }
}
