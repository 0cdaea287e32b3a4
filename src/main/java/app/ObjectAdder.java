package app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.InputStream;
import java.util.function.Consumer;

import app.packed.ValueMap;
import app.shape.EmojiObject;
import app.shape.PlaceholderValues;
import app.shape.ShapeText;
import app.shape.SpanList;
import app.shape.TextObject;
import dialog.TextDialog;
import emoji.EmojiPicker;
import logging.Logger;
import photo.meta.ConfigStore;
import storage.compat.PrefStore;
import util.DisplayUtils;

/**
 * Object, Text and Object, Emoji: a text typed in the text dialog, or a row of emoji from the
 * picker, added to the photo as a new item; and the same dialogs to change them and a text
 * shape's text.
 */
final class ObjectAdder {
    /** The key under which the text dialog keeps the texts typed. */
    static final String TEXT_KEY = "Object.Text";

    private ObjectAdder() {
    }

    static void addText(Context context, EditorView view) {
        showTextDialog(context, view, "", text -> {
            TextObject item = new TextObject(context);
            item.setText(text, view.getPlaceholders().copyValues(), -1, false);
            view.getItems().addItem(item);
        });
    }

    static void editText(Context context, EditorView view, TextObject item) {
        showTextDialog(context, view, item.getText(), text -> {
            item.setText(text, view.getPlaceholders().copyValues(), item.getWrapLength(), item.isWrapBreakWord());
            item.onAttached();
            view.invalidate();
        });
    }

    static void editText(Context context, EditorView view, ShapeText item) {
        showTextDialog(context, view, item.getText(), text -> {
            item.setText(text);
            item.onAttached();
            view.invalidate();
        });
    }

    /**
     * The text dialog, offering the placeholder tags; a text that is not empty goes to done.
     */
    private static void showTextDialog(Context context, EditorView view, String text, Consumer<String> done) {
        TextDialog dialog = new TextDialog(context, TEXT_KEY);
        dialog.setTitle(DisplayUtils.getString(context, 617));
        ValueMap tags = new ValueMap();
        PlaceholderValues.putTagDefaults(context, tags);
        dialog.setTags(tags);
        PrefStore.Values values = new PrefStore.Values();
        values.putString("data", text);
        dialog.show(result -> {
            String typed = result.getString("data", "");
            if (!typed.isEmpty()) {
                done.accept(typed);
            }
        }, values);
    }

    static void addEmoji(Context context, EditorView view) {
        EmojiPicker.show(context, new SpanList(), spans -> {
            EmojiObject item = new EmojiObject(context);
            item.setSpans(spans);
            view.getItems().addItem(item);
        });
    }

    static void editEmoji(Context context, EditorView view, EmojiObject item) {
        EmojiPicker.show(context, item.getSpans(), spans -> {
            item.setSpans(spans);
            item.onAttached();
            view.invalidate();
        });
    }

    /**
     * Makes the values the photo's (uri null for none): its name, without the extension, and its
     * metadata.
     */
    static void readPhotoValues(Context context, Uri uri, PlaceholderValues values) {
        values.clearValues();
        if (uri == null) {
            return;
        }
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri,
            new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Logger.error(e);
        }
        if (name != null) {
            int dot = name.lastIndexOf('.');
            values.setName(dot > 0 ? name.substring(0, dot) : name);
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                values.addFrom(ConfigStore.read(in));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
