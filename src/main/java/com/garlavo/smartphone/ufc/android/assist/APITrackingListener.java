/*
 * Keeps the tracking library's global parameters in step with the sign-in state the API manager
 * reports. On login it copies user fields from the current device-link response into the shared
 * global params, and on logout it removes them. After either branch it sets the free-trial flag,
 * then sets or clears the in-app-purchase flag.
 */
package com.garlavo.smartphone.ufc.android.assist;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingGlobalParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.iap.core.payment.Receipts;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.application.manager.UFCAPIManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;

public class APITrackingListener implements APIManager.NLAPIListener
{

    /**
     * Status changes do not affect the tracking params, so this callback does nothing.
     */
    @Override
    public void onStatusChanged(int status)
    {
    }

    @Override
    public void onLoginStateChanged(boolean login)
    {
        NLTrackingGlobalParams params = NLTracking.getInstance().getGlobalParams();
        NLSDeviceLinkResponse response = APIManager.getDefault().getDeviceLinkResponse();
        if (login)
        {
            // A login with no device-link response neither puts nor removes keys, so values from
            // an earlier login stay in place.
            if (response != null)
            {
                //Set global params with associated values.
                params.put("userId", response.getUsername());
                params.put("trackUsername", response.getTrackUsername());
                params.put("isVip", response.isVIP());
                // The subscription flag is stored as the text true or false, while isVip gets
                // whatever isVIP returns.
                params.put("hasSubscription", String.valueOf(UFCAPIManager.getInstance().hasSubscription()));
            }
        }
        else
        {
            //remove global params.
            params.remove("userId");
            params.remove("trackUsername");
            params.remove("hasSubscription");
            params.remove("isVip");
        }
        params.put("isFreeTrail", "false");

        Receipts receipts = UFCIapManager.getCurrentPurchase().getReceipts();
        // isIAP is put only when there are receipts, at least one of them is active, and the
        // response has its future-subscription flag set; in every other case the key is removed.
        if (receipts != null && receipts.getActiveReceipts() != null && receipts.getActiveReceipts().size() > 0 && response != null && response.isHasFutureSubscription())
        {
            params.put("isIAP", "true");
        }
        else
        {
            params.remove("isIAP");
        }
    }

}
