/*
 * Binds one row of a two-column menu from an array of BeautySalonMenuItem and turns taps into
 * data-update posts. bindData fills the left cell from element 0 and the right cell from element
 * 1. It hides the right cell when there is only one element and shows placeholder content when the
 * array is null or empty. Each filled cell stores its item as the view tag. onClick reads that tag
 * back and sends the action and data extras of the item's Intent through ClassConcrete. Elements
 * after index 1 are never shown.
 */
package com.fenritec.plugin_beautysalon.holder

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.lib.base.ClassConcrete
import com.fenritec.plugin_beautysalon.R
import com.fenritec.plugin_beautysalon.bean.BeautySalonMenuItem

class BeautySalonItemHolder constructor(itemView: View?) : AppBaseViewHolder<Array<out BeautySalonMenuItem>?>(LayoutInflater.from(itemView?.context).inflate(R.layout.item_beauty_menu, itemView as ViewGroup, false)), View.OnClickListener {

    override fun bindData(position: Int, data: Array<out BeautySalonMenuItem>?) {
        // The listeners are attached again on each bind, and the clicked item is found later from
        // the cell's tag.
        itemView.findViewById<View>(R.id.leftLayout).setOnClickListener(this)
        itemView.findViewById<View>(R.id.rightLayout).setOnClickListener(this)

        // A stock drawable and placeholder text fill both cells, and neither cell's tag is set
        // here.
        if (data == null || data.isEmpty()) {
            itemView.findViewById<View>(R.id.leftLayout).visibility = View.VISIBLE
            (itemView.findViewById(R.id.imageLeft) as ImageView).setImageResource(R.drawable.abc_btn_check_material)
            (itemView.findViewById(R.id.titleLeft) as TextView).text = "title"
            (itemView.findViewById(R.id.subTitleLeft) as TextView).text = "descr"

            itemView.findViewById<View>(R.id.rightLayout).visibility = View.VISIBLE
            (itemView.findViewById(R.id.imageRight) as ImageView).setImageResource(R.drawable.abc_btn_check_material)
            (itemView.findViewById(R.id.titleRight) as TextView).text = "title"
            (itemView.findViewById(R.id.subTitleRight) as TextView).text = "descr"
        } else {
            itemView.findViewById<View>(R.id.leftLayout).visibility = View.VISIBLE
            (itemView.findViewById(R.id.imageLeft) as ImageView).setImageDrawable(data[0].icon)
            (itemView.findViewById(R.id.titleLeft) as TextView).text = data[0].title
            (itemView.findViewById(R.id.subTitleLeft) as TextView).text = data[0].titleCondensed
            itemView.findViewById<View>(R.id.leftLayout).tag = data[0]

            // With one item, such as [a], the right cell is hidden and only a is shown.
            if (data.size == 1) {
                itemView.findViewById<View>(R.id.rightLayout).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.rightLayout).visibility = View.VISIBLE
                (itemView.findViewById(R.id.imageRight) as ImageView).setImageDrawable(data[1].icon)
                (itemView.findViewById(R.id.titleRight) as TextView).text = data[1].title
                (itemView.findViewById(R.id.subTitleRight) as TextView).text = data[1].titleCondensed
                itemView.findViewById<View>(R.id.rightLayout).tag = data[1]
            }
        }
    }

    //点击菜单项时，把其Intent中的action和data发送出去
    override fun onClick(v: View?) {
        var item = v?.tag as MenuItem?
        if (item != null) {
            var intent = item.intent
            // A missing action extra gives -1 and skips the post. A null Intent gives 0 for both
            // action and data, so action 0 with data 0 is posted.
            var action = intent?.getIntExtra("action", -1) ?: 0
            if (action > -1) {
                var data = intent?.getIntExtra("data", -1) ?: 0
                ClassConcrete.getInstance().postDataUpdate(context, action, data)
            }
        }
    }
}
