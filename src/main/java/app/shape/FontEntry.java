/*
 * Describes a selectable font by display name, a path string and an optional ready typeface, and
 * builds lists of them. Six presets carry system typefaces; other entries come from scanning font
 * directories or from find rebuilding one from a stored path, and load their typeface later
 * through FontCache. resolvePath turns the prefixed path strings into file paths, using a sandbox
 * font directory that getFontDir looks up once and keeps until clearCache. Lists sort by name
 * ignoring case, while equality compares paths.
 */
package app.shape;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import lib.exception.LException;
import logging.Logger;
import app.compat.SizeLimiter;

public class FontEntry implements Comparable {
    // 预置字体列表
    private static final FontEntry[] presets = new FontEntry[]{
            new FontEntry("Droid Sans", "System.SansSerif", Typeface.SANS_SERIF),
            new FontEntry("Droid Sans Bold", "System.SansSerif.Bold", Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)),
            new FontEntry("Droid Serif", "System.Serif", Typeface.SERIF),
            new FontEntry("Droid Serif Bold", "System.Serif.Bold", Typeface.create(Typeface.SERIF, Typeface.BOLD)),
            new FontEntry("Droid Serif Italic", "System.Serif.Italic", Typeface.create(Typeface.SERIF, Typeface.ITALIC)),
            new FontEntry("Droid Sans Mono", "System.Monospace", Typeface.MONOSPACE)
    };

    /**
     * Cached sandbox font directory; the separate flag lets a null result stay cached too.
     */
    private static String sandboxPath = null;
    private static boolean sandboxPathLoaded = false;

    private final String name;
    private final String path;
    private final Typeface typeface;

    protected FontEntry(@NonNull String name, String path, Typeface typeface) {
        this.name = name;
        this.path = path;
        this.typeface = typeface;
    }

    /**
     * The first preset, plain sans-serif, is the fallback for null or unusable paths in find.
     */
    public static FontEntry getDefault() {
        return presets[0];
    }

    // "/" is an absolute file, "*" a path inside the sandbox font dir, "!" a file path followed by '|' and a name
    @Nullable
    public static String resolvePath(@NonNull Context context, @Nullable String path) {
        // For example "!/x/a.ttf|A" resolves to "/x/a.ttf"; a "*" path failing isSafePath, a
        // missing sandbox directory, a "!" path without '|' or any other prefix gives null.
        if (path == null) return null;
        if (path.startsWith("/")) return path;
        if (path.startsWith("*")) {
            String relative = path.substring(1);
            if (!FontEntry.isSafePath(relative)) return null;
            String dir = FontEntry.getFontDir(context);
            if (dir == null) return null;
            return dir + "/" + relative;
        }
        if (path.startsWith("!")) {
            int separator = path.indexOf('|');
            if (separator >= 0) {
                return path.substring(1, separator);
            }
        }
        return null;
    }

    @Nullable
    public static String getFontDir(Context context) {
        // Only the first call, or the first after clearCache, asks SizeLimiter; an LException is
        // logged and null is cached.
        if (!FontEntry.sandboxPathLoaded) {
            String dir;
            try {
                dir = SizeLimiter.getSandboxPath(context);
            } catch (LException e) {
                Logger.error(e);
                dir = null;
            }

            FontEntry.sandboxPath = dir;
            FontEntry.sandboxPathLoaded = true;
        }

        return FontEntry.sandboxPath;
    }

    public static void addSystemFonts(@NonNull ArrayList fonts) {
        FontEntry[] entries = FontEntry.presets;
        // Presets come first, then absolute-path entries from each listed system directory that
        // exists; missing directories add nothing.
        Collections.addAll(fonts, entries);
        FontEntry.scanDir(fonts, null, "/system/fonts", false, null);
        FontEntry.scanDir(fonts, null, "/system/font", false, null);
        FontEntry.scanDir(fonts, null, "/data/fonts", false, null);
        // A desktop Linux machine (where the app runs on the JVM) keeps its fonts one folder
        // down, one for each font package.
        ArrayList machineDirs = new ArrayList();
        // These scans pass a list to collect each package subfolder, and the loop then scans every
        // collected folder without collecting further.
        FontEntry.scanDir(fonts, machineDirs, "/usr/share/fonts/truetype", false, null);
        FontEntry.scanDir(fonts, machineDirs, "/usr/share/fonts/opentype", false, null);
        for (Object dir : machineDirs) {
            FontEntry.scanDir(fonts, null, ((File) dir).getPath(), false, null);
        }
        // Natural order is compareByName, so presets end up mixed in alphabetically.
        fonts.sort(null);
    }

    public static boolean isSafePath(@NonNull String path) {
        boolean bRet;
        // Rejects a path starting with "/", "./" or "../", or containing "/../", and logs each
        // rejection; "sub/a.ttf" passes.
        if ((path.startsWith("/")) || (path.startsWith("./")) || (path.startsWith("../"))) {
            bRet = false;
        } else {
            bRet = (!path.contains("/../")) ? true : false;
        }
        if (!bRet) {
            Logger.log(FontEntry.class, ("isSafeSandboxPath: ") + path);
        }
        return bRet;
    }

    public static void clearCache() {
        FontEntry.sandboxPath = null;
        FontEntry.sandboxPathLoaded = false;
    }

    @NonNull
    public static FontEntry find(String path) {
        String name;
        if (path == null) {
            return FontEntry.getDefault();
        }

        // A preset is matched by exact path before any prefix handling.
        FontEntry[] entries = FontEntry.presets;
        int index = 0;
        int count = entries.length;
        while (index < count) {
            FontEntry tmp = entries[index];
            if (tmp.getPath().equals(path)) {
                return tmp;
            }
            index++;
        }
        // The name comes from the file name of a "/" path, the last segment of a "*" path, or the
        // text after '|' of a "!" path whose file must exist; an unsafe "*" path or any other form
        // gives the default.
        if (path.startsWith("/")) {
            name = new File(path).getName();
        } else if (path.startsWith("*")) {
            String relative = path.substring(1);
            if (!FontEntry.isSafePath(relative)) return FontEntry.getDefault();
            int slash = relative.lastIndexOf('/');
            if (slash >= 0) {
                relative = relative.substring(slash + 1);
            }
            name = relative;
        } else {
            if (!path.startsWith("!")) return FontEntry.getDefault();
            int separator = path.indexOf('|');
            if (separator < 0) return FontEntry.getDefault();
            name = path.substring(separator + 1);
            if (!new File(path.substring(1, separator)).exists()) return FontEntry.getDefault();
        }

        // The extension is dropped only when the last dot isn't first, so "*dir/Title.ttf" becomes
        // "Title" but ".ttf" stays whole.
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // No typeface is stored; getTypeface loads it on demand through FontCache.
        return new FontEntry(name, path, null);
    }

    /**
     * Adds an entry for every non-hidden .ttf or .otf file, matched ignoring case, directly inside
     * the directory and returns their total size in bytes. In sandbox mode the directory is path
     * plus subDir and entries hold "*" plus the path relative to path; otherwise they hold
     * absolute paths. A missing directory or a null listing returns 0.
     */
    private static long scanDir(@NonNull ArrayList fonts, @Nullable ArrayList dirs, @Nullable String path, boolean sandbox, @Nullable String subDir) {
        if (path == null) {
            return 0;
        }

        File dir;
        if (sandbox) {
            if (subDir == null || subDir.isEmpty()) {
                dir = new File(path);
            } else {
                dir = new File(path + "/" + subDir);
            }
        } else {
            dir = new File(path);
        }

        if (!dir.exists()) {
            return 0;
        }

        File[] files = dir.listFiles();
        if (files == null) return 0;
        long total = 0L;
        int count = files.length;
        int index = 0;
        while (index < count) {
            File file = files[index];
            if (file.isDirectory()) {
                // Non-hidden subfolders are collected only when a list is given and, in sandbox
                // mode, only at the top level, where subDir is null or empty.
                if ((dirs != null) && (!file.getName().startsWith("."))) {
                    if (!sandbox || subDir == null) {
                        dirs.add(file);
                    } else if ((subDir != null) && (subDir.isEmpty())) {
                        dirs.add(file);
                    }
                }
            } else if (file.isFile()) {
                String fileName = file.getName();
                if (!fileName.startsWith(".")) {
                    String lower = fileName.toLowerCase(Locale.US);
                    if ((lower.endsWith(".ttf")) || (lower.endsWith(".otf"))) {
                        int dot = fileName.lastIndexOf('.');
                        // The label drops the extension, so "Mono.ttf" is listed as "Mono".
                        String label = dot > 0 ? fileName.substring(0, dot) : fileName;
                        if (sandbox) {
                            if ((subDir == null) || (subDir.isEmpty())) {
                                fonts.add(new FontEntry(label, ("*") + fileName, null));
                            } else {
                                fonts.add(new FontEntry(label, ("*") + subDir + "/" + fileName, null));
                            }
                        } else {
                            fonts.add(new FontEntry(label, file.getAbsolutePath(), null));
                        }
                        total += file.length();
                    }
                }
            }
            index++;
        }
        return total;
    }

    /**
     * Scans one directory, then sorts fonts by name and collected subfolders by file name, both
     * ignoring case; returns the scanned fonts' byte total.
     */
    public static long scan(String path, @NonNull ArrayList fonts, @NonNull ArrayList dirs, boolean sandbox, @Nullable String startDir) {
        final long total = FontEntry.scanDir(fonts, dirs, path, sandbox, startDir);
        fonts.sort(null);
        dirs.sort(new FileNameComparator());
        return total;
    }

    public String getLabel(Context context) {
        String prefix;
        Typeface loaded = this.getTypeface(context);
        if (loaded == null) {
            // A "? " prefix marks an entry whose typeface couldn't be loaded, so building a label
            // may trigger a FontCache load.
            prefix = ("? ");
        } else {
            prefix = ("");
        }
        return prefix + this.name;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public String getDisplayPath() {
        // Paths of the "!" form are shown as an empty string.
        String result = this.path.startsWith("!") ? ("") : this.path;
        return result;
    }

    public Typeface getTypeface(Context context) {
        // Presets return their built-in typeface; other entries go to FontCache on each call.
        if (this.typeface != null) {
            return this.typeface;
        }
        return FontCache.getInstance().load(context, this.path);
    }

    @Override
    public int compareTo(@NonNull Object other) {
        return this.compareByName(((FontEntry) other));
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other == null) {
            return false;
        }

        if (!(other instanceof FontEntry)) {
            return false;
        }

        // Two entries are equal when their path strings match, whatever their names.
        if (this.path.equals(((FontEntry) other).path)) {
            result = true;
        }
        return result;
    }

    public int compareByName(@NonNull FontEntry other) {
        return this.name.compareToIgnoreCase(other.name);
    }

    /**
     * Orders folders by name ignoring case for scan's subfolder list.
     */
    private static class FileNameComparator implements Comparator {
        public FileNameComparator() {
            super();
        }

        public int compareNames(File first, File second) {
            return first.getName().compareToIgnoreCase(second.getName());
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareNames(((File) first), ((File) second));
        }
    }
}
