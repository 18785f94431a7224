/*
 * Keeps a static registry from page classes to TrackingParamItem templates and turns start, stop
 * and click calls into page events sent through NLTracking.getDefault(). init() must run first
 * because it fills the registry through NLTrackingHelperInit. Until then, every track call finds
 * nothing and isTrackingEnabled returns false. Each event merges a _trackAction value and the
 * caller's params into the class's template.
 */
package com.garlavo.android.nltracking_plugin.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

public class NLTrackingHelper
{
    private static ArrayMap<Class<?>, TrackingParamItem> trackingItems = new ArrayMap<Class<?>, TrackingParamItem>();

    public static void init()
    {
        // Registers the page mapping through NLTrackingHelperInit, loaded by reflection.
        try
        {
            // The class is loaded by name. Any failure, such as a missing class or a failed cast,
            // is printed and swallowed, which leaves the registry empty.
            Class clazz = Class.forName("com.garlavo.android.nltracking_plugin.api.NLTrackingHelperInit");
            INLTrackingHelperInit init = (INLTrackingHelperInit) clazz.newInstance();
            init.init();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    static void register(Class<?> clazz, String page, String subPage, String pageDetail, boolean tracking)
    {
        TrackingParamItem item = new TrackingParamItem(clazz, "PAGE", page, subPage, pageDetail, tracking);
        // The first registration for a class wins, and later calls for the same class are ignored
        // even when their values differ.
        if (!trackingItems.containsKey(clazz))
        {
            trackingItems.put(clazz, item);
        }
    }

    public static boolean isTrackingEnabled(@NonNull Class<?> clazz)
    {
        TrackingParamItem item = trackingItems.get(clazz);
        return item != null && item.isEnabled();
    }

    public static void trackStart(@NonNull Class<?> clazz, @Nullable NLTrackingBasicParams params)
    {
        track("START", clazz, params);
    }

    public static void trackStop(@NonNull Class<?> clazz, @Nullable NLTrackingBasicParams params)
    {
        track("STOP", clazz, params);
    }

    public static void trackClick(@NonNull Class<?> clazz, @Nullable NLTrackingBasicParams params)
    {
        track("CLICK", clazz, params);
    }

    private static void track(String action, Class<?> clazz, NLTrackingBasicParams params)
    {
        TrackingParamItem item = trackingItems.get(clazz);
        // Classes that were never registered produce no event. The enabled flag is not checked
        // here; only isTrackingEnabled reads it.
        if (item == null) return;
        NLTrackingBasicParams temp = new NLTrackingBasicParams();
        temp.put("_trackAction", action);
        if (params != null) temp.putAll(params);
        NLTracking.getDefault().track(item.toPageParams(temp));
    }
}
