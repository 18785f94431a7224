/*
 * Holds one node of a filter tree: either a FilterGroup or a FilterTag, never both, chosen by
 * constructor. Nodes link down through children and up through parent. Leaves carry the checked
 * state. The recursive helpers gather, test or clear that state across the subtree.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.bean

import android.text.TextUtils
import com.garlavo.smartphone.ufc.android.bean.FilterGroup
import com.garlavo.smartphone.ufc.android.bean.FilterTag

class UIFilter {

    val group: FilterGroup?
    val tag: FilterTag?

    val isChildTitle: Boolean
    /**
     * Children must be set by the caller after construction, since neither constructor fills them.
     */
    var children: ArrayList<UIFilter>? = null
    /**
     * Only the tag constructor can set this, so group nodes are always non-leaf.
     */
    var isLeaf: Boolean = false
    var checked: Boolean = false

    val parent: UIFilter?

    val tagValue get() = if (group == null) tag?.tag else group.name
    val displayName get() = if (group == null) tag?.name else group.name
    /**
     * Scans only two levels. Checked leaf children are included, and for a non-leaf child its
     * direct children are included, with no leaf test. Names are joined with commas and no spaces,
     * for example "A,B". No checked nodes gives "".
     */
    val checkedNames: String?
        get() {
            val builder = StringBuilder()
            children?.let { list ->
                list.forEach {
                    if (it.isLeaf) {
                        if (it.checked) {
                            if (builder.isNotEmpty()) builder.append(",")
                            builder.append(it.displayName)
                        }
                    } else {
                        it.children?.let { gcl ->
                            gcl.forEach { gc ->
                                if (gc.checked) {
                                    if (builder.isNotEmpty()) builder.append(",")
                                    builder.append(gc.displayName)
                                }
                            }
                        }
                    }
                }
            }
            return builder.toString()
        }
    val isRadiobox: Boolean?
        get() = tag?.parent?.isRadiobox
    /**
     * A group node requires isFighter to be non-null.
     */
    val isFighterGroup: Boolean
        get() = if (group != null) group.isFighter!! else false

    constructor(filterTag: FilterTag?, isChildTitle: Boolean = false, isChecked: Boolean = false, parent: UIFilter? = null, leaf: Boolean = false) {
        this.group = null
        this.tag = filterTag
        this.isChildTitle = isChildTitle
        this.checked = isChecked
        this.parent = parent
        this.isLeaf = leaf
    }

    constructor(group: FilterGroup?, isChildTitle: Boolean = false, isChecked: Boolean = false, parent: UIFilter? = null) {
        this.group = group
        this.tag = null
        this.isChildTitle = isChildTitle
        this.checked = isChecked
        this.parent = parent
    }

    /**
     * Returns null when children are unset, but an empty list when none match. TextUtils.equals
     * treats two nulls as equal, so a null id matches children without a tag or parent.
     */
    fun getChildrenByParentId(id: String?): List<UIFilter>? {
        val list = children
        if (list != null) {
            val ret = ArrayList<UIFilter>()
            for (uiFilter in list) {
                if (TextUtils.equals(id, uiFilter.tag?.parent?.id)) ret.add(uiFilter)
            }
            return ret
        }
        return null
    }

    /**
     * Only leaves are cleared. A non-leaf node's own checked flag is left as it was.
     */
    fun uncheckAll() {
        if (isLeaf) {
            checked = false
        } else {
            children?.let { list ->
                for (uiFilter in list) uiFilter.uncheckAll()
            }
        }
    }

    /**
     * Stops at the first checked leaf found depth-first. Non-leaf flags are ignored.
     */
    fun hasChecked(): Boolean {
        if (isLeaf) {
            if (checked) return true
        } else {
            children?.let { list ->
                for (uiFilter in list) if (uiFilter.hasChecked()) return true
            }
        }
        return false
    }

    /**
     * Collects checked leaf tags in depth-first child order. A checked leaf must have a non-null
     * tag.
     */
    val checkedTags: ArrayList<FilterTag>
        get() {
            val tags = ArrayList<FilterTag>()
            if (isLeaf) {
                if (checked) {
                    tags.add(tag!!)
                }
            } else {
                children?.let { list ->
                    for (uiFilter in list) {
                        tags.addAll(uiFilter.checkedTags)
                    }
                }
            }
            return tags
        }
}
