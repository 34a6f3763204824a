/*
 * Lays out category tiles in a three-column grid that spans AppInfo.width, with one-pixel dividers
 * between neighbouring tiles in a row. When there are more than six entries, a toggle strip below
 * the grid expands or collapses it. addData rebuilds every child view from the model list and
 * requests layout. onMeasure then sizes tiles, dividers and toggle and hides anything past maxLine
 * rows. onLayout places them with the same row pitch of childHeight plus padding; maxLine is the
 * shared state, which the toggle flips between 2 and 100 and resetMaxLines sets back to 2.
 */
package com.valnorix.higo.widget.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.search.model.CategoryBannerModel;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryTypeView extends ViewGroup {

    /**
     * Columns per row; a full row holds SIZE - 1 = 2 dividers.
     */
    private static final int SIZE = 3;

    /**
     * Vertical gap in pixels above each row and below the last one.
     */
    private int padding;

    private int childHeight;

    /**
     * Divider height, 10dp shorter than a tile, so centring it leaves a 5dp inset at top and
     * bottom.
     */
    private int lineHeight;

    private int imageHeight;

    private final int defautLine = 2;

    private List<View> typeViews = new ArrayList<>();

    private List<View> lineView = new ArrayList<>();

    private ImageView imageView;

    /**
     * Visible row limit: defautLine when collapsed, 100 once the toggle expands, so up to 300
     * tiles can show.
     */
    private int maxLine = defautLine;

    /**
     * Divider width in raw pixels, not dp.
     */
    private int lineWidth;

    public CategoryTypeView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        padding = DisplayUtil.dip2px(context, 25);
        childHeight = DisplayUtil.dip2px(context, 40);
        lineHeight = DisplayUtil.dip2px(context, 30);
        lineWidth = 1;
        imageHeight = DisplayUtil.dip2px(getContext(), 15);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        //类别标签
        for (int i = 0; i < typeViews.size() && i < maxLine * SIZE; i++) {
            View view = typeViews.get(i);
            // Tiles fill rows left to right in index order: index 4 lands in column 1 of row 1, at
            // left = one tile width and top = 1 * (40dp + 25dp) + 25dp = 90dp.
            int left = i % SIZE * view.getMeasuredWidth();
            int top = (i / SIZE) * (view.getMeasuredHeight() + padding) + padding;
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }

        //中间线
        for (int i = 0; i < lineView.size() && i < maxLine * (SIZE - 1); i++) {
            View view = lineView.get(i);
            // Divider i sits on the right edge of column i % 2 in row i / 2, so dividers 0 and 1
            // fall at one and two thirds of the width; adding (childHeight - lineHeight) / 2
            // centres it against the tile.
            int left = ((i % (SIZE - 1)) + 1) * (AppInfo.width / SIZE);
            int top = (i / (SIZE - 1)) * (childHeight + padding) + padding + (childHeight - lineHeight) / 2;
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }

        //伸缩条
        if (imageView != null) {
            int line = getLine();
            // line * (childHeight + padding) is the bottom edge of the last visible row, so the
            // toggle starts right under it.
            int top = line * (childHeight + padding);
            int left = 0;
            imageView.layout(left, top, left + imageView.getMeasuredWidth(), top + imageView.getMeasuredHeight());
        }

    }

    /**
     * Ignores the parent's specs and always takes AppInfo.width; with no tiles the view gets zero
     * height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = AppInfo.width;
        if (typeViews.size() > 0) {
            for (int i = 0; i < typeViews.size(); i++) {
                typeViews.get(i).measure(MeasureSpec.makeMeasureSpec(width / SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                // Tiles beyond maxLine rows are set GONE here, so expanding or collapsing needs
                // only requestLayout.
                typeViews.get(i).setVisibility(i < maxLine * SIZE ? VISIBLE : GONE);
            }

            for (int i = 0; i < lineView.size(); i++) {
                lineView.get(i).measure(MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.EXACTLY),
                                        MeasureSpec.makeMeasureSpec(lineHeight, MeasureSpec.EXACTLY));
                lineView.get(i).setVisibility(i < maxLine * (SIZE - 1) ? VISIBLE : GONE);
            }

            int line = getLine();
            // One padding above each row plus one below the last: 5 tiles with maxLine 2 give 2 *
            // 40dp + 3 * 25dp = 155dp.
            int height = line * childHeight + ((line + 1) * padding);

            if (imageView != null) {
                imageView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                                  MeasureSpec.makeMeasureSpec(imageHeight + padding, MeasureSpec.EXACTLY));
                // Only imageHeight is added because the toggle's extra padding overlaps the bottom
                // padding already counted.
                height += imageHeight;
            }

            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(width, 0);
        }

    }

    /**
     * Rows needed, rounded up and capped at maxLine: 7 tiles give (6 / 3) + 1 = 3, capped to 2
     * while collapsed.
     */
    private int getLine() {
        int line = ((typeViews.size() - 1) / SIZE) + 1;
        if (line > maxLine) {
            line = maxLine;
        }
        return line;
    }

    /**
     * Only sets maxLine; it neither requests layout nor changes the toggle icon, so the limit
     * applies on the next measure pass.
     */
    public void resetMaxLines() {
        maxLine = defautLine;
    }

    /**
     * Removes all previous tiles, dividers and the toggle before rebuilding; a null list only
     * clears the children and requests no layout. maxLine carries over from before.
     */
    public void addData(List<CategoryBannerModel.SubCate> subCates) {
        this.removeAllViews();
        typeViews.clear();
        lineView.clear();
        if (subCates != null) {
            for (int i = 0; i < subCates.size(); i++) {
                final CategoryBannerModel.SubCate sub = subCates.get(i);
                // Entries that are null or have no name get no tile.
                if (sub == null || TextUtils.isEmpty(sub.name)) {
                    continue;
                }
                LinearLayout linerLayout = new LinearLayout(getContext());
                linerLayout.setOrientation(LinearLayout.VERTICAL);
                linerLayout.setGravity(Gravity.CENTER_VERTICAL);
                TextView textView = new TextView(getContext());
                textView.setText(sub.name);
                textView.setTextSize(14);
                textView.setTextColor(getContext().getResources().getColor(R.color.common_666666));
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams textView_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linerLayout.addView(textView, textView_lp);

                TextView tv_en = new TextView(getContext());
                tv_en.setText(sub.en_name);
                tv_en.setTextSize(11);
                tv_en.setTextColor(getContext().getResources().getColor(R.color.common_999999));
                tv_en.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams tv_en_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linerLayout.addView(tv_en, tv_en_lp);

                final String url = sub.url;
                // pos is the index in subCates, counting skipped entries, and is reported as the
                // position in the click analytics.
                final int pos = i;
                linerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BIUtils.create().actionClick().setPage("A_CategroyInfo")
                                .setSpm(BIBuilder.createSpm("A_CategroyInfo", "childCategroyEnter", pos))
                                .setCtx(CTXBuilder.single("url", sub.name)).execute();
                        // The view's context must be an Activity or this cast throws
                        // ClassCastException.
                        SchemeUtils.openSchemeNew((Activity) getContext(), url);
                    }
                });
                addView(linerLayout);
                typeViews.add(linerLayout);
            }

            // Counted from subCates.size(), including skipped entries: each full row gives 2
            // dividers and a partial row of k tiles gives k - 1, so 8 entries give 8 / 3 * 2 + (2
            // - 1) = 5.
            int lineCount = subCates.size() / SIZE * (SIZE - 1);//产生的竖线条数
            if (subCates.size() % SIZE > 0) {
                lineCount += (subCates.size() % SIZE - 1);
            }
            for (int i = 0; i < lineCount; i++) {
                View lineView = new TextView(getContext());
                lineView.setBackgroundColor(getContext().getResources().getColor(R.color.line_color));
                addView(lineView);
                this.lineView.add(lineView);
            }

            // The toggle exists only with more than SIZE * defautLine = 6 entries, when the
            // collapsed grid hides something.
            if (subCates.size() > SIZE * defautLine) {
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(R.drawable.icon_down);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap flips between collapsed (2 rows, down icon) and expanded (100
                        // rows, up icon), then relayouts.
                        if (maxLine == defautLine) {
                            imageView.setImageResource(R.drawable.icon_up);
                            maxLine = 100;
                        } else {
                            imageView.setImageResource(R.drawable.icon_down);
                            maxLine = defautLine;
                        }
                        requestLayout();
                    }
                });
                addView(imageView);
            } else {
                imageView = null;
            }
            requestLayout();
        }
    }


}
