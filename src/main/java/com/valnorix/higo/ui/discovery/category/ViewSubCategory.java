/*
 * Square tile that shows one sub-category's image and name and acts on taps. setData must run
 * first to bind a ModelSubCategory with its floor, index and block; before that, a tap only
 * reaches the click aspect and returns. A tap with category_type 1 opens the category info page
 * and records two analytics entries. Type 2 hands the item's banner to BannerUtil, and any other
 * type does nothing.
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
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ViewSubCategory extends ViewContainerItem {

    private BaseActivity activity;
    private ModelSubCategory subCategory;
    private TextView title;
    private HIGOImageView image;
    /**
     * Copied in by setData. floor goes into the category_floor_ module name, index is used as
     * given for both the spm position and pos, and block names the spm block.
     */
    private int floor, index,block;

    public ViewSubCategory(Context context) {
        super(context);
        initView(context);
    }

    public ViewSubCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // Join point describing the click listener's onClick for the click aspect
    private static JoinPoint.StaticPart createClickJoinPoint(Class<?> listenerClass) {
        // Builds the static join point for the anonymous listener's onClick once per listener, so
        // each tap can wrap it with Factory.makeJP for AspectHelper.
        Factory factory = new Factory("ViewSubCategory.java", listenerClass);
        return factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.valnorix.higo.ui.discovery.category.ViewSubCategory$1", "android.view.View", "v", "",
                        "void"), 51);
    }

    private void initView(Context context) {
        // The cast requires a BaseActivity context; any other context throws ClassCastException
        // here.
        activity = (BaseActivity) context;
        isHeiEqualWid = 1;
        LayoutInflater.from(context).inflate(R.layout.view_sub_category, this, true);
        title = (TextView) findViewById(R.id.title);
        image = (HIGOImageView) findViewById(R.id.image);
        this.setOnClickListener(new View.OnClickListener() {
            private final JoinPoint.StaticPart clickJoinPoint = createClickJoinPoint(getClass());

            @Override
            public void onClick(View v) {
                // The aspect call comes before the null check, so taps on an unbound tile are
                // still reported.
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                AspectHelper.aspectOf().onClick(joinPoint);

                if (subCategory == null) {
                    return;
                }

                if (subCategory.category_type == 1) {
                    ActicityCategoryInfo.open(activity, subCategory.category_id, subCategory.category_name, "1");
                    // With block 3 and index 2, the spm is built from "A_Find_Class", "block_3"
                    // and 2.
                    BIUtils.create()
                            .actionClick()
                            .setPage("A_Find_Class")
                            .setSpm(BIBuilder.createSpm("A_Find_Class", "block_" + block, index))
                            .execute();
                    addCategorySubParamsToH();
                }else if (subCategory.category_type == 2){
                    if (subCategory.banner != null){
                        BannerUtil.getInstance().onClickBanner(subCategory.banner,activity);
                    }
                }
            }
        });
    }

    private void addCategorySubParamsToH() {
        StringBuilder params = new StringBuilder();
        // Example: floor 2, index 4, id 15 and name Shoes give
        // A_classify:module=category_floor_2:pos=4:id=15:name=Shoes, which is passed to
        // BIUtil.addParamsR.
        params.append("A_classify:module=category_floor_" + floor);
        params.append(":pos=" + index);
        params.append(":id=" + subCategory.category_id);
        params.append(":name=" + subCategory.category_name);
        BIUtil.addParamsR(params.toString());
    }

    public void setData(ModelSubCategory item, int floor, int index , int block) {
        this.floor = floor;
        this.index = index;
        this.block = block;
        this.subCategory = item;
        // item must be non-null because its fields are read here; the image loads through the
        // application instance.
        ImageWrapper.with(HiGo.getInstance()).load(item.category_image).into(image);
        title.setText(item.category_name);
    }

}
