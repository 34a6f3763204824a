/*
 * Shows one area entry: an area's name and an icon. Both constructors inflate the area layout into
 * this view and look up its two children. setData then fills those children from an
 * AreaListModel.AreaModel.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.squareup.picasso.ImageWrapper;

public class AreaView extends LinearLayout {

    private TextView name;
    private ImageView icon;

    public AreaView(Context context) {
        super(context);
        initView(context);
    }

    public AreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Inflates directly into this LinearLayout, so the name and icon views must be found only
     * after inflation.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_area_view, this);
        name = (TextView) findViewById(R.id.country_name);
        icon = (ImageView) findViewById(R.id.country_icon);
    }


    public void setData(AreaListModel.AreaModel model){
        name.setText(model.name);
        // The image load goes through ImageWrapper with the HiGo application instance, and the
        // result lands in the icon view.
        ImageWrapper.with(HiGo.getInstance()).load(model.icon).into(icon);
    }


}
