/*
 * Opens a screen with the activity_send_logistics_details layout and sets up its RecyclerView as a
 * vertical list with an empty AdapterRecommend; nothing is loaded into it here.
 */
package com.talbeto.business.ui.send

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.talbeto.business.R
import com.talbeto.business.ui.home.AdapterRecommend
import com.talbeto.business.utils.base.BaseActivity
import kotlinx.android.synthetic.main.activity_send_logistics_details.*

class ActivitySendLogisticsDetails : BaseActivity() {
    override val getContentLayoutId: Int
        get() = R.layout.activity_send_logistics_details

    private lateinit var adapter: AdapterRecommend

    override fun init(savedInstanceState: Bundle?) {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AdapterRecommend(this, ArrayList())
        recyclerView.adapter = adapter
    }

    companion object {
        /**
         * Starts the screen without extras and without asking for a result, so it gets no data
         * from its caller.
         */
        fun newInstance(content: Context) {
            content.startActivity(Intent(content, ActivitySendLogisticsDetails::class.java))
        }
    }

}
