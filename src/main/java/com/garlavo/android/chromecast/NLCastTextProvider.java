/*
 * Looks up UI text through a pluggable translation adapter and falls back to the packaged string
 * resource, held in a lazily created singleton.
 */
package com.garlavo.android.chromecast;

import android.content.Context;
import androidx.annotation.StringRes;
import android.text.TextUtils;

public class NLCastTextProvider {

    private static NLCastTextProvider instance;

    public static NLCastTextProvider getInstance() {
        if (instance == null) {
            instance = new NLCastTextProvider();
        }
        return instance;
    }

    private ITextAdapter textAdapter;

    /**
     * The resource entry name, with dots turned into underscores, is the lookup key; a null
     * context returns null.
     */
    public String getText(Context context, @StringRes int stringId) {
        if (context == null) return null;
        String resName = context.getResources().getResourceEntryName(stringId).replace('.', '_');
        String translation = null;
        if (textAdapter != null) {
            translation = textAdapter.translate(resName);
        }

        // A null, empty or unchanged answer counts as untranslated: an adapter that gives back
        // "cast_title" for the key "cast_title" yields the resource string.
        if (translation == null || translation.isEmpty() || TextUtils.equals(translation, resName)) {
            return context.getResources().getString(stringId);
        }
        return translation;
    }

    public interface ITextAdapter {
        String translate(String key);
    }
}
