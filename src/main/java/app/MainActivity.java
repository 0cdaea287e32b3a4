package app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.IntentCompat;

import java.io.InputStream;
import java.util.ArrayList;

import app.activity.CoreActivity;
import app.shape.FilterListRenderer;
import app.shape.ShapeFactory;
import lib.widget.ActionModeBar;
import lib.widget.OptionDialog;
import lib.widget.ToolbarRow;
import logging.Logger;
import storage.picker.PickerUtils;
import util.DisplayUtils;

/**
 * The editor, and the app's launcher: the photo of the launching intent or of Open (or a white
 * page) on the editor view, under the action mode bar and the row of actions.
 */
public class MainActivity extends CoreActivity {
    private static final int BLANK_WIDTH = 1200;
    private static final int BLANK_HEIGHT = 900;
    /**
     * Request code of Object, Image (the image picker).
     */
    static final int REQUEST_IMAGE = 9;
    /**
     * Request code of Open (the image picker).
     */
    static final int REQUEST_OPEN = 10;

    protected EditorView editorView;
    protected ToolbarRow actionRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoordinatorLayout root = new CoordinatorLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        ActionModeBar bar = new ActionModeBar(this);
        column.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        actionRow = new ToolbarRow(this);
        column.addView(actionRow, new LinearLayout.LayoutParams(-1, -2));
        editorView = new EditorView(this);
        column.addView(editorView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        root.addView(column, new CoordinatorLayout.LayoutParams(-1, -1));
        setContentRoot(root, editorView, bar);
        actionRow.addTextButton(DisplayUtils.getString(this, 682), 0, v -> pickImage(REQUEST_OPEN));
        addObjectActions();
        new FilterAction(this, editorView, actionRow);
        actionRow.addTextButton(DisplayUtils.getString(this, 668), 0, v -> SaveDialog.show(this, editorView));
        editorView.setPhoto(loadPhoto(getIntent()));
        PickerUtils.setDropTarget(editorView, this, new String[] {"image/*"}, uris -> openImage((Uri) uris.get(0)));
    }

    @Override
    protected boolean isSingleTaskActivity() {
        return true;
    }

    /**
     * Shows the image of the uri on the editor view (a white page when it can't be read).
     */
    public void openImage(Uri uri) {
        editorView.setPhoto(loadPhoto(new Intent(Intent.ACTION_VIEW, uri)));
    }

    /**
     * The image of an ACTION_VIEW (data) or ACTION_SEND (stream) intent; a white bitmap when
     * there is none or it can't be read.
     */
    protected Bitmap loadPhoto(Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null && intent != null && Intent.ACTION_SEND.equals(intent.getAction())) {
            uri = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri.class);
        }
        ObjectAdder.readPhotoValues(this, uri, editorView.getPlaceholders());
        if (uri != null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    return bitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        Bitmap blank = Bitmap.createBitmap(BLANK_WIDTH, BLANK_HEIGHT, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        return blank;
    }

    /**
     * The Object and Undo actions, and the menu of the item whose menu handle is tapped.
     */
    private void addObjectActions() {
        actionRow.addTextButton(DisplayUtils.getString(this, 625), 0, v -> showObjectMenu());
        actionRow.addTextButton(DisplayUtils.getString(this, 627), 0, v -> editorView.getItems().undo());
        editorView.getItems().setFilterRenderer(new FilterListRenderer(this));
        editorView.getItems().setMenuListener(item -> ItemMenu.show(this, editorView, item));
    }

    /**
     * Object: the kinds of item to add (Shape, Text, Emoji, Image).
     */
    protected void showObjectMenu() {
        ArrayList<OptionDialog.OptionItem> kinds = new ArrayList<>();
        kinds.add(new OptionDialog.OptionItem(DisplayUtils.getString(this, 626)));
        kinds.add(new OptionDialog.OptionItem(DisplayUtils.getString(this, 617)));
        kinds.add(new OptionDialog.OptionItem(DisplayUtils.getString(this, 606)));
        kinds.add(new OptionDialog.OptionItem(DisplayUtils.getString(this, 506)));
        OptionDialog dialog = new OptionDialog(this);
        dialog.setTitle(DisplayUtils.getString(this, 625));
        dialog.setItems(kinds, -1);
        dialog.setOnItemSelectedListener((d, index) -> {
            d.dismiss();
            if (index == 0) {
                showShapeList();
            } else if (index == 1) {
                ObjectAdder.addText(this, editorView);
            } else if (index == 2) {
                ObjectAdder.addEmoji(this, editorView);
            } else {
                pickImage(REQUEST_IMAGE);
            }
        });
        dialog.addButton(1, DisplayUtils.getString(this, 51));
        dialog.show();
    }

    /**
     * Object, Shape: ShapeFactory's shapes, each with its icon (not the tilt-shift masks of its
     * primary list: nothing here uses their mask shader); the chosen one is added to the photo.
     */
    protected void showShapeList() {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<OptionDialog.OptionItem> entries = new ArrayList<>();
        for (ShapeFactory.ShapeProvider provider : ShapeFactory.getInstance(this).getFactories(this)) {
            keys.add(provider.getKey());
            entries.add(new OptionDialog.OptionItem(provider.getKey(), null, provider.getIcon(this)));
        }
        OptionDialog dialog = new OptionDialog(this);
        dialog.setTitle(DisplayUtils.getString(this, 626));
        dialog.setItems(entries, -1);
        dialog.setOnItemSelectedListener((d, index) -> {
            d.dismiss();
            editorView.getItems().addShape(keys.get(index));
        });
        dialog.addButton(1, DisplayUtils.getString(this, 51));
        dialog.show();
    }

    /**
     * Open and Object, Image: the system's image picker; the image comes back to onActivityResult
     * with the request code.
     */
    protected void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The image picked for Open replaces the photo; the one picked for Object, Image becomes an
     * image object on the photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            if (requestCode == REQUEST_IMAGE) {
                ImageObjects.add(editorView, data.getData());
            } else if (requestCode == REQUEST_OPEN) {
                openImage(data.getData());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("itemTypes", editorView.getItems().getStateTypes());
        outState.putStringArrayList("itemStates", editorView.getItems().getStates());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ArrayList<String> types = savedInstanceState.getStringArrayList("itemTypes");
        ArrayList<String> states = savedInstanceState.getStringArrayList("itemStates");
        if (types != null && states != null) {
            editorView.getItems().restoreStates(types, states);
        }
    }
}
