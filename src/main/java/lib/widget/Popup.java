package lib.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import util.DisplayUtils;

/**
 * A popup window holding a content view below an anchor; a touch outside closes it, and its
 * listener hears when it has closed.
 */
public class Popup {
    /**
     * Called once the popup has closed.
     */
    public interface Listener {
        void onFinish(Popup popup);
    }

    private final PopupWindow window;
    private Listener listener;

    public Popup(Context context) {
        window = new PopupWindow(context);
        window.setWidth(-2);
        window.setHeight(-2);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(DisplayUtils.getThemeColor(context, android.R.attr.colorBackground)));
        window.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onFinish(this);
            }
        });
    }

    public void setContent(View view) {
        window.setContentView(view);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
