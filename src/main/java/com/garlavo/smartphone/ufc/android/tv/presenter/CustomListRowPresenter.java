/*
 * Subclasses Leanback's ListRowPresenter without changing any behaviour.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import androidx.leanback.widget.ListRowPresenter;

public class CustomListRowPresenter extends ListRowPresenter {
}
