/*
 * Writes a three-page PDF from one JPEG and reads its structure back. The test checks the page
 * tree, the image placement for three scaling cases, a single shared ICC colour profile and the
 * outline tree built from the bookmark names. Calls follow a fixed order: settings, then begin,
 * then addImage per page, then finish.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import photo.meta.IccProfiles;

@RunWith(RobolectricTestRunner.class)
public class PdfWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pagesWithBookmarks() throws Exception {
        // A solid 30x20 green bitmap saved as JPEG serves as every page's image.
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File jpeg = folder.newFile("page.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PdfWriter writer = new PdfWriter();
        writer.setColorProfile(IccProfiles.SRGB);
        writer.setBookmarks(List.of("Part one", "Part two"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every page gets the size given here, 200x100, as the MediaBox check below shows.
        writer.begin(out, 200, 100);
        // Pages differ in the two ints before the title. The first (0, 1, 2) matches the fit, fill
        // and stretch placements checked below. The second is 0 for page 1 and 1 for pages 2 and
        // 3, which end up under "Part two" in the outline.
        writer.addImage(jpeg.getPath(), 30, 20, 0, 0, "Page 1");
        writer.addImage(jpeg.getPath(), 30, 20, 1, 1, "Page 2");
        writer.addImage(jpeg.getPath(), 30, 20, 2, 1, "Page 3");
        int written = writer.finish();
        // finish() returns the byte count it wrote, which must match everything the stream
        // received.
        assertEquals(out.size(), written);

        // PdfCheck asserts that the cross-reference table and trailer are consistent before any
        // object is read.
        PdfCheck pdf = new PdfCheck(out.toByteArray());
        assertTrue(pdf.text.startsWith("%PDF-1.4\r\n"));
        String catalog = pdf.object(PdfCheck.ref(pdf.text, "/Root"));
        String pages = pdf.object(1);
        assertTrue(pages, pages.contains("/Count 3"));
        // Keeps only what lies between the Kids brackets and splits on " 0 R", so "[3 0 R 6 0 R 9
        // 0 R]" would give "3", "6" and "9".
        String[] kids = pages.replaceAll("(?s).*\\[(.*)\\].*", "$1").trim().split(" 0 R ?");
        assertEquals(3, kids.length);
        String first = pdf.object(Integer.parseInt(kids[0]));
        assertTrue(first.contains("/MediaBox[0 0 200 100]"));
        // Fit: 30x20 in 200x100 is 150x100, centred; fill: 200x133.33; stretch: the page.
        assertTrue(pdf.object(PdfCheck.ref(first, "/Contents")).contains("1 0 0 1 25.00 0.00 cm\r\n150.00 0 0 100.00 0 0 cm"));
        String second = pdf.object(Integer.parseInt(kids[1]));
        assertTrue(pdf.object(PdfCheck.ref(second, "/Contents")).contains("1 0 0 1 0.00 -16.67 cm\r\n200.00 0 0 133.33 0 0 cm"));
        String third = pdf.object(Integer.parseInt(kids[2]));
        assertTrue(pdf.object(PdfCheck.ref(third, "/Contents")).contains("200.00 0 0 100.00 0 0 cm"));
        // The third page's image resource is named /I2. Its object must be a JPEG stream
        // (DCTDecode) whose colour space is the single object the /ColorSpace key refers to.
        int image = PdfCheck.ref(pdf.object(PdfCheck.ref(third, "/Resources")), "/I2");
        assertTrue(pdf.object(image).contains("/Filter/DCTDecode/BitsPerComponent 8/ColorSpace " + PdfCheck.ref(pdf.text, "/ColorSpace")));
        // Splitting with limit -1 keeps trailing parts, so the number of parts minus one counts
        // occurrences exactly.
        assertEquals("one profile for all pages", 1, pdf.text.split("/ICCBased", -1).length - 1);

        String outlines = pdf.object(PdfCheck.ref(catalog, "/Outlines"));
        // The count of 4 covers Page 1, Part two and the two pages under it.
        assertTrue(outlines, outlines.contains("/Count 4"));
        String page1 = pdf.object(PdfCheck.ref(outlines, "/First"));
        assertTrue(page1.contains("/Title (Page 1)") && page1.contains("/Dest [" + kids[0] + " 0 R"));
        String part2 = pdf.object(PdfCheck.ref(page1, "/Next"));
        assertTrue(part2, part2.contains("/Title (Part two)") && part2.contains("/Count 2"));
        // Page 1's next sibling is also the outline's last child, so the top level holds exactly
        // Page 1 and Part two.
        assertEquals(PdfCheck.ref(outlines, "/Last"), PdfCheck.ref(page1, "/Next"));
        String page3 = pdf.object(PdfCheck.ref(part2, "/Last"));
        assertTrue(page3.contains("/Title (Page 3)") && page3.contains("/Dest [" + kids[2] + " 0 R"));
    }
}
