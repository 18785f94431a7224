/*
 * Loads the purchasable packages and reports them to a listener passed in on each call rather than
 * held by the presenter.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.smartphone.ufc.android.bean.PurchaseItems;
import com.garlavo.smartphone.ufc.android.request.PackagesRequest;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.IabLoadPackageListener;

public class PackagePresenter extends BasePresenter {

    /**
     * The listener may be null; the request still runs, but its callbacks then have nothing to
     * call.
     */
    public void loadPackages(final IabLoadPackageListener packageListener) {
        final BaseRequestListener<PurchaseItems> requestListener = new BaseRequestListener<PurchaseItems>() {
            @Override
            public void onNLErrorResponse(final VolleyError error) {
                if (packageListener != null) {
                    packageListener.showEmptyPackages();
                }
            }

            @Override
            public void onNLRequestStart(final String id) {
                if (packageListener != null) {
                    packageListener.showEmptyPackages();
                }
            }

            @Override
            public void onNLResponse(final PurchaseItems response) {
                // The response is passed on as it arrives; this code does not check it for null or
                // emptiness.
                if (packageListener != null) {
                    packageListener.showPackages(response);
                }
            }
        };
        executeRequest(new PackagesRequest(requestListener));
    }

}
