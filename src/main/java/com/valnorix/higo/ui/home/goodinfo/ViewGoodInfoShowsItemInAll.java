/*
 * Shows one related show as a rounded image above its title, and tapping either one opens the
 * detail screen for that show. `initView` inflates the layout once and makes this view the click
 * listener for both children. `setData` binds a model and keeps it in a field so that `onClick`
 * can read its `show_id` later. Because the constructor casts its context to `Activity`, this view
 * can only be created with an Activity context.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.life_show.ActivityShowDetail;
import com.valnorix.higo.widget.RoundedImageView;
import com.squareup.picasso.ImageWrapper;

public class ViewGoodInfoShowsItemInAll extends LinearLayout implements View.OnClickListener {
    private RoundedImageView image;
    private TextView desc;
    private Activity activity;
    private GoodsItemInfoModel.RelatedShows relatedShows;


    public ViewGoodInfoShowsItemInAll(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodInfoShowsItemInAll(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The cast throws `ClassCastException` for a non-Activity context; the activity it keeps
        // is later used to launch the show detail screen.
        activity= (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_goodinfo_show_item_inall,this,true);
        image= (RoundedImageView) findViewById(R.id.image);
        desc= (TextView) findViewById(R.id.desc);
        image.setOnClickListener(this);
        desc.setOnClickListener(this);
    }

    public void setData(GoodsItemInfoModel.RelatedShows relatedShows) {
        // Compares references only: if the same object is passed again, the image request and the
        // text update are skipped, while a different object with equal contents still rebinds.
        if (this.relatedShows!=relatedShows) {
            this.relatedShows=relatedShows;
            ImageWrapper.with(HiGo.getInstance()).load(relatedShows.main_img_id.image_middle).into(image);
            desc.setText(relatedShows.title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image:
            case R.id.desc:{
                // `relatedShows` must already have been set by `setData` before a click is
                // handled, since its `show_id` is read here.
                ActivityShowDetail.open(activity,relatedShows.show_id);
                break;
            }
        }
    }
}
