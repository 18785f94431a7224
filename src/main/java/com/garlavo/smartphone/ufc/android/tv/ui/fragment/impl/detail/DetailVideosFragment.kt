/*
 * Shows a horizontal list of programs with an optional title and loading or no-data states. The
 * programs come from the arguments when the view is created, or later from setPrograms. Selecting
 * an item through the listener opens that program via the fragment callback. setupRecyclerView
 * must run before loadVideosFromArguments, because setPrograms uses the adapter and loading helper
 * it creates. Without them, setPrograms does nothing.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.detail

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusOffsetLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.DetailVideosAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider

class DetailVideosFragment : UFCTVBaseFragment() {

    private var adapter: DetailVideosAdapter? = null
    override fun getLayoutResId(): Int = R.layout.fragment_detail_videos
    private var loadingViewHelper: LoadingViewHelper? = null

    /**
     * onBind forwards the program to openProgram on the fragment callback, and nothing happens
     * when that callback is null.
     */
    private val mItemListener = object : DataBindingListener<NLSProgram> {

        // Only the default behaviour runs; focus state adds nothing here.
        override fun onBindWithState(item: NLSProgram?, view: View, isFocused: Boolean) {
            super.onBindWithState(item, view, isFocused)
        }

        override fun onBind(t: NLSProgram, view: View) {
            getFragmentCallback()?.openProgram(t)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        loadVideosFromArguments()
    }

    private fun setupRecyclerView() {
        // With no context, neither the adapter nor the loading helper is created, so later
        // setPrograms calls have no effect.
        val context = context ?: return

        adapter = DetailVideosAdapter(context, mItemListener)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.detail_videos_recycler_view)
        recyclerView.layoutManager = FocusOffsetLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL)
        recyclerView.adapter = adapter

        // The same dimension is used for both divider arguments.
        val space = resources.getDimensionPixelOffset(R.dimen.program_detail_video_item_divider_height)
        recyclerView.addItemDecoration(RecyclerViewDivider(space, space))

        // TextUtils.isEmpty is true for both null and "", so a missing title and the default empty
        // title both hide the title view.
        if (TextUtils.isEmpty(
                        arguments?.getString(
                                "com.garlavo.intent.extra.EXTRA_KEY_DETAIL_VIDEO_TITLE"
                        )
                )
        ) {
            requireView().findViewById<TextView>(R.id.title).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.title).text = arguments?.getString("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_VIDEO_TITLE")
        }
        // Created last, so an early return above leaves it null.
        loadingViewHelper = LoadingViewHelper(this, R.id.content)
    }

    private fun loadVideosFromArguments() {
        // With no list in the arguments, the content keeps whatever state the loading helper
        // started in.
        val videos = arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_VIDEO_LIST") as List<NLSProgram>? ?: return

        setPrograms(videos)
    }

    /**
     * The adapter receives the list, then the loading state follows its size. For example, three
     * programs show the content, and an empty list shows no data.
     */
    fun setPrograms(programs: List<NLSProgram>) {
        adapter?.setItems(programs)
        loadingViewHelper?.run {
            if (programs.isEmpty()) {
                showNoData()
            } else {
                showContent()
            }
        }
    }

    companion object {
        fun newInstance(
                programs: List<NLSProgram>,
                title: String = ""
        ): DetailVideosFragment {
            val args = Bundle()
            // Copied into an ArrayList because putSerializable needs a Serializable, which the
            // List type does not promise.
            args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_VIDEO_LIST", ArrayList(programs))
            args.putString("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_VIDEO_TITLE", title)
            return DetailVideosFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Only calls super; no references are cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
