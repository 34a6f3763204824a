/*
 * Shows a brand's background image and story, or an empty-state message when there is no brand
 * information. setData picks between the two by checking whether the model has at least one
 * background image. In the shown state, it loads the first image into brand_bg through
 * ImageWrapper.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.BrandInfoModel;
import com.squareup.picasso.ImageWrapper;

public class ViewBrandInfo extends LinearLayout{

    private ImageView brand_bg;
    private TextView brandStory;
    private TextView emptyText;
    private View rootView;

    public ViewBrandInfo(Context context) {
        super(context);
        initView(context);
    }

    public ViewBrandInfo(Context context, AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_good_about_brand_info, this);
        brand_bg = (ImageView) findViewById(R.id.brand_bg);
        brandStory = (TextView) findViewById(R.id.brand_story);
        rootView = findViewById(R.id.rootView);
        emptyText = (TextView) findViewById(R.id.emptyText);
    }

    /**
     * A null model, a null image list or an empty image list hides the whole content block and
     * shows the message instead.
     */
    public void setData(BrandInfoModel infoModel){
        if(infoModel == null || infoModel.bg_image == null || infoModel.bg_image.size() == 0 )
        {
            rootView.setVisibility(GONE);
            emptyText.setVisibility(VISIBLE);
            emptyText.setText("还没有该品牌的介绍");
        }
        else
        {
            rootView.setVisibility(VISIBLE);
            emptyText.setVisibility(GONE);
            // If the first entry is null or its middle-size URL is empty, the image is loaded from
            // an empty path instead.
            if(infoModel.bg_image == null || infoModel.bg_image.get(0) == null
                    || TextUtils.isEmpty(infoModel.bg_image.get(0).image_middle)){
                ImageWrapper.with(HiGo.getInstance()).load("").into(brand_bg);
            }else{
                ImageWrapper.with(HiGo.getInstance()).load(infoModel.bg_image.get(0).image_middle).into(brand_bg);
            }
            // An empty story sets the text to empty, so a story from an earlier setData call does
            // not stay on screen.
            if(!TextUtils.isEmpty(infoModel.brand_story)){
                brandStory.setText(infoModel.brand_story);
            }else{
                brandStory.setText("");
            }
        }

    }
}
