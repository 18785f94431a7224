package com.garlavo.smartphone.ufc.android.tv.ui.bean

import android.text.TextUtils
import com.garlavo.services.personalize.bean.NLSPUserRecord
import com.garlavo.smartphone.ufc.android.bean.FavoriteTypes
import com.garlavo.smartphone.ufc.android.tv.util.DiffRecyclerDataCall

/**
 * A tile of the preferences screen: a favourite (a followed fighter, whose favourite id is the
 * fighter's name) or a favourite type the user may pick. [state] is what Apply does with it:
 * 1 add, -1 remove, 0 leave as it is. Tiles are the same item when id and type match.
 */
class UISettingPreferenceItem private constructor(val id: String?, val title: String?, val type: String?,
                                                  @get:JvmName("isSelected") var selected: Boolean) : DiffRecyclerDataCall {

    var state: Int = 0

    constructor(record: NLSPUserRecord, selected: Boolean) : this(record.id, record.id, record.type, selected)

    constructor(favoriteType: FavoriteTypes.FavoriteType, type: String, saved: Boolean)
            : this(favoriteType.id, favoriteType.name, type, saved)

    override fun isSameItem(data: DiffRecyclerDataCall): Boolean =
            data is UISettingPreferenceItem && TextUtils.equals(id, data.id) && TextUtils.equals(type, data.type)

    override fun isSameContent(data: DiffRecyclerDataCall): Boolean =
            data is UISettingPreferenceItem && TextUtils.equals(title, data.title) && selected == data.selected
}
