package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.ChoicePref;
import base.ColorMatrixFilter;
import util.DisplayUtils;

/**
 * Swaps two colour channels: red and green, red and blue, or green and blue.
 */
class SwapFilter extends ColorMatrixFilter {
    /**
     * The channel pairs of the options, in option order (0 red, 1 green, 2 blue).
     */
    private static final int[][] PAIRS = {{0, 1}, {0, 2}, {1, 2}};

    public SwapFilter(Context context, String name, String title) {
        super(context, name, title);
        String[] channels = {DisplayUtils.getString(context, 99), DisplayUtils.getString(context, 100),
                DisplayUtils.getString(context, 101)};
        String[] values = {"RG", "RB", "GB"};
        ChoicePref.Option[] options = new ChoicePref.Option[PAIRS.length];
        for (int i = 0; i < PAIRS.length; i++) {
            options[i] = new ChoicePref.Option(values[i], channels[PAIRS[i][0]] + " \u21c4 " + channels[PAIRS[i][1]]);
        }
        // The preview shows the default, red and blue swapped.
        addPref(new ChoicePref("Channels", title, options, 1));
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        int[] pair = PAIRS[preview ? 1 : ((ChoicePref) getPref(0)).getIndex()];
        float[] mat = new float[20];
        for (int row = 0; row < 4; row++) {
            int from = row == pair[0] ? pair[1] : row == pair[1] ? pair[0] : row;
            mat[row * 5 + from] = 1;
        }
        applyColorMatrix(src, dst, mat);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}
