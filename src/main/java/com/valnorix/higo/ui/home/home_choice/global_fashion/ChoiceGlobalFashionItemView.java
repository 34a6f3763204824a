/*
 * Renders one "global fashion" block on the home screen: a title shown as either text or an image,
 * a "more" link, and a vertical stack of event rows built from the block's items. bindItem stores
 * the data, fills the title, rebuilds the rows through setChildView and bindChildView, and records
 * each row's 1-based position by id in childPositions. One shared child listener later reads each
 * row's link and id tags and that map to log a click and navigate. setListPosition should run
 * before clicks happen, since both listeners log listPosition.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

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
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.statistics.ExposureLogger;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DensityUtils;
import com.valnorix.higo.utils.ScreenUtils;
import com.valnorix.higo.utils.links.UrlOpener;
import com.squareup.picasso.ImageWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceGlobalFashionItemView extends FrameLayout {
    BaseActivity activity;
    private View moreLayout;
    private LinearLayout childContainer;
    private TextView titleText;
    private ImageView titleImage;
    FashionData itemData;
    /**
     * Where the block sits in the outer list; setListPosition stores 0 as 1, so a value set
     * through it is never 0.
     */
    int listPosition = 0;
    /**
     * Position passed to the last bindItem; both listeners report it in click logging.
     */
    int position;
    /**
     * Maps an event id to its 1-based row index. A duplicate id keeps the later row's index, and
     * the map is cleared on each bind.
     */
    Map<String, Integer> childPositions = new HashMap<>();
    /**
     * A single listener instance is shared by every row, because each row carries its own link and
     * id as view tags.
     */
    private OnClickListener childClickListener = new FashionChildClickListener(this);

    public ChoiceGlobalFashionItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ChoiceGlobalFashionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChoiceGlobalFashionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The cast needs a BaseActivity context; any other Context throws ClassCastException before
     * the layout is inflated.
     */
    private void initViews(Context context) {
        // patch hook: a non-null result replaces the method body
        if (PatchDispatcher.dispatch(this, 12391, new Object[]{context}) != null) {
            // The closing dispatch runs on both exits, so every call is reported once whether or
            // not the body was replaced.
            PatchDispatcher.dispatch(this, 12392, new Object[]{context});
            return;
        }
        activity = (BaseActivity) context;
        // The layout is attached to this FrameLayout, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_global_fashion, this, true);
        titleImage = (ImageView) findViewById(R.id.iv_fashion_title);
        titleText = (TextView) findViewById(R.id.tv_fashion_title);
        moreLayout = findViewById(R.id.moreLL);
        childContainer = (LinearLayout) findViewById(R.id.fashionContainer);
        PatchDispatcher.dispatch(this, 12392, new Object[]{context});
    }

    public void setListPosition(int position) {
        if (PatchDispatcher.dispatch(this, 12393, new Object[]{new Integer(position)}) != null) {
            PatchDispatcher.dispatch(this, 12394, new Object[]{new Integer(position)});
            return;
        }
        // Index 0 is raised to 1 so logged list positions start at 1; for example
        // setListPosition(0) and setListPosition(1) both store 1.
        if (position == 0) {
            position = 1;
        }
        this.listPosition = position;
        PatchDispatcher.dispatch(this, 12394, new Object[]{new Integer(position)});
    }

    /**
     * A null data resets the stored fields but leaves the previous title, rows and "more" listener
     * on screen.
     */
    public void bindItem(FashionData data, int position) {
        if (PatchDispatcher.dispatch(this, 12395, new Object[]{data, new Integer(position)}) != null) {
            PatchDispatcher.dispatch(this, 12396, new Object[]{data, new Integer(position)});
            return;
        }
        this.itemData = data;
        this.position = position;
        if (this.itemData != null) {
            childPositions.clear();
            // Title type "1" shows text and "2" shows an image; any other value leaves both views
            // as the last bind left them.
            if ("1".equals(this.itemData.titleType)) {
                titleText.setText(this.itemData.title);
                titleImage.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
            } else if ("2".equals(this.itemData.titleType)) {
                titleImage.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                // fixed height, width scaled to the image's aspect ratio
                int height = DensityUtils.dip2px(activity, 14.0F);
                // Keeps the image's aspect ratio at a fixed height: if dip2px returns 28 and the
                // image is 100 wide by 20 high, width = 28 / 20.0 * 100 = 140.
                int width = (int) (height / (this.itemData.titleImage.height * 1.0) * this.itemData.titleImage.width);
                LayoutParams params = new LayoutParams(width, height);
                titleImage.setLayoutParams(params);
                ImageWrapper.with(HiGo.getInstance())
                        .load(this.itemData.titleImage.url).
                        placeholder(ImageWrapper.getTransparentDrawable()).into(titleImage);
            }
            // A new listener on each bind captures this bind's position for the "more" click log.
            moreLayout.setOnClickListener(new FashionMoreClickListener(this, position));
            if (childContainer != null) {
                // Old rows are removed first so that rebinding a recycled view does not stack rows
                // from earlier data.
                childContainer.removeAllViews();
            }
            if (this.itemData != null) {
                if (this.itemData != null && this.itemData.items != null && this.itemData.items.size() > 0) {
                    setChildView(this.itemData.items);
                }
            }
        }
        PatchDispatcher.dispatch(this, 12396, new Object[]{data, new Integer(position)});
    }

    /**
     * Callers pass a non-empty list; one row is inflated, tagged and appended per item, in list
     * order.
     */
    private void setChildView(List<FashionData.FashionItem> datas) {
        if (PatchDispatcher.dispatch(this, 12397, new Object[]{datas}) != null) {
            PatchDispatcher.dispatch(this, 12398, new Object[]{datas});
            return;
        }
        int i = 0;
        int count = datas.size();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (; i < count; i++) {
            FashionData.FashionItem itemData = datas.get(i);
            // Inflating with a null root means the layout's own root params are not applied;
            // addView later gives the row default params from the container.
            View view = inflater.inflate(R.layout.layout_global_fashion_item, null);
            // Only the last row gets replacement params, full width with a fixed 154 dp height and
            // zero margins, so it does not keep the spacing the other rows have.
            if (count - 1 == i) {
                FrameLayout child = (FrameLayout) view.findViewById(R.id.itemChild);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(activity, 154));
                params.setMargins(0, 0, 0, 0);
                child.setLayoutParams(params);
            }
            // Stores the 1-based index, so the first row logs 1 and the third logs 3.
            childPositions.put(itemData.id, (i + 1));
            view.setTag(R.id.tag_first, itemData.link);
            view.setTag(R.id.tag_second, itemData.id);
            view.setOnClickListener(childClickListener);
            // An item is drawn as highlighted only when its highlight field is exactly "1".
            bindChildView(view, itemData, "1".equals(itemData.highlight));
            childContainer.addView(view);
        }
        PatchDispatcher.dispatch(this, 12398, new Object[]{datas});
    }

    /**
     * With a null view or item nothing is drawn, but the closing dispatch still runs.
     */
    private void bindChildView(final View view, FashionData.FashionItem itemData, boolean selected) {
        if (PatchDispatcher.dispatch(this, 12399, new Object[]{view, itemData, new Boolean(selected)}) != null) {
            PatchDispatcher.dispatch(this, 12400, new Object[]{view, itemData, new Boolean(selected)});
            return;
        }
        if (null != view && null != itemData) {
            ImageView itemImage = (ImageView) view.findViewById(R.id.iv_fashionItem);
            ImageView leftIcon = (ImageView) view.findViewById(R.id.home_location);
            TextView line = (TextView) view.findViewById(R.id.line_l);
            ImageView rightIcon = (ImageView) view.findViewById(R.id.home_time);
            TextView topText = (TextView) view.findViewById(R.id.tv_country_name);
            TextView pointerText = (TextView) view.findViewById(R.id.tv_time);

            // The image is loaded only for a non-empty URL; otherwise the row keeps whatever
            // drawable its layout gives it.
            if (itemData.image != null && !TextUtils.isEmpty(itemData.image.url)) {
                ImageWrapper.with(HiGo.getInstance()).load(itemData
                        .image.url).into(itemImage);
            }
            topText.setText(itemData.countryName + " " + itemData.cityName);
            pointerText.setText(TextUtils.isEmpty(itemData.time) ? "" : itemData.time);
            // Highlighted rows use white text, a white divider and the plain icons; the others use
            // grey colours and the grey icon variants.
            if (selected) {
                topText.setTextColor(activity.getResources().getColor(R.color.common_white));
                pointerText.setTextColor(activity.getResources().getColor(R.color
                                .common_white)
                );
                leftIcon.setImageResource(R.drawable.home_location);
                line.setBackgroundColor(activity.getResources().getColor(R.color.common_white));
                rightIcon.setImageResource(R.drawable.home_time);
            } else {
                topText.setTextColor(activity.getResources().getColor(R.color
                                .second_tab_text_color
                        ));
                pointerText.setTextColor(activity.getResources().getColor(R.color
                                .common_999999
                        ));
                leftIcon.setImageResource(R.drawable.home_location_gray);
                line.setBackgroundColor(activity.getResources().getColor(R.color.common_999999));
                rightIcon.setImageResource(R.drawable.home_time_gray);
            }
        }
        PatchDispatcher.dispatch(this, 12400, new Object[]{view, itemData, new Boolean(selected)});
    }

    /** Opens a fashion event: its link when it has one, else the event page by its id. */
    static class FashionChildClickListener implements OnClickListener {
        private final ChoiceGlobalFashionItemView view;

        FashionChildClickListener(ChoiceGlobalFashionItemView view) {
            this.view = view;
        }

        /**
         * A row whose id is missing from childPositions logs index -1.
         */
        @Override
        public void onClick(View v) {
            String link = (String) v.getTag(R.id.tag_first);
            String id = (String) v.getTag(R.id.tag_second);
            Integer index = view.childPositions.get(id);
            int pos = index == null ? -1 : index;
            // The BI click and the exposure log are both sent before navigation, and they carry
            // the same row index and block position.
            BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "globalFashion", pos, view.position)).execute();
            ExposureLogger.log("globle_fashion", view.listPosition, pos, view.position);
            // The link takes priority; the id is used only when the link is empty, and a row with
            // neither logs the click without opening anything.
            if (!TextUtils.isEmpty(link)) {
                UrlOpener.open(view.activity, link);
            } else if (!TextUtils.isEmpty(id)) {
                ActivityGlobalFashion.start(view.activity, id);
            }
        }
    }

    /** Opens the list of all global fashion events of the block. */
    static class FashionMoreClickListener implements OnClickListener {
        private final ChoiceGlobalFashionItemView view;
        private final int position;

        FashionMoreClickListener(ChoiceGlobalFashionItemView view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The "more" click logs -1 as the row index, which sets it apart from a row click.
            BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "globalFashion", -1, position)).execute();
            ExposureLogger.log("globle_fashion", view.listPosition, -1, position);
            // Logging happens even before any data is bound; only the navigation needs itemData.
            if (view.itemData != null) {
                ActivityGlobalFrontierMore.open(view.activity, view.itemData.id);
            }
        }
    }
}
