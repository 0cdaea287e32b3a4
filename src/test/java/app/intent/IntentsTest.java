/*
 * Starts MainActivity under Robolectric and calls the share and settings helpers, reading each
 * started intent back in order to check its action, type, data, extras and flags. The last test
 * makes unresolvable intents fail and checks that the helper then shows an error dialog instead of
 * starting anything.
 */
package app.intent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import app.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class IntentsTest {
    private final Uri photo = Uri.parse("content://app.test.files/photo.png");

    /**
     * setup takes the activity through create, start and resume, so it can start activities.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void shareIntentsCarryTheirStreamsAndText() {
        MainActivity activity = start();
        ShareIntents.shareStream(activity, "image/png", photo);
        // Each call pops the oldest intent not yet read, so later calls see the next helper's
        // intent.
        Intent one = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("image/png", one.getType());
        assertEquals(photo, one.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        // The flag lets the receiving app read the content uri.
        assertTrue((one.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The caller's component is stored under the androidx share key.
        assertEquals(activity.getComponentName(),
                one.getParcelableExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", ComponentName.class));

        Uri second = Uri.parse("content://app.test.files/other.png");
        ShareIntents.shareMultipleStreams(activity, "image/*", new ArrayList<>(Arrays.asList(photo, second)));
        Intent several = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        // Both uris travel together under EXTRA_STREAM, in the given order.
        assertEquals(Arrays.asList(photo, second), several.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class));

        ShareIntents.shareText(activity, "Subject", "Some text");
        Intent text = shadowOf(activity).getNextStartedActivity();
        // Text shares are typed text/plain, with the body in EXTRA_TEXT.
        assertEquals("text/plain", text.getType());
        assertEquals("Some text", text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anEmailCarriesItsAttachmentAndViewAndChooserAreBuilt() {
        MainActivity activity = start();
        // SENDTO with a bare mailto: uri, the recipient in EXTRA_EMAIL as a one-element array and
        // the attachment in the clip data.
        ShareIntents.sendEmail(activity, "me@example.org", "Photo", "See attached", photo);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[] {"me@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(photo, mail.getClipData().getItemAt(0).getUri());

        ShareIntents.viewUri(activity, "image/png", photo);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(photo, view.getData());

        ComponentName[] excluded = {new ComponentName("some.app", "some.app.Share")};
        // Excluded components go under EXTRA_EXCLUDE_COMPONENTS, and passing null leaves that
        // extra out.
        Intent chooser = ShareIntents.createChooserExcluding(new Intent(Intent.ACTION_SEND), excluded);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertArrayEquals(excluded, chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, ComponentName.class));
        assertNull(ShareIntents.createChooserExcluding(new Intent(Intent.ACTION_SEND), null)
                .getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, ComponentName.class));
    }

    @Test
    public void settingsPagesLocationsAndUrlsOpen() {
        MainActivity activity = start();
        SettingsLauncher.openAppDetailsSettings(activity, false);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        // The app's own package name forms the package: uri of its details page.
        assertEquals(Uri.parse("package:" + activity.getPackageName()), details.getData());

        SettingsLauncher.openAppLocaleSettings(activity);
        assertEquals("android.settings.APP_LOCALE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        SettingsLauncher.openDeveloperSettings(activity);
        assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        SettingsLauncher.openGeoLocation(activity, 48.5, 2.25);
        // The coordinates go into the query of a geo:0,0 uri.
        assertEquals(Uri.parse("geo:0,0?q=48.5,2.25"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void withoutAnAppForTheIntentTheFallbackUrlOpensElseAnErrorShows() {
        MainActivity activity = start();
        // With checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SettingsLauncher.startIntentOrFallback(activity, new Intent("some.app.ACTION_NONE"), "https://example.org/help");
        // Neither the intent nor the fallback url finds an app.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Runs pending main-looper work so the error dialog is shown before it is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message view holds the error text.
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("No app can do this", message.getText().toString());
    }
}
