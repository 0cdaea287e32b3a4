/*
 * Decodes a GIF stream into a series of full-canvas frames, saving each as its own file and
 * reporting it to a FrameCallback. decode opens the stream as a little-endian reader, and
 * decodeFrames parses the logical screen header, then walks the block stream. A Graphic Control
 * Extension starts a new FrameHeader, and each Image Descriptor triggers readFrame, which picks
 * the color table, composes the frame and saves it. Composition keeps one int pixel canvas across
 * frames: it applies the previous frame's disposal, LZW-decodes indices into indexBuffer and
 * paints non-zero colors over the canvas. All of this state lives in instance fields, so one
 * instance decodes one stream at a time.
 */
package lib.image.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import platform.compat.ContentStreamOpener;
import lib.exception.LException;
import lib.exception.LFileFormatException;
import logging.Logger;
import lombok.SneakyThrows;
import photo.meta.Fill;
import app.render.Settings;
import app.storage.IoUtils;

/**
 * A class responsible for decoding GIF images from an input stream.
 * <p>
 * Every frame is composed onto the canvas, saved through {@link LBitmapCodec}
 * and handed to a {@link FrameCallback}.
 */
public class GifDecoder {

    /**
     * Encoder settings reused for every saved frame; readFrame puts the minimum opaque alpha key
     * into it before each save.
     */
    private final Settings options = new Settings();
    /**
     * Two canvas bitmaps picked by frame parity; they are created after the header is read and
     * recycled in the finally block of decodeFrames.
     */
    private final Bitmap[] frameBitmaps = {null, null};

    /**
     * Little-endian reader over the input stream, set by decode and read by every parsing method.
     */
    private Fill reader;
    private final GifHeader header = new GifHeader();
    /**
     * Frame being built: created by a Graphic Control Extension, or by an Image Descriptor with
     * none before it, and cleared after readFrame saves it.
     */
    private FrameHeader currentFrame;
    /**
     * Previously saved frame, whose disposal method decides how composeFrame prepares the canvas;
     * null until the first frame is done.
     */
    private FrameHeader lastFrame = null;
    private FrameCallback callback;

    /**
     * Frames saved so far, so 0 means the first frame is being drawn; after readFrame increments
     * it, it is the 1-based number given to the callback.
     */
    private int frameIndex;
    /**
     * ARGB canvas of logical-screen width × height, kept between frames so that each frame draws
     * over the previous composite.
     */
    private int[] pixels;
    /**
     * LZW scratch space: pixelStack holds one string's bytes in reverse, while suffixTable and
     * prefixTable hold the 4096-entry string table. All three are allocated lazily and reused
     * across frames.
     */
    private byte[] pixelStack;
    private byte[] suffixTable;
    private short[] prefixTable;
    /**
     * One palette index per frame pixel, stored row by row at the frame's own width and filled by
     * decodeLzw.
     */
    private byte[] indexBuffer;
    /**
     * Holds one data sub-block, at most 255 bytes because its length is a single byte.
     */
    private byte[] blockBuffer;

    /**
     * Copy of the active table with the transparent index zeroed, so the global or local table
     * itself is left unchanged.
     */
    private final int[] workingColorTable = new int[256];
    /**
     * Table used to draw the current frame: the local table, else the global one, replaced by
     * workingColorTable when the frame has transparency.
     */
    private int[] activeColorTable;

    /**
     * Three-state flag that is null until the first drawn frame decides it; once set, the draw
     * methods keep the value.
     */
    private Boolean hasTransparency;

    /**
     * Interface for handling frame-by-frame decoding events.
     */
    public interface FrameCallback {
        /**
         * Returns the output path for a frame and is called with the 1-based frame number.
         */
        String getFrameName(int index);
        /**
         * Receives the 1-based frame number, the path the frame was just saved to and its delay in
         * milliseconds.
         */
        void saveFrame(int index, String path, int delay);

        /**
         * Checks if the decoding process should be interrupted.
         * @return true if cancelled, false otherwise.
         */
        boolean isCancelled();
    }

    /**
     * Static container for holding GIF global header information.
     */
    private static class GifHeader {
        // Global color table
        public int[] colorTable = null;
        // Canvas width and height
        public int width, height;
        /**
         * Set from bit 0x80 of the packed screen byte; when it is false, colorTable stays null and
         * each frame needs a local table.
         */
        public boolean hasColorTable;
        /**
         * colorTableSize is an entry count, not a byte count. backgroundColor is the ARGB value at
         * backgroundIndex and is set only when a global table exists.
         */
        public int colorTableSize, backgroundIndex, pixelAspect, backgroundColor;
    }

    /**
     * Static container for holding individual frame data.
     */
    private static class FrameHeader {
        // Frame rectangle
        public int x, y, width, height;
        /**
         * transparency comes from bit 0 of the Graphic Control packed byte; a frame with no such
         * extension keeps false, disposal 0 and delay 0.
         */
        public boolean interlaced, transparency;
        // Disposal method, transparent color index, delay
        public int disposal, transparentIndex, delay;
        // Local color table
        public int[] colorTable;
    }

    /**
     * Decodes all frames of the GIF at the given URI and passes each saved frame to the callback.
     */
    public void decode(Context context, Uri uri, FrameCallback callback) throws LException {
        // Stored first because decodeFrames and readFrame call it for frame names, saves and
        // cancellation checks.
        this.callback = callback;

        InputStream is = null;
        try {
            is = ContentStreamOpener.openInputStream(context, uri);
            reader = new Fill(is);
            // GIF stores its 16-bit values low byte first.
            reader.setBigEndian(false);

            // Parse header and frames
            decodeFrames(uri);

        } catch (Exception | OutOfMemoryError e) {
            // Any failure, including running out of memory while allocating large canvas buffers,
            // leaves this method as an LException.
            throw LException.wrap(e);
        } finally {
            // The stream is closed whether decoding finished, was cancelled or failed; is stays
            // null if opening threw.
            if (is != null) {
                IoUtils.closeQuietly(is);
            }
        }
    }

    private void decodeFrames(Uri uri) throws IOException {
        // Must come first, because it sets the canvas size and the table flag that everything
        // below relies on.
        readHeader(uri);

        if (header.hasColorTable) {
            header.colorTable = readColorTable(header.colorTableSize);
            // Any byte value works as an index here because readColorTable returns 256 slots;
            // slots past colorTableSize are 0, which the draw methods treat as transparent.
            header.backgroundColor = header.colorTable[header.backgroundIndex];
        }

        // Whole-canvas buffers; for example, 320 × 240 gives 76,800 entries each.
        int totalPixels = header.width * header.height;
        indexBuffer = new byte[totalPixels];
        pixels = new int[totalPixels];

        try {
            frameBitmaps[0] = BitmapCanvasUtils.createBitmap(header.width, header.height, Bitmap.Config.ARGB_8888);
            frameBitmaps[1] = BitmapCanvasUtils.createBitmap(header.width, header.height, Bitmap.Config.ARGB_8888);

            // Each pass reads one block introducer; the loop ends on the trailer, on an unknown
            // byte, or when the callback reports cancellation after a block.
            do {
                short code = reader.readUnsignedByte();
                // 0x2C introduces an Image Descriptor; a frame with no preceding Graphic Control
                // Extension gets a fresh FrameHeader with default fields.
                if (code == 0x2C) {
                    if (currentFrame == null) {
                        currentFrame = new FrameHeader();
                    }
                    readFrame();
                } else if (code == 0x21) {
                    // 0x21 introduces an extension, and the next byte is its label.
                    code = reader.readUnsignedByte();
                    if (code == 0xF9) {
                        // A valid Graphic Control body is 4 bytes; any other size is logged and
                        // skipped, so the frame keeps whatever header it already had.
                        short blockSize = reader.readUnsignedByte();
                        if (blockSize == 4) {
                            currentFrame = new FrameHeader();
                            readGraphicControl();
                        } else {
                            Logger.e(this, "Graphic Control Extension: invalid blockSize=" + blockSize);
                            reader.skip(blockSize);
                        }
                        // Consumes the block terminator after the 4 bytes read above, along with
                        // any further sub-blocks.
                        skipBlocks(reader);
                    } else if (code == 0xFE) {
                        // Comment (0xFE), plain text (0x01) and application (0xFF) extensions
                        // carry nothing this decoder uses, so only their sub-blocks are skipped.
                        skipBlocks(reader);
                    } else if (code == 0x01) {
                        skipBlocks(reader);
                    } else if (code == 0xFF) {
                        skipBlocks(reader);
                    } else {
                        Logger.e(this, "Unknown Extension: code=" + Integer.toHexString(code));
                        skipBlocks(reader);
                    }
                } else if (code == 0x3B) {
                    // 0x3B is the trailer that ends the stream.
                    break;
                } else {
                    Logger.e(this, "Unknown separator=" + Integer.toHexString(code));
                    // After an unrecognized byte the stream position can't be trusted, so decoding
                    // stops with the frames saved so far.
                    break;
                }
            } while (callback.isCancelled() == false);
        } finally {
            // Runs even on failure or cancellation, so both canvas bitmaps are released.
            frameBitmaps[0] = BitmapCanvasUtils.recycle(frameBitmaps[0]);
            frameBitmaps[1] = BitmapCanvasUtils.recycle(frameBitmaps[1]);
        }
    }

    @SneakyThrows
    private void readHeader(Uri uri) {
        byte[] buffer = reader.readBytes(3);
        // The first three bytes must be the ASCII signature "GIF".
        if (buffer[0] != 71 || buffer[1] != 73 || buffer[2] != 70) {
            throw new LFileFormatException(LBitmapCodec.getDisplayName(LBitmapCodec.ImageFormat.GIF), uri.toString());
        }

        // The three version bytes are read and not checked.
        reader.readBytes(3);
        header.width = reader.readUnsignedShort();
        header.height = reader.readUnsignedShort();

        short packed = reader.readUnsignedByte();
        header.hasColorTable = (packed & 0x80) != 0;
        // The low three bits give the table size as 2 << n: n = 0 gives 2 entries and n = 7 gives
        // 256.
        header.colorTableSize = 2 << (packed & 7);
        header.backgroundIndex = reader.readUnsignedByte();
        header.pixelAspect = reader.readUnsignedByte();
    }

    /**
     * Paints an interlaced or plain frame: source row i is read from indexBuffer in stream order,
     * while the destination row follows the four GIF passes.
     */
    private void drawInterlacedFrame(FrameHeader frame) {
        final int[] pixels = this.pixels;
        final boolean isFirstFrame = (this.frameIndex == 0);

        boolean transparent = false;
        boolean needToBackground = false;

        int byteIndex = 0;
        // progress is the pass number and inc its row step; pass 1 writes rows 0, 8, 16 and so on.
        int progress = 1, inc = 8;
        byte pixelIndex;
        int col;
        int dx;
        byte[] indexBuffer = this.indexBuffer;
        int[] activeColorTable = this.activeColorTable;
        for (int i = 0; i < frame.height; i++) {
            int line;
            if (frame.interlaced) {
                // Once a pass runs past the frame's bottom, the next one starts: row 4 step 8,
                // then row 2 step 4, then row 1 step 2. For height 10 the rows are 0, 8, then 4,
                // then 2, 6, then 1, 3, 5, 7, 9.
                if (byteIndex >= frame.height) {
                    progress++;
                    switch (progress) {
                        case 2: byteIndex = 4; break;
                        case 3: byteIndex = 2; inc = 4; break;
                        case 4: byteIndex = 1; inc = 2; break;
                    }
                }
                line = byteIndex;
                byteIndex += inc;
            } else {
                line = i;
            }

            final int iy = line + frame.y;
            // Rows below the canvas are skipped, but i still advances, so later source rows stay
            // aligned with sx.
            if (iy >= header.height) {
                continue;
            }
            final int k = iy * header.width;
            dx = k + frame.x; // Start of line in dest
            int dy = dx + frame.width; // End of line in dest

            // Clips each row at the canvas's right edge; for example, a canvas 100 wide with frame
            // x 90 and width 20 writes only 10 pixels.
            final int max = k + header.width;
            if (max < dy) {
                dy = max;
            }

            int sx = i * frame.width;
            while (dx < dy) {
                pixelIndex = indexBuffer[sx];
                col = activeColorTable[pixelIndex & 0xff];

                // A color of 0 is the transparent entry or an unfilled table slot, so the canvas
                // pixel underneath is kept.
                if (col != 0) {
                    pixels[dx] = col;
                } else if (isFirstFrame && !transparent) {
                    transparent = true;
                    needToBackground = true;
                }
                ++sx;
                ++dx;
            }
        }

        // Only the first call that finds the flag undecided sets it: true when the first frame had
        // a transparent pixel, and false otherwise, including on later frames.
        if (this.hasTransparency == null) {
            this.hasTransparency = (transparent == false) ? Boolean.FALSE : needToBackground;
        }
    }

    /**
     * Draws pixels to the color buffer based on the frame's index buffer and color table.
     */
    private void drawFrame(FrameHeader frame) {
        final int[] pixels = this.pixels;
        final boolean isFirstFrame = (this.frameIndex == 0);
        final int width = header.width;

        byte lastPixel = -1;
        byte pixelIndex = 0;
        int col = 0;
        byte[] indexBuffer = this.indexBuffer;
        int dx, k;
        int[] activeColorTable = this.activeColorTable;
        for (int i = 0; i < frame.height; i++) {

            final int iy = i + frame.y;
            if (iy >= header.height) {
                // Rows here arrive in order, so the first row past the canvas bottom ends the
                // loop.
                break;
            }
            k = iy * width;
            dx = k + frame.x; // start of line in dest
            int dy = dx + frame.width; // end of line in dest
            final int max = k + width;
            if (max < dy) {
                dy = max;
            }

            int sx = i * frame.width;
            while (dx < dy) {
                pixelIndex = indexBuffer[sx];
                // Skips the lookup when the index equals lastPixel, the last index found to map to
                // 0; its initial -1 matches no masked index.
                if ((pixelIndex & 0xff) != lastPixel) {
                    col = activeColorTable[pixelIndex & 0xff];

                    if (col != 0) {
                        pixels[dx] = col;
                    } else {
                        lastPixel = pixelIndex;
                    }
                }
                ++sx;
                ++dx;
            }
        }

        // A decided flag is kept; otherwise it becomes true only when this is the first frame and
        // a transparent index was met.
        boolean hasTransparency = this.hasTransparency != null && this.hasTransparency;
        if (this.hasTransparency == null) {
            hasTransparency = isFirstFrame && lastPixel != -1;
        }
        this.hasTransparency = !!hasTransparency;
    }

    /**
     * Decodes LZW (Lempel-Ziv-Welch) compressed stream of pixel data.
     */
    private void decodeLzw(FrameHeader frame) {
        int dataSize;
        // A null frame means the whole canvas; for a 16 × 8 frame, mask is 128 indices to produce.
        int w = (frame == null) ? header.width : frame.width;
        int h = (frame == null) ? header.height : frame.height;
        final int mask = w * h;

        // Grows indexBuffer only for a frame larger than any seen so far, and never shrinks it.
        if (indexBuffer == null || indexBuffer.length < mask) {
            indexBuffer = new byte[mask];
        }
        byte[] pixels = this.indexBuffer;

        if (prefixTable == null) {
            prefixTable = new short[4096];
        }
        short[] prefix = prefixTable;

        if (suffixTable == null) {
            suffixTable = new byte[4096];
        }
        byte[] suffix = suffixTable;

        if (pixelStack == null) {
            pixelStack = new byte[4097];
        }
        byte[] pixelStack = this.pixelStack;

        int code;
        byte[] data;
        Fill reader = this.reader;

        // The minimum code size byte that precedes the image data.
        dataSize = reader.readUnsignedByte();
        // For dataSize 8: clear is 256, the end code is 257, the first free code is 258, and codes
        // start 9 bits wide with codeMask 511.
        int clear = 1 << dataSize;
        int available = clear + 2;
        int oldCode = -1;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        // Codes below clear stand for themselves as single-byte strings with no prefix.
        for (code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }

        int datum, bits, count, first, top, pixelIndex, bi, i;
        datum = bits = count = first = top = pixelIndex = bi = i = 0;
        // Set when the block terminator was read before all pixels were decoded
        boolean reachedTerminator = false;
        data = blockBuffer;
        while (i < mask) {
            // Read a new data block.
            if (count == 0) {
                // count is the number of bytes left in the current sub-block; a zero length is the
                // block terminator, so the data ended before mask indices were produced.
                count = reader.readUnsignedByte();
                if (count <= 0) {
                    reachedTerminator = true;
                    break;
                }
                reader.readFully(data, 0, count);
                bi = 0;
            }

            // Each new byte is placed above the bits still unread, because GIF packs codes
            // starting at the least significant bit.
            datum += (data[bi] & 0xff) << bits;
            bits += 8;
            ++bi;
            --count;

            while (bits >= codeSize) {
                // Get the next code.
                code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;

                // Interpret the code
                if (code == clear) {
                    // A clear code resets the width and the table to their starting state and
                    // makes the next code a plain literal.
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                if (code == clear + 1) {
                    // The end code leaves only this inner loop; the outer loop still runs until
                    // mask indices are written or the terminator is read.
                    break;
                }

                // The first code after a clear is written directly and seeds both oldCode and
                // first.
                if (oldCode == -1) {
                    pixels[pixelIndex++] = suffix[code];
                    ++i;
                    oldCode = code;
                    first = code;
                    continue;
                }

                int inCode = code;
                // A code not yet in the table is the KwKwK case: its string is the previous string
                // plus that string's first byte, so first is pushed and oldCode is decoded
                // instead.
                if (code >= available) {
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                }

                // Walks the prefix chain and pushes suffixes onto pixelStack in reverse until a
                // root code remains.
                while (code >= clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }

                // The root's byte is the string's first byte; it is written first, then the
                // stacked bytes pop off in forward order.
                first = ((int) suffix[code]) & 0xff;

                pixels[pixelIndex++] = (byte) first;
                ++i;

                while (top > 0) {
                    pixels[pixelIndex++] = pixelStack[--top];
                    ++i;
                }

                // Add a new string to the string table.
                if (available < 4096) {
                    // The new entry is the previous string plus the current string's first byte.
                    // When available reaches a power of two, such as 512 against codeMask 511, the
                    // width grows to 10 bits and codeMask becomes 1023; growth stops at 12 bits.
                    prefix[available] = (short) oldCode;
                    suffix[available] = (byte) first;
                    available++;
                    if ((available & codeMask) == 0 && available < 4096) {
                        codeSize++;
                        codeMask += available;
                    }
                }
                // The code as read, not the substituted one, becomes the previous code.
                oldCode = inCode;
            }
        }

        // Pixels the stream never supplied are set to index 0.
        Arrays.fill(pixels, pixelIndex, mask, (byte) 0);

        if (!reachedTerminator) {
            // Every pixel was produced before the terminator, so the remaining sub-blocks and the
            // terminator are consumed and the reader sits at the next block.
            skipBlocks(reader);
        }
    }

    /**
     * Reads the Image Descriptor and local color table, then composes and saves the frame.
     */
    private void readFrame() throws IOException {
        // The frame's position and size are 16-bit values relative to the canvas.
        currentFrame.x = reader.readUnsignedShort();
        currentFrame.y = reader.readUnsignedShort();
        currentFrame.width = reader.readUnsignedShort();
        currentFrame.height = reader.readUnsignedShort();

        short packed = reader.readUnsignedByte();
        boolean localColorTableFlag = (packed & 0x80) != 0;
        currentFrame.interlaced = (packed & 0x40) != 0;
        // Bit 0x80 signals a local table, bit 0x40 interlacing, and the low bits the table size as
        // 2 << n; without a local table, colorTable is null and the global table is used.
        currentFrame.colorTable = localColorTableFlag ? readColorTable(2 << (packed & 7)) : null;

        // Allocated once; decodeLzw reads each sub-block into it.
        if (blockBuffer == null) {
            blockBuffer = new byte[255];
        }

        activeColorTable = currentFrame.colorTable != null ? currentFrame.colorTable : header.colorTable;
        if (activeColorTable != null) {
            // Works on a copy so that the transparent index is zeroed only for this frame; the
            // draw methods skip zero colors and leave the canvas pixel underneath.
            if (currentFrame.transparency) {
                System.arraycopy(activeColorTable, 0, workingColorTable, 0, activeColorTable.length);
                activeColorTable = workingColorTable;

                activeColorTable[currentFrame.transparentIndex] = 0x00000000;

                // A transparent first frame that is disposed to background marks the image as
                // transparent before anything is drawn.
                if (currentFrame.disposal == 2 && frameIndex == 0) {
                    hasTransparency = Boolean.TRUE;
                }
            }
        } else {
            // Without either table the indices can't be colored, so this frame fails the whole
            // decode.
            throw new IOException("No valid color table found for frame #" + frameIndex);
        }

        // Even frame counts draw into bitmap 0 and odd ones into bitmap 1.
        int currBitmapIdx = frameIndex % 2;
        Bitmap currBitmap = frameBitmaps[currBitmapIdx];
        // The composite from two frames back: the canvas as it was before the last frame drew,
        // which "restore to previous" brings back.
        Bitmap prevBitmap = frameBitmaps[currBitmapIdx];
        composeFrame(currBitmap, prevBitmap);

        // The finished frame becomes lastFrame for the next frame's disposal. currentFrame is
        // cleared so that a following descriptor without a control extension starts fresh.
        lastFrame = currentFrame;
        currentFrame = null;

        // Incremented before naming, so the first frame is reported as number 1.
        ++frameIndex;

        Settings.putInt(options, "Gif:MinOpaqueAlpha", 0x80);

        String outPath = callback.getFrameName(frameIndex);

        // Saves the full composed canvas, not just the frame's rectangle.
        LBitmapCodec.saveBitmap(currBitmap, outPath, LBitmapCodec.ImageFormat.GIF, 100, 0xFF000000, options);

        // The delay comes from lastFrame, which now refers to the frame just saved.
        callback.saveFrame(frameIndex, outPath, lastFrame.delay);
    }

    /**
     * Reads a color table and converts it to an array of Android ARGB integers.
     */
    private int[] readColorTable(int sizeInBytes) {
        // sizeInBytes is an entry count: 4 entries read 12 bytes of RGB triples.
        final byte[] palette = reader.readBytes(sizeInBytes * 3);
        // Always 256 slots, so any 8-bit index is in range; slots past the read entries stay 0 and
        // are drawn as transparent.
        final int[] colorTable = new int[256];
        for (int i = 0, j = 0; i < sizeInBytes; i++) {
            // Convert to Android integer color table format
            colorTable[i] = (0xff << 24)
                    | ((palette[j++] & 0xff) << 16)
                    | ((palette[j++] & 0xff) << 8)
                    | (palette[j++] & 0xff);
        }

        return colorTable;
    }

    /**
     * Reads Graphic Control Extension data, including disposal method and delay.
     */
    private void readGraphicControl() {
        // Packed fields
        short packed = reader.readUnsignedByte();
        // Disposal is held in bits 2 to 4 of the packed byte; the value 0 (unspecified) is treated
        // as 1, leave in place.
        currentFrame.disposal = (packed & 0x1C) >> 2;
        if (currentFrame.disposal == 0) {
            currentFrame.disposal = 1;
        }

        currentFrame.transparency = (packed & 1) != 0;
        // Delay in 1/100 sec, values below 2 fall back to 10
        int delay = reader.readUnsignedShort();
        if (delay < 2) {
            delay = 10;
        }
        // Converted to milliseconds: a stored 5 gives 50, and a stored 0 gives 100.
        currentFrame.delay = delay * 10;
        // Transparency index
        currentFrame.transparentIndex = reader.readUnsignedByte();
    }

    /**
     * Orchestrates the frame composition, combining pixels from the current frame
     * with the previous frame based on the disposal method.
     */
    private void composeFrame(Bitmap currBitmap, Bitmap prevBitmap) {
        int[] pixels = this.pixels;
        // With no previous frame, the canvas starts fully transparent and no disposal applies.
        if (lastFrame == null) {
            Arrays.fill(pixels, 0x00000000);

            // Prevent invalid disposal method on the first frame
            prevBitmap = null;
        }
        // Previous frame disposal is "restore to previous", but previous image is NULL
        else if (lastFrame.disposal == 3 && prevBitmap == null) {
            Arrays.fill(pixels, 0x00000000);
        }

        if (lastFrame != null) {
            if (lastFrame.disposal > 0) {
                // Dispose to background
                if (lastFrame.disposal == 2) {
                    // Use the background color only when the frame has no transparent color
                    int backgroundColor = 0x00000000;
                    if (!this.currentFrame.transparency) {
                        backgroundColor = this.header.backgroundColor;

                        // Only when we have a local color table, we do not count the header one
                        if (this.currentFrame.colorTable != null) {
                            // Compare with the background index to dispose properly.
                            if (this.header.backgroundIndex == this.currentFrame.transparentIndex) {
                                backgroundColor = 0x00000000;
                            }
                        }
                    }

                    // Fill the previous frame's area with the background color
                    int rectLeft = lastFrame.x;
                    int rectTop = lastFrame.y;
                    // Clips the disposal rectangle to the canvas; for example, a canvas 50 high
                    // with frame y 40 and height 30 clears only 10 rows.
                    int rectWidth = Math.min(lastFrame.width, this.header.width - rectLeft);
                    int rectHeight = Math.min(lastFrame.height, this.header.height - rectTop);

                    // Row starts step by the canvas width, and each row clears rectWidth pixels
                    // from the previous frame's left edge.
                    for (int startY = (rectTop * this.header.width) + rectLeft, endY = startY + (rectHeight * this.header.width); startY < endY; startY += this.header.width) {
                        for (int start = startY, end = start + rectWidth; start < end; start++) {
                            pixels[start] = backgroundColor;
                        }
                    }
                } else if (lastFrame.disposal == 3) {
                    // Restore to previous
                    if (prevBitmap != null) {
                        // Copies the whole bitmap into the canvas array at canvas width.
                        prevBitmap.getPixels(pixels, 0, header.width, 0, 0, header.width, header.height);
                    }
                }
            }
        }

        // Decoding fills indexBuffer from the stream, and drawing then paints over the canvas
        // prepared above.
        decodeLzw(currentFrame);

        // Copy each source line to the appropriate place in the destination
        if (currentFrame.interlaced) {
            drawInterlacedFrame(currentFrame);
        } else {
            drawFrame(currentFrame);
        }

        // The canvas is copied into the bitmap in full, so the bitmap matches the composite.
        currBitmap.setPixels(pixels, 0, header.width, 0, 0, header.width, header.height);
    }

    /**
     * Skips subsequent data blocks until a null terminator is found.
     */
    private void skipBlocks(Fill buffer) {
        // Each sub-block starts with a length byte; a zero length is the terminator, which is
        // consumed before the loop ends.
        short blockSize;
        do {
            // Get the block size
            blockSize = buffer.readUnsignedByte();
            if (blockSize > 0) {
                buffer.skip(blockSize);
            }
        } while (blockSize > 0);
    }
}
