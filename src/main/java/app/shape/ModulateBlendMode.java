/*
 * Supplies the MODULATE blend mode constant from Android graphics.
 */
package app.shape;

import android.graphics.BlendMode;

/**
 * 返回 BlendMode.MODULATE。
 */
public abstract class ModulateBlendMode {
    public static BlendMode getBlendMode() {
        return BlendMode.MODULATE;
    }
}
