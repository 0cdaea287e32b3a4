package lib.exception;

/**
 * A file that is not of the format expected, e.g. not a GIF.
 */
public class LFileFormatException extends LException {
    public LFileFormatException(String formatName, String path) {
        super("Not a valid " + formatName + " file");
        setDetail(path);
    }
}
