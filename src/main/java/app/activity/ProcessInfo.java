package app.activity;

import android.os.Process;

/**
 * pids[0] is the current PID, pids[1] the previous one, pids[2] the one before.
 */
public class ProcessInfo {
    private static ProcessInfo instance;
    private final int[] pids = {0, 0, 0};

    protected ProcessInfo() {
        this.pids[0] = Process.myPid();
    }

    public static ProcessInfo getInstance() {
        if (instance == null) {
            instance = new ProcessInfo();
        }
        return instance;
    }

    // Reads a big-endian int
    private int readInt(byte[] data, int offset) {
        byte b0 = data[offset];
        byte b1 = data[offset + 1];
        byte b2 = data[offset + 2];
        // Masks drop sign extension: byte 0xFF would otherwise become -1 and set every higher bit.
        return (data[offset + 3] & 255) | ((b0 << 24) & -16777216) | ((b1 << 16) & 16711680) | ((b2 << 8) & 65280);
    }

    /**
     * Big-endian: 0x01020304 is written as bytes 01 02 03 04.
     */
    private void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) ((value >>> 24) & 255);
        data[offset + 1] = (byte) ((value >>> 16) & 255);
        data[offset + 2] = (byte) ((value >>> 8) & 255);
        data[offset + 3] = (byte) (value & 255);
    }

    /**
     * Example output: "UID=10123,PID=300/250/0,ARCH=64".
     */
    public String getDescription() {
        updatePids();
        StringBuilder sb = new StringBuilder();
        sb.append("UID=");
        sb.append(Process.myUid());
        sb.append(",PID=");
        sb.append(this.pids[0]);
        sb.append("/");
        sb.append(this.pids[1]);
        sb.append("/");
        sb.append(this.pids[2]);
        sb.append(",ARCH=");
        sb.append(Process.is64Bit() ? "64" : "32");
        return sb.toString();
    }

    public void restore(byte[] data) {
        // Shorter or null input is ignored and the current values are kept.
        if (data != null && data.length >= 12) {
            this.pids[0] = readInt(data, 0);
            this.pids[1] = readInt(data, 4);
            this.pids[2] = readInt(data, 8);
            // If this process differs from the restored one, the restored PIDs move one slot down.
            updatePids();
        }
    }

    /**
     * Always 12 bytes: three big-endian ints in slot order.
     */
    public byte[] toBytes() {
        updatePids();
        byte[] data = new byte[12];
        writeInt(data, 0, this.pids[0]);
        writeInt(data, 4, this.pids[1]);
        writeInt(data, 8, this.pids[2]);
        return data;
    }

    public void updatePids() {
        int pid = Process.myPid();
        // Shifts history only when the PID changed, so repeated calls in one process are no-ops.
        if (pid != this.pids[0]) {
            this.pids[2] = this.pids[1];
            this.pids[1] = this.pids[0];
            this.pids[0] = pid;
        }
    }
}
