package app.activity;

/**
 * Plain mutable holder. Constructor order: errorCode, messageId, message, cancelable.
 */
public class ErrorDialogInfo {
    public boolean cancelable;
    public int errorCode;
    public String message;
    public int messageId;

    public ErrorDialogInfo(int i2, int i3, String str, boolean z) {
        this.errorCode = i2;
        this.messageId = i3;
        this.message = str;
        this.cancelable = z;
    }
}
