/*
 * Merges the app bar offset listener and the collapsing header listener into one type, adding no
 * methods of its own.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.callback;

import com.google.android.material.appbar.AppBarLayout;

import com.garlavo.smartphone.ufc.android.ui.widget.CollapsingHeaderLayout;

public interface InlineVideoPlayerAware extends AppBarLayout.OnOffsetChangedListener,
        CollapsingHeaderLayout.OnHeaderCollapsingChangedListener
{

}
