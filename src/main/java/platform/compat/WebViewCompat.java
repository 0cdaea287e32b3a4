/*
 * WebView helpers: isSupported returns true whatever the context, isApi34OrLater compares the SDK
 * level with 34, and getCurrentWebViewPackage logs any exception from the platform lookup and
 * returns null.
 */
package platform.compat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import logging.Logger;

public abstract class WebViewCompat {

    static public boolean isSupported(Context context) {
        return true;
    }

    static public boolean isApi34OrLater(Context context) {
        return Build.VERSION.SDK_INT >= 34;
    }

    static public PackageInfo getCurrentWebViewPackage(Context context) {
        try {
            return WebView.getCurrentWebViewPackage();
        } catch (Exception ex) {
            Logger.error(ex);
            return null;
        }
    }
}
