/*
 * Shows one row per route entry in the given list, which it holds by reference rather than
 * copying, so the owner adds or clears entries and then calls notifyDataSetChanged for the rows to
 * follow. Each bound row shows the start and end places, a label and two prices taken from the
 * entry's lineType and price fields. Row taps go to a single optional listener registered through
 * setOnItemClickListener.
 */
package com.talbeto.business.ui.way

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talbeto.business.R
import com.talbeto.business.mvp.way.WayBean
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.view.PriceTextView

import java.util.ArrayList

class AdapterWay(private val context: Context, private val lists: ArrayList<WayBean.ListBean>) :
    RecyclerView.Adapter<AdapterWay.ViewHolder>() {
    /**
     * Null until setOnItemClickListener is called; taps before then are dropped by the safe call.
     */
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_way, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener receives the position this holder was bound at.
        holder.itemLinearLayout.setOnClickListener {
            onItemClickListener?.itemClick(position)
        }
        val bean = lists[position]

        // Joins the three place parts with dashes, e.g. start fields A, B and C show as A-B-C.
        holder.lineTextView1.text =
            bean.startProvince + "-" + bean.startCity + "-" + bean.startCounty
        holder.lineTextView2.text =
            bean.endProvince + "-" + bean.endCity + "-" + bean.endCounty

        Tools.showLabel(context, bean.lineType, holder.labelTextView)

        // Both prices are formatted by Utils.getMoney and shown according to the entry's lineType.
        holder.price_space.setSpacePrice(bean.lineType,Utils.getMoney(bean.lightPrice))
        holder.price_weight.setWeightPrice(bean.lineType,Utils.getMoney(bean.weightPrice))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLinearLayout: LinearLayout = itemView.findViewById(R.id.itemLinearLayout)
        val lineTextView1: TextView = itemView.findViewById(R.id.lineTextView1)
        val lineTextView2: TextView = itemView.findViewById(R.id.lineTextView2)
        val labelTextView: TextView = itemView.findViewById(R.id.labelTextView)

        val price_weight: PriceTextView = itemView.findViewById(R.id.price_weight)
        val price_space: PriceTextView = itemView.findViewById(R.id.price_space)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun itemClick(position: Int)
    }
}
