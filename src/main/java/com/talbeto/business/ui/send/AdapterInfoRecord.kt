/*
 * Binds a list of SiteBean.ListBean entries to rows that show a contact line and a joined address.
 * Taps on a row's choose area and on its delete area go to two optional listeners set by the
 * owner. The adapter keeps the list it was given and reads from it on every bind. Changes the
 * owner makes to that list appear once a notify call rebinds the rows.
 */
package com.talbeto.business.ui.send

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talbeto.business.R
import com.talbeto.business.mvp.site.SiteBean

class AdapterInfoRecord(private val context: Context, private val lists: ArrayList<SiteBean.ListBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordItemViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.adapter_info_record, parent, false)
        return RecordItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder is the only creator of holders here and always
        // returns RecordItemViewHolder.
        val viewHolder: RecordItemViewHolder = holder as RecordItemViewHolder
        val bean: SiteBean.ListBean = lists[position]
        // Linkman and phone are joined by two carriage-return characters in one TextView.
        viewHolder.title.setText("${bean.linkman}\r\r${bean.phone}")
        // Joins province, city and county with hyphens, then a full-width comma and the street
        // address, e.g. "A-B-C，D".
        viewHolder.addressTextView.setText("${bean.province}-${bean.city}-${bean.county}，${bean.address}")
        // The safe call drops taps that arrive before any listener is set.
        viewHolder.chooseLinearLayout.setOnClickListener {
            onItemClickListener?.itemClick(position)
        }
        viewHolder.deleteRelativeLayout.setOnClickListener { onDeleteClickListener?.deleteClick(position) }
    }

    inner class RecordItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: LinearLayout = itemView.findViewById(R.id.layout)
        val chooseLinearLayout = itemView.findViewById<LinearLayout>(R.id.chooseLinearLayout)
        val title = itemView.findViewById<TextView>(R.id.title)
        val addressTextView = itemView.findViewById<TextView>(R.id.addressTextView)
        val deleteRelativeLayout = itemView.findViewById<View>(R.id.deleteRelativeLayout)
    }

    /**
     * Stays null until setOnItemClickListener is called, so row taps do nothing until then.
     */
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Receives the adapter position captured when the row was bound.
     */
    interface OnItemClickListener {
        fun itemClick(position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * The row's swiped-open 删除 reports the bind-time position; the listener deletes the site.
     */
    private var onDeleteClickListener: OnDeleteClickListener? = null

    /**
     * Called with the bind-time position of the row whose delete area was tapped.
     */
    interface OnDeleteClickListener {
        fun deleteClick(position: Int)
    }

    fun setOnDeleteClickListener(onDeleteClickListener: OnDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener
    }

}
