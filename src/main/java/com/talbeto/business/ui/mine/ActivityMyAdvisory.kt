/*
 * Shows consultation records in two tabs, one fragment each, and runs a two-tap bulk delete from
 * the title-bar icon. The first tap puts both fragments into selection mode and zeroes the counts,
 * and selectAdvisorCount and selectConsultCount then keep the title at the sum of both tabs'
 * selections. The second tap asks each fragment that has selections to delete them, and marks a
 * fragment with none as already done. advisorDeleteCallBack and consultDeleteCallBack mark the
 * rest done, and selection mode ends only once DeleteCallBack sees both flags set.
 */
package com.talbeto.business.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.talbeto.business.R
import com.talbeto.business.utils.base.BaseActivity
import com.talbeto.business.utils.view.tablayout.MyTabLayout

/**
 * 我的咨询
 */
class ActivityMyAdvisory : BaseActivity() {
    companion object {
        /**
         * 跳转
         */
        fun newInstance(context: Context) {
            val intent = Intent(context, ActivityMyAdvisory::class.java)
            context.startActivity(intent)
        }
    }

    private val titles = arrayOf("我咨询的", "咨询过我")
    private lateinit var fragmentAdvisory: FragmentAdvisory
    private lateinit var fragmentConsult: FragmentConsult
    /**
     * True from the first tap until both tabs have finished deleting.
     */
    private var isClearing = false
    private var AdvisoryCount = 0
    private var ConsultCount = 0
    /**
     * Per-tab done flags for the current delete; DeleteCallBack acts only when both are true, and
     * then clears them.
     */
    private var AdvisoryDeleteCallBack = false
    private var ConsultDeleteCallBack = false

    override val getContentLayoutId: Int = R.layout.activity_my_advisory

    override fun init(savedInstanceState: Bundle?) {
        setTitle("咨询记录")
        findViewById<ImageView>(R.id.titleImage).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.titleImage).setOnClickListener {
            if (isClearing) {
                if (AdvisoryCount > 0) {
                    fragmentAdvisory.showDeleteOnline()
                } else {
                    AdvisoryDeleteCallBack = true
                }
                if (ConsultCount > 0) {
                    fragmentConsult.showDeleteOnline()
                } else {
                    ConsultDeleteCallBack = true
                }
                // Called here so that, if neither tab had a selection, both flags are already set
                // and selection mode ends at once; counts of 3 and 0 instead leave it waiting for
                // advisorDeleteCallBack.
                DeleteCallBack()
            } else {
                isClearing = true
                AdvisoryCount = 0
                ConsultCount = 0
                // The counts were just zeroed, so the title starts at 0 until a tab reports a
                // selection.
                setTitle("已选择(0)")
                fragmentAdvisory.showCanDelete()
                fragmentConsult.showCanDelete()
                findViewById<ImageView>(R.id.titleImage).setImageResource(R.mipmap.icon_delete)
            }
        }
        // After a recreation the pager shows the fragments the system restored: these are they.
        fragmentAdvisory = supportFragmentManager.fragments.filterIsInstance<FragmentAdvisory>().firstOrNull() ?: FragmentAdvisory.newInstance()
        fragmentConsult = supportFragmentManager.fragments.filterIsInstance<FragmentConsult>().firstOrNull() ?: FragmentConsult.newInstance()
        val fragments = ArrayList<Fragment>()
        fragments.add(fragmentAdvisory)
        fragments.add(fragmentConsult)
        val tabLayout = findViewById<MyTabLayout>(R.id.tabLayout)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]))
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]))
        viewPager.adapter = AdapterFragment(supportFragmentManager, fragments, titles)
        tabLayout.setupWithViewPager(viewPager)
        // Keeps both tab pages alive beside the shown one, so neither fragment is torn down while
        // the other tab is visible.
        viewPager.offscreenPageLimit = fragments.size
        tabLayout.setSelectedTabIndicatorWidth(70)
    }

    fun selectAdvisorCount(count: Int) {
        AdvisoryCount = count
        // The title counts both tabs together; 2 selected here and 3 in the other tab show 已选择(5).
        showTitle(AdvisoryCount + ConsultCount)
    }

    fun selectConsultCount(count: Int) {
        ConsultCount = count
        showTitle(AdvisoryCount + ConsultCount)
    }

    fun showTitle(count: Int) {
        setTitle("已选择($count)")
    }

    fun advisorDeleteCallBack() {
        AdvisoryDeleteCallBack = true
        DeleteCallBack()
    }

    fun consultDeleteCallBack() {
        ConsultDeleteCallBack = true
        DeleteCallBack()
    }

    /**
     * Runs after each report, so the first of the two reports only sets its flag and the second
     * resets the flags, both fragments, the title and the icon.
     */
    fun DeleteCallBack() {
        if (AdvisoryDeleteCallBack && ConsultDeleteCallBack) {
            isClearing = false
            AdvisoryDeleteCallBack = false
            ConsultDeleteCallBack = false
            fragmentAdvisory.showNotCanDelete()
            fragmentConsult.showNotCanDelete()
            setTitle("咨询记录")
            findViewById<ImageView>(R.id.titleImage).setImageResource(R.mipmap.icon_clear)
        }
    }

    /**
     * Serves the fixed fragment list by position; titles must hold at least as many entries as
     * fragments, or getPageTitle goes out of range.
     */
    class AdapterFragment(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: Array<String>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): String {
            return titles[position]
        }
    }
}
