/*
 * Receives the action that an NLSProgram's access button resolves to; only onWatchClick returns a
 * result.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.listener

import com.garlavo.services.bean.NLSProgram

interface OnAccessBtnClickListener {

    fun onPackageClick(program: NLSProgram)

    fun onWatchClick(program: NLSProgram): Boolean

    fun onBlackoutClick(program: NLSProgram)

    fun onPpvClick(program: NLSProgram)

    fun onWatchingClick(program: NLSProgram)
}
