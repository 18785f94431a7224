/*
 * Holds the fixed page parameters for one registered class as a template and produces per-event
 * NLTrackingPageParams by adding the event's values to a fresh object built from that template.
 * Equality and hashing use only the class name.
 */
package com.garlavo.android.nltracking_plugin.api;

import android.text.TextUtils;

import com.garlavo.android.tracking.core.CONST;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;

public class TrackingParamItem
{

    private NLTrackingPageParams pageParams;

    private boolean enabled;

    private Class<?> pageClass;

    public static class ExtendedKey extends CONST.Key
    {
    }


    public TrackingParamItem(Class<?> clazz, String pageType, String pageName, String subPageName, String pageDetail, boolean enabled)
    {
        pageParams = new NLTrackingPageParams(pageName);
        pageParams.setPageType(pageType);
        if (!TextUtils.isEmpty(subPageName))
            pageParams.setSubPageName(subPageName);
        // TextUtils.isEmpty treats null and empty alike, so an empty pageDetail, as
        // NLTrackingMapping always passes, never adds page_detail.
        if (!TextUtils.isEmpty(pageDetail))
            pageParams.put("page_detail", pageDetail);
        this.enabled = enabled;
        this.pageClass = clazz;
    }

    public Class<?> getPageClass()
    {
        return pageClass;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public NLTrackingPageParams toPageParams(NLTrackingBasicParams params)
    {
        // Builds a new NLTrackingPageParams from the template and calls putAll on that new object,
        // so the stored template is never the target of the event's values.
        return (NLTrackingPageParams) new NLTrackingPageParams(pageParams).putAll(params);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof TrackingParamItem && TextUtils.equals(((TrackingParamItem) o).getPageClass().getName(), pageClass.getName());
    }

    @Override
    public int hashCode()
    {
        return pageClass == null ? 0 : pageClass.getName().hashCode();
    }


}
