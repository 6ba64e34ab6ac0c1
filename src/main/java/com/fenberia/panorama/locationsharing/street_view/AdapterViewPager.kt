/*
 * Keeps two parallel lists filled by addFragment, so page i shows fragmentList[i] under the label
 * titleList[i]. The page count is the number of addFragment calls, and an index past the last
 * added page throws.
 */
package com.fenberia.panorama.locationsharing.street_view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of Activity_StreetView; the titles become the tab labels, in the order they were added.
 */
class AdapterViewPager(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        titleList.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titleList[position]
    }
}
