/*
 * Single banner image for the discovery page. setData stores a BannerModel and loads its picture.
 * A tap passes the stored banner to BannerUtil and logs a share-order event. The type given to
 * setData decides whether an extra A_Index_Life click event is sent first.
 */
package com.valnorix.higo.ui.home.home_discovery;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.BannerUtil;
import com.squareup.picasso.ImageWrapper;

public class ViewDiscoveryBanner extends LinearLayout {

    private ImageView imageView;

    private BannerModel bannerModel;
    
    private BaseActivity activity;

    /**
     * DESOVERY_TYPE and OTHER_TYPE both hold 1, so a banner set through the one-argument setData
     * also satisfies the mType check in onClick.
     */
    public static int DESOVERY_TYPE = 1;
    
    public static int OTHER_TYPE = 1;
    
    private int mType;
    
    public ViewDiscoveryBanner(Context context) {
        super(context);
        initView(context);
    }

    public ViewDiscoveryBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_discovery_banner, this);
        imageView = (ImageView) findViewById(R.id.image);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mType == DESOVERY_TYPE) {
                    BIUtils biUtils = BIUtils.create().actionClick().setPage("A_Index_Life").setSpm(BIBuilder.createSpm("A_Index_Life", "imgLink", 0));
                    biUtils.execute();
                }
                // Navigation and the share-order event run for every type; only the extra click
                // event depends on mType.
                BannerUtil.getInstance().onClickBanner(bannerModel, activity);
                BIUtil.onHomeFindShareOrder();
            }
        });
    }

    public void setData(BannerModel b) {
        setData(b,OTHER_TYPE);
    }
    public void setData(BannerModel b,int type) {
        // The same banner instance returns before mType is updated. Calling again with a new type
        // but the same banner therefore keeps the old type.
        if(bannerModel == b){
            return;
        }
        mType = type;
        this.bannerModel = b;
        // A non-empty image_middle gates loading image_poster. Otherwise an empty path is passed
        // to the loader.
        if(bannerModel!=null&&bannerModel.banner_pic!=null&&!TextUtils.isEmpty(bannerModel.banner_pic.image_middle)){
            ImageWrapper.with(HiGo.getInstance()).load(b.banner_pic.image_poster).into(imageView);
        }else{
            ImageWrapper.with(HiGo.getInstance()).load("").into(imageView);
        }
        
    }

}
