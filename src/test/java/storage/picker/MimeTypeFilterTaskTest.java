/*
 * Runs MimeTypeFilterTask over three provider URIs with two overlapping patterns and checks the
 * list it fills.
 */
package storage.picker;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.TestFiles;

@RunWith(RobolectricTestRunner.class)
public class MimeTypeFilterTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aUriMatchingSeveralPatternsIsKeptOnce() throws Exception {
        Robolectric.setupContentProvider(TestFiles.class, TestFiles.AUTHORITY);
        Uri png = TestFiles.contentUri(folder.newFile("a.png"));
        Uri txt = TestFiles.contentUri(folder.newFile("b.txt"));
        Uri unknown = TestFiles.contentUri(folder.newFile("c.bin"));
        ArrayList<Uri> result = new ArrayList<>();
        // Calling run() directly does the filtering on the test thread before the assertion.
        new MimeTypeFilterTask(new ArrayList<>(Arrays.asList(png, txt, unknown)),
                RuntimeEnvironment.getApplication().getContentResolver(),
                new String[] {"image/*", "image/png"}, result).run();
        assertEquals(Arrays.asList(png), result);
    }
}
