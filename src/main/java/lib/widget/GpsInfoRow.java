/*
 * Shows a coordinate as selectable text from toDmsString next to a map button, inside an inner
 * horizontal row. setGpsInfo fills in the text and applies the error style when the coordinate is
 * not valid. It also makes the button open that location through SettingsLauncher. A null
 * coordinate clears the text, removes the click listener and hides the button.
 */
package lib.widget;

import res.DrawableIds;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import photo.meta.Coordinate;
import app.intent.SettingsLauncher;
import util.DisplayUtils;

public class GpsInfoRow extends LinearLayout {

    private final TextView infoText;
    private final ImageButton mapButton;

    public GpsInfoRow(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);

        LinearLayout contentRow = new LinearLayout(context);
        contentRow.setOrientation(HORIZONTAL);
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        // -2 is LayoutParams.WRAP_CONTENT, so the inner row sizes to its children.
        this.addView(contentRow, new LayoutParams(-2, -2));

        this.infoText = ViewFactory.createTextView(context);
        this.infoText.setTextIsSelectable(true);
        contentRow.addView(this.infoText, new LayoutParams(-2, -2, 1));

        this.mapButton = ViewFactory.createImageButton(context);
        this.mapButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.map));
        ViewFactory.setTooltip(this.mapButton, DisplayUtils.getString(context, 381));
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.setMarginStart(DisplayUtils.dpToPx(context, 8));
        contentRow.addView(this.mapButton, lp);
    }

    public void setGpsInfo(final Coordinate coordinate) {
        if (coordinate != null) {
            this.infoText.setText(coordinate.toDmsString());
            ViewFactory.setErrorStyle(this.infoText, !coordinate.isValid());
            // A new listener that captures this coordinate is set on every call, so the button
            // always opens the location passed most recently.
            this.mapButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsLauncher.openGeoLocation(GpsInfoRow.this.getContext(), coordinate.getLatitude(), coordinate.getLongitude());
                }
            });
            this.mapButton.setVisibility(VISIBLE);
        } else {
            this.infoText.setText("");
            // The error style is cleared on null so that styling from an earlier invalid
            // coordinate is not left behind.
            ViewFactory.setErrorStyle(this.infoText, false);
            this.mapButton.setOnClickListener(null);
            this.mapButton.setVisibility(GONE);
        }
    }
}
