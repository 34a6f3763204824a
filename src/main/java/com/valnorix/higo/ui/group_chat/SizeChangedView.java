/*
 * Notifies a single registered listener each time the view's size changes, without passing any
 * sizes. Each setSizeChangedListener call replaces the listener, and while it is null, size
 * changes are ignored.
 */
package com.valnorix.higo.ui.group_chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SizeChangedView extends View {

    private SizeChangedListener listener;

    public SizeChangedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SizeChangedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeChangedView(Context context) {
        super(context);
    }

    public void setSizeChangedListener(SizeChangedListener listener){
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(listener!=null){
            listener.onViewSizeChanged();
        }
    }

    /**
     * The callback carries no arguments, so a listener that needs the new size must read it from
     * the view itself.
     */
    public interface SizeChangedListener{
        public void onViewSizeChanged();
    }
}
