/*
 * Adds nothing to BaseFragment; all its behaviour is inherited.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import com.garlavo.engine.ui.fragment.BaseFragment;

public class InformationFragment extends BaseFragment {
}
