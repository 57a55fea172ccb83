/*
 * Decodes the image file named by the "uri" extra and shows it, then offers it to other apps
 * through a share chooser. When the file cannot be decoded, the path is cleared, a toast tells the
 * user, and the share button does nothing.
 */
package com.jalvoto.photo.studio.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvoto.photo.studio.R;

import java.io.File;

/**
 * Shows the image that WorkActivity saved, whose path comes in the extra "uri", and shares it.
 */
public class ShareImageActivity extends Activity {

    /**
     * Null whenever no image was decoded; the share click checks this field before building an
     * intent.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        imagePath = getIntent().getStringExtra("uri");
        // decodeFile returns null for a missing or undecodable file, and a missing extra skips
        // decoding entirely.
        Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            // Cleared so the share button never sends a path that showed no image.
            imagePath = null;
            Toast.makeText(this, R.string.no_image, Toast.LENGTH_SHORT).show();
        } else {
            ((ImageView) findViewById(R.id.share_image)).setImageBitmap(bitmap);
        }

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imagePath == null) {
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/png");
                // Builds a file Uri from the stored path; the chooser lets the user pick the
                // receiving app.
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                startActivity(Intent.createChooser(send, getString(R.string.share)));
            }
        });
    }
}
