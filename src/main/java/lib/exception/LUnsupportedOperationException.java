package lib.exception;

/**
 * An operation the platform or the target does not support.
 */
public class LUnsupportedOperationException extends LException {
    public LUnsupportedOperationException(Throwable cause) {
        super(cause);
    }
}
