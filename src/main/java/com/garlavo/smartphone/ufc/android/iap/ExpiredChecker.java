/*
 * Decides whether consumable receipts have lapsed and consumes the lapsed ones through the
 * purchase manager. The reference date is a program's begin time or, failing that, its release
 * date. consumeExpired fetches that program from the service using the last underscore-separated
 * part of the product id, while isExpired uses a program the caller supplies. Both paths use
 * isExpiredAt and pass expired receipts to consumeNext, which consumes them one at a time.
 */
package com.garlavo.smartphone.ufc.android.iap;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazon.device.iap.model.Receipt;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.app.core.util.NLServiceDateUtil;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.iap.core.IPurchase;
import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.listener.OnConsumeListener;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ExpiredChecker {
    /**
     * Grace window, in hours, added after the reference time before a receipt counts as expired.
     */
    private final int hours;

    public ExpiredChecker(int hours) {
        this.hours = hours;
    }

    public boolean isExpired(IapReceipt receipt, NLSProgram program) {
        // Only consumables are checked. Null input or any other purchase type reports not expired.
        if (null == receipt || PurchaseType.CONSUMABLE != receipt.getPurchaseType() || null == program) {
            return false;
        }

        if (isProgramExpired(receipt, program)) {
            receipt.setActive(false);
            // Consumption goes through the current purchase manager. consumeNext does nothing if
            // that manager is null, but the receipt is already marked inactive by then.
            consumeNext(UFCIapManager.getCurrentPurchase(), Arrays.asList(receipt).iterator());
            return true;
        }

        return false;
    }

    public void consumeExpired(final IPurchase purchase, List<IapReceipt> receipts) {
        if (receipts == null || receipts.isEmpty()) {
            return;
        }

        final List<IapReceipt> expired = new ArrayList<>();
        IapReceipt temp;
        Iterator<IapReceipt> it = receipts.iterator();
        while (it.hasNext()) {
            temp = it.next();
            if (null == temp || PurchaseType.CONSUMABLE != temp.getPurchaseType()) {
                continue;
            }

            // isReceiptExpired may block on one program-details request per receipt. The
            // consumption itself is posted to the main looper once the loop ends.
            boolean isExpired = isReceiptExpired(temp);
            if (isExpired) {
                // Expired receipts are removed from the caller's list through the iterator. The
                // list must therefore support removal, and any processor that runs later on the
                // same list sees only the remaining receipts.
                it.remove();
                expired.add(temp);
            }
        }

        if (!expired.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    consumeNext(purchase, expired.iterator());
                }
            });
        }
    }

    /**
     * Consumes receipts strictly one after another: the next consume starts only from the previous
     * one's callback, whatever its Result, and the chain stops when the iterator is exhausted.
     */
    private void consumeNext(final IPurchase purchase, final Iterator<IapReceipt> iterator) {
        if (null == purchase || iterator == null || !iterator.hasNext()) {
            return;
        }

        IapReceipt receipt = iterator.next();
        receipt.setActive(false);
        purchase.consume(receipt, new OnConsumeListener() {
            @Override
            public void onConsume(Result result, IapReceipt iapReceipt) {
                consumeNext(purchase, iterator);
            }
        });
    }

    private boolean isReceiptExpired(IapReceipt receipt) {
        return isExpiredAt(receipt, getExpiryDate(receipt));
    }

    private boolean isProgramExpired(IapReceipt receipt, NLSProgram program) {
        return isExpiredAt(receipt, getProgramExpiry(receipt, program));
    }

    private boolean isExpiredAt(IapReceipt receipt, Date expiry) {
        Date now = APIManager.getDefault().getCurrentDate(true);
        if (null == receipt || null == expiry || null == now) {
            return false;
        }

        // A cancel date on an Amazon Receipt overrides the window: the receipt counts as expired
        // from that moment on, with no grace period.
        Date cancelData = getCancelDate2(receipt);
        if (null != cancelData) {
            return now.getTime() >= cancelData.getTime();
        }

        // expired once the window has passed after the later of purchase time and program date
        long purchaseTime = receipt.getPurchaseTime();
        long expiryTime = expiry.getTime();
        // The window starts at the later of the purchase time and the reference time. With hours =
        // 24 the window is 86,400,000 ms. For a program starting at T, a purchase at T-2h expires
        // after T+24h, and a purchase at T+1h expires after T+25h.
        long validWindow = hours * 60 * 60 * 1000L;

        if (purchaseTime >= expiryTime) {
            return now.getTime() > (purchaseTime + validWindow);
        }
        return now.getTime() > (expiryTime + validWindow);
    }

    private Date getCancelDate2(IapReceipt receipt) {
        Object purchase = receipt == null ? null : receipt.getRawReceipt();
        if (null != purchase && purchase instanceof Receipt) {
            return ((Receipt) purchase).getCancelDate();
        }
        return null;
    }

    private Date getExpiryDate(IapReceipt receipt) {
        Object purchase = receipt == null ? null : receipt.getRawReceipt();
        if (null == purchase) {
            return null;
        }

        // The raw receipt is only checked for presence. The date itself comes from the program
        // looked up by product id.
        return getExpiryDateFromId(receipt.getProductId());
    }

    private Date getProgramExpiry(IapReceipt receipt, NLSProgram program) {
        Object purchase = receipt == null ? null : receipt.getRawReceipt();
        if (null == purchase) {
            return null;
        }

        return getProgramDate(program);
    }

    private Date getExpiryDateFromId(String productId) {
        String itemId = getLastSegment(productId);
        NLSProgram program = fetchProgram(itemId);
        return getProgramDate(program);
    }

    /**
     * Prefers the program's GMT begin time. A program with neither a begin time nor a release date
     * yields null, which keeps its receipts from expiring.
     */
    private Date getProgramDate(NLSProgram program) {
        if (null == program) {
            return null;
        } else if (!TextUtils.isEmpty(program.getBeginDateTimeGMT())) {
            return NLServiceDateUtil.getBeginDateTime(program);
        } else if (!TextUtils.isEmpty(program.getReleaseDate())) {
            return NLServiceDateUtil.getReleaseDate(program);
        }
        return null;
    }

    private String getLastSegment(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }

        // For example, "pack_item_12345" gives "12345". An id without underscores is used whole.
        String[] segments = src.split("_");
        if (segments == null || segments.length <= 0) {
            return null;
        }

        return segments[segments.length - 1];
    }

    private NLSProgram fetchProgram(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }

        try {
            RequestFuture<NLSProgramDetailsResponse> future = RequestFuture.newFuture();
            NLVolley.getRequestQueue().add(
                    new BaseNLServiceRequest(new NLSProgramDetailsRequest(itemId), future, future));

            // Blocks the calling thread until the details request completes. An interrupt or a
            // request error falls through to null, which means not expired.
            NLSProgramDetailsResponse response = future.get();
            return response != null ? response.getDetail() : null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }
}
