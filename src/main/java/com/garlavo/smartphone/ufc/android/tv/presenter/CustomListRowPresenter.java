package com.garlavo.smartphone.ufc.android.tv.presenter;

import android.support.v17.leanback.widget.ListRowPresenter;

/**
 * Behaves exactly as ListRowPresenter; no member is overridden.
 */
public class CustomListRowPresenter extends ListRowPresenter {
}
