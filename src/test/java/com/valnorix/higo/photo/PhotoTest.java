package com.valnorix.higo.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.valnorix.higo.Backend;
import com.valnorix.higo.Screens;
import com.valnorix.higo.widget.cropimage.ActivityCropImage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** A picked picture cropped as the avatar is (750 x 750, fixed size): the framed part comes back at that size. */
	@Test
	public void cropHandsBackTheFramedPartAtTheAskedSize() throws Exception {
		File photo = new File(System.getProperty("java.io.tmpdir"), "crop-photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityCropImage.openForResult(host, photo.getAbsolutePath(), 750, 750, true, 7, false);
		ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
		ActivityCropImage crop = Robolectric.buildActivity(ActivityCropImage.class, asked.intent).setup().visible().get();
		ArrayList<View> found = new ArrayList<>();
		crop.getWindow().getDecorView().findViewsWithText(found, "选取", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		Screens.await("the crop", 10000, crop::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		String path = shadowOf(crop).getResultIntent().getStringExtra(ActivityCropImage.kCropImagePath);
		assertTrue(new File(path).isFile());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, size);
		assertEquals(750, size.outWidth);
		assertEquals(750, size.outHeight);
	}
}
