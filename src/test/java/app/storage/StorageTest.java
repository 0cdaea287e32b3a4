/*
 * Exercises document and file helpers against a temporary folder. A test documents provider is
 * registered under Robolectric and serves a tree whose documents are the folder's files. The tests
 * check uri building, display names, write checks, rename and delete, and how provider failures
 * become LExceptions. Plain file operations must report errno-coded LErrnoExceptions.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import lib.exception.LErrnoException;
import lib.exception.LException;
import v4.ErrnoCodes;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The provider's static root must point at this test's folder before the provider answers any
     * call.
     */
    private Uri tree() {
        TestDocuments.root = folder.getRoot();
        ProviderInfo info = new ProviderInfo();
        info.authority = TestDocuments.AUTHORITY;
        info.packageName = context.getPackageName();
        info.name = TestDocuments.class.getName();
        // Creating the provider with this info binds it to the authority used in the uris below.
        Robolectric.buildContentProvider(TestDocuments.class).create(info);
        // Known to the package manager as a documents provider, as the manifest would declare it.
        ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
        pm.addOrUpdateProvider(info);
        pm.addIntentFilterForProvider(new ComponentName(info.packageName, info.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // The tree's document id "root" stands for the folder itself in TestDocuments.
        return DocumentsContract.buildTreeDocumentUri(TestDocuments.AUTHORITY, "root");
    }

    @Test
    public void documentsOfATreeAreNamedCheckedRenamedAndDeleted() throws Exception {
        Uri tree = tree();
        // The file is created after registration, which works because the provider looks files up
        // only when a call arrives.
        folder.newFile("photo.png");
        // A tree uri is turned into the document uri of its root document.
        Uri root = DocumentUtil.buildDocumentUriFromTree(context, tree);
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "root"), root);
        Uri photo = DocumentsContract.buildDocumentUriUsingTree(tree, "photo.png");
        // A uri that already names a document of the tree keeps it.
        assertEquals(photo, DocumentUtil.buildDocumentUriFromTree(context, photo));

        assertEquals("photo.png", DocumentUtil.getDisplayName(context, photo));
        assertTrue(DocumentUtil.canWriteDocument(context, photo));
        // The provider gives files the write flag and the folder the create flag; both make
        // canWriteDocument return true.
        assertTrue(DocumentUtil.canWriteDocument(context, root));

        // The returned uri is the one the provider sends back, named by the new file name.
        Uri renamed = DocumentUtil.renameDocument(context, photo, "edited.png");
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "edited.png"), renamed);
        assertTrue(new File(folder.getRoot(), "edited.png").exists());
        DocumentUtil.deleteDocument(context, renamed);
        assertFalse(new File(folder.getRoot(), "edited.png").exists());
    }

    @Test
    public void failedDocumentCallsBecomeLExceptions() throws Exception {
        Uri tree = tree();
        folder.newFile("locked");
        Uri locked = DocumentsContract.buildDocumentUriUsingTree(tree, "locked");
        try {
            // The provider refuses to rename "locked" with an IllegalStateException, which must
            // reach the caller as an LException and leave the file in place.
            DocumentUtil.renameDocument(context, locked, "free");
            fail();
        } catch (LException expected) {
            assertTrue(new File(folder.getRoot(), "locked").exists());
        }
        Uri missing = DocumentsContract.buildDocumentUriUsingTree(tree, "missing.png");
        // The provider's query throws for a missing file, and canWriteDocument answers false
        // instead of throwing.
        assertFalse(DocumentUtil.canWriteDocument(context, missing));
        // The quiet variant must swallow the failure that deleteDocument reports just below.
        DocumentUtil.deleteDocumentQuietly(context, missing);
        try {
            DocumentUtil.deleteDocument(context, missing);
            fail();
        } catch (LException expected) {
        }
    }

    @Test
    public void filesAreRenamedAndDeletedWithErrnoCodedErrors() throws Exception {
        File from = folder.newFile("a.tmp");
        File to = new File(folder.getRoot(), "a.png");
        FileUtil.renameFile(from.getPath(), to.getPath());
        assertTrue(to.exists());
        // The source was already moved, so a second rename finds nothing to rename.
        assertErrno(ErrnoCodes.NO_SUCH_FILE, () -> FileUtil.renameFile(from.getPath(), to.getPath()));
        assertErrno(ErrnoCodes.INVALID_ARGUMENT, () -> FileUtil.renameFile(null, to.getPath()));
        FileUtil.deleteFileByPath(to.getPath());
        assertFalse(to.exists());
        // The file was deleted just above, so deleting it again must fail, while the quiet variant
        // on the next line must not throw.
        assertErrno(ErrnoCodes.NO_SUCH_FILE, () -> FileUtil.deleteFile(to));
        FileUtil.deleteFileQuietly(to);

        File dir = new File(folder.getRoot(), "dir");
        FileUtil.makeDirectory(dir.getPath());
        assertTrue(dir.isDirectory());
        // Making a directory that already exists is reported as ALREADY_EXISTS.
        assertErrno(ErrnoCodes.ALREADY_EXISTS, () -> FileUtil.makeDirectory(dir.getPath()));
    }

    /**
     * fail() throws AssertionError, which this catch doesn't take, so a call that returns normally
     * fails the test. Because the calls run as a Runnable, LErrnoException must be unchecked.
     */
    private static void assertErrno(int errno, Runnable call) {
        try {
            call.run();
            fail();
        } catch (LErrnoException e) {
            assertEquals(errno, e.getErrno());
        }
    }
}
