package lib.exception;

/**
 * The app's error: a message, an optional detail (a path, a value) shown with it, a key naming
 * the kind of failure and whether it may be reported. Unchecked, as the code throws it from
 * methods that declare nothing.
 */
public class LException extends RuntimeException {
    private String detail;
    private String key;
    private boolean reportable = true;

    public LException() {
    }

    public LException(String message) {
        super(message);
    }

    public LException(Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
    }

    /**
     * The throwable itself when it is already an LException, else a new one around it.
     */
    public static LException wrap(Throwable th) {
        return th instanceof LException ? (LException) th : new LException(th);
    }

    public static LException wrap(Throwable th, String detail) {
        LException e = wrap(th);
        e.setDetail(detail);
        return e;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isReportable() {
        return reportable;
    }

    public void setReportable(boolean reportable) {
        this.reportable = reportable;
    }

    @Override
    public String toString() {
        String s = super.toString();
        return detail != null ? s + " [" + detail + "]" : s;
    }
}
