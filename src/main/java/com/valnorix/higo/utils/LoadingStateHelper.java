/*
 * Swaps a host view in place among a loading, a progress and a retry layer. Callers use
 * from(activity), then insertInto with the view to cover. Every show call builds a new FrameLayout
 * holding the host and a freshly inflated state view, and puts it in the host's slot, index and
 * layout params. hideLoadingLayer puts the host back at that index. mCurrentView records what
 * fills the slot now. Every show and hide returns early when no host was inserted.
 */
package com.valnorix.higo.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

public class LoadingStateHelper {
    private static final String TAG = "LoadingStateHelper";
    private Activity mActivity;

    private View mLoadingView;
    private View mRetryView;
    private View mProgressView;
    private View mCurrentView;
    private View mInsertView;
    /**
     * Private so instances come only from from().
     */
    private LoadingStateHelper(Activity activity) {
        mActivity = activity;
    }

    public static LoadingStateHelper from(Activity activity) {
        return new LoadingStateHelper(activity);
    }

    public LoadingStateHelper insertInto(View view) {
        Debug.debug(TAG, "insertInto");
        mInsertView = view;
        // The slot starts out holding the host itself, so the first show removes the host from its
        // own parent.
        mCurrentView = mInsertView;
        return this;
    }

    public LoadingStateHelper insertInto(int viewId) {
        // If the id is not found, for example before setContentView, the host is null and every
        // method becomes a no-op.
        insertInto(mActivity.findViewById(viewId));
        return this;
    }

    private OnRetryListener mOnRetryListener;
    
    public interface OnRetryListener {
        void onRetry();
    }

    public LoadingStateHelper setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
        return this;
    }

    public void showLoadingLayer(String msg) {
        Debug.debug(TAG, "showLoadingLayer");
        if (mInsertView == null || mCurrentView == mLoadingView) {
            return;
        }
        // Requires whatever fills the slot to be attached to a ViewGroup parent.
        ViewGroup parent = (ViewGroup)mCurrentView.getParent();
        int index = parent.indexOfChild(mCurrentView);

        FrameLayout frameLayout = new FrameLayout(mActivity);
        // The frame copies the occupant's layout params so it takes exactly the same space.
        frameLayout.setLayoutParams(mCurrentView.getLayoutParams());

        // The index is read before removal so the frame can be re-added at the same position.
        parent.removeView(mCurrentView);

        mLoadingView = View.inflate(mActivity, R.layout.loadingstate_load_view, null);
        TextView loadingMsg = (TextView)mLoadingView.findViewById(R.id.loading_msg);
        if(!TextUtils.isEmpty(msg))
            loadingMsg.setText(msg);
        frameLayout.addView(mLoadingView);

        // When switching from another state, the host still sits in the previous frame. It must be
        // detached first, since addView rejects a view that already has a parent.
        if (mInsertView.getParent() instanceof ViewGroup) {
            ((ViewGroup)mInsertView.getParent()).removeView(mInsertView);
        }
        frameLayout.addView(mInsertView);
        parent.addView(frameLayout, index);

        // Loading hides the host beneath the loading view instead of overlaying it.
        mInsertView.setVisibility(View.GONE);
        mCurrentView = frameLayout;
    }

    public void hideLoadingLayer() {
        Debug.debug(TAG, "hideLoadingLayer");
        // Nothing to undo when the host already fills the slot.
        if (mInsertView == null || mCurrentView == mInsertView) {
            return;
        }
        ViewGroup parent = (ViewGroup)mCurrentView.getParent();
        int index = parent.indexOfChild(mCurrentView);

        // The frame's params were copied from the host, so the host gets its original sizing back.
        mInsertView.setLayoutParams(mCurrentView.getLayoutParams());

        parent.removeView(mCurrentView);

        if (mInsertView.getParent() instanceof ViewGroup) {
            ((ViewGroup)mInsertView.getParent()).removeView(mInsertView);
        }
        parent.addView(mInsertView, index);

        mInsertView.setVisibility(View.VISIBLE);
        mCurrentView = mInsertView;
    }

    public void showProgressLayer(String msg) {
        Debug.debug(TAG, "showProgressLayer");
        if (mInsertView == null || mCurrentView == mProgressView) {
            return;
        }
        ViewGroup parent = (ViewGroup)mCurrentView.getParent();
        int index = parent.indexOfChild(mCurrentView);

        FrameLayout frameLayout = new FrameLayout(mActivity);
        frameLayout.setLayoutParams(mCurrentView.getLayoutParams());

        parent.removeView(mCurrentView);

        mProgressView = View.inflate(mActivity, R.layout.loadingstate_progress_view, null);
        TextView loadingMsg = (TextView) mProgressView.findViewById(R.id.loading_msg);
        if(!TextUtils.isEmpty(msg))
            loadingMsg.setText(msg);


        if (mInsertView.getParent() instanceof ViewGroup) {
            ((ViewGroup)mInsertView.getParent()).removeView(mInsertView);
        }
        // Unlike loading and retry, the host is added first and left visible, so the progress view
        // draws over the content.
        frameLayout.addView(mInsertView);
        frameLayout.addView(mProgressView);
        parent.addView(frameLayout, index);

        mCurrentView = frameLayout;
    }

    public void hideProgressLayer() {
        Debug.debug(TAG, "hideProgressLayer");
        // Restoring is the same for every layer, so the loading restore is reused.
        hideLoadingLayer();
    }

    public void showRetryLayer() {
        if (mInsertView == null || mCurrentView == mRetryView) {
            return;
        }
        ViewGroup parent = (ViewGroup)mCurrentView.getParent();
        int index = parent.indexOfChild(mCurrentView);

        FrameLayout frameLayout = new FrameLayout(mActivity);
        frameLayout.setLayoutParams(mCurrentView.getLayoutParams());

        parent.removeView(mCurrentView);

        mRetryView = View.inflate(mActivity, R.layout.loadingstate_retry_view, null);
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing without a listener. With one, the host is restored before
                // onRetry runs, so the listener may show a loading layer straight away.
                if (mOnRetryListener != null) {
                    hideRetryLayer();
                    mOnRetryListener.onRetry();
                }
            }
        });

        // Posted so measured heights exist. With a 1000 px retry view and a 60 px title, topMargin
        // = 382 − 30 = 352.
        mRetryView.post(new Runnable() {
            @Override
            public void run() {
                View loadingTitle = mRetryView.findViewById(R.id.loading_retry_title);

                // 标题中心放在高度 0.382 处
                int topMargin = (int)(mRetryView.getMeasuredHeight() * 0.382f) - loadingTitle.getMeasuredHeight() / 2;
                // The cast requires the title's parent layout to hand out MarginLayoutParams.
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)loadingTitle.getLayoutParams();
                mlp.topMargin = topMargin;
                loadingTitle.setLayoutParams(mlp);
            }
        });

        frameLayout.addView(mRetryView);

        if (mInsertView.getParent() instanceof ViewGroup) {
            ((ViewGroup)mInsertView.getParent()).removeView(mInsertView);
        }
        frameLayout.addView(mInsertView);
        parent.addView(frameLayout, index);

        mCurrentView = frameLayout;

        // Hidden only after the frame is attached, mirroring the loading layer.
        mInsertView.setVisibility(View.GONE);
    }

    private void hideRetryLayer() {
        hideLoadingLayer();
    }

    private View netErrView;

}
