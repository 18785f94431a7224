/*
 * Adapts a platform click into a call on Listener that also carries the viewId fixed at
 * construction, so one Listener can serve many views and tell them apart by id.
 */
package com.garlavo.smartphone.ufc.android.tv.generated.callback;

import android.view.View;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int viewId;

    public OnClickListener(Listener listener, int viewId) {
        this.listener = listener;
        this.viewId = viewId;
    }

    @Override
    public void onClick(View view) {
        listener.onViewClick(viewId, view);
    }

    public interface Listener {
        void onViewClick(int viewId, View view);
    }
}
