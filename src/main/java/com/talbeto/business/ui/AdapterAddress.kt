/*
 * Shows each AddressBean's name in a row colored by its textColor resource and forwards row taps,
 * with position, name and code, to the one listener set last. It reads the list it was given
 * directly, so the caller changes that list and then notifies the adapter.
 */
package com.talbeto.business.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talbeto.business.R
import com.talbeto.business.mvp.address.AddressBean

class AdapterAddress(private val context: Context, private val lists: List<AddressBean>) : RecyclerView.Adapter<AdapterAddress.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adpater_address, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val addressBean = lists[position]
        holder.textView.text = addressBean.name
        holder.textView.setTextColor(ContextCompat.getColor(context, addressBean.textColor))
        holder.textView.setOnClickListener {
            // Position and bean are captured at bind time; while no listener is set, taps do
            // nothing.
            onItemClickListener?.itemClick(position, addressBean.name, addressBean.code)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById<TextView>(R.id.textView)

    }

    /**
     * Only one listener is held, and each setOnItemClickListener call replaces it, as
     * ActivityAddress does on every list load.
     */
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun itemClick(position: Int, name: String?, code: String?)
    }
}
