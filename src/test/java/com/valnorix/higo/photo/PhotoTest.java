package com.valnorix.higo.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.squareup.picasso.ImageWrapper;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.goodinfo.GoodInfoImageChoiceHeader;
import com.valnorix.higo.ui.unboxing.PhotoContentsActivity;
import com.valnorix.higo.ui.unboxing.SelectPhotoModel;
import com.valnorix.higo.ui.unboxing.UnboxingActivity;
import com.valnorix.higo.utils.AsyncImageLoader;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.photo.PreviewPicActivity;
import com.valnorix.higo.utils.photo.ActivityCapture;
import com.valnorix.higo.utils.photo.PhotoActivity;
import com.valnorix.higo.utils.photo.PhotoAlbum;
import com.valnorix.higo.utils.photo.PhotoAlbumActivity;
import com.valnorix.higo.widget.cropimage.ActivityCropImage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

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
		Screens.tap(found.get(0));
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

	/** The album picker's camera, as the avatar is picked: the camera app's photo comes back cropped to 750 x 750 as the picker's choice. */
	@Test
	public void cameraPhotoComesBackCroppedFromTheAlbumPicker() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Intent pick = IntentUtils.goToAlbumIntent(new ArrayList<String>(), 1, "确定", true, host);
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, pick).setup().visible().get();
		Screens.tapText(album.findViewById(R.id.toolbar), "拍照"); // the toolbar's camera button
		ShadowActivity.IntentForResult capture = shadowOf(album).getNextStartedActivityForResult();
		ActivityCapture screen = Robolectric.buildActivity(ActivityCapture.class, capture.intent).setup().get();

		// the camera app writes its photo where it is asked to, and answers OK
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		ActivityCropImage crop = Robolectric.buildActivity(ActivityCropImage.class, asked.intent).setup().visible().get();
		Screens.tapText(crop.getWindow().getDecorView(), "选取");
		Screens.await("the crop", 10000, crop::isFinishing);
		shadowOf(screen).receiveResult(asked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		shadowOf(album).receiveResult(capture.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

		assertTrue(album.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		assertEquals("from_camera", shadowOf(album).getResultIntent().getStringExtra("where_from"));
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(shadowOf(album).getResultIntent().getStringArrayExtra("select_paths")[0], size);
		assertEquals(750, size.outWidth);
		assertEquals(750, size.outHeight);
	}

	/** The app's album picker, as the avatar is picked: the phone's album, then its picture, tapped and confirmed, is the picker's choice. */
	@Test
	public void albumPickerHandsBackThePickedPicture() throws Exception {
		File photo = new File(System.getProperty("java.io.tmpdir"), "album-photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Media.path = photo.getAbsolutePath();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class,
				IntentUtils.goToAlbumIntent(new ArrayList<String>(), 1, "确定", true, host)).setup().visible().get();
		Screens.await("the phone's album", 15000, () -> Screens.visibleTexts(album).contains("相机"));
		pickTheOnlyPicture(album);

		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		String[] picked = shadowOf(album).getResultIntent().getStringArrayExtra("select_paths");
		assertEquals(1, picked.length);
		assertEquals(photo.getAbsolutePath(), picked[0]);
	}

	/** The show's photo grid, as an order's 晒单 opens it: the phone's album, then its grid of the camera and the picture, whose mark picks it as the first. */
	@Test
	public void showPhotoGridPicksThePicture() throws Exception {
		Media.path = "/sdcard/DCIM/show-photo.jpg";
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Media.handed.clear();
		GridView grid = pickInShowGrid(IntentUtils.goToContentsIntent(new ArrayList<String>(), 3, "确定", true, host, "photo")).findViewById(R.id.photo_gridview);
		Screens.await("the pick's number", 5000, () -> "1".equals(((TextView) grid.getChildAt(1).findViewById(R.id.photo_text_view)).getText().toString()));
		Media.handed.removeIf(Cursor::isClosed);
		assertEquals(2, Media.handed.size()); // the album grid's and the photo grid's alone stay open
	}

	/** The show's photo grid opened by open: the phone's album, then its grid of the camera and the picture, whose mark is tapped. */
	static com.valnorix.higo.ui.unboxing.PhotoActivity pickInShowGrid(Intent open) throws Exception {
		PhotoContentsActivity albums = Robolectric.buildActivity(PhotoContentsActivity.class, open).setup().visible().get();
		GridView dirs = albums.findViewById(R.id.album_gridview);
		Screens.await("the phone's album", 15000, () -> dirs.getChildCount() > 0);
		Screens.tapItem(dirs, 0);
		com.valnorix.higo.ui.unboxing.PhotoActivity pictures = Robolectric.buildActivity(com.valnorix.higo.ui.unboxing.PhotoActivity.class,
				shadowOf(albums).getNextStartedActivityForResult().intent).setup().visible().get();
		GridView grid = pictures.findViewById(R.id.photo_gridview);
		Screens.await("the camera and the picture", 15000, () -> grid.getChildCount() == 2 && grid.getChildAt(1).getWidth() > 0);
		Screens.tap(grid.getChildAt(1).findViewById(R.id.photo_album_content_text_frame_layout));
		return pictures;
	}

	/**
	 * The show's photo grid opened with no earlier picks (no select_paths) but with the 晒单 page's
	 * pictures, as its 添加 passes them: the picked picture goes to the 晒单 page after those, and
	 * 确定 tapped again passes them once.
	 */
	@Test
	public void showPhotoGridAddsThePickToTheShowsPictures() throws Exception {
		Media.path = "/sdcard/DCIM/show-photo.jpg";
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Intent open = IntentUtils.goToContentsIntent(new ArrayList<String>(), 2, "确定", true, host, "photo");
		open.removeExtra("select_paths");
		SelectPhotoModel shown = new SelectPhotoModel();
		shown.setId("9");
		open.putParcelableArrayListExtra("unboxingSelectList", new ArrayList<>(Arrays.asList(shown)));
		com.valnorix.higo.ui.unboxing.PhotoActivity pictures = pickInShowGrid(open);
		for (int confirm = 0; confirm < 2; confirm++) { // 确定 again, as after Back from the 晒单 page
			Screens.tap(pictures.findViewById(R.id.confirm));
			Intent show = Screens.await("the 晒单 page", 5000, () -> shadowOf(pictures).getNextStartedActivity());
			assertEquals(UnboxingActivity.class.getName(), show.getComponent().getClassName());
			ArrayList<String> ids = new ArrayList<>();
			for (SelectPhotoModel picked : show.<SelectPhotoModel>getParcelableArrayListExtra("selectList")) ids.add(picked.getId());
			assertEquals(Arrays.asList("9", "1"), ids);
		}
	}

	/**
	 * A goods page's picture, touched, opens the preview of the goods' pictures: the picture from the backend
	 * fitted across the middle of the screen; a finger's swipe brings the next, its dot lit.
	 */
	@Test
	public void goodsPictureOpensInThePreview() throws Exception {
		ActivityGoodInfo.open(Robolectric.buildActivity(Activity.class).setup().get(), "1001");
		ActivityGoodInfo page = Robolectric.buildActivity(ActivityGoodInfo.class, Screens.nextStarted(5000)).setup().visible().get();
		View picture = Screens.await("the goods' picture", 15000, () -> tappablePicture(page.getWindow().getDecorView(), false));
		Screens.await("the picture laid out", 5000, () -> picture.getWidth() > 0);
		Screens.touch(picture);
		Intent next = Screens.nextStarted(5000);
		assertEquals(PreviewPicActivity.class.getName(), next.getComponent().getClassName());
		PreviewPicActivity preview = Robolectric.buildActivity(PreviewPicActivity.class, next).setup().visible().get();
		ViewPager pager = preview.findViewById(R.id.view_pager);
		assertTrue(pager.getAdapter().getCount() > 1);
		RectF shown = Screens.await("the picture loaded", 15000, () -> shownPicture(pager, 0));
		View window = preview.getWindow().getDecorView();
		assertEquals(window.getWidth(), shown.width(), 1);
		assertEquals(window.getHeight() / 2f, shown.centerY(), 1);

		int[] at = new int[2];
		pager.getLocationInWindow(at);
		Screens.drag(pager, at[0] + pager.getWidth() * 0.9f, at[1] + pager.getHeight() / 2f, -pager.getWidth() * 0.8f, 0);
		assertEquals(1, pager.getCurrentItem());
		Screens.await("the next picture loaded", 15000, () -> shownPicture(pager, 1));
		ImageView dot = (ImageView) ((ViewGroup) preview.findViewById(R.id.indicator)).getChildAt(1);
		assertEquals(R.drawable.page_num_select, shadowOf(dot.getDrawable()).getCreatedFromResId());
	}

	/** Two videos' thumbnails, asked for one after the other, each land in their own picture. */
	@Test
	public void videoThumbnailsLandInTheirOwnPictures() throws Exception {
		AsyncImageLoader loader = new AsyncImageLoader();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView first = new ImageView(host), second = new ImageView(host);
		for (ImageView view : new ImageView[]{first, second}) {
			PhotoAlbum video = new PhotoAlbum();
			video.setPath(new File(System.getProperty("java.io.tmpdir"), (view == first ? "first" : "second") + "-video.mp4").getAbsolutePath());
			loader.setVideoThumbImage(video, view);
		}
		Screens.await("both thumbnails", 10000, () -> first.getDrawable() != null && second.getDrawable() != null);
	}

	/** The splash picture kept on disk is shown from there alone, as the welcome screen does: its placeholder shows until it does. */
	@Test
	public void aPictureShownFromTheDiskCacheKeepsItsPlaceholder() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String url = Backend.url() + "img/splash.png";
		ImageWrapper.with(host).load(url).fetch();
		Screens.await("the picture on disk", 15000, () -> ImageWrapper.with(host).existDiskCache(url));
		ImageView view = new ImageView(host);
		host.setContentView(view, new ViewGroup.LayoutParams(300, 300));
		ImageWrapper.with(host).load(url).into(view, null, ImageWrapper.loadDiskCacheOnly);
		assertTrue(view.getDrawable() instanceof ColorDrawable);
		Screens.await("the picture from disk", 15000, () -> view.getDrawable().getIntrinsicWidth() > 0);
	}

	/** Where the page's picture lies in the window while that page is shown, once it is loaded; else null. */
	static RectF shownPicture(ViewPager pager, int page) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View item = pager.getChildAt(i);
			if (item.getLeft() == page * pager.getWidth() && item.findViewById(R.id.loadingview).getVisibility() == View.GONE) {
				ImageView img = item.findViewById(R.id.danbao_big_img);
				RectF r = new RectF(img.getDrawable().getBounds());
				img.getImageMatrix().mapRect(r);
				int[] at = new int[2];
				pager.getLocationInWindow(at);
				r.offset(at[0], at[1]);
				return r;
			}
		}
		return null;
	}

	/** In the album screen: opens the phone's first album, taps its only picture and confirms; the album screen gets the pick. */
	public static void pickTheOnlyPicture(PhotoAlbumActivity album) throws Exception {
		GridView albums = album.findViewById(R.id.album_gridview);
		Screens.await("the phone's album", 15000, () -> albums.getChildCount() > 0);
		Screens.tapItem(albums, 0);
		ShadowActivity.IntentForResult opened = shadowOf(album).getNextStartedActivityForResult();
		PhotoActivity pictures = Robolectric.buildActivity(PhotoActivity.class, opened.intent).setup().visible().get();
		GridView grid = pictures.findViewById(R.id.photo_gridview);
		Screens.await("the album's picture", 15000, () -> grid.getChildCount() == 1);
		Screens.tapItem(grid, 0);
		Screens.tapText(pictures.getWindow().getDecorView(), "确定");
		shadowOf(album).receiveResult(opened.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
	}

	/** The first picture with a click listener under a GoodInfoImageChoiceHeader in the tree. */
	static View tappablePicture(View v, boolean inHeader) {
		inHeader |= v instanceof GoodInfoImageChoiceHeader;
		if (inHeader && v instanceof ImageView && v.hasOnClickListeners()) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = tappablePicture(((ViewGroup) v).getChildAt(i), inHeader);
				if (found != null) return found;
			}
		return null;
	}

	/** Stands for the phone's media store: one picture in the album 相机 (bucket 7), whatever is asked. */
	public static class Media extends ContentProvider {
		public static String path;
		static final java.util.List<Cursor> handed = new java.util.concurrent.CopyOnWriteArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				switch (projection[i]) {
					case "_id": row[i] = 1L; break;
					case "_data": row[i] = path; break;
					case "bucket_id": row[i] = 7L; break;
					case "bucket_display_name": row[i] = "相机"; break;
					case "_display_name": row[i] = "album-photo.jpg"; break;
					default: row[i] = null;
				}
			}
			cursor.addRow(row);
			handed.add(cursor);
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
