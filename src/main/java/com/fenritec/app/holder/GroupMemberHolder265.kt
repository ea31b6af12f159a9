/*
 * Renders one group member as an avatar, a name and a remove button. The constructor reads the
 * logged-in user id from the websocket client of the given platform and the group's cached data
 * once. bindData uses both to decide whether the remove button shows, and it stores the member
 * bean as a view tag. onClick reads that tag back to open a profile, or to confirm a removal. A
 * removal request that succeeds posts GROUP_MEMBER_REMOVED with the group id.
 */
package com.fenritec.app.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenritec.app.widget.CircleImageView
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.appremote.intf.IActivityTool
import com.fenritec.appremote.intf.IBaseActivity
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.cim.R
import com.fenritec.cim.activity.ProfileActivity261
import com.fenritec.cim.api.ApiService
import com.fenritec.cim.conf.CIMConversationType
import com.fenritec.cim.entity.ImCacheData
import com.fenritec.cim.entity.db.CIMAccountBean
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.lib.base.ClassConcrete
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.lib.inft.DialogMsgListener
import com.soltezo.hermes.core.SunHermes

class GroupMemberHolder265(itemView: View?,var platform : Short, var groupId:Long) :
    AppBaseViewHolder<CIMAccountBean>(
    LayoutInflater.from(itemView?.context).inflate(R.layout.item_group_member_265,itemView as ViewGroup,false)),View.OnClickListener {

    /**
     * Starts at 0, but init overwrites it with the client's userId, which is null when the map
     * holds no client for this platform.
     */
    var loginChatChatId : Long ? =0
    var imCacheData:ImCacheData?=null

    /**
     * Both values are read once per holder, so a rebound row still sees the login id and group
     * cache from creation time.
     */
    init {
        val webSocketClient = CimClientManager.getInstance().webSocketClientMap.get(platform)
        loginChatChatId = webSocketClient?.userId

        imCacheData = CimClientManager.getInstance().getImCacheData(CIMConversationType.Group, groupId)
    }

    /**
     * Built on first use. On success it pushes a GROUP_MEMBER_REMOVED update carrying this
     * holder's groupId, and the error callback does nothing.
     */
    val removeMemberCaller :Caller by lazy {
        object :Caller{
            override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, paramJSONModel: Any?) {
                ClassConcrete.getInstance().postDataUpdate(context, CommonPushAction.GROUP_MEMBER_REMOVED,groupId)
            }

            override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, paramException: Exception?) {
            }
        }
    }

    override fun onClick(v: View?) {
        // The bean comes from the tag bindData set, so it is null for a view that was never bound.
        val data = v?.getTag(R.id.itemData) as CIMAccountBean?
        when(v?.id){
            R.id.ivHead->{
                // Tapping your own avatar opens the my-profile screen through the IActivityTool
                // lookup, while any other member opens ProfileActivity261.
                if(data?.id==loginChatChatId){
                    SunHermes.getDefault().getInstance(IActivityTool::class.java).gotoMyProfileActivity()
                }else{
                    ProfileActivity261.go(v!!.context,data?.id)
                }
            }
            R.id.ivRemove->{
                // The confirmation dialog needs an IBaseActivity context; with any other context
                // the tap has no effect.
                if(context is IBaseActivity){
                    (context as IBaseActivity).showMsgDialog("是的","取消","是否将 ${imCacheData?.getShowName(data?.id)} 移除群聊?",object : DialogMsgListener {
                        override fun onOk(v: View?) {
                            // The request sends the platform, the logged-in id, the group id and
                            // the member id, which falls back to 0 when the bean is null.
                            val groupOwnerRemoveMember = HttpCreater.getInstance().createDefault(context, true, true, true, ApiService::class.java)
                                .groupOwnerRemoveMember(platform,loginChatChatId,groupId,data?.id?:0)
                            groupOwnerRemoveMember.exec(removeMemberCaller)
                        }
                        override fun onCancel(v: View?) {
                        }

                        override fun onDismiss() {
                        }
                    })
                }
            }
        }
    }

    override fun bindData(position: Int, data: CIMAccountBean?) {
        // The tag set here is what onClick reads to find the tapped member.
        itemView.findViewById<CircleImageView>(R.id.ivHead).setTag(R.id.itemData,data)
        itemView.findViewById<CircleImageView>(R.id.ivHead).setOnClickListener(this)
        GlideImgLoader.getDefault().loadCircleImage(data?.userInfo?.headimage,itemView.findViewById<CircleImageView>(R.id.ivHead))
        // Example: logged-in id 7 as a manager; member 9 gets a visible remove button, while
        // member 7 (yourself) or any row seen by a non-manager gets it hidden.
        if(data?.id!=loginChatChatId&&imCacheData?.isGroupManager(loginChatChatId)==true){
            itemView.findViewById<ImageView>(R.id.ivRemove).visibility =View.VISIBLE
            itemView.findViewById<ImageView>(R.id.ivRemove).setTag(R.id.itemData,data)
            itemView.findViewById<ImageView>(R.id.ivRemove).setOnClickListener(this)
        }else{
            // Rows are recycled, so the button must be hidden explicitly or it would keep the
            // visibility from a previous member.
            itemView.findViewById<ImageView>(R.id.ivRemove).visibility =View.GONE
        }
        itemView.findViewById<TextView>(R.id.tvEmpName).setText(imCacheData?.getNiceName(data?.id))
    }
}
