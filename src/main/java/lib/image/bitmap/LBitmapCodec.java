/*
 * Saves Android bitmaps to files in several image formats, and maps format identifiers to names,
 * MIME types, file extensions and size limits. saveBitmap picks a path per format: native JPEG and
 * GIF encoders for ARGB_8888 and RGB_565 bitmaps, the platform Bitmap.compress for PNG, WebP and
 * other JPEG cases, and for PDF a temporary JPEG that a PdfWriter embeds in a page. Animated GIFs
 * are written by calling openGif, then addGifFrame for each frame, then closeGif; these calls
 * share the native encoder state and the static gifPath used in error messages. The native entry
 * points are static synchronized, so calls are serialized on the class lock, and each wrapper
 * turns UnsatisfiedLinkError into an LException. detectFormat reads a buffered stream's header
 * without consuming it.
 */
package lib.image.bitmap;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import lib.exception.LErrnoException;
import lib.exception.LException;
import logging.Logger;
import app.render.ImageFormats;
import app.render.PdfWriter;
import app.render.Settings;
import render.WebpLosslessFormat;
import app.storage.FileUtil;
import app.storage.IoUtils;
import v4.ErrnoCodes;

public class LBitmapCodec {
	/**
	 * Constants carry fixed integer codes 0x00 to 0x0e in declaration order. BMFF, ZIP and UNKNOWN
	 * come only from detection and get the fallback values in the name, MIME type and extension
	 * lookups below.
	 */
	public enum ImageFormat {
		JPEG(0x00),

		PNG(0x01),

		GIF(0x02),

		BMP(0x03),

		WEBP(0x04),

		PDF(0x05),

		TIFF(0x06),

		DNG(0x07),

		HEIF(0x08),

		HEIC(0x09),

		AVIF(0x0a),

		BMFF(0x0b),

		ZIP(0x0c),

		SVG(0x0d),

		UNKNOWN(0x0e);

		final int code;

		ImageFormat(final int code) {
			this.code = code;
		}
	}

	static {
		// A library that fails to load is only logged, so the class still initializes. The native
		// methods then throw UnsatisfiedLinkError when called, and the wrappers below convert that
		// to LException.
		try {
			System.loadLibrary("iudeskmedia15");
		} catch (UnsatisfiedLinkError e) {
			Logger.logThrowable(e);
		}

		// Passes a fixed text to the native setComment once at class load. It has its own guard,
		// so a failed library load does not abort initialization here either.
		try {
			setComment("Created by Photo Editor (Alex Sample) 11.4");
		} catch (UnsatisfiedLinkError e) {
			Logger.logThrowable(e);
		}
	}

	// Native calls return 0 on success, otherwise an error code.
	private static synchronized native int aniGifClose(




	);

	private static synchronized native int aniGifOpen(
		@NonNull String filePath,
		int width,
		int height


	);


	private static synchronized native int aniGifAddFrame(
		@NonNull Bitmap bitmap,
		int ticksPerSecond,
		int left,
		int backgroundColor,
		int flags

	);


	private static synchronized native int saveBitmapToGif(
		@NonNull Bitmap bitmap,
		@NonNull String file,
		int minOpaqueAlpha,
		int backgroundColor,
		int flags

	);


	private static synchronized native int saveBitmapToJpeg(
		@NonNull Bitmap bitmap,
		@Nullable String filePath,
		int quality,
		int subsampling,
		int backgroundColor,
		@Nullable byte[] outBuffer


	);


	private static synchronized native int saveBitmapToPngCompression0(
		@NonNull Bitmap bitmap,
		@NonNull String filePath

	);

	private static synchronized native void setComment(
		@NonNull String value
	);


	// Path of the animated GIF being written, used in error messages.
	@Nullable
	private static String gifPath;

	/**
	 * Ends the animated GIF begun by openGif. A nonzero native result becomes an LErrnoException
	 * carrying that code and the path that openGif recorded.
	 */
	public static void closeGif() throws LException {
		try {
			final int ret = aniGifClose();

			if (ret != 0) {
				throw new LErrnoException(ret, "close failed: " + gifPath);
			}
		} catch (UnsatisfiedLinkError e) {
			Logger.logThrowable(e);
			throw LException.wrap(e);
		}
	}

	// Encodes into outBuffer instead of a file and returns the encoded size.
	public static int calculateJpegSize(
		@NonNull final Bitmap bitmap,
		final int quality,
		final int subsampling,
		final int backgroundColor,
		@NonNull final byte[] outBuffer

	) throws LException {
		// A null or recycled bitmap goes to the final else. Only ARGB_8888 and RGB_565 reach the
		// native encoder; any other config, including a null one, is rejected rather than sent to
		// a platform fallback.
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			final Bitmap.Config config = bitmap.getConfig();
			final boolean canUseNative = (config == Bitmap.Config.ARGB_8888) || (config == Bitmap.Config.RGB_565);
			Logger.log("LBitmapCodec", "calculateJpegSize: canUseNative: " + canUseNative);

			if (canUseNative) {
				Logger.log("LBitmapCodec", "calculateJpegSize: built-in JPEG");

				try {
					// The null file path selects buffer output. Unlike saveBitmap, a non-negative
					// result here is the encoded size and only a negative value is a failure.
					// OR-ing 0xFF000000 forces the background alpha to opaque: 0x00336699 becomes
					// 0xFF336699.
					final int ret = saveBitmapToJpeg(bitmap, null, quality, subsampling, 0xFF000000 | backgroundColor, outBuffer);

					if (ret < 0) {
						throw new LException("saveBitmapToJpeg() failed: ret=" + ret);
					}

					return ret;
				} catch (UnsatisfiedLinkError e) {
					Logger.logThrowable(e);
					throw LException.wrap(e);
				}
			} else {
				throw new LErrnoException(ErrnoCodes.INVALID_ARGUMENT, "Unsupported Bitmap.Config: " + config);
			}
		} else {
			throw new LErrnoException(ErrnoCodes.INVALID_ARGUMENT, "bitmap is null");
		}
	}

	/**
	 * gifPath is set before the native open, so it is recorded even when the open fails. maxWidth
	 * and maxHeight pass through to the native encoder unchanged.
	 */
	public static void openGif(@NonNull final String filePath, int maxWidth, int maxHeight) throws LException {
		gifPath = filePath;

		try {
			final int ret = aniGifOpen(filePath, maxWidth, maxHeight);

			if (ret != 0) {
				throw new LErrnoException(ret, "open failed: " + filePath);
			}
		} catch (UnsatisfiedLinkError e) {
			Logger.logThrowable(e);
			throw LException.wrap(e);
		}
	}

	public static void saveBitmap(@NonNull final Bitmap bitmap,
								  @NonNull final String filePath,
								  @NonNull final ImageFormat format,
								  final int quality,
								  final int backgroundColor,
								  @Nullable final Settings extra) throws LException {
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			final Bitmap.Config config = bitmap.getConfig();
			// Other configs can still be saved as PNG, WebP or JPEG through Bitmap.compress. GIF
			// rejects them, and PDF reaches them through its JPEG step.
			final boolean canUseNative = (config == Bitmap.Config.ARGB_8888) || (config == Bitmap.Config.RGB_565);
			Logger.log("LBitmapCodec", "saveBitmap: canUseNative=" + canUseNative + ", config=" + config + ", size=" + bitmap.getWidth() + "x" + bitmap.getHeight() + ", quality=" + quality + ", backgroundColor=" + backgroundColor);
			// Runs before any of the per-format Settings lookups below read extra.
			Settings.prepare(extra);

			// JPEG takes the native path only for native configs. Other JPEG bitmaps fall through
			// to the Bitmap.compress branch below.
			if (canUseNative && (format == ImageFormat.JPEG)) {
				Logger.log("LBitmapCodec", "saveBitmap: built-in JPEG");
				// Subsampling is packed as three decimal digits. For 420 the log shows 4:2:0,
				// since 420/100=4, (420/10)%10=2 and 420%10=0; the default 444 shows 4:4:4.
				final int subsampling = Settings.getInt(extra, "Jpeg:Subsampling", 444);
				Logger.log("LBitmapCodec", "saveBitmap: subsampling=" + (subsampling / 100) + ":" + ((subsampling / 10) % 10) + ":" + (subsampling % 10));

				try {
					final int ret = saveBitmapToJpeg(bitmap, filePath, quality, subsampling, 0xFF000000 | backgroundColor, null);

					if (ret != 0) {
						throw new LErrnoException(ret, "write failed:" + filePath);
					}
				} catch (UnsatisfiedLinkError e) {
					Logger.logThrowable(e);
					throw LException.wrap(e);
				}
			} else if (format == ImageFormat.GIF) {
				if (canUseNative) {
					Logger.log("LBitmapCodec", "saveBitmap: built-in GIF");
					final int minOpaqueAlpha = Settings.getInt(extra, "Gif:MinOpaqueAlpha", 0);
					Logger.log("LBitmapCodec", "saveBitmap: minOpaqueAlpha=" + minOpaqueAlpha);

					try {
						// Single-frame saves pass flags as 0. The background is forced opaque the
						// same way as in the JPEG path.
						final int ret = saveBitmapToGif(bitmap, filePath, minOpaqueAlpha, 0xFF000000 | backgroundColor, 0);

						if (ret != 0) {
							throw new LErrnoException(ret, "write failed: " + filePath);
						}
					} catch (UnsatisfiedLinkError e) {
						Logger.logThrowable(e);
						throw LException.wrap(e);
					}
				} else {
					// GIF has no platform fallback, so a non-native config fails here.
					throw new LErrnoException(ErrnoCodes.INVALID_ARGUMENT, "Unsupported Bitmap.Config: " + config);
				}
			} else if ((format == ImageFormat.JPEG) || (format == ImageFormat.PNG) || (format == ImageFormat.WEBP)) {
				final Bitmap.CompressFormat compressFormat;

				if (format == ImageFormat.WEBP) {
					// From SDK 30 on, WebP:CompressionType picks the variant. Only the value 1
					// selects lossless; any other value, including the default 0, selects lossy.
					// Earlier versions use the plain WEBP format with no such choice.
					if (Build.VERSION.SDK_INT >= 30) {
						final int compressionType = Settings.getInt(extra, "WebP:CompressionType", 0);

						if (compressionType == 1) {
							Logger.log("LBitmapCodec", "saveBitmap: system WEBP_LOSSLESS");
							compressFormat = WebpLosslessFormat.webpLosslessFormat();
						} else {
							Logger.log("LBitmapCodec", "saveBitmap: system WEBP_LOSSY");
							compressFormat = ImageFormats.webpLossyFormat();
						}
					} else {
						Logger.log("LBitmapCodec", "saveBitmap: system WEBP");
						compressFormat = Bitmap.CompressFormat.WEBP;
					}
				} else if (format == ImageFormat.PNG) {
					Logger.log("LBitmapCodec", "saveBitmap: system PNG");
					compressFormat = Bitmap.CompressFormat.PNG;
				} else {
					Logger.log("LBitmapCodec", "saveBitmap: system JPEG");
					compressFormat = Bitmap.CompressFormat.JPEG;
				}

				FileOutputStream outputStream = null;

				try {
					// In this branch backgroundColor is not passed on, and quality goes straight
					// to Bitmap.compress.
					outputStream = new FileOutputStream(filePath);
					compressBitmap(bitmap, compressFormat, quality, outputStream);
					// Closing inside the try lets a close failure surface as LException. Setting
					// the reference to null then keeps the finally block from closing it a second
					// time; earlier failures leave the close to closeQuietly.
					outputStream.close();
					outputStream = null;
				} catch (Exception e) {
					Logger.logThrowable(e);
					throw LException.wrap(e);
				} finally {
					if (outputStream != null) {
						IoUtils.closeQuietly(outputStream);
					}
				}
			} else if (format == ImageFormat.PDF) {
				Logger.log("LBitmapCodec", "saveBitmap: built-in PDF");
				final String filePathTmp = filePath + "___";

				try {
					// The JPEG step gets a fresh Settings that holds only the subsampling, taken
					// from Pdf:Subsampling with a default of 444. No other key in extra reaches
					// the JPEG encoding.
					final Settings childExtra = new Settings();
					Settings.putInt(childExtra, "Jpeg:Subsampling", Settings.getInt(extra, "Pdf:Subsampling", 444));

					// Recursing with JPEG uses the native encoder for ARGB_8888 and RGB_565, and
					// Bitmap.compress for other configs.
					saveBitmap(bitmap, filePathTmp, ImageFormat.JPEG, quality, backgroundColor, childExtra);
				} catch (LException e) {
					// Removes the partial temporary file before rethrowing. On success the file is
					// removed in the finally block below.
					FileUtil.deleteFileByPathQuietly(filePathTmp);
					throw e;
				}

				// When extra lacks these keys the defaults are a 595 by 842 page, scale mode 0,
				// ICC profile 0 and a null title. Their meaning is left to PdfWriter.
				final int pageWidth = Settings.getInt(extra, "Pdf:PageWidth", 595);
				final int pageHeight = Settings.getInt(extra, "Pdf:PageHeight", 842);
				final int scaleMode = Settings.getInt(extra, "Pdf:ScaleMode", 0);
				final String metadata = Settings.getString(extra, "Pdf:Metadata", null);
				final int iccProfileId = Settings.getInt(extra, "Pdf:IccProfileId", 0);
				FileOutputStream outputStream = null;

				try {
					outputStream = new FileOutputStream(filePath);
					final PdfWriter pdfWriter = new PdfWriter();

					// Title and color profile are set before begin, and the image is added between
					// begin and finish.
					pdfWriter.setTitle(metadata);
					pdfWriter.setColorProfile(iccProfileId);
					pdfWriter.begin(outputStream, pageWidth, pageHeight);
					// The temporary JPEG is embedded by path with the bitmap's pixel dimensions.
					// The -1 and null arguments pass to PdfWriter unchanged.
					pdfWriter.addImage(filePathTmp, bitmap.getWidth(), bitmap.getHeight(), scaleMode, -1, null);
					pdfWriter.finish();
					outputStream.close();
					outputStream = null;
				} catch (Exception e) {
					Logger.logThrowable(e);
					throw LException.wrap(e);
				} finally {
					if (outputStream != null) {
						IoUtils.closeQuietly(outputStream);
					}

					// The temporary JPEG is deleted whether or not the PDF was written.
					FileUtil.deleteFileByPathQuietly(filePathTmp);
				}
			} else {
				// Reached by BMP, TIFF, DNG, HEIF, HEIC, AVIF, BMFF, ZIP, SVG and UNKNOWN.
				throw new LErrnoException(ErrnoCodes.INVALID_ARGUMENT, "Unsupported format: " + format);
			}
		} else {
			throw new LErrnoException(ErrnoCodes.INVALID_ARGUMENT, "bitmap is null");
		}
	}

	/**
	 * Unlike saveBitmap, this does not check the bitmap for null or recycling.
	 */
	public static void addGifFrame(@NonNull final Bitmap bitmap,
								   final int ticksPerSecond,
								   final int left,
								   final int backgroundColor,
								   final int flags) throws LException {
		try {
			// ticksPerSecond is divided by 10 and clamped to at least 1: 25 becomes 2, and 5
			// becomes 0 and then 1. The background alpha is forced opaque as in the single-image
			// paths.
			final int ret = aniGifAddFrame(bitmap, Math.max(ticksPerSecond / 10, 1), left, 0xFF000000 | backgroundColor, flags);

			if (ret != 0) {
				throw new LErrnoException(ret, "write failed: " + gifPath);
			}
		} catch (UnsatisfiedLinkError e) {
			Logger.logThrowable(e);
			throw LException.wrap(e);
		}
	}

	public static void compressBitmap(
		@NonNull final Bitmap bitmap,
		@NonNull final Bitmap.CompressFormat compressFormat,
		int quality,
		@NonNull final OutputStream outputStream

	) throws LException {
		// Bitmap.compress reports failure by returning false rather than throwing. The message
		// records format, config and size so the failing case can be identified.
		if (!bitmap.compress(compressFormat, quality, outputStream)) {
			throw new LException("Bitmap.compress() failed: " + compressFormat + "," + bitmap.getConfig() + "," + bitmap.getWidth() + "x" + bitmap.getHeight());
		}
	}

	private static synchronized native int saveBitmapRegionToJpeg(
		@NonNull Bitmap bitmap,
		int left,
		int top,
		int width,
		int height,

		@NonNull String filePath,
		int outputWidth,
		int outputHeight,
		int backgroundColor,

		@NonNull byte[] outBuffer

	);

	// Identifies the format from the file's leading magic bytes.
	@NonNull
	private static ImageFormat detectFormatFromHeader(@NonNull final byte[] header, int len) {
		// A header shorter than 2 bytes gives UNKNOWN. This includes the -1 that a read returns at
		// end of stream.
		if (len < 2) {
			return ImageFormat.UNKNOWN;
		}

		// Masking with 0xFF turns signed Java bytes into 0..255, so they compare correctly with
		// the hex constants.
		int magic0 = header[0] & 0xFF;
		int magic1 = header[1] & 0xFF;

		// The two-byte checks need only len >= 2. Each longer signature checks len before use,
		// because bytes past len are leftover zeros in the 12-byte array.
		if ((magic0 == 0xFF) && (magic1 == 0xD8)) {
			return ImageFormat.JPEG;
		} else if ((magic0 == 0x89) && (magic1 == 0x50)) {
			return ImageFormat.PNG;
		} else if ((magic0 == 0x47) && (magic1 == 0x49)) {
			return ImageFormat.GIF;
		} else if ((magic0 == 0x42) && (magic1 == 0x4D)) {
			return ImageFormat.BMP;
		} else if ((len >= 12) && (header[0] == 'R') && (header[1] == 'I') && (header[2] == 'F') && (header[3] == 'F') && (header[8] == 'W') && (header[9] == 'E') && (header[10] == 'B') && (header[11] == 'P')) {
			return ImageFormat.WEBP;
		} else if ((len >= 4) && (header[0] == '%') && (header[1] == 'P') && (header[2] == 'D') && (header[3] == 'F')) {
			return ImageFormat.PDF;
		} else if ((len >= 4) && (header[0] == 'I') && (header[1] == 'I')) {
			if (((header[2] == 'R') && (header[3] == 'O')) ||
				((header[2] == 'R') && (header[3] == 'S'))) {
				return ImageFormat.TIFF;
			} else if ((header[2] == 'U') && (header[3] == 0)) {
				return ImageFormat.TIFF;
			} else if ((header[2] == '*') && (header[3] == 0)) {
				return ImageFormat.TIFF;
			}

			return ImageFormat.UNKNOWN;
		} else if ((len >= 4) && (header[0] == 'M') && (header[1] == 'M')) {
			if (((header[2] == 'O') && (header[3] == 'R')) ||
				((header[2] == 'S') && (header[3] == 'R'))) {
				return ImageFormat.TIFF;
			} else if ((header[2] == 0) && (header[3] == 'U')) {
				return ImageFormat.TIFF;
			} else if ((header[2] == 0) && (header[3] == '*')) {
				return ImageFormat.TIFF;
			}

			return ImageFormat.UNKNOWN;
		} else if ((len >= 8) && (header[4] == 'f') && (header[5] == 't') && (header[6] == 'y') && (header[7] == 'p')) {
			return ImageFormat.BMFF;
		} else if ((len >= 4) && (header[0] == 'P') && (header[1] == 'K') && (header[2] == 3) && (header[3] == 4)) {
			return ImageFormat.ZIP;
		} else if ((len >= 5) && (header[0] == '<') && (header[1] == 's') && (header[2] == 'v') && (header[3] == 'g') && (header[4] == ' ')) {
			return ImageFormat.SVG;
		} else if ((len >= 6) && (header[0] == '<') && (header[1] == '?') && (header[2] == 'x') && (header[3] == 'm') && (header[4] == 'l') && (header[5] == ' ')) {
			return ImageFormat.SVG;
		}

		return ImageFormat.UNKNOWN;
	}

	// Peeks at the stream header and rewinds the stream afterwards.
	@Nullable
	@SuppressWarnings("unused")
	public static ImageFormat detectFormat(@NonNull final BufferedInputStream in) throws IOException {
		// The mark limit of 128 bytes covers the single 12-byte read, so the reset below stays
		// valid.
		in.mark(128);

		try {
			final byte[] header = new byte[12];
			// One read may return fewer than 12 bytes even when more follow. The shorter len is
			// passed on, and signatures longer than len are then skipped.
			final int len = in.read(header);
			return detectFormatFromHeader(header, len);
		} catch (IOException e) {
			Logger.logThrowable(e);
			throw e;
		} finally {
			// Runs after success and after an IOException, leaving the stream at the marked
			// position for the caller.
			in.reset();
		}
	}

	@Nullable
	public static String getDisplayName(@NonNull final ImageFormat format) {
		// Labels for display. WebP differs in case from getFormatName's WEBP, and BMFF, ZIP and
		// UNKNOWN give an empty string.
		if (format == ImageFormat.JPEG) {
			return "JPEG";
		} else if (format == ImageFormat.PNG) {
			return "PNG";
		} else if (format == ImageFormat.GIF) {
			return "GIF";
		} else if (format == ImageFormat.BMP) {
			return "BMP";
		} else if (format == ImageFormat.WEBP) {
			return "WebP";
		} else if (format == ImageFormat.PDF) {
			return "PDF";
		} else if (format == ImageFormat.TIFF) {
			return "TIFF";
		} else if (format == ImageFormat.DNG) {
			return "DNG";
		} else if (format == ImageFormat.HEIF) {
			return "HEIF";
		} else if (format == ImageFormat.HEIC) {
			return "HEIC";
		} else if (format == ImageFormat.AVIF) {
			return "AVIF";
		} else if (format == ImageFormat.SVG) {
			return "SVG";
		}

		return "";
	}

	@Nullable
	public static String getFileExtension(@NonNull final ImageFormat format) {
		// Each extension includes its leading dot. BMFF, ZIP and UNKNOWN get ".---".
		if (format == ImageFormat.JPEG) {
			return ".jpg";
		} else if (format == ImageFormat.PNG) {
			return ".png";
		} else if (format == ImageFormat.GIF) {
			return ".gif";
		} else if (format == ImageFormat.BMP) {
			return ".bmp";
		} else if (format == ImageFormat.WEBP) {
			return ".webp";
		} else if (format == ImageFormat.PDF) {
			return ".pdf";
		} else if (format == ImageFormat.TIFF) {
			return ".tiff";
		} else if (format == ImageFormat.DNG) {
			return ".dng";
		} else if (format == ImageFormat.HEIF) {
			return ".heif";
		} else if (format == ImageFormat.HEIC) {
			return ".heic";
		} else if (format == ImageFormat.AVIF) {
			return ".avif";
		} else if (format == ImageFormat.SVG) {
			return ".svg";
		}

		return ".---";
	}

	@Nullable
	public static ImageFormat formatFromMimeType(@Nullable final String mime) {
		// Matching is exact and case-sensitive. image/jpg and application/x-pdf are accepted as
		// aliases, though getMimeType returns only image/jpeg and application/pdf. Null or
		// unlisted input gives UNKNOWN rather than null.
		if (mime == null) {
			return ImageFormat.UNKNOWN;
		} else if (mime.equals("image/jpeg") || mime.equals("image/jpg")) {
			return ImageFormat.JPEG;
		} else if (mime.equals("image/png")) {
			return ImageFormat.PNG;
		} else if (mime.equals("image/gif")) {
			return ImageFormat.GIF;
		} else if (mime.equals("image/bmp")) {
			return ImageFormat.BMP;
		} else if (mime.equals("image/webp")) {
			return ImageFormat.WEBP;
		} else if (mime.equals("application/pdf") || mime.equals("application/x-pdf")) {
			return ImageFormat.PDF;
		} else if (mime.equals("image/tiff")) {
			return ImageFormat.TIFF;
		} else if (mime.equals("image/x-adobe-dng")) {
			return ImageFormat.DNG;
		} else if (mime.equals("image/heif")) {
			return ImageFormat.HEIF;
		} else if (mime.equals("image/heic")) {
			return ImageFormat.HEIC;
		} else if (mime.equals("image/avif")) {
			return ImageFormat.AVIF;
		} else if (mime.equals("image/svg+xml")) {
			return ImageFormat.SVG;
		}

		return ImageFormat.UNKNOWN;
	}

	@Nullable
	public static ImageFormat formatFromName(@Nullable final String name) {
		// Accepts exactly the uppercase strings getFormatName produces, so
		// formatFromName(getFormatName(f)) returns f for each named format. The display name
		// "WebP" gives UNKNOWN.
		if (name == null) {
			return ImageFormat.UNKNOWN;
		} else if (name.equals("JPEG")) {
			return ImageFormat.JPEG;
		} else if (name.equals("PNG")) {
			return ImageFormat.PNG;
		} else if (name.equals("GIF")) {
			return ImageFormat.GIF;
		} else if (name.equals("BMP")) {
			return ImageFormat.BMP;
		} else if (name.equals("WEBP")) {
			return ImageFormat.WEBP;
		} else if (name.equals("PDF")) {
			return ImageFormat.PDF;
		} else if (name.equals("TIFF")) {
			return ImageFormat.TIFF;
		} else if (name.equals("DNG")) {
			return ImageFormat.DNG;
		} else if (name.equals("HEIF")) {
			return ImageFormat.HEIF;
		} else if (name.equals("HEIC")) {
			return ImageFormat.HEIC;
		} else if (name.equals("AVIF")) {
			return ImageFormat.AVIF;
		} else if (name.equals("SVG")) {
			return ImageFormat.SVG;
		}

		return ImageFormat.UNKNOWN;
	}

	// A size of -1 x -1 means no known limit.
	@Nullable
	public static Size getMaxSize(@NonNull final LBitmapCodec.ImageFormat format) {
		// Every format other than JPEG, GIF, BMP and WEBP, including PNG and PDF, gets -1 x -1.
		if ((format == ImageFormat.JPEG)) {
			return new Size(65535, 65535);
		} else if (format == ImageFormat.GIF) {
			return new Size(32767, 32767);
		} else if (format == ImageFormat.BMP) {
			return new Size(30000, 30000);
		} else if (format == ImageFormat.WEBP) {
				return new Size(16383, 16383);
		}

		return new Size(-1, -1);
	}

	@NonNull
	public static String getMimeType(@NonNull final ImageFormat format) {
		// Returns the canonical type that formatFromMimeType maps back to the same format. BMFF,
		// ZIP and UNKNOWN give "image/unknown".
		if (format == ImageFormat.JPEG) {
			return "image/jpeg";
		} else if (format == ImageFormat.PNG) {
			return "image/png";
		} else if (format == ImageFormat.GIF) {
			return "image/gif";
		} else if (format == ImageFormat.BMP) {
			return "image/bmp";
		} else if (format == ImageFormat.WEBP) {
			return "image/webp";
		} else if (format == ImageFormat.PDF) {
			return "application/pdf";
		} else if (format == ImageFormat.TIFF) {
			return "image/tiff";
		} else if (format == ImageFormat.DNG) {
			return "image/x-adobe-dng";
		} else if (format == ImageFormat.HEIF) {
			return "image/heif";
		} else if (format == ImageFormat.HEIC) {
			return "image/heic";
		} else if (format == ImageFormat.AVIF) {
			return "image/avif";
		} else if (format == ImageFormat.SVG) {
			return "image/svg+xml";
		}

		return "image/unknown";
	}

	@Nullable
	public static String getFormatName(@Nullable final ImageFormat format) {
		// A null format matches no branch and gives an empty string, as do BMFF, ZIP and UNKNOWN.
		// formatFromName maps an empty string to UNKNOWN.
		if (format == ImageFormat.JPEG) {
			return "JPEG";
		} else if (format == ImageFormat.PNG) {
			return "PNG";
		} else if (format == ImageFormat.GIF) {
			return "GIF";
		} else if (format == ImageFormat.BMP) {
			return "BMP";
		} else if (format == ImageFormat.WEBP) {
			return "WEBP";
		} else if (format == ImageFormat.PDF) {
			return "PDF";
		} else if (format == ImageFormat.TIFF) {
			return "TIFF";
		} else if (format == ImageFormat.DNG) {
			return "DNG";
		} else if (format == ImageFormat.HEIF) {
			return "HEIF";
		} else if (format == ImageFormat.HEIC) {
			return "HEIC";
		} else if (format == ImageFormat.AVIF) {
			return "AVIF";
		} else if (format == ImageFormat.SVG) {
			return "SVG";
		}

		return "";
	}

	public static boolean isLossyFormat(@NonNull final ImageFormat format) {
		// PDF counts as lossy because saveBitmap embeds a JPEG in it. WEBP is listed whatever the
		// lossless compression setting, and GIF is not listed.
		return ((format == ImageFormat.JPEG) ||
			(format == ImageFormat.WEBP) ||
			(format == ImageFormat.PDF));
	}
}
