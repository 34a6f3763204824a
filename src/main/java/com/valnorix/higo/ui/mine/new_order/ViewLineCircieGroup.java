/*
 * Draws a horizontal progress track of count circles joined by line segments. Circles up to
 * tempIndex are filled, and later ones are outlined in another color. onSizeChanged works out the
 * gap between circles (step) and the first circle's left edge (fromX) from the width and count.
 * onDraw then walks left to right, moving drawWidth forward as it draws each circle and the
 * segment after it. setCountIndex reruns that geometry from the last known width, and recoverPaint
 * returns the shared mPaint to a red dash-free stroke after each shape.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.valnorix.higo.R;

public class ViewLineCircieGroup extends View {

    private Paint mPaint;
    /**
     * Circle radius in pixels; circles are centered vertically at drawHeight, which is twice this
     * value.
     */
    private int radiu=11;
    private int count=5;
    private Context mContext;
    /**
     * Index of the current step: circles with index up to and including this value are drawn
     * filled.
     */
    private int tempIndex=3;
    private int height;
    private int width;
    private int step;
    private int drawHeight;
    private int drawWidth;
    private int fromX;
    private float mPhase = 1;
    private DashPathEffect mEffects;
    private Path path;

    public ViewLineCircieGroup(Context context) {
        this(context, null);
    }

    public ViewLineCircieGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        drawHeight=radiu*2;
        mEffects = new DashPathEffect(new float[]{
                10,
                10
        }, mPhase);
        path = new Path();
        initPaint();
    }
    /**
     * Geometry is recomputed only when count is positive, because onSizeChanged divides by count.
     * It uses the stored width, which stays 0 until the view has been laid out once.
     */
    public void setCountIndex(int c,int index){
        count=c;
        tempIndex=index;
        if (count>0) {
            onSizeChanged(width, height, width, height);
        }
        invalidate();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width=w;
        height=h;
        // Example with width 550, count 5 and radiu 11: circleWid is 110 and leftright is 550/5-22
        // = 88.
        int circleWid=radiu*2*count;
        int leftright=(width/count-radiu*2);

        // a single circle has no connecting lines
        step=count>1?(width-circleWid-leftright)/(count-1):0;

        // Continuing the example, fromX is 550/5/2-11 = 44, so the first center is at 55, the
        // middle of its width/count slot.
        fromX=width /count/2-radiu;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.makeMeasureSpec(4*radiu,MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, height);
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        mPaint.setStyle(Paint.Style.STROKE);//设置空心
        mPaint.setColor(getResources().getColor(R.color.common_red));
        mPaint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawWidth is reset on each draw because drawCicle and drawLine move it forward as they
        // go.
        drawWidth=fromX;
        for (int i=0;i<count;i++){
            drawCicle(i,canvas);
            if (i!=count-1){
                drawLine(i,canvas);
            }
        }
    }

    private void drawCicle(int i, Canvas canvas) {
        // Circles at or before tempIndex are filled pink, and later ones are outlined in the line
        // color.
        if (i<=tempIndex) {
            mPaint.setStyle(Paint.Style.FILL);//设置实心
        }else{
            mPaint.setStyle(Paint.Style.STROKE);//设置空心
        }
        if (i>tempIndex){
            mPaint.setColor(getResources().getColor(R.color.line_color));
        }else {
            mPaint.setColor(getResources().getColor(R.color.common_pink2));
        }

        // The first radiu moves drawWidth to the circle's center; the second moves it to the right
        // edge, where the next segment starts.
        drawWidth+=radiu;
        canvas.drawCircle(drawWidth, drawHeight, radiu, mPaint);
        drawWidth+=radiu;
        recoverPaint();
    }

    private void drawLine(int i, Canvas canvas) {
        // Segment i joins circle i to circle i+1. With tempIndex 3, segments 0 to 2 are solid red
        // and segments 3 onward are dashed in the line color.
        if(i>tempIndex-1){
            mPaint.setPathEffect(mEffects);
            mPaint.setColor(getResources().getColor(R.color.line_color));
            // path is reset so it holds only this segment.
            path.reset();
            path.moveTo(drawWidth,drawHeight);
            path.lineTo(drawWidth+step,drawHeight);
            canvas.drawPath(path, mPaint);
        }else {
            mPaint.setColor(getResources().getColor(R.color.common_red));
            canvas.drawLine(drawWidth, drawHeight, drawWidth + step, drawHeight, mPaint);
        }
        // Moves past the segment so that the next circle starts where this segment ends.
        drawWidth+=step;
        recoverPaint();
    }
    /**
     * Resets the shared paint after each circle or segment, so style and dash effect from one
     * shape never carry into the next.
     */
    private void recoverPaint(){
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.common_red));
    }
}
