/*
 * Binds route items into rows that show the start and end regions, the weight and space prices, a
 * note and a line-type label. Tapping a row sends its bound position to the listener set through
 * setOnItemClickListener. Phone dialing is not wired in this adapter.
 */
package com.talbeto.business.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talbeto.business.R
import com.talbeto.business.mvp.RouteQuery.RouteBean
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.view.PriceTextView

import java.util.ArrayList

/**
 * The adapter is declared with the generic ViewHolder type, so onBindViewHolder has to cast. There
 * is only one view type.
 */
class AdapterRecommend(private val context: Context, private val lists: ArrayList<RouteBean.ListBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Narrows the declared return type. Every holder this adapter creates is a
     * RecommendItemViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_recommend, parent, false)
        return RecommendItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates nothing else.
        val viewHolder = holder as RecommendItemViewHolder
        val bean = lists[position]
        viewHolder.price_space.setSpacePrice(bean.lineType, Utils.getMoney(bean.lightPrice))
        viewHolder.price_weight.setWeightPrice(bean.lineType, Utils.getMoney(bean.weightPrice))
        // Example: start province P, city C and county D display as "P-C-D". The end line on the
        // next row is built the same way.
        viewHolder.lineTextView1.text = bean.startProvince + "-" + bean.startCity + "-" + bean.startCounty
        viewHolder.lineTextView2.text = bean.endProvince + "-" + bean.endCity + "-" + bean.endCounty
        // The note label is always set, even for an empty description, unlike the details screen,
        // which hides it.
        viewHolder.descTextView.text = "备注：" + bean.description
        Tools.showLabel(context, bean.lineType, viewHolder.title_table)
        viewHolder.layout.setOnClickListener {
            // Reports the position captured at bind time. With no listener set, the tap does
            // nothing.
            onItemClickListener?.itemClick(position)
        }
    }

    /**
     * Declared inner, so each holder keeps a reference to the adapter, although its code uses no
     * adapter members.
     */
    inner class RecommendItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val price_weight: PriceTextView
        val price_space: PriceTextView
        val lineTextView1: TextView
        val title_table: TextView
        val lineTextView2: TextView
        val descTextView: TextView
        val layout: LinearLayout
        val phoneLinearLayout: LinearLayout

        init {
            price_weight = itemView.findViewById(R.id.price_weight)
            price_space = itemView.findViewById(R.id.price_space)
            lineTextView1 = itemView.findViewById(R.id.lineTextView1)
            title_table = itemView.findViewById(R.id.title_table)
            lineTextView2 = itemView.findViewById(R.id.lineTextView2)
            descTextView = itemView.findViewById(R.id.descTextView)
            layout = itemView.findViewById(R.id.layout)
            phoneLinearLayout = itemView.findViewById(R.id.phoneLinearLayout)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun itemClick(position: Int)
    }
}
