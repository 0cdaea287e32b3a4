/*
 * Hides PackageManager API splits so callers pass plain int flags on any Android level. On API 33
 * (TIRAMISU) and up, the lookups wrap the int in the matching flags object through small compat
 * classes; below that they call the deprecated int overloads. getSignatures and getVersionCode
 * split at API 28 (P) instead. hasPermission reads the app's own declared permission list.
 */
package platform.compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import androidx.core.content.pm.PackageInfoCompat;

import java.util.List;

import logging.Logger;

public abstract class PackageCompat {

    static public PackageInfo getPackageInfo(PackageManager packageMgr, String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The int flags widen to long for PackageInfoFlags.of; a negative int is
            // sign-extended.
            return PackageInfoLookup.getPackageInfoCompat(packageMgr, packageName, PackageInfoFlagsCompat.toPackageInfoFlags(flags));
        } else {
            //noinspection deprecation
            return packageMgr.getPackageInfo(packageName, flags);
        }
    }

    static public Signature[] getSignatures(PackageManager packageMgr, String packageName) throws PackageManager.NameNotFoundException {
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and up, signing data is requested with GET_SIGNING_CERTIFICATES and read
            // from SigningInfo.
            PackageInfo pkgInfo = getPackageInfo(packageMgr, packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = SigningInfoCompat.getSigningInfo(pkgInfo);
            // With several signers the current content signers are returned; with one signer the
            // signing certificate history is returned instead.
            if (MultiSignerCheck.hasMultipleSigners(signingInfo)) {
                signatures = ApkSignersCompat.getApkContentsSigners(signingInfo);
            } else {
                signatures = SigningHistoryCompat.getSigningHistory(signingInfo);
            }
        } else {
            // Below API 28 the older GET_SIGNATURES flag fills PackageInfo.signatures.
            PackageInfo pkgInfo = getPackageInfo(packageMgr, packageName, PackageManager.GET_SIGNATURES);
            signatures = pkgInfo.signatures;
        }
        return signatures;
    }

    static public boolean hasPermission(Context context, String permission) {
        try {
            PackageManager packageMgr = context.getPackageManager();
            // Checks the permissions this package requests, not whether they are granted, and uses
            // the int-flag overload directly.
            PackageInfo pkgInfo = packageMgr.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pkgInfo != null && pkgInfo.requestedPermissions != null) {
                String[] permissions = pkgInfo.requestedPermissions;
                for (String p : permissions) {
                    // A null permission throws here; the catch below turns that into false.
                    if (permission.equals(p)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return false;
    }

    /**
     * Same API 33 split as getPackageInfo; an empty list means no match.
     */
    static public List<ResolveInfo> queryIntentActivities(PackageManager packageMgr, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return IntentQueryCompat.queryActivities(packageMgr, intent, ResolveInfoFlagsCompat.toResolveInfoFlags(flags));
        } else {
            //noinspection deprecation
            return packageMgr.queryIntentActivities(intent, flags);
        }
    }

    static public ResolveInfo resolveActivity(PackageManager packageMgr, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ActivityResolver.resolveActivityCompat(packageMgr, intent, ResolveInfoFlagsCompat.toResolveInfoFlags(flags));
        } else {
            //noinspection deprecation
            return packageMgr.resolveActivity(intent, flags);
        }
    }

    static public ApplicationInfo getApplicationInfo(PackageManager packageMgr, String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ApplicationInfoLookup.getApplicationInfoCompat(packageMgr, packageName, ApplicationInfoFlagsCompat.toApplicationInfoFlags(flags));
        } else {
            //noinspection deprecation
            return packageMgr.getApplicationInfo(packageName, flags);
        }
    }

    static public ProviderInfo resolveContentProvider(PackageManager packageMgr, String authority, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ProviderQueryCompat.resolveProvider(packageMgr, authority, ComponentInfoFlagsCompat.toComponentInfoFlags(flags));
        } else {
            //noinspection deprecation
            return packageMgr.resolveContentProvider(authority, flags);
        }
    }

    static public long getVersionCode(PackageInfo pkgInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The androidx helper returns the long code, including any major part, on API 28 and
            // up; below that the int versionCode is widened, so 42 becomes 42L.
            return PackageInfoCompat.getLongVersionCode(pkgInfo);
        } else {
            //noinspection deprecation
            return pkgInfo.versionCode;
        }
    }

}
