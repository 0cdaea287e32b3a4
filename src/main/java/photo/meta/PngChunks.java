/*
 * Reads selected metadata out of a PNG byte stream, and rewrites a PNG with replacement metadata.
 * readChunks walks the chunks after the signature and stores EXIF, the XMP iTXt packet, the
 * inflated ICC profile, physical pixel size and, when ICC is requested, the sRGB, gAMA and cHRM
 * chunk bodies in instance fields. collectChunks then hands those fields to the caller and clears
 * them, so each read should be followed by one collect. writePng copies the source chunk by chunk,
 * drops the metadata chunks it replaces, and inserts new ones right after the first chunk.
 */
package photo.meta;

import logging.Logger;
import app.storage.IoUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import lombok.SneakyThrows;

class PngChunks extends MetadataParser {

	/**
	 * Every input must begin with these eight bytes; readChunks and writePng both reject any
	 * stream that does not.
	 */
	private static final byte[] pngSignature = { (byte)0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A };
	private static final byte[] ihdrType = { 0x49, 0x48, 0x44, 0x52 };
	private static final byte[] idatType = { 0x49, 0x44, 0x41, 0x54 };
	private static final byte[] iendType = { 0x49, 0x45, 0x4E, 0x44 };
	private static final byte[] exifType = { 0x65, 0x58, 0x49, 0x66 };
	/**
	 * This keyword prefix, including its trailing zero byte, marks an iTXt chunk as an XMP packet.
	 * Matching it selects the packet when reading and drops old packets when writing.
	 */
	private static final byte[] xmpKeyword = 
		{ 0x58, 0x4D, 0x4C, 0x3A, 0x63, 0x6F, 0x6D, 0x2E, 0x61, 0x64,
		0x6F, 0x62, 0x65, 0x2E, 0x78, 0x6D, 0x70, 0x00 };
	private static final byte[] itxtType = { 0x69, 0x54, 0x58, 0x74 };
	private static final byte[] iccpType = { 0x69, 0x43, 0x43, 0x50 };
	
	private static final byte[] srgbType = { 0x73, 0x52, 0x47, 0x42 };
	private static final byte[] gamaType = { 0x67, 0x41, 0x4D, 0x41 };
	private static final byte[] chrmType = { 0x63, 0x48, 0x52, 0x4D };
	
	private static final byte[] physType = { 0x70, 0x48, 0x59, 0x73 };
	
	private byte[] exifData;
	private byte[] xmpData;
	private PhysicalData physicalData;
	private byte[] iccName;
	/**
	 * iccData holds the profile after decompression. iccName holds the name bytes without the zero
	 * terminator.
	 */
	private byte[] iccData;
	/**
	 * These hold chunk bodies exactly as read, so writePng can write them out unchanged.
	 */
	private byte[] srgbChunk;
	private byte[] gamaChunk;
	private byte[] chrmChunk;
	
	public PngChunks() {
	}
	
	/**
	 * Each of the four bytes must be an ASCII letter, A–Z or a–z. Any other byte, such as a digit,
	 * makes both loops stop with an IOException.
	 */
	private static boolean isValidChunkType(byte[] chunkType) {
		for (int i=0; i<chunkType.length; i++) {
			if ((chunkType[i] >= 0x41) && (chunkType[i] <= 0x5A)) continue;
			if ((chunkType[i] >= 0x61) && (chunkType[i] <= 0x7A)) continue;
			return false;
		}
		return true;
	}
	
	/**
	 * The body is a name of one or more bytes, a zero terminator, a compression method byte that
	 * must be 0, and then a zlib stream. For the body {a, b, 0, 0, ...} the scan stops at 2, the
	 * method byte is at 3 and inflating starts at 4. Once the name is found, iccName is set even
	 * if the rest is rejected.
	 */
	private void readIccProfile(byte[] chunkData) {
		int length = chunkData.length;
		if (length < 3) return; // not a valid chunk
		
		// scan for terminating NULL character
		int position = 0;
		while ((position < length) && (chunkData[position] != 0)) position++;
		// An empty name (zero at index 0), or no room for the method byte, rejects the chunk.
		if (position < 1) return; // not a valid chunk
		if (position+1 >= length) return; // not a valid chunk
		iccName = Arrays.copyOfRange(chunkData, 0, position);
		
		// Check compression flag
		if (chunkData[position+1] != 0) {
			// Wrong compression flag
			return;
		}
		position += 2;
		
		// Fetch the profile data
		if (position >= length) return;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new InflaterInputStream(new ByteArrayInputStream(chunkData, position, length-position));
			out = new ByteArrayOutputStream();
			byte transferBuffer[] = new byte[1024];
			int bytesRead;
			while ((bytesRead = in.read(transferBuffer)) > 0)
				out.write(transferBuffer, 0, bytesRead);
			iccData = ((ByteArrayOutputStream)out).toByteArray();
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			if (in != null) IoUtils.closeQuietly(in);
			if (out != null) IoUtils.closeQuietly(out);
		}
	}

	/**
	 * readChunks has already consumed the keyword prefix before this runs. Byte 0 is the
	 * compression flag (0 or 1), and byte 1 is the method, which must be 0 when compressed. Next
	 * come the language tag and the translated keyword, each zero-terminated, and then the text.
	 */
	private void readXmpPacket(byte[] chunkData) {
		int length = chunkData.length;
		if (length < 4) return; // not a valid chunk
		boolean compressed;
		if (chunkData[0] == 0) compressed = false;
		else if (chunkData[0] == 1) compressed = true;
		else return; // not a valid chunk
		if (compressed && (chunkData[1] != 0)) {
			// Wrong compression method flag
			return;
		}
		
		// Scan for terminating NULL character
		int position = 2;
		while ((position < length) && (chunkData[position] != 0)) position++;
		// The pre-increment steps past the zero. The chunk is rejected when nothing follows it.
		if (++position >= length) return; // not a valid chunk
		
		// Skip translated keyword
		while ((position < length) && (chunkData[position] != 0)) position++;
		// After this check, position is the index of the first text byte.
		if (++position >= length) return; // not a valid chunk
		
		if (compressed) {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new InflaterInputStream(new ByteArrayInputStream(chunkData, position, length - position));
				out = new ByteArrayOutputStream();
				byte transferBuffer[] = new byte[1024];
				int bytesRead;
				while ((bytesRead = in.read(transferBuffer)) > 0) {
					out.write(transferBuffer, 0, bytesRead);
				}
				xmpData = ((ByteArrayOutputStream) out).toByteArray();
			} catch (Exception e) {
				Logger.logError(e);
			} finally {
				if (in != null) IoUtils.closeQuietly(in);
				if (out != null) IoUtils.closeQuietly(out);
			}
		} else {
			xmpData = Arrays.copyOfRange(chunkData, position, length);
		}
	}
	
	/**
	 * split, when not null, is appended after chunkData and counted in both the length and the
	 * CRC. This lets a header and a payload be written without joining them: a 10-byte header plus
	 * a 1000-byte packet gives length 1010.
	 */
	private static void writeChunk(OutputStream output, byte[] chunkType, byte[] chunkData, byte[] split) throws IOException {
		// Write chunk length
		int length = chunkData.length;
		if (split != null) length += split.length;
		writeInt(output, length);
		
		// Write chunk type
		output.write(chunkType);
		
		// Write chunk
		output.write(chunkData);
		if (split != null) output.write(split);
		
		// Write checksum
		CRC32 crc = new CRC32();
		crc.update(chunkType);
		crc.update(chunkData);
		if (split != null) crc.update(split);
		writeInt(output, crc.getValue());
	}
	
	/**
	 * Writes the low 32 bits of value, most significant byte first; 0x01020304 becomes 01 02 03
	 * 04. The long parameter lets a CRC32 value up to 0xFFFFFFFF pass without sign trouble.
	 */
	private static void writeInt(OutputStream output, long value) throws IOException {
		output.write((int)((value >>> 24) & 0xFF));
		output.write((int)((value >>> 16) & 0xFF));
		output.write((int)((value >>> 8) & 0xFF));
		output.write((int)(value & 0xFF));
	}
	
	@Override
	public void collectChunks(byte[][] chunks, PngMetadata pngMetadata, PhysicalData targetPhysical) {
		chunks[0] = exifData;
		chunks[1] = xmpData;
		chunks[2] = null;
		
		if (pngMetadata != null) {
			pngMetadata.collect(iccName, iccData, srgbChunk, gamaChunk, chrmChunk);
		}
		
		if (targetPhysical != null) {
			targetPhysical.recycle(physicalData);
		}
		
		exifData = null;
		xmpData = null;
		physicalData = null;
		iccName = null;
		iccData = null;
		srgbChunk = null;
		gamaChunk = null;
		chrmChunk = null;
	}
	
	@Override
	public void readChunks(InputStream stream, int flags) {
		// Only the four known flag bits are kept. With none of them set, the stream is not read at
		// all.
		flags &= (EXIF_FLAG | XMP_FLAG | ICC_FLAG | PHYS_FLAG);
		if (flags == 0) return;
		
		Fill fill = new Fill(stream);
		try {
			// Read title and check for validity
			byte[] title = fill.readBytes(pngSignature.length);
			// IOExceptions thrown in this loop are only logged by the catch below. Fields filled
			// before the error are kept.
			if (!matches(title, pngSignature)) throw new IOException("Invalid PNG file");
			
			byte[] chunkType = new byte[4];
			// This is true until the first image data chunk has been seen.
			boolean imageChunkReached = true;
			// Bits 0x01, 0x02 and 0x04 stand for the sRGB, gAMA and cHRM chunks still wanted.
			// These chunks are looked for only when ICC is requested.
			int pass2Flags = (((flags & ICC_FLAG) != 0) ? 7 : 0);
			while (true) {
				// Read chunk lengths
				long chunkLength = fill.readUnsignedInt();
				fill.readFully(chunkType, 0, 4);
				if (!isValidChunkType(chunkType)) throw new IOException("Encountered invalid chunk");
				
				// Position 16 is the 8 signature bytes plus the 4-byte length and 4-byte type of a
				// chunk header, so this test holds only for the first chunk.
				if ((fill.getPosition() == 16L) && !matches(chunkType, ihdrType))
					throw new IOException("Encountered invalid PNG file--IHDR chunk should appear as the first chunk");
				
				// Examine the chunk type
				if (matches(chunkType, iendType)) break; // IEND marks the end-of-file
				
				// A length above Integer.MAX_VALUE cannot become an array size, so reading stops
				// and keeps what was already gathered.
				if (chunkLength > Integer.MAX_VALUE) break; // cannot handle that much data
				
				// This marks the start of the chunk body. The skip at the end of the loop uses it
				// to pass over whatever part of the body and CRC was not read.
				long position = fill.getPosition();
				if (((flags & EXIF_FLAG) != 0) && matches(chunkType, exifType)) {
					// EXIF data
					byte[] chunkData = fill.readBytes((int)chunkLength);
					// The CRC is read here, so the final skip is zero for this chunk. A mismatch
					// aborts the whole read.
					long readCrc = fill.readUnsignedInt();
					CRC32 crc = new CRC32();
					crc.update(chunkType);
					crc.update(chunkData);
					if (crc.getValue() != readCrc)
						throw new IOException("Encountered invalid CRC value for PNG-EXIF chunk: recorded CRC value: " + readCrc + ", calculated CRC value: " + crc.getValue());
					
					exifData = chunkData;
					
					flags &= ~EXIF_FLAG;
					// Each branch clears its own flag and breaks once nothing more is wanted,
					// which avoids a scan to IEND.
					if ((flags == 0) && (pass2Flags == 0)) break;
				} else if (((flags & XMP_FLAG) != 0) && matches(chunkType, itxtType)) {
					// XMP data
					if ((chunkLength > xmpKeyword.length) && matches(fill.readBytes(xmpKeyword.length), xmpKeyword)) {
						byte[] chunkData = fill.readBytes((int)chunkLength - xmpKeyword.length);
						readXmpPacket(chunkData);
						
						flags &= ~XMP_FLAG;
						if ((flags == 0) && (pass2Flags == 0)) break;
					}
				} else if (((flags & ICC_FLAG) != 0) && matches(chunkType, iccpType)) {
					// ICC Profile
					byte[] chunkData = fill.readBytes((int)chunkLength);
					readIccProfile(chunkData);
					
					flags &= ~ICC_FLAG;
					if ((flags == 0) && (pass2Flags == 0)) break;
				} else if (((flags & PHYS_FLAG) != 0) && matches(chunkType, physType)) {
					// Physical Details
					if (chunkLength >= 9) {
						int pixelsPerUnitX = (int)fill.readUnsignedInt();
						int pixelsPerUnitY = (int)fill.readUnsignedInt();
						byte unit = fill.readByte();
						physicalData = new PhysicalData();
						physicalData.set(unit, pixelsPerUnitX, pixelsPerUnitY);
					}

					flags &= ~PHYS_FLAG;
					if ((flags == 0) && (pass2Flags == 0)) break;
				} else if (((pass2Flags & 0x01) != 0) && matches(chunkType, srgbType)) {
					srgbChunk = fill.readBytes((int)chunkLength);
					
					pass2Flags &= ~0x01;
					if ((flags == 0) && (pass2Flags == 0)) break;
				} else if (((pass2Flags & 0x02) != 0) && matches(chunkType, gamaType)) {
					gamaChunk = fill.readBytes((int)chunkLength);
					
					pass2Flags &= ~0x02;
					if ((flags == 0) && (pass2Flags == 0)) break;
				} else if (((pass2Flags & 0x04) != 0) && matches(chunkType, chrmType)) {
					chrmChunk = fill.readBytes((int)chunkLength);
					
					pass2Flags &= ~0x04;
					if ((flags == 0) && (pass2Flags == 0)) break;
				} else if (matches(chunkType, idatType)) {
					// IDAT: Image data
					if (imageChunkReached) {
						flags &= ~(ICC_FLAG | PHYS_FLAG);
						if (flags == 0) break;
						
						pass2Flags = 0;
						imageChunkReached = false;
					}
				}
				
				// Advance to the next chunk (setup the stream so we can read the next chunk length)
				long skip = ((position + chunkLength + 4L) - fill.getPosition());
				if (skip > 0) fill.skip(skip);
			}
		} catch (Exception e) {
			Logger.logError(e);
		} catch (OutOfMemoryError e) {
			Logger.logError(e);
		}
	}
	
	@SneakyThrows
	public void writePng(InputStream input, OutputStream output, byte[] exifData, byte[] xmpData, PngMetadata pngMetadata, PhysicalData physicalData) {
		// When this is true, the source's ICC, sRGB, gAMA and cHRM chunks are removed, even if
		// pngMetadata holds none of them.
		boolean hasColorChunks = (pngMetadata != null);
		
		// Iterate across the PNG chunks from the source file, writing each
		// chunk to the destination stream, inserting the metadata chunks
		// immediately after the IHDR image header chunk.
		Fill fill = new Fill(input);
		byte[] title = fill.readBytes(pngSignature.length);
		if (!matches(title, pngSignature)) throw new IOException("Invalid PNG file");
		output.write(title);
		
		byte[] chunkType = new byte[4];
		
		while (true) {
			// Read chunk length
			long chunkLength = fill.readUnsignedInt();
			fill.readFully(chunkType, 0, 4);
			if (!isValidChunkType(chunkType)) throw new IOException("Encountered invalid chunk");
			if ((fill.getPosition() == 16L) && !matches(chunkType, ihdrType))
				throw new IOException("Encountered invalid PNG file--IHDR chunk should appear as the first chunk");
			// Unlike readChunks, an oversized length here fails the copy instead of ending
			// quietly.
			if (chunkLength > Integer.MAX_VALUE) throw new IOException("Bad length");
			
			// Compute end of the chunk
			long endPosition = fill.getPosition() + chunkLength + 4L;
			
			// Handle the case of the metadata chunks
			// Examine chunk type, read the content if necessary, and inject EXIF and other data after the IHDR chunk
			if (matches(chunkType, ihdrType)) {
				if (fill.getPosition() == 16L) {
					writeInt(output, chunkLength);
					output.write(chunkType);
					// The IHDR body and CRC are copied as they are, before any chunk is inserted.
					fill.copyTo(output, endPosition - fill.getPosition());
					
					if ((physicalData != null) && physicalData.isValid()) {
						int pixelsPerUnit = physicalData.getPixelsPerUnit();
						int unit = physicalData.getUnit();
						
						ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
						
						// The same value is written for both the X and the Y pixel count.
						writeInt(tmpStream, pixelsPerUnit);
						writeInt(tmpStream, pixelsPerUnit);
						tmpStream.write(unit);
						
						writeChunk(output, physType, tmpStream.toByteArray(), null);
					}
					
					if (hasColorChunks) {
						byte[] iccData = pngMetadata.getIccData();
						byte[] srgbChunk = pngMetadata.getSrgb();
						byte[] gamaChunk = pngMetadata.getGama();
						byte[] chrmChunk = pngMetadata.getChrm();
						// An ICC profile takes precedence: the sRGB chunk is written only when
						// there is no profile.
						if (iccData != null) {
							// getIccName must not return null when iccData is present, or the
							// write below throws.
							byte[] iccName = pngMetadata.getIccName();
							
							ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
							// The name is cut to at most 79 bytes. The second zero byte after it
							// is the compression method.
							tmpStream.write(iccName, 0, Math.min(iccName.length, 79));
							tmpStream.write(0);
							
							tmpStream.write(0);
							DeflaterOutputStream deflater = null;
							try {
								deflater = new DeflaterOutputStream(tmpStream);
								deflater.write(iccData);
								// close finishes the zlib stream into tmpStream. The quiet close
								// in finally matters only if an earlier step failed.
								deflater.close();
							} catch (Exception e) {
								Logger.logError(e);
								throw e;
							} finally {
								if (deflater != null) IoUtils.closeQuietly(deflater);
							}
							
							writeChunk(output, iccpType, tmpStream.toByteArray(), null);
						} else if (srgbChunk != null) {
							writeChunk(output, srgbType, srgbChunk, null);
						}
						if (gamaChunk != null) {
							writeChunk(output, gamaType, gamaChunk, null);
						}
						if (chrmChunk != null) {
							writeChunk(output, chrmType, chrmChunk, null);
						}
					}

					// An empty array is treated like null and writes no chunk.
					if ((exifData != null) && (exifData.length > 0)) {
						writeChunk(output, exifType, exifData, null);
					}
					
					if ((xmpData != null) && (xmpData.length > 0)) {
						// The four zero bytes after the keyword are the compression flag, the
						// compression method, an empty language tag and an empty translated
						// keyword. The packet is therefore stored uncompressed, and writeChunk
						// appends xmpData as its split.
						byte[] tmpData = new byte[xmpKeyword.length + 4];
						System.arraycopy(xmpKeyword, 0, tmpData, 0, xmpKeyword.length);
						tmpData[xmpKeyword.length] = 0;
						tmpData[xmpKeyword.length + 1] = 0;
						tmpData[xmpKeyword.length + 2] = 0;
						tmpData[xmpKeyword.length + 3] = 0;
						
						writeChunk(output, itxtType, tmpData, xmpData);
					}
				} else {
					// A later IHDR chunk is copied unchanged, with nothing inserted after it.
					writeInt(output, chunkLength);
					output.write(chunkType);
				}
			} else if (matches(chunkType, iendType)) {
				// Write the end marker and return
				writeInt(output, 0);
				output.write(iendType);
				// IEND has an empty body, so its length and CRC are fixed values. The source's CRC
				// is not read, and nothing after IEND is copied.
				writeInt(output, 0xAE426082);
				return;
			} else if (matches(chunkType, exifType) || matches(chunkType, physType)) {
				// skip
				fill.skip(endPosition - fill.getPosition());
			} else if (hasColorChunks && (matches(chunkType, iccpType) || matches(chunkType, srgbType) || matches(chunkType, gamaType) || matches(chunkType, chrmType))) {
				// skip
				fill.skip(endPosition - fill.getPosition());
			} else if (matches(chunkType, itxtType)) {
				// Ignore chunks that start with the XMP keyword prefix.
				if (chunkLength > xmpKeyword.length) {
					// For a chunk whose keyword is not XMP, the prefix bytes already consumed are
					// written back. The final copy then sends the rest of the body and the CRC.
					byte[] tmpData = fill.readBytes(xmpKeyword.length);
					if (matches(tmpData, xmpKeyword)) {
						fill.skip(endPosition - fill.getPosition());
					} else {
						writeInt(output, chunkLength);
						output.write(chunkType);
						output.write(tmpData);
					}
				} else {
					// A body no longer than the prefix cannot hold an XMP packet, so the final
					// copy copies it whole.
					writeInt(output, chunkLength);
					output.write(chunkType);
				}
			} else {
				// Any other chunk type is copied directly from the source to the destination
				writeInt(output, chunkLength);
				output.write(chunkType);
			}

			// Advance to the next chunk (setup the stream so we can read the next chunk length)
			long skip = ((endPosition) - fill.getPosition());
			if (skip > 0L) {
				fill.copyTo(output, skip);
			}
		}
	}
}
