/*
 * Tests an API-aware helper under Robolectric. Adding a suppressed exception through it must
 * attach the second exception to the first. Its default random source must be the thread-local
 * platform one at the API level the test runs on.
 */
package app.throwable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.throwable.android.ApiAwareSuppressor;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

@RunWith(RobolectricTestRunner.class)
public class SuppressorTest {
    @Test
    public void suppressedExceptionsAndTheRandomFollowTheApiLevel() {
        ApiAwareSuppressor platform = new ApiAwareSuppressor();
        Exception cause = new Exception("first");
        Exception other = new Exception("second");
        // The second argument is attached to the first, so afterwards the first holds exactly one
        // suppressed exception.
        platform.addSuppressed(cause, other);
        assertArrayEquals(new Throwable[] {other}, cause.getSuppressed());
        assertTrue(platform.defaultPlatformRandom() instanceof PlatformThreadLocalRandom);
    }
}
