package com.garlavo.smartphone.ufc.android.tv.ui.bean

import com.garlavo.services.personalize.bean.NLSPUserRecord
import com.garlavo.smartphone.ufc.android.bean.FavoriteTypes

/**
 * A tile of the preferences screen: a favourite (a followed fighter, whose favourite id is the
 * fighter's name) or a favourite type the user may pick. [state] is what Apply does with it:
 * 1 add, -1 remove, 0 leave as it is.
 */
class UISettingPreferenceItem private constructor(val id: String?, val title: String?, val type: String?, @get:JvmName("isSelected") var selected: Boolean) {

    var state: Int = 0

    constructor(record: NLSPUserRecord, selected: Boolean) : this(record.id, record.id, record.type, selected)

    constructor(favoriteType: FavoriteTypes.FavoriteType, type: String, saved: Boolean)
            : this(favoriteType.id, favoriteType.name, type, saved)
}
