/*
 * Sends a page-start event to TrackingManager once the view is created and a page-stop event as
 * the view is destroyed. Both events carry the name, category and data hooks, which return null
 * unless a subclass overrides them.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment

import android.os.Bundle
import android.view.View
import com.garlavo.smartphone.ufc.android.application.manager.TrackingManager

abstract class UFCTVTrackingPageFragment : UFCTVBaseFragment()
{
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        trackPageStart()
    }

    override fun onDestroyView()
    {
        // The stop is reported before super.onDestroyView, so it pairs with the start sent from
        // onViewCreated for each view.
        trackPageStop()
        super.onDestroyView()
    }

    protected open fun pageName(): String?
    {
        return null
    }

    protected open fun pageCategory(): String?
    {
        return null
    }

    protected open fun pageData(): Map<String?, Any?>?
    {
        return null
    }

    protected open fun trackPageStart()
    {
        TrackingManager.getInstance().trackPageStart(pageName(), pageCategory(), pageData())
    }

    protected open fun trackPageStop()
    {
        TrackingManager.getInstance().trackPageStop(pageName(), pageCategory(), pageData())

    }


    object PageName

    object PageCategory

    object EventCategory

    object EventAction

}
