/*
 * Opens ShareImageActivity directly with a path extra. A real PNG must be shown at its own size
 * and sent through a chooser wrapping an image/png send intent with the file's Uri. A missing path
 * must toast and share nothing.
 */
package com.jalvoto.photo.studio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.jalvoto.photo.studio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A null path leaves the extra out entirely, as when the caller sends none.
     */
    private static ShareImageActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class);
        if (path != null) {
            intent.putExtra("uri", path);
        }
        // setup() runs create, start and resume, so the views and the click listener exist on
        // return.
        return Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSavedImageAndSendsItOn() throws Exception {
        // A 120x90 solid blue image written as the saved file.
        File png = AppFlow.writePng(folder.newFile("Photo_1.png"), 120, 90, Color.BLUE);
        ShareImageActivity share = open(png.getPath());
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        // Shown at its own size, with no scaling.
        assertEquals(120, shown.getWidth());
        assertEquals(90, shown.getHeight());

        share.findViewById(R.id.btn_share).performClick();
        // The share click starts a chooser whose EXTRA_INTENT holds the real send intent.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream must be the file Uri of the same path.
        assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aMissingImageIsToldAndSharesNothing() {
        ShareImageActivity share = open(null);
        // The toast comes from onCreate, because no path means no bitmap.
        assertEquals(share.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.btn_share).performClick();
        // With no image, the click starts no activity.
        assertNull(shadowOf(share).getNextStartedActivity());
    }
}
