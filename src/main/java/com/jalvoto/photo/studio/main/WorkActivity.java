/*
 * Takes the photo from MainActivity, scales it with the screen width as both limits, shows it
 * under a white-tinted shape overlay, and lets the user pick one of 46 shapes and one of 25 GPU
 * filters before saving the composed view as a PNG. onCreate fills sourceBitmap, sizes the
 * container to it, wires the filter buttons and starts ThumbnailTask, which renders a bordered
 * 200x200 preview of each filter onto its button. Every filter tap renders sourceBitmap afresh
 * with the shared gpuImage, so filters replace each other instead of stacking, and the cancel
 * button shows sourceBitmap again. Shape taps reach onClick, which highlights the matching entry
 * and loads the drawable named shaped_N into upperImage. Saving captures the container and the
 * logo strip, merges them, writes the file on a worker thread and, once the progress dialog is
 * dismissed, opens ShareImageActivity and may show an interstitial ad.
 */
package com.jalvoto.photo.studio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import photo.editor.lib.tools.AppUtils;
import photo.editor.lib.tools.FilterTools;
import photo.editor.lib.touch.ImageTouchListener;

import com.jalvoto.photo.studio.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Editing state lives in fields that several threads touch: sourceBitmap is the unfiltered input
 * for every filter render and for the thumbnails, gpuImage is the renderer the filter buttons
 * share, and savedImagePath carries the save thread's result to the dismiss listener on the main
 * thread.
 */
public class WorkActivity extends Activity implements View.OnClickListener {

    /**
     * mainImage shows either sourceBitmap or a filtered render of it. upperImage holds the current
     * shape drawable, tinted white by applyShape.
     */
    ImageView mainImage, upperImage;
    /**
     * Assigned once in onCreate and never replaced afterwards. Each filter reads this bitmap
     * rather than what mainImage currently shows, so one filter never sees another filter's
     * output.
     */
    Bitmap sourceBitmap;
    /**
     * Stays null until ThumbnailTask.onPreExecute runs inside setupControls. Every filter button
     * handler dereferences it.
     */
    GPUImage gpuImage;
    /**
     * Width of the default display in pixels. It is an int in DisplayMetrics, stored here as a
     * float and cast back to int at each use.
     */
    float screenWidth;

    SeekBar seekBar;

    Button cancelButton;
    Button sepiaButton;
    Button colorBalanceButton;
    Button rgbDilationButton;
    Button monochromeButton;
    Button gammaButton;
    Button swirlButton;
    Button toneCurveButton;
    Button toonButton;
    Button rgbButton;
    Button whiteBalanceButton;
    Button embossButton;
    Button levelsFilterMinButton;
    Button posterizeButton;
    Button bulgeDistortionButton;
    Button dilationButton;
    Button falseColorButton;
    Button hueButton;
    Button exposureButton;
    Button gaussianBlurButton;
    Button vignetteButton;
    Button kuwaharaButton;
    Button grayscaleButton;
    Button pixelationButton;
    Button highlightShadowButton;
    Button lookupAmatorkaButton;

    RelativeLayout mainLayout;
    LinearLayout logoLayout;

    /**
     * Written on the save thread and read by the dismiss listener. null means the last save
     * failed, and the listener then does nothing.
     */
    String savedImagePath;

    /**
     * A single instance that is loaded in onCreate and loaded again after each close, so a later
     * save can show a fresh ad.
     */
    InterstitialAd interstitialAd;

    /**
     * Index i holds the entry with id imgLay(i+1), so the highlight entry for shape N sits at
     * index N-1. The size 46 has to match the shape cases in onClick and the count of imgLay ids.
     */
    private View[] layoutViews = new View[46];
    /**
     * Index i holds the view with id imggi+1, filled in the same order as layoutViews.
     * setThumbnails puts sourceBitmap into every one of them.
     */
    private ImageView[] thumbnailViews = new ImageView[46];

    /**
     * Turns a shape number into a drawable name and shows it in upperImage. Example: applyShape(7)
     * requests "shaped_7". The value 0 is mapped to 1, so "shaped_0" is never requested and 0
     * shows the same shape as 1.
     */
    private void applyShape(int shapeNumber) {
        String drawableName;
        if (shapeNumber == 0) {
            drawableName = "shaped_" + String.valueOf(1);
        } else {
            drawableName = "shaped_" + String.valueOf(shapeNumber);
        }

        // The lookup is by name at runtime, and getIdentifier returns 0 when no drawable has that
        // name. Adding a drawable shaped_47 therefore changes nothing on its own, because onClick
        // and both arrays stop at 46.
        int id = getResources().getIdentifier(drawableName, "drawable", getPackageName());
        upperImage.setImageResource(id);
        // ImageView.setColorFilter(int) uses SRC_ATOP mode, so every non-transparent pixel of the
        // shape becomes white while its alpha is kept. The outline and any soft edges of the shape
        // survive the tint.
        upperImage.setColorFilter(Color.parseColor("#ffffff"));

    }

    /**
     * Binds the 46 highlight entries and 46 thumbnails, fills the thumbnails and preselects a
     * shape. It must run after setContentView, after sourceBitmap is set because setThumbnails
     * reads it, and after upperImage is bound because applyShape writes to it.
     */
    private void initViews() {

        // The order here (index i gets imgLay i+1) is what highlightLayout, the random
        // preselection and the onClick cases all rely on. Reordering these lines would highlight
        // the wrong entry.
        layoutViews[0] = findViewById(R.id.imgLay1);
        layoutViews[1] = findViewById(R.id.imgLay2);
        layoutViews[2] = findViewById(R.id.imgLay3);
        layoutViews[3] = findViewById(R.id.imgLay4);
        layoutViews[4] = findViewById(R.id.imgLay5);
        layoutViews[5] = findViewById(R.id.imgLay6);
        layoutViews[6] = findViewById(R.id.imgLay7);
        layoutViews[7] = findViewById(R.id.imgLay8);
        layoutViews[8] = findViewById(R.id.imgLay9);
        layoutViews[9] = findViewById(R.id.imgLay10);
        layoutViews[10] = findViewById(R.id.imgLay11);
        layoutViews[11] = findViewById(R.id.imgLay12);
        layoutViews[12] = findViewById(R.id.imgLay13);
        layoutViews[13] = findViewById(R.id.imgLay14);
        layoutViews[14] = findViewById(R.id.imgLay15);
        layoutViews[15] = findViewById(R.id.imgLay16);
        layoutViews[16] = findViewById(R.id.imgLay17);
        layoutViews[17] = findViewById(R.id.imgLay18);
        layoutViews[18] = findViewById(R.id.imgLay19);
        layoutViews[19] = findViewById(R.id.imgLay20);
        layoutViews[20] = findViewById(R.id.imgLay21);
        layoutViews[21] = findViewById(R.id.imgLay22);
        layoutViews[22] = findViewById(R.id.imgLay23);
        layoutViews[23] = findViewById(R.id.imgLay24);
        layoutViews[24] = findViewById(R.id.imgLay25);
        layoutViews[25] = findViewById(R.id.imgLay26);
        layoutViews[26] = findViewById(R.id.imgLay27);
        layoutViews[27] = findViewById(R.id.imgLay28);
        layoutViews[28] = findViewById(R.id.imgLay29);
        layoutViews[29] = findViewById(R.id.imgLay30);
        layoutViews[30] = findViewById(R.id.imgLay31);
        layoutViews[31] = findViewById(R.id.imgLay32);
        layoutViews[32] = findViewById(R.id.imgLay33);
        layoutViews[33] = findViewById(R.id.imgLay34);
        layoutViews[34] = findViewById(R.id.imgLay35);
        layoutViews[35] = findViewById(R.id.imgLay36);
        layoutViews[36] = findViewById(R.id.imgLay37);
        layoutViews[37] = findViewById(R.id.imgLay38);
        layoutViews[38] = findViewById(R.id.imgLay39);
        layoutViews[39] = findViewById(R.id.imgLay40);
        layoutViews[40] = findViewById(R.id.imgLay41);
        layoutViews[41] = findViewById(R.id.imgLay42);
        layoutViews[42] = findViewById(R.id.imgLay43);
        layoutViews[43] = findViewById(R.id.imgLay44);
        layoutViews[44] = findViewById(R.id.imgLay45);
        layoutViews[45] = findViewById(R.id.imgLay46);


        // Filled in the same index order as layoutViews, so thumbnailViews[i] and layoutViews[i]
        // belong to the same shape entry.
        thumbnailViews[0] = (ImageView) findViewById(R.id.imgg1);
        thumbnailViews[1] = (ImageView) findViewById(R.id.imgg2);
        thumbnailViews[2] = (ImageView) findViewById(R.id.imgg3);
        thumbnailViews[3] = (ImageView) findViewById(R.id.imgg4);
        thumbnailViews[4] = (ImageView) findViewById(R.id.imgg5);
        thumbnailViews[5] = (ImageView) findViewById(R.id.imgg6);
        thumbnailViews[6] = (ImageView) findViewById(R.id.imgg7);
        thumbnailViews[7] = (ImageView) findViewById(R.id.imgg8);
        thumbnailViews[8] = (ImageView) findViewById(R.id.imgg9);
        thumbnailViews[9] = (ImageView) findViewById(R.id.imgg10);
        thumbnailViews[10] = (ImageView) findViewById(R.id.imgg11);
        thumbnailViews[11] = (ImageView) findViewById(R.id.imgg12);
        thumbnailViews[12] = (ImageView) findViewById(R.id.imgg13);
        thumbnailViews[13] = (ImageView) findViewById(R.id.imgg14);
        thumbnailViews[14] = (ImageView) findViewById(R.id.imgg15);
        thumbnailViews[15] = (ImageView) findViewById(R.id.imgg16);
        thumbnailViews[16] = (ImageView) findViewById(R.id.imgg17);
        thumbnailViews[17] = (ImageView) findViewById(R.id.imgg18);
        thumbnailViews[18] = (ImageView) findViewById(R.id.imgg19);
        thumbnailViews[19] = (ImageView) findViewById(R.id.imgg20);
        thumbnailViews[20] = (ImageView) findViewById(R.id.imgg21);
        thumbnailViews[21] = (ImageView) findViewById(R.id.imgg22);
        thumbnailViews[22] = (ImageView) findViewById(R.id.imgg23);
        thumbnailViews[23] = (ImageView) findViewById(R.id.imgg24);
        thumbnailViews[24] = (ImageView) findViewById(R.id.imgg25);
        thumbnailViews[25] = (ImageView) findViewById(R.id.imgg26);
        thumbnailViews[26] = (ImageView) findViewById(R.id.imgg27);
        thumbnailViews[27] = (ImageView) findViewById(R.id.imgg28);
        thumbnailViews[28] = (ImageView) findViewById(R.id.imgg29);
        thumbnailViews[29] = (ImageView) findViewById(R.id.imgg30);
        thumbnailViews[30] = (ImageView) findViewById(R.id.imgg31);
        thumbnailViews[31] = (ImageView) findViewById(R.id.imgg32);
        thumbnailViews[32] = (ImageView) findViewById(R.id.imgg33);
        thumbnailViews[33] = (ImageView) findViewById(R.id.imgg34);
        thumbnailViews[34] = (ImageView) findViewById(R.id.imgg35);
        thumbnailViews[35] = (ImageView) findViewById(R.id.imgg36);
        thumbnailViews[36] = (ImageView) findViewById(R.id.imgg37);
        thumbnailViews[37] = (ImageView) findViewById(R.id.imgg38);
        thumbnailViews[38] = (ImageView) findViewById(R.id.imgg39);
        thumbnailViews[39] = (ImageView) findViewById(R.id.imgg40);
        thumbnailViews[40] = (ImageView) findViewById(R.id.imgg41);
        thumbnailViews[41] = (ImageView) findViewById(R.id.imgg42);
        thumbnailViews[42] = (ImageView) findViewById(R.id.imgg43);
        thumbnailViews[43] = (ImageView) findViewById(R.id.imgg44);
        thumbnailViews[44] = (ImageView) findViewById(R.id.imgg45);
        thumbnailViews[45] = (ImageView) findViewById(R.id.imgg46);


        // Every thumbnail gets the same scaled sourceBitmap, which was assigned in onCreate before
        // this method is called.
        setThumbnails();

        // preselect a random shape and highlight its entry
        Random rand = new Random();
        // nextInt(46) returns 0 to 45. Because applyShape maps 0 to 1, shapes 1 to 45 can be
        // preselected and shape 1 comes from two values, while shape 46 is reached only by tapping
        // img46. Example: randomNum 12 loads shaped_12 and highlights layoutViews[11], which is
        // imgLay12.
        int randomNum = rand.nextInt(46);

        applyShape(randomNum);
        // Any exception from the colour lookup or the highlighting is swallowed. The shape is
        // already applied by then, so the only effect is that no entry is highlighted.
        try {
            // Both branches pick the entry for the shape that applyShape just loaded: a value k of
            // 1 or more gives index k-1, and 0 gives index 0, the entry of shape 1.
            if (randomNum != 0) {
                layoutViews[randomNum - 1].setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            } else {
                layoutViews[randomNum].setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } catch (Exception e) {

        }

    }

    /**
     * Scans all 46 entries, gives the one whose view id equals id the colorPrimaryDark background
     * and resets the rest to trans, so at most one entry stays highlighted. An id that matches no
     * entry clears every highlight. initViews must have filled the array first, or the getId call
     * throws on a null entry.
     */
    public void highlightLayout(int id) {
        for (int i = 0; i < layoutViews.length; i++) {
            if (layoutViews[i].getId() == id) {
                layoutViews[i].setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            } else {
                layoutViews[i].setBackgroundColor(getResources().getColor(R.color.trans));
            }
        }
    }

    /**
     * The order of steps matters here. sourceBitmap must exist before the container is sized,
     * before setupControls starts ThumbnailTask and before initViews fills the thumbnails, and
     * upperImage must be bound before initViews calls applyShape.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // This value is used as both the width and the height limit in the scale call below.
        screenWidth = displaymetrics.widthPixels;

        AppUtils.prepare(this, 105);

        // The input photo is MainActivity's static selectedBitmap, so it must be set before this
        // activity is created. The scaled result must not be null, because its size is read on the
        // next lines.
        sourceBitmap = PhotoUtils.scaleBitmap(MainActivity.selectedBitmap, (int) screenWidth, (int) screenWidth);

        mainLayout = (RelativeLayout) findViewById(R.id.lay_main);
        // The container takes the exact pixel size of the scaled photo. saveImage captures this
        // container's drawing cache, so the saved image gets these dimensions.
        mainLayout.getLayoutParams().width = sourceBitmap.getWidth();
        mainLayout.getLayoutParams().height = sourceBitmap.getHeight();
        // Changing the layout params in place does not re-measure the view by itself.
        // requestLayout applies the new size, and postInvalidate schedules a redraw.
        mainLayout.postInvalidate();
        mainLayout.requestLayout();

        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);

        mainImage = (ImageView) findViewById(R.id.image);
        upperImage = (ImageView) findViewById(R.id.imgUpper);
        // The screen starts with the unfiltered photo, which is the same state the cancel button
        // returns to.
        mainImage.setImageBitmap(sourceBitmap);


        // This call starts ThumbnailTask, whose onPreExecute scales sourceBitmap and creates
        // gpuImage before execute() returns. sourceBitmap therefore has to be assigned above this
        // line.
        setupControls();

        // Placed after upperImage is bound on the lines above, because the random preselection
        // inside calls applyShape, which sets upperImage's image and tint.
        initViews();

        // Only mainImage gets this library touch listener. The shape overlay in upperImage gets no
        // touch listener here.
        ImageTouchListener imageTouchListener = new ImageTouchListener();
        imageTouchListener.setEnabled(true);

        mainImage.setOnTouchListener(imageTouchListener);

        // The ad unit id comes from string resources. The close listener reloads right away,
        // because each shown interstitial needs a new load before it can be shown again.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });
        loadAd();
    }

    /**
     * Builds a default request with no extra options. It is called once at creation and again
     * after each ad is closed.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Binds eCancel1 and e1 to e25 to the buttons, then gives each filter button a handler. The
     * XML ids don't follow the order of the field declarations: for example e2 is hue and e3 is
     * pixelation. The onPostExecute backgrounds follow the same e1 to e25 order.
     */
    private void setupControls() {
        seekBar = (SeekBar) findViewById(R.id.seek);
        // The slider starts at its midpoint. Its listener below reacts to none of its events.
        seekBar.setProgress(50);

        cancelButton = (Button) findViewById(R.id.eCancel1);
        sepiaButton = (Button) findViewById(R.id.e1);
        hueButton = (Button) findViewById(R.id.e2);
        pixelationButton = (Button) findViewById(R.id.e3);
        grayscaleButton = (Button) findViewById(R.id.e4);
        gammaButton = (Button) findViewById(R.id.e5);
        posterizeButton = (Button) findViewById(R.id.e6);
        embossButton = (Button) findViewById(R.id.e7);
        highlightShadowButton = (Button) findViewById(R.id.e8);
        rgbButton = (Button) findViewById(R.id.e9);
        monochromeButton = (Button) findViewById(R.id.e10);
        whiteBalanceButton = (Button) findViewById(R.id.e11);
        vignetteButton = (Button) findViewById(R.id.e12);
        toneCurveButton = (Button) findViewById(R.id.e13);
        lookupAmatorkaButton = (Button) findViewById(R.id.e14);
        gaussianBlurButton = (Button) findViewById(R.id.e15);
        dilationButton = (Button) findViewById(R.id.e16);
        kuwaharaButton = (Button) findViewById(R.id.e17);
        rgbDilationButton = (Button) findViewById(R.id.e18);
        toonButton = (Button) findViewById(R.id.e19);
        bulgeDistortionButton = (Button) findViewById(R.id.e20);
        exposureButton = (Button) findViewById(R.id.e21);
        swirlButton = (Button) findViewById(R.id.e22);
        falseColorButton = (Button) findViewById(R.id.e23);
        colorBalanceButton = (Button) findViewById(R.id.e24);
        levelsFilterMinButton = (Button) findViewById(R.id.e25);

        // The thumbnail previews arrive later, in onPostExecute. Until then the buttons keep their
        // layout backgrounds, but they can already be tapped because gpuImage exists once
        // execute() returns.
        new ThumbnailTask().execute();

        // Shows the unfiltered photo again. The last filter stays set on gpuImage, but that does
        // no harm because every filter handler sets its own filter before it renders.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainImage.setImageBitmap(sourceBitmap);
            }
        });

        // Each filter handler follows this pattern. createFilter builds a new filter on each tap,
        // setFilter replaces whatever gpuImage held, and getBitmapWithFilterApplied renders
        // sourceBitmap on the UI thread before the result is shown. Tapping sepia and then hue
        // gives only the hue result, never both.
        sepiaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.SEPIA));
                // The render finishes before the next line runs, so the tap handler returns only
                // after the whole image has been filtered.
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        // Bound to id e24. The handler is the same as sepia's except for the COLOR_BALANCE filter
        // type.
        colorBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.COLOR_BALANCE));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        // Bound to id e18 and uses RGB_DILATION. Like every handler here, it starts from
        // sourceBitmap.
        rgbDilationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.RGB_DILATION));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        monochromeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.MONOCHROME));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        // Bound to id e5 and uses GAMMA.
        gammaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.GAMMA));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        // Bound to id e22 and uses SWIRL.
        swirlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.SWIRL));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        toneCurveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.TONE_CURVE));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        toonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.TOON));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        rgbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.RGB));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        whiteBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.WHITE_BALANCE));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        embossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.EMBOSS));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        // Bound to id e25 and uses LEVELS_FILTER_MIN. Its thumbnail is the last one rendered in
        // doInBackground.
        levelsFilterMinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.LEVELS_FILTER_MIN));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        // Bound to id e6 and uses POSTERIZE.
        posterizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.POSTERIZE));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        bulgeDistortionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.BULGE_DISTORTION));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        dilationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.DILATION));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        falseColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.FALSE_COLOR));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        // Bound to id e2 and uses HUE.
        hueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.HUE));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        exposureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.EXPOSURE));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        // Bound to id e15 and uses GAUSSIAN_BLUR. This is a full-size render on the UI thread, the
        // same as every other filter tap.
        gaussianBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.GAUSSIAN_BLUR));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        vignetteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.VIGNETTE));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        kuwaharaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.KUWAHARA));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        grayscaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.GRAYSCALE));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        // Bound to id e3 and uses PIXELATION.
        pixelationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.PIXELATION));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        highlightShadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.HIGHLIGHT_SHADOW));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        // Bound to id e14 and uses LOOKUP_AMATORKA.
        lookupAmatorkaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.LOOKUP_AMATORKA));
                Bitmap resultingBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                mainImage.setImageBitmap(resultingBitmap);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Dispatches by view id: back, done (save), and img1 to img46 (shape selection). Any other id
     * falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_done:
                // Each tap on done starts a new capture, dialog and save thread. The dialog is not
                // cancelable, so it blocks further taps until the save thread dismisses it.
                saveImage();
                break;
            // Each shape case highlights first and then loads the shape, with the same N in both.
            // Example: img7 highlights imgLay7 (layoutViews[6]) and loads shaped_7. Adding a shape
            // means adding a case here as well as growing both arrays.
            case R.id.img1:
                highlightLayout(R.id.imgLay1);
                applyShape(1);
                break;
            case R.id.img2:
                highlightLayout(R.id.imgLay2);
                applyShape(2);
                break;
            case R.id.img3:
                highlightLayout(R.id.imgLay3);
                applyShape(3);
                break;
            case R.id.img4:
                highlightLayout(R.id.imgLay4);
                applyShape(4);
                break;
            case R.id.img5:
                highlightLayout(R.id.imgLay5);
                applyShape(5);
                break;
            case R.id.img6:
                highlightLayout(R.id.imgLay6);
                applyShape(6);
                break;
            case R.id.img7:
                highlightLayout(R.id.imgLay7);
                applyShape(7);
                break;
            case R.id.img8:
                highlightLayout(R.id.imgLay8);
                applyShape(8);
                break;
            case R.id.img9:
                highlightLayout(R.id.imgLay9);
                applyShape(9);
                break;
            case R.id.img10:
                highlightLayout(R.id.imgLay10);
                applyShape(10);
                break;
            case R.id.img11:
                highlightLayout(R.id.imgLay11);
                applyShape(11);
                break;
            case R.id.img12:
                highlightLayout(R.id.imgLay12);
                applyShape(12);
                break;
            case R.id.img13:
                highlightLayout(R.id.imgLay13);
                applyShape(13);
                break;
            case R.id.img14:
                highlightLayout(R.id.imgLay14);
                applyShape(14);
                break;
            case R.id.img15:
                highlightLayout(R.id.imgLay15);
                applyShape(15);
                break;
            case R.id.img16:
                highlightLayout(R.id.imgLay16);
                applyShape(16);
                break;
            case R.id.img17:
                highlightLayout(R.id.imgLay17);
                applyShape(17);
                break;
            case R.id.img18:
                highlightLayout(R.id.imgLay18);
                applyShape(18);
                break;
            case R.id.img19:
                highlightLayout(R.id.imgLay19);
                applyShape(19);
                break;
            case R.id.img20:
                highlightLayout(R.id.imgLay20);
                applyShape(20);
                break;
            case R.id.img21:
                highlightLayout(R.id.imgLay21);
                applyShape(21);
                break;
            case R.id.img22:
                highlightLayout(R.id.imgLay22);
                applyShape(22);
                break;
            case R.id.img23:
                highlightLayout(R.id.imgLay23);
                applyShape(23);
                break;
            case R.id.img24:
                highlightLayout(R.id.imgLay24);
                applyShape(24);
                break;
            case R.id.img25:
                highlightLayout(R.id.imgLay25);
                applyShape(25);
                break;
            case R.id.img26:
                highlightLayout(R.id.imgLay26);
                applyShape(26);
                break;
            case R.id.img27:
                highlightLayout(R.id.imgLay27);
                applyShape(27);
                break;
            case R.id.img28:
                highlightLayout(R.id.imgLay28);
                applyShape(28);
                break;
            case R.id.img29:
                highlightLayout(R.id.imgLay29);
                applyShape(29);
                break;
            case R.id.img30:
                highlightLayout(R.id.imgLay30);
                applyShape(30);
                break;
            case R.id.img31:
                highlightLayout(R.id.imgLay31);
                applyShape(31);
                break;
            case R.id.img32:
                highlightLayout(R.id.imgLay32);
                applyShape(32);
                break;
            case R.id.img33:
                highlightLayout(R.id.imgLay33);
                applyShape(33);
                break;
            case R.id.img34:
                highlightLayout(R.id.imgLay34);
                applyShape(34);
                break;
            case R.id.img35:
                highlightLayout(R.id.imgLay35);
                applyShape(35);
                break;
            case R.id.img36:
                highlightLayout(R.id.imgLay36);
                applyShape(36);
                break;
            case R.id.img37:
                highlightLayout(R.id.imgLay37);
                applyShape(37);
                break;
            case R.id.img38:
                highlightLayout(R.id.imgLay38);
                applyShape(38);
                break;
            case R.id.img39:
                highlightLayout(R.id.imgLay39);
                applyShape(39);
                break;
            case R.id.img40:
                highlightLayout(R.id.imgLay40);
                applyShape(40);
                break;
            case R.id.img41:
                highlightLayout(R.id.imgLay41);
                applyShape(41);
                break;
            case R.id.img42:
                highlightLayout(R.id.imgLay42);
                applyShape(42);
                break;
            case R.id.img43:
                highlightLayout(R.id.imgLay43);
                applyShape(43);
                break;
            case R.id.img44:
                highlightLayout(R.id.imgLay44);
                applyShape(44);
                break;
            case R.id.img45:
                highlightLayout(R.id.imgLay45);
                applyShape(45);
                break;
            // This is the only path to shape 46, because the random preselection in initViews
            // never produces 46.
            case R.id.img46:
                highlightLayout(R.id.imgLay46);
                applyShape(46);
                break;

        }
    }

    /**
     * Captures what mainLayout currently draws (the photo with its overlay), appends the logo
     * strip, and writes the merged bitmap to DCIM on a worker thread. The result is reported
     * through savedImagePath and the dialog's dismiss listener.
     */
    private void saveImage() {

        // The snapshot is taken into a new Bitmap before the cache is turned off again on the next
        // line. Both calls run on the UI thread, so what is saved is what the container shows at
        // the moment of the tap.
        mainLayout.setDrawingCacheEnabled(true);
        Bitmap image = Bitmap.createBitmap(mainLayout.getDrawingCache());
        mainLayout.setDrawingCacheEnabled(false);

        // The logo strip becomes visible only for this capture and is hidden again at once. It
        // appears in the saved file but is not left on screen.
        logoLayout.setVisibility(View.VISIBLE);
        logoLayout.setDrawingCacheEnabled(true);
        Bitmap logoImg = Bitmap.createBitmap(logoLayout.getDrawingCache());
        logoLayout.setDrawingCacheEnabled(false);
        logoLayout.setVisibility(View.GONE);

        // combined is final because the save thread below reads it.
        final Bitmap combined = AppUtils.mergeBitmaps(image, logoImg);


        // The dialog stays up until the save thread dismisses it. setCancelable(false) stops the
        // user from dismissing it early with the back key.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.saving_image));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // File and media work runs off the UI thread. Toasts from this thread go through
        // showLongToastOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The folder sits under the public DCIM directory, named by the string below.
                    File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    String folderName = "/Photo Studio &amp; Editor";
                    File dir = new File(root, folderName);

                    // If the folder already exists no mkdirs call is made. mkdirs returns false
                    // when it can't create the folder, which leads to the else branch.
                    if (dir.exists() || dir.mkdirs()) {

                        // The name comes from the current time in milliseconds, so successive
                        // saves get different file names.
                        String timestamp = "Photo_" + System.currentTimeMillis();
                        String fileName = timestamp + ".png";

                        // savedImagePath is assigned before the file is written. If the write
                        // below throws, it is cleared, so the dismiss listener passes no path on.
                        savedImagePath = dir.getPath() + File.separator + fileName;

                        File file = new File(savedImagePath);
                        try {
                            // An existing file with the same name would be opened by the
                            // FileOutputStream below, which truncates it before writing.
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            FileOutputStream ostream = new FileOutputStream(file);
                            try {
                                // PNG is lossless, so the quality argument of 100 has no effect on
                                // the output. compress returns false when the stream can't be
                                // written, e.g. when storage is full.
                                if (!combined.compress(Bitmap.CompressFormat.PNG, 100, ostream)) {
                                    throw new IOException("Can't write " + savedImagePath);
                                }
                                ostream.flush();
                            } finally {
                                // Closing in finally releases the stream even when compress fails
                                // and the IOException is thrown.
                                ostream.close();
                            }

                            // The scan broadcast asks the media scanner to index the new file so
                            // gallery apps can list it.
                            WorkActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                            // The file is also inserted into the MediaStore images table directly.
                            // Both steps run only after the write succeeded.
                            addToMediaStore(file);

                        } catch (IOException e) {
                            e.printStackTrace();
                            savedImagePath = null;
                            showLongToastOnUiThread("Can't save image.");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // When the folder can't be created, the path is cleared, a toast is shown
                        // and the dialog is dismissed at once. This path skips the one-second wait
                        // below.
                        savedImagePath = null;
                        showLongToastOnUiThread("Can't create directory to save image.");
                        progressDialog.dismiss();
                        return;
                    }
                    // After the write attempt, successful or not, the thread sleeps one second, so
                    // the dialog stays up at least that long. An InterruptedException from the
                    // sleep is swallowed by the outer catch, and dismiss still runs.
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
                // Dialog.dismiss may be called from any thread. The dismiss listener then runs on
                // the main thread, where after a save it shows the toast and starts
                // ShareImageActivity.
                progressDialog.dismiss();
            }
        }).start();


        // This runs once per save, when the save thread dismisses the dialog. After a failed save
        // it does nothing. Otherwise it hands the saved path to ShareImageActivity under the "uri"
        // extra, then shows an interstitial only if one has finished loading.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A null path means this save failed: the failure toast has already been shown, so
                // no share screen or ad follows.
                if (savedImagePath == null) {
                    return;
                }
                // The short toast shows the full file path after the text of R.string.saved.
                Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + savedImagePath, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(WorkActivity.this, ShareImageActivity.class);
                // The "uri" extra holds a plain file-system path string, not a Uri object.
                // Whatever reads this extra has to treat it as a path.
                intent.putExtra("uri", savedImagePath);
                startActivity(intent);
                // The ad is shown only when a load has completed. Otherwise the share screen opens
                // without an ad, and loading continues through loadAd.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

    }

    /**
     * Puts the same sourceBitmap into all 46 thumbnail views. thumbnailViews must already be
     * filled, which initViews does just before calling this.
     */
    public void setThumbnails() {
        for (int i = 0; i < thumbnailViews.length; i++) {
            thumbnailViews[i].setImageBitmap(sourceBitmap);
        }
    }

    /**
     * Shows a long toast from any thread. A Toast needs a looper, so it is made on the main thread.
     */
    private void showLongToastOnUiThread(final String text) {
        // runOnUiThread runs the Runnable at once when called on the UI thread, and otherwise
        // posts it to the UI thread's queue. That lets this method be called from the save thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Registers the saved file with its absolute path in the DATA column and the PNG MIME type.
     * The row goes into the external images collection through the activity's content resolver.
     */
    private void addToMediaStore(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * Returns a new bitmap that is bw pixels larger on every side, filled with color, with
     * resource drawn at offset (bw, bw). Example: a 200x200 thumbnail with bw 3 becomes 206x206
     * with a 3-pixel white frame. With bw 0 the result is the same size with no visible border.
     */
    private Bitmap addBorder(Bitmap resource, int bw, int color) {
        // The new bitmap uses the source's pixel config, and both dimensions grow by 2*bw.
        Bitmap dstBmp = Bitmap.createBitmap(resource.getWidth() + bw * 2, resource.getHeight() + bw * 2, resource.getConfig());
        Canvas canvas = new Canvas(dstBmp);
        canvas.drawColor(color);
        canvas.drawBitmap(resource, bw, bw, null);
        return dstBmp;
    }

    /**
     * Renders one preview per filter button off the UI thread and applies them as backgrounds on
     * the UI thread. onPreExecute prepares the 200x200 input and the shared gpuImage,
     * doInBackground renders, and onPostExecute sets the backgrounds. Results pass between these
     * steps through the fields below.
     */
    class ThumbnailTask extends AsyncTask<Void, Void, Void> {
        /**
         * Each field starts as the same 200x200 bitmap and is then replaced by its own bordered
         * render in doInBackground. The cancel field keeps the unfiltered image.
         */
        Bitmap cancelThumbnail, sepiaThumbnail, colorBalanceThumbnail, rgbDilationThumbnail,
                monochromeThumbnail, gammaThumbnail, swirlThumbnail, toneCurveThumbnail, toonThumbnail,
                rgbThumbnail, whiteBalanceThumbnail, embossThumbnail, levelsFilterMinThumbnail, posterizeThumbnail,
                bulgeDistortionThumbnail, dilationThumbnail, falseColorThumbnail, hueThumbnail, exposureThumbnail,
                gaussianBlurThumbnail, vignetteThumbnail, kuwaharaThumbnail, grayscaleThumbnail, pixelationThumbnail,
                highlightShadowThumbnail, lookupAmatorkaThumbnail;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Scales straight to 200x200 without keeping the aspect ratio, so a non-square photo
            // is stretched. The false flag turns off bilinear filtering, so scaling uses
            // nearest-neighbour sampling.
            cancelThumbnail = Bitmap.createScaledBitmap(sourceBitmap, 200, 200, false);
            // All these fields point at the one scaled bitmap for now. Each rendering block later
            // replaces its own field with the result of its render.
            sepiaThumbnail = cancelThumbnail;
            colorBalanceThumbnail = cancelThumbnail;
            rgbDilationThumbnail = cancelThumbnail;
            monochromeThumbnail = cancelThumbnail;
            gammaThumbnail = cancelThumbnail;
            swirlThumbnail = cancelThumbnail;
            toneCurveThumbnail = cancelThumbnail;
            toonThumbnail = cancelThumbnail;
            rgbThumbnail = cancelThumbnail;
            whiteBalanceThumbnail = cancelThumbnail;
            embossThumbnail = cancelThumbnail;
            levelsFilterMinThumbnail = cancelThumbnail;
            posterizeThumbnail = cancelThumbnail;
            bulgeDistortionThumbnail = cancelThumbnail;
            dilationThumbnail = cancelThumbnail;
            falseColorThumbnail = cancelThumbnail;
            hueThumbnail = cancelThumbnail;
            exposureThumbnail = cancelThumbnail;
            gaussianBlurThumbnail = cancelThumbnail;
            vignetteThumbnail = cancelThumbnail;
            kuwaharaThumbnail = cancelThumbnail;
            grayscaleThumbnail = cancelThumbnail;
            pixelationThumbnail = cancelThumbnail;
            highlightShadowThumbnail = cancelThumbnail;
            lookupAmatorkaThumbnail = cancelThumbnail;

            // gpuImage is created here because onPreExecute runs on the calling thread inside
            // execute(). The filter buttons use this instance, so it must exist before any of them
            // runs. doInBackground renders on its own instance, so the two never share a filter.
            gpuImage = new GPUImage(getApplicationContext());
        }

        /**
         * Each setFilter replaces the previous filter on this task's own gpuImage, so every block
         * renders only its own filter. The blocks do not depend on each other's order.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            // This local variable shadows the gpuImage field, so every setFilter call below
            // changes only this task's renderer and not the one the filter buttons use.
            GPUImage gpuImage = new GPUImage(getApplicationContext());


            // pass-through shaders for the unfiltered thumbnail
            gpuImage.setFilter(new GPUImageFilter("attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "}", "varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}"));

            // The unfiltered preview goes through the same render and border steps as the filtered
            // ones, so the cancel button's background ends up 206x206 like the rest.
            cancelThumbnail = gpuImage.getBitmapWithFilterApplied(cancelThumbnail);
            cancelThumbnail = addBorder(cancelThumbnail, 3, Color.WHITE);

            // Every remaining block repeats the same three steps: set the filter type, render that
            // filter's field, then wrap the result in a 3-pixel white border.
            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.SEPIA));
            sepiaThumbnail = gpuImage.getBitmapWithFilterApplied(sepiaThumbnail);
            sepiaThumbnail = addBorder(sepiaThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.HUE));
            hueThumbnail = gpuImage.getBitmapWithFilterApplied(hueThumbnail);
            hueThumbnail = addBorder(hueThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.PIXELATION));
            pixelationThumbnail = gpuImage.getBitmapWithFilterApplied(pixelationThumbnail);
            pixelationThumbnail = addBorder(pixelationThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.GRAYSCALE));
            grayscaleThumbnail = gpuImage.getBitmapWithFilterApplied(grayscaleThumbnail);
            grayscaleThumbnail = addBorder(grayscaleThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.GAMMA));
            gammaThumbnail = gpuImage.getBitmapWithFilterApplied(gammaThumbnail);
            gammaThumbnail = addBorder(gammaThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.POSTERIZE));
            posterizeThumbnail = gpuImage.getBitmapWithFilterApplied(posterizeThumbnail);
            posterizeThumbnail = addBorder(posterizeThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.EMBOSS));
            embossThumbnail = gpuImage.getBitmapWithFilterApplied(embossThumbnail);
            embossThumbnail = addBorder(embossThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.HIGHLIGHT_SHADOW));
            highlightShadowThumbnail = gpuImage.getBitmapWithFilterApplied(highlightShadowThumbnail);
            highlightShadowThumbnail = addBorder(highlightShadowThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.RGB));
            rgbThumbnail = gpuImage.getBitmapWithFilterApplied(rgbThumbnail);
            rgbThumbnail = addBorder(rgbThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.MONOCHROME));
            monochromeThumbnail = gpuImage.getBitmapWithFilterApplied(monochromeThumbnail);
            monochromeThumbnail = addBorder(monochromeThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.WHITE_BALANCE));
            whiteBalanceThumbnail = gpuImage.getBitmapWithFilterApplied(whiteBalanceThumbnail);
            whiteBalanceThumbnail = addBorder(whiteBalanceThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.VIGNETTE));
            vignetteThumbnail = gpuImage.getBitmapWithFilterApplied(vignetteThumbnail);
            vignetteThumbnail = addBorder(vignetteThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.TONE_CURVE));
            toneCurveThumbnail = gpuImage.getBitmapWithFilterApplied(toneCurveThumbnail);
            toneCurveThumbnail = addBorder(toneCurveThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.LOOKUP_AMATORKA));
            lookupAmatorkaThumbnail = gpuImage.getBitmapWithFilterApplied(lookupAmatorkaThumbnail);
            lookupAmatorkaThumbnail = addBorder(lookupAmatorkaThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.GAUSSIAN_BLUR));
            gaussianBlurThumbnail = gpuImage.getBitmapWithFilterApplied(gaussianBlurThumbnail);
            gaussianBlurThumbnail = addBorder(gaussianBlurThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.DILATION));
            dilationThumbnail = gpuImage.getBitmapWithFilterApplied(dilationThumbnail);
            dilationThumbnail = addBorder(dilationThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.KUWAHARA));
            kuwaharaThumbnail = gpuImage.getBitmapWithFilterApplied(kuwaharaThumbnail);
            kuwaharaThumbnail = addBorder(kuwaharaThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.RGB_DILATION));
            rgbDilationThumbnail = gpuImage.getBitmapWithFilterApplied(rgbDilationThumbnail);
            rgbDilationThumbnail = addBorder(rgbDilationThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.TOON));
            toonThumbnail = gpuImage.getBitmapWithFilterApplied(toonThumbnail);
            toonThumbnail = addBorder(toonThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.BULGE_DISTORTION));
            bulgeDistortionThumbnail = gpuImage.getBitmapWithFilterApplied(bulgeDistortionThumbnail);
            bulgeDistortionThumbnail = addBorder(bulgeDistortionThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.EXPOSURE));
            exposureThumbnail = gpuImage.getBitmapWithFilterApplied(exposureThumbnail);
            exposureThumbnail = addBorder(exposureThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.SWIRL));
            swirlThumbnail = gpuImage.getBitmapWithFilterApplied(swirlThumbnail);
            swirlThumbnail = addBorder(swirlThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.FALSE_COLOR));
            falseColorThumbnail = gpuImage.getBitmapWithFilterApplied(falseColorThumbnail);
            falseColorThumbnail = addBorder(falseColorThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.COLOR_BALANCE));
            colorBalanceThumbnail = gpuImage.getBitmapWithFilterApplied(colorBalanceThumbnail);
            colorBalanceThumbnail = addBorder(colorBalanceThumbnail, 3, Color.WHITE);

            gpuImage.setFilter(FilterTools.createFilter(WorkActivity.this, FilterTools.FilterType.LEVELS_FILTER_MIN));
            levelsFilterMinThumbnail = gpuImage.getBitmapWithFilterApplied(levelsFilterMinThumbnail);
            levelsFilterMinThumbnail = addBorder(levelsFilterMinThumbnail, 3, Color.WHITE);

            // The results travel in the fields, not in the return value. AsyncTask calls
            // onPostExecute on the UI thread after doInBackground has finished, so the fields are
            // fully assigned when they are read there.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // View.setBackground exists only from API 16 (Jelly Bean). Older devices take the else
            // branch, which uses setBackgroundDrawable with the same arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Each BitmapDrawable is built with the activity's resources so that it is scaled
                // for the screen density. Each button gets its own drawable, in the same e1 to e25
                // order used in setupControls.
                cancelButton.setBackground(new BitmapDrawable(getResources(), cancelThumbnail));
                sepiaButton.setBackground(new BitmapDrawable(getResources(), sepiaThumbnail));
                hueButton.setBackground(new BitmapDrawable(getResources(), hueThumbnail));
                pixelationButton.setBackground(new BitmapDrawable(getResources(), pixelationThumbnail));
                grayscaleButton.setBackground(new BitmapDrawable(getResources(), grayscaleThumbnail));
                gammaButton.setBackground(new BitmapDrawable(getResources(), gammaThumbnail));
                posterizeButton.setBackground(new BitmapDrawable(getResources(), posterizeThumbnail));
                embossButton.setBackground(new BitmapDrawable(getResources(), embossThumbnail));
                highlightShadowButton.setBackground(new BitmapDrawable(getResources(), highlightShadowThumbnail));
                rgbButton.setBackground(new BitmapDrawable(getResources(), rgbThumbnail));
                monochromeButton.setBackground(new BitmapDrawable(getResources(), monochromeThumbnail));
                whiteBalanceButton.setBackground(new BitmapDrawable(getResources(), whiteBalanceThumbnail));
                vignetteButton.setBackground(new BitmapDrawable(getResources(), vignetteThumbnail));
                toneCurveButton.setBackground(new BitmapDrawable(getResources(), toneCurveThumbnail));
                lookupAmatorkaButton.setBackground(new BitmapDrawable(getResources(), lookupAmatorkaThumbnail));
                gaussianBlurButton.setBackground(new BitmapDrawable(getResources(), gaussianBlurThumbnail));
                dilationButton.setBackground(new BitmapDrawable(getResources(), dilationThumbnail));
                kuwaharaButton.setBackground(new BitmapDrawable(getResources(), kuwaharaThumbnail));
                rgbDilationButton.setBackground(new BitmapDrawable(getResources(), rgbDilationThumbnail));
                toonButton.setBackground(new BitmapDrawable(getResources(), toonThumbnail));
                bulgeDistortionButton.setBackground(new BitmapDrawable(getResources(), bulgeDistortionThumbnail));
                exposureButton.setBackground(new BitmapDrawable(getResources(), exposureThumbnail));
                swirlButton.setBackground(new BitmapDrawable(getResources(), swirlThumbnail));
                falseColorButton.setBackground(new BitmapDrawable(getResources(), falseColorThumbnail));
                colorBalanceButton.setBackground(new BitmapDrawable(getResources(), colorBalanceThumbnail));
                levelsFilterMinButton.setBackground(new BitmapDrawable(getResources(), levelsFilterMinThumbnail));
            } else {
                // This is the pre-API-16 branch. It uses the same drawables, built in the same way
                // as in the branch above.
                cancelButton.setBackgroundDrawable(new BitmapDrawable(getResources(), cancelThumbnail));
                sepiaButton.setBackgroundDrawable(new BitmapDrawable(getResources(), sepiaThumbnail));
                hueButton.setBackgroundDrawable(new BitmapDrawable(getResources(), hueThumbnail));
                pixelationButton.setBackgroundDrawable(new BitmapDrawable(getResources(), pixelationThumbnail));
                grayscaleButton.setBackgroundDrawable(new BitmapDrawable(getResources(), grayscaleThumbnail));
                gammaButton.setBackgroundDrawable(new BitmapDrawable(getResources(), gammaThumbnail));
                posterizeButton.setBackgroundDrawable(new BitmapDrawable(getResources(), posterizeThumbnail));
                embossButton.setBackgroundDrawable(new BitmapDrawable(getResources(), embossThumbnail));
                highlightShadowButton.setBackgroundDrawable(new BitmapDrawable(getResources(), highlightShadowThumbnail));
                rgbButton.setBackgroundDrawable(new BitmapDrawable(getResources(), rgbThumbnail));
                monochromeButton.setBackgroundDrawable(new BitmapDrawable(getResources(), monochromeThumbnail));
                whiteBalanceButton.setBackgroundDrawable(new BitmapDrawable(getResources(), whiteBalanceThumbnail));
                vignetteButton.setBackgroundDrawable(new BitmapDrawable(getResources(), vignetteThumbnail));
                toneCurveButton.setBackgroundDrawable(new BitmapDrawable(getResources(), toneCurveThumbnail));
                lookupAmatorkaButton.setBackgroundDrawable(new BitmapDrawable(getResources(), lookupAmatorkaThumbnail));
                gaussianBlurButton.setBackgroundDrawable(new BitmapDrawable(getResources(), gaussianBlurThumbnail));
                dilationButton.setBackgroundDrawable(new BitmapDrawable(getResources(), dilationThumbnail));
                kuwaharaButton.setBackgroundDrawable(new BitmapDrawable(getResources(), kuwaharaThumbnail));
                rgbDilationButton.setBackgroundDrawable(new BitmapDrawable(getResources(), rgbDilationThumbnail));
                toonButton.setBackgroundDrawable(new BitmapDrawable(getResources(), toonThumbnail));
                bulgeDistortionButton.setBackgroundDrawable(new BitmapDrawable(getResources(), bulgeDistortionThumbnail));
                exposureButton.setBackgroundDrawable(new BitmapDrawable(getResources(), exposureThumbnail));
                swirlButton.setBackgroundDrawable(new BitmapDrawable(getResources(), swirlThumbnail));
                falseColorButton.setBackgroundDrawable(new BitmapDrawable(getResources(), falseColorThumbnail));
                colorBalanceButton.setBackgroundDrawable(new BitmapDrawable(getResources(), colorBalanceThumbnail));
                levelsFilterMinButton.setBackgroundDrawable(new BitmapDrawable(getResources(), levelsFilterMinThumbnail));
            }
        }
    }

}
