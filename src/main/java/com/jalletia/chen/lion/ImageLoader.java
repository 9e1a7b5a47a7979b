/*
 * Decodes a raw image resource scaled toward a requested size and shows it in an ImageView,
 * keeping each bitmap in a static cache keyed by resource id for the life of the process. Decoding
 * runs on the caller's thread through BitmapDecoder.
 */
package com.jalletia.chen.lion;

import android.graphics.Bitmap;
import android.support.annotation.RawRes;
import android.util.SparseArray;
import android.widget.ImageView;

import com.android.async.AsyncExecutor;
import com.android.common.SdkEnv;

import java.util.HashMap;

public class ImageLoader {

    public static HashMap<String, ImageView> viewCache = new HashMap<>();

    private static final SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    private static final AsyncExecutor executor = new AsyncExecutor(5);

    public static void showBitmap(final @RawRes int resId, final ImageView imageView
            , final int requestWidth, final int requestHeight) {

        int width = SdkEnv.dp2px(requestWidth);
        int height = SdkEnv.dp2px(requestHeight);
        // The cache key is only resId, so a later call with a different size reuses the bitmap
        // decoded for the first call.
        Bitmap bitmap = bitmapCache.get(resId, null);
        if (bitmap == null) {
            bitmap = BitmapDecoder.decodeSampled(imageView.getContext(), resId, width, height);
            bitmapCache.put(resId, bitmap);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
