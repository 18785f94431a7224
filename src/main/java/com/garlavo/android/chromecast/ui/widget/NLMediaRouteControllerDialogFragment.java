/*
 * Dialog fragment that builds an NLVideoMediaRouteControllerDialog and hands it the art and volume
 * flags, both of which default to true.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.os.Bundle;
import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

public class NLMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {
    private NLVideoMediaRouteControllerDialog dialog;
    private boolean artEnabled = true;
    private boolean volumeControlEnabled = true;

    public void setVolumeControlEnabled(boolean enabled) {
        // This flag is only read when the dialog is created, so a change after that does not reach
        // a dialog that already exists.
        volumeControlEnabled = enabled;
    }

    public void setArtEnabled(boolean enabled) {
        artEnabled = enabled;
        // Unlike the volume flag, the art flag is also pushed to a dialog that already exists.
        if (dialog != null) {
            dialog.setArtEnabled(enabled);
        }
    }

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        // The reference is kept so that later setArtEnabled calls can reach this dialog.
        dialog = new NLVideoMediaRouteControllerDialog(context, getTheme());
        dialog.setVolumeControlEnabled(volumeControlEnabled);
        dialog.setArtEnabled(artEnabled);
        return dialog;
    }
}
