/*
 * Shows one group join request as a list row. bindData takes the applicant's display name from the
 * IM client's C2C cache by userCimId, and the group's name and image from the "IMGroupInfo" cache
 * keyed by groupCimId. It combines these with the join text into the labels and sets a status
 * label from the request status. The item is stored as the row's tag, and onClick reads it back.
 */
package com.fenritec.app.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenritec.app.widget.CircleImageView
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.cim.R
import com.fenritec.cim.conf.CIMConversationType
import com.fenritec.cim.conf.IMGroupJoinRequestStatus
import com.fenritec.cim.entity.ImCacheData
import com.fenritec.cim.entity.db.IMGroupEntity
import com.fenritec.cim.entity.db.RsUserIMGroupRequestBean
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.manager.DataMapManager

class CIMGroupPendencyHolder(view: View?) : AppBaseViewHolder<RsUserIMGroupRequestBean>(LayoutInflater.from(view?.context).inflate(R.layout.item_jumpgroup_padding, (view as ViewGroup), false)),View.OnClickListener{



    override fun bindData(position: Int, data: RsUserIMGroupRequestBean?) {
        itemView.tag = data
        itemView.setOnClickListener(this)
        // Declared non-null, which is why showName is later read without a safe call.
        val friendInfo: ImCacheData = CimClientManager.getInstance().getImCacheData(CIMConversationType.C2C,data?.userCimId)
        // Concatenating with "" turns a null groupCimId into the key "null".
        val groupEntity = DataMapManager.getInstance().getObject("IMGroupInfo", "" + data?.groupCimId, IMGroupEntity::class.java)
        // A string template prints null as "null", so a missing group entry shows "null" as the
        // group name here.
        itemView.findViewById<TextView>(R.id.tvApplyInfo).text="${friendInfo?.showName} 申请加入群：${groupEntity?.name}"

        // Uses loadImage rather than the loadCircleImage call the friend holders use.
        GlideImgLoader.getDefault().loadImage(groupEntity?.headPortraitImage,itemView.findViewById<CircleImageView>(R.id.imgHead))
        itemView.findViewById<TextView>(R.id.tvNiceName).text=friendInfo.showName
        itemView.findViewById<TextView>(R.id.tvApplyText).text="验证信息：${data?.joinText}"

        // Only APPLYING counts as pending; every other status, including null, falls into the else
        // branch.
        val id = data?.status
        // A status equal to APPLYING shows "待同意"; every other value, including null, shows "已被同意".
        if (id != null && id == IMGroupJoinRequestStatus.APPLYING.id) {
            itemView.findViewById<TextView>(R.id.tvStatus).text="待同意"
        } else {
            itemView.findViewById<TextView>(R.id.tvStatus).text="已被同意"
        }
    }

    override fun onClick(v: View?) {
        val itemData = v?.tag as RsUserIMGroupRequestBean?

    }
}
