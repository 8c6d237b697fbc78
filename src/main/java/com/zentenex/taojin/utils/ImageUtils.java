/*
 * Prepares pictures for upload. It decodes a content URI at a reduced size, crops to a target box,
 * lowers JPEG quality below a size limit, and encodes to bytes. No method here recycles the bitmap
 * it is given, so the caller keeps owning it.
 */
package com.zentenex.taojin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bitmap helpers for avatar and post uploads. None throws: failures give null (or the input).
 */
public class ImageUtils {

    /** Longest side of a picked picture after decoding. */
    private static final int MAX_SIDE = 1280;

    public static byte[] bitmap2Byte(Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap gives an empty array rather than null.
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * Lowers the JPEG quality until the picture fits in maxMb megabytes.
     */
    public static Bitmap getBitmap2M(Bitmap bitmap, int maxMb) {
        if (bitmap == null) {
            return null;
        }
        // The long literals keep the product from overflowing int; a maxMb of 2 gives 2097152
        // bytes.
        long limit = maxMb * 1024L * 1024L;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        if (out.size() <= limit) {
            // Already within the limit, so the same bitmap comes back without a new decode.
            return bitmap;
        }
        // Quality goes 90, 80 and so on down to 10 and stops there, even if the output is still
        // over the limit, so the result can exceed maxMb.
        while (out.size() > limit && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        // The result is a new bitmap decoded from the compressed bytes and carries the JPEG loss;
        // if that decode fails, the original is returned.
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        return result != null ? result : bitmap;
    }

    /**
     * Decodes the picture at uri, scaled down so that its longest side is at most 1280 px.
     */
    public static Bitmap getBitmapFormUri(Context context, Uri uri) {
        InputStream input = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, bounds);
            input.close();

            // If the bounds cannot be read, both sizes are -1 and the sample stays 1. Example: a
            // 5000 px side tries 1, 2 and 4, and stops at 4 because 1250 is within MAX_SIDE.
            int side = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            while (side / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            // The bounds pass used up the first stream, so the URI is opened again for the real
            // decode, and the finally closes this second stream.
            input = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(input, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scales the picture to cover width x height and cuts out the centre.
     */
    public static Bitmap getCenterInBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // The larger ratio makes both sides at least the target. Example: 200x100 into 100x100
        // gives scale 1, a scaled size of 200x100, then x = 50 and y = 0.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Math.max keeps rounding from leaving a side one pixel short of the target, which would
        // put the crop outside the scaled bitmap.
        int scaledWidth = Math.max(width, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(height, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        int x = (scaledWidth - width) / 2;
        int y = (scaledHeight - height) / 2;
        return Bitmap.createBitmap(scaled, x, y, width, height);
    }
}
