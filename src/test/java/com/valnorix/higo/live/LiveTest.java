package com.valnorix.higo.live;

import android.app.Activity;
import android.content.Intent;

import com.valnorix.higo.Backend;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.home.onlive.ActivityOnLiveList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** The live banner's list: the shows on air, then those of tomorrow. */
	@Test
	public void liveListShowsTodayAndTomorrow() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// as utils.BannerUtil opens it for a live banner
		Activity list = Robolectric.buildActivity(ActivityOnLiveList.class, new Intent(host, ActivityOnLiveList.class)).setup().visible().get();
		Screens.await("the live shows", 15000, () -> Screens.visibleTexts(list).containsAll(java.util.Arrays.asList("米兰春装直播", "东京选物夜")));
	}
}
