/*
 * Supplies the PLUS blend mode constant from Android graphics.
 */
package app.shape;

import android.graphics.BlendMode;

/**
 * 返回 BlendMode.PLUS。
 */
public abstract class PlusBlendMode {
    public static BlendMode getBlendMode() {
        return BlendMode.PLUS;
    }
}
