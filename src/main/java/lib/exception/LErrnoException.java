package lib.exception;

/**
 * An LException with an error number from ErrnoCodes (or a native call's return value).
 */
public class LErrnoException extends LException {
    private final int errno;

    public LErrnoException(int errno, String message) {
        super(message);
        this.errno = errno;
    }

    /**
     * operation failed with errno; the detail (a path, a reason) may be null.
     */
    public LErrnoException(String operation, int errno, String detail) {
        super(operation + " failed: errno=" + errno);
        this.errno = errno;
        setDetail(detail);
    }

    public int getErrno() {
        return errno;
    }
}
