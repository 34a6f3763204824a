/*
 * Shows one goods tile, with an image, a name and a current price, inflated from its own layout.
 * The whole tile is its click target: depending on itemType, a click opens either a category page
 * or a goods detail page.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.home_discovery.ActicityCategoryInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ViewGlobalFahsionItemView extends LinearLayout implements View.OnClickListener {
    private Activity activity;
    private ImageView goodImage;
    private TextView goodsName;
    private TextView nowPrice;
    private String itemType;
    private String categoryId;
    private String subCategoryId;
    private GoodsItemInfoModel goodInfo;

    public ViewGlobalFahsionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // patch hook: a non-null result replaces the method body
        if (PatchDispatcher.dispatch(this, 12575, new Object[]{context}) != null) {
            PatchDispatcher.dispatch(this, 12576, new Object[]{context});
            return;
        }
        // The two-argument inflate attaches the layout to this view because the root is non-null.
        LayoutInflater.from(context).inflate(R.layout.layout_global_fashion_detail_item, this);
        goodImage = (ImageView) findViewById(R.id.goodImage);
        goodsName = (TextView) findViewById(R.id.goodsName);
        nowPrice = (TextView) findViewById(R.id.nowPrice);
        // The tile listens to its own clicks, so tapping anywhere on it triggers onClick.
        setOnClickListener(this);
        PatchDispatcher.dispatch(this, 12576, new Object[]{context});
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the tracing agent first, before the patch hook can return
        // early.
        NBSEventTrace.onClickEvent(v);
        if (PatchDispatcher.dispatch(this, 12579, new Object[]{v}) != null) {
            PatchDispatcher.dispatch(this, 12580, new Object[]{v});
            return;
        }
        // Type "0" opens the category page with the stored category and subcategory ids; type "1"
        // opens goods detail only if a goods id exists, and any other type does nothing.
        if ("0".equals(itemType)) {
            ActicityCategoryInfo.open(activity, categoryId, subCategoryId, itemType);
        }
        if ("1".equals(itemType) && goodInfo != null && !TextUtils.isEmpty(goodInfo.goodsId)) {
            ActivityGoodInfo.open(activity, goodInfo.goodsId);
        }
        PatchDispatcher.dispatch(this, 12580, new Object[]{v});
    }

}
