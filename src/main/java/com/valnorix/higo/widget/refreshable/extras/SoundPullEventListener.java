/*
 * Implements the pull-event listener with empty bodies, so registering it, adding sound events or
 * clearing them has no effect.
 */
package com.valnorix.higo.widget.refreshable.extras;

import android.content.Context;
import android.view.View;

import com.valnorix.higo.widget.refreshable.PullToRefreshBase;

/**
 * Pull-event listener whose methods do nothing.
 */
public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

	public SoundPullEventListener(Context context) {
	}

	/**
	 * Declared final, so subclasses cannot react to pull events here.
	 */
	@Override
	public final void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State event, PullToRefreshBase.Mode direction) {
	}

	public void addSoundEvent(PullToRefreshBase.State event, int soundResId) {
	}

	public void clearSounds() {
	}

}
