/*
 * Switches a screen between a loading spinner, its content and a status message by handing each
 * request to a LoadingComposite built from a loading layout and a content view. The secondary
 * constructors look up the loading layout under the id common_loading_layout in a fragment,
 * activity, view group or root view, and take the content view by id or as given. A message shown
 * from a localization key stores that key and attaches an observer to the composite, so a language
 * change re-reads the text. A message shown from plain text clears the key, which makes that
 * observer do nothing.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import com.android.volley.VolleyError
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.core.R
import com.garlavo.smartphone.ufc.android.ui.composite.LoadingComposite
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SimpleNLTextViewListener
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil

@Suppress("MemberVisibilityCanPrivate")
class LoadingViewHelper(loadingLayout: LoadingLayout?, contentView: View?) {

    private val loadingComposite: LoadingComposite = LoadingComposite(loadingLayout, contentView)
    /**
     * showLocalized registers this observer on the composite; it shows the last localized message
     * again in the new language.
     */
    private val localizationObserver = object : SimpleNLTextViewListener() {
        override fun onLanguageChanged() {
            // When the last message was plain text the key is null, and the shown text stays as it
            // is.
            showLocalized(localizationKey ?: return)
        }
    }

    /**
     * Only showLocalized sets this, and every plain-text message resets it to null, so it tells
     * whether the visible message can be localized again.
     */
    private var localizationKey: String? = null
    private var secondaryText: String? = null
    private var tertiaryText: String? = null

    /**
     * The as? cast gives a null loading layout when the view under that id is missing or is not a
     * LoadingLayout.
     */
    constructor(fragment: UFCBaseFragment)
            : this(fragment.findView(R.id.common_loading_layout) as? LoadingLayout, fragment.findView(R.id.common_content_view))

    constructor(fragment: UFCBaseFragment, contentView: View?)
            : this(fragment.findView(R.id.common_loading_layout) as? LoadingLayout, contentView)

    constructor(fragment: UFCBaseFragment, contentViewResId: Int)
            : this(fragment.findView(R.id.common_loading_layout) as? LoadingLayout, fragment.findView(contentViewResId))

    constructor(activity: Activity, contentView: View?)
            : this(activity.findViewById<View>(R.id.common_loading_layout) as? LoadingLayout, contentView)

    constructor(activity: Activity, contentViewResId: Int)
            : this(activity.findViewById<View>(R.id.common_loading_layout) as? LoadingLayout, activity.findViewById<View>(contentViewResId))

    /**
     * A null view group yields both a null layout and a null content view.
     */
    constructor(viewGroup: ViewGroup?, contentViewResId: Int)
            : this(viewGroup?.findViewById<View>(R.id.common_loading_layout) as? LoadingLayout, viewGroup?.findViewById(contentViewResId))

    constructor(rootView: View?, contentView: View?)
            : this(rootView?.findViewById<View>(R.id.common_loading_layout) as? LoadingLayout, contentView)

    fun showLoading() = loadingComposite.showLoading()

    fun showLoadingOnly() = loadingComposite.showLoadingOnly()

    fun showContent() = loadingComposite.showContent()

    fun showNoData() {
        showLocalized("nl.message.nodatamessage")
    }

    fun showNoGamesScheduled() {
        showLocalized("nl.message.nogamesscheduled")
    }

    fun showNetworkError() {
        showLocalized("nl.message.networkerrormsg")
    }

    fun showNoConnection() = showNetworkError()

    /** No items to show: the no-data message. */
    fun showEmpty() = showNoData()

    /** A load failed without an error to tell: the generic message. */
    fun showFailure() = showError()

    /** Before the first load: the spinner. */
    fun prepare() = showLoading()

    fun onDataLoaded() = showContent()

    fun showMessageWithRetry(message: String?, buttonText: CharSequence?, onRetryListener: LoadingLayout.OnRetryListener?) {
        localizationKey = null
        // A null message or button text is shown as an empty string.
        loadingComposite.showMessageWithRetry(message ?: "", buttonText ?: "")
        loadingComposite.setOnRetryListener(onRetryListener)
    }

    /** Sets what retry does when a later message offers it; shows nothing now. */
    fun setRetry(message: String?, buttonText: CharSequence?, onRetryListener: LoadingLayout.OnRetryListener?) =
        loadingComposite.setOnRetryListener(onRetryListener)

    @JvmOverloads
    fun showError(error: VolleyError? = null) {
        // CoreAssistUtil maps the error, null included, to a localization key, so error text
        // follows language changes like the other localized messages.
        showLocalized(CoreAssistUtil.getErrorMessageKey(error))
    }

    fun showMessage(message: String?) {
        localizationKey = null
        loadingComposite.showMessage(message ?: "")
    }

    /** An icon with a title and a line of text in place of the content (null text shows empty). */
    fun showMessage(icon: Drawable?, title: String?, message: String?) {
        localizationKey = null
        loadingComposite.showIconMessage(icon, title ?: "", message ?: "")
    }

    /** The empty-page message: an icon with the texts of the two localization keys. */
    fun showEmptyMessage(icon: Drawable?, titleKey: String, messageKey: String) {
        // Each key is looked up once, in the current language. These texts are not read again on a
        // language change, because showMessage clears the stored key.
        showMessage(icon, ConfigurationManager.NLConfigurations.NLLocalization.getString(titleKey),
                ConfigurationManager.NLConfigurations.NLLocalization.getString(messageKey))
    }

    fun isLoadingShown() = loadingComposite.isLoadingShown()

    fun isMessageShown() = loadingComposite.isMessageShown()

    /**
     * The key is stored before the text is shown so that the observer can repeat this call. For
     * example, showNoData stores nl.message.nodatamessage; after a language change the observer
     * calls back here with it, and the new text replaces the old.
     */
    fun showLocalized(localizationKey: String) {
        this.localizationKey = localizationKey
        secondaryText = null
        tertiaryText = null
        // A key with no string shows an empty message.
        loadingComposite.showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getString(localizationKey) ?: "")
        loadingComposite.setOnLocalizationChangeListener(localizationObserver)
    }

    fun hideLoading() = loadingComposite.hideLoading()

    fun hideContent() = loadingComposite.hideContent()

    /** Hides the spinner and any message. */
    fun hideStatusViews() = hideLoading()
}
