/*
 * Inflates the audio-only label layout and fills its text from the translation view model when the
 * view is built.
 */
package com.alletec.doris.custom.ui.view.components.common.audio

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.alletec.doris.custom.ui.view.components.common.base.BaseView
import com.alletec.doris.custom.ui.view.viewmodels.DorisViewModel
import com.alletec.doris.ui.R

class DorisAudioLabelView(parent: ViewGroup,
                          viewModel: DorisViewModel
) : BaseView(parent, viewModel) {

    override fun init() {
        LayoutInflater.from(context)
                .inflate(R.layout.component_audio_label, this)
        // The text is looked up under the audioOnlyBadge key while BaseView's constructor is still
        // running, so it is set once and never refreshed.
        findViewById<TextView>(R.id.audioOnlyTextLabel)
                .setText(translation["audioOnlyBadge"])
    }
}
