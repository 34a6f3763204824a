/*
 * Contract for a container that swaps its content for a loading or retry state and reports retry
 * taps to a listener.
 */
package com.valnorix.higo.widget.views;

public interface LoadingWrapperLayout {
    void showLoadingView();

    void showLoadingView(String msg);

    void showRetryVeiw();

    void showLoadingLayer();

    void hideLoadingLayer();

    void setOnRetryListener(OnRetryListener l);

    public interface OnRetryListener {

        public void onRetry();
    }
}
