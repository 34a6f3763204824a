/*
 * Builds a comment row in code: a square picture on the left, and a column with the name above the
 * content that fills the rest of the width. setData copies the two texts and asks ImageWrapper to
 * load the picture into the left view when the comment has a picture address.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.ImageWrapper;
import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

/**
 * One comment on a goods: the writer's picture and name, then what was written.
 */
public class ViewGoodCommentItem extends LinearLayout {
    private final ImageView image;
    private final TextView name;
    private final TextView content;

    public ViewGoodCommentItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // pad is 8dp in pixels, so the picture is 32dp square and the row has 16dp of side padding
        // and 8dp above and below.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad * 2, pad, pad * 2, pad);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(pad * 4, pad * 4));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        name = new TextView(context);
        name.setTextColor(getResources().getColor(R.color.common_999999));
        texts.addView(name);
        content = new TextView(context);
        content.setTextColor(getResources().getColor(R.color.common_333333));
        texts.addView(content);
        // A width of 0 with weight 1 lets the text column take all the width the picture leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * comment must not be null, since its fields are read without a check.
     */
    public void setData(GoodsItemInfoModel.Comment comment) {
        name.setText(comment.comment_name);
        content.setText(comment.comment_content);
        // With an empty or null picture address the load is skipped and the image view is left
        // showing whatever it had.
        if (!TextUtils.isEmpty(comment.comment_image)) {
            ImageWrapper.with(getContext()).load(comment.comment_image).into(image);
        }
    }
}
