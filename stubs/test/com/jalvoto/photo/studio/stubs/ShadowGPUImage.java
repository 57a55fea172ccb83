/*
 * Stand-in for GPUImage's rendering, which needs a GPU that is not here: a Robolectric shadow of
 * GPUImage, registered in src/test/resources/robolectric.properties. The device reports OpenGL
 * ES 2.0, and rendering hands back an unchanged copy of its input. The real filter classes and
 * GPUImage.setFilter stay in use.
 */
package com.jalvoto.photo.studio.stubs;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class ShadowGPUImage {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        // Unlike GPUImage, the filter that was set is never applied here, and the returned copy is
        // immutable.
        return bitmap.copy(bitmap.getConfig(), false);
    }
}
