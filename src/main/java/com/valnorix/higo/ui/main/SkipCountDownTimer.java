package com.valnorix.higo.ui.main;

import android.os.CountDownTimer;

/**
 * Ends the splash after its delay unless an ad is being shown, whose own timer ends it then.
 */
class SkipCountDownTimer extends CountDownTimer {
    private final ActivitySplashScreenNewTow activity;

    SkipCountDownTimer(ActivitySplashScreenNewTow activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (activity.adTimer == null) {
            AdCountDownTimer.launch(activity);
        }
    }
}
