/*
 * Shows one image-and-caption tile inside a ViewContainerItem. The constructor inflates
 * goods_support_item into this container and keeps its two child views. setData then fills them
 * and starts the image load only when a URL is present.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.discovery.ViewContainerItem;
import com.squareup.picasso.ImageWrapper;

public class GoodsSupportTextIcon extends ViewContainerItem {
    public GoodsSupportTextIcon(Context context) {
        super(context);
        initView(context);
    }

    private ImageView image;
    private TextView title;

    private void initView(Context context) {
        // Sets the inherited radio field to 1.21 before inflating the layout, so it is already in
        // place when the layout is attached.
        this.radio = 1.21f;
        LayoutInflater.from(context).inflate(R.layout.goods_support_item, this, true);
        image = (ImageView) this.findViewById(R.id.image);
        title = (TextView) this.findViewById(R.id.title);
    }

    public void setData(String url, String name) {
        // A null or empty URL starts no load, so the ImageView keeps whatever it already shows.
        // The transparent placeholder keeps the tile blank while a load is in flight.
        if (!TextUtils.isEmpty(url)) {
            ImageWrapper.with(HiGo.getInstance()).load(url)
                    .placeholder(ImageWrapper.getTransparentDrawable()).into(image);
        }
        title.setText(name);
    }
}
