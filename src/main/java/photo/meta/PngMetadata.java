package photo.meta;

/**
 * The colour chunks of a PNG: the ICC profile with its name, and the sRGB, gAMA and cHRM chunk
 * data (each null when absent).
 */
public class PngMetadata {
    private byte[] iccName;
    private byte[] iccData;
    private byte[] srgb;
    private byte[] gama;
    private byte[] chrm;

    public void collect(byte[] iccName, byte[] iccData, byte[] srgb, byte[] gama, byte[] chrm) {
        this.iccName = iccName;
        this.iccData = iccData;
        this.srgb = srgb;
        this.gama = gama;
        this.chrm = chrm;
    }

    public byte[] getIccName() {
        return iccName;
    }

    public byte[] getIccData() {
        return iccData;
    }

    public byte[] getSrgb() {
        return srgb;
    }

    public byte[] getGama() {
        return gama;
    }

    public byte[] getChrm() {
        return chrm;
    }
}
