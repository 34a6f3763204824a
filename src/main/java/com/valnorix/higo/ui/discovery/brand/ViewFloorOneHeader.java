/*
 * Shows one brand-floor header banner as a center-cropped image on a white background. setData
 * must run before a click does anything: it stores the banner, stores the floor index as 1-based
 * and loads the image through ImageWrapper. A click hands the stored banner to BannerUtil with the
 * owning activity, then records a BI parameter string built from that floor index.
 */
package com.valnorix.higo.ui.discovery.brand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.BannerUtil;
import com.valnorix.higo.utils.DisplayUtil;
import com.squareup.picasso.ImageWrapper;

public class ViewFloorOneHeader extends ImageView {
    private BannerModel bannerModel;
    private BaseActivity activity;//创建传activity过来
    private int                index;//位置
    public ViewFloorOneHeader(Context context) {
        super(context);
        initView(context);
    }

    public ViewFloorOneHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be a BaseActivity, or this cast throws a ClassCastException during
        // construction.
        activity= (BaseActivity) context;
        setBackgroundColor(getResources().getColor(R.color.white));
        setScaleType(ScaleType.CENTER_CROP);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setData has stored a banner, a click does nothing and records nothing.
                if(bannerModel!=null){
                    BannerUtil.getInstance().onClickBanner(bannerModel, activity);
                    addBrandBannerParamsToH();
                }
            }
        });
    }
    private void addBrandBannerParamsToH(){
        // For setData(url, banner, 0) the stored index is 1, giving
        // "A_classify:module=brand_floor_1_1:pos=1"; the trailing _1 and pos are always 1.
        String url="A_classify:module=brand_floor_"+index+"_1:pos="+1+"";
        BIUtil.addParamsR(url);
    }
    public void setData(String url,BannerModel bannerModel,int index) {
        this.bannerModel=bannerModel;
        // Converts the caller's 0-based position to the 1-based number used in the BI string.
        this.index=index+1;
        ImageWrapper.with(HiGo.getInstance()).load(url).into(this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayUtil.dip2px(activity, 176), MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

}
