/*
 * Inflates the audio background dim layout into a hidden BaseView and adds no behaviour of its
 * own.
 */
package com.alletec.doris.custom.ui.view.components.common.audio

import android.view.LayoutInflater
import android.view.ViewGroup

import com.alletec.doris.custom.ui.view.components.common.base.BaseView
import com.alletec.doris.custom.ui.view.viewmodels.DorisViewModel
import com.alletec.doris.ui.R

class DorisAudioBackgroundDimView(parent: ViewGroup,
                                  viewModel: DorisViewModel
) : BaseView(parent, viewModel) {

    override fun init() {
        // Passing this as the root attaches the inflated views directly under this RelativeLayout.
        LayoutInflater.from(context)
                .inflate(R.layout.component_audio_background_dim, this)
    }
}
