/*
 * Supplies the SRC_OVER blend mode constant from Android graphics.
 */
package app.shape;

import android.graphics.BlendMode;

/**
 * 返回 BlendMode.SRC_OVER。
 */
public abstract class SrcOverBlendMode {
    public static BlendMode getBlendMode() {
        return BlendMode.SRC_OVER;
    }
}
