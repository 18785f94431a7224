package com.garlavo.smartphone.ufc.android.ui.widget

/**
 * <p>Description: A layout with fixed ratio both width and height can not be [ViewGroup.LayoutParams.MATCH_PARENT]. </p>
 *
 * See [FixedRatioLayoutDelegate]
 */
interface FixedRatioLayoutAware
