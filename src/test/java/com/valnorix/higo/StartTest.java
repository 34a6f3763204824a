package com.valnorix.higo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start, as on a phone: the launcher activity that the manifest names, after the application
 * class, leads to the main screen, which opens on its home tab filled from the backend stand-in.
 * The README's start command runs this test: it prints what the screens show and saves a picture
 * of the main screen in target/start/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void launcherLeadsToTheMainScreenOnItsHomeTab() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("[start] " + launcher.getSimpleName() + ": " + Screens.visibleTexts(welcome));

		Intent next = Screens.nextStarted(15000);
		if (SplashActivity.class.getName().equals(next.getComponent().getClassName())) {
			// a first open: the guide, which a tap leaves for the main screen
			Activity guide = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
			System.out.println("[start] SplashActivity: " + Screens.visibleTexts(guide));
			guide.findViewById(android.R.id.content).performClick();
			next = Screens.nextStarted(5000);
		}
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().visible().get();
		List<String> texts = Screens.await("the home feed", 15000, () -> {
			List<String> t = Screens.visibleTexts(main);
			return t.size() > 8 ? t : null;
		});
		assertEquals(ActivityMain.TYPE_HOME, main.getCurrentFragment().getTag());
		System.out.println("[start] ActivityMain: " + texts);
		File png = Screens.picture(main, new File("target/start/main-screen.png"));
		System.out.println("[start] picture: " + png.getAbsolutePath());
		assertTrue(png.length() > 0);
	}
}
