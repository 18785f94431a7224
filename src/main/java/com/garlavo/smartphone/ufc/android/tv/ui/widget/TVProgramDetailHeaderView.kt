/*
 * Shows the header of a TV program detail screen: background and side images, code, name, date,
 * venue, description, an access panel, a countdown to the start, and three action buttons for
 * favorites, watch later and preview. Construction inflates a layout, which a styled attribute can
 * override, and wires the buttons. bindProgram then fills the views and decides which buttons show
 * and which are selected, from the program's state and the user's personalization. Favorite and
 * watch-later clicks ask PersonalManager to add or remove; the selected state flips only when the
 * result comes back through onChanged, while onFailed only shows a failure toast.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.ui.widget.NLImageView
import com.garlavo.app.core.util.NLServiceDateUtil
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.bean.NLSPUserPersonalization
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.application.manager.PersonalManager
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalChangeInfo
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.OnAccessBtnClickListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.AccessViewHolder
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.util.CorePageUtil
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import com.garlavo.smartphone.ufc.android.util.DateUtil
import com.garlavo.smartphone.ufc.android.util.setImageUrl
import com.garlavo.smartphone.ufc.android.util.setLocalizedText
import com.garlavo.smartphone.ufc.android.util.setTextOrEmpty
import com.garlavo.smartphone.ufc.android.util.setUpperText
import com.garlavo.smartphone.ufc.android.util.setViewClickListener
import com.garlavo.smartphone.ufc.android.util.setViewFocusChangeListener
import com.garlavo.smartphone.ufc.android.util.setViewVisibility

/**
 * Also serves as a PersonalManager.PersonalChangedCallback, but its callback methods ignore every
 * change until a program has been bound.
 */
class TVProgramDetailHeaderView @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PersonalManager.PersonalChangedCallback {

    private var backgroundImage: NLImageView? = null
    private var leftImage: NLImageView? = null
    private var titleText: TextView? = null
    private var nameText: TextView? = null
    private var videoNameText: TextView? = null
    private var descriptionText: TextView? = null
    private var dateText: TextView? = null
    private var venueText: TextView? = null
    private var loadingHelper: LoadingViewHelper? = null
    private var accessViewHolder: AccessViewHolder? = null
    private var countDownView: TVClockView? = null
    private var favoriteImage: ImageView? = null //收藏按钮
    private var favoriteText: TextView? = null //收藏
    private var playPreviewImage: ImageView? = null //播放预览视频
    private var playPreviewText: TextView? = null //播放预览视频
    private var watchLaterImage: ImageView? = null //添加到播放列表按钮
    private var watchLaterText: TextView? = null //添加到播放列表
    /**
     * The program last passed to bindProgram. It is null until then, so button clicks and
     * personalization callbacks are ignored before the first bind.
     */
    private var program: NLSProgram? = null
    private var headerBtnClickListener: OnHeaderBtnClickListener? = null

    init {
        initView(context, attrs, defStyleAttr, 0)
    }

    fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Index 0 of the styleable is read as an optional layout override; without it the default
        // header layout is used. The array is recycled before inflating because only the resource
        // id is needed.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TVProgramDetailHeaderView, defStyleAttr, defStyleRes)
        val rootId = typedArray.getResourceId(0, R.layout.comp_tv_program_detail_header)
        typedArray.recycle()

        // With attachToRoot true the inflater returns this view itself, so each lookup below
        // searches the whole inflated tree. Each call to initView inflates and attaches another
        // copy of the layout.
        LayoutInflater.from(context).inflate(rootId, this, true).also {
            backgroundImage = it.findViewById(R.id.program_detail_header_background)
            leftImage = it.findViewById(R.id.program_detail_header_left)
            titleText = it.findViewById(R.id.program_detail_header_title)
            nameText = it.findViewById(R.id.program_detail_header_name)
            videoNameText = it.findViewById(R.id.program_detail_video_header_name)
            dateText = it.findViewById(R.id.program_detail_header_date)
            venueText = it.findViewById(R.id.program_detail_header_venue_location)
            descriptionText = it.findViewById(R.id.program_detail_header_description)
            accessViewHolder = AccessViewHolder(it.findViewById(R.id.detail_access_view_root))
            countDownView = it.findViewById(R.id.count_down_layout_root)

            // The helper gets this view and the content container id, and the show* methods below
            // switch its state.
            loadingHelper = LoadingViewHelper(this, R.id.program_detail_header_content)
        }

        // Must run after inflation, because bindButtons looks the buttons up with findViewById on
        // this view.
        bindButtons()
    }

    private fun bindButtons() {
        favoriteImage = findViewById(R.id.detail_favorite_image)
        playPreviewImage = findViewById(R.id.detail_play_preview_image)
        watchLaterImage = findViewById(R.id.detail_watch_later_image)

        favoriteText = findViewById(R.id.detail_favorite_text)
        playPreviewText = findViewById(R.id.detail_play_preview_text)
        watchLaterText = findViewById(R.id.detail_watch_later_text)

        setLocalizedText(favoriteText, "nl.p.video.favroite")
        setLocalizedText(playPreviewText, "nltv.p.event.playpreview")
        setLocalizedText(watchLaterText, "nl.p.video.watchlater")

        // Each label is visible only while its icon has focus, so when navigating with a remote
        // only the focused action shows its text.
        setViewFocusChangeListener(favoriteImage, View.OnFocusChangeListener { _, hasFocus ->
            setViewVisibility(favoriteText, hasFocus)
        })
        setViewFocusChangeListener(playPreviewImage, View.OnFocusChangeListener { _, hasFocus ->
            setViewVisibility(playPreviewText, hasFocus)
        })
        setViewFocusChangeListener(watchLaterImage, View.OnFocusChangeListener { _, hasFocus ->
            setViewVisibility(watchLaterText, hasFocus)
        })

        setViewClickListener(favoriteImage, View.OnClickListener {
            // Signed-out users only get a toast and no request is made.
            if (!APIManager.getDefault().isAuthenticated()) {
                CorePageUtil.showLongToast(context, "nl.p.personalize.authmsg")
                return@OnClickListener
            }

            // The click does not change isSelected itself. The current selected state picks remove
            // or add, and the state is flipped later in onChanged once PersonalManager reports the
            // change. Example: clicking a selected favorite icon calls removeProgramFromFavorites.
            program?.let { _program ->
                if (it.isSelected) {
                    PersonalManager.getInstance().removeProgramFromFavorites(_program)
                } else {
                    PersonalManager.getInstance().addProgramToFavorites(_program)
                }
            }
        })

        // Preview needs no sign-in. The click is forwarded to the host listener and dropped if no
        // listener or no program is set.
        setViewClickListener(playPreviewImage, View.OnClickListener {
            program?.let { _program ->
                headerBtnClickListener?.onPlayPreviewClick(_program)
            }
        })

        // Uses the same sign-in check and toggle pattern as favorites, applied to the playlist.
        setViewClickListener(watchLaterImage, View.OnClickListener {
            if (!APIManager.getDefault().isAuthenticated()) {
                CorePageUtil.showLongToast(context, "nl.p.personalize.authmsg")
                return@OnClickListener
            }

            program?.let { _program ->
                if (it.isSelected) {
                    PersonalManager.getInstance().removeProgramFromPlaylist(_program)
                } else {
                    PersonalManager.getInstance().addProgramToPlaylist(_program)
                }
            }
        })
    }

    fun setOnAccessBtnClickListener(listener: OnAccessBtnClickListener) {
        accessViewHolder?.setListener(listener)
    }

    fun showLoading() {
        loadingHelper?.showLoading()
    }

    fun showError() {
        loadingHelper?.showError()
    }

    fun showEmpty() {
        loadingHelper?.showEmpty()
    }

    /**
     * Unlike the other states, content also forces the background image visible.
     */
    fun showContent() {
        setViewVisibility(backgroundImage, true)
        loadingHelper?.showContent()
    }

    /**
     * Buttons are set first, so their visibility and selection match the new program. A null
     * userPersonalization leaves the toggles unselected wherever they are set.
     */
    fun bindProgram(program: NLSProgram, userPersonalization: NLSPUserPersonalization?) {
        this.program = program

        updateButtonVisibility(program, userPersonalization)

        setImageUrl(backgroundImage, NLImageManager.getInstance().getProgramImage(program.image))
        setImageUrl(leftImage, NLImageManager.getInstance().getProgramMiddleImage(program.image))

        setTextOrEmpty(titleText, program.programCode)
        // The program code row is shown only when the code is non-empty.
        setViewVisibility(titleText, !TextUtils.isEmpty(program.programCode), false)

        // nameText gets the name uppercased, while videoNameText below gets it unchanged.
        setUpperText(nameText, program.name)

        setTextOrEmpty(videoNameText, program.name)
        setTextOrEmpty(dateText, DateUtil.formatProgramDate(program))
        setTextOrEmpty(venueText, buildVenueText(program))
        setTextOrEmpty(descriptionText, program.description)

        accessViewHolder?.bindProgram(program)

        // The countdown counts toward the program's start date.
        countDownView?.setTargetDate(NLServiceDateUtil.getProgramStartDate(program))
    }

    /**
     * Without an event id, favorite and watch later are shown, preview is hidden, and both
     * selections come from the personalization. With one: live hides favorite and preview;
     * upcoming hides favorite and shows preview only for a trailer with no blackout; any other
     * state shows favorite with its selection and hides preview.
     */
    private fun updateButtonVisibility(program: NLSProgram, userPersonalization: NLSPUserPersonalization?) {
        if (!CoreProgramUtil.hasEventId(program)) {
            setViewVisibility(favoriteImage, true)
            setViewVisibility(playPreviewImage, false)
            setViewVisibility(watchLaterImage, true)

            favoriteImage?.isSelected = userPersonalization?.isFavorite ?: false
            watchLaterImage?.isSelected = userPersonalization?.isPlaylist ?: false
        } else {
            // This branch never touches watch later's visibility or selection, so it keeps
            // whatever a previous bind or the layout left.
            if (CoreProgramUtil.isLive(program)) {
                setViewVisibility(favoriteImage, false)
                setViewVisibility(playPreviewImage, false)
            } else if (CoreProgramUtil.isUpcoming(program)) {
                setViewVisibility(favoriteImage, false)
                // Example: an upcoming trailer under blackout keeps preview hidden.
                if (program.isTrailer && !CoreProgramUtil.hasBlackout(program)) {
                    setViewVisibility(playPreviewImage, true)
                } else {
                    setViewVisibility(playPreviewImage, false)
                }
            } else {
                setViewVisibility(favoriteImage, true)
                setViewVisibility(playPreviewImage, false)

                favoriteImage?.isSelected = userPersonalization?.isFavorite ?: false
            }
        }
    }

    /**
     * When both parts are present the result is "venue  |  location" with two spaces on each side,
     * e.g. "Hall  |  North". Otherwise the parts are joined with null read as empty, so venue
     * "Hall" with no location gives "Hall", and neither part gives an empty string.
     */
    private fun buildVenueText(program: NLSProgram): CharSequence {
        val venue = program.venue
        val location = program.location

        return if (!TextUtils.isEmpty(venue) && !TextUtils.isEmpty(location)) {
            "$venue  |  $location"
        } else {
            "${venue ?: ""}${location ?: ""}"
        }
    }

    /**
     * Only the first change in the list that has this program's id and a type of "PlayList" or
     * "Favorite" is applied. Changes for other content or types are ignored, and a second matching
     * change in the same list gets no update or toast.
     */
    override fun onChanged(infoList: List<PersonalChangeInfo>) {
        program?.let { program ->

            val changeInfo = infoList.filter {
                var match = it.contentId == program.id

                // Any other operation type rejects the entry even when the id matches.
                if (it.operationType == "PlayList" ||
                    it.operationType == "Favorite") {
                    match = match && true
                } else {
                    match = false
                }
                match
            }.firstOrNull()

            if (changeInfo != null) {
                val messageId: String
                // isAdded is the added/removed flag for both types, so a playlist entry with
                // isAdded true means it was added to the playlist.
                if (changeInfo.operationType == "PlayList"
                    && changeInfo.isAdded == true) {
                    watchLaterImage?.isSelected = true
                    messageId = "nl.p.message.addplaylistsuccess"
                } else if (changeInfo.operationType == "PlayList"
                    && changeInfo.isAdded == false) {
                    watchLaterImage?.isSelected = false
                    messageId = "nl.p.message.deleteplaylistsuccess"
                } else if (changeInfo.operationType == "Favorite"
                    && changeInfo.isAdded) {
                    favoriteImage?.isSelected = true
                    messageId = "nl.p.message.addfavoritesuccess"
                } else {
                    // Reached only by a "Favorite" change with isAdded false, meaning it was
                    // removed from favorites.
                    favoriteImage?.isSelected = false
                    messageId = "nl.p.message.deletefavoritesuccess"
                }

                // Shows one short toast per call, matching the branch taken.
                CorePageUtil.showShortToast(context, messageId)
            }
        }
    }

    /**
     * Uses the same first-match rule as onChanged but leaves both icons' selected state untouched,
     * so after a failure the button still shows its state from before the click.
     */
    override fun onFailed(infoList: List<PersonalChangeInfo>, msg: String?) {
        program?.let { program ->
            val changeInfo = infoList.filter { it.contentId == program.id }
                .filter {
                    var match = true

                    if (it.operationType == "PlayList" ||
                        it.operationType == "Favorite") {
                        match = match && true
                    } else {
                        match = false
                    }
                    match
                }
                .firstOrNull()

            if (changeInfo != null) {
                val messageId: String
                if (changeInfo.operationType == "PlayList"
                    && changeInfo.isAdded == true) {
                    messageId = "nl.p.message.addplaylistfail"
                } else if (changeInfo.operationType == "PlayList"
                    && changeInfo.isAdded == false) {
                    messageId = "nl.p.message.deleteplaylistfail"
                } else if (changeInfo.operationType == "Favorite"
                    && changeInfo.isAdded) {
                    messageId = "nl.p.message.addfavoritefail"
                } else {
                    // Reached only by a failed "Favorite" removal, since the filter admits no
                    // other type.
                    messageId = "nl.p.message.deletefavoritefail"
                }

                CorePageUtil.showShortToast(context, messageId)
            }
        }
    }

    /**
     * Passing null clears the listener, after which preview clicks do nothing.
     */
    fun setOnHeaderBtnClickListener(listener: OnHeaderBtnClickListener?) {
        headerBtnClickListener = listener
    }

    /**
     * Implemented by the host to receive preview clicks, together with the bound program.
     */
    interface OnHeaderBtnClickListener {
        fun onPlayPreviewClick(program: NLSProgram)
    }
}
