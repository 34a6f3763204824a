/*
 * Extends the X5 WebView with a debug overlay naming the process, active core and device, and lets
 * the parent take touches only while the page is at its top. Both behaviours depend on which core
 * is active.
 */
package com.valnorix.higo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valnorix.higo.utils.Debug;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

/**
 * WebView built on the Tencent X5 SDK; it may run on the X5 core or fall back to the system core.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    public X5WebView(Context context, AttributeSet attributeSet,
                        int defStyle) {
        super(context, attributeSet, defStyle);
    }


    /**
     * drawChild runs once per child, so the overlay is redrawn after each child is drawn.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child,
                                long drawingTime) {
        // Children are drawn first so the debug text below lands on top of the page content.
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // Debug builds only: overlays package name, process id, active core and device model at
        // fixed offsets 50px apart.
        if (Debug.DEBUG) {
            // save and restore leave the canvas state unchanged for whatever is drawn after the
            // overlay.
            canvas.save();
            Paint paint = new Paint();
            // Translucent red: an alpha of 0x7f is about half opacity.
            paint.setColor(0x7fff0000);
            paint.setTextSize(24.0F);
            paint.setAntiAlias(true);
            canvas.drawText(this.getContext().getPackageName() + "-pid:"
                    + android.os.Process.myPid(), 10.0F, 50.0F, paint);
            // A non-null X5 extension means the X5 core is active; otherwise the system WebView
            // core is in use.
            if (this.getX5WebViewExtension() != null) {
                // Shows the TBS version that QbSdk reports for this context.
                canvas.drawText("X5  Core:" + QbSdk.getTbsVersion(this.getContext()), 10.0F, 100.0F, paint);
            } else {
                canvas.drawText("Sys Core", 10.0F, 100.0F, paint);

            }
            canvas.drawText(Build.MANUFACTURER + "-" + Build.MODEL, 10.0F, 150.0F, paint);
            canvas.restore();
        }
        return ret;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only with the X5 core: at the top of the page the parent may intercept touches (for
        // example to pull or scroll itself); once scrolled, the page keeps the gesture.
        if (this.getX5WebViewExtension() != null) {
            if (this.getWebScrollY() == 0) {
                // The request is sent again on every event, so the decision follows the scroll
                // position throughout the gesture.
                this.getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                this.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // The event is always passed on; only the parent's permission to intercept changes.
        return super.dispatchTouchEvent(event);
    }



}
