/*
 * Top-row category tile that binds a ModelTopCategory, shows its image and name, and handles taps.
 * Type 1 opens the category info page and records two analytics entries, type 2 opens the banner
 * when one is present, and other types do nothing. The tile height is fixed at 80dp. setData
 * shifts the position so that it starts at one.
 */
package com.valnorix.higo.ui.discovery.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.discovery.ViewContainerItem;
import com.valnorix.higo.ui.home.home_discovery.ActicityCategoryInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.BannerUtil;
import com.valnorix.higo.utils.DisplayUtil;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ViewTopCategory extends ViewContainerItem {

    private HIGOImageView image;
    private TextView title;
    private BaseActivity activity;
    private ModelTopCategory category;
    /**
     * index holds the one-based position stored by setData and is used for both the spm and the
     * pos value; block names the spm block.
     */
    private int index ,block;

    public ViewTopCategory(Context context) {
        super(context);
        initView(context);
    }

    public ViewTopCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // Join point describing the click listener's onClick for the click aspect
    private static JoinPoint.StaticPart createClickJoinPoint(Class<?> listenerClass) {
        Factory factory = new Factory("ViewTopCategory.java", listenerClass);
        return factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.valnorix.higo.ui.discovery.category.ViewTopCategory$1", "android.view.View", "v", "",
                        "void"), 55);
    }

    private void initView(Context context) {
        // Requires a BaseActivity context, which is later used to open pages and banners; any
        // other context fails this cast.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_top_category, this, true);
        image = (HIGOImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        // Sets the inherited height field to 80dp, converted to pixels through DisplayUtil.
        height = DisplayUtil.dip2px(activity, 80);
        this.setOnClickListener(new View.OnClickListener() {
            private final JoinPoint.StaticPart clickJoinPoint = createClickJoinPoint(getClass());

            @Override
            public void onClick(View v) {
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                // Every tap reaches the aspect, including taps that arrive before setData has
                // bound a category.
                AspectHelper.aspectOf().onClick(joinPoint);
                if (category == null) {
                    return;
                }
                if (category.category_type == 1){
                    ActicityCategoryInfo.open(activity, category.category_id, category.category_name, "1");
                    // Here the params string is recorded before the BI click event, the reverse of
                    // the order used by the sub-category tile.
                    addCategoryTopParamsToH();
                    BIUtils.create()
                            .actionClick()
                            .setPage("A_Find_Class")
                            .setSpm(BIBuilder.createSpm("A_Find_Class", "block_" + block, index))
                            .execute();
                }else if (category.category_type ==2){
                    if(category.banner != null) {
                        BannerUtil.getInstance().onClickBanner(category.banner, activity);
                    }
                }
            }
        });
    }

    private void addCategoryTopParamsToH() {
        StringBuilder params = new StringBuilder();
        // Example: setData with index 0, id 7 and name Bags yields
        // A_classify:module=category_top:pos=1:id=7:name=Bags.
        params.append("A_classify:module=category_top");
        params.append(":pos=" + index);
        params.append(":id=" + category.category_id);
        params.append(":name=" + category.category_name);
        BIUtil.addParamsR(params.toString());
    }

    public void setData(ModelTopCategory category , int index ,int block) {
        this.category = category;
        // Converts the caller's zero-based index to one-based, so index 0 is stored and reported
        // as 1.
        this.index = index + 1;
        this.block = block;
        ImageWrapper.with(HiGo.getInstance()).load(category.category_image).into(image);
        title.setText(category.category_name);
    }
}
