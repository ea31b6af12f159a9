/*
 * Shows one campaign as a list card and opens the campaign's target page when the card is tapped.
 * bindData fills the image, status, title and description, then stores the bound entity as the
 * item view's tag. onClick reads that tag back, so a tap navigates only after the holder has been
 * bound with non-null data.
 */
package com.fenritec.slist.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.conf.AppVarProvider
import com.fenritec.app.manger.ActivityTool
import com.fenritec.app.plugin.slist.bean.CampaignEntity
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class ActivityCardHolder(itemView: View?) : AppBaseViewHolder<CampaignEntity>(
        LayoutInflater.from(itemView?.context).inflate(R.layout.slist_item_activitycard, itemView as ViewGroup, false)), View.OnClickListener {


    override fun bindData(position: Int, data: CampaignEntity?) {

        // A missing image URL is passed to the loader as an empty string rather than null.
        GlideImgLoader.getDefault().loadImage(data?.image ?: "", itemView.findViewById(R.id.image))
        itemView.findViewById<TextView>(R.id.tvStat).text = data?.statusStr
        itemView.findViewById<TextView>(R.id.tvTitle).text = data?.name
        itemView.findViewById<TextView>(R.id.tvDescr).text = data?.descr
        itemView.tag = data
        itemView.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        val data = v?.tag as CampaignEntity?
        if (data != null) {
            // The app-wide provider turns jumpPageInfo into an intent description, and
            // ActivityTool then starts whatever screen it names.
            val intentBean = AppVarProvider.getInstance().getIntentComment(data?.jumpPageInfo);
            ActivityTool.getInstance().turnToActivity(v?.context, intentBean)


        }


    }
}
