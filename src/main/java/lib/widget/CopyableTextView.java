package lib.widget;

import res.DrawableIds;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Path;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.drawing.VectorPathDrawable;
import logging.Logger;
import util.DisplayUtils;

/**
 * 文本被省略时显示展开按钮的 TextView
 */
public class CopyableTextView extends FrameLayout {

    private final FrameLayout copyContainer;
    private final TextView textView;

    public CopyableTextView(Context context) {
        this(context, null);
    }

    public CopyableTextView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the ellipsis icon: three dots of radius size/8, centred at x = r, 4r and 7r. For a 48
     * px icon, r = 6 and the centres are at 6, 24 and 42, so the dots span exactly 0 to 48.
     */
    public CopyableTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ColorStateList textColors = DisplayUtils.getTextColors(context);

        // 展开图标
        int drawableSize = DisplayUtils.dpToPx(context, 16);
        float centerRadius = drawableSize / 8F;
        float centerY = drawableSize / 2F;
        Path path = new Path();
        path.addCircle(centerRadius, centerY, centerRadius, Path.Direction.CW);
        path.addCircle(centerRadius * 4, centerY, centerRadius, Path.Direction.CW);
        path.addCircle(centerRadius * 7, centerY, centerRadius, Path.Direction.CW);
        VectorPathDrawable drawable = new VectorPathDrawable(drawableSize, drawableSize);
        drawable.addBlackFill(path);

        // The button container overlaps the text in this FrameLayout; the end margin keeps the
        // last 18 dp of each line clear of it.
        int textEndMargin = DisplayUtils.dpToPx(context, 18);

        {
            // 文本框
            textView = ViewFactory.createTextView(context);
            textView.setMaxLines(3);
            textView.setTextColor(textColors);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) {{
                setMarginEnd(textEndMargin);
            }});
        }

        {
            // 展开按钮容器
            copyContainer = new FrameLayout(context);
            // The button starts hidden and appears only once the layout listener finds truncated
            // text.
            copyContainer.setVisibility(INVISIBLE);
            copyContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the button shows the whole, untruncated text.
                    ErrorDisplay.showWarning(context, textView.getText());
                }
            });
            addView(copyContainer, new LayoutParams(ViewFactory.getIconButtonWidth(context), ViewFactory.getIconButtonHeight(context)) {{
                this.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            }});

            // 展开按钮
            ImageView button = ViewFactory.createImageView(context);
            button.setImageDrawable(DisplayUtils.tintDrawable(drawable, textColors));
            button.setBackground(DisplayUtils.getDrawable(context, DrawableIds.button_background));
            copyContainer.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) {{
                this.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            }});
        }

        // Recomputed after every layout of the text view. With at most 3 lines and END truncation,
        // only the last line can carry the ellipsis, so a nonzero ellipsis count there means text
        // was cut. A null layout, zero lines or an exception leaves the button hidden.
        textView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                boolean ellipsized = false;
                try {
                    Layout layout = textView.getLayout();
                    if (layout != null) {
                        int lineCount = layout.getLineCount();
                        if (lineCount > 0) {
                            ellipsized = layout.getEllipsisCount(lineCount - 1) > 0;
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
                int visibility = ellipsized ? VISIBLE : INVISIBLE;
                if (visibility != copyContainer.getVisibility()) {
                    copyContainer.setVisibility(visibility);
                }
            }
        });
    }

    /**
     * The button is not touched here; its visibility is recomputed only in the layout listener.
     */
    public void setText(CharSequence text) {
        this.textView.setText(text);
    }
}
