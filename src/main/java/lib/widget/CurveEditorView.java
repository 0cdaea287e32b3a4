/*
 * Shows a button that paints a preview of an assigned GradientColor and, when clicked, opens a
 * dialog for editing a private working copy of that color. The dialog holds a CurvePreviewView.
 * Unless the color's type is 1, it also holds a scrollable 5×5 grid of named swatches. A button
 * bar toggles the mode and jumps to preset angles, and a slider sets the gradient angle. Every
 * dialog control writes only to the preview's copy. Only dialog button 0 copies that state back
 * into the assigned color, notifies the listener and redraws this button. Nothing happens on click
 * until setColor has supplied a color.
 */
package lib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import app.drawing.VectorPathDrawable;
import android.widget.GridLayout;
import logging.Logger;
import app.shape.GradientColor;
import util.DisplayUtils;

import java.util.ArrayList;

public class CurveEditorView extends AppCompatImageButton implements View.OnClickListener {
    /**
     * Called after a confirmed edit has been copied into color; it may be null.
     */
    private OnCurveChangedListener curveListener;

    /**
     * The caller's object, held by reference and overwritten in place on confirm. While null,
     * clicks are ignored.
     */
    private GradientColor color;
    private final Paint paint;
    /**
     * Private copy used only for drawing this button. Only its name is synced from color, and its
     * colors depend on the enabled state.
     */
    private final GradientColor gradientColor;

    /**
     * Starts true to match the opaque colors set in the constructor, so onDraw changes colors only
     * when the enabled state actually flips.
     */
    private boolean lastEnabled = true;

    public CurveEditorView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        gradientColor = new GradientColor();
        gradientColor.setType(0);
        gradientColor.setColors(0xFFFFFFFF, 0xFF000000);
        // The view registers itself as its own click listener; a later setOnClickListener call
        // would replace it and the dialog would no longer open.
        super.setOnClickListener(this);
    }

    /**
     * Builds a size×size stroked icon. When dots is true it draws two concentric circles;
     * otherwise it draws four horizontal lines. Example at 1 px per dp: size 20 and inset 1 give
     * circles of radius 9 and 4.5 centred at (10,10), or lines at y = 1, 6, 14 and 19 spanning x =
     * 1..19.
     */
    private Drawable createIconDrawable(Context context, boolean dots) {
        int inset = DisplayUtils.dpToPx(context, 1);
        int size = DisplayUtils.dpToPx(context, 20);
        Path iconPath = new Path();
        // Build path
        if (dots) {
            float cx = size / 2.0f;
            float cy = size / 2.0f;
            float diameter = Math.min(size - inset * 2, size - inset * 2);
            float radius = diameter / 2.0f;
            iconPath.addCircle(cx, cy, radius, Path.Direction.CW);
            iconPath.addCircle(cx, cy, radius / 2.0f, Path.Direction.CW);
        } else {
            float farEdge = size - inset;
            float mid = size / 2.0f;
            // A fifth of the size either side of the centre places the two inner lines; with size
            // 20 that gives 10 − 4 = 6 and 10 + 4 = 14.
            float middleOffset = size / 5.0f;
            float top = mid - middleOffset;
            float bottom = mid + middleOffset;
            // Top edge line
            iconPath.moveTo(inset, inset);
            iconPath.lineTo(farEdge, inset);
            // Upper middle line
            iconPath.moveTo(inset, top);
            iconPath.lineTo(farEdge, top);
            // Lower middle line
            iconPath.moveTo(inset, bottom);
            iconPath.lineTo(farEdge, bottom);
            // Bottom edge line
            iconPath.moveTo(inset, farEdge);
            iconPath.lineTo(farEdge, farEdge);
        }
        VectorPathDrawable iconDrawable = new VectorPathDrawable(size, size);
        iconDrawable.addScaledStroke(context, iconPath);
        return iconDrawable;
    }

    @Override
    public void onClick(View v) {
        if (color == null) return;
        Context context = getContext();
        OptionDialog dialog = new OptionDialog(context);
        LinearLayout dialogLayout = new LinearLayout(context);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DisplayUtils.dpToPx(context, 8);
        // Colors of type 1 get no swatch grid, and the preview grows from 80 dp to 200 dp to fill
        // the space.
        boolean withGrid = color.getType() != 1;
        CurvePreviewView curvePreview = new CurvePreviewView(context);
        // setCurve copies the color, so edits made in the dialog never touch color unless they are
        // confirmed.
        curvePreview.setCurve(color);
        {
            int height = withGrid ? 80 : 200;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(context, height),
                    1);
            dialogLayout.addView(curvePreview, lp);
        }
        if (withGrid) {
            ArrayList<SwatchView> swatches = new ArrayList<>();

            // Makes selection exclusive: the clicked tile becomes selected, every other tile is
            // cleared, and the tile's name tag becomes the preview's name.
            OnClickListener tileListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof String) {
                        String name = (String) tag;
                        for (int i = 0, size = swatches.size(); i < size; i++) {
                            SwatchView deco = swatches.get(i);
                            deco.setSelected(deco == v);
                        }
                        curvePreview.setName(name);
                    }
                }
            };

            GridLayout gridLayout = new GridLayout(context);

            // Tiles
            int space = DisplayUtils.dpToPx(context, 2);
            // Tile names are a row letter plus a column index, "A0" to "E4", giving 25 tiles.
            String[] rowNames = {"A", "B", "C", "D", "E"};
            int gridSize = rowNames.length;
            // One scratch color serves every tile; each tile's shader is created right after its
            // name is set, sized to the fixed tile coordinate space.
            GradientColor tempColor = new GradientColor();
            tempColor.setType(0);
            tempColor.setColors(0xFFFFFFFF, 0xFF000000);
            String currentName = curvePreview.getCurve().getName();
            boolean selected = false;
            View firstTile = null;
            for (int i = 0; i < gridSize; i++) {
                String rowName = rowNames[i];
                GridLayout.Spec rowSpec = GridLayout.spec(i);
                for (int j = 0; j < gridSize; j++) {
                    String name = rowName + j;
                    SwatchView deco = new SwatchView(context);
                    tempColor.setName(name);
                    deco.setShader(tempColor.createShader(
                            0, 0, SwatchView.tileWidth, SwatchView.tileHeight, 180));
                    deco.setTag(name);
                    // The tile whose name matches the working copy starts selected, and selected
                    // records that a match was found.
                    if (currentName.equals(name)) {
                        deco.setSelected(selected = true);
                    }
                    deco.setOnClickListener(tileListener);

                    // Column spec weight 1 with width 0 splits the row width equally across the
                    // five columns; SwatchView then makes each tile square.
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                            rowSpec, GridLayout.spec(j, 1f));
                    lp.width = 0;
                    lp.topMargin = space;
                    lp.bottomMargin = space;
                    lp.leftMargin = space;
                    lp.rightMargin = space;
                    gridLayout.addView(deco, lp);
                    swatches.add(deco);
                    if ("A0".equals(name))
                        firstTile = deco;
                }
            }
            // When no tile matches, "A0" is only highlighted; the preview keeps its current name
            // until a tile is clicked.
            if (!selected && firstTile != null) {
                firstTile.setSelected(true);
            }

            // Put grid layout in a scrollview
            ScrollView sv = new ScrollView(context);
            sv.setScrollbarFadingEnabled(false);
            sv.addView(gridLayout);
            // A weight of gridSize (5) against the preview's 1 gives the scroll view most of any
            // spare vertical space.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2, gridSize);
            lp.topMargin = padding;
            dialogLayout.addView(sv, lp);
        }

        // Buttons panel
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        // Weight 1 with width 0 gives the four buttons equal widths; the divider added later wraps
        // its content and takes no share.
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(0, -2, 1f);
        LinearLayout buttonBarLayout = new LinearLayout(context);
        buttonBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonBarLayout.setPadding(0, padding, 0, padding);
        dialogLayout.addView(buttonBarLayout, lp);
        // Style
        ColorStateList iconTintList = DisplayUtils.getIconTintList(context);
        ImageButton linesButton = ViewFactory.createImageButton(context);
        linesButton.setImageDrawable(DisplayUtils.tintDrawable(
                createIconDrawable(context, false), iconTintList));
        buttonBarLayout.addView(linesButton, buttonLp);
        ImageButton circleButton = ViewFactory.createImageButton(context);
        circleButton.setImageDrawable(DisplayUtils.tintDrawable(
                createIconDrawable(context, true), iconTintList));
        buttonBarLayout.addView(circleButton, buttonLp);
        // The two mode buttons act as a radio pair: lines selects mode 0, circles selects mode 1.
        linesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                linesButton.setSelected(true);
                circleButton.setSelected(false);
                curvePreview.setMode(0);
            }
        });
        circleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                linesButton.setSelected(false);
                circleButton.setSelected(true);
                curvePreview.setMode(1);
            }
        });
        // The initial selection follows the copy's mode; any mode other than 1 highlights the
        // lines button.
        if (curvePreview.getCurve().getMode() == 1) {
            circleButton.setSelected(true);
        } else {
            linesButton.setSelected(true);
        }

        // Hue panel; the slider value is the angle shifted by 180 degrees
        ProgressSlider slider = new ProgressSlider(context);
        slider.setRange(0, 359);
        // Example: angle 90 gives slider (90 + 180) % 360 = 270, and onValueChanged maps 270 back
        // to (270 + 180) % 360 = 90, so the two mappings undo each other.
        slider.setProgress((curvePreview.getCurve().getGradientAngle() + 180) % 360);
        slider.setOnSliderChangeListener(new ProgressSlider.SliderListener() {
            @Override
            public void onValueChanged(ProgressSlider slider, int value, boolean fromUser) {
                curvePreview.setHue((value + 180) % 360);
            }

            @Override
            public void onTrackingStarted(ProgressSlider slider) {
            }

            @Override
            public void onTrackingStopped(ProgressSlider slider) {
            }

            @Override
            public String formatLabel(int value) {
                // Produces labels such as "270°"; the label shows the slider value, not the stored
                // angle.
                StringBuilder sb = new StringBuilder();
                sb.append(value);
                sb.append('\u00B0');
                return sb.toString();
            }
        });
        slider.addButton(null);
        dialogLayout.addView(slider, lp);
        // Tags hold slider values, not angles. By the mapping in onValueChanged, the "90°"
        // button's slider value 90 corresponds to a stored angle of 270.
        View.OnClickListener hueListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int value = (Integer) tag;
                    slider.setProgress(value);
                }
            }
        };

        // Divider
        {
            DividerView di = new DividerView(context);
            di.setOrientation(LinearLayout.VERTICAL);
            // Reassigning padding to 4 dp is harmless: the 8 dp uses (grid top margin, button bar
            // padding) were already applied above.
            padding = DisplayUtils.dpToPx(context, 4);
            di.setPadding(padding, 0, padding, 0);
            di.setDividerInsetRatio(0.4f);
            LinearLayout.LayoutParams diLp = new LinearLayout.LayoutParams(
                    -2, -1);
            buttonBarLayout.addView(di, diLp);
        }

        TextView button90 = ViewFactory.createTextButton(context);
        button90.setText("90\u00B0");
        button90.setTag(90);
        button90.setOnClickListener(hueListener);
        buttonBarLayout.addView(button90, buttonLp);
        TextView button270 = ViewFactory.createTextButton(context);
        button270.setText("270\u00B0");
        button270.setTag(270);
        button270.setOnClickListener(hueListener);
        buttonBarLayout.addView(button270, buttonLp);

        // Registers buttons with ids 1 and 0; the listener below treats only id 0 as confirming.
        dialog.addButton(1,
                DisplayUtils.getString(context, 51));
        dialog.addButton(0,
                DisplayUtils.getString(context, 53));
        dialog.setButtonListener(new OptionDialog.ButtonListener() {
            @Override
            public void onButtonClick(OptionDialog dlg, int button) {
                // The dialog closes for either button; only button 0 commits.
                dlg.dismiss();
                if (button == 0) {
                    // Copies the working state back into the caller's color. Because the listener
                    // call is wrapped, an exception it throws is logged and the redraw below still
                    // happens.
                    color.copyFrom(curvePreview.getCurve());

                    if (curveListener != null) {
                        try {
                            curveListener.onCurveChanged();
                        } catch (Throwable th) {
                            Logger.logError(th);
                        }
                    }
                    // Redraws this button so onDraw picks up the possibly changed name.
                    CurveEditorView.this.postInvalidate();
                }
            }
        });
        dialog.setContent(dialogLayout);
        dialog.setPreferredSize(360, 0);
        dialog.show();
    }

    /**
     * Paints the color's gradient at a fixed angle of 180 into the padded area. The shader is
     * rebuilt on each draw from the private copy.
     */
    @Override
    protected void onDraw(Canvas cv) {
        super.onDraw(cv);
        int width = getWidth();
        int height = getHeight();
        int paddingTop = getPaddingTop();
        int paddingStart = getPaddingLeft();
        int paddingEnd = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        float drawWidth = width - paddingStart - paddingEnd;
        float drawHeight = height - paddingTop - paddingBottom;
        cv.translate(paddingStart, paddingTop);
        if (isEnabled() != lastEnabled) {
            // The assignment records the new state. Disabled uses a half-alpha first color, so the
            // preview looks faded.
            if (lastEnabled = isEnabled()) {
                gradientColor.setColors(0xFFFFFFFF, 0xFF000000);
            } else {
                gradientColor.setColors(0x80FFFFFF, 0xFF000000);
            }
        }
        if (color != null) {
            String name = color.getName();
            // Only the name is mirrored from color; its angle and mode are not used for this
            // button.
            if (!gradientColor.getName().equals(name)) {
                gradientColor.setName(name);
            }
        }
        paint.setShader(gradientColor.createShader(
                0, 0, drawWidth, drawHeight, 180));
        cv.drawRect(0, 0, drawWidth, drawHeight, paint);
        paint.setShader(null);
    }

    /**
     * color must be non-null because its name is read at once. The reference is kept, so a
     * confirmed edit overwrites this same object.
     */
    public void setColor(GradientColor color) {
        this.color = color;
        this.gradientColor.setName(color.getName());
        postInvalidate();
    }

    public void setOnCurveChangedListener(OnCurveChangedListener listener) {
        this.curveListener = listener;
    }

    /**
     * Draws its shader in a fixed tileWidth×tileHeight coordinate space that is scaled to the
     * view's inner area. That way, one shader built at 48×48 fits any measured size.
     */
    private static class SwatchView extends AppCompatImageButton {
        private final Paint paint;
        /**
         * Public static and mutable, so a change affects every tile and must match the size passed
         * to createShader in onClick.
         */
        public static int tileWidth = 48;
        public static int tileHeight = 48;
        private Shader shader;

        public SwatchView(Context context) {
            super(context);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(false);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
        }

        public void setShader(Shader shader) {
            this.shader = shader;
        }

        @Override
        protected void onDraw(Canvas cv) {
            super.onDraw(cv);
            int width = getWidth();
            int height = getHeight();
            int paddingTop = getPaddingTop();
            int paddingStart = getPaddingLeft();
            int paddingEnd = getPaddingRight();
            int paddingBottom = getPaddingBottom();
            {
                float innerWidth = width - paddingStart - paddingEnd;
                float innerHeight = height - paddingTop - paddingBottom;
                cv.translate(paddingStart, paddingTop);
                // Example: an inner area of 96×96 scales by 2, so the 48×48 rect fills it exactly.
                cv.scale(innerWidth / tileWidth, innerHeight / tileHeight);
            }
            paint.setShader(shader);
            cv.drawRect(0f, 0f, tileWidth, tileHeight, paint);
            paint.setShader(null);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Square tile: height follows the measured width
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }

    /**
     * Owns the dialog's working GradientColor; each setter mutates it and schedules a redraw. The
     * dialog reads the edited state back through getCurve.
     */
    private static class CurvePreviewView extends androidx.appcompat.widget.AppCompatImageView {
        private final Paint paint;
        private final GradientColor curve;

        public CurvePreviewView(Context context) {
            super(context);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(false);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            this.curve = new GradientColor();
            curve.setType(0);
            curve.setColors(0xFFFFFFFF, 0xFF000000);
        }

        public GradientColor getCurve() {
            return curve;
        }

        public void setHue(int hue) {
            curve.setGradientAngle(hue);
            postInvalidate();
        }

        /**
         * Copies the given color's state into the owned instance; the argument itself is never
         * kept or modified.
         */
        public void setCurve(GradientColor curve) {
            this.curve.copyFrom(curve);
            postInvalidate();
        }

        public void setName(String name) {
            curve.setName(name);
            postInvalidate();
        }

        public void setMode(int type) {
            curve.setMode(type);
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas cv) {
            super.onDraw(cv);
            int width = getWidth();
            int height = getHeight();
            int paddingTop = getPaddingTop();
            int paddingStart = getPaddingLeft();
            int paddingEnd = getPaddingRight();
            int paddingBottom = getPaddingBottom();
            float drawWidth = width - paddingStart - paddingEnd;
            float drawHeight = height - paddingTop - paddingBottom;
            cv.translate(paddingStart, paddingTop);
            // Unlike the main button, which always uses 180, the preview draws at the copy's own
            // gradient angle, so slider changes are visible.
            paint.setShader(curve.createShader(
                    0, 0, drawWidth, drawHeight, curve.getGradientAngle()));
            cv.drawRect(0, 0, drawWidth, drawHeight, paint);
            paint.setShader(null);
        }
    }

    /**
     * Invoked once per confirmed edit, after the color has already been updated.
     */
    public interface OnCurveChangedListener {
        void onCurveChanged();
    }
}
