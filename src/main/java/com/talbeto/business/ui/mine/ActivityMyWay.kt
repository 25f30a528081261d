/*
 * Shows two FragmentLogistics pages, for line types "1" and "2", in a ViewPager linked to a
 * TabLayout. The title icon opens ActivityEditSendInfo. A RESULT_OK result with request code 1
 * carries a "lineType" extra, which picks the tab to select and the fragment whose RefreshOnline
 * is called. The two lateinit fragment fields are set in init, so init has to run before
 * onActivityResult reads them.
 */
package com.talbeto.business.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.talbeto.business.R
import com.talbeto.business.ui.send.ActivityEditSendInfo
import com.talbeto.business.utils.base.BaseActivity
import kotlinx.android.synthetic.main.activity_my_advisory.*

class ActivityMyWay : BaseActivity() {

    override val getContentLayoutId = R.layout.activity_my_advisory

    // Index order matches the fragment list built in init: titles[0] goes with line type "1" and
    // titles[1] with line type "2".
    private val titles = arrayOf("物流渠道", "快递渠道")

    // Reused by onActivityResult to refresh page 0 without going through the adapter.
    private lateinit var fragmentLogistics1: FragmentLogistics

    private lateinit var fragmentLogistics2: FragmentLogistics

    override fun init(savedInstanceState: Bundle?) {
        setTitle("我的路线")
        titleImage.visibility = View.VISIBLE
        titleImage.setImageResource(R.mipmap.icon_add_line_white)
        titleImage.setOnClickListener {
            ActivityEditSendInfo.newInstance(this)
        }
        // The argument passed here is the line type that onActivityResult compares against to
        // choose which fragment to refresh. After a recreation the pager shows the fragments the
        // system restored, so these fields point at those.
        val restored = supportFragmentManager.fragments.filterIsInstance<FragmentLogistics>()
        fragmentLogistics1 = restored.firstOrNull { it.arguments?.getString("lineType") == "1" } ?: FragmentLogistics.newInstance("1")
        fragmentLogistics2 = restored.firstOrNull { it.arguments?.getString("lineType") == "2" } ?: FragmentLogistics.newInstance("2")
        // This order fixes each page's position, and onActivityResult relies on it when it selects
        // tab 0 for "1" and tab 1 for anything else.
        val list: MutableList<Fragment> = ArrayList()
        list.add(fragmentLogistics1)
        list.add(fragmentLogistics2)
        // setupWithViewPager below rebuilds the tabs from the adapter's getPageTitle, so the
        // labels finally shown come from titles through AdapterFragment.
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]))
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]))
        viewPager.adapter = AdapterFragment(supportFragmentManager, list, titles)
        //关联viewPager
        tabLayout.setupWithViewPager(viewPager)
        // With two pages, a limit of 2 keeps the unseen page alive, so RefreshOnline reaches a
        // fragment that has already been created.
        viewPager.offscreenPageLimit = list.size
        tabLayout.setSelectedTabIndicatorWidth(70)
    }

    // Serves pages straight from the given list, with getCount taken from fragments, so titles
    // must have at least as many entries as fragments.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    val lineType = data?.getStringExtra("lineType")
                    // TextUtils.isEmpty also covers a null Intent or a missing extra. Any
                    // non-empty value other than "1", for example "2" or "3", selects the second
                    // tab.
                    if (!TextUtils.isEmpty(lineType)) {
                        if (lineType == "1") {
                            tabLayout.getTabAt(0)?.select()
                            fragmentLogistics1.RefreshOnline()
                        } else {
                            tabLayout.getTabAt(1)?.select()
                            fragmentLogistics2.RefreshOnline()
                        }

                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(context: Context) {
            val intent = Intent(context, ActivityMyWay::class.java)
            context.startActivity(intent)
        }
    }
}
