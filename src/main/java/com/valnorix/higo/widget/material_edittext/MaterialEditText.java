/*
 * Replaces the default background with a one-pixel line at the bottom, red when focused and light
 * grey otherwise, and, once there is text, draws the hint as a small label in a band reserved
 * above it.
 */
package com.valnorix.higo.widget.material_edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;

/**
 * An edit text in the material style: a line under the text (red while focused) and, once
 * something is typed, the hint kept small above the text as its label.
 */
public class MaterialEditText extends EditText {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int labelSpace;

    public MaterialEditText(Context context) {
        this(context, null);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        labelSpace = DisplayUtil.dip2px(context, 14);
        labelPaint.setTextSize(DisplayUtil.spToPixels(context, 11));
        linePaint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
        setBackground(null);
        // The extra 14 dp of top padding is the label's band; the 4 dp at the bottom keeps the
        // text off the line.
        setPadding(getPaddingLeft(), getPaddingTop() + labelSpace, getPaddingRight(), getPaddingBottom() + DisplayUtil.dip2px(context, 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is shifted by the horizontal scroll of long text, so adding scrollX keeps the
        // line and label fixed to the view.
        int scrollX = getScrollX();
        int bottom = getHeight() - 1;
        linePaint.setColor(isFocused() ? getResources().getColor(R.color.common_red) : 0xFFDDDDDD);
        canvas.drawLine(scrollX, bottom, scrollX + getWidth(), bottom, linePaint);
        CharSequence hint = getHint();
        // With no text the ordinary hint shows in the field, so the label is drawn only once
        // something is typed.
        if (length() > 0 && !TextUtils.isEmpty(hint)) {
            labelPaint.setColor(isFocused() ? getResources().getColor(R.color.common_red) : 0xFF999999);
            // The baseline sits one descent above labelSpace, so the label ends at the bottom of
            // its band.
            canvas.drawText(hint.toString(), scrollX + getPaddingLeft(), labelSpace - labelPaint.descent(), labelPaint);
        }
    }
}
