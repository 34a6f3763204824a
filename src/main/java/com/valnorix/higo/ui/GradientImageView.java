/*
 * Paints the image's drawable in one flat color through a ColorMatrixColorFilter and moves that
 * color from startColor toward endColor as apply receives a scroll fraction. The shared matrix
 * array is built in the constructor, rewritten by apply and reinstalled after a press; setStable
 * can freeze the color.
 */
package com.valnorix.higo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valnorix.higo.R;

/**
 * 渐变色的ImageView
 */

public class GradientImageView extends ImageView implements Gradient {

    /**
     * Row-major 4x5 color matrix with zero RGB multipliers, so each channel takes its offset while
     * the 1 in the alpha row keeps the drawable's alpha: a solid tint of its shape.
     */
    private float [] matrix ;
    //默认颜色
    private int startColor;
    //需要转变的目标颜色
    private int endColor;
    //当前滑动比例
    private float percent;
    private boolean stable = false;

    public GradientImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientImageView);
        startColor = typedArray.getColor(R.styleable.GradientImageView_startColor, 0xffffffff);
        endColor = typedArray.getColor(R.styleable.GradientImageView_endColor, 0xffffffff);
        typedArray.recycle();

        matrix = new float [] {
                0, 0, 0, 0, Color.red(startColor),
                0, 0, 0, 0, Color.green(startColor),
                0, 0, 0, 0, Color.blue(startColor),
                0, 0, 0, 1, 0
        };
        if (getDrawable() != null) {
            //这个方法的位置比较维序,需要修改drawable的状态,自己给自己复制一份
            getDrawable().mutate();
            getDrawable().setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    /**
     * 按下效果控制
     *
     * @param pressed
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // For a StateListDrawable, pressing drops the filter so its pressed artwork shows
        // uncolored; releasing restores the current matrix.
        if (getDrawable() instanceof StateListDrawable) {
            if (pressed) {
                getDrawable().setColorFilter(null);
            } else {
                getDrawable().setColorFilter(new ColorMatrixColorFilter(matrix));
            }
        }
    }

    @Override
    public void apply(float scrollPercentage) {
        percent = scrollPercentage;
        if (!stable) {
            // Linear blend per channel: start red 255, end red 0 and fraction 0.5 give 255 - 255 *
            // 0.5 = 127.5; 0 keeps startColor and 1 reaches endColor.
            matrix[Gradient.RED_INDEX] = Color.red(startColor) - (Color.red(startColor) - Color.red(endColor)) * scrollPercentage;
            matrix[Gradient.GREEN_INDEX] = Color.green(startColor) - (Color.green(startColor) - Color.green(endColor)) * scrollPercentage;
            matrix[Gradient.BLUE_INDEX] = Color.blue(startColor) - (Color.blue(startColor) - Color.blue(endColor)) * scrollPercentage;


            getDrawable().setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 是否保持状态,
     * 常用于有run 状态颜色转换
     *
     * @param stable
     */
    public void setStable(boolean stable) {
        // Leaving stable mode replays the last fraction so the color catches up with scrolling
        // done while frozen.
        if (this.stable && !stable) {
            this.stable = stable;
            apply(percent);
        } else {
            this.stable = stable;
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Mutating keeps color filter changes from reaching other users of the same drawable
        // resource.
        getDrawable().mutate();
    }
    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }
}
