/*
 * Builds the Cast framework's options from a configuration object held in a static field.
 * setConfiguration must run before the framework calls getCastOptions, because every option is
 * read from that object with no null check.
 */
package com.garlavo.android.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import java.util.List;

public class NLCastOptionsProvider implements OptionsProvider {

    /**
     * Shared by every instance the framework creates; getCastOptions dereferences it directly.
     */
    private static NLCastConfiguration configuration;

    static void setConfiguration(NLCastConfiguration configuration) {
        NLCastOptionsProvider.configuration = configuration;
    }

    @Override
    public CastOptions getCastOptions(Context context) {
        // The media options take the image picker, the notification options and the class name of
        // the expanded controller activity.
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setImagePicker(configuration.getImagePicker())
                .setNotificationOptions(configuration.getNotificationOptions())
                .setExpandedControllerActivityClassName(configuration.getVideoControllerActivity().getName())
                .build();
        // Adds the receiver app id, the volume step, and whether to stop the receiver app at
        // session end and to reconnect over Wi-Fi.
        return new CastOptions.Builder()
                .setReceiverApplicationId(configuration.getAppId())
                .setCastMediaOptions(mediaOptions)
                .setVolumeDeltaBeforeIceCreamSandwich(configuration.getVolumeIncrement())
                .setStopReceiverApplicationWhenEndingSession(configuration.isStopOnDisconnect())
                .setEnableReconnectionService(configuration.isEnableWifiReconnect())
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null here declares no session providers beyond the Cast one.
        return null;
    }
}
