/*
 * Builds a home-page module that shows a header (either a text title or a scaled image) and a
 * column of banner cells, each a DiscountItemView, inside a SuperViewContainer. The host
 * constructs it with a BaseActivity context, may call setListPosition, and then calls bindData,
 * which rebuilds the banner cells from the data's items. A click on the "more" row or on a banner
 * reads the stored data together with listPosition and modulePosition, reports the click through
 * BIUtils and ExposureLogger, and then navigates. Whether or not the first
 * PatchDispatcher.dispatch call lets a method body run, a second dispatch call always follows it.
 */
package com.valnorix.higo.ui.home.home_choice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.home.ActivityGlobalDiscount;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.statistics.ExposureLogger;
import com.valnorix.higo.utils.ActionDispatcher;
import com.valnorix.higo.utils.DensityUtils;
import com.valnorix.higo.utils.links.UrlOpener;
import com.valnorix.higo.widget.custom_viewgroup.MeasurableChild;
import com.valnorix.higo.widget.custom_viewgroup.MeasureModel;
import com.valnorix.higo.widget.custom_viewgroup.SuperViewContainer;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.picasso.ImageWrapper;

public class HomePageGlobalDiscount extends FrameLayout implements View.OnClickListener {
    private ImageView titleImage;
    private TextView titleText;
    private LinearLayout moreLayout;
    private SuperViewContainer container;

    /**
     * Last data passed to bindData; while it is null a click on the "more" row does nothing beyond
     * the tracing call.
     */
    private GlobalDiscountData data;
    /**
     * The construction context cast to BaseActivity; banner cells also use it to open their scheme
     * URLs.
     */
    private BaseActivity activity;
    /**
     * Outer list slot passed to ExposureLogger; it stays 0 until setListPosition runs, because
     * that method never stores 0.
     */
    private int listPosition = 0;
    private int modulePosition;

    public HomePageGlobalDiscount(Context context) {
        super(context);
        initView(context);
    }

    public HomePageGlobalDiscount(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomePageGlobalDiscount(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // A non-null result from the patch hook skips the original body
        if (PatchDispatcher.dispatch(this, 12863, new Object[]{context}) == null) {
            // The context must be a BaseActivity, otherwise this cast throws ClassCastException
            // while the view is being constructed.
            activity = (BaseActivity) context;
            LayoutInflater.from(context).inflate(R.layout.home_page_global_discount, this, true);
            titleImage = (ImageView) findViewById(R.id.titleImage);
            titleText = (TextView) findViewById(R.id.titleText);
            moreLayout = (LinearLayout) findViewById(R.id.moreLL);
            container = (SuperViewContainer) findViewById(R.id.container);
            // Only the "more" row uses this listener; banner clicks are handled by each
            // DiscountItemView itself.
            moreLayout.setOnClickListener(this);
        }
        PatchDispatcher.dispatch(this, 12864, new Object[]{context});
    }

    public void setListPosition(int position) {
        if (PatchDispatcher.dispatch(this, 12865, new Object[]{new Integer(position)}) == null) {
            // A position of 0 is stored as 1, so stored values start at 1; negative values pass
            // through unchanged.
            if (position == 0) {
                position = 1;
            }
            this.listPosition = position;
        }
        PatchDispatcher.dispatch(this, 12866, new Object[]{new Integer(position)});
    }

    public void bindData(GlobalDiscountData data, int modulePosition) {
        if (PatchDispatcher.dispatch(this, 12867, new Object[]{data, new Integer(modulePosition)}) == null) {
            // Both fields are assigned before the null check, so binding null clears the data
            // (later "more" clicks do nothing) while the views keep showing the earlier content.
            this.data = data;
            this.modulePosition = modulePosition;
            if (this.data != null) {

                // A titleType other than 1 or 2 leaves both header views exactly as they were.
                if (data.titleType == 2) {//头部图片标题
                    titleText.setVisibility(GONE);
                    titleImage.setVisibility(VISIBLE);
                    // If titleImage is null, the image view is still made visible but keeps its
                    // previous size and picture.
                    if (data.titleImage != null) {
                        // The height is fixed at 14 dp and the width keeps the image's aspect
                        // ratio. For example, if dip2px returns 42 and the image is 200 by 50, the
                        // width is 42 / 50.0 * 200 = 168 px.
                        int titleImageHeight = DensityUtils.dip2px(activity, 14.0F);
                        int titleImageWidth = (int) ((titleImageHeight / (data.titleImage.height * 1.0)) * data.titleImage.width);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(titleImageWidth, titleImageHeight);
                        titleImage.setLayoutParams(layoutParams);
                        ImageWrapper.with(HiGo.getAppContext()).load(data.titleImage.url).into(titleImage);
                    }
                } else if (data.titleType == 1) {//头部文字标题
                    titleText.setVisibility(VISIBLE);
                    titleImage.setVisibility(GONE);
                    titleText.setText(data.title);
                }

                //内容区域
                if (this.data.items != null && this.data.items.size() > 0) {
                    // The container is cleared only when there are items, so a null or empty list
                    // leaves the earlier banners in place.
                    container.removeAllViews();
                    for (int i = 0; i < this.data.items.size(); i++) {
                        BannerModel banner = this.data.items.get(i);
                        DiscountItemView view = new DiscountItemView(getContext());
                        view.bindItem(banner);
                        // Positions are 1-based. The cell's onClick subtracts one for the spm
                        // index and passes this value unchanged to ExposureLogger.
                        view.setPosition(i + 1);
                        container.addView(view);
                    }
                }
            }
        }
        PatchDispatcher.dispatch(this, 12868, new Object[]{data, new Integer(modulePosition)});
    }

    @Override
    public void onClick(View v) {
        // The tracing call sits before the dispatch check, so it runs even when the rest of the
        // body is skipped.
        NBSEventTrace.onClickEvent(v);
        if (PatchDispatcher.dispatch(this, 12869, new Object[]{v}) == null) {
            if (v.getId() == R.id.moreLL && data != null) {
                // Index -1, both in the spm and in the exposure log, marks a click on the "more"
                // row rather than on a banner.
                BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "globalSeason", -1)).execute();
                ExposureLogger.log("globle_discount", listPosition, -1, modulePosition);
                // "1" opens ActivityGlobalDiscount and needs the context to be an Activity; "2"
                // passes moreAction to ActionDispatcher; any other value only records the click.
                // Logging happens first, so it runs on every branch.
                if ("1".equals(data.moreType)) {
                    ActivityGlobalDiscount.open((Activity) getContext());
                } else if ("2".equals(data.moreType)) {
                    ActionDispatcher.getInstance().handle(data.moreAction, (BaseActivity) getContext());
                }
            }
        }
        PatchDispatcher.dispatch(this, 12870, new Object[]{v});
    }

    /**
     * One banner cell. As an inner class it reads the outer listPosition, modulePosition and
     * activity at click time, so a later setListPosition call changes what it reports.
     */
    class DiscountItemView extends FrameLayout implements View.OnClickListener, MeasurableChild {
        /**
         * The container reads these three public fields through the MeasurableChild getters:
         * MATCHPARENT width with value 1.0, a DIMENSION height of 154, and multiple 1.
         */
        public MeasureModel widthModel = new MeasureModel(MeasureModel.SizeMode.MATCHPARENT, 1.0F);
        public MeasureModel heightModel = new MeasureModel(MeasureModel.SizeMode.DIMENSION, 154.0F);
        public int multiple = 1;
        private ImageView image;
        private BannerModel item;
        public int position;

        public DiscountItemView(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            if (PatchDispatcher.dispatch(this, 12849, new Object[]{context}) == null) {
                LayoutInflater.from(context).inflate(R.layout.home_page_global_discount_item_view, this, true);
                image = (ImageView) findViewById(R.id.image);
                setOnClickListener(this);
            }
            PatchDispatcher.dispatch(this, 12850, new Object[]{context});
        }

        public void bindItem(BannerModel data) {
            if (PatchDispatcher.dispatch(this, 12851, new Object[]{data}) == null) {
                this.item = data;
                // A null item is stored as null and leaves the image untouched.
                if (this.item != null) {
                    // A missing banner_pic or an empty image_middle still goes through
                    // ImageWrapper with an empty path, so the transparent placeholder replaces
                    // whatever the cell showed before.
                    if (item.banner_pic != null && !TextUtils.isEmpty(item.banner_pic.image_middle)) {
                        ImageWrapper.with(HiGo.getAppContext()).load(item.banner_pic.image_middle).placeholder(ImageWrapper.getTransparentDrawable()).into(image);
                    } else {
                        ImageWrapper.with(HiGo.getAppContext()).load("").placeholder(ImageWrapper.getTransparentDrawable()).into(image);
                    }
                }
            }
            PatchDispatcher.dispatch(this, 12852, new Object[]{data});
        }

        public void setPosition(int position) {
            if (PatchDispatcher.dispatch(this, 12853, new Object[]{new Integer(position)}) == null) {
                this.position = position;
            }
            PatchDispatcher.dispatch(this, 12854, new Object[]{new Integer(position)});
        }

        @Override
        public MeasureModel getWidthMeasureModel() {
            // The dispatch results are ignored here, so these getters always return the field's
            // current value.
            PatchDispatcher.dispatch(this, 12855, new Object[0]);
            MeasureModel model = widthModel;
            PatchDispatcher.dispatch(this, 12856, new Object[0]);
            return model;
        }

        @Override
        public MeasureModel getHeightMeasureMoldel() {
            PatchDispatcher.dispatch(this, 12857, new Object[0]);
            MeasureModel model = heightModel;
            PatchDispatcher.dispatch(this, 12858, new Object[0]);
            return model;
        }

        @Override
        public int getMultiple() {
            PatchDispatcher.dispatch(this, 12859, new Object[0]);
            int value = multiple;
            PatchDispatcher.dispatch(this, 12860, new Object[0]);
            return value;
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            if (PatchDispatcher.dispatch(this, 12861, new Object[]{v}) == null) {
                // position - 1 turns the 1-based position into a 0-based spm index; for example,
                // the third banner reports 2.
                BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "globalSeason", position - 1)).execute();
                ExposureLogger.log("globle_discount", listPosition, position, modulePosition);
                // An empty scheme_url passes the whole BannerModel to ActionDispatcher. Otherwise
                // the URL is opened with the outer activity rather than with this cell's context.
                if (TextUtils.isEmpty(item.scheme_url)) {
                    ActionDispatcher.getInstance().handle(item, (BaseActivity) getContext());
                } else {
                    UrlOpener.open(activity, item.scheme_url);
                }
            }
            PatchDispatcher.dispatch(this, 12862, new Object[]{v});
        }
    }
}
