/*
 * Shows a list of advisory records in a RecyclerView and doubles as a multi-select list for
 * deletion. Each bean's clearImageView field holds a View visibility constant that serves as its
 * selected flag, so the selection lives in the data list rather than in the views and survives
 * view recycling. A row tap either toggles that flag and reports the new total to
 * OnSelectItemListener, or passes the position to OnItemClickListener, depending on whether the
 * row's delete area is shown. Callers then read the selection through getSelect, getSelectPosition
 * or getSelectCount.
 */
package com.talbeto.business.ui.mine

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talbeto.business.R
import com.talbeto.business.mvp.myAdvisory.MyAdvisoryListBean.ListBean
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BaseActivity
import com.talbeto.business.utils.view.PriceTextView
import java.util.ArrayList

/**
 * The adapter reads and writes the caller's list directly, so edits to it show only after the
 * caller notifies the adapter.
 */
class AdapterAdvisory(private val context: Context, private val lists: ArrayList<ListBean>) :
    RecyclerView.Adapter<AdapterAdvisory.ViewHolder>() {

    /**
     * Told the new selected count after every toggle; while it is null the toggle still happens
     * but no count is reported.
     */
    private var onSelectItemListener: OnSelectItemListener? = null
    private var onItemClickListener: OnItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLinearLayout: LinearLayout = itemView.findViewById(R.id.itemLinearLayout)
        val phoneLinearLayout: LinearLayout = itemView.findViewById(R.id.phoneLinearLayout)
        val clearRelativeLayout: RelativeLayout = itemView.findViewById(R.id.clearRelativeLayout)
        val clearImageView: ImageView = itemView.findViewById(R.id.clearImageView)
        val lineTextView1: TextView = itemView.findViewById(R.id.lineTextView1)
        val lineTextView2: TextView = itemView.findViewById(R.id.lineTextView2)
        val labelTextView: TextView = itemView.findViewById(R.id.labelTextView)
        val timeTextView: TextView = itemView.findViewById(R.id.timeTextView)
        val price_weight: PriceTextView = itemView.findViewById(R.id.price_weight)
        val price_space: PriceTextView = itemView.findViewById(R.id.price_space)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.adapter_advisory, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        // The listener captures the position from bind time, so after items are inserted or
        // removed the list must be re-bound before taps point to the right bean.
        holder.itemLinearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Selection mode comes from the row's delete area, which the bind sets from
                // clearRelativeLayoutVisible; when that area is hidden, a tap counts as opening
                // the item.
                if (holder.clearRelativeLayout.visibility == View.VISIBLE) {
                    if (lists[position].clearImageView == View.VISIBLE) {
                        lists[position].clearImageView = View.GONE
                    } else {
                        lists[position].clearImageView = View.VISIBLE
                    }
                    // The check mark is updated in place on this holder instead of through
                    // notifyItemChanged, and the bean keeps the value so later binds show the same
                    // state.
                    holder.clearImageView.visibility = lists[position].clearImageView

                    // getSelectCount rescans the whole list, so the reported number covers every
                    // row, including ones scrolled off screen.
                    onSelectItemListener?.getSelectItemCount(getSelectCount())
                } else {
                    onItemClickListener?.itemClick(position)
                }
            }
        })
        holder.phoneLinearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Tools.callPhone((context as BaseActivity), lists[position].phone)
            }
        })

        val bean: ListBean = lists[position]
        //电话
        holder.phoneLinearLayout.visibility = bean.phoneVisible
        //删除按钮
        holder.clearRelativeLayout.visibility = bean.clearRelativeLayoutVisible
        //删除对勾
        holder.clearImageView.visibility = bean.clearImageView
        // A null city or county shows as nothing. Only the first "市" or "县" occurrence matters to
        // the reader, but replace removes every one.
        holder.lineTextView1.text = bean.outCity?.replace("市", "").orEmpty() + "-" + bean.outCounty?.replace("县","").orEmpty()
        holder.lineTextView2.text = bean.inCity?.replace("市", "").orEmpty() + "-" + bean.inCounty?.replace("县","").orEmpty()
        Tools.showLabel(context, bean.sendType, holder.labelTextView)
        // Type 1 shows predicted weight and volume, both passed through Utils.getMoney; every
        // other type shows perWeight unformatted and sumCount as a count. price_space receives the
        // weight and price_weight the volume or count.
        if (bean.sendType == 1) {
            //预估重量
            holder.price_space.setEstimatedWeight(Utils.getMoney(bean.predictWeight))
            //预估体积
            holder.price_weight.setEstimatedVolume(Utils.getMoney(bean.predictVolume))
        } else {
            holder.price_space.setEstimatedWeight(bean.perWeight)
            //预估数量
            holder.price_weight.setEstimatedCount(bean.sumCount.toString())
        }
        holder.timeTextView.text = "备注：" + bean.description
    }


    /**
     * Joins the ids of selected beans with commas in list order; for selected ids 5 and 9 the
     * builder holds "5,9," and the trailing comma is cut to give "5,9". With nothing selected it
     * returns an empty string.
     */
    fun getSelect(): String {
        val sb: StringBuilder = StringBuilder()
        for (i in 0 until lists.size) {
            if (lists[i].clearImageView == View.VISIBLE) {
                sb.append(lists[i].id)
                sb.append(",")
            }
        }
        var value = sb.toString()
        // The guard keeps substring from running on an empty string, where length - 1 would be -1.
        if (!TextUtils.isEmpty(value)) {
            value = value.substring(0, value.length - 1)
        }
        return value
    }

    /**
     * Works like getSelect but joins list indices, so selecting rows 0 and 3 gives "0,3"; the
     * indices hold only until the list changes.
     */
    fun getSelectPosition(): String {
        val sb: StringBuilder = StringBuilder()
        for (i in 0 until lists.size) {
            if (lists[i].clearImageView == View.VISIBLE) {
                sb.append(i)
                sb.append(",")
            }
        }
        var value = sb.toString()
        if (!TextUtils.isEmpty(value)) {
            value = value.substring(0, value.length - 1)
        }
        return value
    }

    /**
     * Counts beans whose flag equals View.VISIBLE; a bean set to INVISIBLE or GONE is not counted.
     */
    fun getSelectCount(): Int {
        var count = 0
        for (i in 0 until lists.size) {
            if (lists[i].clearImageView == View.VISIBLE) {
                count++
            }
        }
        return count
    }

    fun setOnSelectItemListener(onSelectItemListener: OnSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener
    }

    interface OnSelectItemListener {
        fun getSelectItemCount(count: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    interface OnItemClickListener {
        fun itemClick(position: Int)
    }
}
