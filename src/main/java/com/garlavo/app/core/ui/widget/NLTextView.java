package com.garlavo.app.core.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.engine.application.manager.ConfigurationManager;

/**
 * A text view showing a localized string by its key. While attached it follows the localized
 * texts: when they change, the text is looked up again.
 */
public class NLTextView extends AppCompatTextView implements INLTextView {

    private String localizationKey;

    public NLTextView(Context context) {
        super(context);
    }

    public NLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the localized string of the key (nothing for an empty key).
     */
    public void setLocalizationText(String key) {
        localizationKey = key;
        refreshLocalization();
    }

    public String getLocalizationKey() {
        return localizationKey;
    }

    /**
     * Looks the key up again; a view without a key keeps its text.
     */
    public void refreshLocalization() {
        if (localizationKey != null) {
            setText(TextUtils.isEmpty(localizationKey) ? ""
                    : ConfigurationManager.NLConfigurations.NLLocalization.getString(localizationKey));
        }
    }

    public void refreshText() {
        refreshLocalization();
    }

    @Override
    public void onTextsUpdated() {
        refreshLocalization();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            NLTextManager.getDefault().addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        NLTextManager.getDefault().removeListener(this);
        super.onDetachedFromWindow();
    }
}
