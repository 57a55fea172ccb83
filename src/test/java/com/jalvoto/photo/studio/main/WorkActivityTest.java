/*
 * Runs each test on a freshly opened editor whose photo is a 400x300 PNG in a single color. It
 * checks the scaled display and the 46 shape tiles with one highlighted choice. It also covers the
 * 25 filter previews, the shape overlay, drag and pinch gestures, saving with the logo and opening
 * sharing, a failed save, and leaving. Numbered views are found by building their resource names.
 */
package com.jalvoto.photo.studio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalvoto.photo.studio.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import photo.editor.lib.touch.ImageTouchListener;

@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WorkActivity work;

    @Before
    public void openEditorOnAPhoto() throws Exception {
        // This color is checked again in the center pixel of the saved image.
        work = AppFlow.openEditor(AppFlow.writePng(folder.newFile("p.png"), 400, 300, Color.rgb(200, 120, 40)));
    }

    private View view(String name) {
        // Resolves ids by name at runtime so numbered views such as imgg1..imgg46 and e1..e25 can
        // be looped over; an unknown name yields id 0.
        return work.findViewById(work.getResources().getIdentifier(name, "id", work.getPackageName()));
    }

    private static Bitmap bitmapOf(Drawable drawable) {
        // Throws ClassCastException, failing the test, when the drawable is not a bitmap.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    private Bitmap shown() {
        return bitmapOf(((ImageView) work.findViewById(R.id.image)).getDrawable());
    }

    private int highlight() {
        // The color that marks the chosen tile, also expected at the saved image's bottom-right
        // pixel.
        return work.getResources().getColor(R.color.colorPrimaryDark);
    }

    private boolean highlighted(int n) {
        Drawable background = view("imgLay" + n).getBackground();
        // A tile counts as chosen only when its background is a ColorDrawable of exactly the
        // highlight color.
        return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == highlight();
    }

    private boolean overlayShows(int n) {
        // Shapes are the drawables shaped_1..shaped_46; sameAs compares size, config and pixels.
        Bitmap shape = BitmapFactory.decodeResource(work.getResources(),
                work.getResources().getIdentifier("shaped_" + n, "drawable", work.getPackageName()));
        return bitmapOf(((ImageView) work.findViewById(R.id.imgUpper)).getDrawable()).sameAs(shape);
    }

    @Test
    public void editorOpensOnTheScaledPhotoWithOneShapeChosen() {
        // 400x300 fitted into 320x320 gives 320x240.
        assertEquals(320, shown().getWidth());
        assertEquals(240, shown().getHeight());
        View main = work.findViewById(R.id.lay_main);
        // The container takes the scaled photo's size too.
        assertEquals(320, main.getWidth());
        assertEquals(240, main.getHeight());
        int chosen = 0;
        for (int n = 1; n <= 46; n++) {
            // Every tile holds the very same source bitmap instance, not a copy.
            assertSame(work.sourceBitmap, bitmapOf(((ImageView) view("imgg" + n)).getDrawable()));
            if (highlighted(n)) {
                // Fails when a second tile is highlighted.
                assertEquals("one tile highlighted", 0, chosen);
                chosen = n;
            }
        }
        assertTrue(overlayShows(chosen));
        ShadowActivity.PermissionsRequest request = shadowOf(work).getLastRequestedPermission();
        // AppUtils.prepare is expected to be called with request code 105.
        assertEquals(105, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void everyFilterButtonGetsABorderedPreview() {
        // Index 0 checks the cancel button eCancel1, and 1..25 check e1..e25.
        for (int i = 0; i <= 25; i++) {
            Bitmap preview = bitmapOf(view(i == 0 ? "eCancel1" : "e" + i).getBackground());
            // Each preview is 206x206 with a white corner pixel, the border around the filtered
            // photo.
            assertEquals(206, preview.getWidth());
            assertEquals(206, preview.getHeight());
            assertEquals(Color.WHITE, preview.getPixel(0, 0));
        }
    }

    @Test
    public void eachFilterButtonShowsThePhotoThroughItsOwnFilter() {
        // The button order e1..e25; filters[i - 1] names the GPUImage filter class that button
        // e{i} must set.
        String[] filters = {"Sepia", "Hue", "Pixelation", "Grayscale", "Gamma", "Posterize", "Emboss",
                "HighlightShadow", "RGB", "Monochrome", "WhiteBalance", "Vignette", "ToneCurve", "Lookup",
                "GaussianBlur", "Dilation", "Kuwahara", "RGBDilation", "Toon", "BulgeDistortion", "Exposure",
                "Swirl", "FalseColor", "ColorBalance", "Levels"};
        for (int i = 1; i <= 25; i++) {
            view("e" + i).performClick();
            // Reads GPUImage's private mFilter field by reflection to see which filter was
            // applied.
            Object filter = ReflectionHelpers.getField(work.gpuImage, "mFilter");
            assertEquals("e" + i, "GPUImage" + filters[i - 1] + "Filter", filter.getClass().getSimpleName());
            // Each click must show a new bitmap object, which must still equal the source pixel
            // for pixel in this run.
            assertNotSame(work.sourceBitmap, shown());
            assertTrue(shown().sameAs(work.sourceBitmap));
        }
    }

    @Test
    public void cancelShowsTheUnfilteredPhotoAgain() {
        work.findViewById(R.id.e1).performClick();
        work.findViewById(R.id.eCancel1).performClick();
        // Cancel puts back the source instance itself.
        assertSame(work.sourceBitmap, shown());
    }

    @Test
    public void tappingATileLaysItsShapeOverThePhoto() {
        view("img12").performClick();
        for (int n = 1; n <= 46; n++) {
            // Only tile 12 may be highlighted after the tap.
            assertEquals("imgLay" + n, n == 12, highlighted(n));
        }
        assertTrue(overlayShows(12));
        // SRC_ATOP with white keeps the shape's alpha and paints its visible pixels white.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) work.findViewById(R.id.imgUpper)).getColorFilter());

        // The last tile works the same way.
        view("img46").performClick();
        assertTrue(highlighted(46));
        assertTrue(overlayShows(46));
    }

    /**
     * Builds a finger event from x,y pairs: pointer i gets id i and the coordinates at xy[2i] and
     * xy[2i + 1].
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerDragsAndTwoFingersZoomThePhoto() {
        View image = work.findViewById(R.id.image);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A move of (30, 50) from the down point.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 150));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 150));
        // The drag added exactly the finger's movement.
        assertEquals(30f, image.getTranslationX(), 0.01f);
        assertEquals(50f, image.getTranslationY(), 0.01f);

        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Second finger at index 1, encoded in the action bits; the fingers are 100 apart.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // Now 200 apart, so the scale is 1 * 200 / 100 = 2.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        assertEquals(2f, image.getScaleX(), 0.01f);
        assertEquals(2f, image.getScaleY(), 0.01f);
        // Zoom moves never translate, so the earlier drag offset stays.
        assertEquals(30f, image.getTranslationX(), 0.01f);

        // A separate listener that is never attached to the view; it is called directly.
        ImageTouchListener disabled = new ImageTouchListener();
        disabled.setEnabled(false);
        // A disabled listener reports every event unconsumed and changes nothing.
        assertFalse(disabled.onTouch(image, touch(MotionEvent.ACTION_DOWN, 0, 0)));
        assertFalse(disabled.onTouch(image, touch(MotionEvent.ACTION_MOVE, 80, 80)));
        assertEquals(30f, image.getTranslationX(), 0.01f);
    }

    private String save() throws InterruptedException {
        // Saving finishes off the main thread, so the helper polls until the share activity has
        // started.
        work.findViewById(R.id.btn_done).performClick();
        AppFlow.idleUntil(() -> shadowOf(work).peekNextStartedActivity() != null);
        Intent share = shadowOf(work).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("uri");
        // The toast joins the saved message and the path with a space.
        assertEquals(work.getString(R.string.saved) + " " + path, ShadowToast.getTextOfLatestToast());
        return path;
    }

    @Test
    public void doneSavesThePhotoWithTheLogoAndOpensSharing() throws Exception {
        String path = save();
        File file = new File(path);
        // File names are Photo_ followed by digits, then .png.
        assertTrue(file.getName().matches("Photo_\\d+\\.png"));
        assertTrue(path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(320, saved.getWidth());
        assertEquals(240, saved.getHeight());
        // The bottom-right pixel carries the logo in the highlight color, the center keeps the
        // photo's color, and the top-left pixel is white.
        assertEquals(highlight(), saved.getPixel(319, 239));
        assertEquals(Color.rgb(200, 120, 40), saved.getPixel(160, 120));
        assertEquals(Color.WHITE, saved.getPixel(1, 1));

        String second = save();
        // A second save gets a new name and leaves the first file in place.
        assertNotEquals(path, second);
        assertTrue(file.exists());
        assertTrue(new File(second).exists());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndOpensNoSharing() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertTrue(new File(dcim, "Photo Studio &amp; Editor").createNewFile()); // a file where the folder goes
        work.findViewById(R.id.btn_done).performClick();
        // A progress dialog shows while saving; the test waits until it is dismissed.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        AppFlow.idleUntil(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(work).getNextStartedActivity());
        // On failure the toast shows this fixed text and nothing is started.
        assertEquals("Can't save image.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesTheEditor() {
        work.findViewById(R.id.btn_back).performClick();
        // Back finishes the editor.
        assertTrue(work.isFinishing());
    }
}
