/*
 * Inflates a goods item layout into this frame and shows a remote picture, through the app-wide
 * image loader, above a description text.
 */
package com.valnorix.higo.ui.group_chat.views.update_goods;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.ImageOptions;

public class GroupUpdateGoodsItemView extends FrameLayout {
    private ImageView imageView;
    private TextView descView;
    private ImageLoader imageLoader;

    public GroupUpdateGoodsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public GroupUpdateGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupUpdateGoodsItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The loader is fetched from the application singleton once, when the view is built, and
        // is reused by every later setData call.
        imageLoader = HiGo.getInstance().getImageLoader();
        LayoutInflater.from(context).inflate(R.layout.group_update_goods_item_view , this, true);
        imageView = (ImageView) findViewById(R.id.image);
        descView = (TextView) findViewById(R.id.desc);
    }

    /**
     * The picture and the description are handled differently. The picture is always handed to the
     * loader, with an empty or null URL passed in as the empty string, so what the image view then
     * shows is up to the loader and its default options.
     */
    public void setData(String imgUrl , String desc) {
        if (!TextUtils.isEmpty(imgUrl)) {
            imageLoader.displayImage(imgUrl , imageView , ImageOptions.defaultOptions);
        } else {
            imageLoader.displayImage("" , imageView , ImageOptions.defaultOptions);
        }

        // An empty or null description leaves the previous text in place.
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }

    }
}
