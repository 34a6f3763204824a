/*
 * Renders one hot-goods card. init inflates the card layout into this frame and wires a click on
 * the shop area. setInfo fills the detail block and the tags view from a HomePageGoodItemModel. A
 * shop tap opens the group chat for the held model's group_id. setInfo and onClick share
 * infoModel, so setInfo has to run before a shop tap can work.
 */
package com.valnorix.higo.ui.home.home_discovery;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.PriceModel;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.home.HomePageGoodItemModel;
import com.valnorix.higo.ui.home.home_new.ViewHomeNewGoodDetailView;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.widget.views.TagsView;

public class HotGoodsItemView extends FrameLayout implements View.OnClickListener {

    private ViewHomeNewGoodDetailView goodDetail;

    public HomePageGoodItemModel infoModel;

    private TagsView tagsView;

    private boolean showTags = true;

    private Activity activity;

    public HotGoodsItemView(Context context) {
        super(context);
        // Only this constructor stores the context as the Activity passed to
        // ActivityGroupChat.open. The cast throws ClassCastException when the context is not an
        // Activity.
        activity = (Activity) context;
        init(context);
    }

    public HotGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotGoodsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Passing attachToRoot true adds the inflated layout as children of this FrameLayout, so
        // the findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.view_home_new_goods_item, this, true);
        tagsView = (TagsView) findViewById(R.id.tagsView);
        goodDetail = (ViewHomeNewGoodDetailView) findViewById(R.id.goodDetail);
        View shopInfo = findViewById(R.id.shopInfo);
        // The shop area is optional in the layout; when it is absent, no click listener is set.
        if (shopInfo != null) {
            shopInfo.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.shopInfo:
                ActivityGroupChat.open(activity, infoModel.group_info.group_id);
                break;
        }
    }

    public HomePageGoodItemModel getModel() {
        return this.infoModel;
    }

    public void setBackground(Integer color) {
        tagsView.setBackgroundColor(color);
    }

    public void setInfo(HomePageGoodItemModel newm) {
        // Returns early on null and on the instance already shown, so rebinding an unchanged item
        // does no work. A different object with equal content is still bound again.
        if (newm == null || infoModel == newm) {
            return;
        }
        infoModel = newm;

        PriceModel model = new PriceModel();
        model.goods_display_currency_unit_cny = infoModel.goods_display_currency_unit_cny;
        model.goods_display_currency_unit_cny_symbol = infoModel.goods_display_currency_unit_cny_symbol;
        model.goods_display_final_price_cny = infoModel.goods_display_final_price_cny;
        model.goods_display_list_price_cny = infoModel.goods_display_list_price_cny;
        model.goods_name = infoModel.goods_name;
        goodDetail.setData(infoModel.goods_id, infoModel.goods_name, infoModel.goods_display_final_price_cny,
            infoModel.pro, infoModel.hearts_number);
        
        
        // The price label stays empty unless both the currency symbol and the final price are
        // non-empty. For example, symbol "¥" with "12.5" gives "¥" followed by whatever
        // transformPrice returns for "12.5".
        String finalPriceStr = "";
        String cny = infoModel.goods_display_currency_unit_cny_symbol;
        String finalS = infoModel.goods_display_final_price_cny;
        if (!TextUtils.isEmpty(cny) && !TextUtils.isEmpty(finalS)) {
            finalPriceStr = cny + StringUtil.transformPrice(finalS);
        }

        tagsView.setImage(newm.main_image, finalPriceStr);
    }

    /**
     * Showing tags reads infoModel.main_image.tags, so a model must already have been stored
     * through setInfo.
     */
    private void setShowTags(boolean temp) {
        this.showTags = temp;
        if (showTags) {
            this.tagsView.showTags(true);
            // 商品添加商品标签
            tagsView.setTagInfoModels(infoModel.main_image.tags);
        } else {
            this.tagsView.showTags(false);
        }
    }

}
