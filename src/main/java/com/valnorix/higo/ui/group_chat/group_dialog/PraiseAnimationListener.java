package com.valnorix.higo.ui.group_chat.group_dialog;

import android.view.animation.Animation;

/**
 * The beat of the praise button: the icon takes the new praise state as the beat starts.
 */
class PraiseAnimationListener implements Animation.AnimationListener {
    private final ViewShowOrderDialog dialog;

    PraiseAnimationListener(ViewShowOrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // praiseState is set before the beat starts, so the icon shows the new state from the
        // start.
        dialog.updatePraiseIcon();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Refreshed again at the end, so the icon matches praiseState once the beat is over.
        dialog.updatePraiseIcon();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
