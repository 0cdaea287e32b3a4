/*
 * Builds the platform PDF load and render parameters through small static helpers. The values set
 * along the way must be the ones the built objects report.
 */
package app.render;

import static org.junit.Assert.assertEquals;

import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfParamsTest {
    @Test
    public void loadAndRenderParamsAreBuilt() {
        // The helpers chain: create a builder, set the password on it, then build.
        LoadParams load = LoadParamsBuild.build(LoadParamsPassword.setPassword(LoadParamsFactory.createLoadBuilder(), "secret"));
        assertEquals("secret", load.getPassword());
        // The render mode passed when the builder is created must survive build().
        RenderParams render = RenderParamsBuild.build(RenderParamsFactory.createRenderBuilder(RenderParams.RENDER_MODE_FOR_PRINT));
        assertEquals(RenderParams.RENDER_MODE_FOR_PRINT, render.getRenderMode());
    }
}
