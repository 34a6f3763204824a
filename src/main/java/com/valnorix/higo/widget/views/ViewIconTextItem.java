/*
 * List tile that inflates view_icon_text_item into itself and keeps its image and title views.
 * setData fills the title and loads the image from a URL through Picasso's ImageWrapper with a
 * transparent placeholder.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.discovery.ViewContainerItem;
import com.squareup.picasso.ImageWrapper;

public class ViewIconTextItem extends ViewContainerItem {
    private ImageView image;
    private TextView title;

    public ViewIconTextItem(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        // Sets the radio field inherited from ViewContainerItem before the layout is inflated.
        radio = 1.21f;

        // attachToRoot is true, so the inflated views become children of this item, and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_icon_text_item, this, true);

        image = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
    }

    public void setData(String url, String name) {
        // An empty or null URL skips loading entirely, so the image view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(url)) {
            ImageWrapper.with(HiGo.getInstance()).load(url).placeholder(ImageWrapper.getTransparentDrawable()).into(image);
        }

        // The title is set on every call, including with a null name.
        title.setText(name);
    }

}
