/*
 * Shows one weekday row with an on/off switch and forwards taps on the switch to an outside
 * item-click listener, with the row position carried in the switch tag from bindData to onClick.
 */
package com.fenritec.slist.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Switch
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.utils.Utils
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class WeekSwitchHolder(itemView: View?, var listener: AdapterView.OnItemClickListener?) :
    AppBaseViewHolder<Boolean>(
        LayoutInflater.from(itemView?.context).inflate(
            R.layout.plugin_notify_item_weekswitch, itemView as ViewGroup, false
        )
    ), View.OnClickListener {
    override fun onClick(v: View?) {
        // If the tag is missing, position 0 is reported, the same as the first row.
        val i = v?.getTag(com.fenritec.app.R.id.itemData) as Int? ?: 0
        listener?.onItemClick(null, v, i, 0)
    }

    override fun bindData(position: Int, data: Boolean?) {
        // The label is built from the position by Utils.toWeekStr.
        itemView.findViewById<TextView>(R.id.tvTitle).text = "星期" + Utils.toWeekStr(position)
        // Null data shows the switch off.
        itemView.findViewById<Switch>(R.id.btnSwitch).isChecked = data ?: false
        itemView.findViewById<Switch>(R.id.btnSwitch).setTag(com.fenritec.app.R.id.itemData, position)
        itemView.findViewById<Switch>(R.id.btnSwitch).setOnClickListener(this)
    }
}
