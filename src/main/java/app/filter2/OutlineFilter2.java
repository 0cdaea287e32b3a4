/*
 * Surrounds an image's shape with a solid-colored outline on a transparent background, fitted and
 * centered in the destination. apply converts the prefs into a margin and a border in source
 * pixels, scales the padded source into the destination and draws it. It then turns the drawn
 * alpha into a white shape, passes that through LNativeFilter.applyBlurAlpha with maskA (and with
 * maskB when blur is set), recolors it and draws the source over it. Both static tables are built
 * once at class load by decodeInts, and the returned Rect is where the framed result lies.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.filter.jni.LNativeFilter;

public class OutlineFilter2 extends BaseEffect {
    /**
     * Decoded from little-endian hex at class initialization and passed with the thickness to the
     * first native alpha pass.
     */
    private static final int[] maskA = decodeInts("0000000000000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000ff000000");
    /**
     * Used only by the optional softening pass, which runs when blur is above zero.
     */
    private static final int maskB[] = decodeInts("000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000001000000030000000500000007000000090000000b0000000d0000000f00000011000000130000001500000017000000190000001b0000001d0000001f00000021000000230000002500000027000000290000002b0000002d0000002f00000031000000330000003500000037000000390000003b0000003d0000003f00000041000000430000004500000047000000490000004b0000004d0000004f00000051000000530000005500000057000000590000005b0000005d0000005f00000061000000630000006500000067000000690000006b0000006d0000006f00000071000000730000007500000077000000790000007b0000007d0000007f00000081000000830000008500000087000000890000008b0000008d0000008f00000091000000930000009500000097000000990000009b0000009d0000009f000000a1000000a3000000a5000000a7000000a9000000ab000000ad000000af000000b1000000b3000000b5000000b7000000b9000000bb000000bd000000bf000000c1000000c3000000c5000000c7000000c9000000cb000000cd000000cf000000d1000000d3000000d5000000d7000000d9000000db000000dd000000df000000e1000000e3000000e5000000e7000000e9000000eb000000ed000000ef000000f1000000f3000000f5000000f7000000f9000000fb000000fd000000ff000000");
    private final Paint paint;
    /**
     * Fixed 4 dp thickness, in pixels, used for previews and computed once from the constructor's
     * Context.
     */
    private final int defaultThickness;

    public OutlineFilter2(Context context, String name, String label) {
        super(context, name, label);
        IntRangePref.PixelFormatter formatter = new IntRangePref.PixelFormatter();
        IntRangePref pref;
        // The pref indices read in apply follow this add order: 0 thickness, 1 margin, 2 blur, 3
        // color.
        pref = new IntRangePref("Thickness", DisplayUtils.getString(context, 157), 1, 100, 16);
        pref.setFormatter(formatter);
        addPref(pref);
        addPref(new IntRangePref("Margin", DisplayUtils.getString(context, 118), 0, 100, 0));
        pref = new IntRangePref("Blur", DisplayUtils.getString(context, 635), 0, 16, 2);
        pref.setFormatter(formatter);
        addPref(pref);
        addPref(new IntFlagPref("Color", DisplayUtils.getString(context, 141), 0xffff7043, 3));
        paint = createPaint();
        defaultThickness = DisplayUtils.dpToPx(context, 4);
    }

    @Override
    public Rect apply(Bitmap srcBmp, Bitmap dstBmp, boolean isPreview) {
        int thickness = ((IntRangePref) getPref(0)).getValue();
        int margin = ((IntRangePref) getPref(1)).getValue();
        int blur = ((IntRangePref) getPref(2)).getValue();
        int color = ((IntFlagPref) getPref(3)).getValue();

        int srcWidth = srcBmp.getWidth(), srcHeight = srcBmp.getHeight();
        int dstWidth = dstBmp.getWidth(), dstHeight = dstBmp.getHeight();

        if (isPreview) {
            thickness = defaultThickness;
            color = 0xffff7043;
            blur = 0;
        }

        int baseSize = Math.min(srcWidth, srcHeight);

        margin = margin * baseSize / 400;

        // Thickness is capped at half the short side, so a 20-pixel short side with thickness 16
        // becomes 10.
        if (thickness * 2 >= baseSize)
            thickness = Math.max(baseSize / 2, 1);

        // The border makes border / (short side + 2 margin + 2 border) equal thickness / short
        // side. For example, short side 600, no margin and thickness 16 give 9600/568 = 16 after
        // truncation. When the cap above leaves a zero denominator it floors at 1, so a 20-pixel
        // side at thickness 10 with no margin gives a border of 200.
        int border = (baseSize + margin * 2) * thickness / Math.max(baseSize - thickness * 2, 1);
        int expandSize = 2 * border + 2 * margin;

        float scale = Math.min(dstWidth / (float) (srcWidth + expandSize), dstHeight / (float) (srcHeight + expandSize));

        int newWidth = Math.max(1, (int) ((srcWidth + expandSize) * scale));
        int newHeight = Math.max(1, (int) ((srcHeight + expandSize) * scale));
        int offsetX = (dstWidth - newWidth) / 2, offsetY = (dstHeight - newHeight) / 2;

        Canvas canvas = new Canvas(dstBmp);

        // Clearing first leaves everything outside the drawn shape transparent, which the later
        // SRC_IN steps rely on because they keep only pixels that already have alpha.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale, 0f, 0f);

        // The source is inset by border plus margin, leaving room for the outline on every side.
        float delta = border + margin;
        BitmapCanvasUtils.drawBitmap(canvas, srcBmp, delta, delta, paint, false);

        // An RGB_565 source has no alpha channel, so its shape is its full rectangle: the alpha
        // spread is skipped and the rectangle grown by the border is covered instead.
        if (srcBmp.getConfig() == Bitmap.Config.RGB_565) {
            // The rectangle starts at the margin and spans the source plus one border on each
            // side, matching the padded layout.
            canvas.drawRect(margin, margin, srcWidth + margin + 2 * border, srcHeight + margin + 2 * border, paint);
        } else {
            // Grow the opaque area by the thickness, then optionally soften its edge
            canvas.drawColor(0xffffffff, PorterDuff.Mode.SRC_IN);
            // The thickness goes to the native call unscaled, while the border was reserved in
            // source pixels before the canvas scale, so after scaling the two need not match.
            LNativeFilter.applyBlurAlpha(dstBmp, dstBmp, thickness, maskA);

            if (blur > 0) {
                // Softening never exceeds the thickness, so blur 16 with thickness 4 runs at 4.
                // Previews force blur to 0, which skips this pass.
                blur = Math.min(blur, thickness);
                LNativeFilter.applyBlurAlpha(dstBmp, dstBmp, blur, maskB);
            }
        }

        // Recolors the shape with the outline color while keeping its alpha, so the color's own
        // alpha also scales the result. Drawing the source again leaves the outline showing around
        // it and through its transparent parts.
        canvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        BitmapCanvasUtils.drawBitmap(canvas, srcBmp, delta, delta, paint, false);
        BitmapCanvasUtils.releaseCanvas(canvas);
        return new Rect(offsetX, offsetY, offsetX + newWidth, offsetY + newHeight);
    }

    @Override
    public int getType() {
        return 6145;
    }

    /**
     * Reads hex text as little-endian 64-bit values and drops trailing bytes that do not fill a
     * whole value.
     */
    private static long[] decodeLongs(String string) {
        byte[] bytes = decodeBytes(string);
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        LongBuffer longBuf = buf.asLongBuffer();
        long[] longs = new long[bytes.length / 8];
        longBuf.get(longs);
        return longs;
    }

    /**
     * Same scheme with 32-bit values, so "01000000" yields the int 1.
     */
    private static int[] decodeInts(String string) {
        byte[] bytes = decodeBytes(string);
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        IntBuffer intBuf = buf.asIntBuffer();
        int[] ints = new int[bytes.length / 4];
        intBuf.get(ints);
        return ints;
    }

    /**
     * Same scheme with 16-bit values, so "0100" yields 1.
     */
    private static short[] decodeShorts(String string) {
        byte[] bytes = decodeBytes(string);
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        ShortBuffer shortBuf = buf.asShortBuffer();
        short[] shorts = new short[bytes.length / 2];
        shortBuf.get(shorts);
        return shorts;
    }

    /**
     * Turns each pair of hex digits, in either case, into one byte with the high digit first: "7f"
     * gives 0x7f and "ff" gives -1 as a signed byte. Any other character throws RuntimeException.
     * An odd final digit is ignored because the length is halved with truncation.
     */
    private static byte[] decodeBytes(String string) {
        char[] carr = string.toCharArray();
        byte bytes[] = new byte[string.length() / 2];
        for (int idx = 0; idx < bytes.length; ++idx) {
            byte hi, lo;
            char hic = carr[2 * idx], loc = carr[2 * idx + 1];
            if (hic >= '0' && hic <= '9')
                hi = (byte) (hic - '0');
            else if (hic >= 'a' && hic <= 'f')
                hi = (byte) (hic - 'a' + 10);
            else if (hic >= 'A' && hic <= 'F')
                hi = (byte) (hic - 'A' + 10);
            else
                throw new RuntimeException();
            if (loc >= '0' && loc <= '9')
                lo = (byte) (loc - '0');
            else if (loc >= 'a' && loc <= 'f')
                lo = (byte) (loc - 'a' + 10);
            else if (loc >= 'A' && loc <= 'F')
                lo = (byte) (loc - 'A' + 10);
            else
                throw new RuntimeException();

            bytes[idx] = (byte) (hi << 4 | lo);
        }
        return bytes;
    }
}
