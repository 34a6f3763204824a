/*
 * Stacks three layers in a frame: the centre-cropped picture, a container for tag labels and a
 * price label at the bottom start. setImage fills the picture and the price. setTagInfoModels and
 * showTags store the tags and their visibility, and layoutTags rebuilds every label from them. A
 * size change also rebuilds the labels, because their positions are fractions of the current width
 * and height.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.ImageWrapper;
import com.valnorix.higo.background.model.TagInfoModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A square goods picture with its price in the lower left corner and, when shown, the picture's
 * tags as labels placed at their spots (x and y from 0 to 1 across the picture).
 */
public class TagsView extends FrameLayout {

    public final ImageView backImage;
    private final TextView price;
    public final FrameLayout tagContainer;
    /**
     * A private copy, so later changes to the caller's list don't move the labels until they are
     * set again.
     */
    private final List<TagInfoModel> tags = new ArrayList<>();
    /**
     * Starts false, so tags stay hidden until showTags(true).
     */
    private boolean tagsShown;

    public TagsView(Context context) {
        this(context, null);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backImage = new ImageView(context);
        backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tagContainer = new FrameLayout(context);
        addView(tagContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        price = new TextView(context);
        price.setTextColor(Color.WHITE);
        price.setBackgroundColor(0x99000000);
        int pad = DisplayUtil.dip2px(context, 4);
        price.setPadding(pad, pad / 2, pad, pad / 2);
        addView(price, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is measured with the width spec, which keeps the view square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Labels are placed in pixels, so they are rebuilt whenever the size changes.
        layoutTags();
    }

    /** The picture (its middle size) and the price text; an empty price hides the label. */
    public void setImage(ImageInfoModel model, String priceText) {
        // A null model or an empty middle picture leaves the current picture in place.
        if (model != null && !TextUtils.isEmpty(model.image_middle)) {
            ImageWrapper.with(getContext()).load(model.image_middle).into(backImage);
        }
        price.setText(priceText);
        price.setVisibility(TextUtils.isEmpty(priceText) ? GONE : VISIBLE);
    }

    public void showTags(boolean show) {
        tagsShown = show;
        tagContainer.setVisibility(show ? VISIBLE : GONE);
        layoutTags();
    }

    public void setTagInfoModels(List<TagInfoModel> models) {
        tags.clear();
        if (models != null) {
            tags.addAll(models);
        }
        layoutTags();
    }

    private void layoutTags() {
        // Labels are removed first, so hiding the tags or passing an empty list leaves none.
        tagContainer.removeAllViews();
        if (!tagsShown) {
            return;
        }
        // Before the first layout both are 0, so every label sits at the top left until
        // onSizeChanged runs this again.
        int w = getWidth();
        int h = getHeight();
        for (TagInfoModel tag : tags) {
            // Null tags and tags with no name are skipped.
            if (tag == null || TextUtils.isEmpty(tag.tag_name)) {
                continue;
            }
            TextView label = new TextView(getContext());
            label.setText(tag.tag_name);
            label.setTextSize(11);
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(0x80000000);
            int pad = DisplayUtil.dip2px(getContext(), 3);
            label.setPadding(pad, 0, pad, 0);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // x and y are clamped to 0..1 before scaling; e.g. x 0.5 on a 300px view gives a 150px
            // left margin, and x 1.3 gives 300.
            lp.leftMargin = (int) (Math.max(0, Math.min(1, tag.x)) * w);
            lp.topMargin = (int) (Math.max(0, Math.min(1, tag.y)) * h);
            tagContainer.addView(label, lp);
        }
    }
}
