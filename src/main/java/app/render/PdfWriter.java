package app.render;

import v4.ErrnoCodes;
import logging.Logger;
import app.storage.IoUtils;
import photo.meta.IccProfiles;
import photo.meta.PdfMetadata;
import photo.meta.PdfStrings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;

import lib.exception.LErrnoException;
import lib.exception.LException;

// Writes a new PDF document one JPEG page at a time.
// The pages get the size given to begin().
public class PdfWriter {

	// Adds a JPEG image as a new PDF page.
	// All global variables must be set up already.
	private void addImagePage(int width, int height, int scale_type,
		int fold_start, String fold_title,
		boolean is_color, int object_id
	) throws LException {
		// Objects for one page take four ids in a row: page id, contents id+1, contents length
		// id+2, resources id+3. The image object must already be written under object_id.
		int id, content_id, resource_id;

		// Add the kid to the data structure.
		writeXrefEntry(nextObjectId, 'n');
		// The page object id goes into the /Kids array of object 1, which finish() writes.
		kids.append(nextObjectId).append(" 0 R ");

		id = nextObjectId;

		// The page/Parent is composed as Page/Image.
		this.offset += writeString(String.format(Locale.US,
			"%d 0 obj\r\n" +
			"<</Type/Page/Parent 1 0 R/MediaBox[0 0 %d %d]/Contents %d 0 R" +
			"/Resources %d 0 R>>\r\n" +
			"endobj\r\n",
			id, pageWidth, pageHeight, id + 1, id + 3
		));

		// Add the paragraph if we are folding the pages.
		if (fold_start >= 0 && fold_start < outlines.size() &&
			fold_title != null
		) {
			// Records the page object id, not a page number; the outline uses it as the /Dest
			// target. If fold_start is out of range or fold_title is null, the page is left out of
			// the outlines.
			outlines.get(fold_start).addEntry(id, fold_title);
		}

		// First content part. The page contents in PDF.
		// PDF units are 1/72 inches.
		content_id = id + 1;
		nextObjectId = content_id;
		writeXrefEntry(nextObjectId, 'n');

		// Scale the image asked by user. The default is fit center.
		double pw = pageWidth;
		double ph = pageHeight;
		double iw, ih; // image
		// Example for a 600x800 page and a 1200x800 image: "fill" gives 1200x800 shifted -300 in
		// x; the default "fit" gives 600x400 shifted 200 in y.
		if (scale_type == 1) {
			// Scale the image make it bigger to the page.
			if (width * ph > pw * height) {
				ih = ph;
				iw = ph * width / height;
			} else {
				iw = pw;
				ih = pw * height / width;
			}
		} else if (scale_type == 2) {
			// Force the image to be the page size.
			iw = pageWidth;
			ih = pageHeight;
		} else {
			// Scale the image make it smaller to the page.
			if (width * ph > pw * height) {
				iw = pw;
				ih = pw * height / width;
			} else {
				ih = ph;
				iw = ph * width / height;
			}
		}

		// Translate to center, then scale the unit square the image is drawn in up to iw by ih
		// points. A negative offset crops the image on both sides equally.
		String content = String.format(Locale.US,
			"q\r\n" +
			"1 0 0 1 %.2f %.2f cm\r\n" +
			"%.2f 0 0 %.2f 0 0 cm\r\n" +
			"/I%d Do\r\n" +
			"Q",
			(pw - iw) / 2.0, (ph - ih) / 2.0, iw, ih,
			imageCount
		);
		// The /Length is an indirect reference because the length object is written after this
		// stream.
		this.offset += writeString(String.format(Locale.US,
			"%d 0 obj\r\n" +
			"<</Length %d 0 R>>" +
			"stream\r\n" +
			"%s\r\n" +
			"endstream\r\n" +
			"endobj\r\n",
			content_id, content_id + 1, content
		));

		// Second content part. The length of the content in PDF.
		id = content_id + 1;
		nextObjectId = id;
		writeXrefEntry(nextObjectId, 'n');
		// content is pure ASCII, so its char count equals its byte count. The \r\n before
		// endstream is excluded from that count.
		this.offset += writeString(String.format(Locale.US,
			"%d 0 obj\r\n" +
			"%d\r\n" +
			"endobj\r\n",
			id, content.length()
		));

		// Third part. Define the page resource, and the image we add here.
		id = content_id + 2;
		nextObjectId = id;
		writeXrefEntry(id, 'n');
		this.offset += writeString(String.format(Locale.US,
			"%d 0 obj\r\n" +
			"<</ProcSet[/PDF/%s]" +
			"/XObject<</I%d %d 0 R>>>>\r\n" +
			"endobj\r\n",
			id, is_color? "ImageC" : "ImageB", imageCount, object_id
		));

		// Leaves nextObjectId at page id + 4, ready for the next object.
		nextObjectId++;
		// Keeps each /I<n> XObject name different from every other page's.
		imageCount++;
	}

	// Generates a random hexadecimal string to act as the unique file ID.
	private String fileId() {
		try {
			UUID uuid = UUID.randomUUID();
			ByteBuffer bb = ByteBuffer.allocate(16);
			bb.putLong(uuid.getMostSignificantBits());
			bb.putLong(uuid.getLeastSignificantBits());
			String hexbytes = PdfStrings.toHexString(bb.array());
			// The same random value fills both parts of the ID pair.
			return "/ID [" + hexbytes + ' ' + hexbytes + ']';
		} catch (Exception e) {
			Logger.logException(e);
		}
		// On failure the trailer simply carries no /ID.
		return "";
	}

	// Returns the color space name to paint with.
	// is_color: if false, returns DeviceGray, else uses the color profile.
	private String colorSpaceFor(boolean is_color) throws LException {
		byte[] zbytes;

		// The result is kept in colorSpace, so the ICC objects are written once and every later
		// color image refers to them.
		if (is_color) {
			// Use the color profile or resort to DeviceRGB.
			if (colorSpace == null) {
				// compress returns null when iccProfile is null or deflating fails, which selects
				// the /DeviceRGB branch.
				if ((zbytes = compress(iccProfile)) != null) {
					// The leading space is needed because this text follows "/ColorSpace"
					// directly; "/DeviceRGB" needs none.
					colorSpace = String.format(Locale.US, " %d 0 R", nextObjectId);
					// The compressed ICC profile goes with an /Alternate/DeviceRGB entry.
					writeXrefEntry(nextObjectId, 'n');
					this.offset += writeString(String.format(Locale.US,
						"%d 0 obj\r\n" +
						"[/ICCBased %d 0 R]\r\n" +
						"endobj\r\n",
						nextObjectId, nextObjectId + 1
					));

					nextObjectId++;
					writeXrefEntry(nextObjectId, 'n');
					this.offset += writeString(String.format(Locale.US,
						"%d 0 obj\r\n" +
						"<</N 3/Alternate/DeviceRGB/Filter/FlateDecode/Length %d>>\r\n" +
						"stream\r\n",
						nextObjectId, zbytes.length
					));
					this.offset += writeBytes(zbytes);
					this.offset += writeString("\r\nendstream\r\nendobj\r\n");

					nextObjectId++;
				} else {
					// If it fails, fall back to plain RGB.
					colorSpace = "/DeviceRGB";
				}
			}
			return colorSpace;
		} else
			return "/DeviceGray";
	}

	// Compresses the data into a ZLIB stream. Thread-safe.
	private static byte[] compress(final byte[] src) {
		byte[] zbytes = null;
		if (src != null) {
			try (ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				DeflaterOutputStream zlib = new DeflaterOutputStream(buffer)
			) {
				zlib.write(src);
				// Must run before toByteArray, or the final deflate block is missing from the
				// result.
				zlib.close(); // pushes the rest of compressed bits
				zbytes = buffer.toByteArray();
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return zbytes;
	}

	// Records the xref entry of an object at the current offset.
	private void writeXrefEntry(int object_id, char type) {
		// Ids can be filled out of order (the outline root is reserved before its children), so
		// the list is padded with blank entries first.
		if (object_id >= xrefEntries.size()) {
			for (int id = xrefEntries.size(); id <= object_id; id++)
				xrefEntries.add("");
		}
		// Each entry is exactly 20 bytes with its \r\n, as the xref table requires. begin() calls
		// this with offset 0, so object 0 reads 0000000000 65535 f.
		if (type == 'f') {
			// Mark the object as free.
			xrefEntries.set(object_id, String.format(Locale.US,
				"%010d 65535 f\r\n", offset));
		} else {
			// Advertise the current offset for the entry.
			xrefEntries.set(object_id, String.format(Locale.US,
				"%010d 00000 %c\r\n", offset, type));
		}
	}

	// Helper to produce and count the bytes of an ASCII string.
	private int writeString(String text) throws LException {
		// Characters outside ASCII are written as '?', one byte each, so the returned count stays
		// equal to the string length.
		return writeBytes(text.getBytes(StandardCharsets.US_ASCII));
	}

	// Helper to write and count the bytes.
	private int writeBytes(byte[] bytes) throws LException {
		try {
			output.write(bytes);
			return bytes.length;
		} catch (IOException e) {
			throw LException.wrap(e);
		}
	}

	// Helper to write and count the bytes of a subarray.
	private int writeRange(byte[] bytes, int start, int count)
		throws LException {
		try {
			output.write(bytes, start, count);
			return count;
		} catch (IOException e) {
			throw LException.wrap(e);
		}
	}

	// Writes the document info and XMP metadata, in this order.
	// Returns the reference strings to incorporate in the trailer and the main catalog.
	private String[] writeInfo() throws LException {
		String docRef = "", xmpRef = "";
		Calendar date = Calendar.getInstance();
		// The info dictionary and the XMP packet receive this one instant, so their dates match.
		date.set(Calendar.MILLISECOND, 0);

		PdfMetadata meta = null;
		if (title != null) {
			meta = new PdfMetadata();
			meta.decodeSettings(title);
		}

		String info = PdfMetadata.toInfoString(meta, date);
		byte[] xmp = PdfMetadata.toXmpBytes(meta, version, date);

		// Add the document info dictionary.
		docRef = String.format(Locale.US, "/Info %d 0 R", nextObjectId);
		writeXrefEntry(nextObjectId, 'n');
		offset += writeString(String.format(Locale.US,
			"%d 0 obj\r\n" +
			"<<%s>>\r\n" +
			"endobj\r\n",
			nextObjectId, info
		));

		nextObjectId++;

		// The XMP packet stored in /Metadata.
		if (xmp != null) {
			xmpRef = String.format(Locale.US, "/Metadata %d 0 R", nextObjectId);
			writeXrefEntry(nextObjectId, 'n');
			offset += writeString(String.format(Locale.US,
				"%d 0 obj\r\n" +
				"<</Type/Metadata/Subtype/XML/Length %d>>\r\n" +
				"stream\r\n",
				nextObjectId, xmp.length
			));
			offset += writeBytes(xmp);
			offset += writeString("\r\nendstream\r\nendobj\r\n");

			nextObjectId++;
		}

		return new String[] { docRef, xmpRef };
	}

	// Writes the table of contents.
	// Returns the reference string to incorporate in the main catalog.
	// It uses the contents of the global "outlines".
	// The entries without pages are left out.
	private String writeOutlines() throws LException {
		ArrayList<Outline> roots = new ArrayList<Outline>();
		int entries = 0;  // first-count
		int count = outlines.size();
		if (count <= 0)
			return "";

		// Remove the paragraphs with no pages.
		// The first paragraph is always kept.
		roots.add(outlines.get(0));
		// The first paragraph's items hang directly under the outline root, with no paragraph
		// object of their own.
		entries += outlines.get(0).pageIndices.size();
		for (int title = 1; title < count; title++) {
			Outline outline = outlines.get(title);
			int pages = outline.pageIndices.size();
			if (pages > 0) {
				roots.add(outline);
				entries += pages;
			}
		}
		if (entries <= 0)
			return "";

		// Write the highest-level outlines.
		int first, root;
		root = nextObjectId;
		first = root + 1;
		nextObjectId = first;
		// Returns -1 when the first paragraph has no pages; /Prev is then skipped for the next
		// paragraph.
		int prev = writeOutlineItems(roots.get(0), root, roots.size() > 1);
		for (int rt = 1, rc = roots.size(); rt < rc; rt++) {
			// The paragraph object.
			Outline outline = roots.get(rt);
			int first_id, last_id;
			// The paragraph id is reserved first, so its children take the ids right after it. The
			// paragraph object itself is written after them.
			first_id = nextObjectId;
			nextObjectId++;
			last_id = writeOutlineItems(outline, first_id, false);
			writeXrefEntry(first_id, 'n');
			this.offset += writeString(String.format(Locale.US,
				"%d 0 obj\r\n" +
				"<</Title %s/Parent %d 0 R",
				first_id, PdfStrings.toPdfString(outline.title), root
			));
			if (prev > 0)
				this.offset += writeString(String.format(Locale.US, "/Prev %d 0 R", prev));
			// The next paragraph will reserve exactly nextObjectId.
			if (rt + 1 < rc)
				this.offset += writeString(String.format(Locale.US,
					"/Next %d 0 R", nextObjectId));
			this.offset += writeString(String.format(Locale.US,
				"/First %d 0 R/Last %d 0 R/Count %d", first_id + 1, last_id, last_id - (first_id + 1) + 1));
			// The destination: the first page of the paragraph.
			this.offset += writeString(String.format(Locale.US,
				"/Dest [%d 0 R /XYZ null null null]>>\r\n" +
				"endobj\r\n",
				outline.pageIndices.get(0)
			));

			prev = first_id;
		}

		// Write the index that contains the outlines.
		int last = nextObjectId;
		writeXrefEntry(root, 'n');
		// /Count equals every object written after the root: all paragraphs plus all items, shown
		// open. /Last is the last top-level object.
		this.offset += writeString(String.format(Locale.US, "%d 0 obj\r\n" +
			"<</Type/Outlines/First %d 0 R/Last %d 0 R/Count %d>>\r\n" +
			"endobj\r\n",
			root, first, prev, last - 1 - first + 1
		));
		roots.clear();
		// The bookmarks are consumed; setBookmarks must run again for the next document.
		outlines.clear();

		return String.format(Locale.US, "/Outlines %d 0 R/PageMode/UseOutlines", root);
	}

	// Writes the outline items of a paragraph.
	private int writeOutlineItems(Outline outline, int parent, boolean next)
		throws LException {
		int count = outline.pageIndices.size();
		if (count <= 0)
			return -1;

		for (int k = 0; k < count; k++) {
			writeXrefEntry(nextObjectId, 'n');
			this.offset += writeString(String.format(Locale.US,
				"%d 0 obj\r\n" +
				"<</Title %s/Parent %d 0 R",
				nextObjectId, PdfStrings.toPdfString(outline.titles.get(k)), parent
			));
			if (k > 0)
				this.offset += writeString(String.format(Locale.US, "/Prev %d 0 R", nextObjectId - 1));
			// next links the last top-level item to the first paragraph, whose id is nextObjectId
			// + 1 at that point.
			if (k + 1 < count || next)
				this.offset += writeString(String.format(Locale.US, "/Next %d 0 R", nextObjectId + 1));
			this.offset += writeString(String.format(Locale.US,
				"/Dest [%d 0 R /XYZ null null null]>>\r\n" +
				"endobj\r\n",
				outline.pageIndices.get(k)
			));

			nextObjectId++;
		}
		return nextObjectId - 1;
	}

	// Adds a JPEG image from a file as a new PDF page.
	// The color space for the image object is defined by the configured ICC profile.
	// The fold_start and fold_title are for the table of contents.
	public void addImage(String input_path, int width, int height, int scale_type,
		int fold_start, String fold_title
	) {
		File source = new File(input_path);
		// The file length is written as /Length before any data is read, so exactly this many
		// bytes are copied. If the file ends early, READ_ERROR is thrown.
		long length = source.length();
		if (length <= 0)
			throw new LErrnoException(ErrnoCodes.EMPTY_FILE, "empty file: " + input_path);
		long left = length;

		// Must run before the image id is taken, because the first call may write the ICC objects
		// and advance nextObjectId.
		String iccLine = colorSpaceFor(true);
		writeXrefEntry(nextObjectId, 'n');
		int id = nextObjectId;
		this.offset += writeString(String.format(Locale.US,
			"%d 0 obj\r\n" +
			"<</Type/XObject/Subtype/Image/Filter/DCTDecode" +
			"/BitsPerComponent 8/ColorSpace%s/Width %d/Height %d" +
			"/Length %d>>\r\n" +
			"stream\r\n",
			id, iccLine, width, height, length
		));
		// Send the JPEG data directly.
		FileInputStream input = null;
		try {
			input = new FileInputStream(source);
			while (left > 0) {
				int width2 = 1024;
				byte[] bytes = new byte[width2];
				if (left <= width2)
					width2 = (int)left;
				int count = input.read(bytes, 0, width2);
				if (count == -1)
					throw new LErrnoException(ErrnoCodes.READ_ERROR, "read error: " + input_path);
				writeRange(bytes, 0, count);
				left -= count;
			}
		} catch (Exception e) {
			throw LException.wrap(e);
		} finally {
			if (input != null)
				IoUtils.closeQuietly(input);
		}
		// writeRange counts are not added in the loop; the whole file length is added once here.
		this.offset += length;
		this.offset += writeString("\r\nendstream\r\nendobj\r\n");

		nextObjectId++;
		addImagePage(width, height, scale_type,
			fold_start, fold_title, true, id);
	}

	// Initiates the writing of a new document.
	// os: the file or socket where the data is sent sequentially.
	public void begin(OutputStream os, int width, int height)
		throws LException {
		this.output = os;
		this.pageWidth = width;
		this.pageHeight = height;
		this.offset = 0;
		// Id 0 is the free entry and id 1 the page tree written in finish().
		nextObjectId = 2; // catalog and pages objects are special
		imageCount = 0;
		colorSpace = null;
		kids.setLength(0);

		// Mark the xref table with a zero object.
		writeXrefEntry(0, 'f');

		// The header advertises the version chosen by setColorProfile.
		offset += writeString("%PDF-" + version + "\r\n");
		// A comment line of high bytes marks the file as binary for transfer tools.
		offset += writeBytes(binaryHeader);
	}

	// Finishes writing the new document. Returns the count of bytes written.
	// The global variable "outlines" is reset along the way.
	public int finish() throws LException {
		// Write the outlines, if any, and flush each bookmark.
		String outlinesRef = writeOutlines();
		String[] infoRefs = writeInfo();

		// The main catalog.
		int root = nextObjectId;
		// Object order in the file is free because the xref holds each offset. The page tree (id
		// 1) is written last so its /Count and /Kids are complete.
		writeXrefEntry(root, 'n');
		offset += writeString(String.format(Locale.US,
			"%d 0 obj\r\n" +
			"<</Type/Catalog/Pages 1 0 R%s%s>>\r\n" +
			"endobj\r\n",
			nextObjectId, outlinesRef, infoRefs[1]
		));

		nextObjectId++;
		// The page root object.
		writeXrefEntry(1, 'n');
		offset += writeString(String.format(Locale.US,
			"1 0 obj\r\n" +
			"<</Type /Pages /Kids [%s] /Count %d>>\r\n" +
			"endobj\r\n",
			kids.toString().trim(), imageCount
		));
		int xref = offset;
		// The table covers ids 0 to nextObjectId - 1, and /Size uses the same number.
		offset += writeString(String.format(Locale.US,
			"xref\r\n" +
			"0 %d\r\n",
			nextObjectId
		));
		for (int i = 0; i < nextObjectId; i++)
			offset += writeString(xrefEntries.get(i));

		// The trailer that the PDF format writes at the end.
		offset += writeString(String.format(Locale.US,
			"trailer\r\n" +
			"<</Root %d 0 R/Size %d%s%s>>\r\n",
			root, nextObjectId, infoRefs[0], fileId()
		));
		offset += writeString(String.format(Locale.US,
			"startxref\r\n" +
			"%d\r\n" +
			"%%%%EOF\r\n",
			xref
		));
		return offset;
	}

	// Applies the ICC color profile for the images that we will embed.
	// Must be called before begin().
	public void setColorProfile(int pfid) {
		// A null profile makes images fall back to /DeviceRGB. version feeds the header written by
		// begin().
		iccProfile = IccProfiles.getProfileData(pfid);
		int pfver = IccProfiles.getProfileVersion(pfid);
		if (pfver < 1024)
			version = "1.4";
		else if (pfver < 1040)
			version = "1.5";
		else if (pfver < 1056)
			version = "1.6";
		else
			version = "1.7";
	}

	// Sets the document title.
	public void setTitle(String docTitle) {
		title = docTitle;
	}

	// Defines the table of contents.
	// Each entry in the new list is the title of a paragraph.
	// The current global "outlines" is cleared.
	public void setBookmarks(final List<String> bookmarks) {
		// A list index here is the fold_start that addImage takes.
		outlines.clear();
		for (final String bookmark : bookmarks) {
			Outline outline = new Outline(bookmark);
			outlines.add(outline);
		}
	}

	private static final byte[] binaryHeader = {
		'%', (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, '\r', '\n'
	};

	// Helps us store the titles of a paragraph.
	private static class Outline {
		public String title;
		/**
		 * pageIndices holds page object ids, parallel to titles: one title per page.
		 */
		public ArrayList<Integer> pageIndices;
		public ArrayList<String> titles;
		public Outline(String paraTitle) {
			title = paraTitle;
			pageIndices = new ArrayList<Integer>();
			titles = new ArrayList<String>();
		}
		public void addEntry(int pageIndex, String pageTitle) {
			pageIndices.add(Integer.valueOf(pageIndex));
			titles.add(pageTitle);
		}
	}

	private String version = "1.4";
	private String title, colorSpace;
	private byte[] iccProfile;
	private OutputStream output;
	private int pageWidth, pageHeight, offset, nextObjectId, imageCount;
	private final ArrayList<String> xrefEntries = new ArrayList<String>();
	private final StringBuilder kids = new StringBuilder();
	private final ArrayList<Outline> outlines = new ArrayList<Outline>();
}
