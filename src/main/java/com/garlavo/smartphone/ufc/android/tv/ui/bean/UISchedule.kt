/*
 * Turns a possibly null NLSProgram into display fields, computed once at construction: image,
 * code, upper-cased name, formatted date, and a combined venue and location string.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.bean

import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager
import com.garlavo.smartphone.ufc.android.util.DateUtil

class UISchedule(val program: NLSProgram?, val isViewMore: Boolean = false, isSelected: Boolean = false) {

    /**
     * A null program passes a null image to the image manager.
     */
    val image = NLImageManager.getInstance().getProgramMiddleImage(program?.image) ?: ""

    val programCode: String = program?.programCode ?: ""

    val name: String = program?.name?.toUpperCase() ?: ""

    val date: String = DateUtil.formatProgramDate(program) ?: ""

    private var selected: Boolean = isSelected

    /**
     * Venue "X" and location "Y" give "X|Y". If only one is non-empty, that one alone is used. If
     * neither is, or the program is null, the result is "".
     */
    val venueLocation: String = program?.let { program -> when {
        !program.venue.isNullOrEmpty() && !program.location.isNullOrEmpty() -> "${program.venue}|${program.location}"
        !program.venue.isNullOrEmpty() -> "${program.venue}"
        !program.location.isNullOrEmpty() -> "${program.location}"
        else -> ""
    } } ?: ""

}
