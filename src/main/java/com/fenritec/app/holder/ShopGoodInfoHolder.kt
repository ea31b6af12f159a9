/*
 * Binds one GoodInfoBean into a product card showing its name, first image, defNorm text and
 * price, and opens the goods detail screen on tap. Both the check button and the card root carry
 * the bean as a tag and share one onClick, which sends the bean's id as a string.
 */
package com.fenritec.app.holder

import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenritec.app.R
import com.fenritec.app.bean.GoodInfoBean
import com.fenritec.app.loader.ImgLoader
import com.fenritec.app.manger.ActivityTool
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class ShopGoodInfoHolder(itemView: View?) : AppBaseViewHolder<GoodInfoBean>(
    LayoutInflater.from(itemView?.context).inflate(
        R.layout.item_main_shop, itemView as ViewGroup, false
    )
), View.OnClickListener {
    override fun onClick(v: View?) {
        // A missing tag or a null id becomes an empty id string.
        ActivityTool.getInstance().gotoGoodInfoActivity(
            v?.context, (v?.getTag(R.id.itemData) as GoodInfoBean?)?.id?.toString() ?: ""
        )
    }

    override fun bindData(position: Int, data: GoodInfoBean?) {
        itemView.findViewById<TextView>(R.id.tvName).text = data?.goodname
        // A bean with no images sends an empty URL to the loader.
        val imageUrl = data?.images?.firstOrNull() ?: ""
        ImgLoader.getInstance().loadImage(imageUrl, itemView.findViewById(R.id.image))
        itemView.findViewById<TextView>(R.id.info).text = data?.defNorm
        // A price of 12.5 shows as "￥12.5".
        itemView.findViewById<TextView>(R.id.tvPrice).text = "￥${data?.price}"
        // The tag set here is what onClick reads back, so it must be refreshed on every bind.
        itemView.findViewById<TextView>(R.id.btnCheck).setTag(R.id.itemData, data)
        itemView.findViewById<TextView>(R.id.btnCheck).setOnClickListener(this)
        itemView.findViewById<ConstraintLayout>(R.id.layoutRoot).setTag(R.id.itemData, data)
        itemView.findViewById<ConstraintLayout>(R.id.layoutRoot).setOnClickListener(this)
    }
}
