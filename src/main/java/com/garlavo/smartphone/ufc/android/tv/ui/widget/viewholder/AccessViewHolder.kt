/*
 * Controls four access buttons for one NLSProgram, showing at most one at a time. bindProgram
 * chooses the button from the watching flag and AccessManager. Each show method makes the root
 * visible, shows one button, hides the other three, sets its text and attaches the shared
 * clickListener. When the button is tapped, clickListener asks AccessManager for the access type
 * again and calls the matching OnAccessBtnClickListener method. bindProgram and setListener must
 * both have run before a tap does anything, because until then clicks return early.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder

import android.view.View
import android.widget.TextView
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager
import com.garlavo.smartphone.ufc.android.assist.AccessType
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.OnAccessBtnClickListener
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import com.garlavo.smartphone.ufc.android.util.setLocalizedText
import com.garlavo.smartphone.ufc.android.util.setTextOrEmpty
import com.garlavo.smartphone.ufc.android.util.setViewClickListener
import com.garlavo.smartphone.ufc.android.util.setViewEnabled
import com.garlavo.smartphone.ufc.android.util.setViewVisibility

class AccessViewHolder(rootView: View) {

    private var program: NLSProgram? = null
    /**
     * When true, bindProgram shows the watching label and does not consult AccessManager.
     */
    private var watching: Boolean = false
    private var listener: OnAccessBtnClickListener? = null

    private val root = rootView
    private val packageButton = root.findViewById<TextView>(R.id.detail_access_view_purchase_package)
    private val ppvButton = root.findViewById<TextView>(R.id.detail_access_view_purchase_ppv)
    private val watchButton = root.findViewById<TextView>(R.id.detail_access_view_watch)
    private val blackoutButton = root.findViewById<TextView>(R.id.detail_access_view_blackout)

    /**
     * The access type is read at click time, not reused from bind time, so the callback follows
     * current access. A SUCCESS program that is upcoming goes to onWatchingClick, and any other
     * SUCCESS program goes to onWatchClick.
     */
    private val clickListener = View.OnClickListener {
        val programInstance: NLSProgram = program ?: return@OnClickListener
        val l = listener ?: return@OnClickListener
        val accessType = AccessManager.getInstance().getAccessType(programInstance)
        when (accessType) {
            AccessType.BLACKOUT -> l.onBlackoutClick(programInstance)
            AccessType.SUCCESS -> {
                if (CoreProgramUtil.isUpcoming(programInstance)) {
                    l.onWatchingClick(programInstance)
                } else {
                    l.onWatchClick(programInstance)
                }
            }
            AccessType.PACKAGE -> l.onPackageClick(programInstance)
            AccessType.PPV -> l.onPpvClick(programInstance)
        }
    }

    /**
     * Runs the same dispatch as a tap and passes the root as the clicked view.
     */
    fun performClick() {
        clickListener.onClick(root)
    }

    /**
     * Checks run in this order: watching first; then canAccessWithPurchase, which goes straight to
     * the watch or upcoming state; otherwise the access type selects the blackout, watch or
     * upcoming, package or PPV state.
     */
    fun bindProgram(program: NLSProgram) {
        // Stored before any show call because showBlackout reads this field for its message, and
        // clickListener reads it later.
        this.program = program
        if (watching) {
            showWatching()
        } else {
            if (AccessManager.getInstance().canAccessWithPurchase(program)) {
                showWatchState(program)
            } else {
                when(AccessManager.getInstance().getAccessType(program)) {
                    AccessType.BLACKOUT -> showBlackout()
                    AccessType.SUCCESS -> showWatchState(program)
                    AccessType.PACKAGE -> showPackage()
                    AccessType.PPV -> showPpv()
                }
            }
        }
    }

    fun setListener(listener: OnAccessBtnClickListener) {
        this.listener = listener
    }

    /**
     * An upcoming program gets the upcoming label on the watch button, and any other program gets
     * the watch label.
     */
    private fun showWatchState(program: NLSProgram) {
        if (CoreProgramUtil.isUpcoming(program)) {
            showUpcoming()
        } else {
            showWatch()
        }
    }

    private fun showBlackout() {
        setViewVisibility(root, true)
        setViewVisibility(packageButton, false)
        setViewVisibility(ppvButton, false)
        setViewVisibility(watchButton, false)
        setViewVisibility(blackoutButton, true)
        // The message comes from the program field that bindProgram set.
        setTextOrEmpty(blackoutButton, CoreProgramUtil.getBlackoutMessage(program))
        setViewClickListener(blackoutButton, clickListener)
        setViewEnabled(blackoutButton, true)
    }

    /**
     * showWatch, showUpcoming and showWatching show the same watch button and differ only in the
     * localized key they set.
     */
    private fun showWatch() {
        setViewVisibility(root, true)
        setViewVisibility(packageButton, false)
        setViewVisibility(ppvButton, false)
        setViewVisibility(watchButton, true)
        setViewVisibility(blackoutButton, false)
        setLocalizedText(watchButton, "nl.ui.watch")
        setViewClickListener(watchButton, clickListener)
        setViewEnabled(watchButton, true)
    }

    private fun showUpcoming() {
        setViewVisibility(root, true)
        setViewVisibility(packageButton, false)
        setViewVisibility(ppvButton, false)
        setViewVisibility(watchButton, true)
        setViewVisibility(blackoutButton, false)
        setLocalizedText(watchButton, "nl.ui.gamestatus.upcoming")
        setViewClickListener(watchButton, clickListener)
        setViewEnabled(watchButton, true)
    }

    private fun showWatching() {
        setViewVisibility(root, true)
        setViewVisibility(packageButton, false)
        setViewVisibility(ppvButton, false)
        setViewVisibility(watchButton, true)
        setViewVisibility(blackoutButton, false)
        setLocalizedText(watchButton, "nl.ui.watching")
        setViewClickListener(watchButton, clickListener)
        setViewEnabled(watchButton, true)
    }


    /**
     * Only the package button is shown. A tap calls onPackageClick only if the access type is
     * still PACKAGE at click time.
     */
    private fun showPackage() {
        setViewVisibility(root, true)
        setViewVisibility(packageButton, true)
        setViewVisibility(ppvButton, false)
        setViewVisibility(watchButton, false)
        setViewVisibility(blackoutButton, false)
        setLocalizedText(packageButton, "nl.p.access.subsription")
        setViewClickListener(packageButton, clickListener)
        setViewEnabled(packageButton, true)
    }

    /**
     * Only the PPV button is shown. A tap calls onPpvClick only if the access type is still PPV at
     * click time.
     */
    private fun showPpv() {
        setViewVisibility(root, true)
        setViewVisibility(packageButton, false)
        setViewVisibility(ppvButton, true)
        setViewVisibility(watchButton, false)
        setViewVisibility(blackoutButton, false)
        setLocalizedText(ppvButton, "nl.p.access.ppv")
        setViewClickListener(ppvButton, clickListener)
        setViewEnabled(ppvButton, true)
    }
}
