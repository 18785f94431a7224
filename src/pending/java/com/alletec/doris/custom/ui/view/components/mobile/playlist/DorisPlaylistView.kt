/*
 * Hosts the playlist as a bottom sheet holding a horizontal RecyclerView of DorisPlaylistItemView
 * cards. Each read of queueData copies the queue from the view model and sets the head index to -1
 * when it is out of range. init builds the adapter from that copy, and onPlaylistViewModelChanged
 * refreshes the adapter and scrolls to the head. Sheet state changes and slides go to an Output,
 * which the adapter also uses to report tapped items. The bottom-sheet behavior is first looked up
 * on attach, so collapse, isExpanded and setPeekHeight have no effect before then.
 */
package com.alletec.doris.custom.ui.view.components.mobile.playlist

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alletec.doris.custom.ui.view.components.common.base.BaseView
import com.alletec.doris.custom.ui.view.components.mobile.playlist.bottomsheet.DorisBottomSheetBehavior
import com.alletec.doris.custom.ui.view.viewmodels.DorisViewModel
import com.alletec.doris.entity.QueueItem
import com.alletec.doris.ui.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class DorisPlaylistView : BaseView {
    /**
     * Holds a queue snapshot whose headIndex is either a valid index into items or -1.
     */
    class QueueData(val items: List<QueueItem>, val headIndex: Int)

    private var behavior: DorisBottomSheetBehavior<RelativeLayout>? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: PlaylistAdapter? = null
    private var output: Output? = null
    /**
     * Holds the head index to scroll to once the view is attached; -1 means no scroll is pending.
     */
    private var pendingScrollPosition = 0

    constructor(parent: ViewGroup, viewModel: DorisViewModel) : super(parent, viewModel) {}

    interface Output {
        fun onPlaylistItemSelected(item: QueueItem?)
        fun onCollapsed()
        fun onDragging()
        fun onSlide(slideOffset: Float, direction: Int)
    }

    private val callback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // Keeps the last offset between onSlide calls so the drag direction can be worked out; it
        // starts at 0.
        private var previousSlideOffset = 0f
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // Only dragging and collapsed are reported; other states, such as expanded or
                // settling, are ignored.
                BottomSheetBehavior.STATE_DRAGGING -> if (output != null) {
                    output!!.onDragging()
                }
                BottomSheetBehavior.STATE_COLLAPSED -> if (output != null) {
                    output!!.onCollapsed()
                }
            }
        }

        // Compares each offset with the previous one: going from 0.4 to 0.3 gives -1, and an
        // unchanged offset counts as growing, so it gives 1.
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // 1 while the offset grows, -1 while it shrinks
            val direction = if (slideOffset - previousSlideOffset >= 0) 1 else -1
            previousSlideOffset = slideOffset
            if (output != null) {
                output!!.onSlide(slideOffset, direction)
            }
        }
    }

    /**
     * Refreshes the existing adapter in place. With no valid head (-1), the list keeps its current
     * scroll position.
     */
    override fun onPlaylistViewModelChanged() {
        val queueData = queueData
        adapter?.updateQueue(queueData.items, queueData.headIndex)
        if (queueData.headIndex >= 0) {
            recyclerView?.scrollToPosition(queueData.headIndex)
        }
    }

    override fun init() {
        LayoutInflater.from(context).inflate(R.layout.component_playlist, this)
        recyclerView = findViewById(R.id.recycler_view_playlist)
        // The list view takes no clicks itself and is marked as not important for accessibility;
        // the item cards carry the click listeners.
        recyclerView?.setClickable(false)
        recyclerView?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        recyclerView?.addItemDecoration(
            DorisPlaylistItemDecoration(
                resources.getDimensionPixelSize(R.dimen.playlist_item_decoration_space_width)
            )
        )
        bindPlaylist()
    }

    private fun bindPlaylist() {
        val queueData = queueData
        // Scrolling waits until onAttachedToWindow, where it runs once.
        pendingScrollPosition = queueData.headIndex
        adapter = PlaylistAdapter(context, queueData.items, queueData.headIndex, viewModel)
        // Passes along any Output already set; later setOutput calls reach the adapter as well.
        adapter?.setOutput(output)
        recyclerView?.setAdapter(adapter)
        recyclerView?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Made non-hideable on every attach, so the sheet cannot be swiped into the hidden state.
        behavior = DorisBottomSheetBehavior.from(this)
        behavior?.setHideable(false)
        behavior?.addBottomSheetCallback(callback)
        // Only the first attach after bindPlaylist scrolls. Resetting to -1 stops a reattach from
        // jumping back to the head.
        if (pendingScrollPosition != -1) {
            recyclerView?.scrollToPosition(pendingScrollPosition)
            pendingScrollPosition = -1
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with adding the callback on attach, so a reattach does not register it twice.
        behavior?.removeBottomSheetCallback(callback)
    }

    fun setListPadding(left: Int, top: Int, right: Int, bottom: Int) {
        recyclerView?.setPadding(left, top, right, bottom)
    }

    private val queueData: QueueData
        get() {
            val queue = viewModel.playlistViewModel.queue
            // Copies the items, so later changes to the view model's list do not change the
            // adapter's data; a null queue gives an empty list.
            val items: List<QueueItem> = ArrayList(queue?.items ?: ArrayList())
            val headIndex = queue?.headIndex
            // For example, a head of 5 with 3 items becomes -1, and so does a null head.
            return QueueData(
                items,
                if (headIndex != null && headIndex >= 0 && headIndex < items.size) headIndex else -1
            )
        }

    fun setOutput(output: Output?) {
        this.output = output
        adapter?.setOutput(output)
    }

    fun collapse() {
        // Only an expanded sheet is collapsed; a dragging or settling sheet is left alone.
        if (behavior != null && behavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * True for any state other than hidden or collapsed, including dragging and settling. False
     * while no behavior has been found yet.
     */
    val isExpanded: Boolean
        get() = if (behavior != null && (
                    behavior!!.state != BottomSheetBehavior.STATE_HIDDEN && behavior!!.state != BottomSheetBehavior.STATE_COLLAPSED
                            )
        ) {
            true
        } else false

    fun setPeekHeight(peekHeight: Int) {
        if (behavior != null) {
            behavior!!.setPeekHeight(peekHeight)
        }
    }

    /**
     * Holds its own item list and head index, which updateQueue replaces as a whole.
     */
    class PlaylistAdapter(val context: Context, private var queueItems: List<QueueItem>?, private var headIndex: Int, private val dorisViewModel: DorisViewModel) :
        RecyclerView.Adapter<PlaylistAdapter.ViewHolder>() {
        private var output: Output? = null
        fun setOutput(output: Output?) {
            this.output = output
        }

        fun updateQueue(queueItems: List<QueueItem>?, headIndex: Int) {
            this.queueItems = queueItems
            this.headIndex = headIndex
            // Rebinds every item, which also moves the now-playing selection to the new head.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val playlistItemView = DorisPlaylistItemView(viewGroup.context, dorisViewModel)
            return ViewHolder(playlistItemView)
        }

        class ViewHolder(view: DorisPlaylistItemView) : RecyclerView.ViewHolder(view) {
            val playlistItemView: DorisPlaylistItemView
            init {
                playlistItemView = view
            }
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            queueItems?.get(position)?.let { item ->
                viewHolder.playlistItemView.bind(item)
                // Only the item at headIndex is selected, so a head of -1 selects none.
                viewHolder.playlistItemView.setSelected(position == headIndex)
                // The listener is set again on every bind, so it reports the item now at this
                // position rather than one from an earlier bind.
                viewHolder.playlistItemView.setOnClickListener(View.OnClickListener {
                    output?.onPlaylistItemSelected(item)
                })
            }
        }

        override fun getItemCount(): Int {
            return queueItems?.size ?: 0
        }

        /**
         * Landscape and portrait use different view types (1 and 0), so holders are not reused
         * across orientations, although onCreateViewHolder builds the same view for both.
         */
        override fun getItemViewType(position: Int): Int {
            val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            return if (isLandscape) 1 else 0
        }
    }
}
