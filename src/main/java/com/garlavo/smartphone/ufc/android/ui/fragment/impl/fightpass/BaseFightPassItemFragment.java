/*
 * Common navigation helpers for Fight Pass item pages. Each helper checks its required input and
 * opens a playlist or category activity only when that input is present.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import android.text.TextUtils;

import com.garlavo.services.bean.NLSCategory;
import com.garlavo.smartphone.ufc.android.bean.fightpass.PlaylistSiblingCatItem;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightPassCategoryActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightPassPlaylistActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment;

import java.util.ArrayList;

public abstract class BaseFightPassItemFragment extends BaseTabFragment {

    /**
     * Gives holders one callback for any clicked item, passed as a plain Object that the listener
     * must cast itself.
     */
    public interface OnHolderItemClickedListener {
        void onItemClicked(Object item);
    }

    protected void openPlaylist(String seoName, ArrayList<PlaylistSiblingCatItem> playlists) {
        // An empty or null seo name ends the call quietly, with no activity started.
        if (TextUtils.isEmpty(seoName)) {
            return;
        }

        FightPassPlaylistActivity.startWithSeoName(getActivity(), seoName, playlists);
    }

    protected void openPlaylist(NLSCategory category, ArrayList<PlaylistSiblingCatItem> playlists) {
        // Same guard as the seo-name overload, for callers that already have the category object.
        if (category == null) {
            return;
        }

        FightPassPlaylistActivity.startWithCategory(getActivity(), category, playlists);
    }

    /**
     * Both the seo name and the title are required. If either one is empty, nothing opens.
     */
    protected void openCategory(String seoName, String title) {
        if (TextUtils.isEmpty(seoName) || TextUtils.isEmpty(title)) {
            return;
        }

        FightPassCategoryActivity.startWithSeoName(getActivity(), seoName, title);
    }
}
