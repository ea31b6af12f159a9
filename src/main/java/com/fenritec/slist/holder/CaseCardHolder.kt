/*
 * Shows a case as a card with before and after images, read and like counts, and a like state, and
 * opens the case detail screen when tapped. The entity bound in bindData is kept as the item's
 * tag, and onClick reads it back for its id.
 */
package com.fenritec.slist.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.manger.ActivityTool
import com.fenritec.app.plugin.slist.bean.CaseEntity
import com.fenritec.app.widget.CheckableImageView
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class CaseCardHolder(itemView: View?) : AppBaseViewHolder<CaseEntity>(LayoutInflater.from(itemView?.context).inflate(R.layout.slist_item_casecard, itemView as ViewGroup, false)), View.OnClickListener {
    override fun bindData(position: Int, data: CaseEntity?) {

        GlideImgLoader.getDefault().loadImage(data?.imagebefore, itemView.findViewById(R.id.imageLeft))
        GlideImgLoader.getDefault().loadImage(data?.imageafter, itemView.findViewById(R.id.imageRight))
        itemView.findViewById<TextView>(R.id.tvTitle).text = data?.title
        itemView.findViewById<TextView>(R.id.tvDescr).text = data?.descr
        // A null count becomes an empty string, so the field is left blank instead of showing 0; a
        // count of 5 shows "5".
        itemView.findViewById<TextView>(R.id.tvReadCount).text = (data?.readcount ?: "").toString()
        itemView.findViewById<TextView>(R.id.tvLikeCount).text = (data?.likecount ?: "").toString()
        // A null like flag shows the image unchecked. The value is set on every bind, so a
        // recycled view does not keep the previous item's like state.
        itemView.findViewById<CheckableImageView>(R.id.imgLike).isChecked=data?.islike?:false
        itemView.tag = data
        itemView.setOnClickListener(this)
    }


    override fun onClick(v: View?) {

        val data = v?.tag as CaseEntity?

        if (data != null) {
            // A null id is passed on as an empty string.
            ActivityTool.getInstance().gotoCaseInfoActivity(v?.context, data?.id?.toString() ?: "")
        }
    }
}
