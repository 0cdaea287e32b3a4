/*
 * Gives helpers that run work on the Android main thread; each post call builds a fresh Handler on
 * the main Looper and returns whether the Runnable was queued.
 */
package app.packed;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThread {
	public static Handler newMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
	public static boolean postToMain(Runnable r) {
		return new Handler(Looper.getMainLooper()).post(r);
	}
	public static boolean postToMainDelayed(Runnable r, long delayMillis) {
		return new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
	}
}
