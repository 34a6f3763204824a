/*
 * Two-state toggle drawn from four bitmaps and driven by its own touch listener. Dragging moves
 * the knob under the finger. On release, a short tap flips the state, and a longer drag picks the
 * side the finger ended on. The listener is told only when the state actually changes. nowX drives
 * both the background choice and the knob position, so every path that sets nowChoose also moves
 * nowX to match. The view measures to exactly the size of the on-background bitmap.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valnorix.higo.R;

/**
 * wiperSwitch of iOS
 *
 */
public class WiperSwitch extends View implements View.OnTouchListener {

    /**
     * bg_on and bg_off are the two backgrounds. slip_btn is the knob drawn on the left half, and
     * slip_btn_red is the knob drawn on the right half.
     */
    private Bitmap bg_on, bg_off, slip_btn, slip_btn_red;
    /**
     * Rest positions of the knob: btn_on sits at x = 0 and is used when nowChoose is false, and
     * btn_off sits at the right edge and is used when it is true.
     */
    private Rect btn_on, btn_off;
    /**
     * nowX is the current finger x, or a value synced to the state, and downX is the x where the
     * press began.
     */
    private float nowX, downX;
    private boolean nowChoose = false;
    private boolean onSlip = false;
    /**
     * Gates listener calls and is set once a listener is registered.
     */
    private boolean isChgLsnOn = false;
    private OnChangedListener changedLis;
    private long lastTime;


    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WiperSwitch(Context context) {
        super(context);
        init();
    }
    public boolean getCurrentChoose(){
        return nowChoose;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        // If the on-background bitmap failed to load, the view measures to 0 by 0.
        if (bg_on != null) {
            w = bg_on.getWidth();
            h = bg_on.getHeight();
        }
        setMeasuredDimension(w, h);
    }

    // init
    private void init() {
        bg_on = BitmapFactory.decodeResource(getResources(),
                R.drawable.wiperswitch_on_btn);
        bg_off = BitmapFactory.decodeResource(getResources(),
                R.drawable.wiperswitch_off_btn);
        slip_btn = BitmapFactory.decodeResource(getResources(),
                R.drawable.wiperswitch_white_btn);
        slip_btn_red = BitmapFactory.decodeResource(getResources(),
                R.drawable.wiperswitch_red_btn);

        btn_on = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
        // With a 100-pixel background and a 40-pixel knob, btn_off starts at x = 60.
        btn_off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0,
                bg_off.getWidth(), slip_btn.getHeight());

        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        // The background follows nowX rather than nowChoose. With a width of 100, a nowX of 50 or
        // more shows bg_on.
        if (nowX < (bg_on.getWidth() / 2)) {
            canvas.drawBitmap(bg_off, matrix, paint);
        } else {
            canvas.drawBitmap(bg_on, matrix, paint);
        }

        float btnX;
        // While a finger is down, the knob is centered under it, and at or past the right edge it
        // stops centered at the width.
        if (onSlip) {
            if (nowX >= bg_on.getWidth())
                btnX = bg_on.getWidth() - slip_btn.getWidth() / 2;
            else
                btnX = nowX - slip_btn.getWidth() / 2;
        } else {
            if (nowChoose)
                btnX = btn_off.left;
            else
                btnX = btn_on.left;
        }

        // Clamps the knob to [0, width - knob width]. For example, width 100, knob 40 and nowX 90
        // give 70, which is clamped to 60.
        if (btnX < 0) {
            btnX = 0;
        } else if (btnX > bg_on.getWidth() - slip_btn.getWidth()) {
            btnX = bg_on.getWidth() - slip_btn.getWidth();
        }

        // The knob turns red once its left edge reaches half the free travel: with 100 and 40,
        // that is btnX >= 30.
        if (btnX < ((bg_on.getWidth() - slip_btn.getWidth()) / 2))
            canvas.drawBitmap(slip_btn, btnX, 0, paint);
        else
            canvas.drawBitmap(slip_btn_red, btnX, 0, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A press to the right of or below the background bitmap is declined by returning
                // false, so this listener does not consume it.
                if (!((event.getX() > bg_on.getWidth()) || (event.getY() > bg_on
                        .getHeight()))) {
                    onSlip = true;// 是否在滑动中
                    downX = event.getX();// 按下时距整个view的宽度
                    nowX = downX;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                nowX = event.getX();// 移动时，弹框的距view的左端距离
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onSlip = false;
                boolean lastChoose = nowChoose;
                float lastX = event.getX();
                // A cancel carries no reliable position, so the last move position stands in for
                // the release point.
                if(event.getAction()== MotionEvent.ACTION_CANCEL){
                    lastX = nowX;
                }
                // Movement under 10 pixels counts as a tap that flips the state. nowX is then set
                // to half width + 1 or 0, so the background matches the new state; for example, 51
                // for a width of 100.
                if (Math.abs(lastX - downX) < 10) {
                    nowChoose = !nowChoose;
                    nowX = nowChoose?(bg_on.getWidth() / 2 + 1):0;
                } else {
                    // After a drag, the release side decides the state: with a width of 100,
                    // releasing at x = 50 or beyond turns it on.
                    nowChoose = (lastX >= (bg_on.getWidth() / 2)) ? true : false;
                }
                // Fires only when a listener is registered and the state differs from the one
                // before the gesture.
                if (isChgLsnOn && (lastChoose != nowChoose)){
                    changedLis.OnChanged(nowChoose);
                }
                break;
        }
        // Redraws after every handled event, and returning true keeps the following events of the
        // gesture coming here.
        invalidate();
        return true;
    }

    /**
     * 设置开关状态
     *
     * @param chooseState
     */
    public void changeState(boolean chooseState) {
        // Sets the state without notifying the listener, and syncs nowX so onDraw shows the
        // matching background and knob.
        nowChoose = chooseState;
        nowX = nowChoose?(bg_on.getWidth() / 2 + 1):0;
        invalidate();
    }

    // 设置监听
    public void SetOnChangedListener(OnChangedListener l) {
        // Once set, the flag stays true, and later calls only replace the listener.
        isChgLsnOn = true;
        changedLis = l;
    }

    public interface OnChangedListener {
        public abstract void OnChanged(boolean isOn);
    }
}
