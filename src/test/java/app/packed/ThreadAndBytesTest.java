/*
 * Robolectric tests for four low-level helpers. A byte search and hex dump are checked, along with
 * a packed int array that clamps values to the 16-bit signed range. Posting to the main looper
 * from a worker thread is checked, including delayed posts and stores whose values only appear
 * once the looper runs. A weak handler must stop delivering messages after it is cleared.
 * Robolectric's paused main looper lets each test decide exactly when posted work runs.
 */
package app.packed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThreadAndBytesTest {
    @Test
    public void bytesAreFoundAndShownInHex() {
        byte[] hay = "abababcabc".getBytes(StandardCharsets.US_ASCII);
        // A naive scan starting at 0 matches "abab" and then fails on 'c'. The match really starts
        // at index 2 (a b a b c at positions 2 to 6), so the search must not skip past it.
        assertEquals(2, ByteSearch.indexOf(hay, "ababc".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(-1, ByteSearch.indexOf(hay, "abd".getBytes(StandardCharsets.US_ASCII)));
        // Offset 1 and length 3 take the bytes 0, -1 and 127. Each byte becomes two uppercase
        // digits, so -1 shows as "FF" and not with a sign.
        assertEquals("00FF7F", ByteSearch.toHex(new byte[] {9, 0, -1, 127}, 1, 3));
    }

    @Test
    public void packedIntsKeepSignAndClampAcrossBlocks() {
        PackedIntArray.Builder builder = new PackedIntArray.Builder(2, 3);
        int[] values = {0, 1, -1, 32767, -32767, 40000, -40000, 258};
        for (int v : values) {
            builder.add(v);
        }
        PackedIntArray array = builder.build();
        assertEquals(values.length, array.size());
        int[] read = new int[values.length];
        for (int i = 0; i < read.length; i++) {
            read[i] = array.get(i);
        }
        // 40000 and -40000 fall outside the stored range and come back as 32767 and -32767. 258
        // needs more than one byte and is kept exactly.
        assertArrayEquals(new int[] {0, 1, -1, 32767, -32767, 32767, -32767, 258}, read);
        try {
            // Reading at index size() is out of range and must throw IllegalArgumentException.
            array.get(values.length);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void mainThreadPostsAndStoresRunOnTheLooper() throws Exception {
        List<String> ran = new ArrayList<>();
        // Both posts report success, but nothing runs yet, because the test's main looper only
        // runs tasks when it is idled.
        assertTrue(MainThread.postToMain(() -> ran.add("now")));
        assertTrue(MainThread.postToMainDelayed(() -> ran.add("later"), 500));
        ResultStore results = new ResultStore(Looper.getMainLooper());
        StringStore strings = new StringStore(Looper.getMainLooper());
        // Both stores were built on the main looper, so posts from this worker thread are handed
        // to that looper and not applied at once.
        Thread worker = new Thread(() -> {
            results.post("thumb", new byte[] {4, 2}, 7);
            strings.post("done");
        });
        worker.start();
        // Joining ensures both posts were made before the checks below.
        worker.join();
        // The value posted from the worker isn't visible until the main looper has run.
        assertNull(results.getData("thumb"));
        // Idling runs only tasks that are already due, so "later", 500 ms away, hasn't run yet.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("now"), ran);
        assertArrayEquals(new byte[] {4, 2}, results.getData("thumb"));
        assertEquals(Integer.valueOf(7), results.getCode("thumb"));
        assertEquals("done", strings.getString());
        // Advancing the looper clock by 500 ms makes the delayed task due.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(List.of("now", "later"), ran);
    }

    @Test
    public void aWeakHandlerStopsDeliveringOnceCleared() {
        List<Integer> got = new ArrayList<>();
        WeakHandler.MessageListener listener = (handler, message) -> got.add(message.what);
        WeakHandler handler = new WeakHandler(listener);
        handler.sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        // Message 2 is queued but clear() comes before the looper runs, so it is never delivered
        // to the listener.
        handler.sendEmptyMessage(2);
        handler.clear();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1), got);
        assertNull(handler.getTarget());
    }
}
