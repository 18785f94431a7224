package com.garlavo.smartphone.ufc.android.tv.fragment;

import androidx.leanback.app.RowsFragment;

/**
 * The rows of the old TV fight card screen: one row per bout, set by the screen as its adapter.
 */
public class FightCardFragment extends RowsFragment {
}
