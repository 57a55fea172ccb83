/*
 * Lets the user pick a photo from the gallery, decodes it, and hands it to the editor. The pick
 * button sends an image pick request, and onActivityResult decodes the returned Uri. On success it
 * parks the bitmap in the static selectedBitmap and then starts WorkActivity, which reads it. On
 * any failure it shows a toast and stays on this screen.
 */
package com.jalvoto.photo.studio.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.jalvoto.photo.studio.R;

import java.io.InputStream;

/**
 * The start screen: asks the gallery for a photo and opens the editor on it.
 */
public class MainActivity extends Activity {

    /**
     * Request code sent with the pick intent and checked in onActivityResult, so that only the
     * gallery's answer is handled.
     */
    static final int PICK_IMAGE = 1;

    /** The picked photo, which WorkActivity reads when it opens. */
    public static Bitmap selectedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Targets the media store's external images collection; the chosen item's Uri
                // comes back in the result intent's data.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled pick and a result with no Uri all return silently, leaving
        // this screen unchanged and starting nothing.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = null;
        // Try-with-resources closes the stream even when decoding throws; the exception is only
        // printed, so bitmap stays null and the toast below handles it.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // decodeStream returns null for bytes that are not an image, such as a text file,
            // which also ends in the toast.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, R.string.no_image, Toast.LENGTH_SHORT).show();
            return;
        }
        // Must be assigned before startActivity, because the editor reads this static field when
        // it opens.
        selectedBitmap = bitmap;
        startActivity(new Intent(this, WorkActivity.class));
    }
}
