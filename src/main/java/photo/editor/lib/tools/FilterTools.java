/*
 * Maps each FilterType to a new GPUImage filter whose settings are fixed here. Every call returns
 * a fresh instance, so two buttons never share filter state. Only LOOKUP_AMATORKA needs the
 * context, to decode its lookup image from resources. The enum and the switch must stay in step,
 * or the default branch throws.
 */
package photo.editor.lib.tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.jalvoto.photo.studio.R;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Builds the GPUImage filter behind each filter button, with fixed values that change a picture
 * visibly.
 */
public class FilterTools {

    /**
     * Has 25 constants, one per filter button; the editor's tests map buttons e1..e25 to filters
     * in a different order, so declaration order is not button order.
     */
    public enum FilterType {
        SEPIA, COLOR_BALANCE, RGB_DILATION, MONOCHROME, GAMMA, SWIRL, TONE_CURVE, TOON, RGB,
        WHITE_BALANCE, EMBOSS, LEVELS_FILTER_MIN, POSTERIZE, BULGE_DISTORTION, DILATION, FALSE_COLOR,
        HUE, EXPOSURE, GAUSSIAN_BLUR, VIGNETTE, KUWAHARA, GRAYSCALE, PIXELATION, HIGHLIGHT_SHADOW,
        LOOKUP_AMATORKA
    }

    /**
     * Switching on a null type throws NullPointerException; the context may be anything for every
     * type except LOOKUP_AMATORKA.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case SEPIA:
                // Full sepia intensity.
                return new GPUImageSepiaFilter(1.0f);
            case COLOR_BALANCE:
                GPUImageColorBalanceFilter colorBalance = new GPUImageColorBalanceFilter();
                // Midtone shifts for red, green and blue: +0.3 red and -0.3 blue push the midtones
                // warmer.
                colorBalance.setMidtones(new float[]{0.3f, 0.0f, -0.3f});
                return colorBalance;
            case RGB_DILATION:
                // Radius of 3 pixels, applied per color channel.
                return new GPUImageRGBDilationFilter(3);
            case MONOCHROME:
                // Full intensity toward the RGBA tint (0.6, 0.45, 0.3, 1.0).
                return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case GAMMA:
                // A gamma above 1 darkens the midtones.
                return new GPUImageGammaFilter(2.0f);
            case SWIRL:
                // Radius 0.5 and angle 1.0, centered at (0.5, 0.5) in normalized image
                // coordinates.
                return new GPUImageSwirlFilter(0.5f, 1.0f, new PointF(0.5f, 0.5f));
            case TONE_CURVE:
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                // An S-curve through (0.25, 0.15) and (0.75, 0.85) deepens shadows and lifts
                // highlights; the fixed endpoints keep black and white in place.
                toneCurve.setRgbCompositeControlPoints(new PointF[]{new PointF(0.0f, 0.0f),
                        new PointF(0.25f, 0.15f), new PointF(0.75f, 0.85f), new PointF(1.0f, 1.0f)});
                return toneCurve;
            case TOON:
                // Edge threshold 0.2 and 10 quantization levels.
                return new GPUImageToonFilter(0.2f, 10.0f);
            case RGB:
                // Per-channel multipliers: red 1.2, green 0.9, blue 0.7.
                return new GPUImageRGBFilter(1.2f, 0.9f, 0.7f);
            case WHITE_BALANCE:
                // Temperature of 3500 with no tint.
                return new GPUImageWhiteBalanceFilter(3500.0f, 0.0f);
            case EMBOSS:
                return new GPUImageEmbossFilter(1.5f);
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levels = new GPUImageLevelsFilter();
                // setMin takes min, mid and max for all channels at once; an input black point of
                // 0.2 maps everything darker than 0.2 to black.
                levels.setMin(0.2f, 1.0f, 1.0f);
                return levels;
            case POSTERIZE:
                // Four color levels per channel.
                return new GPUImagePosterizeFilter(4);
            case BULGE_DISTORTION:
                // Radius 0.4 and scale 0.5 around the image center.
                return new GPUImageBulgeDistortionFilter(0.4f, 0.5f, new PointF(0.5f, 0.5f));
            case DILATION:
                // Radius of 3 pixels.
                return new GPUImageDilationFilter(3);
            case FALSE_COLOR:
                // Dark tones map toward (0, 0, 0.5) and light tones toward (1, 0.8, 0).
                return new GPUImageFalseColorFilter(0.0f, 0.0f, 0.5f, 1.0f, 0.8f, 0.0f);
            case HUE:
                // Rotates hue by 120 degrees.
                return new GPUImageHueFilter(120.0f);
            case EXPOSURE:
                // Exposure raised by 0.8.
                return new GPUImageExposureFilter(0.8f);
            case GAUSSIAN_BLUR:
                // Blur size of 2.0.
                return new GPUImageGaussianBlurFilter(2.0f);
            case VIGNETTE:
                // Black vignette centered in the image, starting at 0.3 and complete at 0.75.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            case KUWAHARA:
                // Radius of 4.
                return new GPUImageKuwaharaFilter(4);
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case PIXELATION:
                GPUImagePixelationFilter pixelation = new GPUImagePixelationFilter();
                // Pixel block size of 8.
                pixelation.setPixel(8.0f);
                return pixelation;
            case HIGHLIGHT_SHADOW:
                // Shadows and highlights both set to 0.6.
                return new GPUImageHighlightShadowFilter(0.6f, 0.6f);
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // The lookup image is decoded on every call, so each filter gets its own bitmap.
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                return lookup;
            default:
                // Reached only by a constant that has no case above.
                throw new IllegalArgumentException("No filter for " + type);
        }
    }
}
