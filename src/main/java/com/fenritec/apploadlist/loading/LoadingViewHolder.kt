/*
 * Inflates the loading-placeholder row into its parent without attaching it. On bind, it passes
 * the row view and position to the LoadingViewHolderLogic item, which sets the row's text.
 */
package com.fenritec.apploadlist.loading

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenritec.apploadlist.R
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class LoadingViewHolder(parent: View?) : AppBaseViewHolder<LoadingViewHolderLogic<*>>(
        LayoutInflater.from(parent?.context).inflate(R.layout.item_loadiongplaceholder, parent as ViewGroup, false)) {
    override fun bindData(position: Int, data: LoadingViewHolderLogic<*>) {
        data.updateView(itemView, position)
    }

}
