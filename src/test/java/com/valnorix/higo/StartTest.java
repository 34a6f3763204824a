package com.valnorix.higo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.cart.shopcart.activity.ActivityCart;
import com.valnorix.higo.ui.discovery.FragementDiscovery;
import com.valnorix.higo.ui.home.FragmentNewHome;
import com.valnorix.higo.ui.home.home_choice.ActivityEventOne;
import com.valnorix.higo.ui.home.higo_society.HIGOSocietyFragment;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.mine.FragmentMine;
import com.valnorix.higo.ui.mine.privacy.PrivacyDialog;
import com.valnorix.higo.ui.mine.privacy.PrivacySharedPreference;
import com.valnorix.higo.ui.main.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Started once for the class, before any activity is built, so the launcher's first
		// requests already have an answer.
		Backend.start();
		// windows of the size they ask for, as on a phone (the privacy dialog wraps its content)
		System.setProperty("robolectric.windowManager.useRequestedSize", "true");
	}

	@Test
	public void launcherLeadsToTheMainScreenOnItsHomeTab() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granted before the launcher is built, so checks for these two permissions find them
		// granted rather than asking.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The launcher is taken from the manifest's launch intent, not named here, so the test
		// follows whatever activity the manifest declares.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws a ClassCastException if the manifest's launcher is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
		// the event picture stays hidden, and so untouchable, until its banner arrives
		assertEquals(View.GONE, welcome.findViewById(R.id.eventView).getVisibility());
		// These printed lines are what the README's start command shows.
		System.out.println("[start] " + launcher.getSimpleName() + ": " + Screens.visibleTexts(welcome));

		// The welcome screen moves on by itself, so the test waits up to 15 seconds for whatever
		// it starts next.
		Intent next = Screens.nextStarted(15000);
		// The guide shows only on a first open, so both branches must end with an intent for
		// ActivityMain.
		if (SplashActivity.class.getName().equals(next.getComponent().getClassName())) {
			// a first open: the guide, which a tap leaves for the main screen
			Activity guide = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
			System.out.println("[start] SplashActivity: " + Screens.visibleTexts(guide));
			// The guide has no button of its own; a tap on the content root is enough to leave it.
			Screens.tap(guide.findViewById(android.R.id.content));
			next = Screens.nextStarted(5000);
		}
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		// visible() attaches and lays out the window, so the views get sizes for the checks and
		// the picture below.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().visible().get();
		List<String> texts = Screens.await("the home feed", 15000, () -> {
			ListView feed = main.findViewById(R.id.listview);
			// A feed holding only its footer has nothing from the backend yet; returning null
			// keeps the wait going until a real row is counted.
			return feed != null && feed.getCount() > feed.getFooterViewsCount() ? Screens.visibleTexts(main) : null;
		});
		assertEquals(ActivityMain.TYPE_HOME, main.getCurrentFragment().getTag());
		// a first start asks to agree to the privacy terms: 同意 stands inside the dialog and is kept
		Dialog privacy = Screens.await("the privacy terms", 15000, () -> ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof PrivacyDialog && d.isShowing()).findFirst().orElse(null));
		// The agree button must lie wholly inside the dialog's window, or a finger could not reach
		// it.
		View agree = Screens.withText(privacy.getWindow().getDecorView(), "同意");
		int[] at = new int[2];
		agree.getLocationInWindow(at);
		// For example, a button at y 500 and 100 high ends at 600, which must not exceed the decor
		// view's height.
		assertTrue(agree.getHeight() > 0 && at[1] + agree.getHeight() <= privacy.getWindow().getDecorView().getHeight());
		View terms = privacy.findViewById(R.id.tv_first_block);
		assertTrue("the terms shown whole", terms.getHeight() <= ((View) terms.getParent()).getHeight());
		Screens.tap(agree);
		// The tap must both close the dialog and store the agreement.
		assertTrue(!privacy.isShowing() && PrivacySharedPreference.isAgreePrivacy(main));
		System.out.println("[start] ActivityMain: " + texts);
		// Taken after the dialog is gone, so the picture shows the main screen and not the terms.
		File png = Screens.picture(main, new File("target/start/main-screen.png"));
		System.out.println("[start] picture: " + png.getAbsolutePath());
		assertTrue(png.length() > 0);

		// each tab of the bar shows its own fragment; the cart opens from a tab's title bar
		Object[][] tabs = {{R.id.tab_brand, FragementDiscovery.class}, {R.id.tab_group, HIGOSocietyFragment.class},
				{R.id.tab_mine, FragmentMine.class}, {R.id.tab_home, FragmentNewHome.class}};
		for (Object[] tab : tabs) {
			Screens.tap(main.findViewById((Integer) tab[0]));
			// The switch may land after the tap; the wait ends on the first non-null fragment, and
			// the class check follows.
			Fragment shown = Screens.await("the tab's fragment", 3000, () -> main.getCurrentFragment());
			assertEquals(tab[1], shown.getClass());
			// Only some tabs hold a web view; where there is none, nothing is printed about a
			// page.
			WebView page = shown.getView().findViewById(R.id.webView);
			System.out.println("[start] " + shown.getClass().getSimpleName() + ": " + Screens.visibleTexts(main)
					+ (page == null ? "" : " web page " + shadowOf(page).getLastLoadedUrl()));
		}
		View cartItem = main.getCurrentFragment().getView().findViewById(R.id.cartMenu);
		// While logged out, the cart item opens the log-in screen instead of the cart.
		Screens.tap(cartItem);
		assertEquals(ActivityLogin.class.getName(), Screens.nextStarted(5000).getComponent().getClassName());
		Accounts.login("13800000001", "higo1234");
		// Drains the screens that the log-in queued, so the next nextStarted call sees the cart's
		// intent and not one of them.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the log-in's own screens
		}
		// The same view is tapped again, now with an account signed in.
		Screens.tap(cartItem);
		next = Screens.nextStarted(5000);
		assertEquals(ActivityCart.class.getName(), next.getComponent().getClassName());
		ActivityCart cart = Robolectric.buildActivity(ActivityCart.class, next).setup().get();
		System.out.println("[start] ActivityCart: " + Screens.visibleTexts(cart));
	}

	/** An open after the first shows the welcome banner, which opens what it names: the rush buying of its event. */
	@Test
	public void welcomeBannerOpensTheRushBuying() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// the first open's guide was seen
		CommonPreference.setFirstOpen(false);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Built visible, so the banner can report isShown once its data arrives.
		Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().visible().get();
		View banner = welcome.findViewById(R.id.eventView);
		Screens.await("the welcome banner", 15000, banner::isShown);
		Screens.tap(banner);
		Intent next = Screens.nextStarted(5000);
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		// The banner's target is opened from the main screen, so ActivityMain must be built before
		// it starts ActivityEventOne.
		Robolectric.buildActivity(ActivityMain.class, next).setup().visible();
		next = Screens.nextStarted(5000);
		assertEquals(ActivityEventOne.class.getName(), next.getComponent().getClassName());
		Activity rush = Robolectric.buildActivity(ActivityEventOne.class, next).setup().visible().get();
		// The rush buying page fills from the backend; the wait ends once this text is on screen.
		Screens.await("the rush buying", 15000, () -> Screens.visibleTexts(rush).contains("关于Cobalt"));
		System.out.println("[start] ActivityEventOne: " + Screens.visibleTexts(rush));
	}
}
