package com.valnorix.higo.scratch;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.Backend;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.main.ActivityMain;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H17ScratchTest {
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	static void dump(View v, String ind) {
		String id = "";
		try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
		System.out.println("[scratch]" + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
				+ (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup && ind.length() < 40) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + " ");
		}
	}

	@Test
	public void scratch() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), com.valnorix.higo.ui.search.ActivitySearchResultNew.class);
		start.putExtra("keyword", "马丁靴"); start.putExtra("type", "goods"); start.putExtra("shopId", ""); start.putExtra("action", "input"); start.putExtra("key_source", "home");
		android.app.Activity main = Robolectric.buildActivity(com.valnorix.higo.ui.search.ActivitySearchResultNew.class, start).setup().visible().get();
		try {
			Screens.await("x", 6000, () -> false);
		} catch (Throwable e) {
			System.out.println("[scratch] " + e);
		}
		dump(main.getWindow().getDecorView(), "");
	}
}
