/*
 * A one-shot timer whose ticks are ignored; when it ends, it asks the splash activity to show its
 * logo unless the activity is already closing.
 */
package com.valnorix.higo.ui.main;

import android.os.CountDownTimer;

/**
 * Shows the splash logo once its delay has run.
 */
class LogoCountDownTimer extends CountDownTimer {
    private final ActivitySplashScreenNewTow activity;

    LogoCountDownTimer(ActivitySplashScreenNewTow activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (!activity.isFinishing()) {
            activity.showSplash();
        }
    }
}
