/*
 * Adapts program data to the BaseFightPassItem interface as a mutable holder. Callers fill it
 * through the setters, and the overrides hand the stored values back. The image is the one
 * exception: it is resolved through NLImageManager every time it is read. Header id, header names,
 * the localization keys and the view type return fixed values, and dataType keeps its initial 0.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.bean

import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem

class FightPassPersonalizationItem : BaseFightPassItem() {
    private var title: String? = null
    private var subTitle: String? = null
    private var ternaryTitle: String? = null
    /**
     * Holds the unresolved value; only getImageUrl turns it into a usable address.
     */
    private var imageUrl: String? = null
    /**
     * Exposed to callers only as Any? through getOriginalItem.
     */
    private var originalProgram: NLSProgram? = null
    private var lastWatchedPosition: String? = null
    private var dataType: Int = 0

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun getTitle(): String? {
        return title
    }

    fun setSubTitle(subTitle: String?) {
        this.subTitle = subTitle
    }

    override fun getSubTitle(): String? {
        return subTitle
    }

    fun setTernaryTitle(ternaryTitle: String?) {
        this.ternaryTitle = ternaryTitle
    }

    override fun getTernaryTitle(): String? {
        return ternaryTitle
    }

    fun setImageUrl(imageUrl: String?) {
        this.imageUrl = imageUrl
    }

    fun setOriginalProgram(program: NLSProgram?) {
        originalProgram = program
    }

    /**
     * The middle-size program image is looked up on every call and never cached, so each read goes
     * through NLImageManager.
     */
    override fun getImageUrl(): String? {
        return NLImageManager.getInstance().getProgramMiddleImage(imageUrl)
    }

    fun setLastWatchedPosition(lastWatchedPosition: String?) {
        this.lastWatchedPosition = lastWatchedPosition
    }

    override fun getOriginalItem(): Any? {
        return originalProgram
    }

    override fun getDataType(): Int {
        return dataType
    }

    /**
     * -1 marks the item as having no header; getHeaderName and its localization key match this by
     * returning null.
     */
    override fun getHeaderId(): Int {
        return -1
    }

    override fun getHeaderName(): String? {
        return null
    }

    override fun getHeaderNameLocalizationKey(): String? {
        return null
    }

    /**
     * Every instance reports the same view type, 0.
     */
    override fun getItemViewType(): Int {
        return 0
    }

    override fun getLastWatchedPosition(): String? {
        return lastWatchedPosition
    }

    override fun getTitleLocalizationKey(): String? {
        return null
    }

    companion object {

    }
}
