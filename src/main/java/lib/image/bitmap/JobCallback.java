package lib.image.bitmap;

/**
 * What a job of DecodeRunner asks while it runs.
 */
public interface JobCallback {
    /**
     * True once the user asked the job to stop.
     */
    boolean isCancelled();
}
