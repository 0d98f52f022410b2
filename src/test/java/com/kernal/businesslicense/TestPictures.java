package com.kernal.businesslicense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures for the tests: a white page of text lines on a dark ground, and NV21 preview frames
 * with a bright rectangle.
 */
public final class TestPictures {
    /** Where the page lies on the picture. */
    public static final int PAGE_LEFT = 60, PAGE_TOP = 50;

    private TestPictures() {
    }

    public static Bitmap page(String... lines) {
        int width = 1100, height = 2 * PAGE_TOP + 60 * lines.length + 60;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 30, 30));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(PAGE_LEFT, PAGE_TOP, width - PAGE_LEFT, height - PAGE_TOP, paint);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextSize(40);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], PAGE_LEFT + 40, PAGE_TOP + 80 + 60 * i, paint);
        }
        return bitmap;
    }

    public static byte[] jpeg(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    public static File jpegFile(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(bitmap));
        }
        return file;
    }

    /** A dark NV21 frame with a bright rectangle from (left, top) to (right, bottom), inclusive. */
    public static byte[] nv21(int width, int height, int left, int top, int right, int bottom) {
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (x >= left && x <= right && y >= top && y <= bottom ? 235 : 20);
            }
        }
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }
}
