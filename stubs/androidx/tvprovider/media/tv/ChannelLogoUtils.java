/*
 * Stand-in for androidx.tvprovider (not served by Maven Central): stores a channel's logo through
 * the framework's TvContract logo URI.
 */
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;

import java.io.OutputStream;

public final class ChannelLogoUtils {

    private ChannelLogoUtils() {
    }

    /** Writes the bitmap as PNG to the channel's logo; false when the TV provider refuses it. */
    public static boolean storeChannelLogo(Context context, long channelId, Bitmap logo) {
        try (OutputStream out = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            return out != null && logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
