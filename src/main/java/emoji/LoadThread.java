package emoji;

import android.content.Context;
import android.util.SparseArray;

import androidx.emoji2.text.EmojiCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import app.storage.IoUtils;
import logging.Logger;
import storage.compat.PrefStore;

/**
 * Loads the emoji picker's lists off the main thread, then tells the manager (message 0). The
 * first load reads the app's list (assets/emoji.txt), keeps only what the device can show and
 * writes that to a cache file; later loads read the cache. The cache is kept apart for devices
 * with and without the newer emoji (newEmoji) and with the Taiwan flag hidden or not. It also
 * reads the stored recents.
 */
class LoadThread extends Thread {
    /** The app's emoji list, in the format of EmojiManager.readRecents. */
    static final String LIST_ASSET = "emoji.txt";

    private final EmojiManager manager;
    private final boolean newEmoji;
    private final Context context;
    private final EmojiCompat emojiCompat;
    private final boolean hideTaiwan;
    private final GlyphChecker checker;

    LoadThread(EmojiManager manager, boolean newEmoji, Context context, EmojiCompat emojiCompat,
        boolean hideTaiwan, GlyphChecker checker) {
        this.manager = manager;
        this.newEmoji = newEmoji;
        this.context = context.getApplicationContext();
        this.emojiCompat = emojiCompat;
        this.hideTaiwan = hideTaiwan;
        this.checker = checker;
    }

    @Override
    public void run() {
        manager.storedRecents = PrefStore.getInstance().readList("Emoji.Recents");
        File cache = new File(context.getCacheDir(),
            "emoji-" + (newEmoji ? "12" : "11") + (hideTaiwan ? "-h" : "") + ".txt");
        boolean cached = cache.isFile();
        InputStream in = null;
        SparseArray<ArrayList<String>> lists;
        try {
            in = cached ? new FileInputStream(cache) : context.getAssets().open(LIST_ASSET);
            lists = manager.readRecents(in);
        } catch (Exception e) {
            Logger.logException(e);
            lists = new SparseArray<>();
        } finally {
            IoUtils.closeQuietly(in);
        }
        manager.fillCategories(lists, checker, emojiCompat, !cached, hideTaiwan);
        // A list that could not be read is not cached, so the next load tries again.
        if (!cached && lists.size() > 0) {
            manager.writeRecents(cache.getPath());
        }
        manager.handler.sendEmptyMessage(0);
    }
}
