/*
 * Builds the loading spinner in code rather than inflating it: one indeterminate progress bar with
 * a custom drawable, coloured with the style's accent colour.
 */
package com.alletec.doris.custom.ui.view.components.common.loading

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.alletec.doris.custom.ui.view.components.common.base.BaseView
import com.alletec.doris.custom.ui.view.viewmodels.DorisViewModel
import com.alletec.doris.ui.R
import com.alletec.doris.utils.getDrawableCompat

class DorisLoadingView(parent: ViewGroup, viewModel: DorisViewModel) : BaseView(parent, viewModel) {

    override fun init() {
        val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyle)
        progressBar.isIndeterminate = true
        // The custom drawable replaces the style's default, and it must be set before the tint and
        // filter below so that both apply to it.
        progressBar.indeterminateDrawable = progressBar.getDrawableCompat(R.drawable.progress_bar_indeterminate)
        progressBar.indeterminateTintList = ColorStateList.valueOf(viewModel.styleViewModel.accentColor)

        // Both a tint list and an SRC_IN filter apply the same accent colour; SRC_IN keeps the
        // drawable's shape but replaces every visible pixel's colour.
        progressBar.indeterminateDrawable.colorFilter = PorterDuffColorFilter(viewModel.styleViewModel.accentColor, PorterDuff.Mode.SRC_IN)

        // No alignment rules are added, so the wrap-content spinner sits at the layout's top-start
        // corner.
        addView(progressBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
    }
}
