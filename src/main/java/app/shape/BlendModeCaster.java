/*
 * Casts an Object to BlendMode; any other type throws ClassCastException.
 */
package app.shape;

import android.graphics.BlendMode;

/**
 * 将对象强制转换为 BlendMode。
 */
public abstract class BlendModeCaster {
    public static BlendMode toBlendMode(Object obj) {
        return (BlendMode)obj;
    }
}
