package app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.io.InputStream;

import app.activity.CoreActivity;
import lib.widget.ActionModeBar;
import lib.widget.ToolbarRow;
import logging.Logger;
import util.DisplayUtils;

/**
 * The editor, and the app's launcher: the photo of the launching intent (or a white page) on the
 * editor view, under the action mode bar and the row of actions.
 */
public class MainActivity extends CoreActivity {
    private static final int BLANK_WIDTH = 1200;
    private static final int BLANK_HEIGHT = 900;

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
        actionRow.addTextButton(DisplayUtils.getString(this, 668), 0, v -> SaveDialog.show(this, editorView));
        editorView.setPhoto(loadPhoto(getIntent()));
    }

    @Override
    protected boolean isSingleTaskActivity() {
        return true;
    }

    /**
     * The image of an ACTION_VIEW (data) or ACTION_SEND (stream) intent; a white bitmap when
     * there is none or it can't be read.
     */
    protected Bitmap loadPhoto(Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null && intent != null && Intent.ACTION_SEND.equals(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        }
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
}
