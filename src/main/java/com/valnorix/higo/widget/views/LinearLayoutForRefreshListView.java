/*
 * A pull-to-refresh header that draws its own indicator: a vertical line that curls into a
 * spinning arc, then an ok stroke, then a fly-back. onDraw is a state machine on animIndex: 0 is
 * the idle line, 1 shrinks the padding, 2 grows the arc and fires the refresh callback, 3 and 4
 * spin, 5 draws ok, and 6 and 7 retract. Each frame advances index, which drives the angles and
 * offsets. The view keeps redrawing itself while its top padding is positive. Callers drive it
 * with startCircle, refreshComplete, reverse and restart.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

public class LinearLayoutForRefreshListView extends LinearLayout {

    private RectF arcRect;
    /**
     * Pixels the top padding shrinks per frame in state 1.
     */
    private int lineStepLess;
    private int reverseIndex;//反转
    private int animIndex;//表示动画阶段代号
    private boolean refreshComplete;

    /**
     * Padding (55dp) at which state 1 stops shrinking and the arc starts.
     */
    private int maxHeight;

    private Context mContext;

    public LinearLayoutForRefreshListView(Context context) {
        super(context);
        init(context);
    }


    /**
     * A full turn in degrees. The growing arc stops arcStep*2 short of it, at 330 with the default
     * step of 15.
     */
    private final int ROUND = 360;
    private int margin;
    /**
     * Height captured during the arc phase, so states 3 to 5 keep drawing at that spot.
     */
    private int tempHeight;
    private int height;//控件总高度
    private int width;
    private Paint paint;
    private int radius; //内部圆半径
    /**
     * Per-state frame counter. It rises at the start of each onDraw and is reset when some states
     * begin.
     */
    private int index;
    private float paint_width;
    private int arcStep;
    private long time;
    private RefreshListView.OnRefreshListener refreshListener;

    public LinearLayoutForRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinearLayoutForRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        paint_width = DisplayUtil.dip2px(context, 1);
        radius = DisplayUtil.dip2px(context, 17);
        mContext = context;
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.common_red));
        paint.setStrokeWidth(paint_width);
        paint.setAntiAlias(true);
        margin = DisplayUtil.dip2px(context, 30);
        // LinearLayout skips onDraw by default; clearing this flag lets the indicator render.
        setWillNotDraw(false);
        animIndex = 0;
        arcRect = new RectF();
        arcStep = 15;
        index = 0;
        reverseIndex = 0;
        refreshComplete = false;
        lineStepLess = 10;
        maxHeight = DisplayUtil.dip2px(mContext, 55);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Incrementing first means a state's first frame sees index 1 after a reset to 0, and 0
        // after the reset to -1 used on entering state 5.
        index++;
        canvas.save();
        // The x position of the line, half a pixel left of the centre.
        float left = (float) (width / 2 - 0.5);
        time = System.currentTimeMillis();
        // Draws only when the view is taller than the 30dp margin, so nothing shows until the
        // header is pulled past it.
        if (animIndex == 0 && height > margin) { //竖线
            canvas.drawLine(left, 0, left, height - margin, paint);

        } else if (animIndex == 1) { // pull to refresh 开始画竖线
            // Steps the padding down 10px per frame while it is above 55dp, then switches to the
            // arc with index reset.
            if (getPaddingTop() > maxHeight) {
                setPadding(0, getPaddingTop() - lineStepLess, 0, 0);
                canvas.drawLine(left, 0, left, height - margin, paint); //继续画线
            } else {
                canvas.drawLine(left, 0, left, height - margin, paint); //继续画线
                index = 0;
                animIndex = 2;
            }
        } else if (animIndex == 2) {
            if (tempHeight != height) {
                tempHeight = height;
            }

            int rotate1 = index * arcStep;//获取旋转角度

            // Pixels the line's top moves down per frame, so the line shortens as the arc grows.
            // Example: with 300px of line and step 15, sp = 300*15*1.3/330 ≈ 17.7, which truncates
            // to 17. The line is drawn up to index 17 (top at 289) and disappears at index 18.
            int sp = (int) ((height - margin) * arcStep * 1.3 / (ROUND - arcStep * 2));
            if (index * sp <= height - margin) {
                canvas.drawLine(left, index * sp, left, height - margin, paint); //继续画线
            }

            // Rotates about a point half a radius right of centre at the line's bottom, then moves
            // the arc's bounding square there, so the arc sweeps out from the end of the line.
            canvas.rotate(180 - rotate1, width / 2 + radius / 2, height - margin);
            canvas.translate(width / 2, height - margin - radius / 2);
            //绘制空心扇形
            paint.setStyle(Paint.Style.STROKE);
            arcRect.set(0, 0, radius, radius);
            canvas.drawArc(arcRect, 0, rotate1, false, paint);
            paint.setStyle(Paint.Style.FILL);

            // Completion is checked only when the sweep is exactly 180, at index 12 with step 15.
            // Otherwise the arc grows to 330, calls the listener's onRefresh and moves to state 3.
            if (rotate1 == 180 && refreshComplete) { //刷新完成. 可以退回. 显示ok.
                animIndex = 5;
                index = -1;
            } else if (rotate1 >= ROUND - arcStep * 2) {
                animIndex = 3;
                index = 0;
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }

        } else if (animIndex == 3) {
            // The sweep shrinks by arcStep per frame from 330 while the extra rotation turns twice
            // as fast. When the sweep reaches 180, at index 10, the state moves to 4.
            int rotate2 = ROUND - arcStep * 2 - index * arcStep;

            canvas.rotate(180 - rotate2 - index * arcStep * 2, width / 2 + radius / 2, tempHeight - margin);
            canvas.translate(width / 2, tempHeight - margin - radius / 2);
            //绘制空心扇形
            paint.setStyle(Paint.Style.STROKE);
            arcRect.set(0, 0, radius, radius);
            canvas.drawArc(arcRect, 0, rotate2, false, paint);
            paint.setStyle(Paint.Style.FILL);

            boolean load360 = rotate2 <= 180; //加载圆是否已经到180
            if (load360) {
                animIndex = 4;
            }
        } else if (animIndex == 4) { //绘制单圆弧
            // A fixed 180-degree arc that rotates by arcStep per frame; index carries on from
            // state 3 without a reset. It ends only when rotate3 is a multiple of 360, that is at
            // index 14, 38, 62 and so on, and only if refreshComplete is set. Example: index 14
            // gives -180-180=-360, and -360 % 360 is 0.
            int rotate3 = -180 - (index - 2) * arcStep;
            canvas.rotate(rotate3, width / 2 + radius / 2, tempHeight - margin);
            canvas.translate(width / 2, tempHeight - margin - radius / 2);
            //绘制空心扇形
            paint.setStyle(Paint.Style.STROKE);
            arcRect.set(0, 0, radius, radius);
            canvas.drawArc(arcRect, 0, 180, false, paint);
            paint.setStyle(Paint.Style.FILL);

            if (rotate3 % 360 == 0 && refreshComplete) {//加载完成. ok
                animIndex = 5;
                index = -1;
            }
        } else if (animIndex == 5) { //绘制ok
            // The arc shrinks by arcStep per frame while the short stroke rises 10px per frame.
            // Once index reaches 13 (rotate2 195), the state moves to 6.
            int rotate2 = index * arcStep;
            canvas.drawLine(left + radius, tempHeight - margin - radius / 2 - index * 10, width / 2 + radius, tempHeight - margin, paint); //继续画线
            canvas.translate(width / 2, tempHeight - margin - radius / 2);
            //绘制空心扇形
            paint.setStyle(Paint.Style.STROKE);
            arcRect.set(0, 0, radius, radius);
            canvas.drawArc(arcRect, 0, 180 - rotate2, false, paint);
            paint.setStyle(Paint.Style.FILL);

            if (rotate2 > 180) {
                animIndex = 6;
                reverseIndex = 0;
            }
        } else if (animIndex == 6) { //逆飞
            // States 6 and 7 cut the top padding by 20px per frame and pull the stroke's end up by
            // 20px per reverseIndex. Once the padding goes negative, drawing is disabled until
            // restart.
            reverseIndex++;
            canvas.drawLine(left + radius, height - margin - radius / 2 - index * 20, width / 2 + radius, height - margin - reverseIndex * 20, paint); //继续画线
            setPadding(0, getPaddingTop() - 20, 0, 0);
            if (getPaddingTop() < 0) {
                setWillNotDraw(true);
            }
        } else if (animIndex == 7) { //竖线退回
            reverseIndex++;
            canvas.drawLine(left, height - margin - radius / 2 - index * 20, left, height - margin - reverseIndex * 20, paint); //继续画线
            setPadding(0, getPaddingTop() - 20, 0, 0);
            if (getPaddingTop() < 0) {
                setWillNotDraw(true);
            }
        }
        canvas.restore();
        // Each frame with positive top padding queues the next one, which is what advances the
        // state machine. At zero or below, frames only come from other invalidations.
        if (getPaddingTop() > 0) {
            postInvalidate();//强行不让他停下
        }
        super.onDraw(canvas);
    }

    /**
     * Jumps straight to line retraction and skips the arc states.
     */
    public void reverse() {
        animIndex = 7;
    }

    /**
     * Starts from the padding-shrink state. The top padding must be positive for frames to keep
     * coming.
     */
    public void startCircle() {
        animIndex = 1;
        index = 0;
    }

    /**
     * Delivers the listener's onRefresh through the main thread handler 2 seconds later. The
     * background thread only posts the task.
     */
    private void onRefresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Handler mainHandler = HiGo.getInstance().getMainThreadHandler();
                if (mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshListener != null) {
                                refreshListener.onRefresh();
                            }
                        }
                    }, 2000);
                }
            }
        }).start();
    }

    /**
     * The flag is read only at the 180-degree point in state 2 and at full turns in state 4, so
     * the ok phase starts at the next such moment.
     */
    public void refreshComplete() {
        refreshComplete = true;
    }

    /**
     * Resets the state machine and turns drawing back on after states 6 or 7 disabled it. Padding
     * and tempHeight are left unchanged.
     */
    public void restart() {
        animIndex = 0;
        arcStep = 15;
        index = 0;
        reverseIndex = 0;
        refreshComplete = false;
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(RefreshListView.OnRefreshListener listener) {
        this.refreshListener = listener;
    }
}
