/*
 * Builds a home-page module with a text or image header and a grid of item cells, four to a row,
 * laid out in a SuperViewContainer with a DividerView inserted between full rows. bindData stores
 * the GoodThingData, sets up the header and rebuilds the cells, numbering them from 1 through
 * itemIndex. Each GoodThingItemView keeps its number and reads the outer listPosition and
 * modulePosition when clicked. The "more" row logs the click and starts ActivityMain with a "type"
 * extra, while a cell click follows the cell's link or its action. Each method body runs only when
 * the first PatchDispatcher.dispatch call returns null, and a second dispatch call always follows.
 */
package com.valnorix.higo.ui.home.home_choice;

import android.content.Context;
import android.content.Intent;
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
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.main.ActivityMain;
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

/**
 * Description: 全球好货
 */
public class HomePageGlobalGoodThing extends FrameLayout implements View.OnClickListener {
    /**
     * Public field that bindData overwrites on every call, including with null.
     */
    public GoodThingData goodThing;

    private ImageView titleImage;
    private TextView titleText;
    private LinearLayout moreLayout;
    private SuperViewContainer container;

    /**
     * Must be a BaseActivity, since the cast in initView throws otherwise; cells use it to open
     * their links.
     */
    private BaseActivity activity;
    /**
     * Stays 0 until setListPosition runs, because that method never stores 0.
     */
    private int listPosition = 0;
    /**
     * Running 1-based counter that bindData resets; once binding finishes it equals the number of
     * items.
     */
    private int itemIndex = 0;
    private int modulePosition;

    public HomePageGlobalGoodThing(Context context) {
        super(context);
        initView(context);
    }

    public HomePageGlobalGoodThing(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomePageGlobalGoodThing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // A non-null result from the patch hook skips the original body
        if (PatchDispatcher.dispatch(this, 12899, new Object[]{context}) == null) {
            this.activity = (BaseActivity) context;
            LayoutInflater.from(context).inflate(R.layout.home_page_global_good_thing, this, true);
            titleImage = (ImageView) findViewById(R.id.titleImage);
            titleText = (TextView) findViewById(R.id.titleText);
            moreLayout = (LinearLayout) findViewById(R.id.moreLL);
            container = (SuperViewContainer) findViewById(R.id.container);
            moreLayout.setOnClickListener(this);
        }
        PatchDispatcher.dispatch(this, 12900, new Object[]{context});
    }

    public void setListPosition(int position) {
        if (PatchDispatcher.dispatch(this, 12901, new Object[]{new Integer(position)}) == null) {
            // A position of 0 becomes 1; negative values are kept as given.
            if (position == 0) {
                position = 1;
            }
            this.listPosition = position;
        }
        PatchDispatcher.dispatch(this, 12902, new Object[]{new Integer(position)});
    }

    public void bindData(GoodThingData data, int modulePosition) {
        if (PatchDispatcher.dispatch(this, 12903, new Object[]{data, new Integer(modulePosition)}) == null) {
            // The data is stored before the null check, so binding null leaves the header and
            // cells showing the old content.
            this.goodThing = data;
            this.modulePosition = modulePosition;
            if (this.goodThing != null) {

                // A titleType other than 1 or 2 leaves both header views as they were.
                if (goodThing.titleType == 2) {//头部图片标题
                    titleText.setVisibility(GONE);
                    titleImage.setVisibility(VISIBLE);
                    if (goodThing.titleImage != null) {
                        // The width follows the image's aspect ratio at a fixed 14 dp height. For
                        // example, if dip2px returns 42 and the image is 120 by 60, the width is
                        // 42 / 60.0 * 120 = 84 px.
                        int titleImageHeight = DensityUtils.dip2px(activity, 14.0F);
                        int titleImageWidth = (int) ((titleImageHeight / (goodThing.titleImage.height * 1.0)) * goodThing.titleImage.width);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(titleImageWidth, titleImageHeight);
                        titleImage.setLayoutParams(layoutParams);
                        ImageWrapper.with(HiGo.getAppContext()).load(goodThing.titleImage.url).placeholder(ImageWrapper.getTransparentDrawable()).into(titleImage);
                    }
                } else if (goodThing.titleType == 1) {//头部文字标题
                    titleText.setVisibility(VISIBLE);
                    titleImage.setVisibility(GONE);
                    titleText.setText(goodThing.title);
                }

                if (this.goodThing.items != null && this.goodThing.items.size() > 0) {
                    // Cells are cleared only when there are items, so a null or empty list leaves
                    // the previous grid in place.
                    container.removeAllViews();
                    itemIndex = 0;
                    // rowCount is the ceiling of size / 4. Ten items give 10 / 4 = 2, plus 1 for
                    // the remainder, so 3 rows; eight items give exactly 2.
                    int rowCount = this.goodThing.items.size() / 4 + (this.goodThing.items.size() % 4 == 0 ? 0 : 1);
                    // i indexes the items, j is the current 1-based row, and k counts the cells
                    // placed in that row so far.
                    for (int i = 0, j = 1, k = 0; i < this.goodThing.items.size(); i++) {
                        k++;
                        itemIndex++;
                        GoodThingData.GoodThingItem item = this.goodThing.items.get(i);
                        GoodThingItemView view = new GoodThingItemView(getContext());
                        view.bindItem(item);
                        view.setPosition(itemIndex);
                        container.addView(view);

                        // A divider follows every fourth cell except the one that ends the last
                        // row, so no divider trails the grid. With 10 items, dividers come after
                        // cells 4 and 8; with 8 items only after cell 4, since at cell 8 j already
                        // equals rowCount 2.
                        if (k == 4 && j != rowCount) {
                            j++;
                            k = 0;
                            DividerView dividerView = new DividerView(getContext());
                            container.addView(dividerView);
                        }
                    }
                }
            }
        }
        PatchDispatcher.dispatch(this, 12904, new Object[]{data, new Integer(modulePosition)});
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (PatchDispatcher.dispatch(this, 12905, new Object[]{v}) == null) {
            // Only the "more" row uses this listener. This branch does not read goodThing, so it
            // works even before bindData.
            if (v.getId() == R.id.moreLL) {
                ExposureLogger.log("globle_goods", listPosition, -1, modulePosition);
                // Index -1 marks the "more" row, and modulePosition is passed as an extra argument
                // to createSpm.
                BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "fashionChannel", -1, modulePosition)).execute();
                Intent intent = new Intent(getContext(), ActivityMain.class);
                intent.putExtra("type", "fragment_discovery");
                getContext().startActivity(intent);
            }
        }
        PatchDispatcher.dispatch(this, 12906, new Object[]{v});
    }

    /**
     * Line placed between rows of items.
     */
    class DividerView extends FrameLayout implements MeasurableChild {
        private MeasureModel widthModel = new MeasureModel(MeasureModel.SizeMode.MATCHPARENT, 1.0F);
        private MeasureModel heightModel = new MeasureModel(MeasureModel.SizeMode.DIMENSION, 10.0F);
        private int multiple = 1;

        public DividerView(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            if (PatchDispatcher.dispatch(this, 12877, new Object[]{context}) == null) {
                LayoutInflater.from(context).inflate(R.layout.custom_line_view, this, true);
            }
            PatchDispatcher.dispatch(this, 12878, new Object[]{context});
        }

        @Override
        public MeasureModel getWidthMeasureModel() {
            // The dispatch results are ignored, so each getter always returns its field.
            PatchDispatcher.dispatch(this, 12879, new Object[0]);
            MeasureModel model = widthModel;
            PatchDispatcher.dispatch(this, 12880, new Object[0]);
            return model;
        }

        @Override
        public MeasureModel getHeightMeasureMoldel() {
            PatchDispatcher.dispatch(this, 12881, new Object[0]);
            MeasureModel model = heightModel;
            PatchDispatcher.dispatch(this, 12882, new Object[0]);
            return model;
        }

        @Override
        public int getMultiple() {
            PatchDispatcher.dispatch(this, 12883, new Object[0]);
            int value = multiple;
            PatchDispatcher.dispatch(this, 12884, new Object[0]);
            return value;
        }
    }

    /**
     * Grid cell whose width and height use WEIGHT models of 1.0 and 1.2; how those become pixel
     * sizes is decided by SuperViewContainer.
     */
    class GoodThingItemView extends FrameLayout implements View.OnClickListener, MeasurableChild {
        private ImageView image;
        private TextView text;

        private GoodThingData.GoodThingItem item;
        /**
         * The 1-based number set by bindData. Dividers are not counted, so the fifth cell is 5
         * even though a divider comes before it.
         */
        private int position;
        private MeasureModel widthModel = new MeasureModel(MeasureModel.SizeMode.WEIGHT, 1.0F);
        private MeasureModel heightModel = new MeasureModel(MeasureModel.SizeMode.WEIGHT, 1.2F);
        private int multiple = 1;

        public GoodThingItemView(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            if (PatchDispatcher.dispatch(this, 12885, new Object[]{context}) == null) {
                LayoutInflater.from(context).inflate(R.layout.home_page_global_good_thing_item_view, this, true);
                image = (ImageView) findViewById(R.id.image);
                text = (TextView) findViewById(R.id.text);
                setOnClickListener(this);
            }
            PatchDispatcher.dispatch(this, 12886, new Object[]{context});
        }

        public void bindItem(GoodThingData.GoodThingItem data) {
            if (PatchDispatcher.dispatch(this, 12887, new Object[]{data}) == null) {
                this.item = data;
                // A null item leaves both the text and the image untouched.
                if (this.item != null) {
                    if (!TextUtils.isEmpty(item.name)) {
                        // Names longer than four chars are cut to their first four chars plus
                        // "...", so "ABCDEFG" shows as "ABCD..."; a four-char name is shown whole.
                        // Length is counted in Java chars.
                        if (item.name.length() > 4) {
                            text.setText(item.name.substring(0, 4) + "...");
                        } else {
                            text.setText(item.name);
                        }
                    } else {
                        // Setting empty text clears any name left over from an earlier binding.
                        text.setText("");
                    }

                    if (!TextUtils.isEmpty(item.imageUrl)) {
                        ImageWrapper.with(HiGo.getAppContext()).load(item.imageUrl).placeholder(ImageWrapper.getTransparentDrawable()).into(image);
                    } else {
                        // An empty URL still goes through ImageWrapper, so the transparent
                        // placeholder replaces the old picture.
                        ImageWrapper.with(HiGo.getAppContext()).load("").placeholder(ImageWrapper.getTransparentDrawable()).into(image);
                    }
                }
            }
            PatchDispatcher.dispatch(this, 12888, new Object[]{data});
        }

        public void setPosition(int position) {
            if (PatchDispatcher.dispatch(this, 12889, new Object[]{new Integer(position)}) == null) {
                this.position = position;
            }
            PatchDispatcher.dispatch(this, 12890, new Object[]{new Integer(position)});
        }

        @Override
        public MeasureModel getWidthMeasureModel() {
            PatchDispatcher.dispatch(this, 12891, new Object[0]);
            MeasureModel model = widthModel;
            PatchDispatcher.dispatch(this, 12892, new Object[0]);
            return model;
        }

        @Override
        public MeasureModel getHeightMeasureMoldel() {
            PatchDispatcher.dispatch(this, 12893, new Object[0]);
            MeasureModel model = heightModel;
            PatchDispatcher.dispatch(this, 12894, new Object[0]);
            return model;
        }

        @Override
        public int getMultiple() {
            PatchDispatcher.dispatch(this, 12895, new Object[0]);
            int value = multiple;
            PatchDispatcher.dispatch(this, 12896, new Object[0]);
            return value;
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            if (PatchDispatcher.dispatch(this, 12897, new Object[]{v}) == null) {
                // A cell that was never bound, or was bound to null, does nothing on click beyond
                // the tracing call.
                if (item != null) {
                    // position - 1 gives the 0-based spm index; for example, the first cell of the
                    // second row (position 5) reports 4.
                    BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "fashionChannel", (position - 1), modulePosition)).execute();
                    ExposureLogger.log("globle_goods", listPosition, position, modulePosition);
                    // An empty link passes item.action to ActionDispatcher; otherwise the link is
                    // opened with the outer activity.
                    if (TextUtils.isEmpty(item.link)) {
                        ActionDispatcher.getInstance().handle(item.action, (BaseActivity) getContext());
                    } else {
                        UrlOpener.open(activity, item.link);
                    }
                }
            }
            PatchDispatcher.dispatch(this, 12898, new Object[]{v});
        }
    }
}
