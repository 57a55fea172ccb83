/*
 * Drives the real app flow once under Robolectric and prints what happened. It starts the launcher
 * activity and answers its gallery pick with a file from a system property. When that pick starts
 * another activity, it opens it and waits for its background work. It then reports the shown
 * activity and its photo's size.
 */
package com.jalvoto.photo.studio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.jalvoto.photo.studio.main.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app under Robolectric, not a test: mvn -q test -Dtest=Launch -Dphoto=FILE. It
 * launches the manifest's launcher activity, answers its gallery request with FILE, lets the
 * editor's previews finish, and prints which activity is shown and the size of its photo.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        // Resolved from the manifest's launcher entry, not from a hard-coded class.
        Activity shown = AppFlow.start();
        System.out.println("Started " + shown.getClass().getName());
        // The "photo" property must be set; a null path makes the File constructor throw
        // NullPointerException.
        AppFlow.answerPick(shown, Activity.RESULT_OK, Uri.fromFile(new File(System.getProperty("photo"))));
        // Peeks first so that a rejected pick, which starts nothing, leaves the start screen as
        // the one reported.
        if (shadowOf(shown).peekNextStartedActivity() != null) {
            shown = AppFlow.open(shadowOf(shown).getNextStartedActivity());
            AppFlow.awaitBackgroundTasks();
        }
        System.out.println("Shown: " + shown.getClass().getName());
        ImageView photo = (ImageView) shown.findViewById(R.id.image);
        // Prints the size only when the activity has an R.id.image view holding a bitmap, and
        // prints nothing otherwise.
        if (photo != null && photo.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) photo.getDrawable();
            System.out.println("Photo: " + drawable.getBitmap().getWidth() + "x" + drawable.getBitmap().getHeight());
        }
    }
}
