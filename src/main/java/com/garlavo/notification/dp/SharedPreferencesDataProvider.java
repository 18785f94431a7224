/*
 * Every read and write goes through run(), which either queues the task or runs it at once, so the
 * listener sees the result only after the preferences access has finished. Each instance reads and
 * writes its single key. The whole value is replaced on each write; nothing is merged.
 */
package com.garlavo.notification.dp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one Serializable object (Java serialization, base64) under a key of a shared preferences
 * file. When asynchronous, reads and writes run in order on one background thread and the
 * listeners are called there; otherwise on the calling thread.
 */
public class SharedPreferencesDataProvider implements IDataProvider {

    /**
     * The executor is static, so all asynchronous providers share one thread: their tasks run one
     * at a time in submission order, and a read queued after a write sees what that write
     * committed.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final SharedPreferences preferences;
    private final String key;
    private final boolean async;

    public SharedPreferencesDataProvider(Context context, String name, String key, boolean async) {
        // The preferences are taken from the application context, so the provider does not keep
        // the context it was given.
        this.preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        this.key = key;
        this.async = async;
    }

    @Override
    public void read(final OnDataReadListener listener) {
        run(new Runnable() {
            @Override
            public void run() {
                // A missing key and a value that fails to decode both give null, so the listener
                // cannot tell them apart.
                Object data = decode(preferences.getString(key, null));
                if (listener != null) listener.onDataRead(data);
            }
        });
    }

    @Override
    public void write(final Serializable data, final OnDataWriteListener listener) {
        run(new Runnable() {
            @Override
            public void run() {
                String encoded = data == null ? null : encode(data);
                // Null data stores a null string, which removes the key. When encoding fails, ok
                // is false and nothing is written. commit() is synchronous and returns whether the
                // change was saved.
                boolean ok = (data == null || encoded != null) && preferences.edit().putString(key, encoded).commit();
                if (listener != null) listener.onDataWritten(ok);
            }
        });
    }

    private void run(Runnable task) {
        // In synchronous mode the listener runs before read() or write() returns.
        if (async) EXECUTOR.execute(task);
        else task.run();
    }

    private static String encode(Serializable data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data);
            out.close();
            // NO_WRAP keeps the text on one line and matches the flag decode() uses.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static Object decode(String value) {
        if (value == null) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // stored by an older version of the classes, or damaged: treated as nothing stored
            return null;
        }
    }
}
