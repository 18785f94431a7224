/*
 * Hosts one list pane of related videos taken from a program's relatedKeyword. onViewCreated reads
 * the program from the arguments, builds the list pane with a localized title and keeps a
 * reference to it. updateProgram then gives that pane the new program's list. If the argument is
 * missing, no pane is created and later updates do nothing.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.detail

import android.os.Bundle
import android.view.View
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.VideoStatsRefreshableFragment

@PageTracking
class DetailMasterVideoFragment : UFCTVBaseFragment(), VideoStatsRefreshableFragment {

    override fun getLayoutResId(): Int = R.layout.fragment_detail_video_videos

    private var videosFragment: DetailVideosFragment? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing program ends setup here, so videosFragment stays null.
        val seoProgram = arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM") as NLSProgram? ?: return

        childFragmentManager.let {
            // A missing localization gives an empty title, which makes the list pane hide its
            // title view.
            val moreDetailTitle = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.video.youmayalsolike") ?: ""
            // A null relatedKeyword becomes an empty list, which the list pane shows as its
            // no-data state.
            val detailVideosFragment = DetailVideosFragment.newInstance(seoProgram.relatedKeyword ?: arrayListOf(), moreDetailTitle)
            it.beginTransaction().replace(R.id.fragment_video, detailVideosFragment).commitAllowingStateLoss()
            videosFragment = detailVideosFragment
        }
    }

    override fun updateProgram(program: NLSProgram) {
        // Ignored until onViewCreated has created the list pane; a null keyword list clears it to
        // the no-data state.
        videosFragment?.setPrograms(program.relatedKeyword ?: arrayListOf())
    }

    companion object {

        fun newInstance(seoProgram: NLSProgram): DetailMasterVideoFragment {
            val args = Bundle()
            args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM", seoProgram)
            return DetailMasterVideoFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Only calls super; this fragment adds no cleanup.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
