/*
 * Holds the emoji groups for a picker. A load fills each group's pending items from a text
 * listing, and a handler message then publishes them as the visible children and rebuilds the
 * Recent group from stored recents. The picker reads the selected group through getCurrentSize and
 * getEmoji. readRecents parses the same listing format that writeRecents writes, and parseEmoji
 * turns each line into a base emoji with optional variants, dropping texts the GlyphChecker cannot
 * display. saveState and restoreState round-trip the selected group and each group's saved
 * position as an ampersand-separated string.
 */
package emoji;

import res.DrawableIds;
import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import androidx.emoji2.text.EmojiCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.DisplayUtils;
import app.packed.WeakHandler;
import lib.exception.LException;
import logging.Logger;
import storage.compat.PrefStore;
import app.storage.FileUtil;
import app.storage.IoUtils;

public class EmojiManager implements WeakHandler.MessageListener {
    /**
     * One list instance reused for the Recent group: onMessage points categories[0].children at
     * it, so clearing and refilling it in selectCategory updates that group in place.
     */
    private final ArrayList recents = new ArrayList();
    final WeakHandler handler = new WeakHandler(this);
    /**
     * Recent entries as kept by PrefStore; addRecent saves into it, and onMessage and
     * selectCategory rebuild the Recent list from it by iterating it directly, so it has to be set
     * before either runs.
     */
    List storedRecents;
    private OnChangeListener listener;
    /**
     * Array positions are what selectedIndex refers to, while groupId keys the listing sections.
     * The two diverge after People because no group uses id 3, so index 3 is group 4. Only Recent
     * has id 0, which is why fillCategories, readRecents and writeRecents skip it.
     */
    private final ListGroup[] categories = {new ListGroup(0, "Recent", DrawableIds.recent), new ListGroup(1, "Emotions", DrawableIds.emotions), new ListGroup(2, "People", DrawableIds.people),
            new ListGroup(4, "AnimalsNature", DrawableIds.animalsNature), new ListGroup(5, "FoodDrink", DrawableIds.foodDrink), new ListGroup(6, "TravelPlaces", DrawableIds.travelPlaces),
            new ListGroup(7, "Activity", DrawableIds.activity), new ListGroup(8, "Objects", DrawableIds.objects), new ListGroup(9, "Symbols", DrawableIds.symbols), new ListGroup(10, "Flags", DrawableIds.flags)};

    /**
     * An index into categories, not a groupId.
     */
    private int selectedIndex = 0;

    public interface OnChangeListener {
        void onChanged();
    }

    /**
     * Replaces each group's pending items with parsed entries from the section keyed by its
     * groupId; groups with no section, Recent included, get null. The flag filter is enabled only
     * for group 10. textSet is cleared at the end, so the caller's map comes back empty.
     */
    void fillCategories(SparseArray<ArrayList<String>> textSet, GlyphChecker checker, EmojiCompat inlineMetaDataFactory, boolean check, boolean hideTaiwan) {
        for (ListGroup category : categories) {
            ArrayList<String> items = null;
            if (category.groupId > 0) {
                items = textSet.get(category.groupId);
            }

            if (items != null) {
                items.size();

                boolean hideTaiwanFlag = false;
                if (hideTaiwan && category.groupId == 10) {
                    hideTaiwanFlag = true;
                }

                ArrayList<ListEntry> entries = new ArrayList();
                for (String item : items) {
                    ListEntry entry = parseEmoji(item, checker, inlineMetaDataFactory, check, hideTaiwanFlag);
                    if (entry != null) {
                        entries.add(entry);
                    }
                }

                category.items = entries;
            } else {
                category.items = null;
            }
        }

        textSet.clear();
    }

    /**
     * Splits a comma-separated line into a base text and its variants, returning null when nothing
     * usable remains. When check is set, unsupported texts are dropped and the survivors are
     * compacted to the front, so the first supported text becomes the base. For "A,B,C" with B
     * unsupported, the result is base A with variants [C].
     */
    private ListEntry parseEmoji(String textItem, GlyphChecker checker, EmojiCompat tempManager, boolean check, boolean hideTaiwan) {
        String[] texts = textItem.split(",");
        int len = texts.length;
        // Only a line made entirely of commas splits into zero parts; an empty line still yields
        // one empty part.
        if (len <= 0) {
            return null;
        } else {
            if (check) {
                // This flag comparison runs only when check is true.
                if (hideTaiwan && texts[0].equals("\ud83c\uddf9\ud83c\uddfc")) {
                    return null;
                }

                // keep only the variants that can be displayed, compacted to the front
                int count = 0;
                for (int i = 0; i < len; ++i) {
                    String t = texts[i];
                    boolean ok = checker.isSupported(t, tempManager);
                    if (!ok) {
                        continue;
                    }
                    texts[count++] = t;
                }

                if (count <= 0) {
                    return null;
                }

                len = count;
            }

            // the first text is the base emoji, the rest are its variants
            if (len == 1) {
                return new ListEntry(texts[0], null);
            } else if (len == 2 && texts[0].equals(texts[1])) {
                return new ListEntry(texts[0], null);
            } else {
                // Variants are the remaining len - 1 entries; slots past len left over from
                // compaction are ignored.
                String[] trimmed = new String[len - 1];
                System.arraycopy(texts, 1, trimmed, 0, len - 1);
                return new ListEntry(texts[0], trimmed);
            }
        }
    }

    /**
     * Parses the listing into a map from groupId to raw lines, with an empty list preallocated for
     * every group whose id is above 0. Blank lines are skipped, other lines are trimmed, and "::"
     * or the end of input stops reading and returns the map. Read errors are logged, and the lines
     * read so far are still returned.
     */
    SparseArray<ArrayList<String>> readRecents(InputStream inputStream) {
        SparseArray textSet = new SparseArray();

        for (ListGroup category : this.categories) {
            if (category.groupId > 0) {
                textSet.put(category.groupId, new ArrayList());
            }
        }

        BufferedReader reader = null;
        ArrayList<String> items = null;

        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

            while(true) {
                while(true) {
                    String line;
                    do {
                        line = reader.readLine();
                        if (line == null) {
                            return textSet;
                        }

                        line = line.trim();
                    } while(line.isEmpty());

                    if (line.equals("::")) {
                        return textSet;
                    }

                    // A ":N" header selects group N's list. An unknown or non-numeric id leaves no
                    // current list, so its lines are dropped until the next header: for ":2",
                    // "A,B", ":3", "C", "::", group 2 gets "A,B" and C is skipped.
                    if (line.startsWith(":")) {
                        try {
                            int categoryId = Integer.parseInt(line.substring(1));
                            items = (ArrayList<String>) textSet.get(categoryId);
                        } catch (Exception e) {
                            Logger.logException(e);
                            items = null;
                        }
                    } else if (items != null) {
                        items.add(line);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (reader != null) {
                IoUtils.closeQuietly(reader);
            }

        }

        return textSet;
    }

    /**
     * Writes the format readRecents parses: a ":id" header per group, one line per entry with the
     * base and its variants joined by char 44 (a comma), and a closing "::". Only groups with
     * non-null pending items are written, so once onMessage has moved items to children it writes
     * only the terminator.
     */
    void writeRecents(String path) {
        // written to a temporary file first, then moved over the target
        String tempPath = path + "___";
        FileOutputStream outputStream = null;

        BufferedWriter writer = null;
        try {
            outputStream = new FileOutputStream(tempPath);
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            ListGroup[] categories = this.categories;
            int highLimit = categories.length;

            nextCategory:
            for (int idx = 0; idx < highLimit; ++idx) {
                ListGroup category = categories[idx];
                ArrayList<ListEntry> items;
                if (category.groupId > 0 && (items = category.items) != null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(":");
                    builder.append(category.groupId);
                    builder.append("\n");
                    writer.write(builder.toString());
                    Iterator iterator = items.iterator();

                    while (true) {
                        while (true) {
                            if (!iterator.hasNext()) {
                                continue nextCategory;
                            }

                            ListEntry item = (ListEntry) iterator.next();
                            writer.write(item.text);
                            if (item.options != null) {
                                String[] options = item.options;
                                int optionSize = options.length;

                                for (int j = 0; j < optionSize; ++j) {
                                    String option = options[j];
                                    writer.write(44);
                                    writer.write(option);
                                }
                            }

                            writer.write(10);
                        }
                    }
                }
            }

            writer.write("::\n");
            // Closing and nulling both streams before the rename flushes the data into the
            // temporary file before it replaces the target, and keeps the finally block from
            // closing them a second time.
            writer.close();
            writer = null;
            outputStream.close();
            outputStream = null;

            try {
                FileUtil.renameFile(tempPath, path);
            } catch (LException renameException) {
                Logger.logException(renameException);

                // When the rename fails, the temporary file is deleted so no partial copy is left
                // beside the target.
                try {
                    FileUtil.deleteFileByPath(tempPath);
                    return;
                } catch (LException deleteException) {
                    Logger.logException(deleteException);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (writer != null) {
                IoUtils.closeQuietly(writer);
            }

            if (outputStream != null) {
                IoUtils.closeQuietly(outputStream);
            }

        }

    }

    /**
     * Saves under the "Emoji.Recents" key together with storedRecents. The Recent group shows the
     * change only after selectCategory or a publish message rebuilds recents.
     */
    public void addRecent(String value) {
        PrefStore.getInstance().saveList("Emoji.Recents", this.storedRecents, value, 60);
    }

    public ListGroup[] getCategories() {
        return this.categories;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Reads the published children rather than the pending items, so it reports 0 until onMessage
     * has run.
     */
    public int getCurrentSize() {
        ArrayList<ListEntry> list = this.categories[this.selectedIndex].children;
        return list != null ? list.size() : 0;
    }

    /**
     * The position comes from the selected group itself, so each group keeps its own value, which
     * restoreState can set.
     */
    public int getSavedPosition() {
        return this.categories[this.selectedIndex].selectedIndex;
    }

    /**
     * Returns null for a negative or too-large position, or before the group is published.
     */
    public ListEntry getEmoji(int position) {
        ArrayList<ListEntry> list = this.categories[this.selectedIndex].children;
        return list != null && position >= 0 && position < list.size() ? ((ListEntry) list.get(position)) : null;
    }

    /**
     * EmojiCompat is used only when it is configured and its load state equals 1; otherwise the
     * checker falls back to font glyph checks. The language flag is true only for the exact tag
     * "zh-CN".
     */
    public void load(Context context) {
        Logger.debug("LEmojiManager", "load: start");
        GlyphChecker checker = new GlyphChecker();
        EmojiCompat temp = null;
        if (EmojiCompat.isConfigured() && EmojiCompat.get().getLoadState() == 1) {
            temp = EmojiCompat.get();
        }

        boolean ch = "zh-CN".equals(DisplayUtils.getLanguageTag(context));
        LoadThread thread = new LoadThread(this, checker.supportsYawningFace(temp), context, temp, ch, checker);
        thread.start();
    }

    @Override
    public void onMessage(WeakHandler handler, Message message) {
        // Message 0 publishes the load: each group's pending items become its children. Recent's
        // null from fillCategories is then replaced by the rebuilt recents list.
        if (message.what == 0) {
            for (ListGroup category : this.categories) {
                category.children = category.items;
                category.items = null;
            }

            this.recents.clear();

            for (PrefStore.RecentEntry entry : (List<PrefStore.RecentEntry>) this.storedRecents) {
                this.recents.add(new ListEntry(entry.text, null));
            }

            this.categories[0].children = this.recents;
            // The listener is called directly, so setListener has to come before this message.
            this.listener.onChanged();
        }
    }

    /**
     * Parses "name=value" pairs separated by "&", defaulting to Emotions (index 1). An "index"
     * value is matched against every title, Recent included. Any other name sets that group's
     * saved position, but that search starts at 1, so Recent's position is never restored. Pairs
     * without a name before "=" are skipped, and non-numeric positions are ignored. For
     * "index=People&Flags=12", index 2 is selected and Flags gets position 12.
     */
    public void restoreState(String state) {
        this.selectedIndex = 1;
        String[] parts = state.split("&");

        nextPart:
        for (String rawPart : parts) {
            String part = rawPart.trim();
            if (!part.isEmpty()) {
                int idx = part.indexOf("=");
                if (idx > 0) {
                    String name = part.substring(0, idx).trim();
                    String value = part.substring(idx + 1).trim();
                    int categoryIndex;
                    if ("index".equals(name)) {
                        categoryIndex = 0;

                        while (true) {
                            if (categoryIndex >= this.categories.length) {
                                continue nextPart;
                            }

                            if (this.categories[categoryIndex].title.equals(value)) {
                                this.selectedIndex = categoryIndex;
                                continue nextPart;
                            }

                            ++categoryIndex;
                        }
                    }

                    categoryIndex = 1;

                    while (categoryIndex < this.categories.length) {
                        ListGroup category = this.categories[categoryIndex];
                        if (category.title.equals(name)) {
                            try {
                                category.selectedIndex = Integer.parseInt(value);
                            } catch (Exception ignored) {
                            }
                            break;
                        }

                        ++categoryIndex;
                    }
                }
            }
        }
    }

    /**
     * Produces the string restoreState reads, such as "index=Emotions&Recent=0&Emotions=3&...",
     * listing every group including Recent.
     */
    public String saveState() {
        StringBuilder builder = new StringBuilder();
        builder.append("index=");
        builder.append(this.categories[this.selectedIndex].title);

        for (ListGroup category : this.categories) {
            builder.append("&");
            builder.append(category.title);
            builder.append("=");
            builder.append(category.selectedIndex);
        }

        return builder.toString();
    }

    /**
     * Accepts only an in-range index that differs from the current one. On a switch, recents is
     * refilled from storedRecents, so the Recent group picks up entries added since the last
     * switch.
     */
    public boolean selectCategory(int index) {
        if (index >= 0 && index < this.categories.length && index != this.selectedIndex) {
            this.recents.clear();

            for (PrefStore.RecentEntry entry : (List<PrefStore.RecentEntry>) this.storedRecents) {
                this.recents.add(new ListEntry(entry.text, null));
            }

            this.selectedIndex = index;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the position on the selected group only, to be read back by getSavedPosition.
     */
    public void setSavedPosition(int position) {
        this.categories[this.selectedIndex].selectedIndex = position;
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }
}
