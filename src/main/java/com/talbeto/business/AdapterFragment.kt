/*
 * Feeds ViewPager pages from a fragment list built by the caller: page i returns lists[i], and the
 * page count is the list's size.
 */
package com.talbeto.business

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class AdapterFragment(fm: FragmentManager, private val lists: MutableList<out Fragment>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return lists[position]
    }

    override fun getCount(): Int {
        return lists.size
    }
}
