package com.valnorix.higo.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.album.AlbumDetailActivity;
import com.valnorix.higo.ui.album.AlbumManagementActivity;
import com.valnorix.higo.ui.album.CreateAlbumActivity;
import com.valnorix.higo.ui.album.PutInAlbumActivity;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** A link opens an album; the person follows it, puts a goods item in a new album, and finds both among theirs. */
	@Test
	public void followCreateAndManageAlbums() throws Exception {
		Accounts.login("13800000001", "higo1234");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Activity detail = open(host, "higo://album.higo?json_params=%7B%22album_id%22%3A%22501%22%7D", AlbumDetailActivity.class);
		List<String> texts = Screens.await("the album", 15000, () -> {
			List<String> t = Screens.visibleTexts(detail);
			return t.contains("通勤穿搭") && t.contains("Aster 碎花连衣裙") ? t : null;
		});
		assertTrue(texts.toString(), texts.contains("阿木"));
		detail.findViewById(R.id.layout_album_detail_head_item_collection_album).performClick();
		Screens.await("the follow", 10000, () -> "收藏成功".equals(Screens.lastToast()));

		// the goods page's "put in album" button, for a person with no album yet: create one
		Intent put = new Intent(host, PutInAlbumActivity.class).putExtra("goods_id", "1002")
				.putExtra("goods_url", "").putExtra("goods_name", "Borealis").putExtra("goods_description", "Borealis 丝质吊带裙");
		PutInAlbumActivity putIn = Robolectric.buildActivity(PutInAlbumActivity.class, put).setup().visible().get();
		putIn.findViewById(R.id.activity_put_in_album_create_album).performClick();
		Intent create = shadowOf(putIn).getNextStartedActivityForResult().intent;
		CreateAlbumActivity creating = Robolectric.buildActivity(CreateAlbumActivity.class, create).setup().visible().get();
		Screens.await("the suggested names", 10000, () -> Screens.visibleTexts(creating).contains("我的种草清单"));
		((EditText) creating.findViewById(R.id.activity_create_album_album_name)).setText("夏日清单");
		creating.findViewById(R.id.activity_create_album_finish).performClick();
		Screens.await("the new album", 10000, creating::isFinishing);

		Activity mine = open(host, "higo://my_album.higo", AlbumManagementActivity.class);
		List<String> mineTexts = Screens.await("my albums", 10000, () -> {
			List<String> t = Screens.visibleTexts(mine);
			return t.contains("夏日清单") && t.contains("通勤穿搭") ? t : null;
		});
		assertTrue(mineTexts.toString(), mineTexts.contains("共 1 件商品"));
	}

	static Activity open(Activity host, String link, Class<? extends Activity> screen) {
		SchemeUtils.openScheme(host, link);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().visible().get();
	}
}
