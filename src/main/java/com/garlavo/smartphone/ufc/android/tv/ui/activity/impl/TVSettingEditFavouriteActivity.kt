/*
 * Opens the TV screen for editing favourites. The start helper launches this activity when given a
 * non-null context. onCreateContent then adds a new SettingEditFavouriteFragment with an empty
 * title to the content that the base activity sets up from the layout returned by getLayoutResId.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting.SettingEditFavouriteFragment

class TVSettingEditFavouriteActivity : UFCTVBaseActivity() {
    companion object {
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, TVSettingEditFavouriteActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.activity_edit_favourite

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        addFragment(SettingEditFavouriteFragment(), "")
    }
}
