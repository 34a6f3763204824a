package com.valnorix.higo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnorix.higo.Backend;
import com.valnorix.higo.Screens;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.buyerCircle.CircleHeaderClickListener;
import com.valnorix.higo.ui.shareview.ActivityShareViewNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** The circle's share button opens the share panel; QQ gets the circle's title and link, and the link can be copied. */
	@Test
	public void sharePanelHandsTheLinkToQqAndTheClipboard() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityShareViewNew panel = panel(host);
		tap(panel, "QQ");
		Bundle handed = HiGo.getInstance().getTecent().getLastParams();
		assertEquals("全球买手圈", handed.getString("title"));
		assertEquals(ServerConfig.BASE_URL, handed.getString("targetUrl"));
		assertTrue(panel.isFinishing());

		ActivityShareViewNew again = panel(host);
		tap(again, "复制链接");
		ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(ServerConfig.BASE_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("链接已复制", Screens.lastToast());
	}

	static ActivityShareViewNew panel(Activity host) {
		CircleHeaderClickListener.share(host);
		Intent next = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityShareViewNew.class, next).setup().visible().get();
	}

	static void tap(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no " + text + " in " + Screens.visibleTexts(a), !found.isEmpty());
		View v = found.get(0);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
	}
}
