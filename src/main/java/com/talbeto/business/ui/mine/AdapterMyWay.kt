/*
 * Binds WayBean.ListBean routes into rows that show start and end places, a line-type label, the
 * publish time and the cargo state. Row taps are forwarded to OnItemClickListener with the bound
 * position. It keeps no state beyond the list and the listener.
 */
package com.talbeto.business.ui.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talbeto.business.R
import com.talbeto.business.mvp.way.WayBean
import com.talbeto.business.utils.Tools

class AdapterMyWay constructor(private val context: Context, private val lists: ArrayList<WayBean.ListBean>) : RecyclerView.Adapter<AdapterMyWay.ViewHolder>() {
  private var onItemClickListener: OnItemClickListener? = null

  fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
    this.onItemClickListener = onItemClickListener
  }

  interface OnItemClickListener {
    fun itemClick(position: Int)
  }

  class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val itemLinearLayout: LinearLayout = itemView.findViewById(R.id.itemLinearLayout)
    val clearImageView:ImageView = itemView.findViewById(R.id.clearImageView)
    val labelTextView:TextView = itemView.findViewById(R.id.labelTextView)
    val addressTextView1: TextView = itemView.findViewById(R.id.addressTextView1)
    val addressTextView2: TextView = itemView.findViewById(R.id.addressTextView2)
    val sendTimeTextView: TextView = itemView.findViewById(R.id.sendTimeTextView)
    val stateTextView: TextView = itemView.findViewById(R.id.stateTextView)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.adapter_my_way, parent, false)
    return ViewHolder(view)
  }

  override fun getItemCount(): Int {
    return lists.size
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // The position captured at bind time is passed unchanged to the listener.
    holder.itemLinearLayout.setOnClickListener {
      onItemClickListener?.itemClick(position)
    }
    val bean = lists[position]

    // Strips "市" from the city and "县" from the county, then joins them with a hyphen, so "杭州市"
    // and "桐庐县" give "杭州-桐庐". If a field is null, the safe call yields null, which string
    // concatenation renders as "null".
    holder.addressTextView1.text = bean.startCity?.replace("市","") + "-" + bean.startCounty?.replace("县","")
    holder.addressTextView2.text = bean.endCity?.replace("市","") + "-" + bean.endCounty?.replace("县","")

    // Tools.showLabel sets how the label appears from lineType.
    Tools.showLabel(context, bean.lineType, holder.labelTextView)

    holder.sendTimeTextView.text = "发布时间：" + Tools.getTime(bean.createTime)
    // The state value is appended as is after the fixed prefix.
    holder.stateTextView.text = "货物动态：" + bean.state

  }

}
