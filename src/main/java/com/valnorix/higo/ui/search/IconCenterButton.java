package com.valnorix.higo.ui.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * A button that draws its text and its right (or left) icon together in the middle of the button,
 * the icon set apart from the text by the icon padding.
 */
public class IconCenterButton extends Button {

    public IconCenterButton(Context context) {
        super(context);
    }

    public IconCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconPadding(int padding) {
        setCompoundDrawablePadding(padding);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable icon = drawables[2] != null ? drawables[2] : drawables[0];
        if (icon != null) {
            // the text is laid out beside the icon at the icon's edge, and both are moved to the middle
            setGravity(getGravity() & Gravity.VERTICAL_GRAVITY_MASK | (drawables[2] != null ? Gravity.RIGHT : Gravity.LEFT));
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = textWidth + getCompoundDrawablePadding() + icon.getIntrinsicWidth();
            float shift = (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2;
            canvas.save();
            canvas.translate(drawables[2] != null ? -shift : shift, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
