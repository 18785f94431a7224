/*
 * Builds and owns the app's in-app purchase store manager, choosing the Amazon or the Google one
 * by the constructor flag, and answers receipt questions for the rest of the app. When launch
 * stage 0 completes, and on each dynamic configuration change after the application is
 * initialized, applyConfiguration reads the purchase settings, builds a SKU helper and a receipt
 * chain (optional verifier, expiry check, binder) and starts store setup. Setup subscribes to
 * sign-in events, so a successful authentication queries the store's purchases, which then run
 * through the chain. Purchases start through purchaseModel, purchaseCurrentModel or purchaseSku,
 * each wrapping the caller's listener to track the order. The application context lives in the
 * companion object and is shared by every instance, and setLoadingViewFactory must be called
 * before configuration is applied.
 */
package com.garlavo.smartphone.ufc.android.application.manager

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.text.TextUtils
import com.amazon.device.iap.model.Receipt
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.LaunchManager
import com.garlavo.engine.application.BaseManager
import com.garlavo.engine.application.BaseManager.NLManagers
import com.garlavo.engine.application.data.DynamicConfiguration
import com.garlavo.engine.application.manager.ApplicationManager
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.iap.amazon.AmazonIapConfig
import com.garlavo.iap.amazon.AmazonIapManager
import com.garlavo.iap.core.ActivityListener
import com.garlavo.iap.core.BaseIapManager
import com.garlavo.iap.core.IPurchase
import com.garlavo.iap.core.Result
import com.garlavo.iap.core.listener.OnIapListener
import com.garlavo.iap.core.listener.OnPurchaseListener
import com.garlavo.iap.core.listener.OnSetupListener
import com.garlavo.iap.core.payment.IapReceipt
import com.garlavo.iap.core.payment.PurchasableItem
import com.garlavo.iap.core.payment.PurchaseType
import com.garlavo.iap.core.payment.Receipts
import com.garlavo.iap.core.processerer.ReceiptProcessorHelper
import com.garlavo.iap.google.GoogleIapConfig
import com.garlavo.iap.google.GoogleIapManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.bean.NLSProgramPurchase
import com.garlavo.smartphone.ufc.android.application.manager.TrackingManager.PurchaseTrackingInfo
import com.garlavo.smartphone.ufc.android.assist.AccessType
import com.garlavo.smartphone.ufc.android.bean.ISku
import com.garlavo.smartphone.ufc.android.bean.IapBindFailedReceipt
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel
import com.garlavo.smartphone.ufc.android.iap.AmazonExpiredProcessor
import com.garlavo.smartphone.ufc.android.iap.AmazonReceiptBinder
import com.garlavo.smartphone.ufc.android.iap.AmazonReceiptVerifier
import com.garlavo.smartphone.ufc.android.iap.BaseReceiptBinder
import com.garlavo.smartphone.ufc.android.iap.GoogleExpiredProcessor
import com.garlavo.smartphone.ufc.android.iap.GoogleReceiptBinder
import com.garlavo.smartphone.ufc.android.iap.GoogleReceiptVerifier
import com.garlavo.smartphone.ufc.android.iap.SkuHelper
import com.garlavo.smartphone.ufc.android.iap.UFCMasterProcessor
import com.garlavo.smartphone.ufc.android.iap.UFCPurchasableItem
import com.garlavo.smartphone.ufc.android.iap.UFCReceiptProcessorHelper
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnSignInRequestCallback
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil
import com.garlavo.toolkit.util.ParseUtil
import java.util.Locale

/**
 * isAmazonBuild is fixed for the instance's life and decides which store manager
 * applyConfiguration builds; callers reach the instance through the companion's default lookup.
 */
class UFCIapManager(private val isAmazonBuild: Boolean) : BaseManager() {

    /**
     * Null until applyConfiguration runs; each later configuration change replaces it with a fresh
     * manager, so every query below reads whichever manager was made last.
     */
    private var purchase: IPurchase? = null
    /**
     * While this is null, isSupportedSku accepts every non-null SKU and resolveSku and
     * normalizeSku return null.
     */
    private var skuHelper: SkuHelper? = null
    /**
     * Only the processor of the store that was built is set; isProgramPurchased treats a null one
     * as not purchased.
     */
    private var googleExpiredProcessor: GoogleExpiredProcessor? = null
    private var amazonExpiredProcessor: AmazonExpiredProcessor? = null

    /**
     * When non-null, the tracking wrapper tells it of each successful purchase, split into
     * pay-per-view programs and models.
     */
    private var customPurchaseListener: CustomOnPurchaseListener? = null
    /**
     * Replaced by each store build and added last to the receipt chain; the public getter exposes
     * the binder currently in use.
     */
    var receiptBinder: BaseReceiptBinder? = null
        private set
    /**
     * Must be set before configuration is applied, because both store builders pass it with !!,
     * which throws on null.
     */
    private var loadingViewFactory: UFCReceiptProcessorHelper.ILoadingViewFactory? = null

    /**
     * Filled by add/removeProcessorListener; innerProcessorListener relays the chain's start and
     * finish to each entry in insertion order.
     */
    private val processorListeners = ArrayList<UFCMasterProcessor.IapProcessorListener>()

    /** The store manager, told the screens' activity and permission results. */
    val activityListener: ActivityListener?
        get() = purchase as? ActivityListener

    /**
     * Runs when store setup finishes and ignores the result; it subscribes to sign-in events so
     * purchases are queried after authentication.
     */
    private val setupListener = object : OnSetupListener {
        override fun onSetup(result: Result?) {
            UFCAPIManager.instance.addListener(authenticationListener)
        }
    }

    private val authenticationListener = object : APIManager.NLAPIListener {
        override fun onAuthenticated(value: Boolean) {
            if (value) {
                // A failed or false authentication leaves the store unqueried.
                purchase?.queryPurchases(null)
            }
        }

        override fun onAuthenticationFailed(value: Int) {}
    }

    private val iapListener = object : OnIapListener {
        override fun onReceiptProcessed(result: Result?, receipt: IapReceipt?) {
            if (result != null && result.isSuccess && receipt != null) {
                // After a receipt is processed successfully its SKU is removed from the stored
                // bound-SKU record; failed or receipt-less results leave the record untouched.
                SharedPreferenceUtil.removeBindedSku(appContext, receipt)
            }
        }

        // The other store callbacks are ignored here; purchase results reach callers through their
        // own purchase listeners.
        override fun onIapSetupFinished(result: Result?) {}
        override fun onItemPurchased(item: PurchasableItem?, result: Result?, receipt: IapReceipt?) {}
        override fun onReceiptsQueried(result: Result?, receipts: Receipts?) {}
    }

    /**
     * Handed to every receipt chain built below, so screens see progress without knowing which
     * store is in use.
     */
    private val innerProcessorListener = object : UFCMasterProcessor.IapProcessorListener {
        override fun onProcessingStarted() {
            processorListeners.forEach {
                it.onProcessingStarted()
            }
        }

        override fun onProcessingFinished() {
            processorListeners.forEach {
                it.onProcessingFinished()
            }
        }
    }

    /**
     * Read from the configuration on every access, with false passed as the fallback for
     * freeTrial1Month.
     */
    val isFreeTrial1Month: Boolean
        get() = ParseUtil.parseBoolean(ConfigurationManager.getDefault().getParam("freeTrial1Month"), false)

    val subscriptionReceipt: IapReceipt?
        get() {
            // Null before setup or without an item list; otherwise only active receipts count and
            // the first subscription among them, in the store's item order, is returned.
            val p = purchase ?: return null
            val list = p.getPurchasableItems() ?: return null
            val receipts = list.mapNotNull { it.getReceipt() }
            val activeReceipts = receipts.filter { it.isActive() }
            return activeReceipts.firstOrNull { PurchaseType.SUBSCRIPTION == it.getPurchaseType() }
        }

    val currentPurchaseItem: PurchasableItem?
        get() {
            // Goes through currentPurchase, the registered default instance's manager, and gives
            // the first purchasable item or null when the list is empty.
            val p = currentPurchase ?: return null
            val list = p.getPurchasableItems() ?: return null
            return if (list.isEmpty()) null else list[0]
        }

    /** Whether a store manager was made from the configuration (purchases can start). */
    fun isIapEnabled(): Boolean = purchase != null

    /**
     * True only when an active subscription receipt exists and its product ID is neither null nor
     * empty.
     */
    fun hasReceipt(): Boolean {
        val receipt = subscriptionReceipt
        return !TextUtils.isEmpty(receipt?.getProductId())
    }

    fun isSupportedSku(sku: String?): Boolean {
        if (sku == null) return false
        // Before the SKU helper exists every non-null SKU is accepted; afterwards the helper's
        // mobile SKU rule decides.
        val ruler = skuHelper ?: return true
        return ruler.isMobileSku(sku)
    }

    /** Every receipt the store holds for the app's purchasable items (empty before setup). */
    fun getReceipts(): List<IapReceipt> = purchase?.getPurchasableItems()?.mapNotNull { it.getReceipt() } ?: emptyList()

    fun addProcessorListener(listener: UFCMasterProcessor.IapProcessorListener) {
        processorListeners.add(listener)
    }

    /**
     * ArrayList.remove drops only the first copy, so a listener added twice keeps being notified
     * once more.
     */
    fun removeProcessorListener(listener: UFCMasterProcessor.IapProcessorListener) {
        processorListeners.remove(listener)
    }

    fun setLoadingViewFactory(factory: UFCReceiptProcessorHelper.ILoadingViewFactory) {
        this.loadingViewFactory = factory
    }

    override fun onCreate(application: Application) {
        super.onCreate(application)
        // Stored in the companion, so this context is shared with every instance and read by the
        // static helpers.
        appContext = application.applicationContext

        LaunchManager.getDefault().addOnLaunchCompletedListener(object : LaunchManager.OnLaunchCompletedListener {
            override fun onLaunchCompleted(stage: Int) {
                // Only stage 0 builds the store; other launch stages are ignored.
                if (stage == 0) {
                    applyConfiguration(ConfigurationManager.getDefault())
                }
            }
        })
        ConfigurationManager.getDefault().addOnDynamicConfigurationChangedListener(object : ConfigurationManager.OnDynamicConfigurationChangedListener {
            override fun onDynamicConfigurationChanged(manager: ConfigurationManager, configuration: DynamicConfiguration, init: Boolean) {
                // Changes arriving before the application is initialized are skipped; each later
                // one rebuilds the store manager from scratch.
                if (ApplicationManager.getDefault().isInitialized()) {
                    applyConfiguration(manager)
                }
            }
        })
    }

    private fun applyConfiguration(manager: ConfigurationManager) {
        // Does nothing when onCreate has not yet stored the context.
        appContext?.let { context ->
            val data = manager.getParamsData("nl.service.purchase.settings")
            // The SKU helper is built first because the Google build needs its public key and the
            // SKU queries need its rules.
            val ruler = SkuHelper(data)
            skuHelper = ruler

            val application = getApplication()
            // The Amazon builder receives the application and the stored context separately; the
            // Google builder reads the stored context itself.
            val mPurchase: BaseIapManager =
                if (isAmazonBuild)
                    createAmazonManager(application, manager, context)
                else
                    createGoogleManager(application, manager, ruler)

            // The receipt listener is registered before setup starts, and the field is set only
            // after both calls, so readers see the previous manager until then.
            mPurchase.registerListener(iapListener)
            mPurchase.startSetup(setupListener)
            purchase = mPurchase
        }
    }

    private fun createAmazonManager(context: Context, manager: ConfigurationManager, appCtx: Context): AmazonIapManager {
        val config = AmazonIapConfig()
        val mPurchase = UFCAmazonIapManager(context, config, loadingViewFactory!!)
        // Handler() binds to the calling thread's Looper, so the chain's callbacks are posted to
        // that thread; it throws if that thread has no Looper.
        val processor = UFCMasterProcessor(Handler(), innerProcessorListener)

        // Steps are added in the order verify (only when iapAmazonVerify is true), expiry, bind.
        if (ParseUtil.toBoolean(manager.getParam("iapAmazonVerify")))
            processor.addProcess(AmazonReceiptVerifier())
        // 24 is passed as the fallback for iapPpvExpireTime; the Google build reads the same key.
        val expireTime = ParseUtil.parseInt(manager.getParam("iapPpvExpireTime"), 24)
        amazonExpiredProcessor = AmazonExpiredProcessor(expireTime)
        processor.addProcess(amazonExpiredProcessor!!)
        // The same binder object is published through receiptBinder and added to the chain.
        receiptBinder = AmazonReceiptBinder(appCtx)
        processor.addProcess(receiptBinder!!)
        // The whole chain is attached to the store manager as a single process.
        mPurchase.addReceiptProcess(processor)
        return mPurchase
    }

    private fun createGoogleManager(context: Context, manager: ConfigurationManager, ruler: SkuHelper): GoogleIapManager {
        // Same chain as the Amazon build, gated on iapGooglePlayVerify; the store config takes the
        // public key from the SKU helper.
        val config = GoogleIapConfig(ruler.publicKey)
        val mPurchase = UFCGoogleIapManager(context, config, loadingViewFactory!!)
        val processor = UFCMasterProcessor(Handler(), innerProcessorListener)

        if (ParseUtil.toBoolean(manager.getParam("iapGooglePlayVerify")))
            processor.addProcess(GoogleReceiptVerifier())
        val expireTime = ParseUtil.parseInt(manager.getParam("iapPpvExpireTime"), 24)
        googleExpiredProcessor = GoogleExpiredProcessor(expireTime)
        processor.addProcess(googleExpiredProcessor!!)
        // Uses the companion's context with !!; applyConfiguration only gets here after checking
        // that it is set.
        receiptBinder = GoogleReceiptBinder(appContext!!)
        processor.addProcess(receiptBinder!!)
        mPurchase.addReceiptProcess(processor)
        return mPurchase
    }

    fun purchaseModel(model: ProgramPurchaseModel?, listener: OnPurchaseListener) {
        // Returns silently, with no callback, when the context is unset or the model is null.
        val context = appContext ?: return
        if (model == null) return

        val item = UFCPurchasableItem(model)
        // The item's SKU and the model feed both the tracking record and the wrapper, which
        // carries no program.
        val trackingInfo = PurchaseTrackingInfo(item.getSku(), model)
        launchPurchase(item, trackingInfo,
            PurchaseListenerTrackingWrapper(context, null, model, trackingInfo, listener))
    }

    fun purchaseCurrentModel(listener: OnPurchaseListener) {
        val context = appContext ?: return

        // Uses the access manager's monthly model; when there is none nothing happens and the
        // listener is never called.
        val currentProgramPurchaseModel = AccessManager.getDefault().monthlyProgramPurchaseModel
        if (currentProgramPurchaseModel != null) {
            val item = UFCPurchasableItem(currentProgramPurchaseModel, true)
            val trackingInfo = PurchaseTrackingInfo(currentProgramPurchaseModel, item.getSku())
            launchPurchase(item, trackingInfo,
                PurchaseListenerTrackingWrapper(context, null, currentProgramPurchaseModel, trackingInfo, listener))
        }
    }

    fun purchaseSku(program: NLSProgram?, sku: ISku?, listener: OnPurchaseListener) {
        val context = appContext ?: return
        if (program == null || sku == null) return

        // Buys the option's store SKU; the wrapper carries the program and no model.
        val item = UFCPurchasableItem(sku.getStoreSku())
        val trackingInfo = PurchaseTrackingInfo(program, sku)
        // This local shadows the listener parameter, which is passed into the wrapper.
        val listener = PurchaseListenerTrackingWrapper(context, program, null, trackingInfo, listener)
        launchPurchase(item, trackingInfo, listener)
    }

    private fun launchPurchase(item: PurchasableItem?, trackingInfo: PurchaseTrackingInfo, listener: OnPurchaseListener) {
        if (item == null) {
            return
        }
        // Selection is tracked before the store is called, so it is recorded even when no store
        // manager exists yet and startPurchase is then skipped without calling the listener.
        TrackingManager.getInstance().trackPurchaseSelection(trackingInfo)
        purchase?.startPurchase(item, listener)
    }

    fun isProgramPurchased(program: NLSProgram): Boolean {
        val receipt = findReceipt(program.id) ?: return false

        // The expiry check is chosen by the raw receipt's class: a billing-library Purchase uses
        // the Google processor, an Amazon Receipt uses the Amazon one, and anything else counts as
        // not purchased.
        val rawReceipt = receipt.getRawReceipt()
        if (rawReceipt is com.android.billingclient.api.Purchase)
            return googleExpiredProcessor != null && !googleExpiredProcessor!!.isExpired(receipt, program)
        if (rawReceipt is Receipt)
            return amazonExpiredProcessor != null && !amazonExpiredProcessor!!.isExpired(receipt, program)
        return false
    }

    /** The newest active receipt of the store, whatever it bought. */
    fun getLatestReceipt(): IapReceipt? {
        val list = purchase?.getPurchasableItems() ?: return null
        // Only active receipts count; on equal purchase times maxByOrNull keeps the first in item
        // order.
        return list.mapNotNull { it.getReceipt() }.filter { it.isActive() }.maxByOrNull { it.getPurchaseTime() }
    }

    /**
     * Whether the store holds an active purchase that was never bound to the account (the bound
     * receipts are recorded by the receipt binder); such a purchase is bound before a new one.
     */
    fun hasUnboundPurchase(): Boolean {
        val list = purchase?.getPurchasableItems() ?: return false
        // Inactive receipts and receipts without a raw store object never count, as isUnbound
        // decides.
        return list.mapNotNull { it.getReceipt() }.any { isUnbound(it) }
    }

    /**
     * The same for the purchase that opens this program: its own (pay-per-view) receipt, or the
     * subscription receipt for a package program.
     */
    fun hasUnboundPurchase(program: NLSProgram?): Boolean {
        if (program == null) return false
        // The program's own receipt wins; the subscription receipt is consulted only when there is
        // none and the program's access type is PACKAGE.
        val receipt = findReceipt(program.id)
                ?: if (AccessType.PACKAGE == AccessManager.getDefault().getAccessType(program)) subscriptionReceipt else null
        return receipt != null && isUnbound(receipt)
    }

    private fun isUnbound(receipt: IapReceipt): Boolean {
        // Without a stored context no receipt is reported as unbound.
        val context = appContext ?: return false
        return receipt.isActive() && receipt.getRawReceipt() != null && !SharedPreferenceUtil.isSkuBinded(context, receipt)
    }

    /**
     * Matches through getReceiptSku, so only consumable receipts can be found, e.g. product ID
     * abc_42 matches program ID 42.
     */
    fun findReceipt(programId: String?): IapReceipt? {
        if (programId == null) return null
        val p = purchase ?: return null
        val list = p.getPurchasableItems() ?: return null
        val receipts = list.mapNotNull { it.getReceipt() }
        val activeReceipts = receipts.filter { it.isActive() }
        return activeReceipts.firstOrNull { matchesReceipt(it, programId) }
    }

    fun resolveSku(program: NLSProgram?, purchase: NLSProgramPurchase?): String? {
        // Returns null unless the program, its ID, the option and its SKU are all present.
        if (program == null || program.id == null || purchase == null || purchase.sku == null)
            return null

        // Amazon's SKUs the should be upper case while Google's SKUs lower case
        val sku = if (currentPurchase is GoogleIapManager)
            // Before setup currentPurchase is null and the uppercase branch runs; a null helper
            // gives null in either branch.
            skuHelper?.getPpvSkuRule(purchase.sku.lowercase(Locale.getDefault()), program.id)
        else
            skuHelper?.getPpvSkuRule(purchase.sku.uppercase(Locale.getDefault()), program.id)
        return sku
    }

    /**
     * A purchase option as the debug messages list it: its name and the store SKU it resolves to.
     */
    fun getPurchaseLabel(program: NLSProgram?, purchase: NLSProgramPurchase): String {
        // With no name the SKU is used, and an unresolved SKU prints as null, e.g. sku ABC with
        // nothing resolved gives "ABC (null)".
        return (purchase.name ?: purchase.sku) + " (" + resolveSku(program, purchase) + ")"
    }

    fun normalizeSku(sku: String?, freeTrial: Boolean): String? {
        // Amazon SKU should be upper case while Google SKU lower CASE
        val normalized = (if (currentPurchase is GoogleIapManager) sku?.lowercase(Locale.getDefault()) else sku?.uppercase(Locale.getDefault())) ?: return null
        // freeTrial picks the helper's free-trial subscription rule over the plain one; a null SKU
        // or a missing helper gives null.
        return skuHelper?.run {
            if (freeTrial) getSubFreeTrialRule(normalized) else getSubSkuRule(normalized)
        }
    }

    private fun matchesReceipt(receipt: IapReceipt, programId: String?): Boolean {
        val sku = getReceiptSku(receipt)
        // TextUtils.equals treats two nulls as equal, but findReceipt passes only non-null IDs, so
        // a receipt with no derived SKU never matches.
        return TextUtils.equals(programId, sku)
    }

    /**
     * The receipt helper this builds shows its loading view on the store's current activity.
     */
    private class UFCGoogleIapManager(
        context: Context,
        config: GoogleIapConfig,
        private val loadingViewFactory: UFCReceiptProcessorHelper.ILoadingViewFactory
    ) : GoogleIapManager(context, config) {
        override fun createReceiptProcessorHelper(): ReceiptProcessorHelper {
            return object : UFCReceiptProcessorHelper(this, loadingViewFactory) {
                override fun getContext(): Context? {
                    return currentActivity
                }
            }
        }
    }

    internal open class UFCAmazonIapManager(
        context: Context,
        config: AmazonIapConfig,
        private val loadingViewFactory: UFCReceiptProcessorHelper.ILoadingViewFactory
    ) : AmazonIapManager(context, config) {

        /**
         * Purchases need a signed-in account: when signed out a dialog is shown, and neither the
         * store nor the listener is called.
         */
        override fun startPurchase(item: PurchasableItem?, listener: OnPurchaseListener?) {
            val api = APIManager.getDefault()
            if (!api.isLoggedIn()) {
                showNotAvailableDialog()
                return
            }

            super.startPurchase(item, listener)
        }

        protected fun showNotAvailableDialog() {
            // Does nothing without a current activity; the OK button asks for sign-in only when
            // the activity implements OnSignInRequestCallback.
            val activity = currentActivity ?: return
            AlertDialog.Builder(activity)
                .setTitle(NLLocalization.getString("nl.ui.alert"))
                .setMessage(NLLocalization.getString("nl.message.iap.amazon.nlaccountnotlogin"))
                .setNegativeButton(NLLocalization.getString("nl.ui.ok"),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            if (activity is OnSignInRequestCallback) {
                                activity.onSignInRequired()
                            }
                        }
                    }).show()
        }

        override fun createReceiptProcessorHelper(): ReceiptProcessorHelper {
            return object : UFCReceiptProcessorHelper(this, loadingViewFactory) {
                override fun getContext(): Context? {
                    return currentActivity
                }
            }
        }
    }

    /**
     * Inner class so it reads customPurchaseListener when the store answers, not when the purchase
     * started.
     */
    private inner class PurchaseListenerTrackingWrapper(
        private val context: Context,
        private val program: NLSProgram?,
        private val model: ProgramPurchaseModel?,
        private val trackingInfo: PurchaseTrackingInfo,
        private var realListener: OnPurchaseListener
    ) : OnPurchaseListener {
        override fun onPurchase(item: PurchasableItem?, result: Result?, receipt: IapReceipt?) {
            if (result != null && result.isSuccess && receipt != null) {
                // On success with a receipt, the store's transaction ID is recorded as the order
                // ID before the confirmation is tracked.
                trackingInfo.orderId = receipt.getTransactionId()
                TrackingManager.getInstance().trackPurchaseConfirmation(context, trackingInfo)
                // isPpv picks the custom callback: pay-per-view goes to onProgramPurchased with
                // the program, anything else to onModelPurchased with the model; either may be
                // null, depending on which purchase method built the wrapper.
                if (trackingInfo.isPpv) {
                    if (customPurchaseListener != null) {
                        customPurchaseListener!!.onProgramPurchased(context, trackingInfo, program, receipt)
                    }
                } else {
                    if (customPurchaseListener != null) {
                        customPurchaseListener!!.onModelPurchased(context, trackingInfo, model, receipt)
                    }
                }
            }
            // The caller's listener is always called last, on failure too, after tracking and the
            // custom callback.
            realListener.onPurchase(item, result, receipt)
        }
    }

    /**
     * Both methods are called on the store's purchase callback, before the caller's own listener.
     */
    interface CustomOnPurchaseListener {
        fun onProgramPurchased(context: Context, trackingInfo: PurchaseTrackingInfo, program: NLSProgram?, receipt: IapReceipt)
        fun onModelPurchased(context: Context, trackingInfo: PurchaseTrackingInfo, model: ProgramPurchaseModel?, receipt: IapReceipt)
    }

    interface OnBindListener {
        fun onBindSuccess()
        fun onBindFailed(receipt: IapBindFailedReceipt?)
    }

    companion object {
        /**
         * Static, so it is shared by every instance and holds whatever the last onCreate stored.
         */
        private var appContext: Context? = null

        /**
         * Looks the manager up under lib.manager.iap on each access; the cast throws if that entry
         * is missing or is another type.
         */
        @JvmStatic
        val default: UFCIapManager
            get() = NLManagers.getManager("lib.manager.iap") as UFCIapManager

        @JvmStatic
        fun getInstance(): UFCIapManager = default

        /** The store manager made from the configuration (Google or Amazon), or null before setup. */
        @JvmStatic
        fun getIapManager(): BaseIapManager? = default.purchase as? BaseIapManager

        @JvmStatic
        fun getProductId(receipt: IapReceipt?): String? = receipt?.getProductId()

        /**
         * Always the registered default instance's manager, which the instance methods above use
         * to check the store type.
         */
        @JvmStatic
        val currentPurchase: IPurchase?
            get() = default.purchase

        @JvmStatic
        fun getReceiptSku(receipt: IapReceipt?): String? {
            // Only consumable receipts give a SKU: the product ID is split at underscores,
            // trailing empty pieces are dropped, and the last piece is returned when at least two
            // remain. For example abc_def_7 gives 7, while abc_ gives null because only abc
            // remains. Subscriptions and every other type give null.
            if (receipt == null || receipt.getProductId() == null)
                return null

            // for consumable receipts the part after the last '_' is returned
            if (PurchaseType.CONSUMABLE == receipt.getPurchaseType()) {
                val idSkuArray = receipt.getProductId()!!.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                return if (idSkuArray.size >= 2) idSkuArray[idSkuArray.size - 1] else null
            }

            return null
        }
    }
}
