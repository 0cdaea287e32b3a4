/*
 * Mutable holder for one error dialog's code, message resource id, message text and cancelable
 * flag.
 */
package app.activity;

public class ErrorDialogInfo {
    public boolean cancelable;
    public int errorCode;
    public String message;
    public int messageId;

    public ErrorDialogInfo(int errorCode, int messageId, String message, boolean cancelable) {
        this.errorCode = errorCode;
        this.messageId = messageId;
        this.message = message;
        this.cancelable = cancelable;
    }
}
