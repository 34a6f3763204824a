package com.valnorix.higo.utils.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes (with ZXing's encoder) into image views.
 */
public class QRCodeUtils {

    private static final int DEFAULT_SIZE = 500;

    /** Told whether the code could be made and shown. */
    public interface QRCodeListener {
        void onSuccess();

        void onError();
    }

    /** The text as a black-on-white QR code of size x size pixels; null when it cannot be made. */
    private static Bitmap createQRCode(String content, int size) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static void setQRCodeToTarget(String content, ImageView target) {
        setQRCodeToTarget(content, target, null);
    }

    /** Shows the text's QR code in the image view, as large as the view is (or 500 px). */
    public static void setQRCodeToTarget(String content, ImageView target, QRCodeListener listener) {
        int size = Math.max(target.getWidth(), target.getHeight());
        if (size <= 0 && target.getLayoutParams() != null) {
            size = Math.max(target.getLayoutParams().width, target.getLayoutParams().height);
        }
        Bitmap bitmap = createQRCode(content, size > 0 ? size : DEFAULT_SIZE);
        if (bitmap == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        target.setImageBitmap(bitmap);
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
