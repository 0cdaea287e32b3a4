/*
 * Performs file deletion, directory creation and renaming through java.io.File and reports each
 * failure as an LErrnoException carrying an errno-style code chosen from the file's state. Since
 * File returns only a boolean, each method inspects existence and type around the call to pick
 * NO_SUCH_FILE, NOT_DIRECTORY, IS_DIRECTORY, ALREADY_EXISTS or IO_ERROR, logging a stat snapshot
 * for IO_ERROR. Throwing variants pass the checked exception out through rethrow, and the Quietly
 * variants discard it.
 */
package app.storage;

import android.system.Os;
import android.system.StructStat;

import java.io.File;

import lib.exception.LErrnoException;
import lib.exception.LException;

import logging.Logger;

import v4.ErrnoCodes;

public abstract class FileUtil {
    /**
     * Example: deleting a path that never existed fails with NO_SUCH_FILE and no stat log, while a
     * present file that refuses deletion gets its stat logged and IO_ERROR.
     */
    private static void deleteFileOrThrow(File file) throws LException {
        try {
            if (file != null) {
                try {
                    // Read before delete, because once delete fails this is the only way to tell a
                    // missing file from one that could not be removed.
                    boolean exists = file.exists();
                    if (!file.delete()) {
                        if (exists) {
                            logFileStat("delete", file);
                            throw new LErrnoException("delete", ErrnoCodes.IO_ERROR, null);
                        }
                        throw new LErrnoException("delete", ErrnoCodes.NO_SUCH_FILE, null);
                    }
                    return;
                } catch (Exception e) {
                    // Exceptions raised inside this try are handed to LException.wrap before
                    // leaving.
                    throw LException.wrap(e);
                }
            }
            // Thrown outside the inner try, so a null argument skips wrap.
            throw new LErrnoException("delete", ErrnoCodes.INVALID_ARGUMENT, "file is null");
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static void deleteFile(File file) {
        try {
            deleteFileOrThrow(file);
        } catch (LException e) {
            // Turns the declared checked exception into an undeclared one, so callers of
            // deleteFile need no try block yet still receive it.
            throw rethrow(e);
        }
    }

    public static void deleteFileByPath(String path) {
        try {
            deleteFileOrThrow(path != null ? new File(path) : null);
        } catch (LException e) {
            throw rethrow(e);
        }
    }

    /**
     * Ignores every LException, including when the file is null or was already gone.
     */
    public static void deleteFileQuietly(File file) {
        try {
            deleteFileOrThrow(file);
        } catch (LException ignored) {
        }
    }

    public static void deleteFileByPathQuietly(String path) {
        try {
            deleteFileOrThrow(path != null ? new File(path) : null);
        } catch (LException ignored) {
        }
    }

    /**
     * Writes the path, octal st_mode and owner UID to the log to explain an IO_ERROR; any failure,
     * such as stat itself failing, is only logged so it never replaces the error the caller is
     * about to throw.
     */
    private static void logFileStat(String operation, File file) {
        try {
            String absolutePath = file.getAbsolutePath();
            StructStat stat = Os.stat(absolutePath);
            if (stat != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(operation);
                sb.append(": path=");
                sb.append(absolutePath);
                sb.append(",st_mode=");
                // Octal makes the type and permission bits readable, e.g. 100644 for a regular
                // file with rw-r--r-- permissions.
                sb.append(Integer.toOctalString(stat.st_mode));
                sb.append(",st_uid=");
                sb.append(stat.st_uid);
                Logger.log("LFileUtil", sb.toString());
                return;
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append(operation);
            sb2.append(": path=");
            sb2.append(absolutePath);
            sb2.append(",st=null");
            Logger.log("LFileUtil", sb2.toString());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void makeDirectory(String path) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("mkdir: path=");
            sb.append(path);
            Logger.log("LFileUtil", sb.toString());
            if (path != null) {
                try {
                    File file = new File(path);
                    // An existing path is never created again: an existing directory gives
                    // ALREADY_EXISTS, an existing file NOT_DIRECTORY.
                    if (file.exists()) {
                        throw new LErrnoException("mkdir", file.isDirectory() ? ErrnoCodes.ALREADY_EXISTS : ErrnoCodes.NOT_DIRECTORY, null);
                    }
                    // After mkdir fails the parent decides the code: missing gives NO_SUCH_FILE, a
                    // directory gives IO_ERROR with its stat logged, a plain file gives
                    // NOT_DIRECTORY.
                    if (!file.mkdir()) {
                        File parentFile = file.getParentFile();
                        if (parentFile == null || !parentFile.exists()) {
                            throw new LErrnoException("mkdir", ErrnoCodes.NO_SUCH_FILE, null);
                        } else if (parentFile.isDirectory()) {
                            logFileStat("mkdir", parentFile);
                            throw new LErrnoException("mkdir", ErrnoCodes.IO_ERROR, null);
                        } else {
                            throw new LErrnoException("mkdir", ErrnoCodes.NOT_DIRECTORY, null);
                        }
                    }
                    return;
                } catch (Exception e) {
                    throw LException.wrap(e);
                }
            } else {
                throw new LErrnoException("mkdir", ErrnoCodes.INVALID_ARGUMENT, "path is null");
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static void makeDirectories(File file) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("mkdirs: file=");
            sb.append(file);
            Logger.log("LFileUtil", sb.toString());
            if (file != null) {
                try {
                    if (file.exists()) {
                        throw new LErrnoException("mkdirs", file.isDirectory() ? ErrnoCodes.ALREADY_EXISTS : ErrnoCodes.NOT_DIRECTORY, null);
                    }
                    // mkdirs also tries to create missing ancestors, so a parent still missing
                    // after a failure reports NO_SUCH_FILE even though creating it was attempted.
                    if (!file.mkdirs()) {
                        File parentFile = file.getParentFile();
                        if (parentFile == null || !parentFile.exists()) {
                            throw new LErrnoException("mkdirs", ErrnoCodes.NO_SUCH_FILE, null);
                        } else if (parentFile.isDirectory()) {
                            logFileStat("mkdirs", parentFile);
                            throw new LErrnoException("mkdirs", ErrnoCodes.IO_ERROR, null);
                        } else {
                            throw new LErrnoException("mkdirs", ErrnoCodes.NOT_DIRECTORY, null);
                        }
                    }
                    return;
                } catch (Exception e) {
                    throw LException.wrap(e);
                }
            } else {
                throw new LErrnoException("mkdirs", ErrnoCodes.INVALID_ARGUMENT, "file is null");
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static void renameFile(String oldPath, String newPath) {
        try {
            if (oldPath != null) {
                if (newPath != null) {
                    try {
                        File file = new File(oldPath);
                        File target = new File(newPath);
                        // State is captured before renameTo, since the error code is chosen from
                        // how source and target looked before the attempt.
                        boolean exists = file.exists();
                        boolean isDirectory = file.isDirectory();
                        boolean targetExists = target.exists();
                        boolean targetIsDirectory = target.isDirectory();
                        // Example: renaming directory /a onto an existing file /b gives exists and
                        // isDirectory true, targetExists true, targetIsDirectory false; the first
                        // two checks fail, every term of the third is false, so NOT_DIRECTORY is
                        // thrown.
                        if (!file.renameTo(target)) {
                            if (!exists) {
                                throw new LErrnoException("rename", ErrnoCodes.NO_SUCH_FILE, null);
                            } else if (targetExists && !isDirectory && targetIsDirectory) {
                                throw new LErrnoException("rename", ErrnoCodes.IS_DIRECTORY, null);
                            } else if (!targetExists || !isDirectory || targetIsDirectory) {
                                logFileStat("rename", file);
                                logFileStat("rename", target);
                                throw new LErrnoException("rename", ErrnoCodes.IO_ERROR, null);
                            } else {
                                throw new LErrnoException("rename", ErrnoCodes.NOT_DIRECTORY, null);
                            }
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        throw LException.wrap(e);
                    }
                } else {
                    throw new LErrnoException("rename", ErrnoCodes.INVALID_ARGUMENT, "newPath is null");
                }
            } else {
                throw new LErrnoException("rename", ErrnoCodes.INVALID_ARGUMENT, "oldPath is null");
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Throws the given throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
