/*
 * One related show tile: the image is sized to screen width divided by 2.6, and the title is shown
 * below it. A tap opens the full related shows page for the stored goods id, but only when total
 * is positive.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.views.FixValueImageView;
import com.squareup.picasso.ImageWrapper;

public class ViewGoodInfoShowsItem extends LinearLayout  {
    private FixValueImageView image;
    private TextView desc;
    private BaseActivity activity;
    private int total;
    private String good_id;
    private GoodsItemInfoModel.RelatedShows relatedShows;

    public ViewGoodInfoShowsItem(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodInfoShowsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_goodinfo_show_item, this, true);
        image = (FixValueImageView) findViewById(R.id.image);
        int width = (int) (AppInfo.width / 2.6);
        image.setValue(width, true);
        desc = (TextView) findViewById(R.id.desc);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // total is 0 until setData runs, so an unbound tile ignores taps.
                if (total > 0) {
                    ActivityGoodInfoShows.open(good_id, activity);
                }
            }
        });
    }

    public void setData(GoodsItemInfoModel.RelatedShows mRelatedShows, String good_id, int total) {
        this.total = total;
        this.good_id = good_id;
        relatedShows = mRelatedShows;
        // mRelatedShows and its main_img_id are used without null checks, so callers must pass a
        // show that has an image.
        ImageWrapper.with(HiGo.getInstance()).load(relatedShows.main_img_id.image_middle).into(image);
        desc.setText(relatedShows.title);
    }
}
