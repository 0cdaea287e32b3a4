package g2;

import com.google.android.gms.measurement.internal.H5;

/**
 * Stand-in for the measurement service's upload-batch callback, called under this shrunk name.
 */
public abstract class l {
    /**
     * Receives the batches.
     */
    public abstract void o1(H5 batches);
}
