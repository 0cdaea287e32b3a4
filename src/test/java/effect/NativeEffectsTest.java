/*
 * Runs each image effect once on tiny solid or two-half bitmaps and checks a few pixels for the
 * direction of a change rather than exact values. Every test goes through run, which sets one
 * integer setting by index, sizes the effect to the source and applies it into a fresh ARGB_8888
 * bitmap of the same size. Effects with other kinds of setting are configured first by casting
 * getPref to that type, then run with index -1.
 */
package effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AnglePref;
import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;

/** The effect list's filters that work through the native image library, on small bitmaps. */
@RunWith(RobolectricTestRunner.class)
public class NativeEffectsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A bitmap of one colour. */
    public static Bitmap plain(int size, int color) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Left half left, right half right. */
    public static Bitmap halves(int size, int left, int right) {
        Bitmap b = plain(size, left);
        for (int y = 0; y < size; y++) {
            for (int x = size / 2; x < size; x++) {
                b.setPixel(x, y, right);
            }
        }
        return b;
    }

    /** Runs effect (final output) with its pref index set to value, into a new bitmap. */
    public static Bitmap run(BaseEffect effect, Bitmap src, int index, int value) {
        // A negative index leaves the settings as they are, for effects the caller has set up
        // itself or wants at their defaults.
        if (index >= 0) {
            ((IntRangePref) effect.getPref(index)).setValue(value);
        }
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        // The effect is sized to the source before apply, and dst is created at that same size.
        effect.setSize(src.getWidth(), src.getHeight());
        effect.apply(src, dst, false);
        return dst;
    }

    static int red(Bitmap b, int x, int y) {
        return Color.red(b.getPixel(x, y));
    }

    @Test
    public void colourMapsMoveTheLevels() {
        Bitmap grey = plain(4, 0xFF808080);
        // Mid grey 0x80 rises above 0x90 at setting 2000 and drops below 0x70 at 500, so the two
        // settings push it in opposite directions.
        assertTrue(red(run(new GammaCorrectionFilter(ctx, "g", "g"), grey, 0, 2000), 0, 0) > 0x90);
        assertTrue(red(run(new GammaCorrectionFilter(ctx, "g", "g"), grey, 0, 500), 0, 0) < 0x70);
        // Brightness of +60 and -60 must each move 0x80 by more than 8.
        assertTrue(red(run(new BrightnessFilter(ctx, "b", "b"), grey, 0, 60), 0, 0) > 0x88);
        assertTrue(red(run(new BrightnessFilter(ctx, "b", "b"), grey, 0, -60), 0, 0) < 0x78);
        // The curve setting changes red only: green is expected to stay exactly 0x80.
        Bitmap curve = run(new RgbCurveFilter(ctx, "c", "c"), grey, 0, 800);
        assertTrue(red(curve, 0, 0) > 0x80);
        assertEquals(0x80, Color.green(curve.getPixel(0, 0)));
        // Levels setting 2 turns 0x60 grey to black, 0.
        int level = red(run(new LevelsFilter(ctx, "v", "v"), plain(2, 0xFF606060), 0, 2), 0, 0);
        assertEquals(0, level);
        for (BaseEffect e : new BaseEffect[]{new LightenFilter(ctx, "l", "l"), new MidtoneFilter(ctx, "m", "m"),
                new ColorMap(ctx, "c", "c"),
                new CrossProcessFilter(ctx, "x", "x")}) {
            // The effect's name is the failure message, so a failing entry in the loop identifies
            // itself.
            assertNotEquals(e.getName(), 0xFF404040, run(e, plain(2, 0xFF404040), 0, 100).getPixel(0, 0));
        }
        // Alpha stays.
        assertEquals(0x80, Color.alpha(run(new BrightnessFilter(ctx, "b", "b"), plain(2, 0x80808080), 0, 60).getPixel(0, 0)));
    }

    @Test
    public void channelMixerTakesTheRedRowFromGreen() {
        ChannelMixerFilter mixer = new ChannelMixerFilter(ctx, "m", "m");
        ((ColorBalanceSetting) mixer.getPref(0)).setValue(ColorBalanceSetting.encodeBalance(0, 100, 0, 0));
        // The mixer's setting was set above through its own type, so run is told with -1 to leave
        // it alone.
        int c = run(mixer, plain(2, 0xFF2080C0), -1, 0).getPixel(0, 0);
        // From 0x20, 0x80, 0xC0, red takes green's 0x80 while green and blue stay, giving
        // 0xFF8080C0.
        assertEquals(0xFF8080C0, c);
    }

    @Test
    public void histogramFiltersStretchTheRange() {
        // Both halves sit inside 0x64 to 0x96, so stretching must push the left half darker and
        // the right half lighter than they began.
        Bitmap narrow = halves(8, 0xFF646464, 0xFF969696);
        Bitmap c = run(new HistogramAutoContrastFilter(ctx, "a", "a"), narrow, -1, 0);
        assertTrue(red(c, 0, 0) < 0x64 && red(c, 7, 0) > 0x96);
        // Auto tone is checked on green: the halves' 0x40 and 0x80 must be pulled further apart.
        Bitmap t = run(new HistogramAutoToneFilter(ctx, "t", "t"), halves(8, 0xFF644060, 0xFF968090), -1, 0);
        assertTrue(Color.green(t.getPixel(0, 0)) < 0x40 && Color.green(t.getPixel(7, 0)) > 0x80);
    }

    @Test
    public void lomoDarkensTheCorners() {
        // Setting 1 at 100 on a 21-pixel square: the corner must end more than 40 darker than the
        // centre pixel (10, 10).
        Bitmap d = run(new VignetteFilter(ctx, "v", "v"), plain(21, 0xFFC0C0C0), 1, 100);
        assertTrue(Color.green(d.getPixel(0, 0)) < Color.green(d.getPixel(10, 10)) - 40);
    }

    @Test
    public void vibranceAndSaturation() {
        Bitmap dull = plain(2, 0xFF906070);
        BaseEffect v = new VibranceFilter(ctx, "v", "v");
        // Vibrance at 100 must widen the red-green gap beyond its starting 0x90 - 0x60 = 0x30.
        int more = run(v, dull, 0, 100).getPixel(0, 0);
        assertTrue(Color.red(more) - Color.green(more) > 0x30);
        // The same effect is reused, so setting 0 keeps its 100 while setting 1 drops to 0, which
        // removes the colour: red equals green.
        int grey = run(v, dull, 1, 0).getPixel(0, 0);
        assertEquals(Color.red(grey), Color.green(grey));
    }

    @Test
    public void colourSplashesKeepOrChangeTheKeyColour() {
        Bitmap rg = halves(4, Color.RED, Color.GREEN);
        ColorSplashHue splash = new ColorSplashHue(ctx, "s", "s");
        // The picked point (0, 0) is red, so red is the colour kept and the green half loses its
        // colour, red equalling green.
        splash.setPickedPoint(new int[]{0, 0});
        Bitmap s = run(splash, rg, -1, 0);
        assertEquals(Color.RED, s.getPixel(0, 0));
        assertEquals(Color.red(s.getPixel(3, 0)), Color.green(s.getPixel(3, 0)));

        HueSplashFilter hue = new HueSplashFilter(ctx, "h", "h");
        ((IntFlagPref) hue.getPref(0)).setValue(Color.RED);
        ((AnglePref) hue.getPref(1)).setValue(240);
        // Red's hue 0 with 240 gives blue whether 240 is a shift or the new hue; the point splash
        // below tells the two apart.
        assertEquals(Color.BLUE, run(hue, rg, -1, 0).getPixel(0, 0));

        ColorSplashRgb rgb = new ColorSplashRgb(ctx, "r", "r");
        ((IntFlagPref) rgb.getPref(0)).setValue(Color.BLUE);
        // Blue is the replacement and the picked red is the colour replaced; the green half is
        // left as it was.
        rgb.setPickedPoint(new int[]{0, 0});
        Bitmap r = run(rgb, rg, -1, 0);
        assertEquals(Color.BLUE, r.getPixel(0, 0));
        assertEquals(Color.GREEN, r.getPixel(3, 0));

        ColorReplaceFilter replace = new ColorReplaceFilter(ctx, "c", "c");
        ((IntFlagPref) replace.getPref(0)).setValue(Color.GREEN);
        ((IntFlagPref) replace.getPref(1)).setValue(Color.YELLOW);
        // Setting 0 holds the colour to find (green) and setting 1 the one to put in its place
        // (yellow).
        assertEquals(Color.YELLOW, run(replace, rg, -1, 0).getPixel(3, 0));

        PointHueSplashFilter point = new PointHueSplashFilter(ctx, "p", "p");
        point.setPickedPoint(new int[]{3, 0});
        ((AnglePref) point.getPref(0)).setValue(240);
        Bitmap p = run(point, rg, -1, 0);
        // Green's hue is 120, so a shift by 240 would give red; the expected blue means 240 is the
        // resulting hue.
        assertEquals(Color.BLUE, p.getPixel(3, 0));
    }

    @Test
    public void blendColourMixesIn() {
        BaseEffect e = new BlendColorFilter(ctx, "b", "b");
        ((IntFlagPref) e.getPref(0)).setValue(Color.BLUE);
        // With blend setting 100 the red is fully replaced by blue.
        assertEquals(Color.BLUE, run(e, plain(2, Color.RED), 1, 100).getPixel(0, 0));
        int half = run(e, plain(2, Color.RED), 1, 50).getPixel(0, 0);
        // At 50 both red and blue sit near half of 255, so each must exceed 100.
        assertTrue(Color.red(half) > 100 && Color.blue(half) > 100);
    }

    /** A black square with one white pixel in the middle. */
    public static Bitmap spot(int size) {
        Bitmap b = plain(size, Color.BLACK);
        b.setPixel(size / 2, size / 2, Color.WHITE);
        return b;
    }

    @Test
    public void blursSpreadABrightPixel() {
        // A radius-3 blur on the 11 by 11 spot at (5, 5): light reaches neighbour (6, 5) and the
        // centre falls below full white.
        Bitmap blurred = run(new BlurFilter(ctx, "b", "b"), spot(11), 0, 3);
        assertTrue(red(blurred, 6, 5) > 0 && red(blurred, 5, 5) < 255);
        assertTrue(red(run(new BloomFilter(ctx, "b", "b"), spot(11), 0, 3), 6, 5) > 0);
        Bitmap sharp = halves(8, 0xFF404040, 0xFFC0C0C0);
        Bitmap u = run(new UnsharpMaskFilter(ctx, "u", "u"), sharp, 1, 200);
        // The edge between x = 3 and x = 4 overshoots: the dark side drops below 0x40 and the
        // light side rises above 0xC0.
        assertTrue(red(u, 3, 0) < 0x40 && red(u, 4, 0) > 0xC0);
        Bitmap s = run(new SharpenFilter(ctx, "s", "s"), sharp, 0, 300);
        assertTrue(red(s, 3, 0) < 0x40 && red(s, 4, 0) > 0xC0);
        // A transparent image stays transparent; a half-transparent one keeps its alpha.
        assertEquals(0, run(new BlurFilter(ctx, "b", "b"), plain(6, 0), 0, 3).getPixel(2, 2));
        // Blurring fully transparent pixels keeps them at 0, and a 0x80 alpha stays 0x80.
        assertEquals(0x80, Color.alpha(run(new BlurFilter(ctx, "b", "b"), plain(6, 0x80FF0000), 0, 3).getPixel(2, 2)));
    }

    @Test
    public void smartBlurKeepsEdgesAndSmoothsNoise() {
        Bitmap b = halves(10, 0xFF202020, 0xFFE0E0E0);
        // A slightly lighter 0x28 speck in the dark half must be smoothed back toward 0x20, while
        // columns 4 and 5 on either side of the edge keep their exact values.
        b.setPixel(2, 2, 0xFF282828);
        Bitmap d = run(new SmartBlurFilter(ctx, "s", "s"), b, 0, 3);
        assertTrue(red(d, 2, 2) < 0x28);
        assertEquals(0x20, red(d, 4, 5));
        assertEquals(0xE0, red(d, 5, 5));
    }

    @Test
    public void zoomBlurLeavesTheCentre() {
        Bitmap b = plain(20, Color.BLACK);
        // White stripes on every even column; the centre (10, 10) sits on one and must stay white,
        // while column 0 at the edge becomes a value between black and white.
        for (int x = 0; x < 20; x += 2) {
            for (int y = 0; y < 20; y++) {
                b.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap d = run(new ZoomBlurFilter(ctx, "z", "z"), b, 0, 100);
        assertEquals(Color.WHITE, d.getPixel(10, 10));
        int edge = red(d, 0, 10);
        assertTrue(edge > 0 && edge < 255);
    }

    @Test
    public void texturesAndEdges() {
        Bitmap flat = plain(8, 0xFF806040);
        // A flat colour comes out white from the sketch effect.
        assertEquals(Color.WHITE, run(new SketchFilter(ctx, "s", "s"), flat, 0, 2).getPixel(4, 4));
        Bitmap speck = spot(9);
        // A lone white pixel in a black neighbourhood is lost in the oil-paint pass, leaving the
        // centre black.
        assertEquals(Color.BLACK, run(new OilPaintFilter(ctx, "o", "o"), speck, -1, 0).getPixel(4, 4));
        Bitmap edges = run(new Sobel(ctx, "s", "s"), halves(8, Color.BLACK, Color.WHITE), -1, 0);
        // Flat black stays black, and the step at x = 4 gives an edge above 128.
        assertEquals(Color.BLACK, edges.getPixel(0, 0));
        assertTrue(red(edges, 4, 0) > 128);
        Bitmap coloured = run(new SobelColor(ctx, "s", "s"), halves(8, Color.BLACK, Color.RED), -1, 0);
        // The coloured variant keeps the edge's hue: red shows and green stays 0.
        assertTrue(red(coloured, 4, 0) > 128 && Color.green(coloured.getPixel(4, 0)) == 0);
        int emboss = red(run(new ConvolutionContrast(ctx, "c", "c"), flat, -1, 0), 4, 4);
        // A flat image through this convolution settles at mid grey 128.
        assertEquals(128, emboss);
        // The loop counts white pixels in column 9, the last black column of the 20-pixel halves,
        // which only diffusion from the right half can put there.
        Bitmap diffused = run(new Diffuse(ctx, "d", "d"), halves(20, Color.BLACK, Color.WHITE), 0, 100);
        int whiteOnLeft = 0;
        for (int y = 0; y < 20; y++) {
            whiteOnLeft += diffused.getPixel(9, y) == Color.WHITE ? 1 : 0;
        }
        assertTrue(whiteOnLeft > 0);
    }

    @Test
    public void mosaicAndThreshold() {
        // Column x has grey level x × 4, so x = 10 is 40 and x = 59 is 236.
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 60; y++) {
                b.setPixel(x, y, Color.rgb(x * 4, x * 4, x * 4));
            }
        }
        // Mosaic at 100: (0, 0) and (1, 1) share a block, while (0, 0) and (59, 0) fall in
        // different blocks of the horizontal gradient.
        Bitmap m = run(new MosaicFilter(ctx, "m", "m"), b, 0, 100);
        assertEquals(m.getPixel(0, 0), m.getPixel(1, 1));
        assertNotEquals(m.getPixel(0, 0), m.getPixel(59, 0));
        // Threshold 128: grey 40 at x = 10 turns black and 236 at x = 59 turns white.
        Bitmap t = run(new ThresholdFilter(ctx, "t", "t"), b, 0, 128);
        assertEquals(Color.BLACK, t.getPixel(10, 5));
        assertEquals(Color.WHITE, t.getPixel(59, 5));
    }

    @Test
    public void bucketFillFillsTheJoinedArea() {
        BucketFillFilter fill = new BucketFillFilter(ctx, "b", "b");
        // The fill starts in the white left half, columns 0 to 2; columns 3 to 5 are black and not
        // joined to it.
        fill.setPickedPoint(new int[]{0, 0});
        Bitmap d = run(fill, halves(6, Color.WHITE, Color.BLACK), -1, 0);
        // The joined white area takes the expected fill colour while the black half at (3, 0) is
        // left unchanged.
        assertEquals(0xFF2196F3, d.getPixel(2, 5));
        assertEquals(Color.BLACK, d.getPixel(3, 0));
    }
}
