/*
 * Starts each home event screen through its own static opener from a freshly built ActivityMain
 * and checks what it shows and where its touches lead. started() and opened() take the intent
 * recorded by Robolectric, check its target class and build that screen from it when needed.
 * shows() polls a screen's visible texts until all the given ones are present, and tests use it
 * both as a wait and as an assertion. The event ids e1 to e4 and the goods ids they lead to come
 * from the backend's seeded data.
 */
package com.valnorix.higo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.home_choice.ActivityEventInfo;
import com.valnorix.higo.ui.home.home_choice.ActivityEventOne;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ActivityGlobalFashion;
import com.valnorix.higo.ui.home.home_choice.streetstyle.ActivityEventStreetStyle;
import com.valnorix.higo.ui.home.sales_season.ActivitySalesSeasonMore;
import com.valnorix.higo.ui.main.ActivityMain;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The home feed's events, each opened as the app opens it: the rush row and a rush's buying, a street style, an event, the sales seasons, global fashion. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EventsTest {

	/**
	 * Rebuilt before every test and used as the activity from which each event screen is started.
	 */
	private ActivityMain main;

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Before
	public void home() {
		main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
	}

	@Test
	public void rushRowOpensItsGoods() throws Exception {
		shows(main, "限时抢购");
		// HomeFeedTest.find climbs from the text to its clickable holder, so the tap reaches the
		// row's listener.
		Screens.tap(HomeFeedTest.find(main.getWindow().getDecorView(), "限时抢购"));
		// Only the intent is checked, and the goods page is not built.
		assertEquals("1003", opened(ActivityGoodInfo.class).getStringExtra(ActivityGoodInfo.EXTRA_GOOD_ID));
	}

	@Test
	public void rushBuyAsksForThePictureCodeThenOpensCheckout() throws Exception {
		// Signs in first, since the rush buy is made for the signed-in user.
		Accounts.login("13800000001", "higo1234");
		ActivityEventOne.open(main, "e4");
		Activity rush = started(ActivityEventOne.class);
		// the rush's count with its words: 限量 5 件
		shows(rush, "关于Cobalt", "限量", "5", "件");
		ImageView picture = rush.findViewById(R.id.verification).findViewById(R.id.image);
		// Keeps the placeholder drawable so that a new picture can be told apart from it by
		// identity.
		Drawable placeholder = picture.getDrawable();
		Screens.tap(rush.findViewById(R.id.eventButton));
		String prefix = "[seckill] picture code for 13800000001: ";
		// Takes the newest backend log line with the prefix and cuts off the prefix, which leaves
		// the code. reduce keeps the last match, so if a code was asked for again the newest one
		// is used.
		String code = Screens.await("the picture code", 15000, () -> Backend.log().stream().filter(l -> l.startsWith(prefix))
				.reduce((a, b) -> b).map(l -> l.substring(prefix.length())).orElse(null));
		// the code picture lands in the box, whose picture a tap asks anew
		Screens.await("the code picture in the box", 15000, () -> picture.getDrawable() != placeholder);
		// A click listener on the picture is what lets a tap ask for a new code.
		assertTrue(picture.hasOnClickListeners());
		EditText text = rush.findViewById(R.id.text);
		// Enters a code that is sure to differ from the real one: 1111 when the real code is 0000,
		// and 0000 otherwise.
		text.setText("0000".equals(code) ? "1111" : "0000");
		// The GO action on the keyboard submits the code, as pressing the key would.
		text.onEditorAction(EditorInfo.IME_ACTION_GO);
		Screens.await("a wrong code refused", 15000, () -> "验证码错误".equals(Screens.lastToast()));
		text.setText(code);
		text.onEditorAction(EditorInfo.IME_ACTION_GO);
		// checkout with one of the rush goods' first SKU
		ActivityPayDealsNew checkout = started(ActivityPayDealsNew.class);
		// Checkout must carry the rush goods' first SKU, 100300, somewhere in its extras.
		assertTrue(String.valueOf(checkout.getIntent().getExtras()).contains("100300"));
		shows(checkout, "Cobalt 针织长裙");
	}

	@Test
	public void streetStyleShowsItsBuyerWhoseNameOpensTheirGroupChat() throws Exception {
		ActivityEventStreetStyle.start(main, "e3");
		Activity street = started(ActivityEventStreetStyle.class);
		shows(street, "伦敦集市", "伦敦本地买手，当季直邮。");
		// The buyer's name is the clickable part that leads to the group chat.
		Screens.tap(HomeFeedTest.find(street.getWindow().getDecorView(), "伦敦集市"));
		Intent chat = Screens.nextStarted(5000);
		assertEquals(ActivityGroupChat.class.getName(), chat.getComponent().getClassName());
		// The chat must be for this buyer's group, g4.
		assertTrue(String.valueOf(chat.getExtras()).contains("g4"));
	}

	@Test
	public void eventShowsItsGoodsThatOpenTheGoodsPage() throws Exception {
		ActivityEventInfo.start(main, "e1");
		Activity event = started(ActivityEventInfo.class);
		// its goods and, below them, the other events
		shows(event, "Aster 碎花连衣裙", "Aster 牛津纺衬衫");
		// each row's price is laid out beside its name
		assertTrue(Screens.withText(event.getWindow().getDecorView(), "¥1299").getWidth() > 0);
		android.widget.ListView list = event.findViewById(R.id.listView);
		// Scrolling to the last row brings in the other events listed below the goods.
		list.setSelection(list.getCount() - 1);
		shows(event, "街头风格");
		// Returns to the top so the goods row is laid out again before it is tapped.
		list.setSelection(0);
		shows(event, "Aster 牛津纺衬衫");
		Screens.tap(HomeFeedTest.find(event.getWindow().getDecorView(), "Aster 牛津纺衬衫"));
		assertEquals("1008", opened(ActivityGoodInfo.class).getStringExtra(ActivityGoodInfo.EXTRA_GOOD_ID));
	}

	@Test
	public void salesSeasonOpensItsEventWhoseGoodsOpenTheGoodsPage() throws Exception {
		ActivitySalesSeasonMore.open(main, "e2");
		Activity seasons = started(ActivitySalesSeasonMore.class);
		// The seasons list is ready once its first item image exists and is shown, and
		// findViewById returns that first item.
		Screens.await("the seasons", 15000, () -> seasons.findViewById(R.id.global_frontier_more_measured_listitem_img) != null
				&& seasons.findViewById(R.id.global_frontier_more_measured_listitem_img).isShown());
		Screens.tap(seasons.findViewById(R.id.global_frontier_more_measured_listitem_img));
		Activity event = started(ActivityEventOne.class);
		shows(event, "关于Cobalt", "Dune 工装夹克", "Fjord 帆布双肩包");
		// each goods cell lays out its price under its name; a finger on the name opens the goods
		assertTrue(Screens.withText(event.getWindow().getDecorView(), "¥ 899").getWidth() > 0);
		Screens.touchText(event.getWindow().getDecorView(), "Dune 工装夹克");
		assertEquals("1011", opened(ActivityGoodInfo.class).getStringExtra(ActivityGoodInfo.EXTRA_GOOD_ID));
	}

	@Test
	public void globalFashionListsItsCategoriesGoods() throws Exception {
		ActivityGlobalFashion.start(main, "e1");
		Activity fashion = started(ActivityGlobalFashion.class);
		List<String> shown = shows(fashion, "女装", "男装", "Aster 碎花连衣裙");
		// Prints the shown texts to the test log, for reading when the test fails.
		System.out.println("[fashion] " + shown);
		Screens.tap(HomeFeedTest.find(fashion.getWindow().getDecorView(), "Aster 碎花连衣裙"));
		assertEquals("1001", opened(ActivityGoodInfo.class).getStringExtra(ActivityGoodInfo.EXTRA_GOOD_ID));
	}

	/** The screen the app started next, which must be of the given class, shown. */
	static <T extends Activity> T started(Class<T> type) throws Exception {
		// Builds the screen through setup() and visible(), so its views are laid out and can be
		// touched.
		return Robolectric.buildActivity(type, opened(type)).setup().visible().get();
	}

	/** What the app started next, which must be a screen of the given class (left unbuilt: its answers would reach the next test). */
	static Intent opened(Class<?> type) throws Exception {
		// Fails if nothing is started within 5000 ms.
		Intent open = Screens.nextStarted(5000);
		// An intent with no component would make getComponent return null, so the screen must have
		// been started by class.
		assertEquals(type.getName(), open.getComponent().getClassName());
		return open;
	}

	/** Waits until the screen shows all the texts. */
	static List<String> shows(Activity screen, String... texts) throws Exception {
		// Returning null keeps the poll going, and the full text list is returned once every text
		// is present, within 20 s.
		return Screens.await(Arrays.toString(texts), 20000, () -> {
			List<String> t = Screens.visibleTexts(screen);
			return t.containsAll(Arrays.asList(texts)) ? t : null;
		});
	}

	/** An event made anew by the system (a turn of the screen) still shows its goods. */
	@Test
	public void eventMadeAnewStillShowsItsGoods() throws Exception {
		ActivityEventInfo.start(main, "e1");
		org.robolectric.android.controller.ActivityController<ActivityEventInfo> event =
				Robolectric.buildActivity(ActivityEventInfo.class, opened(ActivityEventInfo.class)).setup().visible();
		shows(event.get(), "Aster 碎花连衣裙");
		// recreate() destroys the screen and builds it again from saved state, as a screen
		// rotation does.
		shows(event.recreate().get(), "Aster 碎花连衣裙");
	}
}
