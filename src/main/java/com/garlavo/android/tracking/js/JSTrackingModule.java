/*
 * Runs one script once, in its own Rhino scope, when the module is built, and later calls its
 * functions by name. Each call enters a Rhino context in interpreted mode and copies the params
 * into a fresh script object. It then calls the function and reads the returned object's
 * properties back as strings, and a finally block exits the context. A script that fails to
 * evaluate throws out of the constructor.
 */
package com.garlavo.android.tracking.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One tracking script (e.g. js/oa.js), run by Rhino. The script turns the app's tracking params
 * into a tracker's own: its function track(params) (pages and events) and trackMedia(params)
 * (media) return an object whose values are read as strings. A script without the function
 * answers an empty map.
 */
public class JSTrackingModule {

    private final String path;
    private final ScriptableObject scope;

    JSTrackingModule(String path, String code) {
        this.path = path;
        Context cx = enter();
        try {
            // The standard objects become the module's scope. The functions the script defines are
            // kept there, and later calls look them up in it by name.
            scope = cx.initStandardObjects();
            cx.evaluateString(scope, code, path, 1, null);
        } finally {
            Context.exit();
        }
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> track(Map<String, Object> params) {
        return call("track", params);
    }

    public Map<String, String> trackMedia(Map<String, Object> params) {
        return call("trackMedia", params);
    }

    /**
     * Synchronized because all calls share the one scope, so calls on the same module run one at a
     * time.
     */
    private synchronized Map<String, String> call(String function, Map<String, Object> params) {
        Map<String, String> result = new HashMap<>();
        Context cx = enter();
        try {
            Object f = scope.get(function, scope);
            if (!(f instanceof Function)) return result;
            Scriptable arg = cx.newObject(scope);
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    Object value = entry.getValue();
                    // Numbers, booleans and nulls go in unchanged; any other value goes in as its
                    // string. For example, a Date arrives as its toString text.
                    ScriptableObject.putProperty(arg, entry.getKey(),
                            value instanceof Number || value instanceof Boolean || value == null ? value : String.valueOf(value));
                }
            }
            Object out = ((Function) f).call(cx, scope, scope, new Object[]{arg});
            if (out instanceof NativeObject) {
                NativeObject object = (NativeObject) out;
                for (Object id : object.getIds()) {
                    Object value = ScriptableObject.getProperty(object, String.valueOf(id));
                    // Null and missing properties are skipped. Every other value is stored as
                    // Rhino's string form of it.
                    if (value != null && value != Scriptable.NOT_FOUND) {
                        result.put(String.valueOf(id), Context.toString(value));
                    }
                }
            }
            return result;
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        // interpreted: no bytecode generation on Android
        cx.setOptimizationLevel(-1);
        return cx;
    }
}
