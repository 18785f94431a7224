/*
 * Shows a focusable list of cameras and reports camera changes to an outside listener. newInstance
 * stores the list in the arguments, onCreate reads it back, and onViewCreated builds the adapter
 * and RecyclerView. setCameras only takes effect after the view exists, because the adapter is
 * null before then. The fragment's listener and the adapter's own onBind override both react to an
 * item's onBind. The listener notifies the outside listener when the item is not the current
 * selection. The adapter moves the selected flag to that item and refreshes the affected rows.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.player

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.garlavo.smartphone.ufc.android.bean.Camera
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UICamera
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusOffsetLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.DataBindingAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DataBindingHolder
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment

class PlayerCamerasFragment : BaseTabFragment() {

    /**
     * Null when the argument is missing or not an ArrayList; onViewCreated falls back to an empty
     * list.
     */
    private var cameras: ArrayList<Camera>? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CameraAdapter? = null
    private var cameraChangedListener: OnCameraChangedListener? = null

    override fun getLayoutResId(): Int = R.layout.fragment_player_cameras

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the passed cameras.
        @Suppress("UNCHECKED_CAST")
        cameras = arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_CAMERAS") as? ArrayList<Camera>
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            val adapter = CameraAdapter(it, cameraListener)
            this.adapter = adapter
            // Stable ids here are just positions (see getItemId), so they identify slots rather
            // than cameras.
            adapter.setHasStableIds(true)
            adapter.setCameras(cameras ?: arrayListOf())

            val recyclerView: RecyclerView? = view.findViewById(R.id.player_customize_view_recycler_view)
            this.recyclerView = recyclerView
            recyclerView?.layoutManager = FocusOffsetLinearLayoutManager(it)
            recyclerView?.setHasFixedSize(true)
            recyclerView?.adapter = adapter
        }
    }

    fun setCameraChangedListener(l: OnCameraChangedListener) {
        cameraChangedListener = l
    }

    fun setCameras(cameras: List<Camera>) {
        adapter?.setCameras(cameras)
    }

    private val cameraListener = object : DataBindingListener<UICamera> {
        override fun onBind(item: UICamera, view: View) {
            // The callback is skipped when the item is already the selected entry, so
            // re-triggering the current camera reports nothing.
            if (adapter?.getSelectedCamera() != item) {
                cameraChangedListener?.onCameraChanged(item.camera)
            }
        }
    }

    private class CameraAdapter(context: Context,
                                listener: DataBindingListener<UICamera>)
        : DataBindingAdapter<UICamera>(
        context, listener, 1.05f) {

        override fun getLayoutResId(viewType: Int): Int {
            return R.layout.item_player_video_camera
        }

        /**
         * The id equals the position, so replacing the list reuses the same ids for different
         * cameras.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            val camera = getItem(position)
            // A missing item is drawn as unselected.
            holder.itemView.isSelected = camera?.selected ?: false
        }

        /**
         * Returns the first item flagged as selected, or null when there is none, as with an empty
         * list.
         */
        fun getSelectedCamera(): UICamera? {
            return getItems().find { it.selected }
        }

        /**
         * Every call replaces all items and resets the selection, e.g. three cameras leave only
         * index 0 selected.
         */
        fun setCameras(cameras: List<Camera>) {
            val uiCameras = cameras.map { UICamera(it) }

            // Select the first camera by default.
            if (uiCameras.isNotEmpty()) {
                uiCameras[0].selected = true
            }
            setItems(uiCameras)
        }

        override fun onBind(item: UICamera, view: View) {
            super.onBind(item, view)

            // Find the old selected one.
            val selectedCamera = getSelectedCamera()
            // The comparison uses the wrapped camera, so selecting the current camera again
            // returns before any flag or notification changes.
            if (item.camera == selectedCamera?.camera) return

            // Unselect the old one.
            selectedCamera?.selected = false
            item.selected = true

            // Notify the selection changes.
            selectedCamera?.let {
                // The old selection came from getItems, so its index is found there.
                val oldPos = getItems().indexOf(it)
                notifyItemChanged(oldPos)
            }

            val pos = getItems().indexOf(item)
            notifyItemChanged(pos)

            notifyDataSetChanged()
        }
    }

    interface OnCameraChangedListener {
        fun onCameraChanged(camera: Camera)
    }

    companion object {

        /**
         * A null list is stored as is; onCreate then reads null and onViewCreated shows an empty
         * list.
         */
        fun newInstance(cameras: ArrayList<Camera>?): PlayerCamerasFragment {
            val args = Bundle().apply {
                putSerializable("com.garlavo.intent.extra.EXTRA_KEY_CAMERAS", cameras)
            }
            return PlayerCamerasFragment().apply {
                arguments = args
            }
        }

    }

}
