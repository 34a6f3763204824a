/*
 * Shows one tappable banner image for the home feed, inflated from view_home_quality into this
 * layout. setData ignores calls with a null or empty item list. Otherwise it stores the list,
 * loads the image's url through ImageWrapper when that url is non-empty, and replaces the click
 * listener on the image. Each click first reports to the AspectHelper aspect. It then opens the
 * image's link_url via SchemeUtils.openSchemeNew only when that link is non-empty, so an image
 * without a link still takes taps but navigates nowhere.
 */
package com.valnorix.higo.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.lang.ref.WeakReference;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ViewHomeQuality extends LinearLayout {
    private ImageView ivQuality;
    private List<HomeFeed.HomeItem> homeItems;

    private static JoinPoint.StaticPart onClickJoinPoint = null;

    // Join point describing the image listener's onClick, reported to the click aspect
    private static void initJoinPoints() {
        Factory factory = new Factory("ViewHomeQuality.java", ViewHomeQuality.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.home.ViewHomeQuality$1", "android.view.View", "view", "", "void"), 61);
    }

    static {
        initJoinPoints();
    }

    public ViewHomeQuality(Context context) {
        super(context);
        initView(context);
    }

    public ViewHomeQuality(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true adds the layout's views as children of this
        // LinearLayout, which is what lets findViewById below locate iv_quality.
        LayoutInflater.from(new WeakReference<Context>(context).get()).inflate(R.layout.view_home_quality, this, true);
        ivQuality = (ImageView) findViewById(R.id.iv_quality);
    }

    public void setData(List<HomeFeed.HomeItem> homeItems, final HomeFeed.Image image) {
        // A null or empty list leaves the previous image and listener in place, since nothing
        // below runs.
        if (homeItems == null || homeItems.size() == 0)
            return;
        this.homeItems = homeItems;
        // With an empty image_url the ImageView keeps whatever it showed before, as no placeholder
        // or clear is applied.
        if (!TextUtils.isEmpty(image.image_url)) {
            ImageWrapper.with(getContext()).load(image.image_url).into(ivQuality);
        }
        // The listener captures this call's image, so each setData swaps in a new listener
        // pointing at the latest link.
        ivQuality.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinPoint proceedingPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
                AspectHelper.aspectOf().onClick(proceedingPoint);
                if (!TextUtils.isEmpty(image.link_url)) {
                    SchemeUtils.openSchemeNew(getContext(), image.link_url);
                }
            }
        });
    }
}
