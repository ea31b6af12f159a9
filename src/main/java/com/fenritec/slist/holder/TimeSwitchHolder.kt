/*
 * Shows one timed entry in a list row with a title, a description and an on/off switch, and
 * forwards taps on the switch to an outside item-click listener. bindData stores the row position
 * in the switch tag, and onClick reads it back as the position passed to onItemClick.
 */
package com.fenritec.slist.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Switch
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.plugin.notifiy.bean.TimeSwitchBean
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class TimeSwitchHolder(itemView: View?, var listener: AdapterView.OnItemClickListener?) :
    AppBaseViewHolder<TimeSwitchBean>(
        LayoutInflater.from(itemView?.context).inflate(
            R.layout.plugin_notify_item_timeswitch, itemView as ViewGroup, false
        )
    ), View.OnClickListener {
    override fun onClick(v: View?) {
        // If the tag is missing, position 0 is reported.
        val i = v?.getTag(com.fenritec.app.R.id.itemData) as Int? ?: 0
        listener?.onItemClick(null, v, i, 0)
    }

    override fun bindData(position: Int, data: TimeSwitchBean?) {
        // Numbering is 1-based, so position 0 shows 1 before the time.
        itemView.findViewById<TextView>(R.id.tvTitle).text = "第${position + 1}杯:" + (data?.time
            ?: "")
        itemView.findViewById<TextView>(R.id.tvDescr).text = data?.descr ?: ""
        itemView.findViewById<Switch>(R.id.btnSwitch).isChecked = data?.isOpen ?: false
        // The tag is rewritten on each bind, so a click reports the position last bound.
        itemView.findViewById<Switch>(R.id.btnSwitch).setTag(com.fenritec.app.R.id.itemData, position)
        itemView.findViewById<Switch>(R.id.btnSwitch).setOnClickListener(this)
    }
}
