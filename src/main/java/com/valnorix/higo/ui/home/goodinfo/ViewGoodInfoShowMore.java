/*
 * A tappable "show more" tile whose image is sized from the screen width. A tap opens the related
 * shows page for the goods id last given to setData; before any setData call that id is null.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.views.FixValueImageView;

public class ViewGoodInfoShowMore extends LinearLayout {

    private FixValueImageView image;
    private TextView desc;
    private BaseActivity activity;
    private String good_id;
    private GoodsItemInfoModel.RelatedShows relatedShows;
    private TextView more;

    public ViewGoodInfoShowMore(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodInfoShowMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Cast required; a context that is not a BaseActivity makes construction throw.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_goodinfo_show_more, this, true);
        image = (FixValueImageView) findViewById(R.id.image);
        // One 2.6th of the screen width, truncated: a width of 1080 gives 415.
        int width = (int) (AppInfo.width / 2.6);
        image.setValue(width, true);
        desc = (TextView) findViewById(R.id.desc);
        more = (TextView) findViewById(R.id.more);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads good_id at tap time, so a later setData call changes the target without
                // resetting the listener.
                ActivityGoodInfoShows.open(good_id, activity);
            }
        });
    }

    public void setData(String good_id) {
        this.good_id = good_id;
    }
}
