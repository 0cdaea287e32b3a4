/*
 * Immutable pair of an integer code and a message, handed to the consent callbacks.
 */
package app.consent;

public class FormError {
    private final int code;
    private final String message;

    public FormError(int code, String message) {
        this.code = code;
        this.message = message;
    }
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
