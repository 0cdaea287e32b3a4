/*
 * Starts a named FirebaseApp with the test context, gets the heartbeat controller from it, drives
 * its tasks and decodes the header it returns. The header is URL-safe Base64 of gzipped JSON, and
 * reading it twice shows the stored heartbeat is handed out only once.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import kotlin.KotlinVersion;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatControllerTest {

    /**
     * Firebase finds the controller through the manifest; a stored heartbeat reaches the payload
     * under the user agent once.
     */
    @Test
    public void storedHeartBeatIsSentOnceUnderTheUserAgent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1")
                .setApiKey("key")
                .setProjectId("project")
                .build();
        // A named app stays apart from any default app, and it is deleted in finally so it does
        // not outlive the test.
        FirebaseApp app = FirebaseApp.initializeApp(context, options, "heartbeat");
        try {
            HeartBeatController controller = app.get(HeartBeatController.class);
            await(controller.getAllHeartBeatsTask());
            // Two calls on the same day still leave a single heartbeat, as the assertion below
            // checks.
            await(controller.getAllHeartBeatsTask());

            JSONArray heartbeats = payload(controller).getJSONArray("heartbeats");
            assertEquals(1, heartbeats.length());
            JSONObject heartbeat = heartbeats.getJSONObject(0);
            assertEquals("kotlin/" + KotlinVersion.CURRENT, heartbeat.getString("agent"));
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            day.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The date is today's in UTC, formatted yyyy-MM-dd, inside a one-element JSON array.
            assertEquals("[\"" + day.format(new Date()) + "\"]", heartbeat.getJSONArray("dates").toString());

            // The earlier read took the heartbeat, so a second payload carries none.
            assertEquals(0, payload(controller).getJSONArray("heartbeats").length());
        } finally {
            app.delete();
        }
    }

    private static JSONObject payload(HeartBeatController controller) throws Exception {
        // The decoding flags must match the encoder: URL-safe alphabet, no line breaks and no
        // padding.
        byte[] zipped = Base64.decode((String) await(controller.getHeartBeatTask()),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /**
     * The task's result, once the background executor has run it.
     */
    private static Object await(Task task) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds; a task still unfinished then fails
        // isSuccessful.
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            Thread.sleep(10);
        }
        assertTrue(task.isSuccessful());
        return task.getResult();
    }
}
