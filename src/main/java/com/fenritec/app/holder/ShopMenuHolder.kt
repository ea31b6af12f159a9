/*
 * Fills a grid of menu actions from an ActionMenuListBean, using a ShopMenuAdapter built with the
 * sufix string passed in.
 */
package com.fenritec.app.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenritec.app.R
import com.fenritec.app.adapter.ShopMenuAdapter
import com.fenritec.app.bean.ActionMenuListBean
import com.fenritec.app.widget.FullContentGridView
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class ShopMenuHolder(itemView: View ? , sufix : String) : AppBaseViewHolder<ActionMenuListBean>(
    LayoutInflater.from(itemView?.context).inflate(
        R.layout.item_shop_menu, itemView as ViewGroup, false
    )
) {
        /**
         * Copy of the constructor's sufix, handed to the adapter when it is created.
         */
        private var sufx:String=""
    init {
        sufx = sufix
    }

    override fun bindData(position: Int, data: ActionMenuListBean?) {
        // The adapter is created only when the grid has none, so later binds reuse it and just
        // replace its list.
        var adapter = itemView.findViewById<FullContentGridView>(R.id.gridView)
            .adapter as ShopMenuAdapter?
        adapter?.let {
        } ?: run {
            adapter = ShopMenuAdapter(sufx,arrayListOf())
            itemView.findViewById<FullContentGridView>(R.id.gridView).adapter = adapter
        }
        // A null bean hands null to setList.
        adapter?.setList(data?.list)
    }

}
