package com.valnorix.higo.im.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel under the chat input bar that holds the function views (pictures, camera, goods...).
 * Listeners hear when it opens, with its height, and when it closes.
 */
public class FuncLayout extends FrameLayout {

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    private final List<OnFuncKeyBoardListener> listeners = new ArrayList<>();

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Visibility is the only state: the panel starts GONE, and isFuncShown reads it.
        setVisibility(GONE);
    }

    public void addOnFuncKeyBoardListener(OnFuncKeyBoardListener listener) {
        // Null and repeated listeners are ignored, so each listener hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addFuncView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isFuncShown() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Listeners are notified on every call, even when the panel was already visible.
     */
    public void showFunc() {
        setVisibility(VISIBLE);
        // The height is known only after layout, so the listeners hear of it on the next frame.
        post(new Runnable() {
            @Override
            public void run() {
                for (OnFuncKeyBoardListener l : listeners) {
                    l.OnFuncPop(getHeight());
                }
            }
        });
    }

    public void hideFunc() {
        // Only a change to GONE notifies, so repeated hides give one OnFuncClose.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            for (OnFuncKeyBoardListener l : listeners) {
                l.OnFuncClose();
            }
        }
    }
}
