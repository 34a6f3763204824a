/*
 * A row view that inflates view_jump and configures it once from XML attributes. It can show top
 * and bottom dividers, a left label, and on the right either a text or an image. init reads the
 * attributes into fields and initViews applies them. Changing the public flag fields later has no
 * visual effect, so callers adjust the exposed child views directly.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;

public class JumpView extends FrameLayout {
    public boolean topLine;
    public boolean bottomLine;
    public TextView leftText;
    public TextView rightText;
    public ImageView rightImage;
    public View top_line, bottom_line;

    private String leftTextStr, rightTextStr;
    private boolean showRightImage;
    private int rightImageRes;


    public JumpView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public JumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public JumpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Indices 0 to 5 are read by position, so they must match the order of attributes in
     * R.styleable.JumpView. Built from code without attrs, every flag stays false and the strings
     * stay null.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_jump, this, true);
        // Load attributes
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(
                    attrs, R.styleable.JumpView);
            topLine = array.getBoolean(0, false);
            bottomLine = array.getBoolean(1, false);
            leftTextStr = array.getString(2);
            rightTextStr = array.getString(3);
            rightImageRes = array.getResourceId(4, 0);
            showRightImage = array.getBoolean(5, false);

            // The values are already copied into fields, so the TypedArray can go back to the
            // shared pool.
            array.recycle();
        }
        initViews();
    }

    private void initViews() {
        top_line = findViewById(R.id.top_line);
        bottom_line = findViewById(R.id.bottom_line);
        leftText = (TextView) findViewById(R.id.leftText);
        rightText = (TextView) findViewById(R.id.rightText);
        rightImage = (ImageView) findViewById(R.id.rightImage);

        // Hidden dividers use INVISIBLE rather than GONE, so they keep their space in the layout.
        if (topLine) {
            top_line.setVisibility(View.VISIBLE);
        } else {
            top_line.setVisibility(View.INVISIBLE);
        }
        if (bottomLine) {
            bottom_line.setVisibility(View.VISIBLE);
        } else {
            bottom_line.setVisibility(View.INVISIBLE);
        }

        // A missing or empty attribute leaves the text defined in the layout file.
        if (!TextUtils.isEmpty(leftTextStr)) {
            leftText.setText(leftTextStr);
        }
        // Exactly one of the right text and the right image is visible. With showRightImage set
        // but no resource id, the image keeps whatever the layout gives it.
        if (showRightImage) {
            rightText.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
            if (rightImageRes != 0) {
                rightImage.setImageResource(rightImageRes);
            }
        } else {
            rightImage.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(rightTextStr)) {
                rightText.setText(rightTextStr);
            }
        }
    }
}
