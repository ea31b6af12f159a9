/*
 * Shows a GoodCategoryBean's name in a clickable row and opens that category's goods list on tap.
 * bindData stores the bean as a tag on the item view, and onClick reads it back, so a tap uses the
 * bean from the latest bind.
 */
package com.fenritec.app.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenritec.app.R
import com.fenritec.app.bean.GoodCategoryBean
import com.fenritec.app.manger.ActivityTool
import com.fenritec.apploadlist.holder.AppBaseViewHolder

public class ShopCategoryHolder(itemView: View ? ) : AppBaseViewHolder<GoodCategoryBean>(
    LayoutInflater.from(itemView?.context).inflate(
        R.layout.item_main_shop_category, itemView as ViewGroup, false
    )
)
    , View.OnClickListener {
    override fun onClick(v: View?) {
        // If no tag is set the bean is null and is passed on as null.
        val bean = v?.getTag(R.id.itemData)as GoodCategoryBean ?
         ActivityTool.getInstance().gotoCategoryGoodListActivity(v?.context,bean)
    }


    override fun bindData(position: Int, data: GoodCategoryBean?) {
        itemView.findViewById<TextView>(R.id.tvTitle).text = data?.categoryname
        itemView.setTag(R.id.itemData,data)
        itemView.setOnClickListener(this)

    }

}
