/*
 * Stacks a vertical column of square images loaded from a list of urls. setData clears previous
 * children and converts the requested dp size to pixels. It then adds one HIGOImageView per url,
 * loading each through ImageWrapper with a transparent placeholder.
 */
package com.valnorix.higo.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.utils.DisplayUtil;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

public class ViewTagImageGroup extends LinearLayout {

    private Context context;
    /**
     * Image sizes in dp that callers can pass as wid; only kGoodInfoWidth changes the padding
     * chosen in setData.
     */
    public static final int kGoodInfoWidth = 52;
    public static final int kGoodListWidth = 30;

    public ViewTagImageGroup (Context context){
        super(context);
        initView(context);
    }

    public ViewTagImageGroup (Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public ViewTagImageGroup (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }


    /**
     * 插入图片列表
     * @param images image urls
     * @param wid image size in dp
     */
    public void setData(List<String> images, int wid){
        // Children are removed even when images is null, so passing null empties the group.
        this.removeAllViews();
        if(images != null){
            int width = DisplayUtil.dip2px(context, wid);
            int height = width;
            // Padding is in pixels, applied at the top and right of each image: 10 when wid is 52
            // (kGoodInfoWidth) and 5 for any other size such as 30.
            int padding = wid == kGoodInfoWidth ? 10 : 5;
            // One LayoutParams instance serves every image, so all are square at width by width
            // pixels.
            LayoutParams itemLP = new LayoutParams(width, height);
            for(int i = 0; i < images.size(); i++){
                HIGOImageView imageView = new HIGOImageView(context);
                ImageWrapper.with(HiGo.getInstance()).load(images.get(i)).placeholder(ImageWrapper.getTransparentDrawable()).into(imageView);
                imageView.setPadding(0, padding, padding, 0);
                addView(imageView, itemLP);
            }
        }
    }

}
