/*
 * A focusable TV list item made of an image card with an optional title, subtitle and progress
 * bar. Styled attributes choose the layout, zoom scale and focused elevation during construction.
 * Focus changes zoom the item through FocusHighlightHelper, switch the text colour and raise the
 * card. BindingMethods map the data-binding attributes to the setters, and those setters do
 * nothing for optional views that the chosen layout lacks.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget

import android.content.Context
import androidx.databinding.BindingMethod
import androidx.databinding.BindingMethods
import android.graphics.Rect
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.FocusHighlightHelper

/**
 * <pre>
 *     desc   : 公共ItemView
 * </pre>
 *
 * @see [com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.FocusHighlightHelper.BrowseItemFocusHighlight]
 */
@BindingMethods(
        BindingMethod(type = TVCommonRecyclerItemView::class, attribute = "title", method = "setTitle"),
        BindingMethod(type = TVCommonRecyclerItemView::class, attribute = "subTitle", method = "setSubTitle"),
        BindingMethod(type = TVCommonRecyclerItemView::class, attribute = "image", method = "setImage"),
        BindingMethod(type = TVCommonRecyclerItemView::class, attribute = "progress", method = "setProgress"),
        BindingMethod(type = TVCommonRecyclerItemView::class, attribute = "progressVisible", method = "setProgressVisible")
)
class TVCommonRecyclerItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Text colours for the two focus states, read once at construction and swapped in
     * onFocusChanged.
     */
    private val unfocusedTextColor = context.resources.getColor(R.color.color_common_text_light_translucent_black)
    private val focusedTextColor = context.resources.getColor(R.color.color_common_text_light_black)
    /**
     * The 1.1 zoom given here is replaced in init by setZoomLevel with the styled or default
     * focusScale.
     */
    private val focusHighlight = FocusHighlightHelper.BrowseItemFocusHighlight(1.1f, false)
    /**
     * Defaults to the dimen resource, and the styled attribute can replace it in init.
     */
    private var focusedElevation: Float = context.resources.getDimensionPixelOffset(R.dimen.common_item_focused_elevation)
            .toFloat()
    private var focusScale: Float = 1.1f

    private val root: View
    private val imageContainer: CardView
    private val image: NLImageView
    /**
     * These three are nullable so that a custom layout may omit them, and their setters then have
     * no effect.
     */
    private val titleView: TextView?
    private val subTitleView: TextView?
    private val progressBar: ProgressBar?

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TVCommonRecyclerItemView)
        // styleable indices: 2 = item layout, 1 = focus scale, 0 = focused elevation
        @LayoutRes val layoutResId = typedArray.getResourceId(2, R.layout.comp_common_recycler_item)
        // getFloat returns the passed default when the attribute is unset, so each field keeps its
        // initial value.
        this.focusScale = typedArray.getFloat(1, focusScale)
        this.focusedElevation = typedArray.getFloat(0, focusedElevation)
        typedArray.recycle()

        // With attachToRoot true, inflate returns this view, so root is this LinearLayout and the
        // lookups search the inflated children.
        root = LayoutInflater.from(context).inflate(layoutResId, this, true)
        // Any custom layout must contain item_image_container and item_image, because they are
        // stored in non-null fields.
        imageContainer = root.findViewById(R.id.item_image_container)
        image = root.findViewById(R.id.item_image)
        titleView = root.findViewById(R.id.item_name_title)
        subTitleView = root.findViewById(R.id.item_name_sub_title)
        progressBar = root.findViewById(R.id.item_progress)

        focusHighlight.setZoomLevel(this.focusScale)
        // Puts the item in its unfocused visual state so the first focus gain starts from the base
        // scale.
        focusHighlight.onItemUnfocused(root)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // The helper handles the scaling, and the colour and elevation changes below keep the same
        // focus state.
        focusHighlight.onItemFocusChanged(this, gainFocus)
        if (gainFocus) {
            subTitleView?.setTextColor(focusedTextColor)
            titleView?.setTextColor(focusedTextColor)
            imageContainer.cardElevation = focusedElevation
        } else {
            subTitleView?.setTextColor(unfocusedTextColor)
            titleView?.setTextColor(unfocusedTextColor)
            // Zero elevation flattens the card while it is unfocused.
            imageContainer.cardElevation = 0f
        }
    }

    fun setTitle(title: String?) {
        titleView?.text = title
    }

    fun setSubTitle(subTitle: String?) {
        subTitleView?.text = subTitle
    }

    fun setImage(imageUrl: String?) {
        image.controller = null // cleanup the view
        image.setImageUrl(imageUrl)
    }

    fun setProgress(progress: Int) {
        progressBar?.progress = progress
    }

    fun setProgressVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the bar's space, so toggling it does not shift the
        // title and image.
        progressBar?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
