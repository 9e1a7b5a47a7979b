/*
 * Decodes a raw image resource at reduced resolution in two passes: the first reads only the
 * dimensions, calculateSampleSize picks a power-of-two inSampleSize, and the second decodes the
 * pixels. Each pass opens a fresh stream because the first pass consumes its own, and closes it.
 */
package com.jalletia.chen.lion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.RawRes;
import android.util.Log;

import java.io.InputStream;

import lombok.SneakyThrows;

public class BitmapDecoder {

    @SneakyThrows
    public static Bitmap decodeSampled(Context context, @RawRes int resId, int reqWidth, int reqHeight) {
        // Rejects zero sizes up front, since a zero target would pass the halving loop's tests on
        // every pass.
        if (reqHeight == 0 || reqWidth == 0) {
            throw new RuntimeException("invalid width: " + reqWidth + " or height: " + reqHeight);
        }
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set this returns no bitmap and only fills outWidth and
        // outHeight.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            BitmapFactory.decodeStream(in, null, options);
        }

        // Calculate inSampleSize
        calculateSampleSize(reqWidth, reqHeight, options);

        // Decode bitmap with inSampleSize set
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Example: a 2400x4200 source with a 600x1050 target gives halves of 1200x2100; the loop
     * doubles to 2 (1050 ≥ 1050 and 600 ≥ 600), then to 4, and stops at 525 < 1050, so decoding
     * yields 600x1050.
     */
    private static void calculateSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // When the image already fits within both targets, inSampleSize stays 1 and the image
        // decodes at full size.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                Log.e("readBitmap", "size " + inSampleSize + " rh " + reqHeight + " rw " + reqWidth);
                inSampleSize *= 2;
            }
        }

        options.inSampleSize = inSampleSize;
        // Cleared so that the second decodeStream call produces real pixels.
        options.inJustDecodeBounds = false;
    }
}
