/*
 * Shows the "watch next" panel at the end of playback: the current program's image with a replay
 * button, the next program's title and image, and a countdown that advances on its own. The host
 * calls bindPrograms to fill the views, then show to display the panel, focus it and start the
 * timer. The next button, the replay button, hide and onDestroyView all cancel the timer, so only
 * one path reaches the listener per countdown. The listener is notified from the buttons and from
 * the timer's finish.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.player

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlavo.app.core.ui.widget.NLImageView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.toolkit.util.ParseUtil
import kotlinx.android.synthetic.main.fragment_player_play_list.*

class PlayerPlayListFragment : UFCTVBaseFragment() {

    private var currentImage: NLImageView? = null
    private var countDownText: TextView? = null
    private var nextImage: NLImageView? = null
    private var titleText: TextView? = null
    private var subTitleText: TextView? = null

    private var countDownTimer: CountDownTimer? = null
    private var currentProgram: NLSProgram? = null
    private var nextProgram: NLSProgram? = null

    private var listener: PlayListListener? = null

    override fun getLayoutResId() = R.layout.fragment_player_play_list


    // Inflates through a wrapper themed with AppThemeBase so the layout's theme attributes resolve
    // against that style.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = LayoutInflater.from(ContextThemeWrapper(activity, R.style.AppThemeBase)).inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        // Cancelled so a running countdown cannot call onFinish and the listener after the view is
        // gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    private fun initViews() {
        play_list_header.setLocalizationText("nl.player.watchnext")
        play_list_next_image_container.onFocusChangeListener = HighlightFocusChangeListener()
        play_list_next_image_container.setOnClickListener {
            // Cancelled first so the countdown finish cannot send onNextSelected a second time.
            countDownTimer?.cancel()
            nextProgram?.let { listener?.onNextSelected(it) }
        }

        play_list_btn_replay.onFocusChangeListener = HighlightFocusChangeListener()
        play_list_btn_replay.setOnClickListener {
            countDownTimer?.cancel()
            currentProgram?.let { listener?.onReplaySelected(it) }
        }

        currentImage = play_list_image_current_video
        countDownText = play_list_to_next_count_down_text
        nextImage = play_list_image_next_video
        titleText = play_list_title
        subTitleText = play_list_sub_title
    }

    // Programs are always stored, but before onViewCreated the view fields are null and the UI
    // updates are skipped. When the next program has no code, its name becomes the title and the
    // subtitle is blank; otherwise the code is the title and the name the subtitle.
    fun bindPrograms(currentProgram: NLSProgram, nextProgram: NLSProgram) {
        this.currentProgram = currentProgram
        this.nextProgram = nextProgram

        currentImage?.loadImage(NLImageManager.getInstance().getProgramMiddleImage(currentProgram.image))
        val programCode = nextProgram.programCode
        val name = nextProgram.name
        if (TextUtils.isEmpty(programCode)) {
            titleText?.text = name
            subTitleText?.text = ""
        } else {
            titleText?.text = programCode
            subTitleText?.text = name
        }
        nextImage?.loadImage(NLImageManager.getInstance().getProgramSmallImage(nextProgram.image))
        // Clears the previous countdown text until the first tick writes a new one.
        countDownText?.text = ""
    }

    fun setListener(listener: PlayListListener?) {
        this.listener = listener
    }

    fun show() {
        view?.visibility = View.VISIBLE
        view?.requestFocus()
        // Each show restarts the countdown from the full configured time.
        startCountDown()
    }

    fun hide() {
        countDownTimer?.cancel()
        view?.visibility = View.GONE
    }

    private fun startCountDown() {
        countDownTimer?.cancel()
        // Passes 5 as the default for the configured number of seconds. The extra 500 ms keeps
        // integer division from losing the first value: with 5, the first tick near 5500 ms shows
        // 5 and the next near 4500 shows 4.
        val alertTime = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("playListAlertTime"), 5)
        countDownTimer = object : CountDownTimer(alertTime * 1000 + 500L, 1000L) {

            override fun onTick(millisUntilFinished: Long) {
                val text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.player.nextvideobegin")
                // The localized text must be a format taking one integer; when it is empty, the
                // text keeps its last value.
                if (!TextUtils.isEmpty(text))
                    countDownText?.text = String.format(text, (millisUntilFinished / 1000).toInt())
            }

            override fun onFinish() {
                // Auto-advance; nothing happens when no next program has been bound.
                nextProgram?.let { listener?.onNextSelected(it) }
            }
        }
        countDownTimer?.start()
    }

    interface PlayListListener {
        fun onNextSelected(nextProgram: NLSProgram)

        fun onReplaySelected(currentProgram: NLSProgram)
    }
}
