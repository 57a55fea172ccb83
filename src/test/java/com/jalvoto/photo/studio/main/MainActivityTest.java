/*
 * Checks the start screen through AppFlow. A readable pick must open the editor with the photo
 * scaled down. A cancelled pick and a file that is not an image must both stay here, the second
 * one with a toast.
 */
package com.jalvoto.photo.studio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedPhotoOpensTheEditorShowingIt() throws Exception {
        Activity main = AppFlow.start();
        assertSame(MainActivity.class, main.getClass());
        // A 400x300 solid red photo.
        AppFlow.answerPick(main, Activity.RESULT_OK, Uri.fromFile(AppFlow.writePng(folder.newFile("p.png"), 400, 300, Color.RED)));

        Activity work = AppFlow.open(shadowOf(main).getNextStartedActivity());
        assertSame(WorkActivity.class, work.getClass());
        Bitmap shown = ((BitmapDrawable) ((ImageView) work.findViewById(R.id.image)).getDrawable()).getBitmap();
        // Fitting 400x300 into 320x320 uses the factor 0.8, giving 320x240.
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
        // The photo is uniform, so the scaled center pixel at (160, 120) is still exactly red.
        assertEquals(Color.RED, shown.getPixel(160, 120));
    }

    @Test
    public void cancelledOrUnreadablePickStaysOnTheStart() throws Exception {
        Activity main = AppFlow.start();
        // A cancelled pick carries no Uri and no result intent.
        AppFlow.answerPick(main, Activity.RESULT_CANCELED, null);
        // Nothing was started, so the screen stays.
        assertNull(shadowOf(main).getNextStartedActivity());

        File notAnImage = folder.newFile("notes.png");
        // Named .png but holding text, so decoding yields null.
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        AppFlow.answerPick(main, Activity.RESULT_OK, Uri.fromFile(notAnImage));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The toast is the only sign of the failed decode.
        assertEquals(main.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
    }
}
