/*
 * Robolectric tests that drive the album screens against a local backend, which is started once
 * for the whole class. Each test logs in and opens screens, either by following a link through
 * open() or by building an activity from a recorded intent. Screens.await then polls until texts,
 * counts or toasts appear, and the results are checked in the views and, through Backend.call, on
 * the server. The static ServerConfig.BASE_URL is shared by all tests; one test points it at a
 * dead address and then restores it.
 */
package com.valnorix.higo.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.ui.album.AlbumDetailActivity;
import com.valnorix.higo.ui.album.AlbumManagementActivity;
import com.valnorix.higo.ui.album.AlbumView;
import com.valnorix.higo.ui.album.CreateAlbumActivity;
import com.valnorix.higo.ui.album.HotAlbumActivity;
import com.valnorix.higo.ui.album.PutInAlbumActivity;
import com.valnorix.higo.ui.album.RelationActivity;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts take their real widths
public class AlbumTest {

	/**
	 * Runs once before any test, because every login, link and Backend.call below needs the
	 * backend up.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** A link opens an album; the person follows it, puts a goods item in a new album, and finds both among theirs. */
	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void followCreateAndManageAlbums() throws Exception {
		Accounts.login("13800000001", "higo1234");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Activity detail = open(host, "higo://album.higo?json_params=%7B%22album_id%22%3A%22501%22%7D", AlbumDetailActivity.class);
		// The lambda returns null until both names are visible, so the wait ends on the first
		// check that has both and yields that list of texts for the asserts below.
		List<String> texts = Screens.await("the album", 15000, () -> {
			List<String> t = Screens.visibleTexts(detail);
			return t.contains("通勤穿搭") && t.contains("Aster 碎花连衣裙") ? t : null;
		});
		assertTrue(texts.toString(), texts.contains("阿木"));
		// the goods at the price charged (Aster 碎花连衣裙: 1299, its list price 1558)
		assertTrue(texts.toString(), texts.contains("¥ 1299") && !texts.contains("¥ 1558"));
		// an in-stock goods tile shows no sold-out mark over its picture
		assertFalse(((View) Screens.withText(detail.getWindow().getDecorView(), "Aster 碎花连衣裙").getParent()).findViewById(R.id.sold_out_image).isShown());
		TextView follow = detail.findViewById(R.id.layout_album_detail_head_item_collection_album);
		Screens.touch(follow);
		// The toast only comes once the follow request has answered, so the button's text is
		// checked only after it.
		Screens.await("the follow", 10000, () -> "收藏成功".equals(Screens.lastToast()));
		assertEquals("已收藏", follow.getText().toString());

		// the goods page's "put in album" button, for a person with no album yet: create one
		Intent put = new Intent(host, PutInAlbumActivity.class).putExtra("goods_id", "1002")
				.putExtra("goods_url", "").putExtra("goods_name", "Borealis").putExtra("goods_description", "Borealis 丝质吊带裙");
		// Calling visible() attaches the window, which gives the views a size so that taps land on
		// them.
		PutInAlbumActivity putIn = Robolectric.buildActivity(PutInAlbumActivity.class, put).setup().visible().get();
		Screens.tap(putIn.findViewById(R.id.activity_put_in_album_create_album));
		// Robolectric records a started activity instead of launching it, so the create screen is
		// built here from the recorded intent.
		Intent create = shadowOf(putIn).getNextStartedActivityForResult().intent;
		CreateAlbumActivity creating = Robolectric.buildActivity(CreateAlbumActivity.class, create).setup().visible().get();
		// Typing waits for the suggested names, so that their arrival cannot overwrite the typed
		// name.
		Screens.await("the suggested names", 10000, () -> Screens.visibleTexts(creating).contains("我的种草清单"));
		((EditText) creating.findViewById(R.id.activity_create_album_album_name)).setText("夏日清单");
		Screens.tap(creating.findViewById(R.id.activity_create_album_finish));
		// The create screen finishing is the only sign awaited that the creation went through.
		Screens.await("the new album", 10000, creating::isFinishing);

		Activity mine = open(host, "higo://my_album.higo", AlbumManagementActivity.class);
		List<String> mineTexts = Screens.await("my albums", 10000, () -> {
			List<String> t = Screens.visibleTexts(mine);
			return t.contains("夏日清单") && t.contains("通勤穿搭") ? t : null;
		});
		assertTrue(mineTexts.toString(), mineTexts.contains("共 1 件商品"));
	}

	/** From the goods page's "put in album" button, a goods item goes into one of the person's albums; the album, refreshed, shows it and asks for no page more. */
	@Test
	public void putGoodsInAnAlbum() throws Exception {
		// The token is kept for the direct backend check, which reads the album's goods without
		// the UI.
		String token = Accounts.login("13800000002", "higo1234").token;
		AlbumDetailActivity album = (AlbumDetailActivity) open(Robolectric.buildActivity(Activity.class).setup().get(), "higo://album.higo?json_params=%7B%22album_id%22%3A%22501%22%7D", AlbumDetailActivity.class);
		HigoWaterFallView goods = album.findViewById(R.id.album_detail_recycler_view);
		// Records the count once the first load is in, so that the refresh below can be checked
		// for exactly one more goods item.
		int count = Screens.await("the album's goods", 15000, () -> goods.adapter.getRealCount() > 0 ? goods.adapter.getRealCount() : null);
		Intent put = new Intent(Robolectric.buildActivity(Activity.class).get(), PutInAlbumActivity.class).putExtra("goods_id", "1002")
				.putExtra("goods_url", "").putExtra("goods_name", "Borealis").putExtra("goods_description", "Borealis 丝质吊带裙");
		PutInAlbumActivity putIn = Robolectric.buildActivity(PutInAlbumActivity.class, put).setup().visible().get();
		Screens.await("my albums", 15000, () -> Screens.withText(putIn.getWindow().getDecorView(), "通勤穿搭"));
		Screens.tapText(putIn.getWindow().getDecorView(), "通勤穿搭");
		// The wait needs both the success toast and the put-in screen finishing before the server
		// is queried.
		Screens.await("the goods put in", 10000, () -> "添加成功".equals(Screens.lastToast()) && putIn.isFinishing());
		assertTrue(Backend.call("v7/collection/get_goods", "access_token", token, "collection_id", "501").contains("\"goods_id\":\"1002\""));
		// Calls the refresh directly instead of through a pull gesture; it reloads the list from
		// the server.
		album.onRefresh();
		Screens.await("the goods put in", 15000, () -> goods.adapter.getRealCount() == count + 1);
		assertFalse(goods.isHasMore());
	}

	/** The first tab lists the buyer's own album; they delete it, then go from the popular albums to the hot list and an album there. */
	@Test
	public void manageAlbumsAndFindHotOnes() throws Exception {
		Accounts.login("13900000001", "higo1234");
		Activity mine = open(Robolectric.buildActivity(Activity.class).setup().get(), "higo://my_album.higo", AlbumManagementActivity.class);
		ViewPager pager = mine.findViewById(R.id.activity_album_management_view_pager);
		// The pager lays its pages side by side and scrolls across them. The page on screen is
		// therefore the child whose left edge equals scrollX: on the first tab both are 0. The
		// lambda returns null until that child exists.
		View page = Screens.await("the first tab", 15000, () -> {
			for (int i = 0; i < pager.getChildCount(); i++)
				if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
			return null;
		});
		View list = page.findViewById(R.id.fragment_album_management_swipelistview);
		Screens.await("my album", 15000, () -> Screens.withText(list, "米兰街头"));
		// the row's swipe button lies under the row until a finger slides the row to the left
		View row = Screens.withText(list, "米兰街头");
		while (row.getParent() != list) row = (View) row.getParent();
		// Every event time is counted from this one instant, so the moves have a steady speed.
		long t = SystemClock.uptimeMillis();
		// The row was climbed to the list's direct child, so its top is in list coordinates, as
		// the touch events need.
		float y = row.getTop() + row.getHeight() / 2f;
		// The finger goes down 10 px inside the right edge. It then makes ten moves 20 ms apart,
		// each 30 px further left, and lifts at 300 ms at width minus 310: a slide of 300 px.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, list.getWidth() - 10 - i * 30, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, list.getWidth() - 310, y, 0));
		Screens.tapText(list, "取消收藏");
		// Polls the backend rather than the screen, until album 502 reports 专辑不存在.
		Screens.await("the deletion", 10000, () -> Backend.call("v7/collection/detail", "collection_id", "502").contains("专辑不存在"));

		Screens.await("the popular albums", 15000, () -> Screens.withText(page.findViewById(R.id.rv), "通勤穿搭"));
		// A name that wrapped would give a line count of 2 or more.
		assertEquals("the name on one line", 1, ((TextView) Screens.withText(page.findViewById(R.id.rv), "通勤穿搭")).getLineCount());
		// getGlobalVisibleRect returns true only when part of the view is on screen.
		assertTrue(Screens.withText(page, "更多热门专辑").getGlobalVisibleRect(new Rect()));
		Screens.tapText(page, "更多热门专辑");
		Intent hot = shadowOf(mine).getNextStartedActivity();
		assertEquals(HotAlbumActivity.class.getName(), hot.getComponent().getClassName());
		Activity hotList = Robolectric.buildActivity(HotAlbumActivity.class, hot).setup().visible().get();
		Screens.await("the hot albums", 15000, () -> Screens.withText(hotList.getWindow().getDecorView(), "通勤穿搭"));
		// the album's name on the first screen; a goods column as wide as its brand's name
		assertTrue(Screens.withText(hotList.getWindow().getDecorView(), "通勤穿搭").getGlobalVisibleRect(new Rect()));
		TextView brand = (TextView) Screens.withText(hotList.getWindow().getDecorView(), "Borealis");
		// The brand is drawn whole only if its measured text width fits within the view's width.
		assertTrue(brand.getPaint().measureText("Borealis") <= brand.getWidth());
		assertTrue(Screens.visibleTexts(hotList).contains("1299") && !Screens.visibleTexts(hotList).contains("1558"));
		Screens.tapText(hotList.getWindow().getDecorView(), "通勤穿搭");
		Intent detail = shadowOf(hotList).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The started intent must carry the album's id under collection_id.
		assertEquals("501", detail.getStringExtra("collection_id"));
	}

	/** The page of someone with no albums offers the popular ones, and a refresh shows them anew. */
	@Test
	public void anEmptyAlbumPageRefreshesThePopularOnes() throws Exception {
		String token = Accounts.login("13800000002", "higo1234").token;
		Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
		// Builds the album view directly on a visible host, with the id 10000 as it stands.
		AlbumView albums = new AlbumView(host, "10000");
		host.setContentView(albums);
		// The recycler view may not exist yet, so a null from findViewById keeps the wait going;
		// the wait yields the adapter's item count once the popular albums show.
		int count = Screens.await("the popular albums", 15000, () -> {
			RecyclerView popular = albums.findViewById(R.id.recycler_view);
			return popular != null && Screens.withText(popular, "通勤穿搭") != null ? popular.getAdapter().getItemCount() : null;
		});
		// Creates an album through the backend, so the refresh is the only way the screen can
		// learn of it.
		Backend.call("v7/collection/create", "access_token", token, "name", "晚风清单");
		albums.onRefresh();
		// Passes only if the refresh reloads the list, so that the count grows by exactly one.
		Screens.await("the new album among them", 15000, () -> ((RecyclerView) albums.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == count + 1);
		// their first own album takes the place of the popular ones
		Backend.call("v7/collection/create", "access_token", Accounts.login("13900000000", "higo1234").token, "name", "客服清单");
		// This refresh follows an album created by the other account, and must bring in
		// album_list_recycler_view in place of the popular list.
		albums.onRefresh();
		Screens.await("their album", 15000, () -> Screens.withText(albums.findViewById(R.id.album_list_recycler_view), "客服清单"));
		// A null here means the create layout is gone from the hierarchy, not merely hidden.
		assertNull(albums.findViewById(R.id.layout_fragment_my_detail_album_list_create_album)); // the empty layout
	}

	/** Someone with more albums than a page holds: a next page that failed to come (the network down) comes when asked again. */
	@Test
	public void aFailedNextPageOfAlbumsComesAgain() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		// Creates 21 albums, one more than the first page of 20 awaited below, so that at least
		// one more page exists.
		for (int i = 0; i < 21; i++) Backend.call("v7/collection/create", "access_token", token, "name", "清单 " + i);
		Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
		AlbumView albums = new AlbumView(host, "10001");
		host.setContentView(albums);
		HigoWaterFallView list = albums.findViewById(R.id.album_list_recycler_view);
		Screens.await("the first page", 15000, () -> list.adapter.getRealCount() == 20);
		// BASE_URL is static and shared by every request, so its value is saved before it is
		// changed.
		String server = ServerConfig.BASE_URL;
		ServerConfig.BASE_URL = "http://127.0.0.1:1/"; // nothing answers there
		albums.loadMore();
		// No view marks the failure, so the test waits two seconds of wall-clock time for the
		// request to the dead port to give up.
		long failed = System.currentTimeMillis() + 2000;
		Screens.await("the failed page", 10000, () -> System.currentTimeMillis() > failed);
		// Restored before the retry, so that the retry and all later tests reach the backend.
		ServerConfig.BASE_URL = server;
		albums.loadMore();
		// Passes only if the failed load left paging able to fetch the same next page again.
		Screens.await("the next page", 15000, () -> list.adapter.getRealCount() > 20);
	}

	/** On someone's follows page a person follows one of them; the row keeps 已关注 when it is drawn again. */
	@Test
	public void aFollowOnARelationRowStays() throws Exception {
		// The follow is set up on the backend by a different account; the login on the next line
		// then replaces the session.
		Backend.call("v7/account/follow", "access_token", Accounts.login("13800000002", "higo1234").token, "target_account_id", "20001");
		Accounts.login("13800000001", "higo1234");
		// The page gets its title, both counts and the user id as string extras.
		Intent open = new Intent(Robolectric.buildActivity(Activity.class).get(), RelationActivity.class).putExtra("title", "关注")
				.putExtra("fansCount", "0").putExtra("followCount", "1").putExtra("userId", "10002");
		RelationActivity page = Robolectric.buildActivity(RelationActivity.class, open).setup().visible().get();
		View row = Screens.await("the followed buyer", 15000, () -> Screens.withText(page.getWindow().getDecorView(), "米兰买手"));
		while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
		RecyclerView list = (RecyclerView) row.getParent();
		TextView follow = row.findViewById(R.id.item_relation_fragment_follow);
		Screens.tap(follow);
		Screens.await("the follow", 10000, () -> "已关注".equals(follow.getText().toString()));
		// Rebinds every row from the adapter's data. The text must then come from the model, not
		// from the earlier tap.
		list.getAdapter().notifyDataSetChanged(); // as when the row scrolls off and back
		// Runs the layout that the notify posted on the main looper, so the rows are rebound
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The row is looked up again because rebinding may put the user in a different row view.
		View again = Screens.withText(list, "米兰买手");
		while (again.getParent() != list) again = (View) again.getParent();
		assertEquals("已关注", ((TextView) again.findViewById(R.id.item_relation_fragment_follow)).getText().toString());
	}

	/**
	 * Follows a link from the host and reads the activity that Robolectric recorded as started. It
	 * checks the activity's class, then builds it visible from that intent. If nothing was
	 * started, getNextStartedActivity returns null and the next line throws a
	 * NullPointerException.
	 */
	static Activity open(Activity host, String link, Class<? extends Activity> screen) {
		Screens.openLink(host, link);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().visible().get();
	}
}
