/*
 * Holds one static getter that returns SRC_ATOP as the default blend mode.
 */
package app.shape;

import android.graphics.BlendMode;

public abstract class BlendModes {

    public static BlendMode getDefaultBlendMode(){
        return BlendMode.SRC_ATOP;
    }



}
