package com.garlavo.android.chromecast.provider;

import androidx.fragment.app.DialogFragment;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteChooserDialogFragment;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteControllerDialogFragment;

/**
 * a custom implementation of the {@link MediaRouteDialogFactory}.
 */
public class NLVideoMediaRouteDialogFactory extends MediaRouteDialogFactory {

    /**
     * Both flags default to true and must be set before a dialog is created. Only the controller
     * dialog reads the volume flag; that dialog has no stop control to hide, so the stop flag is
     * not passed on.
     */
    private boolean showStopControl = true;

    private boolean showVolumeControl = true;

    public void setShowStopControl(boolean show) {
        showStopControl = show;
    }

    public void setShowVolumeControl(boolean show) {
        showVolumeControl = show;
    }

    /**
     * Builds the controller dialog with the cast dialog theme and passes the volume flag into it.
     */
    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        MediaRouteControllerDialogFragment fragment = new NLMediaRouteControllerDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CastDialogTheme);

        ((NLMediaRouteControllerDialogFragment) fragment).setVolumeControlEnabled(showVolumeControl);
        ((NLMediaRouteControllerDialogFragment) fragment).setArtEnabled(showVolumeControl);
        return fragment;
    }

    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        // The chooser gets the same theme as the controller dialog.
        MediaRouteChooserDialogFragment fragment = new NLMediaRouteChooserDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CastDialogTheme);
        return fragment;
    }

}
