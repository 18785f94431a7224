/*
 * Keeps app-wide values in two separate stores: an in-memory map by key that any thread may use,
 * and a "lib.contents" folder in the app's files directory holding one Java-serialized object per
 * key. The static NLContents methods reach both through the instance from getDefault, so file
 * calls need onCreate to have set the folder first. Saving a key never touches the map, and
 * setting a key never writes a file.
 */
package com.garlavo.engine.application.manager;

import android.app.Application;

import com.garlavo.engine.application.BaseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contents shared across the app: kept in memory by key, or persisted (serialized to a file per
 * key in the app's files).
 */
public class ContentManager extends BaseManager {

    /**
     * Stands in for null in the map, since ConcurrentHashMap rejects null values; getContent turns
     * it back into null.
     */
    private static final Object NULL = new Object();

    private final ConcurrentHashMap<String, Object> contents = new ConcurrentHashMap<String, Object>();
    private File directory;

    public static ContentManager getDefault() {
        return (ContentManager) NLManagers.getManager("lib.manager.content");
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        directory = new File(application.getFilesDir(), "lib.contents");
    }

    private File fileOf(String key) {
        // Each character outside letters, digits, dot, underscore and hyphen becomes an
        // underscore, e.g. "user/profile:1" gives "user_profile_1", so keys differing only in such
        // characters share one file.
        return new File(directory, key.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    public static final class NLContents {

        private NLContents() {
        }

        public static void setContent(String key, Object value) {
            getDefault().contents.put(key, value == null ? NULL : value);
        }

        public static Object getContent(String key) {
            Object value = getDefault().contents.get(key);
            // Returns null both for a key never set and for one set to null.
            return value == NULL ? null : value;
        }

        public static void put(String key, Object value) {
            setContent(key, value);
        }

        public static Object get(String key) {
            return getContent(key);
        }

        /** The persisted content of the key, null when none was saved. */
        public static Object loadPersistentContent(String key) throws IOException {
            File file = getDefault().fileOf(key);
            if (!file.exists()) {
                return null;
            }
            FileInputStream fileIn = new FileInputStream(file);
            ObjectInputStream in;
            try {
                in = new ObjectInputStream(fileIn);
            } catch (IOException e) {
                fileIn.close();
                throw e;
            }
            try {
                // A class that cannot be found at read time surfaces as an IOException, and
                // closing in also closes fileIn.
                return in.readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            } finally {
                in.close();
            }
        }

        public static Object loadPersistentContentQuietly(String key) {
            try {
                return loadPersistentContent(key);
            } catch (IOException e) {
                // Null here means either nothing was saved or the file could not be read.
                return null;
            }
        }

        public static void savePersistentContent(String key, Serializable value) throws IOException {
            File file = getDefault().fileOf(key);
            // A null value removes the saved file, so a later load returns null.
            if (value == null) {
                file.delete();
                return;
            }
            file.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        }

        public static boolean savePersistentContentQuietly(String key, Serializable value) {
            try {
                savePersistentContent(key, value);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
