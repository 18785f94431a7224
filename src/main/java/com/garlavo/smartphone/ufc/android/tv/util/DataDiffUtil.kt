/*
 * Runs DiffUtil over two item lists through Callback; moves are detected only when detectMoves is
 * true.
 */
package com.garlavo.smartphone.ufc.android.tv.util

import androidx.recyclerview.widget.DiffUtil

fun calculateDiff(
    old:List<DiffRecyclerDataCall>,
    new:List<DiffRecyclerDataCall>,
    detectMoves:Boolean = false)
        :DiffUtil.DiffResult = DiffUtil.calculateDiff(Callback(old, new), detectMoves)
