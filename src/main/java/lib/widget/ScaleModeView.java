/*
 * A button that shows the current scale mode's name and, when tapped, opens a single-choice dialog
 * of modes 0 and 1, plus mode 2 only while stretch is enabled. Picking a different entry stores
 * the mode, updates the text and notifies the listener; any exception the listener throws is
 * logged, not propagated. setScaleMode and setStretchEnabled keep the stored mode in line with the
 * stretch setting. defaultScaleMode supplies the fallback for names that do not parse and for mode
 * 2 when stretch is off.
 */
package lib.widget;

import res.DrawableIds;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.help.HelpLinks;
import logging.Logger;
import app.render.ScaleTypes;
import util.DisplayUtils;

public class ScaleModeView extends androidx.appcompat.widget.AppCompatButton {

    public interface OnScaleModeChangedListener {
        void onScaleModeChanged(int scaleMode);
    }

    /**
     * Fallback passed to setScaleModeByName's parse, and used by setScaleMode when mode 2 is not
     * allowed.
     */
    private int defaultScaleMode = 1;
    private int scaleMode = 1;
    private boolean stretchEnabled = true; // default true
    private OnScaleModeChangedListener listener;

    public ScaleModeView(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                Context context = aView.getContext();
                List<OptionDialog.OptionItem> items = new ArrayList<>();
                items.add(new OptionDialog.OptionItem(ScaleTypes.scaleTypeName(context, 0)));
                items.add(new OptionDialog.OptionItem(ScaleTypes.scaleTypeName(context, 1)));
                if (stretchEnabled)
                    items.add(new OptionDialog.OptionItem(ScaleTypes.scaleTypeName(context, 2)));
                // List positions equal mode numbers; any other stored mode, including 2 while
                // stretch is off, is shown as position 1.
                int selectedIndex = 0;
                if (scaleMode == 0)
                    selectedIndex = 0;
                else if (stretchEnabled && scaleMode == 2)
                    selectedIndex = 2;
                else
                    selectedIndex = 1;
                int initialIndex = selectedIndex;
                OptionDialog dialog = new OptionDialog(context);
                dialog.addButton(1, DisplayUtils.getString(context, 51));
                dialog.setItems(items, selectedIndex);
                dialog.setOnItemSelectedListener(new OptionDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(OptionDialog dlg, int position) {
                        dlg.dismiss();
                        // Tapping the already checked entry only closes the dialog, so the text
                        // and listener are left alone.
                        if (position == initialIndex)
                            return;
                        // Position 2 can only arrive when stretch is enabled, since only then does
                        // the list have a third item.
                        if (position == 0)
                            scaleMode = 0;
                        else if (position == 2)
                            scaleMode = 2;
                        else
                            scaleMode = 1;
                        setText(ScaleTypes.scaleTypeName(context, scaleMode));
                        if (listener != null) {
                            try {
                                listener.onScaleModeChanged(scaleMode);
                            } catch (Throwable e) {
                                Logger.error(e);
                            }
                        }
                    }
                });
                ToolbarRow toolbar = new ToolbarRow(context);
                toolbar.addTextButton(DisplayUtils.getString(context, 131), DrawableIds.ic_help, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HelpLinks.open(context, "scale-mode");
                    }
                });
                dialog.setFooter(toolbar, true);
                dialog.setButtonListener(new OptionDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(OptionDialog dlg, int ok) {
                        dlg.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    public void setScaleModeByName(String name) {
        // Passes defaultScaleMode as the fallback argument for names that ScaleTypes cannot parse.
        int mode = ScaleTypes.parseScaleOr(name, defaultScaleMode);
        setScaleMode(mode);
    }

    public String getScaleModeName() {
        return ScaleTypes.scaleName(scaleMode);
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setDefaultScaleMode(int aScaleMode) {
        defaultScaleMode = ScaleTypes.normalizeScale(aScaleMode);
    }

    public void setOnScaleModeChangedListener(OnScaleModeChangedListener aListener) {
        listener = aListener;
    }

    /**
     * Every stored mode goes through here or the picker, so scaleMode is never 2 while stretch is
     * disabled. The fallback comes from defaultScaleMode, or is 1 when that is itself 2.
     */
    public void setScaleMode(int aScaleMode) {
        int mode = ScaleTypes.normalizeScale(aScaleMode);
        // 如果不支持拉伸，强制改为默认值
        if (!stretchEnabled && mode == 2)
            mode = defaultScaleMode == 2 ? 1 : defaultScaleMode;
        scaleMode = mode;
        setText(ScaleTypes.scaleTypeName(getContext(), scaleMode));
    }

    public void setStretchEnabled(boolean aEnabled) {
        // Only disabling needs a recheck, because enabling allows any mode already stored;
        // setScaleMode then moves a stored 2 to the fallback and refreshes the text.
        if (stretchEnabled != aEnabled) {
            stretchEnabled = aEnabled;
            // 关闭拉伸时再校正一次
            if (!aEnabled) {
                setScaleMode(scaleMode);
            }
        }
    }

}
