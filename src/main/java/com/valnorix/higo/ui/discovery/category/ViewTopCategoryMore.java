/*
 * Full-width "more" tile that shows a centered 106x15dp icon on a white background. A tap opens
 * ActivityCategoryList and records two analytics entries. There is no data to bind; only the block
 * number given to the constructor differs between instances.
 */
package com.valnorix.higo.ui.discovery.category;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.discovery.ViewContainerItem;
import com.valnorix.higo.ui.home.home_search.ActivityCategoryList;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DisplayUtil;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ViewTopCategoryMore extends ViewContainerItem {

    private BaseActivity activity;
    /**
     * Block number used in the spm. The AttributeSet constructor never sets it, so tiles inflated
     * from XML report block_0.
     */
    private int block;

    public ViewTopCategoryMore(Context context ,int block) {
        super(context);
        this.block = block;
        initView(context);
    }

    public ViewTopCategoryMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // Join point describing the click listener's onClick for the click aspect
    private static JoinPoint.StaticPart createClickJoinPoint(Class<?> listenerClass) {
        Factory factory = new Factory("ViewTopCategoryMore.java", listenerClass);
        return factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.valnorix.higo.ui.discovery.category.ViewTopCategoryMore$1", "android.view.View", "v", "",
                        "void"), 54);
    }

    private void initView(Context context) {
        // Centers the single icon child inside the tile.
        this.setGravity(Gravity.CENTER);
        activity = (BaseActivity) context;
        // isMatchParent and height are inherited ViewContainerItem fields; this tile sets them to
        // 1 and to a 63dp height.
        isMatchParent = 1;
        height = DisplayUtil.dip2px(activity, 63);
        int imageWidth = DisplayUtil.dip2px(context, 106);
        int imageHeight = DisplayUtil.dip2px(context, 15);
        setBackgroundColor(getResources().getColor(R.color.white));
        HIGOImageView more = new HIGOImageView(context);
        more.setImageDrawable(getResources().getDrawable(R.drawable.icon_category_more));
        // The icon is sized explicitly from the dp values above rather than from the drawable's
        // own size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        addView(more, layoutParams);
        this.setOnClickListener(new View.OnClickListener() {
            private final JoinPoint.StaticPart clickJoinPoint = createClickJoinPoint(getClass());

            @Override
            public void onClick(View v) {
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                AspectHelper.aspectOf().onClick(joinPoint);
                // The list page opens on every tap; with no bound item, no null check is needed.
                Intent intent = new Intent(activity, ActivityCategoryList.class);
                activity.startActivity(intent);
                addCategoryMoreParamsToH();
                // Passes -1 as the spm position instead of an item index, since this tile has
                // none.
                BIUtils.create()
                        .actionClick()
                        .setPage("A_Find_Class")
                        .setSpm(BIBuilder.createSpm("A_Find_Class" , "block_" + block, -1))
                        .execute();
            }
        });
    }

    private void addCategoryMoreParamsToH() {
        StringBuilder params = new StringBuilder();
        // A fixed module string with no pos, id or name parts, unlike the other category tiles.
        params.append("A_classify:module=更多品类");
        BIUtil.addParamsR(params.toString());
    }
}
