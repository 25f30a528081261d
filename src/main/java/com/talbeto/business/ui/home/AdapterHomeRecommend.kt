/*
 * Binds recommended companies into rows that show the weight and space prices, the company name,
 * the address and a line-type label. Each row has two tap targets. The advisory area dials the
 * company's phone directly, and the row itself reports its position to an optional listener set
 * through setOnItemClickListener.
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
import com.talbeto.business.mvp.RouteQuery.HomeRecommend
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BaseActivity
import com.talbeto.business.utils.view.PriceTextView

/**
 * The adapter keeps the caller's list reference, so the item count and bindings follow its current
 * contents. Callers must notify the adapter after they change the list.
 */
class AdapterHomeRecommend(private val context: Context, private val lists: List<HomeRecommend.ListBean>) : RecyclerView.Adapter<AdapterHomeRecommend.ViewHolder>() {
    /**
     * Null until set. Row taps before then are dropped by the safe call.
     */
    private var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_home_recommend, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = lists[position]
        holder.price_space.setSpacePrice(bean.lineType, Utils.getMoney(bean.lightPrice))
        holder.price_weight.setWeightPrice(bean.lineType, Utils.getMoney(bean.weightPrice))
        holder.title.text = bean.companyName
        // Example: province A, city B, county C and address D display as "公司地址:A-B-C，D".
        holder.site.text = "公司地址:" + bean.province + "-" + bean.city + "-" + bean.county + "，" + bean.address
        Tools.showLabel(context, bean.lineType, holder.title_table)
        // The context is cast to BaseActivity, so this adapter must be built with an activity of
        // that type for the advisory tap to work.
        holder.layout_advisory.setOnClickListener { Tools.callPhone(context as BaseActivity, bean.phone, bean.userId.toString(), bean.id.toString()) }
        holder.layout.setOnClickListener {
            // Reports the position captured when this row was bound.
            onItemClickListener?.itemClick(position)
        }
    }

    /**
     * Each view is looked up once per holder and then reused across every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val price_weight: PriceTextView
        val price_space: PriceTextView
        val title: TextView
        val site: TextView
        val title_table: TextView
        val layout: LinearLayout
        val layout_advisory: LinearLayout

        init {
            price_weight = itemView.findViewById(R.id.price_weight)
            price_space = itemView.findViewById(R.id.price_space)
            title = itemView.findViewById(R.id.title)
            site = itemView.findViewById(R.id.site)
            title_table = itemView.findViewById(R.id.title_table)
            layout = itemView.findViewById(R.id.layout)
            layout_advisory = itemView.findViewById(R.id.layout_advisory)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun itemClick(position: Int)
    }
}
