/*
 * Static helpers that build SEND, SEND_MULTIPLE, SENDTO and VIEW intents to share streams, text
 * and email or to view a URI. Each one starts its intent under the same pattern of catch, log and
 * error resource 20. shareStream, shareMultipleStreams and shareText pass their intent through
 * addCallingActivityExtras. sendEmail and viewUri add the new-document flag themselves.
 * createChooserExcluding only builds a chooser intent and does not start it.
 */
package app.intent;

import logging.Logger;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import app.activity.CoreActivity;
import lib.widget.ErrorDisplay;

public abstract class ShareIntents {

    /**
     * The new-document flag is added in every case. The extras and the log line appear only when
     * CoreActivity.fromContext finds an Activity.
     */
    public static void addCallingActivityExtras(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        Activity activity = CoreActivity.fromContext(context);
        if (activity != null) {
            String packageName = activity.getPackageName();
            ComponentName componentName = activity.getComponentName();
            // These androidx extra keys tell the receiving app which package and activity sent the
            // intent.
            intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", packageName);
            intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
            StringBuilder sb = new StringBuilder();
            sb.append("Calling Activity: ");
            sb.append(packageName);
            sb.append(", ");
            sb.append(componentName);
            Logger.log(ShareIntents.class, sb.toString());
        }
    }

    /**
     * The chooser gets a null title. A null array leaves the chooser unfiltered.
     */
    public static Intent createChooserExcluding(Intent intent, ComponentName[] excludedComponents) {
        Intent createChooser = Intent.createChooser(intent, null);
        if (excludedComponents != null) {
            // Components in this array are left out of the chooser's list.
            createChooser.putExtra("android.intent.extra.EXCLUDE_COMPONENTS", excludedComponents);
        }
        return createChooser;
    }

    public static void shareStream(Context context, String mimeType, Uri uri) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(mimeType);
        intent.putExtra("android.intent.extra.STREAM", uri);
        // The read grant lets the receiving app open the content URI it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        addCallingActivityExtras(context, intent);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
            ErrorDisplay.showErrorResource(context, 20);
        }
    }

    /**
     * SENDTO with bare mailto: data limits handlers to mail apps. Each extra is added only when
     * its argument is non-null.
     */
    public static void sendEmail(Context context, String emailAddress, String subject, String body, Uri uri) {
        Intent intent;
        intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:"));
        if (emailAddress != null) {
            intent.putExtra("android.intent.extra.EMAIL", new String[]{emailAddress});
        }
        if (uri != null) {
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The URI is also set as ClipData with an empty label, so the read grant covers it
            // beyond the STREAM extra.
            intent.setClipData(ClipData.newRawUri("", uri));
        }
        if (subject != null) {
            intent.putExtra("android.intent.extra.SUBJECT", subject);
        }
        if (body != null) {
            intent.putExtra("android.intent.extra.TEXT", body);
        }
        // Gets no calling-activity extras, only the new-document flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
            ErrorDisplay.showErrorResource(context, 20);
        }
    }

    /**
     * The STREAM key holds a parcelable list here instead of the single Uri used by shareStream.
     */
    public static void shareMultipleStreams(Context context, String mimeType, ArrayList<Uri> uris) {
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.setType(mimeType);
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        addCallingActivityExtras(context, intent);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
            ErrorDisplay.showErrorResource(context, 20);
        }
    }

    /**
     * No URI is involved, so no read grant is added. subject is optional.
     */
    public static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        if (subject != null) {
            intent.putExtra("android.intent.extra.SUBJECT", subject);
        }
        // text is put even when null, unlike subject.
        intent.putExtra("android.intent.extra.TEXT", text);
        addCallingActivityExtras(context, intent);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
            ErrorDisplay.showErrorResource(context, 20);
        }
    }

    /**
     * Type and URI are set together with a read grant and the new-document flag, and no
     * calling-activity extras are added.
     */
    public static void viewUri(Context context, String type, Uri uri) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Setting them together matters, because setData and setType each clear the other when
        // called separately.
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
            ErrorDisplay.showErrorResource(context, 20);
        }
    }
}
