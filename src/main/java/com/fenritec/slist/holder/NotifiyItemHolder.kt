/*
 * Shows one push-timer reminder with a name, tip, push time, on/off switch and an icon chosen by
 * type. bindData stores the adapter position under the itemData tag key on both the row and the
 * switch, and stores the entity under the info key on the row. The click handlers read these tags
 * back, so they depend on bindData having run for the current position. Switch taps and long
 * presses go to the adapter-style listeners passed to the constructor, while a plain row tap opens
 * an editing screen directly.
 */
package com.fenritec.slist.holder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.plugin.notifiy.AddNotifiActivity
import com.fenritec.app.plugin.notifiy.EditDrankActivity
import com.fenritec.app.plugin.notifiy.bean.RsUserPushTimerEntity
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class NotifiyItemHolder(itemView: View?, listener: AdapterView.OnItemClickListener?, longClick: AdapterView.OnItemLongClickListener) : AppBaseViewHolder<RsUserPushTimerEntity>(LayoutInflater.from(itemView?.context).inflate(R.layout.plugin_notify_item_notify, itemView as ViewGroup, false)), View.OnClickListener, View.OnLongClickListener {

    /**
     * This is the callback for switch taps, set from the constructor; when it is null the tap is
     * ignored.
     */
    var listener: AdapterView.OnItemClickListener? = null
    /**
     * This is the callback for long presses on the row.
     */
    var longListener: AdapterView.OnItemLongClickListener? = null

    init {
        this.listener = listener
        this.longListener = longClick
    }

    override fun onLongClick(v: View?): Boolean {

        // A missing tag gives position 0.
        val pos = v?.getTag(com.fenritec.app.R.id.itemData) as Int? ?: 0
        // There is no AdapterView here, so null is passed as the parent and 0 as the row id, and
        // the receiver can rely only on the position.
        this.longListener?.onItemLongClick(null, v, pos, 0)
        // Returning true consumes the long press, so the click does not also fire on release.
        return true
    }

    override fun onClick(v: View?) {

        when {
            // The switch shares this handler with the row, so the view id decides whether to
            // forward the toggle or to open a screen.
            v?.id == R.id.imgSwitch -> {
                val pos = v?.getTag(com.fenritec.app.R.id.itemData) as Int? ?: 0
                this.listener?.onItemClick(null, v, pos, 0)
            }
            else -> {
                val data = v?.getTag(com.fenritec.cim.R.id.info) as RsUserPushTimerEntity?
                val index = v?.getTag(com.fenritec.app.R.id.itemData) as Int? ?: 0

                // Position 0 opens EditDrankActivity and every other position opens
                // AddNotifiActivity; for example, position 3 opens AddNotifiActivity.
                val intent = if (index == 0) Intent(v?.context, EditDrankActivity::class.java) else Intent(v?.context, AddNotifiActivity::class.java)
                // The reminder id goes into the "id" extra, or 0 when no entity was bound.
                intent.putExtra("id", data?.id ?: 0)
                v?.context?.startActivity(intent)

            }
        }
    }

    override fun bindData(position: Int, data: RsUserPushTimerEntity?) {


        itemView.findViewById<TextView>(R.id.tvTitle).text = data?.name ?: ""
        itemView.findViewById<TextView>(R.id.tvTip).text = data?.descr ?: ""
        itemView.findViewById<TextView>(R.id.tvPushTime).text = data?.pushDescr ?: ""
        // The switch state, tags and listeners are set again on each bind, so a recycled row
        // reflects the new item.
        itemView.findViewById<Switch>(R.id.imgSwitch).isChecked = data?.isOpen ?: false
        itemView.findViewById<Switch>(R.id.imgSwitch).setTag(com.fenritec.app.R.id.itemData, position)
        itemView.findViewById<Switch>(R.id.imgSwitch).setOnClickListener(this)
        itemView.setTag(com.fenritec.app.R.id.itemData, position)
        itemView.setTag(com.fenritec.cim.R.id.info, data)
        itemView.setOnClickListener(this)
        itemView.setOnLongClickListener(this)
        // Icon types 1 and 2 get their own icons; null or any other value falls back to the
        // generic icon.
        when (data?.iconType ?: 0) {
            1 -> itemView.findViewById<ImageView>(R.id.imgIcon).setImageResource(R.mipmap.notify_icon_drank)
            2 -> itemView.findViewById<ImageView>(R.id.imgIcon).setImageResource(R.mipmap.notify_icon_face)
            else -> itemView.findViewById<ImageView>(R.id.imgIcon).setImageResource(R.mipmap.notify_icon_other)
        }
    }

}
