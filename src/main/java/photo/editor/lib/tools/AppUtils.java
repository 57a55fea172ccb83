/*
 * Holds two static helpers for saving. One requests write access to shared storage before a save.
 * The other composes the final image with the logo in its bottom-right corner.
 */
package photo.editor.lib.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;

/**
 * Small helpers of the editing screen: the storage permission that saving needs, and the logo
 * merged into a saved image.
 */
public class AppUtils {

    /**
     * Asks for the permission to write under DCIM, with the given request code, when it is not
     * granted yet. Before Android 6 it is granted at install.
     */
    public static void prepare(Activity activity, int requestCode) {
        // checkSelfPermission exists only from API 23, so the version test comes first and
        // short-circuits on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Returns at once; the user's answer arrives later in the activity's
            // onRequestPermissionsResult with this request code.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /**
     * Returns a new bitmap of image's size: the image, with the logo over its bottom-right corner.
     */
    public static Bitmap mergeBitmaps(Bitmap image, Bitmap logo) {
        // The result is always ARGB_8888, whatever the source image's config.
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(image, 0, 0, null);
        // Aligns the logo's right and bottom edges with the image's: a 320x240 image and a 40x20
        // logo put the logo's top-left at (280, 220). A logo larger than the image gets negative
        // offsets and is clipped.
        canvas.drawBitmap(logo, image.getWidth() - logo.getWidth(), image.getHeight() - logo.getHeight(), null);
        return result;
    }
}
