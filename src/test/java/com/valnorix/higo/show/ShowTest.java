package com.valnorix.higo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.group_chat.ActivityMyEverBuyGoods;
import com.valnorix.higo.ui.group_chat.ActivityMyEverBuyGoodsForApprove;
import com.valnorix.higo.ui.group_chat.PubFootprintsManager;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.life_show.ActivityLifeDetail;
import com.valnorix.higo.ui.life_show.ActivityLifeList;
import com.valnorix.higo.ui.life_show.ActivityShowDetail;
import com.valnorix.higo.ui.life_show.ActivityShowList;
import com.valnorix.higo.ui.life_show.NewActivityShowList;
import com.valnorix.higo.ui.life_show.NewShowItemView;
import com.valnorix.higo.ui.life_show.ShowItemView;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.mine.ActivityEditFootprints;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityMyShowList;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodsToApproveList;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;
import com.valnorix.higo.ui.unboxing.PreviewActivity;
import com.valnorix.higo.ui.unboxing.SelectUnShowGoodsActivity;
import com.valnorix.higo.ui.unboxing.SelectUnboxingDialog;
import com.valnorix.higo.ui.unboxing.PreviewAdapter;
import com.valnorix.higo.ui.unboxing.SelectPhotoModel;
import com.valnorix.higo.ui.unboxing.UnShowGoodsModel;
import com.valnorix.higo.ui.unboxing.UnboxingActivity;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The Robolectric runner runs the Android framework on the JVM, so activities are built, laid out
 * and touched without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowTest {

	/**
	 * One backend serves every test in the class, so what one test changes there (likes, comments,
	 * orders, vouches) is in place for any test that runs after it.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** The buyers' life list, a post's page, a like and a comment on it. */
	@Test
	public void lifeListDetailLikeAndComment() throws Exception {
		// Signs in before any screen opens, so the like and the comment below go out as this
		// account.
		Accounts.login("13800000001", "higo1234");
		// A bare activity serves only as the host that opens links; the intents it starts are read
		// back by open.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// open asserts that the link resolved to ActivityLifeList before building that screen from
		// the started intent.
		Activity list = open(host, "higo://best_life.higo", ActivityLifeList.class);
		// Waits up to 15000 ms for the post's text to be on the screen, which covers the list's
		// request to the backend.
		Screens.await("the life list", 15000, () -> Screens.visibleTexts(list).contains("今天在米兰的买手店扫货"));

		// The json_params value is URL-encoded JSON naming the post by its life_id, here life1,
		// the post seen in the list.
		Activity detail = open(host, "higo://life_detail.higo?json_params=%7B%22life_id%22%3A%22life1%22%7D", ActivityLifeDetail.class);
		Screens.await("the post", 15000, () -> Screens.visibleTexts(detail).contains("今天在米兰的买手店扫货"));
		View heart = detail.findViewById(R.id.hearts_img); // under the post's pictures: brought on the screen, then touched
		// With immediate set to true the enclosing list scrolls at once, so the touch below lands
		// on the heart and not outside the visible window.
		heart.requestRectangleOnScreen(new android.graphics.Rect(0, 0, heart.getWidth(), heart.getHeight()), true);
		Screens.touch(heart);
		// The count must read exactly 1, so the post is expected to have had no likes before this
		// test.
		Screens.await("the like", 5000, () -> "1".equals(((TextView) detail.findViewById(R.id.hearts_num)).getText().toString()));
		EditText field = detail.findViewById(R.id.comment_edittext); // the bar at the bottom: the field beside 发送
		// The field is touched first, as a person would, before its text is set.
		Screens.touch(field);
		field.setText("看起来很棒");
		Screens.touch(detail.findViewById(R.id.send_btn));
		// The new comment must show on the same page without reopening it.
		Screens.await("the comment", 10000, () -> Screens.visibleTexts(detail).contains("看起来很棒"));

		// A fresh activity for the same post loads everything from the backend again, so what it
		// shows is what the backend stored, not the first page's local state.
		Activity again = open(host, "higo://life_detail.higo?json_params=%7B%22life_id%22%3A%22life1%22%7D", ActivityLifeDetail.class);
		// The header's count of comments must read 1: the comment above was stored once.
		Screens.await("the post again", 15000, () -> Screens.visibleTexts(again).contains("所有1条评论"));
		ListView comments = again.findViewById(R.id.life_detail_listView);
		// Position equal to the header count is the first row after the headers, that is the first
		// comment.
		comments.setSelection(comments.getHeaderViewsCount()); // scrolls down to the comments
		Screens.await("the comment again", 5000, () -> Screens.visibleTexts(again).contains("看起来很棒"));
		// The like too was stored and is read back on the reopened page.
		assertEquals("1", ((TextView) again.findViewById(R.id.hearts_num)).getText().toString());
	}

	/** A shop's circle page opens the buyers' shows of its goods, and a show its page. */
	@Test
	public void shopShowList() throws Exception {
		// shows goes from the circle page of group g4 to its shows list and returns that list
		// built and visible.
		Activity shows = shows("g4");
		// Both shows of the shop must be on the screen before their layout is checked.
		Screens.await("the shows", 15000, () -> Screens.visibleTexts(shows).containsAll(java.util.Arrays.asList("裙子很好看，面料舒服。", "跑鞋很轻，尺码标准。")));
		android.graphics.Rect name = new android.graphics.Rect(), text = new android.graphics.Rect();
		Screens.withText(shows.getWindow().getDecorView(), "阿木").getGlobalVisibleRect(name);
		Screens.withText(shows.getWindow().getDecorView(), "裙子很好看，面料舒服。").getGlobalVisibleRect(text);
		// The visible rectangles of the name and the text, in window coordinates, must not
		// overlap.
		assertTrue("the buyer's name and the show's text stand apart", !android.graphics.Rect.intersects(name, text));
		// the show's picture is a square across its cell, above its owner
		View cell = Screens.withText(shows.getWindow().getDecorView(), "阿木");
		while (!(cell instanceof ShowItemView)) cell = (View) cell.getParent();
		// The name's text view is climbed up to the ShowItemView cell that holds it, and the
		// picture is looked up inside that cell.
		View picture = cell.findViewById(R.id.goodImage);
		android.graphics.Rect seen = new android.graphics.Rect();
		picture.getGlobalVisibleRect(seen);
		// Wider than nine tenths of the cell, e.g. more than 288 px in a 320 px cell, as high as
		// it is wide, and the name's top no higher than the picture's visible bottom.
		assertTrue(picture.getWidth() > cell.getWidth() * 9 / 10 && picture.getHeight() == picture.getWidth() && name.top >= seen.bottom);
		Screens.tapText(shows.getWindow().getDecorView(), "裙子很好看，面料舒服。");
		// Tapping the show's text starts its page; the intent is read back rather than followed.
		Intent show = shadowOf(shows).getNextStartedActivity();
		assertEquals(ActivityShowDetail.class.getName(), show.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(ActivityShowDetail.class, show).setup().visible().get();
		Screens.await("the show", 15000, () -> Screens.visibleTexts(detail).containsAll(java.util.Arrays.asList("裙子很好看，面料舒服。", "阿木")));
		assertFalse("the share card is drawn for sharing only", detail.findViewById(R.id.layout_share).isShown());
		// The share bitmap is still made from the hidden card: a height above zero means it was
		// laid out and drawn.
		assertTrue(((ActivityShowDetail) detail).getShowDetailShareBitmap().getHeight() > 0);
		// the show's goods, tapped, open its page
		Screens.tapText(detail.getWindow().getDecorView(), "Aster 碎花连衣裙");
		Intent goods = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityGoodInfo.class.getName(), goods.getComponent().getClassName());
		// The started intent carries the goods' id as a string extra, 1001 for this goods.
		assertEquals("1001", goods.getStringExtra("goods_id"));
	}

	/** A buyer's name in a shop's shows opens their page: their name under the cover, and a finger on 晒单 lists their shows. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aBuyersPageListsTheirShows() throws Exception {
		Accounts.login("13800000001", "higo1234");
		// buyersPage reaches the buyer's page through the name in shop g4's shows.
		Activity page = buyersPage("阿木");
		// The name is looked for inside the page's recycler view, where the cover's header sits.
		Screens.await("the buyer's name", 15000, () -> Screens.withText(page.findViewById(R.id.recyclerview), "阿木"));
		// The diary view is the 晒单 entry of the buyer's page.
		Screens.touch(page.findViewById(R.id.diary));
		Screens.await("their shows", 15000, () -> Screens.visibleTexts(page).contains("裙子很好看，面料舒服。"));
	}

	/** A buyer with no albums: their page, reached from their name in a shop's shows, offers the hot albums in a row, and a finger on one opens it. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aBuyersPageWithoutAlbumsOffersHotOnes() throws Exception {
		// A different account from the one used for the buyer with albums.
		Accounts.login("13800000002", "higo1234");
		Activity page = buyersPage("小米粒");
		// Waits until an album titled 通勤穿搭 is on the page and returns the view showing it, which
		// is then touched.
		View album = Screens.await("the hot albums", 15000, () -> Screens.withText(page.getWindow().getDecorView(), "通勤穿搭"));
		Screens.touch(album);
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(com.valnorix.higo.ui.album.AlbumDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The started album page gets the album's id as the collection_id extra.
		assertEquals("501", opened.getStringExtra("collection_id"));
	}

	/** Mine → 我的晒单: the first screen shows the account's show, its picture as wide as the screen, then its words; its page offers no 分享, and its 更多 offers 删除晒单. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void myShows() throws Exception {
		Accounts.login("13800000001", "higo1234");
		// The host is made inline; open checks the link led to ActivityMyShowList.
		Activity mine = open(Robolectric.buildActivity(Activity.class).setup().get(), "higo://my_show.higo", ActivityMyShowList.class);
		View words = Screens.await("the show", 15000, () -> Screens.withText(mine.getWindow().getDecorView(), "跑鞋很轻，尺码标准。"));
		android.graphics.Rect seen = new android.graphics.Rect();
		// getGlobalVisibleRect returns true only when some of the view is visible, and a visible
		// height equal to the view's full height means none of the words is cut off.
		assertTrue("the words are on the first screen", words.getGlobalVisibleRect(seen) && seen.height() == words.getHeight());
		// The show's picture spans the whole decor view's width.
		assertEquals(mine.getWindow().getDecorView().getWidth(), mine.findViewById(R.id.backImage).getWidth());
		// the show's page: 更多 opens its actions at the bottom, and 删除晒单 asks first
		Screens.touch(words);
		// Touching the words started the show's page; its intent is built into the activity
		// directly.
		Activity detail = Robolectric.buildActivity(ActivityShowDetail.class, shadowOf(mine).getNextStartedActivity()).setup().visible().get();
		Screens.await("the show's page", 15000, () -> Screens.visibleTexts(detail).contains("Borealis 马丁靴"));
		// withText gives null when no view on the page shows the text.
		assertTrue("one's own show offers no 分享", Screens.withText(detail.getWindow().getDecorView(), "分享") == null);
		detail.findViewById(R.id.show_info_recycler_view).scrollBy(0, 100); // the row of 更多 is just under the first screen
		// Waits until 更多 has a visible rectangle, that is until the scroll has brought it on the
		// screen.
		Screens.await("更多 on the screen", 5000, () -> detail.findViewById(R.id.more_img).getGlobalVisibleRect(new android.graphics.Rect()));
		Screens.touch(detail.findViewById(R.id.more_img));
		// 删除晒单 is one of the actions 更多 opened; touching it must raise a confirmation rather than
		// delete at once.
		Screens.touchText(detail.getWindow().getDecorView(), "删除晒单");
		assertTrue(Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要删除这个晒单吗？") != null);
	}

	/** 晒单's goods choice: a finger on a bought goods marks it picked, and 下一步 goes on to the show's words with it. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void pickABoughtGoodsToShow() throws Exception {
		// The account first gets a received order of goods 1001, so the list of bought goods has
		// something to pick.
		received(Accounts.login("13800000001", "higo1234").token);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// open starts the choice from the host; the intent it started is built into the screen
		// below.
		ActivityMyEverBuyGoods.open(host, "0");
		Activity choice = Robolectric.buildActivity(ActivityMyEverBuyGoods.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		// Waits up to 15000 ms for the bought goods' name, then touches its row to pick it.
		View row = Screens.await("the bought goods", 15000, () -> Screens.withText(choice.getWindow().getDecorView(), "Aster 碎花连衣裙"));
		Screens.touch(row);
		Screens.touchText(choice.getWindow().getDecorView(), "下一步");
		// 下一步 starts the words screen; only its class is checked here.
		Intent words = shadowOf(choice).getNextStartedActivity();
		assertEquals(ActivityEditFootprints.class.getName(), words.getComponent().getClassName());
		// The picked goods is read back through PubFootprintsManager's static getter, where the
		// choice left it for the words screen.
		assertEquals("1001", PubFootprintsManager.getGoodsItemInfoModel().goods_id);
	}

	/** A group chat's 认证: a finger on a bought goods' 先锋认证 vouches for it, and the list says so when opened again. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void vouchForABoughtGoods() throws Exception {
		// Vouching needs a bought goods, so the account first receives an order of goods 1001.
		received(Accounts.login("13800000001", "higo1234").token);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Two passes: the first finds 先锋认证 and touches it; the second opens the list anew and must
		// find 已认证, read back from the backend.
		for (String expected : new String[]{"先锋认证", "已认证"}) {
			ActivityMyEverBuyGoodsForApprove.open(host, "g1", 1, 1);
			// The screen was started for a result, so its intent comes from the started-for-result
			// record, not from the plain next started activity.
			Activity list = Robolectric.buildActivity(ActivityMyEverBuyGoodsForApprove.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().visible().get();
			Screens.await("the bought goods", 15000, () -> Screens.visibleTexts(list).contains(expected));
			if (expected.equals("先锋认证")) {
				Screens.touchText(list.getWindow().getDecorView(), "先锋认证");
				// After the touch the same list must switch to 已认证 without being reopened.
				Screens.await("vouched", 15000, () -> Screens.visibleTexts(list).contains("已认证"));
			}
		}
	}

	/**
	 * An order of two goods received: the prompt's 晒单认证 offers the show's choice; its 照片 opens the order's goods, and the
	 * goods a finger ticks go on to the photos; its 认证 lists the order's goods, and a finger on 马上认证 stamps one 已认证.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void showOrVouchForAnOrdersGoods() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		// Both permissions are granted up front so the photo path is not stopped by a permission
		// check.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
		// Pass 0 takes the 照片 branch and pass 1 the 认证 branch; each pass makes and receives its
		// own order, since receipt is confirmed once per order.
		for (int vouch = 0; vouch < 2; vouch++) {
			// A new delivery address is created for the account and its id read from
			// data.address_id of the reply.
			String addr = JsonParser.parseString(Backend.call("address/create", "access_token", token, "receiver", "王小米", "mobile", "13800000001",
					"province", "北京", "city", "北京", "district", "朝阳区", "street", "建国路1号")).getAsJsonObject().getAsJsonObject("data").get("address_id").getAsString();
			// One order at shop 101 with one group holding two skus, 100104 and 100500, one of
			// each.
			Backend.call("order/createNew", "access_token", token, "addr_id", addr, "shopping",
					"[{\"shop_id\":\"101\",\"groups\":[{\"path_id\":\"\",\"skus\":[{\"sku_id\":\"100104\",\"quantity\":1},{\"sku_id\":\"100500\",\"quantity\":1}]}]}]");
			// The first entry of the order list is taken as the order just made.
			String order = JsonParser.parseString(Backend.call("order/get_list", "access_token", token)).getAsJsonObject()
					.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("order_id").getAsString();
			// The test endpoints move the order to paid and then shipped, so it shows among the
			// orders not yet received, with 确认收货.
			Backend.call("test/mark_paid", "order_id", order);
			Backend.call("test/mark_shipped", "order_id", order);
			Activity from = Robolectric.buildActivity(Activity.class).setup().get();
			// The list opens on the not-received orders; Screens.nextStarted then fetches the
			// intent this start made.
			from.startActivity(new Intent(from, ActivityOrderList.class).putExtra(ActivityOrderList.keyType, ActivityOrderList.orderListTypeNotGet));
			Activity orders = Robolectric.buildActivity(ActivityOrderList.class, Screens.nextStarted(5000)).setup().visible().get();
			// Waits for 确认收货 in the list, then taps that text inside the view the wait returned.
			Screens.tapText(Screens.await("确认收货", 15000, () -> Screens.withText(orders.getWindow().getDecorView(), "确认收货")), "确认收货");
			// The confirmation dialog has its own 确认收货, which completes the receipt.
			Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认收货");
			Screens.tapText(Screens.await("the 晒单 prompt", 15000, () -> Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "晒单认证")), "晒单认证");
			// Waits until the newest dialog is a SelectUnboxingDialog and returns its decor view;
			// any other dialog makes the condition null and the wait goes on.
			View choice = Screens.await("the 晒单 choice", 15000, () -> ShadowDialog.getLatestDialog() instanceof SelectUnboxingDialog ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
			Screens.touchText(choice, vouch == 0 ? "照片" : "认证");
			Intent next = Screens.nextStarted(15000);
			if (vouch == 0) {
				// 照片 led to the choice of the order's goods to show.
				Activity goods = Robolectric.buildActivity(SelectUnShowGoodsActivity.class, next).setup().visible().get();
				Screens.touch(Screens.await("the order's goods", 15000, () -> Screens.withText(goods.getWindow().getDecorView(), "Ember 羊毛短外套")));
				Screens.touchText(goods.getWindow().getDecorView(), "下一步");
				// The goods ticked are handed to the next screen as the SelectGoodsList extra.
				ArrayList<UnShowGoodsModel.DataBean> picked = Screens.nextStarted(5000).getParcelableArrayListExtra("SelectGoodsList");
				assertEquals(1, picked.size());
				// Only the touched goods, 1005, is in the list, not the order's other goods.
				assertEquals("1005", picked.get(0).getGoodsId());
				// The rest of the loop body is the 认证 branch, so pass 0 ends here.
				continue;
			}
			// First pass touches 马上认证 and waits for the stamp; second pass reopens the list by
			// order id and expects the stamp already shown.
			for (String expected : new String[]{"马上认证", "已认证"}) {
				Activity list = Robolectric.buildActivity(ActivityGoodsToApproveList.class, next).setup().visible().get();
				View row = Screens.await("the order's goods", 15000, () -> Screens.withText(list.getWindow().getDecorView(), "Ember 羊毛短外套"));
				while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
				View button = row.findViewById(R.id.tv_approve_at_once), stamp = row.findViewById(R.id.iv_approved_stamp);
				if (expected.equals("马上认证")) {
					Screens.touch(button);
					// Done once the stamp shows and the button is gone from the screen.
					Screens.await("the stamp", 15000, () -> stamp.isShown() && !button.isShown());
					// The intent for the second pass names only the order, so the list's state
					// comes from the backend.
					next = new Intent(list, ActivityGoodsToApproveList.class).putExtra("order_id", order); // opened again
				} else {
					assertTrue(stamp.isShown() && !button.isShown());
				}
			}
		}
	}

	/** Has the account buy Aster 碎花连衣裙 (1001, white M) of shop 101 and receive it. */
	static void received(String token) throws Exception {
		// Same address data as the order above; the new address id is read from the reply.
		String addr = JsonParser.parseString(Backend.call("address/create", "access_token", token, "receiver", "王小米", "mobile", "13800000001",
				"province", "北京", "city", "北京", "district", "朝阳区", "street", "建国路1号")).getAsJsonObject().getAsJsonObject("data").get("address_id").getAsString();
		// One order at shop 101 with a single sku, 100104, quantity 1.
		Backend.call("order/createNew", "access_token", token, "addr_id", addr,
				"shopping", "[{\"shop_id\":\"101\",\"groups\":[{\"path_id\":\"\",\"skus\":[{\"sku_id\":\"100104\",\"quantity\":1}]}]}]");
		// Takes the first order in the list as the one just made.
		String order = JsonParser.parseString(Backend.call("order/get_list", "access_token", token)).getAsJsonObject()
				.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("order_id").getAsString();
		Backend.call("test/mark_paid", "order_id", order);
		Backend.call("test/mark_shipped", "order_id", order);
		// Receipt is confirmed through the API here, not through the order list's screens.
		Backend.call("order/gotit", "access_token", token, "order_id", order);
	}

	/** Someone else's comment under a life post, long-pressed and reported for the reason the person picks. */
	@Test
	public void reportAComment() throws Exception {
		// A second account signs in through the API only; its token is used to post the comment as
		// that person.
		String other = JsonParser.parseString(Backend.call("account/login", "mobile", "13800000002", "password", "higo1234"))
				.getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
		// The new comment's id is read from data.comment.id of the reply and later matched in the
		// tracked requests.
		String commentId = JsonParser.parseString(Backend.call("life/add_comment", "access_token", other, "relation_id", "life2", "content", "加我私聊有便宜货"))
				.getAsJsonObject().getAsJsonObject("data").getAsJsonObject("comment").get("id").getAsString();
		// The app is then signed in as a different account, so the comment on screen is someone
		// else's.
		Accounts.login("13800000001", "higo1234");
		Activity detail = open(Robolectric.buildActivity(Activity.class).setup().get(),
				"higo://life_detail.higo?json_params=%7B%22life_id%22%3A%22life2%22%7D", ActivityLifeDetail.class);
		ListView comments = detail.findViewById(R.id.life_detail_listView);
		// More rows than headers means at least one comment has loaded.
		Screens.await("the comments", 15000, () -> comments.getCount() > comments.getHeaderViewsCount());
		comments.setSelection(comments.getHeaderViewsCount());
		View row = Screens.await("the comment", 5000, () -> Screens.withText(comments, "加我私聊有便宜货"));
		while (row.getParent() != comments) row = (View) row.getParent();
		int position = comments.getPositionForView(row);
		// The listener is called with the row, its position and its id as the list would pass
		// them.
		comments.getOnItemLongClickListener().onItemLongClick(comments, row, position, comments.getItemIdAtPosition(position)); // a long press
		ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		Screens.tapItem(options, 0); // 举报
		Dialog reasons = ShadowDialog.getLatestDialog();
		// The reasons dialog lists reasons by text; this one is tapped, then confirmed.
		Screens.tapText(reasons.getWindow().getDecorView(), "广告，垃圾无用内容");
		Screens.tap(reasons.findViewById(R.id.btn_confirm));
		// The toast 举报成功 shows the report went through on the app's side.
		Screens.await("the report", 10000, () -> "举报成功".equals(Screens.lastToast()));
		boolean reported = false;
		// test/tracking lists requests the backend recorded; the report is found when one of them
		// has this comment's comment_id and a type of "2".
		for (JsonElement e : JsonParser.parseString(Backend.call("test/tracking")).getAsJsonObject().getAsJsonArray("data")) {
			JsonObject params = e.getAsJsonObject().getAsJsonObject("params");
			reported |= params != null && params.has("comment_id") && commentId.equals(params.get("comment_id").getAsString())
					&& "2".equals(params.get("type").getAsString());
		}
		assertTrue(reported);
	}

	/** A long press on a life post's page above its comments, on the post itself, is taken without a crash. */
	@Test
	public void longPressOnALifePostAboveItsComments() throws Exception {
		Activity detail = open(Robolectric.buildActivity(Activity.class).setup().get(),
				"higo://life_detail.higo?json_params=%7B%22life_id%22%3A%22life1%22%7D", ActivityLifeDetail.class);
		// Waits for the post's text before the long press.
		Screens.await("the post", 15000, () -> Screens.visibleTexts(detail).contains("今天在米兰的买手店扫货"));
		ListView list = detail.findViewById(R.id.life_detail_listView);
		// Position 0 is the post above the comments; the listener must return true, meaning the
		// long press was taken.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0))); // a long press
	}

	/** A picked photo, previewed, then a show of two goods with a text posted from it. */
	@Test
	public void postAShowWithAPhoto() throws Exception {
		Accounts.login("13800000002", "higo1234");
		// A 40 by 30 JPEG at quality 90, written to the temp directory, is the picked photo.
		File photo = new File(System.getProperty("java.io.tmpdir"), "show-photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		SelectPhotoModel picked = new SelectPhotoModel();
		picked.setId("1");
		picked.setPath(photo.getAbsolutePath());
		ArrayList<SelectPhotoModel> selected = new ArrayList<>();
		selected.add(picked);
		// The preview item points at the same file as the picked photo, with the same id.
		PreviewAdapter.PreviewItem item = new PreviewAdapter.PreviewItem();
		item.id = 1;
		item.originPath = photo.getAbsolutePath();
		ArrayList<PreviewAdapter.PreviewItem> items = new ArrayList<>();
		items.add(item);
		ArrayList<UnShowGoodsModel.DataBean> goods = new ArrayList<>();
		// The two goods go in as picked before the photo, each with its picture served by the
		// backend.
		for (String id : new String[]{"1005", "1002"}) { // goods of the shops 101 and 102
			UnShowGoodsModel.DataBean g = new UnShowGoodsModel.DataBean();
			g.setGoodsId(id);
			g.setImageInfo(new UnShowGoodsModel.DataBean.ImageInfoBean());
			g.getImageInfo().setImageMiddle(Backend.url() + "img/goods_" + id + ".png");
			goods.add(g);
		}
		// as the photo grid opens the preview of its first picture, with the goods picked before it
		Intent preview = new Intent(Robolectric.buildActivity(Activity.class).get(), PreviewActivity.class).putExtra("position", 0)
				.putParcelableArrayListExtra("SelectGoodsList", goods)
				.putParcelableArrayListExtra("selectList", selected).putParcelableArrayListExtra("items", items).putExtra("max_count", 9).putExtra("type", "photo").putExtra("from", "select");
		// The preview is built straight from the intent above, as the photo grid would start it.
		PreviewActivity previewing = Robolectric.buildActivity(PreviewActivity.class, preview).setup().visible().get();
		// btn_ok confirms the preview and goes on to the posting screen.
		Screens.tap(previewing.findViewById(R.id.btn_ok));
		Intent next = shadowOf(previewing).getNextStartedActivity();
		assertEquals(UnboxingActivity.class.getName(), next.getComponent().getClassName());
		UnboxingActivity posting = Robolectric.buildActivity(UnboxingActivity.class, next).setup().visible().get();
		// The wait ends once the text box exists, since the posting screen fills in its views
		// after setup.
		Screens.await("the text box", 5000, () -> posting.findViewById(R.id.item_unboxing_edit_edit));
		((EditText) posting.findViewById(R.id.item_unboxing_edit_edit)).setText("新鞋上脚，很合适");
		Screens.await("the publish button", 5000, () -> Screens.visibleTexts(posting).contains("发布"));
		// clickText taps the first view found with the text 发布.
		clickText(posting, "发布");
		Screens.await("the show", 15000, () -> "发布成功".equals(Screens.lastToast()));

		// the show of two goods is in the lists of both their shops, and its page gives the time it was posted
		Activity inOther = shows("g2");
		// The other shop's list is checked first, then the first shop's, whose entry is then
		// opened.
		Screens.await("the show in the other shop's list", 15000, () -> Screens.visibleTexts(inOther).contains("新鞋上脚，很合适"));
		Activity shows = shows("g1");
		Screens.await("the show in the shop's list", 15000, () -> Screens.visibleTexts(shows).contains("新鞋上脚，很合适"));
		Screens.tapText(shows.getWindow().getDecorView(), "新鞋上脚，很合适");
		Activity detail = Robolectric.buildActivity(ActivityShowDetail.class, shadowOf(shows).getNextStartedActivity()).setup().visible().get();
		// Today's date in yyyy-MM-dd with a trailing space, to which the check below adds
		// two-digit hours and minutes.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd ").format(new java.util.Date());
		Screens.await("the show's time", 15000, () -> Screens.visibleTexts(detail).stream().anyMatch(t -> t.matches(today + "\\d\\d:\\d\\d")));
	}

	/** A picked file that is no picture, uploaded as a show's photo, comes back as a failed upload. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded as a phone does
	public void aFileThatIsNoPictureFailsToUpload() throws Exception {
		Accounts.login("13800000002", "higo1234");
		// A file named as a JPEG holding only UTF-8 text, so it cannot be decoded as a picture.
		File notAPhoto = new File(System.getProperty("java.io.tmpdir"), "not-a-photo.jpg");
		try (FileOutputStream out = new FileOutputStream(notAPhoto)) {
			out.write("新鞋上脚".getBytes("UTF-8"));
		}
		List<RequestException> failed = new ArrayList<>();
		// The upload is called directly; onComplete is left empty because only the failure is
		// expected.
		APIWrapper.fileUpload(Robolectric.buildActivity(Activity.class).setup().get(), new ArrayList<>(), notAPhoto.getAbsolutePath(),
				ServerConfig.URL_Image_Upload, new RequestListener<String>() {
					@Override public void onComplete(String result) { }
					@Override public void onException(RequestException e) { failed.add(e); }
				});
		// The failure must reach onException within 5000 ms.
		Screens.await("the failed upload", 5000, () -> !failed.isEmpty());
	}

	/** A new photo saved at the path of one uploaded before is itself what the next upload sends. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded as a phone does
	public void aNewPhotoAtAnUploadedPathIsUploadedItself() throws Exception {
		Accounts.login("13800000002", "higo1234");
		File photo = new File(System.getProperty("java.io.tmpdir"), "same-path-photo.jpg");
		List<byte[]> sent = new ArrayList<>();
		// Opaque red, then opaque blue: two photos that differ, written in turn to the same path.
		for (int color : new int[]{0xffff0000, 0xff0000ff}) {
			Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(color);
			// Each pass overwrites the file before its upload.
			try (FileOutputStream out = new FileOutputStream(photo)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			List<String> urls = new ArrayList<>();
			APIWrapper.fileUpload(Robolectric.buildActivity(Activity.class).setup().get(), new ArrayList<>(), photo.getAbsolutePath(),
					ServerConfig.URL_Image_Upload, new RequestListener<String>() {
						// The uploaded picture's address is read from data.image_url of the reply.
						@Override public void onComplete(String result) { urls.add(JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("data").get("image_url").getAsString()); }
						@Override public void onException(RequestException e) { }
					});
			// Waits until onComplete has put an address in the list, then returns it.
			String url = Screens.await("the upload", 5000, () -> urls.isEmpty() ? null : urls.get(0));
			// The uploaded bytes are fetched back from the address the backend gave.
			try (java.io.InputStream in = new java.net.URL(url).openStream()) {
				sent.add(in.readAllBytes());
			}
		}
		// The second upload must send the blue photo, not the red one again.
		assertFalse(java.util.Arrays.equals(sent.get(0), sent.get(1)));
	}

	/** Confirming the preview again, back from the posting screen, sends the shot picture and the pick once each. */
	@Test
	public void confirmingThePreviewAgainSendsEachPictureOnce() throws Exception {
		ArrayList<SelectPhotoModel> picked = new ArrayList<>(), shot = new ArrayList<>();
		// Id 1 goes to the picked list and id 2 to the shot list; only their paths are used.
		for (String id : new String[]{"1", "2"}) {
			SelectPhotoModel photo = new SelectPhotoModel();
			photo.setId(id);
			photo.setPath(new File(System.getProperty("java.io.tmpdir"), id + ".jpg").getAbsolutePath());
			(id.equals("1") ? picked : shot).add(photo);
		}
		PreviewAdapter.PreviewItem item = new PreviewAdapter.PreviewItem();
		item.id = 1;
		item.originPath = picked.get(0).getPath();
		ArrayList<PreviewAdapter.PreviewItem> items = new ArrayList<>();
		items.add(item);
		// The picks travel as selectList and the shot pictures as unboxingSelectList.
		Intent preview = new Intent(Robolectric.buildActivity(Activity.class).get(), PreviewActivity.class).putParcelableArrayListExtra("selectList", picked)
				.putParcelableArrayListExtra("unboxingSelectList", shot).putParcelableArrayListExtra("items", items).putExtra("max_count", 9).putExtra("type", "photo").putExtra("from", "select");
		PreviewActivity previewing = Robolectric.buildActivity(PreviewActivity.class, preview).setup().visible().get();
		// Confirming twice mimics coming back from the posting screen and confirming again.
		for (int time = 0; time < 2; time++) {
			Screens.tap(previewing.findViewById(R.id.btn_ok));
			// Each time the next screen gets 2 pictures, one picked plus one shot, not a growing
			// list.
			assertEquals(2, shadowOf(previewing).getNextStartedActivity().getParcelableArrayListExtra("selectList").size());
		}
	}

	/** The buyers' shows list that a shop's circle page opens. */
	static Activity shows(String group) throws Exception {
		// The group id is set into URL-encoded JSON as the circle page's json_params.
		Activity circle = open(Robolectric.buildActivity(Activity.class).setup().get(),
				"higo://circle_detail.higo?json_params=%7B%22group_id%22%3A%22" + group + "%22%7D", ActivityBuyerCircle.class);
		ListView list = circle.findViewById(R.id.goodsList);
		// Waits until the list holds more rows than its headers plus one and the show entry
		// exists.
		Screens.await("the circle", 15000, () -> list.getCount() > list.getHeaderViewsCount() + 1 && circle.findViewById(R.id.showLayout) != null);
		// The tap is repeated inside the wait until the circle page has started an activity.
		Intent next = Screens.await("the shows list opened", 15000, () -> {
			Screens.tap(circle.findViewById(R.id.showLayout));
			return shadowOf(circle).getNextStartedActivity();
		});
		assertEquals(ActivityShowList.class.getName(), next.getComponent().getClassName());
		// The shows list is built visible from the intent the circle page started.
		return Robolectric.buildActivity(ActivityShowList.class, next).setup().visible().get();
	}

	/** In a franchised shop's shows, a finger on a buyer's picture opens the buyer's page. */
	@Test
	public void aBuyersPictureInAShopsShowsOpensTheirPage() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// NewActivityShowList.open starts the franchised shop's list from the host.
		NewActivityShowList.open(host, "g4");
		Activity shows = Robolectric.buildActivity(NewActivityShowList.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		View cell = Screens.await("the buyer", 15000, () -> Screens.withText(shows.getWindow().getDecorView(), "阿木"));
		while (!(cell instanceof NewShowItemView)) cell = (View) cell.getParent();
		Screens.touch(cell.findViewById(R.id.avatar));
		Intent opened = shadowOf(shows).getNextStartedActivity();
		// A null intent becomes a null class name, so the assertion fails with a message rather
		// than a null pointer error.
		assertEquals(ActivityOthersFootPrint.class.getName(), opened == null ? null : opened.getComponent().getClassName());
	}

	/** A shows grid whose last load-more brings nothing more while its footer is scrolled away scrolls on: the grid hears that the footer went. */
	@Test
	public void aShowsGridWhoseLastPageBringsNothingScrollsOn() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
		// A grid made in code and set as the whole content, with no backend behind it.
		HigoWaterFallView grid = new HigoWaterFallView(host, null);
		host.setContentView(grid);
		HigoWaterFallViewAdapter cells = new HigoWaterFallViewAdapter() {
			public void _onBindViewHolder(ViewHolder holder, int position, int layout) {
				((TextView) holder.itemView).setText("show " + contents.get(position));
			}

			public int _getItemViewType(int position) {
				return 0;
			}

			public ViewHolder _onCreateViewHolder(ViewGroup parent, int type) {
				TextView cell = new TextView(parent.getContext());
				// Each cell is 100 px high, so the ten cells stand 1000 px tall.
				cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
				return new ViewHolder(cell);
			}
		};
		grid.setAdapter(cells);
		cells.setContents(java.util.Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
		// A total of 12 with 10 loaded tells the grid more remains, so it keeps its load-more
		// footer.
		grid.setDataTotal(12);
		grid.loadMoreComplete();
		Screens.await("the grid", 1000, () -> grid.getChildCount() > 0);
		// 2000 px passes the 1000 px of cells, so the grid rests at its footer; 300 px back
		// scrolls the footer out of view.
		grid.scrollBy(0, 2000); // down to the footer, then up off it
		// An always-true condition ends the wait at its first check; it stands between scrolls as
		// a pause.
		Screens.await("at the footer", 1000, () -> true);
		grid.scrollBy(0, -300);
		Screens.await("up again", 1000, () -> true);
		// The total drops to 10 and the page added is empty, so there is nothing left to load.
		grid.setDataTotal(10); // the next page is empty: two shows went meanwhile
		cells.addContents(new ArrayList<>());
		grid.loadMoreComplete();
		Screens.await("the page taken", 1000, () -> true);
		// Scrolling down again must go on after the footer left.
		grid.scrollBy(0, 300);
		Screens.await("down again", 1000, () -> true);
		// Ten shows: the empty page added none.
		assertEquals(10, grid.getAdapter().getItemCount());
	}

	static void clickText(Activity a, String text) {
		List<android.view.View> found = new ArrayList<>();
		// Searches the whole window for views showing the text.
		a.getWindow().getDecorView().findViewsWithText((ArrayList<android.view.View>) found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		// Fails with the missing text named when no view shows it.
		assertTrue("no " + text, !found.isEmpty());
		Screens.tap(found.get(0));
	}

	static Activity open(Activity host, String link, Class<? extends Activity> screen) {
		// openLink resolves the link from the host, which then records the started intent.
		Screens.openLink(host, link);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The screen is built, set up and made visible from the intent the link started.
		return Robolectric.buildActivity(screen, next).setup().visible().get();
	}

	/** The buyer's page, opened by a finger on their name in shop g4's shows. */
	static Activity buyersPage(String buyer) throws Exception {
		Activity shows = shows("g4");
		// Waits for the buyer's name in the shop's shows and touches it.
		Screens.touch(Screens.await("the buyer", 15000, () -> Screens.withText(shows.getWindow().getDecorView(), buyer)));
		// The touch started the buyer's page; its intent is built into the activity.
		return Robolectric.buildActivity(com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint.class,
				shadowOf(shows).getNextStartedActivity()).setup().visible().get();
	}
}
