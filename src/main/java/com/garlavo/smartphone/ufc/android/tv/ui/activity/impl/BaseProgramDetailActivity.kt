/*
 * An abstract detail screen for one program, which loads its data, shows it under a header, and
 * drives in-app purchases from the header's access buttons. Loading starts in onCreateContent: a
 * logged-in user with a program id first runs a personalization request, and every outcome of that
 * request ends in handleIntent. handleIntent then starts a detail load by SEO name through
 * VideoDetailPresenter. The videoDetailView callbacks store the result in `program` and bind the
 * header. They then update the current stats fragment in place or build a new one, and event
 * programs go through RelatedEventsPresenter first. Purchases on Android TV query store products
 * asynchronously. The `pendingPurchase` flag links a button click to the later product callback,
 * and `skuCache` keeps the products per program id.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.Toast

import com.android.volley.VolleyError
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.bean.SolrProgramDoc
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.iap.core.Result
import com.garlavo.iap.core.listener.OnPurchaseListener
import com.garlavo.iap.core.payment.IapReceipt
import com.garlavo.iap.core.payment.PurchasableItem
import com.garlavo.iap.core.payment.PurchaseType
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.bean.NLSPUserPersonalization
import com.garlavo.services.personalize.response.NLSPListContentResponse
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager
import com.garlavo.smartphone.ufc.android.bean.EventDetail
import com.garlavo.smartphone.ufc.android.bean.FeedSku
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.bean.ISku
import com.garlavo.smartphone.ufc.android.iap.UFCMasterProcessor
import com.garlavo.smartphone.ufc.android.iap.UFCProcessorDialog
import com.garlavo.smartphone.ufc.android.presenter.RelatedEventsPresenter
import com.garlavo.smartphone.ufc.android.presenter.VideoDetailPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.application.manager.PersonalManager
import com.garlavo.smartphone.ufc.android.tv.application.manager.TVPlayListManager
import com.garlavo.smartphone.ufc.android.tv.assist.ProgramVideo
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalPresenter
import com.garlavo.smartphone.ufc.android.tv.presenter.UFCStoreProductPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.TVConstants
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBasePurchaseDetailActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.VideoStatsRefreshableFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.detail.DetailMasterEventFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.detail.DetailMasterVideoFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVProgramDetailHeaderView
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.OnAccessBtnClickListener
import com.garlavo.smartphone.ufc.android.tv.util.TVCommonUtil
import com.garlavo.smartphone.ufc.android.tv.util.getIntentExtra
import com.garlavo.smartphone.ufc.android.ui.passiveview.RelatedEventsPassiveView
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideoDetailView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil
import com.garlavo.smartphone.ufc.android.util.CoreDialogUtil
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil

import java.util.ArrayList
import java.util.HashMap

/**
 * The shown program lives in `program`, and most click handlers compare the clicked program
 * against it with isSameProgram to decide whether to act on the current page or navigate to
 * another program.
 */
abstract class BaseProgramDetailActivity: UFCTVBasePurchaseDetailActivity(), DetailMasterEventFragment.FragmentCallback
{

    companion object

    // Replaced on every successful detail load in showVideoDetail. Until the first load finishes
    // it is null, and while it is null most handlers return without doing anything.
    private var program: NLSProgram? = null

    // Filled from the first entry of the personalization response and handed to the header on each
    // bind.
    private var personalization: NLSPUserPersonalization? = null
    // Both play list fields are read from the intent in handleIntent. The program list is read
    // only for SEASON_VIDEO, and both are passed into every ProgramVideo built by openVideo.
    private var playListType: TVPlayListManager.PlayListType? = null
    private var playListPrograms: ArrayList<*>? = null


    // Created in initViews. Every use is null-safe, so calls made before initViews do nothing.
    private var loadingHelper: LoadingViewHelper? = null

    private var headerView: TVProgramDetailHeaderView? = null

    private var videoDetailPresenter: VideoDetailPresenter? = null
    private var relatedEventsPresenter: RelatedEventsPresenter? = null
    private var personalPresenter: PersonalPresenter? = null
    // The fragment shown below the header. showProgramFragment sets it and hideStatsFragment
    // clears it, and in showVideoDetail its concrete type decides whether it can be updated in
    // place.
    private var statsFragment: VideoStatsRefreshableFragment? = null

    private var storeProductPresenter: UFCStoreProductPresenter? = null
    // Keyed by program id and written only in onProductsLoaded, so a repeated purchase click can
    // skip a new store query.
    private val skuCache: HashMap<String, List<ISku>> = HashMap()
    // True while a purchase click waits for a store product query. The query callback clears it
    // and then shows the SKU choice or an error; when it is false, results are only cached.
    private var pendingPurchase: Boolean = false

    private var processorDialog: UFCProcessorDialog? = null
    // Mirrors the processor listener. showVideoDetail uses it to bring the loading overlay back
    // after showContent would otherwise hide it during processing.
    private var iapProcessing = false


    private val headerBtnListener = object: TVProgramDetailHeaderView.OnHeaderBtnClickListener{
        override fun onPlayPreviewClick(nlsProgram: NLSProgram) {
            playCurrentProgram()
        }
    }

    private val videoDetailView = object : VideoDetailView{

        override fun showVideoDetailError(volleyError: VolleyError?, loadDetailTrailersOnly: Boolean) {

            // When only trailers are being reloaded and a program is already shown, the error is
            // ignored so the existing page stays visible.
            if (loadDetailTrailersOnly && program !=null) return

            headerView?.showError()
            loadingHelper?.showError(null)
        }

        override fun showVideoDetailLoading(loadDetailTrailersOnly: Boolean) {

            // Same rule as for errors: a trailers-only reload of a shown program keeps the page
            // instead of blanking it.
            if (loadDetailTrailersOnly && program!=null)  return

            headerView?.showEmpty()
            loadingHelper?.showLoadingOnly()
        }

        override fun showVideoDetail(detailProgram: NLSProgram?, isUseLoginUserToken: Boolean, isFromRecommendation: Boolean) {

            // The previous program is kept before it is overwritten so the event branch can
            // compare identity and live state.
            val oldProgram = program

            if(detailProgram != null){
                program = detailProgram
                // A detail loaded without the login token on Android TV starts a product query at
                // once. With pendingPurchase false, the results only fill skuCache, so a later
                // purchase click can use them directly.
                if (!isUseLoginUserToken && TVCommonUtil.isAndroidTV()){
                    startStorePurchase(detailProgram)
                }

                headerView?.bindProgram(detailProgram, getPersonalization())

                // An event program is updated in place only when the current fragment is an event
                // fragment for the same program with the same live state. Otherwise related events
                // are fetched, and their callbacks build a new fragment.
                if (CoreProgramUtil.hasEventId(detailProgram)){

                    // -123 stands for "no previous program", so the live states never match then
                    if (statsFragment is DetailMasterEventFragment &&
                            CoreProgramUtil.isSameProgram(detailProgram, oldProgram) &&
                            detailProgram.liveState == (oldProgram?.liveState ?:-123)){
                        statsFragment?.updateProgram(detailProgram)
                        loadingHelper?.showContent()
                        // showContent hides the overlay, so while a purchase is processing the
                        // overlay is shown again.
                        if (iapProcessing)loadingHelper?.showLoading()

                    }else{
                        relatedEventsPresenter?.loadRelatedEvents()
                    }
                }else{

                    // A non-event program gets a new fragment unless a video fragment is already
                    // shown, in which case that fragment is updated without comparing programs.
                    // After hideStatsFragment the field is null, so a new fragment is built.
                    if (statsFragment !is DetailMasterVideoFragment){
                        showProgramFragment(detailProgram, null)

                    }else{
                        statsFragment?.updateProgram(detailProgram)
                        loadingHelper?.showContent()
                        if (iapProcessing)loadingHelper?.showLoading()
                    }
                }
                headerView?.showContent()


            }else{
                // A null detail is shown as an error, with isUseLoginUserToken passed as the
                // trailers-only flag. So if that flag is true and a program is already shown, the
                // error is ignored.
                showVideoDetailError(null, isUseLoginUserToken)
            }

        }
    }

    // All three outcomes end in showProgramFragment for the program that is current when the
    // callback runs. Only success passes related events; content and error pass null.
    private val relatedEventsView = object : RelatedEventsPassiveView {
        override fun showRelatedEvents(relatedEvents: EventDetail) {
            showProgramFragment(program, relatedEvents)
        }

        override fun showContent() {
            showProgramFragment(program, null)
        }

        override fun showError(error: VolleyError) {
            showProgramFragment(program, null)
        }
    }

    // Every handler first checks that the clicked program is the one shown. When it differs, the
    // handler navigates instead of acting.
    private val accessBtnListener = object:OnAccessBtnClickListener{
        override fun onWatchingClick(nlsProgram: NLSProgram) {
            if (!CoreProgramUtil.isSameProgram(program, nlsProgram)){
                this@BaseProgramDetailActivity.openProgram(nlsProgram)
                return
            }

            // For the shown program no video is available from this button, so only a localized
            // toast appears.
            val toastMessage = ConfigurationManager.NLConfigurations.NLLocalization.get("nl.p.novideo")
            Toast.makeText(this@BaseProgramDetailActivity, toastMessage, Toast.LENGTH_LONG).show()

        }


        override fun onPackageClick(nlsProgram: NLSProgram) {
            // Nothing happens while no program is loaded. For the same program the purchase
            // options are shown.
            program?.run{
                if (!CoreProgramUtil.isSameProgram(this,nlsProgram)){
                    openProgram(this)
                }else{
                    showPurchaseOptions()
                }
            }
        }

        override fun onPpvClick(nlsProgram: NLSProgram) {
            program?.run {
                if (!CoreProgramUtil.isSameProgram(this, nlsProgram)){
                    this@BaseProgramDetailActivity.openProgram(this)
                }else{
                    purchaseProgram(this)
                }
            }
        }

        // Returns the playVideo result only for the shown program. Every other path, including a
        // null program, returns false.
        override fun onWatchClick(nlsProgram: NLSProgram): Boolean {
            program?.run {
                if (CoreProgramUtil.isSameProgram(this, nlsProgram)){
                    return openVideo(this,null, false)
                }else{
                    openProgram(nlsProgram)
                }
            }

            return false
        }

        override fun onBlackoutClick(nlsProgram: NLSProgram) {

            program?.run {
                if (CoreProgramUtil.isSameProgram(this, nlsProgram)){
                    var toastMessage: String
                    val station = CoreProgramUtil.getBlackoutStation(this)
                    // A non-empty blackout station is formatted into the station-specific message;
                    // otherwise the generic blackout text is used.
                    toastMessage = if (!TextUtils.isEmpty(station)){
                        CoreAssistUtil.formatLocalized("nl.message.content.tv.blackout", station)
                    }else{

                        ConfigurationManager.NLConfigurations.NLLocalization.get("nl.message.contentblackout")
                    }
                    Toast.makeText(this@BaseProgramDetailActivity, toastMessage, Toast.LENGTH_LONG).show()
                }else{
                    openProgram(this)
                }
            }
        }

        // Checks run in order: an already purchased program opens IapBindActivity, and no
        // available purchases shows the no-PPV dialog. Then the platform is checked. Android TV
        // uses store SKUs, which come from a running query, the cache or a new query. Amazon
        // builds FeedSku items straight from the feed purchases, with no query.
        private fun purchaseProgram(nlsProgram: NLSProgram){

            if (UFCIapManager.default.isProgramPurchased(nlsProgram)){
                IapBindActivity.start(this@BaseProgramDetailActivity, getProgram())
                return
            }

            val purchases = CoreProgramUtil.getAvailablePurchases(nlsProgram)
            if (purchases.isNullOrEmpty()){
                CoreDialogUtil.showNoValidPpvDialog(this@BaseProgramDetailActivity,
                        nlsProgram)
                return
            }

            if (TVCommonUtil.isAndroidTV()){

                // A query is already running, so the click joins it: the flag makes
                // queryProductCallback show the selection or the error when it finishes.
                if (storeProductPresenter?.isQuerying() == true){
                    pendingPurchase = true
                    showIapLoadingDialog()
                    return
                }

                val skus = skuCache[nlsProgram.id]
                // Cached SKUs open the selection at once. The loading dialog is dismissed in case
                // an earlier pending click showed it.
                if (skus!=null){

                    dismissIapLoadingDialog()
                    showSkuSelection(nlsProgram, skus)

                }else{

                    // The flag is set before the query starts, so it is already in place whenever
                    // the callback runs.
                    pendingPurchase = true
                    val success = startStorePurchase(nlsProgram)

                    if (success){

                        showIapLoadingDialog()

                    }else{

                        // The query could not start, so the flag is cleared to keep any later
                        // product results from opening a selection on their own.
                        pendingPurchase = false
                        CoreDialogUtil.showMessageDialog(this@BaseProgramDetailActivity,
                                ConfigurationManager.NLConfigurations.NLLocalization.get("nl.message.iap.google.notsupport") )

                    }

                }

            }else if (TVCommonUtil.isAmazon()){

                showSkuSelection(nlsProgram, purchases.map { FeedSku(nlsProgram, it) })
            }
        }
    }


    // Event detail fragments the system recreated look their access listener up here.
    @Suppress("UNCHECKED_CAST")
    override fun <T> findByClass(cls: Class<T>): T? =
            if (cls == OnAccessBtnClickListener::class.java) accessBtnListener as T else super.findByClass(cls)

    // On success the user gets the one-month trial dialog if eligible; otherwise a logged-out user
    // is logged out and a logged-in one sees the detail reloaded. On failure only Amazon acts: it
    // opens IapBindActivity for the current purchase item. It skips this when the item is a
    // subscription and one is already active. Failures on other platforms do nothing here.
    private val iapListener = object:OnPurchaseListener{

        override fun onPurchase(item: PurchasableItem?, result: Result?, receipt: IapReceipt?) {

            if (result?.isSuccess ==true){

                if (isFreeTrialEligible()){
                    showFreeTrialDialog()
                }else{
                    val user = APIManager.getDefault().isLoggedIn

                    if (!user){
                        logout()
                    }else{
                        reloadVideoDetail()
                    }
                }


            }else if (TVCommonUtil.isAmazon()){

                val item = UFCIapManager.default.currentPurchaseItem ?: return

                if (item.getType() == PurchaseType.SUBSCRIPTION && AccessManager.getInstance().hasActiveSubscription())return

                IapBindActivity.start(this@BaseProgramDetailActivity,item)

            }
        }

        // All four must hold: the trial flag is on, the offer is not yet recorded in preferences,
        // there is no active subscription, and there is no stored receipt.
        private fun isFreeTrialEligible(): Boolean
                = UFCIapManager.default.isFreeTrial1Month &&
                !SharedPreferenceUtil.isOneMonthFreeTrial(this@BaseProgramDetailActivity) &&
                !AccessManager.getInstance().hasActiveSubscription() &&
                !UFCIapManager.default.hasReceipt()

        private fun showFreeTrialDialog(){

            val message = ConfigurationManager.NLConfigurations.NLLocalization.get("nl.message.iap.1monthfreetrial")

            // Both buttons record the offer in preferences so the dialog is not shown again. One
            // button purchases the current model with purchaseListener2, and the other only
            // reloads the detail.
            CoreDialogUtil.showDialogWithButtons(this@BaseProgramDetailActivity,
                    message,
                    DialogInterface.OnClickListener{
                        _,_ ->  SharedPreferenceUtil.setOneMonthFreeTrial(this@BaseProgramDetailActivity, true)
                                 registerPurchaseListener()
                    },
                    DialogInterface.OnClickListener{
                        _,_ ->  SharedPreferenceUtil.setOneMonthFreeTrial(this@BaseProgramDetailActivity, true)
                                reloadVideoDetail()
                    })



        }

        private fun registerPurchaseListener()
                = UFCIapManager.default.purchaseCurrentModel(purchaseListener2)

    }




    // Registered in onCreateContent and removed in onDestroyContent. It keeps iapProcessing and
    // the loading overlay in step with purchase processing.
    private val iapProcessorListener = object : UFCMasterProcessor.IapProcessorListener{

        override fun onProcessingStarted() {
            iapProcessing = true
            loadingHelper?.showLoading()
        }

        override fun onProcessingFinished() {

            iapProcessing = false
            loadingHelper?.hideLoading()
        }
    }


    // Ignores the result entirely: a logged-out user is logged out, and a logged-in one gets the
    // detail reloaded.
    private val purchaseListener2 = object:OnPurchaseListener{
        override fun onPurchase(item: PurchasableItem?, result: Result?, receipt: IapReceipt?) {
            val user = APIManager.getDefault().isLoggedIn

            if (!user){
                logout()
            }else{
                reloadVideoDetail()
            }
        }
    }


    // Success, error message and network error all call handleIntent with the activity's current
    // intent. So the SEO-name load always follows this request, and it uses any extra that
    // openProgram wrote into the intent.
    private val  personalRequestListener = object:BaseRequestListener<NLSPListContentResponse>(){

        override fun onResponse(response: NLSPListContentResponse) {
            // An empty or null content list leaves the stored personalization unchanged.
            response.contents?.let{
                if (!it.isEmpty())setPersonalization(response.contents[0])
            }


            handleIntent(intent)

        }

        override fun onErrorMessage(errorString: String?) {
            handleIntent(intent)

        }

        override fun onErrorResponse(error: VolleyError?) {
            handleIntent(intent)

        }
    }


    private val queryProductCallback = object:UFCStoreProductPresenter.OnQueryProductCallback{

        // Results are cached under the id of the program shown when they arrive. With no program
        // they are not cached, and a pending selection is dropped after the flag and dialog are
        // cleared.
        override fun onProductsLoaded(validSkus: List<String>, skus: List<ISku>) {

            val program = getProgram()

            if (program!=null){
                skuCache[program.id] = skus
            }
            if (pendingPurchase){
                pendingPurchase = false

                dismissIapLoadingDialog()
                showSkuSelection(program?: return, skus)

            }
        }

        // Errors are shown only for a waiting purchase click; errors from a background prefetch in
        // showVideoDetail stay silent.
        override fun onError(code: Result.Code?) {

            if (pendingPurchase){
                pendingPurchase = false

                dismissIapLoadingDialog()
                CoreDialogUtil.showMessageDialog(this@BaseProgramDetailActivity,
                        ConfigurationManager.NLConfigurations.NLLocalization.get("nl.message.iap.google.notsupport") )
            }
        }
    }

    // Java callers see these two accessors as setCurrentProgram and getCurrentProgram.
    @JvmName("setCurrentProgram")
    protected fun setProgram(program:NLSProgram?){
        this.program = program
    }

    @JvmName("getCurrentProgram")
    protected fun getProgram():NLSProgram? = program

    protected fun setPersonalization(personal: NLSPUserPersonalization?){
        this.personalization = personal
    }

    protected fun getPersonalization(): NLSPUserPersonalization? = personalization

    // Views and presenters are created first because both load paths call into headerView,
    // loadingHelper and the presenters at once. A logged-in user with an id in the intent runs the
    // personalization request, which then calls handleIntent; otherwise handleIntent runs
    // directly.
    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        initViews()
        initPresenters()

        val programId = extractProgramId(intent)
        val user = APIManager.getDefault().user
        if (user!=null && programId!=null){

            loadProgramById(programId)

        }else{

            handleIntent(intent)
        }

        UFCIapManager.default.addProcessorListener(iapProcessorListener)

        // The same object must be removed in onDestroyContent.
        PersonalManager.getInstance().addCallback(headerView)
    }

    // The header shows loading only when the id differs from the shown program. For example,
    // reloading id "A" while "A" is shown keeps the header, but loading "B" blanks it.
    private fun loadProgramById(programId:String){
        hideStatsFragment()

        if (!(program !=null && TextUtils.equals(programId, program?.id))){
            headerView?.showLoading()
        }
        loadingHelper?.showLoading()

        personalPresenter?.listProgramContent(programId, personalRequestListener)
    }

    private fun initViews(){

        // The second id comes from the shared library's R class, not the TV module's.
        loadingHelper = LoadingViewHelper(findViewById<ViewGroup>(R.id.detail_page_main_container),
                com.garlavo.smartphone.ufc.android.R.id.fragment_page)
        headerView = findViewById<TVProgramDetailHeaderView>(R.id.detail_page_header_view)
    }

    private fun initPresenters(){

        videoDetailPresenter = VideoDetailPresenter(videoDetailView)
        relatedEventsPresenter = RelatedEventsPresenter(relatedEventsView)
        personalPresenter = PersonalPresenter()

        headerView?.setOnAccessBtnClickListener(accessBtnListener)
        headerView?.setOnHeaderBtnClickListener(headerBtnListener)
    }

    // The simple program extra wins over the Solr extra. If neither is present, the result is null
    // and onCreateContent skips the personalization request.
    private fun extractProgramId(intent: Intent): String?{
        var program: NLSProgram? = intent.getIntentExtra(
                "com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SIMPLE_PROGRAM")
        program?.let{
            return it.id
        }

        var programSolr:SolrProgramDoc? = intent.getIntentExtra(
                "com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_SOLR")

        programSolr?.let {
            return it.pid
        }

        return null
    }



    // The play list is read before the program extras. The SEO name is taken from the simple
    // program first, then from the Solr document. If neither has one, the error state is shown
    // with trailers-only false, so it appears even over a shown program.
    protected fun handleIntent(intent: Intent){
        playListType = intent.getIntentExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_TYPE")

        if (TVPlayListManager.PlayListType.SEASON_VIDEO == playListType){
            playListPrograms = intent.getIntentExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_PROGRAMS")
        }

        val program: NLSProgram? =
                intent.getIntentExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SIMPLE_PROGRAM")

        program?.seoName?.let {

            loadProgramBySeoName(it)
            return
        }

        intent.getIntentExtra<SolrProgramDoc>("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_SOLR")?.seoName?.let {
            loadProgramBySeoName(it)
            return
        }

        videoDetailView.showVideoDetailError(null, false)
    }

    private fun loadProgramBySeoName(seoName:String){

        // Same header rule as loadProgramById, comparing SEO names instead of ids.
        if (!(program !=null && TextUtils.equals(seoName, program?.seoName))){
            headerView?.showLoading()
        }
        loadingHelper?.showLoading()

        videoDetailPresenter?.loadVideoDetail(seoName, true, false)
        // The fragment is hidden after the request starts, so the next showVideoDetail finds
        // statsFragment null and builds a new fragment.
        hideStatsFragment()
    }

    // The fragment is hidden, not removed, and the reference is dropped. Next time, a null field
    // fails both type checks in showVideoDetail: an event program goes through related events, and
    // a video program gets a new fragment.
    private fun hideStatsFragment(){
        if (statsFragment!=null){
            supportFragmentManager.beginTransaction().hide(statsFragment as Fragment).commit()
            statsFragment = null
        }
    }

    // Unlike loadProgramBySeoName, this keeps statsFragment, so showVideoDetail may update the
    // current fragment in place.
    private fun loadVideoDetail(seoName:String, showHeaderLoading:Boolean, isFromRecommendation:Boolean){

        if (showHeaderLoading){
            headerView?.showLoading()
        }
        loadingHelper?.showLoading()
        videoDetailPresenter?.loadVideoDetail(seoName, true, isFromRecommendation)
    }

    // Reloads by the shown program's SEO name and keeps the header visible. With no program it
    // does nothing.
    private fun reloadVideoDetail(){

        program?.run {
            loadVideoDetail(this.seoName, false, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For the fight card request, the result needs RESULT_OK, a shown program, data and a
        // selected card. The action id is read as a long with -1 as default and narrowed to Int: 2
        // opens StatsActivity when the card list extra is present, 1 plays the video at that card,
        // and any other value does nothing.
        when(requestCode){
            TVConstants.REQUEST_CODE_FIGHT_CARD ->{

                if (resultCode == Activity.RESULT_OK){

                    val singleProgram = program ?: return

                    data?: return

                    val fightCard = data.getIntentExtra<FightCard>("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_SELECTED") ?: return

                    val actionId = data.getLongExtra("com.garlavo.intent.extra.EXTRA_KEY_CHOSEN_ACTION_ID", -1).toInt()

                    if(actionId == 2){

                        data.getIntentExtra<ArrayList<FightCard>>("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_LIST")?.run{

                            StatsActivity.start(this@BaseProgramDetailActivity,
                                    singleProgram, this, fightCard)
                        }
                        return
                    }else if (actionId == 1){

                        openVideo(singleProgram,fightCard, false)
                    }
                }

            }
            else ->{
                runOnUiThreadDelayed(12, null)
            }
        }

    }

    // Undoes the registrations made in onCreateContent; the same headerView instance must be
    // passed to removeCallback. The store callback is cleared so late product results do not reach
    // this activity.
    override fun onDestroyContent() {
        UFCIapManager.default.removeProcessorListener(iapProcessorListener)
        relatedEventsPresenter?.destroy()
        videoDetailPresenter?.destroy()
        personalPresenter?.destroy()

        PersonalManager.getInstance().removeCallback(headerView)

        storeProductPresenter?.clearCallback()
        super.onDestroyContent()
    }

    // A null program is ignored. The fragment is built inside a runnable passed to
    // runOnUiThreadDelayed. Event programs get DetailMasterEventFragment with the related events
    // and the access listener, and all others get DetailMasterVideoFragment. Either is added with
    // the program name, then the content is shown.
    private fun showProgramFragment(program: NLSProgram?, relatedEvents: EventDetail?){

        program?:return

        runOnUiThreadDelayed(12, Runnable {
            statsFragment = if (CoreProgramUtil.hasEventId(program)){

                DetailMasterEventFragment.newInstance(program,relatedEvents, accessBtnListener).run {
                    addFragment(this, program.name)
                    this as VideoStatsRefreshableFragment
                }
            }else{

                DetailMasterVideoFragment.newInstance(program).run {
                    addFragment(this, program.name)
                    this as VideoStatsRefreshableFragment
                }
            }
            loadingHelper?.showContent()

        })
    }

    // Any menu state change reloads the shown program, keeping the header visible.
    override fun onMenuStateChanged(menuShowing: Boolean) {
        super.onMenuStateChanged(menuShowing)
        reloadVideoDetail()

    }

    // Subclasses may override this. By default it plays the shown program and does nothing when
    // none is loaded.
    open fun playCurrentProgram(){

        val curProgram = program?: return
        playProgram(curProgram, true, null,null)
    }

    // For an accessible card of the shown program, an MMA event plays from the clicked card and
    // other events open the action chooser activity. Otherwise non-MMA events open the stats
    // screen, and an MMA event does nothing.
    override fun onFightCardClick(relatedProgram: NLSProgram, clickedFightCard: FightCard, programFightCardList: ArrayList<FightCard>) {

        val curProgram = program ?:return

        if (AccessManager.getInstance().isAccessible(relatedProgram) &&
                CoreProgramUtil.isSameProgram(relatedProgram, curProgram)){

            if (CoreProgramUtil.isMmaEvent(relatedProgram)){

                openVideo(curProgram, clickedFightCard, false)

            }else{

                FightCardClickDialogActivity.start(this,
                        relatedProgram, programFightCardList, clickedFightCard)
            }

        }else{

            if (!CoreProgramUtil.isMmaEvent(relatedProgram)){
                StatsActivity.start(this, relatedProgram, programFightCardList, clickedFightCard)
            }
        }
    }

    // Carries the play list type and programs with the program, so playback can continue through a
    // season list; the fight card is optional.
    private fun openVideo(program: NLSProgram, card: FightCard?, openedAutomatically:Boolean):Boolean {
        val video = ProgramVideo(program,openedAutomatically,getPlayListType(),playListPrograms).apply {
            fightCard = card
        }

        return playVideo(video)
    }

    protected open fun getPlayListType(): TVPlayListManager.PlayListType?
        = playListType

    // Programs with a valid event id stay in this activity. The extra is written into the current
    // intent so that handleIntent, called after the personalization response, loads the same
    // program. Programs without one go to the default handling.
    override fun openProgram(solrProgramDoc: SolrProgramDoc, type: TVPlayListManager.PlayListType?) {
        if (CoreProgramUtil.isValidEventId(solrProgramDoc.eventId)){

            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_SOLR", solrProgramDoc)

            val user = APIManager.getDefault().user

            if ( user!=null && solrProgramDoc.pid!=null){
                loadProgramById(solrProgramDoc.pid)
            }else{
                loadProgramBySeoName(solrProgramDoc.seoName)
            }
        }else{
            super.openProgram(solrProgramDoc,type)
        }
    }

    // Same flow as the Solr overload. It loads by id for a logged-in user when the id is known,
    // and otherwise by SEO name.
    override fun openProgram(nlsProgram: NLSProgram, type: TVPlayListManager.PlayListType?, playList: List<NLSProgram>?) {
        if (CoreProgramUtil.isValidEventId(nlsProgram.eventId)){

            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SIMPLE_PROGRAM", nlsProgram)

            val user = APIManager.getDefault().user

            if ( user!=null && nlsProgram.id!=null){
                loadProgramById(nlsProgram.id)
            }else{
                loadProgramBySeoName(nlsProgram.seoName)
            }
        }else{
            super.openProgram(nlsProgram,type, playList)
        }
    }

    // The presenter is created lazily once and reused, so its callback stays queryProductCallback.
    // The return value tells whether the query started.
    protected fun startStorePurchase(nlsProgram: NLSProgram):Boolean{

        val presenter = storeProductPresenter ?: UFCStoreProductPresenter(queryProductCallback)

        if (storeProductPresenter == null){
            storeProductPresenter = presenter
        }

        return presenter.queryProducts(nlsProgram, CoreProgramUtil.getAvailablePurchases(nlsProgram))
    }

    // No SKUs shows the no-PPV dialog, and a single SKU is tracked and bought at once. Several
    // SKUs open a chooser whose clicked index selects the SKU to buy.
    private fun showSkuSelection(program: NLSProgram, skus:List<ISku>){

        if (skus.isEmpty()){
            CoreDialogUtil.showNoValidPpvDialog(this, program)
            return
        }

        if (skus.size == 1){

            CoreAssistUtil.trackPurchaseSelection(skus[0])
            UFCIapManager.default.purchaseSku(program,skus[0],iapListener)

        }else{

            CoreDialogUtil.showPpvSkuDialog(this, skus, DialogInterface.OnClickListener{
                dialog, which ->  UFCIapManager.default.purchaseSku(program, skus[which], iapListener)
            })

        }
    }

    // The dismissal runs inside the runnable passed to runOnUiThreadDelayed. The reference is
    // cleared so the next showIapLoadingDialog creates a fresh dialog.
    private fun dismissIapLoadingDialog(){

        runOnUiThreadDelayed(13, Runnable {
            processorDialog?.dismiss()
            processorDialog = null
        })

    }

    // The dialog is reused until dismissed, and the visibility check keeps a second click from
    // showing it twice.
    private fun showIapLoadingDialog(){

        val dialog = processorDialog ?: UFCProcessorDialog()

        if (processorDialog ==null){
            processorDialog = dialog
        }

        if (dialog.isVisible) return

        dialog.show(supportFragmentManager, "IapLoading")
    }

}
