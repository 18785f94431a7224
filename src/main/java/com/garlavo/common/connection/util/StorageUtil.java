package com.garlavo.common.connection.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class StorageUtil {

    private StorageUtil() {
    }

    /** The app's cache directory (external when mounted and writable, else internal). */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /** A named sub-directory of the cache directory, created on demand. */
    public static File getIndividualCacheDirectory(Context context, String cacheDir) {
        File parent = getCacheDirectory(context);
        File dir = new File(parent, cacheDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return parent;
        }
        return dir;
    }

    /** Creates the directory with a ".nomedia" file so media scanners skip it. */
    public static void makeNomediaDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            new File(dir, ".nomedia").createNewFile();
        } catch (IOException ignored) {
        }
    }
}
