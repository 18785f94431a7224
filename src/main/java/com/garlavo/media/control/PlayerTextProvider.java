/*
 * Looks up player UI text by key: an installed TextProvider is asked first, and when it is absent
 * or gives null or an empty string, the key's built-in string resource is used. A key without a
 * built-in entry yields whatever the provider gave, which may be null or empty.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.content.res.Resources;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.garlavo.media.R;

public class PlayerTextProvider {

    private static TextProvider textProvider;

    public static String getText(Context context, String key) {
        // context must be non-null, since its Resources resolve the built-in fallback.
        return getText(context.getResources(), key);
    }

    public static String getText(Resources resources, String key) {
        String text = null;
        if (null != textProvider) {
            text = textProvider.getText(key);
        }
        // Example: a provider returning "" for "nl.player.live" falls through to R.string.M_LIVE,
        // while for an unknown key "x" the same "" is returned as it is, because no resource id is
        // found.
        if (TextUtils.isEmpty(text)) {
            Integer resId = defaultStrings.get(key);
            if (null != resId) {
                text = resources.getString(resId);
            }
        }
        return text;
    }

    /**
     * Declared before the static block, so it is initialized first; the block fills it once, when
     * the class loads.
     */
    private static ArrayMap<String, Integer> defaultStrings = new ArrayMap<String, Integer>();

    static {
        defaultStrings.put("nl.player.loading", R.string.M_LOADING);
        defaultStrings.put("nl.player.live", R.string.M_LIVE);
        defaultStrings.put("nl.player.message", R.string.M_MESSAGE);
        defaultStrings.put("nl.player.error", R.string.M_ERROR);
        defaultStrings.put("nl.player.retry", R.string.M_RETRY);
        defaultStrings.put("nl.player.connection", R.string.M_CONNECTION);
        defaultStrings.put("nl.player.advertisementstop", R.string.M_ADVERTISEMENT_STOP);
        defaultStrings.put("nl.player.selectorbitrateauto", R.string.M_SELECTOR_BITRATE_AUTO);
        defaultStrings.put("nl.player.selectorbitratesuffix", R.string.M_SELECTOR_BITRATE_SUFFIX);
        defaultStrings.put("nl.player.selectoraudiostreamtitleformat", R.string.M_SELECTOR_AUDIO_STREAM_TITLE_FORMAT);
        defaultStrings.put("nl.player.seekgroupseparator", R.string.M_SEEK_GROUP_SEPARATOR);
        defaultStrings.put("nl.player.visitadvertiser", R.string.M_AD_STITCHER_SEE_MORE);
        defaultStrings.put("nl.player.subtitlesoff", R.string.M_CC_SUBTITLES_OFF);
        defaultStrings.put("nl.player.closedcaptionname", R.string.M_CLOSEDCAPTION_NAME);
        defaultStrings.put("nl.player.multiaudio", R.string.M_MULTIAUDIO);
        defaultStrings.put("nl.player.subtitle", R.string.M_SUBTITLE);
        defaultStrings.put("nl.player.quality", R.string.M_QUALITY);
    }

    /**
     * Returning null or an empty string means the built-in text is used.
     */
    public interface TextProvider {
        String getText(String key);
    }
}
