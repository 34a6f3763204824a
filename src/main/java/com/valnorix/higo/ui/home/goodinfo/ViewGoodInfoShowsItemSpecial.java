/*
 * Shows the product's approval entry: a fixed-size image, a fixed caption, and the approval count
 * taken from `thumbsUpNum`. Tapping anywhere on the row opens the product's shows list, but only
 * when the show count last passed to `setData` is positive. `setData` stores the goods id and
 * count that the click handler reads at tap time, so the latest call always wins. The constructor
 * casts its context to `BaseActivity`, so this view needs that kind of host.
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

public class ViewGoodInfoShowsItemSpecial extends LinearLayout{
    private FixValueImageView image;
    private TextView desc;
    private BaseActivity activity;
    private GoodsItemInfoModel.ApproveInfo approveInfo;
    private String good_id;
    private int showCount;
    private TextView upNum;

    public ViewGoodInfoShowsItemSpecial(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodInfoShowsItemSpecial(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        activity= (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_goodinfo_show_item_special,this,true);
        image= (FixValueImageView) findViewById(R.id.image);
        // Both images get the same value, derived from the screen width: for `AppInfo.width` 1080,
        // 1080 / 2.6 = 415.38, which the cast truncates to 415.
        int width = (int) (AppInfo.width/2.6);
        image.setValue(width,true);
        FixValueImageView imageViewFlow= (FixValueImageView) findViewById(R.id.imageFlow);
        imageViewFlow.setValue(width,true);
        desc= (TextView) findViewById(R.id.desc);
        upNum= (TextView) findViewById(R.id.upNum);

        // The listener is set on the whole layout rather than on its children. Before any
        // `setData` call `showCount` is 0, so a tap does nothing.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showCount>0) {
                    ActivityGoodInfoShows.open(good_id, activity);
                }
            }
        });
    }

    /**
     * Unlike the related-show item, this always reloads the image and text, even when the same
     * model is passed again.
     */
    public void setData(GoodsItemInfoModel.ApproveInfo approveInfo, String goods_id, int showCount) {
        this.good_id=goods_id;
        this.showCount=showCount;
        this.approveInfo=approveInfo;
        ImageWrapper.with(HiGo.getInstance()).load(approveInfo.image.image_middle).into(image);
        desc.setText("已购买的用户先锋认证");
        // For example, `thumbsUpNum` 3 produces the text "3个认证".
        int num = approveInfo.thumbsUpNum;
        upNum.setText(num + "个认证");

    }

}
