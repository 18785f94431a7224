package com.garlavo.android.nltracking_plugin.api;

/**
 * <p>
 *     Looked up by name and called from NLTrackingHelper.init() to register the page mapping.
 * <p>
 */
public final class NLTrackingHelperInit implements INLTrackingHelperInit
{
    /**
     * Each call re-runs the mapping; classes already registered are skipped.
     */
    @Override
    public void init()
    {
        NLTrackingMapping.init();
    }
}
