package app.help;

import android.content.Context;
import android.content.res.Configuration;

import lib.widget.OptionDialog;
import lib.widget.WebPage;
import util.DisplayUtils;

/**
 * Opens the app's help page on a topic in a dialog showing a WebPage. The pages ship with the
 * app as raw resources named help_TOPIC ("scale-mode" is res/raw/help_scale_mode.html).
 */
public final class HelpLinks {
    private HelpLinks() {
    }

    /**
     * The address of the help page on the topic.
     */
    private static String getUrl(String topic) {
        return "file:///android_res/raw/help_" + topic.replace('-', '_') + ".html";
    }

    /**
     * Shows the help page on the topic; the page follows the app's night mode.
     */
    public static void open(Context context, String topic) {
        boolean night = (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        WebPage page = WebPage.create(context, night, null);
        if (!page.hasWebView()) {
            return;
        }
        OptionDialog dialog = new OptionDialog(context);
        dialog.setContent(page.getWebView());
        dialog.setViewMode(0);
        dialog.setSizePercent(90, 80);
        dialog.addButton(0, DisplayUtils.getString(context, 53));
        dialog.setCloseListener(d -> page.destroy());
        page.loadUrl(getUrl(topic));
        dialog.show();
    }
}
