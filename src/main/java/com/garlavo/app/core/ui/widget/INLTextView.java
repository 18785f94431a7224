package com.garlavo.app.core.ui.widget;

/**
 * A text holder that {@link com.garlavo.app.core.application.manager.NLTextManager} tells when the
 * localized texts have changed.
 */
public interface INLTextView {

    default void onTextsUpdated() {
        onLanguageChanged();
    }

    /** The same news under the name some holders override (told through {@link #onTextsUpdated}). */
    default void onLanguageChanged() {
    }
}
