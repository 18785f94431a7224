/*
 * Full-screen player activity. start puts a ProgramVideo into the launch intent, and
 * onCreateContent reads it back and adds a VideoFragment built from it. onKeyDown offers each key
 * press to that fragment before the default activity handling.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.assist.ProgramVideo
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseActivity

class TVPlayerActivity : UFCTVBaseActivity() {

    private lateinit var videoFragment: VideoFragment

    private lateinit var programVideo: ProgramVideo

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        initVideoFragment()

    }

    private fun initVideoFragment() {
        // Hard cast: a missing or differently typed extra throws here, so the activity expects to
        // be launched through start.
        programVideo = intent.getSerializableExtra(KEY_PROGRAM_VIDEO) as ProgramVideo
        videoFragment = VideoFragment.newInstance(programVideo)
        addFragment(videoFragment, "")
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The fragment sees the key first. Only when handleKeyEvent returns false does the
        // activity's own key handling run.
        return videoFragment.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event)
    }


    companion object {

        private val KEY_PROGRAM_VIDEO = "com.garlavo.intent.extra.EXTRA_KEY_PROGRAM"

        /**
         * Packs the ProgramVideo under KEY_PROGRAM_VIDEO, the same key initVideoFragment reads.
         */
        fun start(context: Context, programVideo: ProgramVideo) {
            val intent = Intent(context, TVPlayerActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(KEY_PROGRAM_VIDEO, programVideo)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    fun onUpdateTheme(themeResId: Int) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_player
    }
}
