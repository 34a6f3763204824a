/*
 * Inflates a row with a left label, a right label and an arrow image into this RelativeLayout,
 * then applies optional XML attributes. A label whose text attribute is absent starts GONE. The
 * text setters show a label again, but only for non-empty text.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

public class CommonArrowItemView extends RelativeLayout {
    private Context mContext;
    private TextView mLeftText;
    private TextView mRightText;
    private ImageView mArrowImage;

    public CommonArrowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommonArrowItemView(Context context,
                               AttributeSet attrs,
                               int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(attrs);
    }

    public CommonArrowItemView(Context context) {
        super(context);
        mContext = context;
        initView(null);
    }

    private void initView(AttributeSet attrs) {
        // Inflating with this as root attaches the layout, so the lookups below find the new
        // children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_view_arrow_item, this);
        mLeftText = (TextView)view.findViewById(R.id.left_text);
        mRightText = (TextView)view.findViewById(R.id.right_text);
        mArrowImage = (ImageView)view.findViewById(R.id.img_arrow);
        // Without attributes, all three children keep the text and visibility from the layout.
        if (attrs ==  null)
            return;
        // Attributes are read by index in the CommonArrowItemView styleable: 0 left text, 1 right
        // text, 2 right colour, 3 left colour, 4 arrow visibility.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CommonArrowItemView);
        if (typedArray.hasValue(0))
            mLeftText.setText(typedArray.getString(0));
        else
            mLeftText.setVisibility(GONE);

        if(typedArray.hasValue(3)) {
                mLeftText.setTextColor(typedArray.getColor(
                        3,
                        mContext.getResources().getColor(R.color.common_red)));
        }

        if(typedArray.hasValue(1))
            mRightText.setText(typedArray.getString(1));
        else
            mRightText.setVisibility(GONE);

        if(typedArray.hasValue(2)) {
            mRightText.setTextColor(typedArray.getColor(
                    2,
                    mContext.getResources().getColor(R.color.common_gray)));
        }

        // With attribute 4 absent the arrow keeps its layout visibility; when present, false hides
        // it.
        if(typedArray.hasValue(4)) {
            boolean isShowArrow = typedArray.getBoolean(4,true);
        if(isShowArrow) {
            mArrowImage.setVisibility(VISIBLE);
        } else {
            mArrowImage.setVisibility(GONE);
        }
        }

        // Recycled only after all five attributes have been read.
        typedArray.recycle();

    }

    /**
     * Empty or null text is ignored, so this cannot clear or hide the label; it only ever shows
     * it.
     */
    public void setLeftText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mLeftText.setText(text);
            mLeftText.setVisibility(VISIBLE);
        }
    }

    /**
     * Resolves a string resource id and goes through the same empty-text check.
     */
    public void setLeftText(int id) {
        String text = this.getContext().getResources().getString(id);
        setLeftText(text);
    }

    public void setRightText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mRightText.setText(text);
            mRightText.setVisibility(VISIBLE);
        }
    }

    public void setRightText(int id) {
        String text = this.getContext().getResources().getString(id);
        setRightText(text);
    }

    /**
     * Returns the current text even while the label is GONE.
     */
    public String getRightText() {
        return mRightText.getText().toString();
    }

    /**
     * Only true changes the colour; false leaves the current colour as it is.
     */
    public void setRightTextColor(boolean isSelected){
        if (isSelected) {
            mRightText.setTextColor(getResources().getColor(R.color.common_black_666666));
        }
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    public void setLeftTextColor(int colorId){
        mLeftText.setTextColor(getResources().getColor(colorId));
    }
}
