package com.valnorix.higo.ui.rtmp.floatingView;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valnorix.higo.background.HiGo;

import java.lang.ref.WeakReference;

/**
 * The one floating live window of the app. add() makes it, attach()/detach() move it onto the
 * content frame of the activity in front (BaseActivity does so on resume and pause), remove()
 * takes it away.
 */
public class FloatingView implements IFloatingView {

    /**
     * volatile so the double-checked lock in get() never sees a half-built instance.
     */
    private static volatile FloatingView sInstance;

    private EnFloatingView mEnFloatingView;
    /**
     * Weak, so this singleton does not keep a finished activity's content frame alive.
     */
    private WeakReference<FrameLayout> mContainer;
    private MagnetViewListener mListener;
    private ViewGroup.LayoutParams mLayoutParams;

    private FloatingView() {
    }

    public static FloatingView get() {
        if (sInstance == null) {
            synchronized (FloatingView.class) {
                if (sInstance == null) {
                    sInstance = new FloatingView();
                }
            }
        }
        return sInstance;
    }

    @Override
    public FloatingView listener(MagnetViewListener listener) {
        mListener = listener;
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(listener);
        }
        return this;
    }

    @Override
    public EnFloatingView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView add() {
        synchronized (this) {
            if (mEnFloatingView == null) {
                // Built on the application context so it can outlive any single activity.
                mEnFloatingView = new EnFloatingView(HiGo.getInstance());
                // Layout params set earlier through layoutParams() win over the default ones.
                mEnFloatingView.setLayoutParams(mLayoutParams != null ? mLayoutParams : defaultParams());
                mEnFloatingView.setMagnetViewListener(mListener);
                // If no container is known yet, the window waits for attach() to place it.
                FrameLayout container = getContainer();
                if (container != null) {
                    container.addView(mEnFloatingView);
                }
            }
        }
        return this;
    }

    @Override
    public FloatingView attach(Activity activity) {
        attach(getActivityRoot(activity));
        return this;
    }

    @Override
    public FloatingView attach(FrameLayout container) {
        // With no window yet, the container is only remembered, so add() can place the window in
        // it later.
        if (container == null || mEnFloatingView == null) {
            mContainer = new WeakReference<>(container);
            return this;
        }
        // Already on this frame: adding it again would throw, because a view can have only one
        // parent.
        if (mEnFloatingView.getParent() == container) {
            return this;
        }
        // Taken off the old frame first, for the same one-parent rule.
        EnFloatingView.removeViewFormParent(mEnFloatingView);
        mContainer = new WeakReference<>(container);
        container.addView(mEnFloatingView);
        return this;
    }

    @Override
    public FloatingView detach(Activity activity) {
        detach(getActivityRoot(activity));
        return this;
    }

    @Override
    public FloatingView detach(FrameLayout container) {
        if (mEnFloatingView != null && container != null && mEnFloatingView.getParent() == container) {
            container.removeView(mEnFloatingView);
        }
        // Forgets the container only when it is the one being detached, so an attach by another
        // activity is not undone.
        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    @Override
    public FloatingView remove() {
        synchronized (this) {
            if (mEnFloatingView != null) {
                EnFloatingView.removeViewFormParent(mEnFloatingView);
                // The listener hears onRemove before the view is dropped here, so it can still use
                // the view.
                mEnFloatingView.onRemove();
                mEnFloatingView = null;
            }
        }
        return this;
    }

    /**
     * Closes the player of the window (if there is one) and removes the window.
     */
    public FloatingView closeAndRemove() {
        if (mEnFloatingView != null) {
            mEnFloatingView.closeAndRemove();
        }
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    private static FrameLayout getActivityRoot(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        // The cast relies on android.R.id.content being a FrameLayout.
        return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private static FrameLayout.LayoutParams defaultParams() {
        float density = HiGo.getInstance().getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        // 12dp from the right and 120dp from the bottom. Example: at density 3 that is 36 px and
        // 360 px.
        params.setMargins(0, 0, (int) (12 * density), (int) (120 * density));
        return params;
    }
}
