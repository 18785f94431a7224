/*
 * Reads and writes two display flags in shared preferences through the registered application:
 * whether event results are shown and whether events are shown automatically. Changing the results
 * flag also sends a local broadcast that carries the new value; the auto-show flag is only stored.
 */
package com.garlavo.smartphone.ufc.android.tv.application.manager

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.garlavo.engine.application.BaseManager
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil

class SettingManager : BaseManager() {

    companion object {
        fun getInstance(): SettingManager {
            return NLManagers.getManager("app.manager.setting") as SettingManager
        }
    }

    fun isEventResultsShown(): Boolean {
        return SharedPreferenceUtil.isShowResult(getApplication())
    }

    fun setEventResultsShown(isShow: Boolean) {
        SharedPreferenceUtil.setShowResult(getApplication(), isShow)
        // Receivers read the new value from the extra under this action, without going back to the
        // preferences.
        val intent =
            Intent("com.garlavo.intent.action.ACTION_SHOW_HIDE_EVENT_RESULT").apply {
                putExtra("com.garlavo.intent.extra.event.show.result", isShow)
            }
        // LocalBroadcastManager delivers only to receivers registered in this app process, and
        // only after the preference has been written.
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent)
    }

    /**
     * Stores the separate show-event flag and, unlike setEventResultsShown, sends no broadcast.
     */
    fun setAutoShowEvents(isShow: Boolean) {
        SharedPreferenceUtil.setShowEvent(getApplication(), isShow)
    }

    fun isAutoShowEvents(): Boolean {
        return SharedPreferenceUtil.isShowEvent(getApplication(), true)
    }
}
