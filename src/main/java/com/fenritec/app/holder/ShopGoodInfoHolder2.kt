/*
 * Shows two goods side by side in one row, taken from the first two entries of the bound list. A
 * null or empty list puts an error image and placeholder price in both halves and returns.
 * Otherwise entry 0 fills the left half and entry 1, when present, fills the right half, which is
 * hidden if there is no second entry. Each half tags its bean and shares onClick, which opens the
 * detail screen with that bean's id.
 */
package com.fenritec.app.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fenritec.app.R
import com.fenritec.app.bean.GoodInfoBean
import com.fenritec.app.manger.ActivityTool
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class ShopGoodInfoHolder2(itemView: View ? ) : AppBaseViewHolder<List<GoodInfoBean>>(
    LayoutInflater.from(itemView?.context).inflate(
        R.layout.item_main_shop2, itemView as ViewGroup, false
    )
), View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityTool.getInstance().gotoGoodInfoActivity(
            v?.context,
            (v?.getTag(R.id.itemData) as GoodInfoBean?)?.id?.toString() ?: ""
        )
    }


    override fun bindData(position: Int, data: List<GoodInfoBean>?) {
        // A null list counts as size 0.
        if ((data?.size ?: 0) <= 0) {
            itemView.findViewById<ImageView>(R.id.imageLeft).setImageResource(R.drawable.ic_error)
            itemView.findViewById<TextView>(R.id.titleLeft).text = ""
            itemView.findViewById<TextView>(R.id.priceLeft).text = "￥ ???"
            itemView.findViewById<ImageView>(R.id.imageRight).setImageResource(R.drawable.ic_error)
            itemView.findViewById<TextView>(R.id.titleRight).text = ""
            itemView.findViewById<TextView>(R.id.priceRight).text = "￥ ???"
            // This branch leaves tags, click listeners and the right half's visibility as an
            // earlier bind set them.
            return
        }
        // The list is known to be non-empty here, so entry 0 exists.
        GlideImgLoader.getDefault().loadImage(data?.get(0)?.images?.firstOrNull() ?: "", itemView.findViewById(R.id.imageLeft))
        itemView.findViewById<TextView>(R.id.titleLeft).text =data?.get(0)?.goodname
        itemView.findViewById<TextView>(R.id.priceLeft).text ="￥"+data?.get(0)?.price
        itemView.findViewById<FrameLayout>(R.id.leftLayout).setOnClickListener(this)
        itemView.findViewById<FrameLayout>(R.id.leftLayout).setTag(R.id.itemData, data?.getOrNull(0))
        // With a single entry the right half turns INVISIBLE, keeping its space so the left item
        // stays in place; with 3 entries only the first two are shown.
        if ((data?.size ?: 0) <= 1) {
            itemView.findViewById<FrameLayout>(R.id.rightLayout).visibility = View.INVISIBLE

        } else {
            // Visibility is set back explicitly because a recycled holder may still be hidden from
            // a one-entry bind.
            itemView.findViewById<FrameLayout>(R.id.rightLayout).visibility = View.VISIBLE
            GlideImgLoader.getDefault().loadImage(data?.get(1)?.images?.firstOrNull() ?: "", itemView.findViewById(R.id.imageRight))
            itemView.findViewById<TextView>(R.id.titleRight).text=data?.get(1)?.goodname
            itemView.findViewById<TextView>(R.id.priceRight).text="￥"+data?.get(1)?.price
            itemView.findViewById<FrameLayout>(R.id.rightLayout).setOnClickListener(this)
            itemView.findViewById<FrameLayout>(R.id.rightLayout).setTag(R.id.itemData, data?.getOrNull(1))
        }
    }

}
