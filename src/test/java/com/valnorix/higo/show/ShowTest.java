package com.valnorix.higo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.life_show.ActivityLifeDetail;
import com.valnorix.higo.ui.life_show.ActivityLifeList;
import com.valnorix.higo.ui.unboxing.PreviewActivity;
import com.valnorix.higo.ui.unboxing.PreviewAdapter;
import com.valnorix.higo.ui.unboxing.SelectPhotoModel;
import com.valnorix.higo.ui.unboxing.UnboxingActivity;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** The buyers' life list, a post's page, a like and a comment on it. */
	@Test
	public void lifeListDetailLikeAndComment() throws Exception {
		Accounts.login("13800000001", "higo1234");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Activity list = open(host, "higo://best_life.higo", ActivityLifeList.class);
		Screens.await("the life list", 15000, () -> Screens.visibleTexts(list).contains("今天在米兰的买手店扫货"));

		Activity detail = open(host, "higo://life_detail.higo?json_params=%7B%22life_id%22%3A%22life1%22%7D", ActivityLifeDetail.class);
		Screens.await("the post", 15000, () -> Screens.visibleTexts(detail).contains("今天在米兰的买手店扫货"));
		detail.findViewById(R.id.hearts_img).performClick();
		Screens.await("the like", 5000, () -> "1".equals(((TextView) detail.findViewById(R.id.hearts_num)).getText().toString()));
		((EditText) detail.findViewById(R.id.comment_edittext)).setText("看起来很棒");
		detail.findViewById(R.id.send_btn).performClick();
		Screens.await("the comment", 10000, () -> Screens.visibleTexts(detail).contains("看起来很棒"));

		Thread.sleep(1100); // the router ignores the same link opened again within a second
		Activity again = open(host, "higo://life_detail.higo?json_params=%7B%22life_id%22%3A%22life1%22%7D", ActivityLifeDetail.class);
		Screens.await("the post again", 15000, () -> Screens.visibleTexts(again).contains("所有1条评论"));
		ListView comments = again.findViewById(R.id.life_detail_listView);
		comments.setSelection(comments.getHeaderViewsCount()); // scrolls down to the comments
		Screens.await("the comment again", 5000, () -> Screens.visibleTexts(again).contains("看起来很棒"));
		assertEquals("1", ((TextView) again.findViewById(R.id.hearts_num)).getText().toString());
	}

	/** A picked photo, previewed, then a show with a text posted from it. */
	@Test
	public void postAShowWithAPhoto() throws Exception {
		Accounts.login("13800000002", "higo1234");
		File photo = new File(System.getProperty("java.io.tmpdir"), "show-photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		SelectPhotoModel picked = new SelectPhotoModel();
		picked.setId("1");
		picked.setPath(photo.getAbsolutePath());
		ArrayList<SelectPhotoModel> selected = new ArrayList<>();
		selected.add(picked);
		PreviewAdapter.PreviewItem item = new PreviewAdapter.PreviewItem();
		item.id = 1;
		item.originPath = photo.getAbsolutePath();
		ArrayList<PreviewAdapter.PreviewItem> items = new ArrayList<>();
		items.add(item);
		// as the photo grid opens the preview of its first picture
		Intent preview = new Intent(Robolectric.buildActivity(Activity.class).get(), PreviewActivity.class).putExtra("position", 0)
				.putParcelableArrayListExtra("selectList", selected).putParcelableArrayListExtra("items", items).putExtra("max_count", 9).putExtra("type", "photo").putExtra("from", "select");
		PreviewActivity previewing = Robolectric.buildActivity(PreviewActivity.class, preview).setup().visible().get();
		previewing.findViewById(R.id.btn_ok).performClick();
		Intent next = shadowOf(previewing).getNextStartedActivity();
		assertEquals(UnboxingActivity.class.getName(), next.getComponent().getClassName());
		UnboxingActivity posting = Robolectric.buildActivity(UnboxingActivity.class, next).setup().visible().get();
		Screens.await("the text box", 5000, () -> posting.findViewById(R.id.item_unboxing_edit_edit));
		((EditText) posting.findViewById(R.id.item_unboxing_edit_edit)).setText("新鞋上脚，很合适");
		Screens.await("the publish button", 5000, () -> Screens.visibleTexts(posting).contains("发布"));
		clickText(posting, "发布");
		Screens.await("the show", 15000, () -> "发布成功".equals(Screens.lastToast()));
	}

	static void clickText(Activity a, String text) {
		List<android.view.View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText((ArrayList<android.view.View>) found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no " + text, !found.isEmpty());
		found.get(0).performClick();
	}

	static Activity open(Activity host, String link, Class<? extends Activity> screen) {
		SchemeUtils.openScheme(host, link);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().visible().get();
	}
}
