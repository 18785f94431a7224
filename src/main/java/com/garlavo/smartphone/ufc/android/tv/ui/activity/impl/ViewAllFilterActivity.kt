/*
 * Opens a filter-selection screen for a result, hosting a ViewAllFilterFragment built either from
 * a list of filter groups or from an OrgFilters source. The two start overloads write different
 * keys, and onCreateContent picks the fragment factory by whether the KEY_FILTERS_GROUP key is
 * present. Both paths share the default-checked list, which falls back to an empty list when it is
 * absent or null.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garlavo.smartphone.ufc.android.bean.FilterGroup
import com.garlavo.smartphone.ufc.android.bean.OrgFilters
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.viewall.ViewAllFilterFragment

class ViewAllFilterActivity : UFCTVBaseActivity() {
    override fun getLayoutResId() = R.layout.activity_view_all_filter

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        val intent = intent
        if (intent != null) {
            // The lists travel as Serializable extras and are cast back on read, so a missing key
            // gives null and then the empty list.
            val defaultChecked = intent.getSerializableExtra("KEY_FILTERS_DEFAULT_CHECKED") as ArrayList<String>? ?: ArrayList()
            if (intent.hasExtra("KEY_FILTERS_GROUP")) {
                val filters = intent.getSerializableExtra("KEY_FILTERS_GROUP") as ArrayList<FilterGroup>? ?: ArrayList()
                addFragment(ViewAllFilterFragment.newInstance(filters, defaultChecked), "")
            } else {
                // OrgFilters is read as a Parcelable here and is null when the caller set neither
                // key.
                val orgFilters = intent.getParcelableExtra<OrgFilters>("KEY_FILTERS_SOURCE")
                addFragment(ViewAllFilterFragment.newInstance(orgFilters, defaultChecked), "")
            }
        }
    }

    companion object {
        /**
         * A null filters list still stores the key, so onCreateContent takes the group branch.
         * Callers match request code 1123 in onActivityResult. When activity is null, nothing is
         * started.
         */
        fun start(activity: Activity?, filters: ArrayList<FilterGroup>?, defaultChecked: ArrayList<String>?) {
            if (activity != null) {
                val intent = Intent(activity, ViewAllFilterActivity::class.java)
                intent.putExtra("KEY_FILTERS_GROUP", filters)
                intent.putExtra("KEY_FILTERS_DEFAULT_CHECKED", defaultChecked)
                activity.startActivityForResult(intent, 1123)
            }
        }

        /**
         * Uses the same request code 1123 as the filter-group start, so a caller cannot tell the
         * two apart by code alone.
         */
        fun start(activity: Activity?, filters: OrgFilters, defaultChecked: ArrayList<String>?) {
            if (activity != null) {
                val intent = Intent(activity, ViewAllFilterActivity::class.java)
                intent.putExtra("KEY_FILTERS_SOURCE", filters)
                intent.putExtra("KEY_FILTERS_DEFAULT_CHECKED", defaultChecked)
                activity.startActivityForResult(intent, 1123)
            }
        }
    }
}
