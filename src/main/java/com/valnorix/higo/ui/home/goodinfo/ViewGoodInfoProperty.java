/*
 * Inflates a title-and-description row for one goods property and fills it from a Property model.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

public class ViewGoodInfoProperty extends LinearLayout {
    private TextView titleView;
    private TextView descView;

    public ViewGoodInfoProperty(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodInfoProperty(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_goodinfo_property , this , true);
        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.desc);
    }

    /**
     * The item must not be null. A null title or content clears the matching text view, unlike the
     * item views that skip empty input.
     */
    public void setData(GoodsItemInfoModel.Property propertyItem) {
        titleView.setText(propertyItem.title);
        descView.setText(propertyItem.content);
    }
}
