/*
 * Static binding adapters that let layout attributes set an image URL or localized text on widgets
 * during data binding.
 */
package com.garlavo.smartphone.ufc.android.tv;

import androidx.databinding.BindingAdapter;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.engine.application.manager.ConfigurationManager;

public class DataBindingAdapterUtil {

    @BindingAdapter("bindImageUrl")
    public static void bindImageUrl(NLImageView imageView, String imageUrl) {
        // When either the view or the URL is null, nothing is called, so the view keeps whatever
        // image it already shows.
        if (imageView != null && imageUrl != null) {
            imageView.setImageUrl(imageUrl);
        }
    }

    @BindingAdapter("bindLocalizedText")
    public static void bindLocalizedText(TextView textView, String localizedName) {
        textView.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString(localizedName));
    }

    @BindingAdapter("bindNLTextViewLocalization")
    public static void bindNLTextViewLocalization(NLTextView textView, String localizedName) {
        if (textView != null && localizedName != null) {
            // Skipped when either argument is null, leaving the current text in place.
            textView.setLocalizationText(localizedName);
        }
    }


}
