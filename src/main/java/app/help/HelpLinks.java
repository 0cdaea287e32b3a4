package app.help;

import android.content.Context;

import logging.Logger;

/**
 * Opens the app's help on a topic. The help pages come with the widgets' help viewer; until
 * then the request is only logged.
 */
public final class HelpLinks {
    private HelpLinks() {
    }

    /**
     * Shows the help on the topic (e.g. "blend-modes").
     */
    public static void open(Context context, String topic) {
        Logger.info(HelpLinks.class, "help: " + topic);
    }
}
