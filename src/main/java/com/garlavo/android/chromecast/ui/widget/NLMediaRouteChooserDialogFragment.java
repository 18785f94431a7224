package com.garlavo.android.chromecast.ui.widget;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

/**
 * The dialog fragment that lets the user pick a cast device (the media router's chooser, themed
 * by the dialog factory).
 */
public class NLMediaRouteChooserDialogFragment extends MediaRouteChooserDialogFragment {
}
