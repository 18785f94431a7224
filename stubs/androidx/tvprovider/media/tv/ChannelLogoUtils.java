// Stand-in for androidx.tvprovider (media.tv), which no registry serves at the AndroidX 1.0 level. The
// contract names and the column names are the framework's android.media.tv.TvContract.
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;

import java.io.OutputStream;

public final class ChannelLogoUtils {
    private ChannelLogoUtils() {
    }

    /** Writes the logo as PNG to the channel's logo uri; false when the provider refuses it. */
    public static boolean storeChannelLogo(Context context, long channelId, Bitmap logo) {
        if (logo == null) return false;
        try (OutputStream out = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            return out != null && logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
