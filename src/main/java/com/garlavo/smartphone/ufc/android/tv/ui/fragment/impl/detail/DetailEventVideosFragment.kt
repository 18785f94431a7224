/*
 * Shows the videos tab by embedding a DetailVideosFragment child in the fragment_page container,
 * seeded with the related-similar list of the program passed in the arguments. setupViews creates
 * the child only when the arguments hold a program. loadData and updateProgram then push
 * relatedSimilar into that child, using an empty list when it is null.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.detail

import android.os.Bundle
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.VideoStatsRefreshableFragment

/**
 * <pre>
 * This class is detail event videos tab.
</pre> *
 */
class DetailEventVideosFragment : DetailEventBaseFragment(), VideoStatsRefreshableFragment {

    override fun getLayoutResId(): Int {
        return com.garlavo.smartphone.ufc.android.tv.R.layout.fragment_detail_event_videos
    }

    /**
     * Null until setupViews finds a program in the arguments; until then, the setPrograms calls do
     * nothing.
     */
    private var videosFragment: DetailVideosFragment? = null

    /**
     * Set only by updateProgram; setupViews reads the argument program into a local instead.
     */
    private var program: NLSProgram? = null

    override fun setupViews(bundle: Bundle?) {
        val arguments = arguments
        val program = arguments?.getSerializable(
            "com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM"
        ) as NLSProgram?

        val fragment: DetailVideosFragment
        if (program != null) {
            fragment = DetailVideosFragment.newInstance(program.relatedSimilar ?: ArrayList())
            // Replace drops any child already in the container, so a recreated view gets one fresh
            // child; commitAllowingStateLoss keeps the commit from throwing after the state is
            // saved.
            childFragmentManager.beginTransaction().replace(R.id.fragment_page, fragment).commitAllowingStateLoss()
            videosFragment = fragment
        }
    }

    /**
     * Returns without effect until updateProgram has stored a program.
     */
    override fun loadData() {
        val programValue = program ?: return
        videosFragment?.setPrograms(programValue.relatedSimilar ?: ArrayList())
    }

    /**
     * Pushes the new list straight to the child, without waiting for visibility as loadData does.
     */
    override fun updateProgram(program: NLSProgram) {
        this.program = program
        videosFragment?.setPrograms(program.relatedSimilar ?: ArrayList())
    }

    companion object {

        /**
         * Only create instance through this method
         *
         * @param seoProgram the program shown by this fragment
         * @return a valid instance of current class
         */
        fun newInstance(seoProgram: NLSProgram): DetailEventVideosFragment {
            // Only the program goes into the arguments; setupViews reads it back under the same
            // key.
            val bundle = Bundle()
            bundle.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM", seoProgram)
            val instance = DetailEventVideosFragment()
            instance.arguments = bundle
            return instance
        }
    }
}
