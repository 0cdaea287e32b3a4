/*
 * Collects save options in a dialog built once in the constructor, showing only the rows that
 * apply to the checked format. On Save it renders the editor's image and writes it in a
 * DecodeRunner job under a fresh name in the shared pictures folder. buildSettings turns every
 * option into codec Settings keys, including the PDF keys, whatever the format. When the job
 * completes, the bitmap is recycled, a kept file is passed to the media scanner, and a dialog
 * shows its path with a Share button that sends a FileProvider URI.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.intent.ShareIntents;
import app.render.ScaleTypes;
import app.render.Settings;
import lib.exception.LErrnoException;
import lib.image.bitmap.DecodeRunner;
import lib.image.bitmap.LBitmapCodec;
import lib.image.bitmap.LBitmapCodec.ImageFormat;
import lib.widget.ErrorDisplay;
import lib.widget.OptionDialog;
import lib.widget.ProgressSlider;
import lib.widget.ViewFactory;
import photo.meta.FieldRegistry;
import photo.meta.IccProfiles;
import photo.meta.PdfMetadata;
import photo.storage.PhotoEditorPaths;
import util.DisplayUtils;
import v4.ErrnoCodes;

/**
 * Save from the editor: the format and its options in a dialog, the editor's image written by
 * LBitmapCodec into the pictures folder while a TaskDialog shows, then the saved path with Share.
 */
public class SaveDialog {
    /**
     * The order matches the format radio buttons, so checkedIndex(formats) indexes this array
     * directly.
     */
    static final ImageFormat[] FORMATS = {ImageFormat.JPEG, ImageFormat.PNG, ImageFormat.WEBP, ImageFormat.GIF, ImageFormat.PDF};
    /**
     * Parallel to the buttons 4:4:4, 4:2:2 and 4:2:0.
     */
    static final int[] SUBSAMPLINGS = {444, 422, 420};
    /**
     * PDF page sizes in points: A4 and Letter.
     */
    static final int[][] PAGE_SIZES = {{595, 842}, {612, 792}};
    /**
     * Index 0 maps to IccProfiles.NONE and index 1, the sRGB button, to IccProfiles.SRGB.
     */
    static final int[] PROFILES = {IccProfiles.NONE, IccProfiles.SRGB};

    private final Context context;
    private final EditorView editor;
    /**
     * Each entry gets one EditText, added in the same order, so fieldEdits.get(i) pairs with entry
     * i in buildSettings.
     */
    private final PdfMetadata metadata = new PdfMetadata();
    private final List<EditText> fieldEdits = new ArrayList<>();
    private final LinearLayout content;
    private final RadioGroup formats;
    private final View qualityRow;
    private final ProgressSlider quality;
    private final RadioGroup subsamplings;
    private final CheckBox lossless;
    private final LinearLayout pdfOptions;
    private final RadioGroup pages;
    private final RadioGroup scales;
    private final RadioGroup profiles;
    private final CheckBox properties;

    /**
     * Shows the save options for the editor's image.
     */
    public static void show(Context context, EditorView editor) {
        new SaveDialog(context, editor).showOptions();
    }

    private SaveDialog(Context context, EditorView editor) {
        this.context = context;
        this.editor = editor;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of side padding, converted to pixels for the screen's density.
        int pad = DisplayUtils.dpToPx(context, 16);
        content.setPadding(pad, 0, pad, 0);

        String[] formatNames = new String[FORMATS.length];
        for (int i = 0; i < FORMATS.length; i++) {
            formatNames[i] = LBitmapCodec.getDisplayName(FORMATS[i]);
        }
        // JPEG, at index 0, starts checked.
        formats = addChoice(content, DisplayUtils.getString(context, 669), formatNames, 0);
        LinearLayout qualityColumn = new LinearLayout(context);
        qualityColumn.setOrientation(LinearLayout.VERTICAL);
        quality = new ProgressSlider(context);
        // Quality runs from 1 to 100 and starts at 90. save reads it for every format, not only
        // JPEG.
        quality.setRange(1, 100);
        quality.setProgress(90);
        addLabel(qualityColumn, DisplayUtils.getString(context, 670));
        // -1 and -2 are the LayoutParams values MATCH_PARENT and WRAP_CONTENT.
        qualityColumn.addView(quality, new LinearLayout.LayoutParams(-1, -2));
        content.addView(qualityColumn, new LinearLayout.LayoutParams(-1, -2));
        // Kept as a field so updateOptions can hide the label and the slider as one column.
        qualityRow = qualityColumn;
        subsamplings = addChoice(content, DisplayUtils.getString(context, 671), new String[]{"4:4:4", "4:2:2", "4:2:0"}, 0);
        lossless = ViewFactory.createCheckBox(context);
        lossless.setText(DisplayUtils.getString(context, 672));
        content.addView(lossless, new LinearLayout.LayoutParams(-1, -2));

        // All PDF-only rows sit in this one container so they hide together. Subsampling stays
        // outside it because JPEG uses it too.
        pdfOptions = new LinearLayout(context);
        pdfOptions.setOrientation(LinearLayout.VERTICAL);
        content.addView(pdfOptions, new LinearLayout.LayoutParams(-1, -2));
        pages = addChoice(pdfOptions, DisplayUtils.getString(context, 673), new String[]{DisplayUtils.getString(context, 674), DisplayUtils.getString(context, 675)}, 0);
        // Three scale modes, and the checked index is written as Pdf:ScaleMode.
        String[] scaleNames = new String[3];
        for (int i = 0; i < 3; i++) {
            scaleNames[i] = ScaleTypes.scaleTypeName(context, i);
        }
        scales = addChoice(pdfOptions, DisplayUtils.getString(context, 131), scaleNames, 0);
        profiles = addChoice(pdfOptions, DisplayUtils.getString(context, 676), new String[]{DisplayUtils.getString(context, 116), "sRGB"}, 0);
        properties = ViewFactory.createCheckBox(context);
        properties.setText(DisplayUtils.getString(context, 677));
        pdfOptions.addView(properties, new LinearLayout.LayoutParams(-1, -2));
        // One single-line field per metadata entry, with the entry's name as its hint.
        for (Object entry : metadata.getEntries()) {
            EditText edit = ViewFactory.createEditText(context);
            edit.setHint(((FieldRegistry.MetadataField) entry).getName());
            edit.setSingleLine(true);
            pdfOptions.addView(edit, new LinearLayout.LayoutParams(-1, -2));
            fieldEdits.add(edit);
        }
        // The fields are enabled only while the properties box is checked. They are disabled right
        // below, before any change to the box.
        properties.setOnCheckedChangeListener((button, checked) -> {
            for (EditText edit : fieldEdits) {
                edit.setEnabled(checked);
            }
        });
        for (EditText edit : fieldEdits) {
            edit.setEnabled(false);
        }

        // The listener is attached after addChoice has already checked JPEG, so it does not fire
        // for that first state. updateOptions is therefore called once directly.
        formats.setOnCheckedChangeListener((group, id) -> updateOptions());
        updateOptions();
    }

    private void addLabel(LinearLayout parent, String text) {
        TextView label = ViewFactory.createTextView(context);
        label.setText(text);
        label.setPadding(0, DisplayUtils.dpToPx(context, 8), 0, 0);
        parent.addView(label, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * A title and a group of radio buttons with the labels, the one at selected checked.
     */
    private RadioGroup addChoice(LinearLayout parent, String title, String[] labels, int selected) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addLabel(column, title);
        RadioGroup group = new RadioGroup(context);
        for (String label : labels) {
            RadioButton button = ViewFactory.createRadioButton(context);
            button.setId(View.generateViewId());
            button.setText(label);
            group.addView(button, new RadioGroup.LayoutParams(-2, -2));
        }
        // Each button has a generated id because RadioGroup checks and reports buttons by id.
        // selected must be a valid child index, or getChildAt returns null.
        group.check(group.getChildAt(selected).getId());
        column.addView(group, new LinearLayout.LayoutParams(-1, -2));
        parent.addView(column, new LinearLayout.LayoutParams(-1, -2));
        return group;
    }

    private static int checkedIndex(RadioGroup group) {
        // Turns the checked id back into a position that indexes the parallel arrays. If nothing
        // is checked, findViewById gets -1, returns null, and the result is -1.
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }

    private static void setShown(View view, boolean shown) {
        // GONE takes the row out of the layout instead of leaving blank space.
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the options of the chosen format only.
     */
    private void updateOptions() {
        // Quality shows for formats LBitmapCodec reports as lossy, subsampling for JPEG and PDF,
        // the lossless box for WebP, and the PDF group for PDF. Subsampling's parent is its column
        // from addChoice, so its title hides with the buttons.
        ImageFormat format = FORMATS[checkedIndex(formats)];
        setShown(qualityRow, LBitmapCodec.isLossyFormat(format));
        setShown((View) subsamplings.getParent(), format == ImageFormat.JPEG || format == ImageFormat.PDF);
        setShown(lossless, format == ImageFormat.WEBP);
        setShown(pdfOptions, format == ImageFormat.PDF);
    }

    private void showOptions() {
        OptionDialog dialog = new OptionDialog(context);
        dialog.setTitle(DisplayUtils.getString(context, 668));
        dialog.setContent(content);
        dialog.addButton(1, DisplayUtils.getString(context, 51));
        // Button 0 saves in the format checked at that moment, and button 1 only dismisses.
        dialog.addButton(0, DisplayUtils.getString(context, 668));
        dialog.setButtonListener((d, which) -> {
            d.dismiss();
            if (which == 0) {
                save(FORMATS[checkedIndex(formats)]);
            }
        });
        dialog.show();
    }

    /**
     * The codec settings of the chosen options.
     */
    private Settings buildSettings() {
        Settings settings = new Settings();
        // Every key is written whatever the format, and one subsampling value feeds both the JPEG
        // and PDF keys. For example, the Letter page, the second scale and the sRGB profile give
        // PageWidth 612, PageHeight 792, ScaleMode 1 and the SRGB profile id. WebP:CompressionType
        // is 1 when lossless is checked, else 0.
        int subsampling = SUBSAMPLINGS[checkedIndex(subsamplings)];
        Settings.putInt(settings, "Jpeg:Subsampling", subsampling);
        Settings.putInt(settings, "WebP:CompressionType", lossless.isChecked() ? 1 : 0);
        Settings.putInt(settings, "Pdf:Subsampling", subsampling);
        int[] page = PAGE_SIZES[checkedIndex(pages)];
        Settings.putInt(settings, "Pdf:PageWidth", page[0]);
        Settings.putInt(settings, "Pdf:PageHeight", page[1]);
        Settings.putInt(settings, "Pdf:ScaleMode", checkedIndex(scales));
        Settings.putInt(settings, "Pdf:IccProfileId", PROFILES[checkedIndex(profiles)]);
        // Each field's text is stored in its entry, then the enabled flag is taken from the
        // properties box, and the whole set is encoded into one string setting.
        List entries = metadata.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            ((FieldRegistry.MetadataField) entries.get(i)).setSettingsValue(fieldEdits.get(i).getText().toString());
        }
        metadata.setEnabled(properties.isChecked());
        Settings.putString(settings, "Pdf:Metadata", metadata.encodeSettings());
        return settings;
    }

    /**
     * The folder the pictures are saved in: PhotoEditorPaths' folder of the shared storage.
     */
    static File getPicturesFolder() {
        // Environment.getExternalStorageDirectory is the root of shared external storage.
        return new File(Environment.getExternalStorageDirectory(), PhotoEditorPaths.photoDirectory);
    }

    /**
     * A file name not yet taken in the folder: IMG_<date>_<time>, then _2, _3, ... when needed.
     */
    static File newFile(File folder, ImageFormat format) {
        // %1$ reuses the single timestamp for all six fields, so the date and time parts come from
        // one instant. Locale.US keeps the digits ASCII.
        String base = String.format(Locale.US, "IMG_%1$tY%1$tm%1$td_%1$tH%1$tM%1$tS", System.currentTimeMillis());
        String extension = LBitmapCodec.getFileExtension(format);
        File file = new File(folder, base + extension);
        // If the plain name exists, _2 is tried, then _3, and so on until a name is free. The
        // check and the later write are separate steps.
        for (int n = 2; file.exists(); n++) {
            file = new File(folder, base + "_" + n + extension);
        }
        return file;
    }

    private void save(ImageFormat format) {
        // The image is rendered before the job starts. A null result ends the save without a
        // message.
        Bitmap image = editor.renderImage();
        if (image == null) {
            return;
        }
        // The option views are read here, before the job starts, so the job uses these values and
        // never touches the views.
        int jpegQuality = quality.getProgress();
        Settings settings = buildSettings();
        File folder = getPicturesFolder();
        // A one-element array lets the job hand the written file to the completion callback. It
        // stays null when the job was cancelled.
        File[] saved = new File[1];
        DecodeRunner runner = new DecodeRunner(context, (job, error) -> {
            // The bitmap is recycled whenever the completion callback runs, whether the job
            // failed, was cancelled or succeeded.
            image.recycle();
            if (error != null) {
                ErrorDisplay.showErrorResourceWithCause(context, 681, error, true);
            } else if (saved[0] != null) {
                // Only a kept file is scanned and shown. With no error and saved[0] still null,
                // nothing is shown.
                MediaScannerConnection.scanFile(context, new String[]{saved[0].getPath()}, new String[]{LBitmapCodec.getMimeType(format)}, null);
                showSaved(saved[0], format);
            }
        });
        runner.start(callback -> {
            // The folder is created with its parents when missing. If mkdirs fails, an
            // LErrnoException with IO_ERROR is thrown.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new LErrnoException(ErrnoCodes.IO_ERROR, "mkdir failed: " + folder);
            }
            File file = newFile(folder, format);
            // The same quality and settings are passed whatever the format, and the codec picks
            // the keys it uses.
            LBitmapCodec.saveBitmap(image, file.getPath(), format, jpegQuality, Color.WHITE, settings);
            // Cancel discards the file.
            if (callback.isCancelled()) {
                file.delete();
            } else {
                saved[0] = file;
            }
        }, DisplayUtils.getString(context, 678));
    }

    /**
     * The saved file's path, with Share.
     */
    private void showSaved(File file, ImageFormat format) {
        OptionDialog dialog = new OptionDialog(context);
        dialog.setTitle(DisplayUtils.getString(context, 679));
        TextView path = ViewFactory.createTextView(context);
        path.setText(file.getPath());
        path.setTextIsSelectable(true);
        int pad = DisplayUtils.dpToPx(context, 16);
        path.setPadding(pad, 0, pad, pad);
        dialog.setContent(path);
        // Button 2 shares the file, and button 0 only closes the dialog.
        dialog.addButton(2, DisplayUtils.getString(context, 680));
        dialog.addButton(0, DisplayUtils.getString(context, 53));
        dialog.setButtonListener((d, which) -> {
            d.dismiss();
            if (which == 2) {
                // Share sends a content URI from the FileProvider whose authority is the package
                // name plus ".fileprovider", not the raw file path.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                ShareIntents.shareStream(context, LBitmapCodec.getMimeType(format), uri);
            }
        });
        dialog.show();
    }
}
