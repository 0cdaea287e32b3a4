/*
 * Tests the platform helpers against Robolectric shadows. It covers ContentStreamOpener's input
 * and output streams for media and provider URIs, and how it turns platform errors into
 * LException. It also covers PackageCompat's package, permission and intent queries, LocaleParser,
 * WebViewCompat and PathBoundsHelper. Streams are registered as suppliers on the shadow content
 * resolver, so each test gets exactly the bytes or exception it set up.
 */
package platform.compat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import app.TestFiles;
import lib.exception.LException;

@RunWith(RobolectricTestRunner.class)
public class PlatformCompatTest {
    /**
     * Gives each test its own directory for the files that provider URIs point to.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The shadow resolver lets a test attach a stream supplier to each URI.
     */
    private final ShadowContentResolver resolver = shadowOf(context.getContentResolver());

    /**
     * Reads the whole stream and closes it, even if the read fails.
     */
    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void aMediaImageIsReadAsItsOriginalWhenTheAppMayReadImages() throws Exception {
        Uri image = Uri.parse("content://media/external/images/media/5");
        resolver.registerInputStreamSupplier(image, () -> new ByteArrayInputStream(new byte[] {1}));
        // The original-media URI returns different bytes from the plain URI, so the result shows
        // which URI was opened.
        resolver.registerInputStreamSupplier(MediaStore.setRequireOriginal(image), () -> new ByteArrayInputStream(new byte[] {2}));
        // Without READ_MEDIA_IMAGES the plain URI is opened; after the grant the original is
        // opened instead.
        assertArrayEquals(new byte[] {1}, read(ContentStreamOpener.openInputStream(context, image)));
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertArrayEquals(new byte[] {2}, read(ContentStreamOpener.openInputStream(context, image)));
        // Other content is read as it is.
        Uri other = Uri.parse("content://app.test.files/a.png");
        resolver.registerInputStreamSupplier(other, () -> new ByteArrayInputStream(new byte[] {3}));
        assertArrayEquals(new byte[] {3}, read(ContentStreamOpener.openInputStream(context, other)));
    }

    @Test
    public void aProvidersOutputStreamWritesAndCloses() throws Exception {
        // Registers TestFiles as the provider for its authority, so contentUri(file) reaches the
        // temporary file.
        Robolectric.setupContentProvider(TestFiles.class, TestFiles.AUTHORITY);
        File file = folder.newFile("out.txt");
        try (OutputStream out = ContentStreamOpener.openOutputStream(context, TestFiles.contentUri(file))) {
            out.write(new byte[] {4, 5});
        }
        // The try block has closed the stream before the file is read back.
        assertArrayEquals(new byte[] {4, 5}, read(new FileInputStream(file)));
    }

    @Test
    public void knownPlatformErrorsAndMissingFilesBecomeFlaggedLExceptions() {
        Uri pending = Uri.parse("content://media/external/images/media/7");
        // The supplier throws an IllegalStateException whose text marks a pending media item.
        resolver.registerInputStreamSupplier(pending, () -> {
            throw new IllegalStateException("Only owner is able to interact with pending item " + pending);
        });
        try {
            ContentStreamOpener.openInputStream(context, pending);
            fail();
        } catch (LException e) {
            // The opener turns that error into an LException with this key and marks it not
            // reportable.
            assertEquals("open-stream-pending-error", e.getKey());
            assertFalse(e.isReportable());
        }
        // Handling the error also sets a flag under the same key in the remote_config preferences.
        assertTrue(context.getSharedPreferences("remote_config", Context.MODE_PRIVATE)
                .getBoolean("open-stream-pending-error", false));

        Uri target = Uri.parse("content://media/external/images/media/8");
        resolver.registerOutputStreamSupplier(target, () -> {
            throw new SecurityException("com.android.externalstorage has no access to content://media/external/images/media/8");
        });
        try {
            ContentStreamOpener.openOutputStream(context, target);
            fail();
        } catch (LException e) {
            // A SecurityException while opening an output stream maps to its own key.
            assertEquals("open-stream-security-error", e.getKey());
        }

        String missing = new File(folder.getRoot(), "missing.gif").getPath();
        try {
            ContentStreamOpener.openFileInputStream(missing);
            fail();
        } catch (LException e) {
            // For a missing file, the path becomes the exception's detail.
            assertEquals(missing, e.getDetail());
        }
    }

    @Test
    public void packageQueriesGoThroughTheVersionSplit() throws Exception {
        PackageManager pm = context.getPackageManager();
        String name = context.getPackageName();
        PackageInfo info = PackageCompat.getPackageInfo(pm, name, 0);
        assertEquals(name, info.packageName);
        // 0x500000007 exceeds the int range, so an int version code would lose its upper part.
        info.setLongVersionCode(0x500000007L);
        assertEquals(0x500000007L, PackageCompat.getVersionCode(info));
        // hasPermission reads the requested permissions from this package info: INTERNET is
        // listed, CAMERA is not.
        shadowOf(pm).getInternalMutablePackageInfo(name).requestedPermissions = new String[] {Manifest.permission.INTERNET};
        assertTrue(PackageCompat.hasPermission(context, Manifest.permission.INTERNET));
        assertFalse(PackageCompat.hasPermission(context, Manifest.permission.CAMERA));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(name);
        // The launcher intent, limited to this package, resolves to MainActivity as the single
        // match.
        assertEquals("app.MainActivity", PackageCompat.resolveActivity(pm, launcher, 0).activityInfo.name);
        assertEquals(1, PackageCompat.queryIntentActivities(pm, launcher, 0).size());
        assertEquals(name, PackageCompat.getApplicationInfo(pm, name, 0).packageName);
        try {
            // An unknown package must raise NameNotFoundException.
            PackageCompat.getApplicationInfo(pm, "no.such.app", 0);
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }

    @Test
    public void localesWebViewAndPathBounds() {
        assertEquals(new Locale("de", "AT"), LocaleParser.parseLocale("de-AT"));
        assertEquals(new Locale("fr"), LocaleParser.parseLocale("fr"));
        assertTrue(WebViewCompat.isSupported(context));
        assertTrue(WebViewCompat.isApi34OrLater(context));
        // Only checks that the call does not throw; the result is not used.
        WebViewCompat.getCurrentWebViewPackage(context);

        Path path = new Path();
        path.moveTo(10, 20);
        path.lineTo(30, 5);
        path.lineTo(15, 40);
        RectF bounds = new RectF();
        // The bounds of the three points run from 10 to 30 in x and from 5 to 40 in y.
        PathBoundsHelper.computeBounds(path, bounds, true);
        assertEquals(new RectF(10, 5, 30, 40), bounds);
    }
}
