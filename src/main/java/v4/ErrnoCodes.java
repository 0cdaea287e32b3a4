package v4;

/**
 * Error numbers carried by LErrnoException, with the values of the POSIX errno codes where one
 * fits, and the app's own codes above them.
 */
public final class ErrnoCodes {
    public static final int NO_SUCH_FILE = 2;
    public static final int IO_ERROR = 5;
    public static final int ALREADY_EXISTS = 17;
    public static final int NOT_DIRECTORY = 20;
    public static final int IS_DIRECTORY = 21;
    public static final int INVALID_ARGUMENT = 22;
    public static final int READ_ERROR = 1001;
    public static final int EMPTY_FILE = 1002;

    private ErrnoCodes() {
    }
}
