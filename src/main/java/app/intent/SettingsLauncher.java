/*
 * Static helpers that open system settings screens, URLs and map locations by building an Intent
 * and starting it from the given Context. A failed start is caught as Exception, logged through
 * Logger and reported with error resource 20 through ErrorDisplay, never rethrown. openGeoLocation
 * and the fallback path of startIntentOrFallback go through openUrl and share its handling.
 */
package app.intent;

import logging.Logger;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import lib.widget.ErrorDisplay;

public abstract class SettingsLauncher {

    public static void openAppLocaleSettings(Context context) {
        // The data URI is package: followed by this app's package name, which scopes the locale
        // screen to this app.
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_LOCALE_SETTINGS");
            StringBuilder sb = new StringBuilder();
            sb.append("package:");
            sb.append(context.getPackageName());
            intent.setData(Uri.parse(sb.toString()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
            ErrorDisplay.showErrorResource(context, 20);
        }
    }

    /**
     * newDoc decides whether the details screen opens as a separate document task. The other
     * launchers here always add that flag.
     */
    public static void openAppDetailsSettings(Context context, boolean newDoc) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            StringBuilder sb = new StringBuilder();
            sb.append("package:");
            sb.append(context.getPackageName());
            intent.setData(Uri.parse(sb.toString()));
            if (newDoc) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
            ErrorDisplay.showErrorResource(context, 20);
        }
    }

    /**
     * No data URI is set, because this screen is not tied to one package.
     */
    public static void openDeveloperSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
            ErrorDisplay.showErrorResource(context, 20);
        }
    }

    /**
     * A non-null intent is started. If starting throws, fallbackUrl is opened when present,
     * otherwise the error is shown. A null intent goes straight to the fallback, and with both
     * null nothing happens and no error appears.
     */
    public static void startIntentOrFallback(Context context, Intent intent, String fallbackUrl) {
        if (intent != null) {
            // The flag is added to the caller's own Intent object, so it is still set after this
            // method returns.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                Logger.logException(e);
                if (fallbackUrl != null) {
                    openUrl(context, fallbackUrl);
                    return;
                }
                ErrorDisplay.showErrorResource(context, 20);
                return;
            }
        }
        if (fallbackUrl != null) {
            openUrl(context, fallbackUrl);
        }
    }

    /**
     * Builds a geo URI with a q query of the coordinates, for example 48.5 and 9.0 give
     * geo:0,0?q=48.5,9.0. Double formatting turns very small values into forms such as 1.0E-5.
     */
    public static void openGeoLocation(Context context, double lat, double lon) {
        StringBuilder sb = new StringBuilder();
        sb.append("geo:0,0?q=");
        sb.append(lat);
        sb.append(",");
        sb.append(lon);
        openUrl(context, sb.toString());
    }

    /**
     * Uri.parse runs before the try, so only failures from startActivity are caught and reported.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
            ErrorDisplay.showErrorResource(context, 20);
        }
    }
}
