/*
 * Shows sent-goods entries in a RecyclerView, keeping each row's selection state in visibility
 * fields on its bean rather than in the views. A row tap forwards the position to the item click
 * listener in normal mode; when the row's clear area is visible, the tap instead toggles the
 * bean's clearImageView flag and reports the new selected count. getSelect and getSelectCount scan
 * that same flag, so selection survives view recycling. This adapter never sets
 * clearRelativeLayoutVisible itself; the mode changes when the caller sets it on the beans and
 * rebinds.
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
import com.talbeto.business.mvp.mySendList.MySendListBean
import com.talbeto.business.utils.Tools

/**
 * Holds the caller's list by reference, so changes the caller makes show up once it calls a notify
 * method.
 */
class AdapterSend(private val context: Context, private val lists: ArrayList<MySendListBean.ListBean>) : RecyclerView.Adapter<AdapterSend.ViewHolder>() {
    /**
     * Both listeners are optional; with none set, taps and selection changes are dropped.
     */
    private var onItemClickListener: OnItemClickListener? = null
    private var onSelectItemListener: OnSelectItemListener? = null

    interface OnItemClickListener {
        fun itemClick(position: Int)
    }

    interface OnSelectItemListener {
        /**
         * Receives the number of selected rows after each toggle, as computed by getSelectCount.
         */
        fun getSelectItemCount(count: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //加载布局
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_send, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //绑定数据
        holder.itemLinearLayout.setOnClickListener {
            // The view's visibility, set from the bean further down in this method, decides the
            // mode: a visible clear area means selection mode.
            if (holder.clearRelativeLayout.visibility == View.VISIBLE) {
                // The stored flag is flipped first so the bean keeps the choice even after this
                // view is recycled for another row.
                lists[position].clearImageView = if (lists[position].clearImageView == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                holder.clearImageView.visibility = lists[position].clearImageView
                // Recounting the whole list, rather than adding or subtracting one, keeps the
                // reported number in step with getSelect.
                onSelectItemListener?.getSelectItemCount(getSelectCount())
            } else {
                onItemClickListener?.itemClick(position)
            }
        }
        val bean = lists[position]
        // State is restored from the bean on every bind because a recycled view still carries the
        // previous row's visibility.
        holder.clearRelativeLayout.visibility = bean.clearRelativeLayoutVisible
        holder.clearImageView.visibility = bean.clearImageView
        Tools.showLabel(context, bean.sendType, holder.labelTextView)
        // Strips the city and district or county suffix characters and joins the two parts with a
        // dash, so "A市" and "B区" give "A-B".
        holder.addressTextView1.text = bean.inCity?.replace("市", "") + "-" + bean.inCounty?.replace("区", "")?.replace("县", "")
        holder.addressTextView2.text = bean.outCity?.replace("市", "") + "-" + bean.outCounty?.replace("区", "")?.replace("县", "")
        holder.sendTimeTextView.text = "发布时间：${Tools.getTime(bean.createTime)}"
        holder.stateTextView.text = "货物动态：${bean.state}"
    }

    override fun getItemCount(): Int {
        //返回item的条数
        return lists.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLinearLayout = itemView.findViewById<LinearLayout>(R.id.itemLinearLayout)
        val clearRelativeLayout = itemView.findViewById<RelativeLayout>(R.id.clearRelativeLayout)
        val clearImageView = itemView.findViewById<ImageView>(R.id.clearImageView)
        val labelTextView = itemView.findViewById<TextView>(R.id.labelTextView)
        val addressTextView1 = itemView.findViewById<TextView>(R.id.addressTextView1)
        val addressTextView2 = itemView.findViewById<TextView>(R.id.addressTextView2)
        val sendTimeTextView = itemView.findViewById<TextView>(R.id.sendTimeTextView)
        val stateTextView = itemView.findViewById<TextView>(R.id.stateTextView)
    }

    /**
     * Returns the ids of selected rows in list order, comma-separated, or an empty string when
     * none are selected; ids 3 and 7 build "3,7," and the trailing comma is cut to give "3,7".
     */
    fun getSelect(): String {
        val builder = StringBuilder()
        (0 until lists.size).forEach {
            if (lists[it].clearImageView == View.VISIBLE) {
                builder.append(lists[it].id).append(",")
            }
        }
        var select = builder.toString()
        // Trimming only when something was appended keeps substring from getting a negative end
        // index.
        if (!TextUtils.isEmpty(select)) select = select.substring(0, select.length - 1)
        return select
    }

    /**
     * Uses the same VISIBLE test on clearImageView as getSelect.
     */
    fun getSelectCount(): Int {
        var count = 0
        (0 until lists.size).forEach {
            if (lists[it].clearImageView == View.VISIBLE) {
                count++
            }
        }
        return count
    }

    fun setOnSelectItemListener(onSelectItemListener: OnSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
