/*
 * Binds ByAskBean.ListBean records into rows that show a name, a province-city-county line, a
 * formatted ask time and an avatar, and it supports a selection mode. When a row's
 * clearRelativeLayout is visible, a tap toggles that bean's clearImageView flag, updates the check
 * view and reports the new count through OnSelectItemListener. Otherwise the tap is forwarded to
 * OnItemClickListener with the position. Selection state is stored in the beans rather than the
 * holders, so it survives recycling, and select and selectCount read it back by scanning the whole
 * list.
 */
package com.talbeto.business.ui.mine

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
import com.talbeto.business.mvp.byAsk.ByAskBean
import com.talbeto.business.utils.GlideUtils
import com.talbeto.business.utils.Tools

/**
 * Each bean's clearImageView field holds a View visibility constant, and View.VISIBLE means
 * the row is selected. clearRelativeLayoutVisible decides whether rows are in selection mode.
 */
class AdapterConsult constructor(private val context: Context, private val lists: ArrayList<ByAskBean.ListBean>) : RecyclerView.Adapter<AdapterConsult.ViewHolder>() {

  private var isCallPhone = false

  fun setCallPhone(callPhone: Boolean) {
    isCallPhone = callPhone
  }

  /**
   * 获取选择的
   */
  val select: String
    get() {
      // Builds a comma-separated list of the userIds of the selected rows. For example, selected
      // ids 5 and 9 give "5,9", and no selection gives an empty string.
      val stringBuilder = StringBuilder()
      for (i in lists.indices) {
        if (lists[i].clearImageView == View.VISIBLE) {
          stringBuilder.append(lists[i].userId)
              .append(",")
        }
      }
      var result = stringBuilder.toString()
      // Removes the comma left after the last id. It is skipped when nothing was selected, so
      // substring is never called on empty text.
      if (!TextUtils.isEmpty(result)) {
        result = result.substring(0, result.length - 1)
      }
      return result
    }
  val selectCount: Int
    get() {
      // Counts the beans whose flag equals View.VISIBLE, rescanning the whole list on every read.
      var count = 0
      for (i in lists.indices) {
        if (lists[i].clearImageView == View.VISIBLE) {
          count++
        }
      }
      return count
    }

  private var onSelectItemListener: OnSelectItemListener? = null

  fun setOnSelectItemListener(onSelectItemListener: OnSelectItemListener) {
    this.onSelectItemListener = onSelectItemListener
  }

  interface OnSelectItemListener {
    fun getSelectItemCount(count: Int)
  }

  private var onItemClickListener: OnItemClickListener? = null

  fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
    this.onItemClickListener = onItemClickListener
  }

  interface OnItemClickListener {
    fun itemClick(position: Int)
  }

  class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val itemLinearLayout: LinearLayout = itemView.findViewById(R.id.itemLinearLayout)
    val clearRelativeLayout: RelativeLayout = itemView.findViewById(R.id.clearRelativeLayout)
    val clearImageView: ImageView = itemView.findViewById(R.id.clearImageView)
    val companyNameTextView: TextView = itemView.findViewById(R.id.companyNameTextView)
    val addressTextView: TextView = itemView.findViewById(R.id.addressTextView)
    val timeTextView: TextView = itemView.findViewById(R.id.timeTextView)
    val iconImageView: ImageView = itemView.findViewById(R.id.iconImageView)//公司头像
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.adapter_consult, parent, false)
    return ViewHolder(view)
  }

  override fun getItemCount(): Int {
    return lists.size
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // The lambda captures the position at bind time and uses it as the index into lists for both
    // the toggle and the click callback.
    holder.itemLinearLayout.setOnClickListener {
      // Whether a tap toggles or opens depends on the layout visibility applied during the last
      // bind from clearRelativeLayoutVisible.
      if (holder.clearRelativeLayout.visibility == View.VISIBLE) {
        // Toggles between VISIBLE and GONE. Any other stored value, such as INVISIBLE, becomes
        // VISIBLE.
        if (lists[position].clearImageView == View.VISIBLE)
          lists[position].clearImageView = View.GONE
        else
          lists[position].clearImageView = View.VISIBLE
        // Only this holder's check view is updated directly, and the adapter is not notified of
        // the change.
        holder.clearImageView.visibility = lists[position].clearImageView
        if (onSelectItemListener != null) {
          onSelectItemListener?.getSelectItemCount(selectCount)
        }
      } else {
        onItemClickListener?.itemClick(position)
      }
    }
    val bean = lists[position]

    // Both visibilities are reapplied on every bind, because a recycled holder would otherwise
    // keep the previous row's selection look.
    holder.clearRelativeLayout.visibility = bean.clearRelativeLayoutVisible
    holder.clearImageView.visibility = bean.clearImageView
    holder.addressTextView.text = bean.province + "-" + bean.city + "-" + bean.county
    holder.companyNameTextView.text = bean.nameStr
    holder.timeTextView.text = "咨询时间：" + Tools.getTime(bean.askTime)
    GlideUtils.loadIcon(context, bean.avatar, holder.iconImageView)
  }

}
