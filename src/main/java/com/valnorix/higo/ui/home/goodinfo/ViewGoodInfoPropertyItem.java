/*
 * Inflates view_goodinfo_property into itself and keeps its title and desc text views. The
 * constructor's index decides the shading once, and setData fills the two texts.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

/**
 * One row of the goods properties (title and content); odd rows are shaded so the rows of a long
 * table stay apart.
 */
public class ViewGoodInfoPropertyItem extends LinearLayout {
    private TextView titleView;
    private TextView descView;

    public ViewGoodInfoPropertyItem(Context context) {
        this(context, 0);
    }

    public ViewGoodInfoPropertyItem(Context context, int index) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_goodinfo_property, this, true);
        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.desc);
        // Rows 1, 3 and 5 get background_color, while rows 0 and 2 and the one-argument
        // constructor keep the default. A negative odd index such as -1 gives -1 % 2 == -1, so it
        // is not shaded.
        if (index % 2 == 1) {
            setBackgroundColor(getResources().getColor(R.color.background_color));
        }
    }

    public void setData(GoodsItemInfoModel.Property property) {
        // A null property changes nothing, so the texts keep their earlier values.
        if (property == null) {
            return;
        }
        titleView.setText(property.title);
        descView.setText(property.content);
    }
}
