/*
 * Scales a bitmap into a bounding box while keeping its aspect ratio.
 */
package com.jalvoto.photo.studio.main;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the editing screen.
 */
public class PhotoUtils {

    /**
     * Returns a new bitmap scaled to fit inside maxWidth x maxHeight, keeping the aspect ratio.
     * A smaller photo is scaled up until one side fits.
     */
    public static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight) {
        // The smaller factor wins so both sides fit: 400x300 into 320x320 gives min(0.8, 1.067) =
        // 0.8, so 320x240, and 100x200 gives min(3.2, 1.6) = 1.6, so 160x320.
        float ratio = Math.min((float) maxWidth / src.getWidth(), (float) maxHeight / src.getHeight());
        int width = Math.round(src.getWidth() * ratio);
        int height = Math.round(src.getHeight() * ratio);
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
