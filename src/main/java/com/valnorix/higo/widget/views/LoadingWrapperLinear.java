/*
 * LinearLayout that can cover its own content with a loading layer inflated from
 * R.layout.loading_view and added as a child at construction. showLoadingLayer hides every other
 * child after saving its visibility in a view tag, and hideLoadingLayer puts those saved values
 * back; mLoadingLayerShowing keeps the two in step so repeated calls do nothing. showLoadingView
 * and showRetryVeiw first show the layer, then choose between the progress bar with optional
 * message and the retry text. A retry tap is reported to AspectHelper and then passed on, but only
 * while the retry text is on screen.
 */
package com.valnorix.higo.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 加载状态容器
 * 显示加载/重试页面时隐藏其他子控件，隐藏后恢复其原有可见性
 */
public class LoadingWrapperLinear extends LinearLayout implements
        View.OnClickListener, LoadingWrapperLayout {

    private TextView mTextView_msg;

    private ProgressBar mProgressBar;

    private TextView mTextView_retryText;

    private View mLoadingLayerView;

    public LoadingWrapperLinear(Context context) {
        super(context);
        initUI();
    }

    public LoadingWrapperLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LoadingWrapperLinear(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    private void initUI() {
        // Inflated with no root so it is not attached yet; the explicit MATCH_PARENT params below
        // size it to fill this layout.
        mLoadingLayerView = inflate(getContext(), R.layout.loading_view, null);
        mLoadingLayerView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mLoadingLayerView, lp);

        // These lookups run on this layout after the loading view is added, so the ids are found
        // inside that inflated layout.
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        mTextView_msg = (TextView) findViewById(R.id.loading_msg);

        mTextView_retryText = (TextView) findViewById(R.id.loading_retry);
        mTextView_retryText.setOnClickListener(this);
    }

    /**
     * Guards the save step: a second show without this check would overwrite each saved visibility
     * with GONE, and the next hide would leave those children hidden.
     */
    private boolean mLoadingLayerShowing = false;

    /**
     * Retry listener
     */
    private OnRetryListener mRetryListener;
    @Override
    public void setOnRetryListener(OnRetryListener retryListener) {
        mRetryListener = retryListener;
    }

    /**
     * 显示加载view
     *
     */
    public void showLoadingView(String msg) {
        // showLoadingView() hides the message, so the text is set and made visible afterwards.
        showLoadingView();
        mTextView_msg.setText(msg);
        mTextView_msg.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingView() {
        showLoadingLayer();
        mProgressBar.setVisibility(View.VISIBLE);
        mTextView_msg.setVisibility(View.GONE);
        mTextView_retryText.setVisibility(View.GONE);
    }

    /**
     * 显示重试view
     *
     */
    @Override
    public void showRetryVeiw() {
        showLoadingLayer();
        mProgressBar.setVisibility(View.GONE);
        mTextView_msg.setVisibility(View.GONE);
        mTextView_retryText.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏其他的控件，显示loading页面
     */
    @Override
    public void showLoadingLayer() {
        if (!mLoadingLayerShowing) {
            mLoadingLayerShowing = true;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                if (child == this.mLoadingLayerView) {
                    mLoadingLayerView.setVisibility(View.VISIBLE);
                } else {
                    // Saves the child's current visibility as a boxed Integer under the
                    // R.id.action_settings tag key, read back in hideLoadingLayer.
                    child.setTag(R.id.action_settings, child.getVisibility());
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示其他的控件，隐藏loading页面
     */
    @Override
    public void hideLoadingLayer() {
        if (mLoadingLayerShowing) {
            mLoadingLayerShowing = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                if (child == this.mLoadingLayerView) {
                    mLoadingLayerView.setVisibility(View.GONE);
                } else {
                    // Children with no saved tag keep their current visibility.
                    if (child.getTag(R.id.action_settings) != null) {
                        int visibility = (Integer) child
                                .getTag(R.id.action_settings);
                        child.setVisibility(visibility);
                    }
                }
            }
        }
    }

    private static org.aspectj.lang.JoinPoint.StaticPart onClickJoinPoint = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("LoadingWrapperLinear.java", LoadingWrapperLinear.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "com.valnorix.higo.widget.views.LoadingWrapperLinear",
                        "android.view.View",
                        "v",
                        "", "void"),
                137);
    }

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View v) {
        // A fresh join point per click carries this view as this and target and the clicked view
        // as argument, and AspectHelper sees it before the retry check.
        org.aspectj.lang.JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        AspectHelper.aspectOf().onClick(joinPoint);
        if (null != this.mRetryListener) {
            // isShown is false while the retry text or any ancestor is hidden, so taps during the
            // plain loading state never trigger a retry.
            if (this.mTextView_retryText.isShown()) {
                this.mRetryListener.onRetry();
            }
        }
    }
}
