/*
 * Shows a list of package entries as RecyclerView rows inflated from adapter_index. Each row gets
 * an avatar, a name, a shortened origin and destination, a label and a remark, plus two
 * PriceTextView figures that depend on sendType. The adapter reads the list it was given by
 * position. Tapping a row opens ActivityGoodsDetails with the item's id and userId, and the call
 * icon hands phone, userId and id to Tools.callPhone. Both click handlers cast context, so it must
 * be an Activity, and a BaseActivity for the call.
 */
package com.talbeto.business.ui.index

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talbeto.business.R
import com.talbeto.business.mvp.packages.PackagesBean
import com.talbeto.business.utils.GlideUtils
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BaseActivity
import com.talbeto.business.utils.view.PriceTextView

class AdapterIndex(private val context: Context, private val listIndex: ArrayList<PackagesBean.ListBean>) : RecyclerView.Adapter<AdapterIndex.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_index, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listIndex.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The tap opens the item this row was bound to, even if the list changed since.
        val item = listIndex[position]
        // The cast to Activity happens only on tap, so a non-Activity context fails at click time
        // rather than at bind time.
        holder.itemLinearLayout.setOnClickListener {
            ActivityGoodsDetails.newInstance(context as Activity,item.id.toString(),item.userId.toString())
        }
        GlideUtils.loadIcon(context, item.avatar, holder.iconImageView)
        holder.nameTextView.text = item.userName
        // replace removes every occurrence, not only a trailing one, and the county drops both "县"
        // and "镇". For example, outCity "A市" and outCounty "B县" give "A-B".
        holder.outAddressTextView.text = "${item.outCity.replace("市", "")}-${item.outCounty.replace("县", "").replace("镇", "")}"
        holder.inAddressTextView.text = "${item.inCity.replace("市", "")}-${item.inCounty.replace("县", "").replace("镇", "")}"
        Tools.showLabel(context, item.sendType, holder.labelTextView)
        // sendType 1 shows predicted weight and volume. Any other value shows per-unit weight and
        // the item count in the second view instead.
        if (item.sendType == 1) {
            holder.priceTextView1.setEstimatedWeight(Utils.getMoney(item.predictWeight))
            holder.priceTextView2.setEstimatedVolume(Utils.getMoney(item.predictVolume))
        } else {
            holder.priceTextView1.setEstimatedWeight(Utils.getMoney(item.perWeight))
            holder.priceTextView2.setEstimatedCount(item.sumCount.toString())
        }
        holder.remarkTextView.text = "备注：${item.description}"

        // The phone, userId and id are taken from the item captured at bind time, so a recycled
        // row dials its current item.
        holder.callPhoneTextView.setOnClickListener {
            Tools.callPhone(context as BaseActivity,item.phone,item.userId.toString(),item.id.toString())
        }
    }

    /**
     * Looks up each child view once when the row is inflated, so binding a recycled row only sets
     * values. callPhoneTextView is looked up as an ImageView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLinearLayout = itemView.findViewById<LinearLayout>(R.id.itemLinearLayout)
        val iconImageView = itemView.findViewById<ImageView>(R.id.iconImageView)
        val nameTextView = itemView.findViewById<TextView>(R.id.nameTextView)
        val labelTextView = itemView.findViewById<TextView>(R.id.labelTextView)
        val priceTextView1 = itemView.findViewById<PriceTextView>(R.id.priceTextView1)
        val priceTextView2 = itemView.findViewById<PriceTextView>(R.id.priceTextView2)
        val inAddressTextView = itemView.findViewById<TextView>(R.id.inAddressTextView)
        val outAddressTextView = itemView.findViewById<TextView>(R.id.outAddressTextView)
        val remarkTextView = itemView.findViewById<TextView>(R.id.remarkTextView)
        val callPhoneTextView = itemView.findViewById<ImageView>(R.id.callPhoneTextView)
    }
}
