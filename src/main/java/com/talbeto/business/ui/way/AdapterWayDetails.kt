/*
 * Displays a fixed list of ten rows of the adapter_way_details layout; onBindViewHolder sets
 * nothing and the holder keeps no views, so each row shows the layout exactly as inflated.
 */
package com.talbeto.business.ui.way

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talbeto.business.R

class AdapterWayDetails(private val context: Context) :
    RecyclerView.Adapter<AdapterWayDetails.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_way_details, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return 10
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
