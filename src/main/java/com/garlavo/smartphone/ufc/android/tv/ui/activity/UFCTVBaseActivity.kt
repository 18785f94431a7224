/*
 * Base for the TV screens: it sets the layout and, when that layout has a fragment_page container,
 * creates a FragmentNavigationComposite that hosts pages and gets the first chance at back
 * presses. Page changes and sign-in dialogs go through runOnResume, so they run at once when the
 * activity is resumed or wait, keyed, for the next onResume. Session handling joins three sources:
 * status changes from APIManager, the app returning to the foreground, and the buttons of the
 * session-timeout dialog. All three share the static autoSignInPending and autoSignInActive flags,
 * so while one auto sign in runs, status changes and foreground returns do not start another on
 * any screen. Listeners added in onCreateActivity are removed again in onDestroyActivity.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.view.ViewGroup

import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.ui.activity.BaseActivity
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.R
import com.garlavo.smartphone.ufc.android.application.UFCBaseApplication
import com.garlavo.smartphone.ufc.android.tv.application.manager.TVPlayListManager
import com.garlavo.smartphone.ufc.android.tv.assist.ProgramVideo
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.TVAccountActivity
import com.garlavo.smartphone.ufc.android.tv.ui.composite.FragmentNavigationComposite
import com.garlavo.smartphone.ufc.android.tv.ui.player.TVPlayerActivity
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnSignInRequestCallback
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnSignOutRequestCallback
import com.garlavo.smartphone.ufc.android.util.CoreDialogUtil
import com.garlavo.smartphone.ufc.android.util.CorePageUtil
import com.garlavo.smartphone.ufc.android.util.CrashlyticsUtil
import com.garlavo.toolkit.util.ParseUtil

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

abstract class UFCTVBaseActivity : BaseActivity(), APIManager.NLAPIListener, FragmentNavigationComposite.FragmentNavigationCompositeCallback, OnSignInRequestCallback, OnSignOutRequestCallback {

    //===============================================================================================
    // For Activity Override
    //===============================================================================================

    protected var navigationComposite: FragmentNavigationComposite? = null
        private set

    /**
     * A value of zero or below skips setContentView, so the subclass must set its own content; the
     * navigation composite is still made if a fragment_page ViewGroup is found.
     */
    protected abstract fun getLayoutResId(): Int

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    /**
     * Content must be set before the fragment_page lookup, and onCreateContent runs last so
     * subclasses find the layout, navigation and listeners already in place.
     */
    override fun onCreateActivity(savedInstanceState: Bundle?) {
        super.onCreateActivity(savedInstanceState)
        if (getLayoutResId() > 0) {
            setContentView(getLayoutResId())
        }
        // Without a fragment_page ViewGroup, navigationComposite stays null, so addFragment and
        // replaceFragment return false and back presses just finish the activity.
        if (findViewById<View>(R.id.fragment_page) is ViewGroup) {
            navigationComposite = FragmentNavigationComposite(this, supportFragmentManager, this)
        }
        APIManager.getDefault().addListener(this)
        UFCBaseApplication.addAppStatusListener(appStatusListener)
        onCreateContent(savedInstanceState)
    }

    /** The screen's own setup, once its layout and navigation are in place. */
    protected open fun onCreateContent(savedInstanceState: Bundle?) {}

    /** The screen's own teardown, before the base releases navigation and listeners. */
    protected open fun onDestroyContent() {}

    override fun onResume() {
        super.onResume()
        // Page changes asked for while paused run now, in the order they were asked for.
        val pending = ArrayList(resumeActions.values)
        resumeActions.clear()
        pending.forEach { it.run() }
        if (autoSignInPending) {
            autoSignInPending = false
            // Skipped when an auto sign in is already running; the pending case passes false for
            // open, while the timeout dialog's button passes true.
            if (!autoSignInActive) {
                autoSignIn(false)
                autoSignInActive = true
            }
        }
    }

    override fun onDestroyActivity() {
        // Subclass teardown runs first, while navigation and listeners still exist; clearing the
        // shared autoSignInActive flag lets a later screen start a new auto sign in.
        onDestroyContent()
        autoSignInActive = false
        if (navigationComposite != null) {
            navigationComposite!!.destroy()
        }
        UFCBaseApplication.removeAppStatusListener(appStatusListener)
        APIManager.getDefault().removeListener(this)
        super.onDestroyActivity()
    }

    override fun onBackPressed() {
        // When the composite does not handle back, or there is no composite, the activity
        // finishes.
        if (navigationComposite == null || !navigationComposite!!.onBackPressed()) {
            finish()
        }
    }

    /**
     * Runs [action] now when the activity is resumed, else on its next resume; a later action
     * under the same key replaces one still waiting.
     */
    protected fun runOnResume(key: Int, action: Runnable) {
        if (isActivityResumed()) action.run() else resumeActions[key] = action
    }

    /**
     * Keyed by the RESUME_TARGET values; insertion order sets run order, and putting an action
     * under a key already present keeps that key's original place in the order.
     */
    private val resumeActions = LinkedHashMap<Int, Runnable>()

    /**
     * Posts [action] to the UI thread under [id], dropping one still waiting under the same id; a
     * null action only drops it.
     */
    protected fun runOnUiThreadDelayed(id: Int, action: Runnable?) {
        delayedActions.remove(id)?.let { uiHandler.removeCallbacks(it) }
        if (action == null) return
        // The wrapper removes its own entry before running, so the map holds only actions still
        // waiting and a later call with the same id finds nothing stale to cancel.
        val posted = Runnable { delayedActions.remove(id); action.run() }
        delayedActions[id] = posted
        uiHandler.post(posted)
    }

    private val delayedActions = HashMap<Int, Runnable>()
    private val uiHandler = Handler(Looper.getMainLooper())

    /** The view with this id, as the screens that keep a view cache look it up. */
    open fun findCachedView(resId: Int): View? = findViewById(resId)

    /** Told when the left menu opens or closes; screens without the menu are never told. */
    open fun onMenuStateChanged(menuOpen: Boolean) {}

    protected fun addFragment(fragment: Fragment, title: String): Boolean {
        return showFragment(fragment, title, true)
    }

    protected fun replaceFragment(fragment: Fragment, title: String): Boolean {
        return showFragment(fragment, title, false)
    }

    protected fun playProgram(program: NLSProgram, startOnTimeLine: Boolean, playListType: TVPlayListManager.PlayListType?, programs: List<Any>?): Boolean {
        return playVideo(ProgramVideo(program, startOnTimeLine, playListType, programs))
    }

    protected fun playVideo(video: ProgramVideo): Boolean {
        TVPlayerActivity.start(this, video)
        return true
    }

    /**
     * Returns true when the page change was run or queued, not when the page is actually shown;
     * returns false when the layout has no navigation composite.
     */
    private fun showFragment(fragment: Fragment, title: String, add: Boolean): Boolean {
        if (navigationComposite != null) {
            // Adds and replaces share the RESUME_TARGET_SHOW_PAGE key, so while the activity is
            // paused only the last requested page change is kept.
            this.runOnResume(RESUME_TARGET_SHOW_PAGE, Runnable {
                if (add) {
                    navigationComposite!!.addFragment(fragment, title)
                } else {
                    navigationComposite!!.replaceFragment(fragment, title)
                }
            })
            return true
        }
        return false
    }

    //===============================================================================================
    // Events affect account
    //===============================================================================================

    override fun onAuthenticated(signedIn: Boolean) {
        // Any authentication result ends both auto sign-in states, so later status changes can
        // show the timeout dialog again.
        autoSignInPending = false
        autoSignInActive = false
        CrashlyticsUtil.setUserLogin(signedIn)
        val apiManager = APIManager.getDefault()
        CrashlyticsUtil.setUserInfo(apiManager.user)
    }

    /**
     * Ignored during an auto sign in. When paused, only the pending flag is set, and the next
     * onResume starts an auto sign in directly instead of showing the dialog. When resumed, the
     * timeout dialog is shown unless one is already showing.
     */
    override fun onStatusChanged(status: Int) {
        if (autoSignInActive) {
            return
        }
        if (!isActivityResumed()) {
            // handled on the next onResume
            autoSignInPending = true
            return
        }
        if (sessionDialog == null || !sessionDialog!!.isShowing) {
            sessionDialog = CoreDialogUtil.showSessionTimeoutDialog(this, autoSignInClickListener, logoutClickListener)
            autoSignInPending = false
        }
    }

    override fun onSignInRequired() {
        TVAccountActivity.start(this)
    }

    override fun onSignOutRequired() {

    }

    fun popAllPages() {
        // Shares RESUME_TARGET_POP_ALL_PAGES with autoSignIn, so while paused, whichever of the
        // sign-out and sign-in dialogs was asked for last is the one shown.
        this.runOnResume(RESUME_TARGET_POP_ALL_PAGES, Runnable { CorePageUtil.showSignOutDialog(supportFragmentManager) })
    }

    protected fun logout() {
        autoSignInPending = false
        NLTracking.getInstance().track(NLTrackingEventParams("SESSIONLOST", "LOGOUT"))
        sessionDialog = null
        popAllPages()
    }

    private fun autoSignIn(open: Boolean = true) {
        // The shared flag is set before the dialog is queued, so status changes and foreground
        // returns that arrive meanwhile do not start a second auto sign in.
        autoSignInActive = true
        autoSignInPending = false
        NLTracking.getInstance().track(NLTrackingEventParams("SESSIONLOST", "AUTOLOGIN"))
        sessionDialog = null
        this.runOnResume(RESUME_TARGET_POP_ALL_PAGES, Runnable { CorePageUtil.showSignInDialog(supportFragmentManager, open) })
    }

    private val appStatusListener = object : UFCBaseApplication.SimpleAppStatusChangedListener() {
        override fun onAppForeground(duration: Long) {
            // The threshold is read from configuration in seconds, with a default of 600, and is
            // compared with duration against seconds times 1000. With the default, a duration of
            // 600001 triggers an auto sign in and 600000 does not.
            val autoSignInSeconds = ParseUtil.parseLong(ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "renewSessionFromBgSeconds"), 600L)
            if (duration > autoSignInSeconds * 1000 && !autoSignInActive) {
                if (!this@UFCTVBaseActivity.isActivityResumed()) {
                    // auto sign in pending, handled on the next onResume
                    autoSignInPending = true
                } else {
                    autoSignIn(false)
                }
            }
        }
    }

    companion object {

        /**
         * A pending auto sign in is only started once an activity is resumed.
         */
        private var autoSignInPending = false
        /**
         * True from the start of an auto sign in until onAuthenticated or any screen's
         * onDestroyActivity clears it.
         */
        private var autoSignInActive = false

        private const val RESUME_TARGET_SHOW_PAGE = 34
        private const val RESUME_TARGET_POP_ALL_PAGES = 55
    }

    /**
     * Kept so that repeated status changes do not stack timeout dialogs; both buttons clear it
     * through autoSignIn or logout.
     */
    private var sessionDialog: AlertDialog? = null
    private val autoSignInClickListener = DialogInterface.OnClickListener { _, _ -> autoSignIn() }
    private val logoutClickListener = DialogInterface.OnClickListener { _, _ -> logout() }
}
