/*
 * Checks that scaleBitmap keeps the aspect ratio when either side limits it.
 */
package com.jalvoto.photo.studio.main;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoUtilsTest {

    private static void assertScaled(int width, int height, int expectedWidth, int expectedHeight) {
        Bitmap scaled = PhotoUtils.scaleBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), 320, 320);
        assertEquals(expectedWidth, scaled.getWidth());
        assertEquals(expectedHeight, scaled.getHeight());
    }

    @Test
    public void scalingKeepsTheAspectRatioInBothOrientations() {
        // Landscape 400x300 is bound by width (factor 0.8); portrait 100x200 is bound by height
        // (factor 1.6), which scales it up.
        assertScaled(400, 300, 320, 240);
        assertScaled(100, 200, 160, 320);
    }
}
