package com.valnorix.higo.ui.main;

import android.os.CountDownTimer;

/**
 * Ends the splash once the ad has been shown for its time.
 */
class AdCountDownTimer extends CountDownTimer {
    private final ActivitySplashScreenNewTow activity;

    AdCountDownTimer(ActivitySplashScreenNewTow activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        launch(activity);
    }

    /**
     * Goes on to the main screen once only, whichever timer or tap comes first.
     */
    static void launch(ActivitySplashScreenNewTow activity) {
        if (!activity.launched && !activity.isFinishing()) {
            // The flag is set before goToMain, so a second call from the timer or a tap does
            // nothing.
            activity.launched = true;
            if (activity.adTimer != null) {
                // Stops the ad timer, so its onFinish can't run again after a tap has already
                // launched.
                activity.adTimer.cancel();
            }
            activity.goToMain();
        }
    }
}
