/*
 * Routes launch intents and deep links to the right screen. handleIntent either sends the intent
 * through the splash screen, carrying its URI along, or parses the URI itself. handleUri checks
 * the host and turns the path into an action, and dispatchAction either opens the main screen or
 * asks the VideoDetailPresenter for a video by name. The presenter is built around
 * videoDetailView, whose showVideoDetail opens a detail screen for programs marked no-access and
 * the player otherwise. Missing or unrecognised input falls back to MainActivity, except an empty
 * video name, which opens nothing.
 */
package com.garlavo.smartphone.ufc.android.tv.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.android.volley.VolleyError
import com.garlavo.app.core.application.manager.LaunchManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.presenter.VideoDetailPresenter
import com.garlavo.smartphone.ufc.android.tv.assist.ProgramVideo
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.MainActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.ProgramDetailEventActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.ProgramDetailVideoActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.TVSplashActivity
import com.garlavo.smartphone.ufc.android.tv.ui.player.TVPlayerActivity
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideoDetailView
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil

class TVDeepLinkUtil(val mContext: Context) {
    private val presenter: VideoDetailPresenter
    /**
     * Receives the presenter's results. Only successful loads act; the error and loading callbacks
     * are empty, so a failed lookup starts no screen.
     */
    private val videoDetailView = object : VideoDetailView {
        override fun showVideoDetail(program: NLSProgram?, refresh: Boolean, onDemand: Boolean) {
            if (program == null) {
                return
            }

            // No-access programs go to a detail screen instead of playback: the event screen when
            // the program carries an event id, and the video screen otherwise.
            if (program.isNoAccess) {
                if (CoreProgramUtil.hasEventId(program)) {
                    ProgramDetailEventActivity.start(mContext, program)
                } else {
                    ProgramDetailVideoActivity.start(mContext, program)
                }
            } else {
                val video = ProgramVideo(program, program.isTrailer, null, null)
                TVPlayerActivity.start(mContext, video)
            }
        }

        override fun showVideoDetailError(error: VolleyError?, refresh: Boolean) {
        }

        override fun showVideoDetailLoading(isLoading: Boolean) {
        }
    }

    init {
        // videoDetailView must already exist here, which holds because Kotlin runs property
        // initializers and init blocks in declaration order.
        presenter = VideoDetailPresenter(videoDetailView)
    }

    fun handleIntent(intent: Intent?, context: Context) {
        // While the launch manager still needs its launch step, the link is handed to the splash
        // screen instead of being handled now.
        if (LaunchManager.getDefault().needLaunch()) {
            startLaunchActivity(intent, context)
        } else {
            handleUri(intent?.data, intent?.extras, context)
        }
    }

    /* deep link
     * host: com.garlavo.smartphone.ufc.android.tv or com.garlavo.smartphone.ufc.android.tv.assistantsearch
     * action (path): startapp, playvideo, watchnext, searchvideo
     *  playvideo, watchnext: video seoName in query parameter "seoname"
     *  searchvideo: search word in extra bundle with key "intent_extra_data_key"
     */
    fun handleUri(uri: Uri?, bundle: Bundle?, context: Context) {
        if (uri == null) {
            startMainActivity(context)
            return
        }

        val appHost = "com.garlavo.smartphone.ufc.android.tv"
        val assistantHost = "com.garlavo.smartphone.ufc.android.tv.assistantsearch"
        val host = uri.host

        if (!TextUtils.equals(appHost, host) && !TextUtils.equals(assistantHost, host)) {
            startMainActivity(context)
            return
        }

        // Leading and trailing slashes are removed, so a path of "/playvideo/" becomes the action
        // "playvideo".
        val action = trimSlashes(uri.path)
        if (TextUtils.isEmpty(action)) {
            startMainActivity(context)
        } else {
            dispatchAction(uri, bundle, context, action)
        }
    }

    private fun dispatchAction(uri: Uri?, bundle: Bundle?, context: Context, action: String?) {
        if (TextUtils.isEmpty(action)) {
            startMainActivity(context)
            return
        }

        // Actions match exactly and case-sensitively. playvideo and watchnext do the same lookup,
        // using the seoname query parameter.
        when (action) {
            "playvideo" -> {
                val seoName = uri?.getQueryParameter("seoname")
                // A missing or empty seoname does nothing at all, unlike the other failure paths,
                // which open MainActivity.
                if (!TextUtils.isEmpty(seoName)) {
                    presenter.showVideo(seoName!!, false, false)
                }
            }
            "startapp" -> startMainActivity(context)

            "watchnext" -> {
                val seoName = uri?.getQueryParameter("seoname")
                if (!TextUtils.isEmpty(seoName)) {
                    presenter.showVideo(seoName!!, false, false)
                }
            }

            "searchvideo" -> {
                if (bundle == null) {
                    startMainActivity(context)
                    return
                }

                // The search word comes from the extras, not the URI, and is passed to the same
                // showVideo lookup as a video name.
                val data: String? = bundle.getString("intent_extra_data_key")
                if (!TextUtils.isEmpty(data)) {
                    presenter.showVideo(data!!, false, false)
                }
            }

            else -> startMainActivity(context)

        }
    }

    private fun startLaunchActivity(intent: Intent?, context: Context) {
        val launchIntent =
            if (LaunchManager.getDefault().needLaunch()) { // go to splash activity first
                val targetIntent = getLaunchTargetIntent(intent)
                TVSplashActivity.createIntent(context, targetIntent, intent)
            } else {
                Intent(context, MainActivity::class.java)
            }

        // Copies the deep-link URI onto the new intent so it is still available after the splash
        // step.
        copyData(intent, launchIntent)
        context.startActivity(launchIntent)
    }

    private fun startMainActivity(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        context.startActivity(intent)
    }

    private fun trimSlashes(path: String?): String? {
        // A null or empty path gives null, which handleUri treats as no action.
        if (TextUtils.isEmpty(path)) return null

        var parsePath = path

        // All leading and trailing slashes are stripped but inner ones are kept. So "/a/b" yields
        // "a/b", which matches no action, and "///" yields "", which is again no action.
        while (parsePath != null && parsePath.startsWith("/"))
            parsePath = parsePath.substring(1)

        while (parsePath != null && parsePath.endsWith("/"))
            parsePath = parsePath.substring(0, parsePath.length - 1)

        return parsePath
    }

    private fun getLaunchTargetIntent(intent: Intent?): Intent? {
        return intent?.getParcelableExtra("com.garlavo.framework.intent.extra.LAUNCH_TARGET")
    }

    private fun copyData(from: Intent?, to: Intent?) {
        if (from == null || to == null) {
            return
        }

        val data = from.data
        // Only the URI is copied, and only when it is present, so any data already on the target
        // is not cleared.
        if (data != null) {
            to.data = data
        }
    }
}
