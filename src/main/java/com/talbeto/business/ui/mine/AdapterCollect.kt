/*
 * Shows a list of collected package records, each with an avatar, user name, route, send-type
 * label, two estimate figures and a remark. Taps are routed by position: the row goes to
 * OnItemClickListener and the delete area to OnDeleteClickListener, while the phone icon dials
 * directly through Tools.callPhone. The adapter keeps no selection or other state beyond the
 * caller's list and the two optional listeners.
 */
package com.talbeto.business.ui.mine

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talbeto.business.R
import com.talbeto.business.mvp.packages.PackagesBean.ListBean
import com.talbeto.business.utils.GlideUtils
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BaseActivity
import com.talbeto.business.utils.view.PriceTextView
import java.util.ArrayList

class AdapterCollect(private val context: Context, private val listIndex: ArrayList<ListBean>) :
    RecyclerView.Adapter<AdapterCollect.ViewHolder>() {

    private var onDeleteClickListener: OnDeleteClickListener? = null
    private var onItemClickListener: OnItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLinearLayout: LinearLayout = itemView.findViewById(R.id.itemLinearLayout)
        val iconImageView: ImageView = itemView.findViewById(R.id.iconImageView)
        val callPhoneTextView: ImageView = itemView.findViewById(R.id.callPhoneTextView)
        val nameTextView: TextView = itemView.findViewById(R.id.nameTextView)
        val outAddressTextView: TextView = itemView.findViewById(R.id.outAddressTextView)
        val labelTextView: TextView = itemView.findViewById(R.id.labelTextView)
        val inAddressTextView: TextView = itemView.findViewById(R.id.inAddressTextView)
        val priceTextView1: PriceTextView = itemView.findViewById(R.id.priceTextView1)
        val priceTextView2: PriceTextView = itemView.findViewById(R.id.priceTextView2)
        val remarkTextView: TextView = itemView.findViewById(R.id.remarkTextView)
        val deleteRelativeLayout: RelativeLayout = itemView.findViewById(R.id.deleteRelativeLayout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.adapter_collect, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listIndex.size
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Both position-based listeners use the bind-time position, so the caller must notify the
        // adapter after removing an item, for example after a delete, or later taps refer to
        // shifted rows.
        holder.itemLinearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClickListener?.itemClick(position)
            }
        })

        val bean: ListBean = listIndex[position]
        GlideUtils.loadIcon(context, bean.avatar, holder.iconImageView)
        holder.nameTextView.text = bean.userName
        // Every "市" is removed from the city and every "县" and "镇" from the county, then the two
        // are joined with "-"; the fields are used without safe calls, so they are treated as
        // non-null.
        holder.outAddressTextView.text = bean.outCity.replace("市", "") + "-" + bean.outCounty.replace("县", "").replace("镇", "")
        holder.inAddressTextView.text = bean.inCity.replace("市", "") + "-" + bean.inCounty.replace("县", "").replace("镇", "")
        Tools.showLabel(context, bean.sendType, holder.labelTextView)

        // Type 1 shows predicted weight and volume; other types show perWeight, here formatted
        // through Utils.getMoney, and sumCount as a count.
        if (bean.sendType == 1) {
            //预估重量
            holder.priceTextView1.setEstimatedWeight(Utils.getMoney(bean.predictWeight))
            //预估体积
            holder.priceTextView2.setEstimatedVolume(Utils.getMoney(bean.predictVolume))
        } else {
            holder.priceTextView1.setEstimatedWeight(Utils.getMoney(bean.perWeight))
            //预估数量
            holder.priceTextView2.setEstimatedCount(bean.sumCount.toString())
        }

        holder.remarkTextView.text = "备注：" + bean.description
        // This listener captures the bean itself rather than the position, so it dials the record
        // that was bound, and it passes the user id and record id as strings along with the phone
        // number.
        holder.callPhoneTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Tools.callPhone((context as BaseActivity), bean.phone, bean.userId.toString(), bean.id.toString())
            }
        })
        holder.deleteRelativeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only reports the position; removing the item and updating the adapter are left
                // to the listener.
                onDeleteClickListener?.deleteClick(position)
            }
        })
    }

    fun setOnDeleteClickListener(onDeleteClickListener: OnDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener
    }

    interface OnDeleteClickListener {
        fun deleteClick(position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    interface OnItemClickListener {
        fun itemClick(position: Int)
    }
}
