/*
 * Shows one incoming friend request in a list row and lets the user accept or ignore it. bindData
 * puts the request item in the tag of the row and of both buttons, so onClick gets it back from
 * whichever view was tapped, and it fills the sender's name and avatar from cached user info. A
 * button tap picks PASS or IGNORE and sends it with the current websocket client's platform and
 * user id. When the call succeeds, the item's status is set and a FRIEND_APPLY_CHANGE update is
 * posted. A tap elsewhere on the row opens the sender's profile instead.
 */
package com.fenritec.app.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenritec.app.widget.CircleImageView
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.cim.R
import com.fenritec.cim.activity.ProfileActivity261
import com.fenritec.cim.api.ApiService
import com.fenritec.cim.conf.CimOperatorFriendRequestStatus
import com.fenritec.cim.entity.CIMFriendApplyItem
import com.fenritec.cim.entity.CIMUserInfoEntity
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.manager.DataMapManager
import com.fenritec.lib.base.ClassConcrete
import com.fenritec.lib.conf.CommonPushAction

class CIMFriendPendencyInHolder(view: View?) : AppBaseViewHolder<CIMFriendApplyItem>(LayoutInflater.from(view?.context).inflate(R.layout.item_addfriend_deal, (view as ViewGroup), false)), View.OnClickListener{

    /**
     * Set by each button tap and read again inside the success callback, so the status written
     * there is the value at reply time, not the one captured when the request was sent.
     */
    var isAgree= false

    override fun bindData(position: Int, data: CIMFriendApplyItem?) {
        itemView.tag=data
        itemView.setOnClickListener(this)

        itemView.findViewById<TextView>(R.id.btnAccept).tag = data
        itemView.findViewById<TextView>(R.id.btnAccept).setOnClickListener(this)

        itemView.findViewById<TextView>(R.id.btnReject).tag = data
        itemView.findViewById<TextView>(R.id.btnReject).setOnClickListener(this)
        // The cache key is sendSysUserId as a string; Kotlin's toString on a null receiver gives
        // "null", so a null item looks up the key "null".
        val userInfo = DataMapManager.getInstance().getObject("userInfo", data?.sendSysUserId.toString(), CIMUserInfoEntity::class.java)

        // Falls back to fixed text when there is no cached entry or it has no nickname.
        itemView.findViewById<TextView>(R.id.tvNiceName).text=userInfo?.nickname?:"未知"
        GlideImgLoader.getDefault().loadCircleImage(userInfo?.headimage,itemView.findViewById<CircleImageView>(R.id.imgHead))
    }

    override fun onClick(v: View?) {
        // Works for the row and both buttons because bindData gave all three the same tag.
        val itemData = v?.tag as CIMFriendApplyItem?

        when(v?.id){
            R.id.btnAccept-> {
                isAgree=true
            }

            R.id.btnReject->{
                isAgree=false
            }
            else->{
                // Any id other than the two buttons means the row itself was tapped; this branch
                // returns early, so no request is sent. The profile is opened by sendUserId, not
                // by the sendSysUserId used for the cache lookup.
                ProfileActivity261.go(v?.context,itemData?.sendUserId)
                return
            }
        }
        val apiService = HttpCreater.getInstance().createDefault(itemView.context, true, true, true, ApiService::class.java)
        // For example, accepting sends PASS.type and rejecting sends IGNORE.type; the same choice
        // is repeated in onNetSuccess.
        val operStatu=if(isAgree) CimOperatorFriendRequestStatus.PASS.type else CimOperatorFriendRequestStatus.IGNORE.type
        apiService.operFriendRequest(
                CimClientManager.getInstance().currWebSocketClient.platform,
                CimClientManager.getInstance().currWebSocketClient.userId,
                itemData?.sendUserId,
                operStatu).exec(object : Caller {
            override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
            }

            // On success the item is marked with the status that was sent.
            override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
                if (isAgree) {
                    itemData?.status=CimOperatorFriendRequestStatus.PASS.type
                }else{
                    itemData?.status=CimOperatorFriendRequestStatus.IGNORE.type
                }
                // Posted with a null payload, so listeners are only told that friend requests
                // changed.
                ClassConcrete.getInstance().postDataUpdate(CommonPushAction.FRIEND_APPLY_CHANGE,null)
            }
        })
    }

}
