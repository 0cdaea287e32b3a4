/*
 * Logs the app version, build time, API level and device identity, then loads the pattern bitmaps.
 * ActivityTracker calls initialize once, with the application context of the first created
 * activity.
 */
package app.activity;

import android.content.Context;
import android.os.Build;

import app.drawing.PatternBitmapCache;
import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class AppInitRunnable {
    public void initialize(Context context) {
        Logger.info("AppInitRunnable", "Version: 11.4:2125030400");
        // The fixed US locale and UTC zone keep the logged build time identical on every device,
        // whatever its language or time zone setting.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder sb = new StringBuilder();
        sb.append("BuildTime: ");
        // DateFormat.format takes an Object, so the millisecond epoch constant is passed boxed as
        // a Long.
        sb.append(simpleDateFormat.format(Long.valueOf(1741055792483L)));
        Logger.info("AppInitRunnable", sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("ApiLevel: ");
        sb2.append(Build.VERSION.SDK_INT);
        Logger.info("AppInitRunnable", sb2.toString());
        StringBuilder sb3 = new StringBuilder();
        sb3.append("Manufacturer: ");
        String manufacturer = Build.MANUFACTURER;
        // Null Build fields are printed as this empty string rather than as the text null.
        String fallback = "";
        if (manufacturer == null) {
            manufacturer = fallback;
        }
        sb3.append(manufacturer);
        Logger.info("AppInitRunnable", sb3.toString());
        StringBuilder sb4 = new StringBuilder();
        sb4.append("Model: ");
        String model = Build.MODEL;
        if (model == null) {
            model = fallback;
        }
        sb4.append(model);
        // The finished line reads Model: M (B P), with model M, brand B and product P.
        sb4.append(" (");
        String brand = Build.BRAND;
        if (brand == null) {
            brand = fallback;
        }
        sb4.append(brand);
        sb4.append(" ");
        String product = Build.PRODUCT;
        // fallback is overwritten only here, after its last use as a fallback; moving this earlier
        // would print PRODUCT in place of missing fields.
        if (product != null) {
            fallback = product;
        }
        sb4.append(fallback);
        sb4.append(")");
        Logger.info("AppInitRunnable", sb4.toString());
        PatternBitmapCache.initPatterns();
    }
}
