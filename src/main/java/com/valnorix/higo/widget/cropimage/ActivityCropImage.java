/*
 * Lets the user place a picture under a fixed-ratio frame and saves the framed part. openForResult
 * starts this screen with the path, the wanted size and two flags in extras. onCreate loads the
 * picture and builds the screen in code; the image view's size change sets the frame and a matrix
 * centring the picture over it. Drags and pinches change that matrix, each followed by
 * keepCovering. The choose button runs crop, which maps the frame back into picture pixels through
 * the inverse matrix.
 */
package com.valnorix.higo.widget.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.cache_path.PathManager;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ToastUtil;
import com.valnorix.higo.utils.photo.CameraCropBorderView;
import com.valnorix.higo.widget.photoview.gestures.OnGestureListener;
import com.valnorix.higo.widget.photoview.gestures.ScaleDragDetector;

import java.io.File;

/**
 * Crops a picture: the picture lies under a frame of the asked width : height, the user moves
 * and pinches it (it always covers the frame) and takes the framed part. The part is scaled to
 * the asked size (exactly, with fixedSize; else only down to it), marked when asked, saved and
 * handed back under kCropImagePath.
 */
public class ActivityCropImage extends Activity implements OnGestureListener {

    /**
     * The key of the saved file's absolute path in the result intent.
     */
    public static final String kCropImagePath = "crop_image_path";
    private static final String EXTRA_PATH = "image_path";
    private static final String EXTRA_WIDTH = "crop_width";
    private static final String EXTRA_HEIGHT = "crop_height";
    private static final String EXTRA_FIXED = "fixed_size";
    private static final String EXTRA_WATERMARK = "make_watermark";

    private Bitmap bitmap;
    private ImageView imageView;
    /**
     * The picture-to-screen transform, shared by drawing, the gestures and crop.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The frame in view pixels; it stays empty until the view has a size.
     */
    private final RectF frame = new RectF();
    private ScaleDragDetector detector;
    private int cropWidth;
    private int cropHeight;
    private boolean fixedSize;
    private boolean waterMark;

    private static Intent intent(Activity activity, String path, int width, int height, boolean fixedSize, boolean waterMark) {
        Intent intent = new Intent(activity, ActivityCropImage.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_WIDTH, width);
        intent.putExtra(EXTRA_HEIGHT, height);
        intent.putExtra(EXTRA_FIXED, fixedSize);
        intent.putExtra(EXTRA_WATERMARK, waterMark);
        return intent;
    }

    /**
     * The result comes back to the caller's onActivityResult under requestCode.
     */
    public static void openForResult(Activity activity, String path, int width, int height, boolean fixedSize, int requestCode, boolean waterMark) {
        activity.startActivityForResult(intent(activity, path, width, height, fixedSize, waterMark), requestCode);
    }

    /**
     * The fragment's activity is the intent's context, so the fragment must be attached.
     */
    public static void openForResult(Fragment fragment, String path, int width, int height, boolean fixedSize, int requestCode, boolean waterMark) {
        fragment.startActivityForResult(intent(fragment.getActivity(), path, width, height, fixedSize, waterMark), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        // Missing sizes default to 750, and the floor of 1 keeps the divisions in fitToFrame and
        // crop from dividing by zero.
        cropWidth = Math.max(1, in.getIntExtra(EXTRA_WIDTH, 750));
        cropHeight = Math.max(1, in.getIntExtra(EXTRA_HEIGHT, 750));
        fixedSize = in.getBooleanExtra(EXTRA_FIXED, false);
        waterMark = in.getBooleanExtra(EXTRA_WATERMARK, false);
        String path = in.getStringExtra(EXTRA_PATH);
        bitmap = path == null ? null : BitmapUtil.loadBitmap(path, 1600);
        // A null path or a failed load ends the screen with a toast and no result set, which the
        // caller receives as cancelled.
        if (bitmap == null) {
            ToastUtil.show(this, "图片加载失败");
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                fitToFrame(w, h);
            }
        };
        // The MATRIX scale type makes the view draw with the matrix given to setImageMatrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageBitmap(bitmap);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CameraCropBorderView border = new CameraCropBorderView(this);
        // The border view keeps its two sizes crossed, so they are handed over crossed.
        border.setWidthHeight(cropHeight, cropWidth);
        root.addView(border, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A translucent bar at the bottom, 50 dp tall, split equally between cancel and choose.
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0x99000000);
        bar.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }), new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(this, 50), 1f));
        bar.addView(button("选取", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        }), new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(this, 50), 1f));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        detector = new ScaleDragDetector(this);
        detector.setOnGestureListener(this);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the picture goes to the detector, which calls onDrag, onScale and
                // onFling below.
                return detector.onTouchEvent(event);
            }
        });
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }

    /** The frame as the border view draws it; the picture then covers it, centred. */
    private void fitToFrame(int viewWidth, int viewHeight) {
        // Before layout the sizes are 0, and the frame stays empty.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Example: a 750 x 750 frame in a 1080 x 1920 view gives a scale of 750/1080, so the frame
        // is 1080 x 1080 at left 0.
        float scale = Math.max((float) cropWidth / viewWidth, (float) cropHeight / viewHeight);
        float w = (int) (cropWidth / scale);
        float h = (int) (cropHeight / scale);
        float left = (int) ((viewWidth - w) / 2);
        // The frame's top sits 56 dp below the view's top.
        float top = DisplayUtil.dip2px(this, 56);
        frame.set(left, top, left + w, top + h);
        // The larger ratio makes the picture cover the frame in both directions. Example: a 1600 x
        // 1200 picture under a 1080 frame gets max(0.675, 0.9) = 0.9, so it shows as 1440 x 1080,
        // centred on the frame.
        float cover = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
        matrix.setScale(cover, cover);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * cover / 2, frame.centerY() - bitmap.getHeight() * cover / 2);
        imageView.setImageMatrix(matrix);
    }

    private RectF pictureRect() {
        // The bitmap's bounds mapped through the matrix give where the picture lies on screen.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Moves the picture back so that it covers the frame. */
    private void keepCovering() {
        RectF rect = pictureRect();
        // When an edge has come inside the frame, the picture moves back by that gap. Because the
        // picture is at least as large as the frame, at most one edge per axis needs this.
        // Example: a left edge at 30 with the frame's left at 0 gives dx = -30.
        float dx = rect.left > frame.left ? frame.left - rect.left : rect.right < frame.right ? frame.right - rect.right : 0;
        float dy = rect.top > frame.top ? frame.top - rect.top : rect.bottom < frame.bottom ? frame.bottom - rect.bottom : 0;
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public void onDrag(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        keepCovering();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        RectF rect = pictureRect();
        // least is the factor that makes the picture just cover the frame, and most caps its
        // screen width at four times the bitmap's pixel width. Example: a 1440 x 1080 picture over
        // a 1080 x 1080 frame has least = max(0.75, 1) = 1, so pinching it smaller is stopped.
        float least = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
        float most = 4f * bitmap.getWidth() / rect.width();
        float factor = Math.max(least, Math.min(most, scaleFactor));
        // Scaling about the fingers' focus keeps that point under them, and keepCovering then
        // shifts the picture back over the frame if needed.
        matrix.postScale(factor, factor, focusX, focusY);
        keepCovering();
    }

    private void crop() {
        // If no size change has run yet, the frame is made now from the view's current size.
        if (frame.isEmpty()) {
            fitToFrame(imageView.getWidth(), imageView.getHeight());
        }
        Matrix inverse = new Matrix();
        // The inverse turns the frame's view pixels into bitmap pixels. Example: at scale 0.9 with
        // the picture centred, the 1080 frame maps to a 1200 x 1200 square centred in the 1600 x
        // 1200 bitmap.
        matrix.invert(inverse);
        RectF src = new RectF(frame);
        inverse.mapRect(src);
        // Rounding can reach just outside the bitmap, so the area is clamped to it; an empty
        // result falls back to the whole bitmap.
        int x = Math.max(0, Math.round(src.left));
        int y = Math.max(0, Math.round(src.top));
        int w = Math.min(bitmap.getWidth() - x, Math.round(src.width()));
        int h = Math.min(bitmap.getHeight() - y, Math.round(src.height()));
        if (w <= 0 || h <= 0) {
            x = 0;
            y = 0;
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        }
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, w, h);
        // With fixedSize the crop becomes exactly cropWidth x cropHeight. Otherwise it is only
        // shrunk, keeping its ratio, when larger than the asked size. Example: a 1200 x 1200 crop
        // with 750 x 750 asked uses a scale of 0.625 and becomes 750 x 750, while a 500 x 500 crop
        // stays as it is.
        if (fixedSize || w > cropWidth || h > cropHeight) {
            // The 0 goes unused when fixedSize is set.
            float scale = fixedSize ? 0 : Math.min((float) cropWidth / w, (float) cropHeight / h);
            result = fixedSize ? Bitmap.createScaledBitmap(result, cropWidth, cropHeight, true)
                    : Bitmap.createScaledBitmap(result, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        if (waterMark) {
            // The mark's text comes from a string resource.
            result = BitmapUtil.makeWaterMark(result, getString(R.string.higo_water_mark));
        }
        File file = PathManager.getCropPhotoPath();
        // Saved as JPEG at quality 90; on failure the toast shows and the screen stays open, so
        // the user can choose again.
        if (!BitmapUtil.saveBitmap2file(result, file, Bitmap.CompressFormat.JPEG, 90)) {
            ToastUtil.show(this, "图片保存失败");
            return;
        }
        Intent data = new Intent();
        data.putExtra(kCropImagePath, file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
