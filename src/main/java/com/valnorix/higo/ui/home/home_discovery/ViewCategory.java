/*
 * A tappable category tile that shows a name and an image. setData stores the ModelCategory along
 * with its position and page kind. The click listener set in initView reads those fields to log an
 * analytics click for that page kind, then navigates. A non-empty scheme_url takes priority.
 * Otherwise mtype 0 opens the category screen, mtype 1 routes the banner through BannerUtil, and
 * any other mtype does nothing. blurBitmap shows a cached bitmap or starts an async blur task,
 * after cancelling any earlier task.
 */
package com.valnorix.higo.ui.home.home_discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.BannerUtil;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

public class ViewCategory extends LinearLayout {

    private ImageView imageView;

    private TextView name;

    private ModelCategory modelCategory;

    /**
     * kDiscovery and kHomeChocie are the forWhat values passed to setData. They choose which
     * analytics page a click is logged under; any other value logs nothing.
     */
    public static final int kDiscovery = 1;

    public static final int kHomeChocie = 2;

    private BaseActivity activity;

    private int forWhat;

    private int index;

    public ViewCategory(Context context) {
        super(context);
        initView(context);
    }

    public ViewCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The hosting context must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_category, this);
        imageView = (ImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (forWhat == kDiscovery) {
                    // The BIUtil call takes a 1-based position, while the spm uses the 0-based
                    // index. For example, tile index 2 reports 3 to BIUtil and 2 in the spm.
                    BIUtil.onHomeFindTypeBanner(index + 1);
                    BIUtils biUtils = BIUtils.create().actionClick().setPage("A_Index_Life").setSpm(BIBuilder.createSpm("A_Index_Life", "beanBaner", index));
                    biUtils.execute();
                } else if (forWhat == kHomeChocie) {
                    BIUtil.onHomePageSelectionTypeBanner(index + 1);
                    BIUtils biUtils = BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "beanBaner", index));
                    biUtils.execute();
                }

                // A tap before setData only logs; navigation needs a stored model.
                if (modelCategory != null) {
                    if (TextUtils.isEmpty(modelCategory.scheme_url)) {
                        if (modelCategory.mtype == 0) {
                            ActicityCategoryInfo.open(activity, modelCategory.id, modelCategory.name, modelCategory.category_source);
                        } else if (modelCategory.mtype == 1) {
                            BannerUtil.getInstance().onClickBanner(modelCategory.banner, activity);
                        }

                    } else {
                        SchemeUtils.openSchemeNew(activity, modelCategory.scheme_url);
                    }
                }
            }
        });
    }

    public void setData(ModelCategory m, int index, int forWhat) {
        this.modelCategory = m;
        name.setText(m.name);
        this.index = index;
        this.forWhat = forWhat;
        // m and m.image must be non-null. An empty image_middle starts no load, so the view keeps
        // whatever image it already had.
        if (!TextUtils.isEmpty(m.image.image_middle)) {
            ImageWrapper.with(HiGo.getInstance()).load(m.image.image_middle).into(imageView);

        }
    }
    
    private ImageUtils.BlurImageAsyTask task;

    private void blurBitmap(Bitmap bitmap) {
        // Cancelling and clearing the previous task first leaves task holding at most the latest
        // blur request.
        if (task != null) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
            task = null;
        }
        // The memory cache is looked up by the image_middle string. On a hit the bitmap is set
        // directly and no task is started, so task stays null.
        Bitmap bmp = ImageUtils.lruMemoryCache.get(modelCategory.image.image_middle);
        if (bmp == null) {
            task = ImageUtils.blurImageAsyn(imageView, modelCategory.image.image_middle, bitmap, new ImageUtils.BlurImageSetListener() {

                @Override
                public void onBlurImageFinish() {
                }

            });
        } else {
            imageView.setImageBitmap(bmp);
        }
    }
}
