package emoji;

/**
 * One emoji cell: its text and optional variants. Non-null options show the indicator and enable
 * long-press.
 */
public class ListEntry {
    public final String text;
    public final String[] options;

    public ListEntry(String text, String[] options) {
        this.text = text;
        this.options = options;
    }
}
