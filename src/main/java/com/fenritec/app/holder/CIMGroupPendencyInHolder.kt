/*
 * Shows one incoming group join request with accept and reject buttons. bindData puts the request
 * in the tag of the row and of both buttons and registers this holder as the click listener for
 * all three. It fills the applicant's display name from the IM client's C2C cache and the group
 * name from the "IMGroupInfo" cache. onClick recovers the request from the tapped view's tag and
 * branches on which button was pressed.
 */
package com.fenritec.app.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.cim.R
import com.fenritec.cim.conf.CIMConversationType
import com.fenritec.cim.entity.CIMGroupApplyItem
import com.fenritec.cim.entity.ImCacheData
import com.fenritec.cim.entity.db.IMGroupEntity
import com.fenritec.cim.entity.db.RsUserIMGroupRequestBean
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.manager.DataMapManager

class CIMGroupPendencyInHolder(view: View?) : AppBaseViewHolder<RsUserIMGroupRequestBean>(LayoutInflater.from(view?.context).inflate(R.layout.item_jumpgroup_deal, (view as ViewGroup), false)),View.OnClickListener{
    private var dealItem:CIMGroupApplyItem?=null

    private val agreeCallBack: Unit by lazy { }

    private val refuseCallBack: Unit by lazy { }

    override fun bindData(position: Int, data: RsUserIMGroupRequestBean?) {
        itemView.setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.btnAccept).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.btnReject).setOnClickListener(this)
        // The same tag on the row and both buttons lets onClick recover the request from any of
        // them.
        itemView.tag = data
        itemView.findViewById<TextView>(R.id.btnAccept).tag = data
        itemView.findViewById<TextView>(R.id.btnReject).tag = data


        // Declared non-null, so the labels below read showName without a safe call.
        val friendInfo: ImCacheData = CimClientManager.getInstance().getImCacheData(CIMConversationType.C2C,data?.userCimId)
        val groupEntity = DataMapManager.getInstance().getObject("IMGroupInfo", "" + data?.groupCimId, IMGroupEntity::class.java)
        // The elvis operator shows an empty group name when nothing is cached, where
        // CIMGroupPendencyHolder would print "null".
        itemView.findViewById<TextView>(R.id.tvApplyInfo).text = "${friendInfo.showName} 申请加入群：${groupEntity?.name ?: ""}"
        itemView.findViewById<TextView>(R.id.tvNiceName).text = friendInfo.showName
        // joinText has no fallback, so a null value is printed as "null" after the prefix.
        itemView.findViewById<TextView>(R.id.tvApplyText).text = "验证信息：${data?.joinText}"


    }

    /**
     * A tap on the row itself matches neither button id and falls through the when.
     */
    override fun onClick(v: View?) {
        val itemData = v?.tag as RsUserIMGroupRequestBean?
        when(v?.id){
            R.id.btnAccept->{

            }
            R.id.btnReject->{

            }
        }
    }





}
