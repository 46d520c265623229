/*
 * Bitmap helpers for the image modules.
 */
package com.alsaren.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    /** JPEG bytes of the bitmap (thumbnails sent to the PC). */
    public static byte[] convertBitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** The format for a file extension: "png" and "webp" by name, anything else JPEG. */
    public static Bitmap.CompressFormat getCompressFormat(String format) {
        if ("png".equalsIgnoreCase(format)) {
            return Bitmap.CompressFormat.PNG;
        }
        if ("webp".equalsIgnoreCase(format)) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }
}
