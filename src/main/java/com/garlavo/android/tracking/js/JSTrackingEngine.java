package com.garlavo.android.tracking.js;

import android.content.Context;

import com.garlavo.android.tracking.core.NLTracking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the tracking scripts: a module the app provides (e.g. code from the configuration) wins
 * over the asset of the same path. Providing a module tells the trackers to reload their script.
 */
public class JSTrackingEngine {

    private static JSTrackingEngine instance;

    private final Context context;
    private final Map<String, String> provided = new HashMap<>();

    private JSTrackingEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized JSTrackingEngine getInstance(Context context) {
        if (instance == null) instance = new JSTrackingEngine(context);
        return instance;
    }

    public void provideModule(String path, String code) {
        synchronized (provided) {
            provided.put(path, code);
        }
        NLTracking.getInstance().notifyJavaScriptChanged();
    }

    /** The module at the path, or null when there is no such script or it does not run. */
    public JSTrackingModule require(String path) {
        String code;
        synchronized (provided) {
            code = provided.get(path);
        }
        if (code == null) code = readAsset(path);
        if (code == null) return null;
        try {
            return new JSTrackingModule(path, code);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String readAsset(String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
