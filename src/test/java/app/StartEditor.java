package app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the editor with -Dimage=FILE as the intent's data, or
 * with none, and saves its window as the PNG -Dout=FILE (editor.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartEditor {
    @Test
    public void start() throws Exception {
        String image = System.getProperty("image", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (!image.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(image).getAbsoluteFile()));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Bitmap window = WindowCapture.capture(activity);
        File out = new File(System.getProperty("out", "editor.png")).getAbsoluteFile();
        try (FileOutputStream os = new FileOutputStream(out)) {
            window.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Saved the editor's window to " + out);
    }
}
