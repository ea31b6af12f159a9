/*
 * Shows an ActionMenuListBean as a grid. The first bind creates a MainMenuAdapter with the suffix
 * given to the constructor. Every later bind only replaces that adapter's list.
 */
package com.fenritec.app.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenritec.app.R
import com.fenritec.app.adapter.MainMenuAdapter
import com.fenritec.app.bean.ActionMenuListBean
import com.fenritec.app.widget.FullContentGridView
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import java.util.ArrayList

class MainMenuHolder(itemView: View?,sufix:String) :
    AppBaseViewHolder<ActionMenuListBean>(LayoutInflater.from(itemView?.context)
    .inflate(R.layout.item_main_menu,itemView as ViewGroup,false)) {
    private var sufx = sufix

    override fun bindData(position: Int, data: ActionMenuListBean?) {
        val adapter = itemView.findViewById<FullContentGridView>(R.id.gridView).adapter as MainMenuAdapter?
        if(adapter==null){
            itemView.findViewById<FullContentGridView>(R.id.gridView).adapter = MainMenuAdapter(sufx, ArrayList())
        }
        (itemView.findViewById<FullContentGridView>(R.id.gridView).adapter as MainMenuAdapter).setList(data?.list)
    }
}
