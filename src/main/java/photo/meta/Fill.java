package photo.meta;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Reads binary values from a stream and counts the bytes read. Big-endian unless set otherwise.
 * A read past the end or a failing stream throws UncheckedIOException.
 */
public class Fill {
    private final InputStream in;
    private final byte[] scratch = new byte[8192];
    private long position;
    private boolean bigEndian = true;

    public Fill(InputStream in) {
        this.in = in;
    }

    /**
     * The byte order of readUnsignedShort and readUnsignedInt.
     */
    public void setBigEndian(boolean bigEndian) {
        this.bigEndian = bigEndian;
    }

    /**
     * The count of bytes read or skipped so far.
     */
    public long getPosition() {
        return position;
    }

    /**
     * Reads exactly count bytes into a new array.
     */
    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        readFully(bytes, 0, count);
        return bytes;
    }

    /**
     * Reads exactly count bytes into bytes from offset.
     */
    public void readFully(byte[] bytes, int offset, int count) {
        while (count > 0) {
            int n;
            try {
                n = in.read(bytes, offset, count);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (n < 0) {
                throw new UncheckedIOException(new EOFException("end of stream at " + position));
            }
            position += n;
            offset += n;
            count -= n;
        }
    }

    public byte readByte() {
        readFully(scratch, 0, 1);
        return scratch[0];
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }

    public int readUnsignedShort() {
        readFully(scratch, 0, 2);
        int b0 = scratch[0] & 0xFF;
        int b1 = scratch[1] & 0xFF;
        return bigEndian ? (b0 << 8) | b1 : (b1 << 8) | b0;
    }

    public long readUnsignedInt() {
        readFully(scratch, 0, 4);
        long value = 0;
        for (int i = 0; i < 4; i++) {
            int b = scratch[bigEndian ? i : 3 - i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    /**
     * Skips exactly count bytes.
     */
    public void skip(long count) {
        while (count > 0) {
            int n = (int) Math.min(count, scratch.length);
            readFully(scratch, 0, n);
            count -= n;
        }
    }

    /**
     * Copies exactly count bytes to out.
     */
    public void copyTo(OutputStream out, long count) {
        while (count > 0) {
            int n = (int) Math.min(count, scratch.length);
            readFully(scratch, 0, n);
            try {
                out.write(scratch, 0, n);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            count -= n;
        }
    }
}
