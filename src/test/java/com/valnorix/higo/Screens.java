package com.valnorix.higo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.utils.schemel.SchemeUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests and the start need to drive the app under Robolectric: waiting, reading, pictures. */
public final class Screens {

	/** When the latest tap came, on the wall clock, as the app's FastClickUtils keeps it: across tests. */
	private static long lastTap;

	/** The latest link opened through the router, and when, on the wall clock. */
	private static String lastLink = "";
	/**
	 * Kept static, so the wait also spans the previous test's last link.
	 */
	private static long lastLinkTime;

	private Screens() {
	}

	/**
	 * Gives the tap once 600 ms have passed since the latest one ended, as a person's taps come: the
	 * app drops a tap within 500 ms of the one before (FastClickUtils), also of the previous test's last tap.
	 */
	private static void afterTheLastTap(Runnable tap) {
		// 600 ms against the app's 500 gives 100 ms of margin for timing slack.
		sleepUntil(lastTap + 600);
		tap.run();
		// Taken after the tap has run, so a slow click handler does not shorten the next gap.
		lastTap = System.currentTimeMillis();
	}

	private static void sleepUntil(long time) {
		// A time already past gives a negative wait and no sleep.
		long wait = time - System.currentTimeMillis();
		try {
			if (wait > 0) {
				Thread.sleep(wait);
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Opens the link through the app's router (SchemeUtils), which drops the same link opened again
	 * within a second, also one of the previous test: so the same link waits 1100 ms after the last.
	 */
	public static void openLink(Context host, String link) {
		// Only the same link waits; a different one opens at once.
		if (link.equals(lastLink)) {
			sleepUntil(lastLinkTime + 1100);
		}
		SchemeUtils.openScheme(host, link);
		lastLink = link;
		lastLinkTime = System.currentTimeMillis();
	}

	/** Taps the view (its click) once 600 ms have passed since the latest tap. */
	public static void tap(View view) {
		afterTheLastTap(view::performClick);
	}

	/** Taps the item at the position of the list once 600 ms have passed since the latest tap. */
	public static void tapItem(android.widget.AdapterView<?> list, int position) {
		afterTheLastTap(() -> list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position)));
	}

	/**
	 * Runs the main looper (and its clock, 100 ms a turn) while the app's requests go to the
	 * backend on other threads, until the condition gives a value (not null, not false).
	 */
	public static <T> T await(String what, long millis, Callable<T> condition) throws Exception {
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) {
			// idleFor moves Robolectric's clock 100 ms and runs the main-thread tasks due by then.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T value = condition.call();
			// Boolean false counts as not yet; any other non-null value is the answer.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			// Gives the app's background threads real time between turns.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/**
	 * Waits as a person does before typing into a log-in, captcha, bind or password screen: each
	 * shows its keyboard and moves its field's cursor from a timer thread 200 ms after it opens.
	 */
	public static void keyboardShown() throws InterruptedException {
		// 500 ms leaves 300 ms past the screens' 200 ms timer.
		Thread.sleep(500);
	}

	/** The next activity that the app started, once one is started. */
	public static Intent nextStarted(long millis) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each call takes the started intent off Robolectric's list, so the same start is not seen
		// twice.
		return await("a started activity", millis, () -> shadowOf(app).getNextStartedActivity());
	}

	/** The texts that a person sees on the screen, in drawing order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view hides its whole subtree, so nothing under it is collected.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Texts are trimmed, and blank ones are left out.
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The shown view under root whose text is the given text, or null. */
	public static View withText(View root, String text) {
		if (!root.isShown()) {
			return null;
		}
		// This is an exact match after trimming; the first match in depth-first order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the shown text under root as a finger does: the click goes to it or its nearest clickable parent. */
	public static void tapText(View root, String text) {
		View view = withText(root, text);
		if (view == null) {
			throw new AssertionError("no shown text " + text);
		}
		// Climbs to the nearest clickable parent. If none is clickable, the topmost view gets the
		// click.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		tap(view);
	}

	/**
	 * Taps the view with a finger: a touch at its centre goes to its window, so the view that a
	 * person would hit there gets it (another view lying on top takes it instead).
	 */
	public static void touch(View view) {
		// A view of zero size, or one not shown, could not be hit by a finger.
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
			throw new AssertionError("not there to touch: " + view);
		}
		int[] at = new int[2];
		// Window coordinates are used because the event is dispatched at the window's root.
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		afterTheLastTap(() -> {
			long now = SystemClock.uptimeMillis();
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
				MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
				// Sent to the root so hit-testing picks the view on top at that spot.
				view.getRootView().dispatchTouchEvent(event);
				event.recycle();
			}
			// Runs the click that the view posts on the up event.
			shadowOf(Looper.getMainLooper()).idle();
		});
	}

	/** A finger's drag by (dx, dy) from (x, y) in the window of the view, in ten moves, then lifted. */
	public static void drag(View inWindow, float x, float y, float dx, float dy) {
		View root = inWindow.getRootView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 16 ms apart: a drag with dy 300 goes 30 px per move.
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Touches the shown text under root with a finger (see touch). */
	public static void touchText(View root, String text) {
		View view = withText(root, text);
		if (view == null) {
			throw new AssertionError("no shown text " + text);
		}
		touch(view);
	}

	/** The text of the latest toast, also of one that shows its own view (ValnorixToast.makeShortText). */
	public static String lastToast() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// A toast with its own view carries no plain text. The texts of its views are gathered
		// instead, hidden ones too, and joined by spaces.
		if (toast.getView() == null) {
			return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		}
		List<String> texts = new ArrayList<>();
		collectAll(toast.getView(), texts);
		return String.join(" ", texts);
	}

	private static void collectAll(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectAll(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File picture(Activity activity, File file) throws Exception {
		return picture(activity.getWindow().getDecorView(), file);
	}

	/** Draws a window's root view (an activity's, a dialog's or a popup's) into a PNG file. */
	public static File picture(View root, File file) throws Exception {
		// At least 1 × 1, since a bitmap cannot have a zero side before the first layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality 100 is ignored for it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
