package com.alletec.doris.custom.ui.view.components.tv.channellogo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.alletec.doris.custom.ui.utils.transformation.TrimTransparencyTransformation
import com.alletec.doris.custom.ui.view.components.common.base.BaseView
import com.alletec.doris.custom.ui.view.viewmodels.DorisViewModel
import com.alletec.doris.ui.R

class DorisTvChannelLogoView(parent: ViewGroup, viewModel: DorisViewModel) : BaseView(parent, viewModel) {
    private lateinit var imageView: ImageView

    override fun init() {
        LayoutInflater.from(context).inflate(R.layout.component_channel_logo, this)
        // The logo is kept out of the accessibility tree.
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        imageView = findViewById(R.id.channelLogoImageView)

        loadImage()
    }

    // region MetadataViewModel subscription
    override fun onMetadataViewModelChanged() {
        // New metadata with a null or empty URL clears the logo already shown.
        loadImage()
    }
    // endregion

    private fun loadImage() {
        // Clears the image view and returns early when there is no logo URL.
        if (viewModel.metadataViewModel.channelLogoUrl.isNullOrEmpty()) {
            Glide.with(imageView).clear(imageView)
            imageView.setImageDrawable(null)
            return
        }

        // Glide ties the request to the view, so a newer load into the same view replaces one
        // still pending.
        Glide.with(imageView)
            .load(viewModel.metadataViewModel.channelLogoUrl)
            .transform(TrimTransparencyTransformation())
            .into(imageView)
    }
}
