/*
 * Shows one queue entry as a card. Each constructor inflates the same layout and caches its child
 * views. bind fills the thumbnail, title and elapsed time from a QueueItem, and setSelected
 * switches the card's selected state and the now-playing label together. Only the view-model
 * constructor sets the now-playing label's text and tints its background.
 */
package com.alletec.doris.custom.ui.view.components.mobile.playlist

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.alletec.doris.custom.ui.view.viewmodels.DorisViewModel
import com.alletec.doris.entity.QueueItem
import com.alletec.doris.ui.R

class DorisPlaylistItemView : RelativeLayout {

    private var thumbnailImageView: ImageView? = null
    private var titleTextView: TextView? = null
    private var durationTextView: TextView? = null
    private var skipProgressBar: ProgressBar? = null
    private var rootCardView: CardView? = null
    private var nowPlayingTextView: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * The label background is mutated before tinting, so the accent tint stays on this view's
     * drawable and does not reach other views that share the same drawable.
     */
    constructor(context: Context, dorisViewModel: DorisViewModel) : super(context) {
        init()
        nowPlayingTextView?.text = dorisViewModel.translationViewModel.get("nowPlaying")
        nowPlayingTextView?.background?.mutate()?.setTint(dorisViewModel.styleViewModel.accentColor)
    }

    private fun init() {
        // Inflating with this view as root adds the layout's views as its children, so the
        // findViewById calls below find them inside this view.
        LayoutInflater.from(context).inflate(R.layout.component_playlist_item, this)

        thumbnailImageView = findViewById(R.id.image_playlist_item)
        titleTextView = findViewById(R.id.text_playlist_item_title)
        durationTextView = findViewById(R.id.text_playlist_item_time)
        skipProgressBar = findViewById(R.id.progress_bar_skip)
        rootCardView = findViewById(R.id.root_layout)
        nowPlayingTextView = findViewById(R.id.text_playlist_item_now_playing)
    }

    /**
     * A null item leaves every child view unchanged, so a recycled view keeps whatever entry it
     * showed before.
     */
    fun bind(item: QueueItem?) {
        item?.let {
            thumbnailImageView?.let { imageView ->
                Glide.with(this)
                    .load(item.thumbnailUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
            }
            titleTextView?.text = item.title
            // A null duration shows as 0:00. formatElapsedTime reads the value as seconds, so 125
            // shows as 2:05.
            durationTextView?.text = DateUtils.formatElapsedTime(item.duration ?: 0)
        }
    }

    /**
     * The listener goes to the inner card, so this layout itself never holds a click listener.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        rootCardView?.setOnClickListener(l)
    }

    /**
     * The card's selected state follows this view's state, and the now-playing label is shown only
     * while selected and is removed from layout otherwise.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        rootCardView?.let {
            it.isSelected = selected
        }
        nowPlayingTextView?.let {
            it.visibility = if (selected) View.VISIBLE else View.GONE
        }
    }

    /**
     * Makes the whole item visible again, with the skip progress bar shown only when asked for.
     */
    fun showSkipNext(showProgress: Boolean) {
        visibility = View.VISIBLE
        skipProgressBar?.visibility = if (showProgress) View.VISIBLE else View.GONE
    }

    fun showSkipPrevious() {
        visibility = View.VISIBLE
        skipProgressBar?.visibility = View.GONE
    }
}
