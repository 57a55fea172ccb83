/*
 * Stands in for the Android system in Robolectric runs. It resolves and fully sets up activities
 * from intents and answers the gallery request. It also drains the started-activity queue and
 * pumps the main looper until AsyncTasks or posted work are done. openEditor chains these in the
 * order the app needs: start, pick, open the editor, drop the permission entry, then await the
 * previews.
 */
package com.jalvoto.photo.studio.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.jalvoto.photo.studio.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the tests and the launcher: it starts the manifest's launcher activity,
 * answers the gallery, opens each activity that the app starts, and lets background work finish.
 */
public final class AppFlow {

    private AppFlow() {
    }

    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; the class is loaded by name and setup()
        // drives it through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Activity start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the package manager's launch intent, so it follows whichever activity the manifest
        // marks as launcher.
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Taps the pick button and answers the gallery's request with the result and the Uri. */
    public static void answerPick(Activity main, int resultCode, Uri picked) {
        main.findViewById(R.id.btn_pick).performClick();
        // Keeps the request's intent, which receiveResult needs to route the answer to
        // onActivityResult.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Without this, the next getNextStartedActivity call would return the gallery request
        // instead of the editor.
        shadowOf(main).getNextStartedActivity(); // the gallery's request, answered here
        // A null Uri sends no result intent at all, which is what a cancelled pick looks like to
        // the activity.
        shadowOf(main).receiveResult(request.intent, resultCode, picked == null ? null : new Intent().setData(picked));
    }

    /** Starts the app, picks the photo and opens the editor with its previews done. */
    public static WorkActivity openEditor(File photo) throws Exception {
        // Each step depends on the one before it: the editor intent exists only after the pick is
        // answered.
        Activity main = start();
        answerPick(main, Activity.RESULT_OK, Uri.fromFile(photo));
        WorkActivity work = (WorkActivity) open(shadowOf(main).getNextStartedActivity());
        shadowOf(work).getNextStartedActivity(); // the storage permission's dialog
        awaitBackgroundTasks();
        return work;
    }

    /** Waits until the AsyncTasks queued so far have run, then delivers their results. */
    public static void awaitBackgroundTasks() throws InterruptedException {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after
        // every task queued before it.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Gives up after 30 seconds without failing; callers then see whatever state the tasks
        // reached.
        done.await(30, TimeUnit.SECONDS);
        // Runs the onPostExecute callbacks that the finished tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that a plain thread posts back. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 50 ms, about 15 seconds, then returns without failing, leaving the
        // verdict to the caller's assertions.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Writes a solid-color PNG of the given size and returns the same file so a call can be used
     * inline.
     */
    public static File writePng(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every decoded pixel comes back exactly equal to color.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
