package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.detail

import android.os.Bundle
import android.view.View
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment

/**
 * <pre>
 * Base class of the tab fragments in master detail event.
</pre> *
 */
abstract class DetailEventBaseFragment : UFCTVBaseFragment() {

    /**
     * Set by whichever of onViewCreated or setUserVisibleHint first sees the fragment visible, so
     * loadData runs only once per created view.
     */
    private var contentLoaded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(savedInstanceState)
        contentLoaded = false
        if (userVisibleHint) {
            loadData()
            contentLoaded = true
        }
    }

    /**
     * Bind views and set listeners in this method. This method will be called once the view of
     * current fragment has already been created.
     * @param savedInstanceState bundle used to initialize current fragment
     */
    protected abstract fun setupViews(savedInstanceState: Bundle?)

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint arriving before resume is skipped here; onViewCreated then loads if the hint is
        // still true.
        if (isVisibleToUser && isResumed && !contentLoaded) {
            loadData()
            contentLoaded = true
        }
    }

    /**
     * Load data for current fragment. This method will be called once this fragment is visible
     * and resumed.
     */
    protected abstract fun loadData()
}
