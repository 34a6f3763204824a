package com.valnorix.higo.ui.message_new;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row of a message list that slides left to show the actions behind it (delete). The last child
 * is the surface that slides; the first child, when there are two or more, is the action area
 * whose width is how far the surface slides (a quarter of the row when it has none).
 */
public class MessageSwipeLayout extends FrameLayout {

    /** Told when a row opens or closes, so a list keeps one row open at a time. */
    public interface SwipeListener {
        void onOpened(MessageSwipeLayout layout);

        void onClosed(MessageSwipeLayout layout);
    }

    private boolean swipeEnabled = true;
    private boolean open;
    private boolean dragging;
    private float downX, downY;
    private final int touchSlop;
    private SwipeListener listener;

    public MessageSwipeLayout(Context context) {
        this(context, null);
    }

    public MessageSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    /** A row that cannot be swiped is closed at once and ignores swipes. */
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        if (!swipeEnabled) {
            close();
        }
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public boolean isOpen() {
        return open;
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int menuWidth() {
        View menu = getChildCount() > 1 ? getChildAt(0) : null;
        return menu != null && menu.getWidth() > 0 ? menu.getWidth() : getWidth() / 4;
    }

    public void open() {
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(-menuWidth());
        }
        if (!open) {
            open = true;
            if (listener != null) {
                listener.onOpened(this);
            }
        }
    }

    public void close() {
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(0);
        }
        if (open) {
            open = false;
            if (listener != null) {
                listener.onClosed(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (swipeEnabled && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        View surface = surface();
        int menu = menuWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (surface != null) {
                    float x = ev.getX() - downX + (open ? -menu : 0);
                    surface.setTranslationX(Math.max(-menu, Math.min(0, x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (surface != null && surface.getTranslationX() < -menu / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
