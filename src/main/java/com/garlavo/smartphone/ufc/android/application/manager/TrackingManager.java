/*
 * Sets up the app's analytics trackers and sends page and purchase events to them. Trackers are
 * added to the shared NLTracking instance only after a successful dynamic configuration load, with
 * settings read from that configuration. Page start and stop events and purchase events are built
 * as parameter maps and passed to NLTracking. A purchase confirmation also sends an ecommerce hit
 * straight to Google Analytics. PurchaseTrackingInfo gathers the SKU, name, price and currency
 * from either a PPV program or a subscription model.
 */
package com.garlavo.smartphone.ufc.android.application.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.android.tracking.ga.NLGATracker;
import com.garlavo.android.tracking.qos.NLQoSTracker;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.ISku;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil;
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Map;

public class TrackingManager extends BaseManager
{
    public static TrackingManager getInstance()
    {
		return (TrackingManager) BaseManager.NLManagers.getManager("lib.manager.tracking");
    }

    /**
     * Trackers are configured from this listener rather than directly, and only when the load
     * succeeded, since their URLs and ids are read from configuration.
     */
    @Override
    protected void onInit(Application application)
    {
        super.onInit(application);

        ConfigurationManager.getDefault().addOnDynamicConfigurationChangedListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {
            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration dynamicConfiguration, boolean success)
            {
                if (success)
                {
                    configureTrackers();
                }
            }
        });
    }

    private void configureTrackers()
    {
        // True is passed as the fallback, so debug logging stays on when the parameter is missing
        // or unreadable.
        boolean debugLog = ParseUtil.parseBoolean(NLConfigurations.getParam("debugLog"), true);

        NLTracking tracking = NLTracking.getInstance();
        tracking.setDebug(debugLog);

        // sampleInterval is multiplied by 1000, so the default "60" gives 60000; site and product
        // ids stay null when they are not configured.
        tracking.addTracker(new NLQoSTracker.Builder(getApplicationContext())
                .setServerUrl(NLConfigurations.getUrl("nl.service.qos"))
                .setUpdateInterval(ParseUtil.parseLong(getQosConfig("sampleInterval", "60"), 60L) * 1000L)
                .setSiteId(getQosConfig("siteID", null))
                .setProductId(getQosConfig("productID", null))
                .build());

        // The Analytics id comes from the nl.service.gaa parameter; confirmation hits later build
        // a tracker from the same id.
        tracking.addTracker(new NLGATracker.Builder(getApplicationContext())
                .setTrackingId(NLConfigurations.getParam("nl.service.gaa", "gaa"))
                .build());
    }

    public void trackPageStart(String pageId, String pageName, Map<String, Object> extParams)
    {
        // A null or empty page id drops the event; pageName may be null.
        if(TextUtils.isEmpty(pageId))
            return;

        // trackPageStop builds the same parameters with STOP instead of START, so a start and stop
        // pair carries the same page id and name.
        NLTrackingPageParams params = new NLTrackingPageParams(pageName, "START", pageId);
        if (extParams != null)
            params.putAll(extParams);

        NLTracking.getInstance().track(params);
    }

    public void trackPageStop(String pageId, String pageName, Map<String, Object> extParams)
    {
        if(TextUtils.isEmpty(pageId))
            return;

        NLTrackingPageParams params = new NLTrackingPageParams(pageName, "STOP", pageId);
        if (extParams != null)
            params.putAll(extParams);

        NLTracking.getInstance().track(params);
    }

    /**
     * Reads a named sub-value of the QoS service entry; a null or empty value falls back to the
     * given default.
     */
    private static String getQosConfig(String name, String defaultValue)
    {
        String value = NLConfigurations.getUrl("nl.service.qos", name);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Every field is final except orderId, which is set later through setOrderId;
     * trackPurchaseConfirmation uses it as both the product id and the transaction id.
     */
    public static class PurchaseTrackingInfo
    {
        private final String sku;
        private final String productName;
        private final String amountStr;
        private final double amountDouble;
        private final String purchaseType;
        private final String currency;
        private final boolean ppv;
        private String orderId;

        /**
         * The sku must be non-null, while program may be null and then leaves the name null.
         * Example: program code E1 named Fight gives "PPV: E1 Fight", or "Event Replay: E1 Fight"
         * once it is a replay or finished.
         */
        public PurchaseTrackingInfo(NLSProgram program, ISku sku)
        {
            this.sku = sku.getStoreSku();
            this.ppv = true;
            this.purchaseType = "ppv";
            if (program == null)
            {
                this.productName = null;
            }
            else
            {
                String baseName = program.getProgramCode() + " " + program.getName();
                this.productName = CoreProgramUtil.isReplay(program) || CoreProgramUtil.isFinished(program) ? "Event Replay: " + baseName : "PPV: " + baseName;
            }
            this.amountStr = String.valueOf(sku.getPrice());
            this.amountDouble = sku.getPrice();
            this.currency = sku.getCurrencyCode();
        }

        /**
         * Subscription variant that takes the name from the model and parses the price string into
         * the double; a null model leaves text fields null and the amount 0.0.
         */
        public PurchaseTrackingInfo(String sku, ProgramPurchaseModel programPurchaseModel)
        {
            this.sku = sku;
            this.ppv = false;
            this.purchaseType = "subscription";
            if (programPurchaseModel != null)
            {
                this.productName = programPurchaseModel.getProductName();
                this.amountStr = programPurchaseModel.getProductPriceAmount();
                this.amountDouble = CoreAssistUtil.parseDouble(amountStr);
                this.currency = programPurchaseModel.getProductPriceCurrency();
            }
            else
            {
                this.productName = null;
                this.amountStr = null;
                this.amountDouble = 0.0;
                this.currency = null;
            }
        }

        /**
         * Same as the other subscription constructor, with the arguments swapped, except that the
         * name comes from AccessManager's display name for the model; callers choose between the
         * two by argument order.
         */
        public PurchaseTrackingInfo(ProgramPurchaseModel programPurchaseModel, String sku)
        {
            this.sku = sku;
            this.ppv = false;
            this.purchaseType = "subscription";
            if (programPurchaseModel != null)
            {
                this.productName = AccessManager.getInstance().getProductDisplayName(programPurchaseModel);
                this.amountStr = programPurchaseModel.getProductPriceAmount();
                this.amountDouble = CoreAssistUtil.parseDouble(amountStr);
                this.currency = programPurchaseModel.getProductPriceCurrency();
            }
            else
            {
                this.productName = null;
                this.amountStr = null;
                this.amountDouble = 0.0;
                this.currency = null;
            }
        }

        public String getSku()
        {
            return sku;
        }

        public String getProductName()
        {
            return productName;
        }

        public String getAmountStr()
        {
            return amountStr;
        }

        public double getAmountDouble()
        {
            return amountDouble;
        }

        public String getCurrency()
        {
            return currency;
        }

        public String getOrderId()
        {
            return orderId;
        }

        public void setOrderId(String orderId)
        {
            this.orderId = orderId;
        }

        public boolean isPpv()
        {
            return ppv;
        }

        @Override
        public String toString() {
            return "PurchaseTrackingInfo{" +
                    "sku='" + sku + '\'' +
                    ", purchaseType='" + purchaseType + '\'' +
                    ", name='" + productName + '\'' +
                    ", amountStr='" + amountStr + '\'' +
                    ", amountDouble=" + amountDouble +
                    ", currency='" + currency + '\'' +
                    ", isPPV=" + ppv +
                    ", orderId='" + orderId + '\'' +
                    '}';
        }
    }

    /**
     * info is dereferenced without a check, so it must be non-null; the page name is localized
     * here, unlike the literal "Purchase" in the confirmation event.
     */
    public void trackPurchaseSelection(PurchaseTrackingInfo info)
    {
        NLTrackingEventParams params = new NLTrackingEventParams();
        params.setEventName("PURCHASE_SELECTION");
        params.put("pageName", NLLocalization.getString("nl.p.page.purchase"));
        params.put("purchaseSku", info.getSku());
        params.put("purchaseName", info.getProductName());
        params.put("isPPVPackage", String.valueOf(info.isPpv()));
        params.put("purchasePrice", info.getAmountStr());
        params.put("purchaseCurrency", info.getCurrency());
        NLTracking.getInstance().track(params);
    }

    public void trackPurchaseConfirmation(Context context, PurchaseTrackingInfo info)
    {
        if (info == null)
            return;

        NLTrackingEventParams params = new NLTrackingEventParams();
        params.setEventName("PURCHASE_CONFIRMATION");
        params.setAction("START");
        params.put("pageName", "Purchase");
        params.put("purchaseSku", info.getSku());
        params.put("purchaseOrderId", info.getOrderId());
        params.put("purchasePrice", info.getAmountStr());
        params.put("purchaseCurrency", info.getCurrency());
        NLTracking.getInstance().track(params);

        // The Analytics product uses the order id as its id and the numeric price, with a quantity
        // of 1.
        Product product = new Product()
                .setId(info.getOrderId())
                .setName(info.getProductName())
                .setCategory("VIDEO")
                .setBrand("ExampleBrand")
                .setPrice(info.getAmountDouble())
                .setQuantity(1);

        String GAId = NLConfigurations.getParam("nl.service.gaa", "gaa");
        // A new tracker is created on every call, from the same configured id used in
        // configureTrackers.
        Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(GAId);

        ProductAction productAction = new ProductAction("purchase")
                .setTransactionId(info.getOrderId());

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);
        tracker.setScreenName("Transaction");
        // &cu is the Analytics currency field; it is set on the tracker, so it also applies to any
        // later hit sent through that tracker.
        tracker.set("&cu", info.getCurrency());

        tracker.send(builder.build());
    }
}
