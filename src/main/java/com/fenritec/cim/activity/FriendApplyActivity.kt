/*
 * Lists the current user's pending friend requests and group join requests, using one adapter
 * whose view type is chosen from the content of each UserImApplyBean. onRefresh fetches the list
 * for the current chat id on the OUTSIDE platform, and onNetSuccess replaces the adapter content
 * with the result. Push updates through onDataUpdate and an add-friend socket message either fetch
 * the list again or rebind the rows already shown. initView wires the views and runs the first
 * load.
 */
package com.fenritec.cim.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.fenritec.app.holder.CIMFriendBothHolder
import com.fenritec.app.holder.CIMFriendPendencyDealHolder
import com.fenritec.app.holder.CIMFriendPendencyInHolder
import com.fenritec.app.holder.CIMFriendPendencyOutHolder
import com.fenritec.app.holder.CIMGroupPendencyHolder
import com.fenritec.app.holder.CIMGroupPendencyInHolder
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.holder.NoLogicViewHolder
import com.fenritec.apploadlist.tools.SpacesItemDecoration
import com.fenritec.appremote.bean.BaseListBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.cim.R
import com.fenritec.cim.api.ApiService
import com.fenritec.cim.base.BaseImActivity
import com.fenritec.cim.conf.IMGroupJoinRequestStatus
import com.fenritec.cim.conf.ImPlatformType
import com.fenritec.cim.conf.CimOperatorFriendRequestStatus
import com.fenritec.cim.entity.CIMFriend
import com.fenritec.cim.entity.UserImApplyBean
import com.fenritec.cim.entity.db.RsFriendRequestEntity
import com.fenritec.cim.entity.db.RsUserIMGroupRequestBean
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.imcore.CimWebSocketClient
import com.fenritec.cim.manager.DataMapManager
import com.fenritec.lib.Utils
import com.fenritec.lib.conf.CommonPushAction
import com.tencent.qcloud.uikit.common.BackgroundTasks

class FriendApplyActivity : BaseImActivity(),SwipeRefreshLayout.OnRefreshListener,Caller{

    /**
     * The adapter is created lazily, on its first use in initView.
     */
    private val adapterList by lazy {
        object :AdapterListKt<Any>(){
            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                // Types 1 to 3 bind the friend request of the item and types 4 and 5 bind the
                // group request; either may be null when the item has no such part.
                val data = innerList[position] as UserImApplyBean?
                if(holder is CIMFriendPendencyInHolder)
                    holder.bindData(position,data?.friendRequestInfo)
                else if(holder is CIMFriendPendencyOutHolder)
                    holder.bindData(position,data?.friendRequestInfo)
                else if(holder is CIMFriendPendencyDealHolder)
                    holder.bindData(position,data?.friendRequestInfo)
                else if(holder is CIMGroupPendencyHolder)
                    holder.bindData(position,data?.groupRequestInfo)
                else if(holder is CIMGroupPendencyInHolder)
                    holder.bindData(position,data?.groupRequestInfo)
                else if(holder is CIMFriendBothHolder)
                    holder.bindData(position,innerList[position] as CIMFriend?)
            }

            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                // Each number returned by getItemViewType maps to one holder class here.
                return when (viewType) {
                    1 -> {
                        CIMFriendPendencyInHolder(parent as View)
                    }
                    2 -> {
                        CIMFriendPendencyOutHolder(parent as View)
                    }
                    3 -> {
                        CIMFriendPendencyDealHolder(parent as View)
                    }
                    4 -> {
                        CIMGroupPendencyHolder(parent as View)
                    }
                    5 -> {
                        CIMGroupPendencyInHolder(parent as View)
                    }
                    100 -> {
                        CIMFriendBothHolder(parent as View)
                    }
                    else -> {
                        // Types without a holder of their own, such as the bottom loading row, get
                        // a placeholder layout.
                        NoLogicViewHolder(parent, R.layout.item_loadiongplaceholder)
                    }
                }
            }

            override fun getItemViewType(position: Int): Int {
                if(position >= innerList.size)
                    return super.getItemViewType(position) //底部加载中
                val data = innerList[position] as UserImApplyBean?
                val itemCIMFriendApply = data?.friendRequestInfo
                if (itemCIMFriendApply != null) {
                    // A request sent by the current user is outgoing (2), whatever its status.
                    // Otherwise a status equal to NO is still waiting for this user (1), and any
                    // other status counts as already handled (3).
                    return if (Utils.equals(itemCIMFriendApply.sendUserId, CimClientManager.getInstance().getCurrChatId())) {
                        2

                    } else if (CimOperatorFriendRequestStatus.NO.type == itemCIMFriendApply.getStatus())
                        1
                    else
                        3
                }

                val rsUserIMGroupRequestBean : RsUserIMGroupRequestBean? = data?.groupRequestInfo
                if (rsUserIMGroupRequestBean != null) {
                    // A missing status or APPLYING gives 5, APPROVES gives 4 and REJECT also gives
                    // 5. Any other status falls through to the base type.
                    if (rsUserIMGroupRequestBean.getStatus() == null
                            || (rsUserIMGroupRequestBean.getStatus() != null
                                    && IMGroupJoinRequestStatus.APPLYING.id
                                            .equals(rsUserIMGroupRequestBean.getStatus()))
                    ) {
                        return 5
                    } else if (IMGroupJoinRequestStatus.APPROVES.id.equals(rsUserIMGroupRequestBean.getStatus()))
                        return 4
                    else if (IMGroupJoinRequestStatus.REJECT.id.equals(rsUserIMGroupRequestBean.getStatus()))
                        return 5
                }
                // Items with neither a friend nor a group request use the base adapter's type.
                return super.getItemViewType(position)
            }

        }
    }


    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        // This callback does not check which request finished, so any success clears and rebuilds
        // the whole list.
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        if(refreshLayout != null)
            refreshLayout.isRefreshing =false
        // The list is cleared before the result is inspected, so a null or empty result leaves the
        // list empty.
        adapterList.clear()
        val rs = obj as BaseListBean<UserImApplyBean>?
        if( rs != null && rs.data != null && !rs.data.isEmpty()) {

            // The dataMap is merged only when there are rows to show.
            DataMapManager.getInstance().appendDataMap(rs.dataMap)
            for(bean in rs.data){
                adapterList.add(bean)
            }
            // onDataReady(false) is reached on both the filled and the empty path.
            adapterList.onDataReady(false)
            return
        }
        adapterList.onDataReady(false)
    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        if(refreshLayout != null)
            refreshLayout.isRefreshing =false
    }

    override fun onRefresh() {
        val apiService = HttpCreater.getInstance().createDefault<ApiService>(this, true, true, true, ApiService::class.java)
        // The platform id is converted with toInt because the API takes an Int.
        apiService.getFriendApplyList(CimClientManager.getInstance().getCurrChatId(),ImPlatformType.OUTSIDE.id.toInt()).exec(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_com_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        getTitleLayout()?.setTitle("好友认证")
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        // Item animations are switched off for this list.
        adapterList.shouldUseAnimator=false
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapterList
        recyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        // Rows are separated by a spacing of the dimension x1 in pixels.
        recyclerView.addItemDecoration(SpacesItemDecoration(true,recyclerView.resources.getDimensionPixelSize(R.dimen.x1),0))
        onRefresh()
    }


    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        // A friend deletion is acted on only when its payload is a Long, and it triggers a full
        // reload.
        if (action == CommonPushAction.IM_DELETE_FRIEND && data is Long) {
            onRefresh()
        }
        if(action == CommonPushAction.FRIEND_APPLY_CHANGE)
            // A request status change only rebinds the items already held; no request is sent.
            adapterList.notifyDataSetChanged()
        // The base class's result is always returned, whatever this method did.
        return super.onDataUpdate(action, data)
    }

    override fun onSnsSystemMsg_add_friend(webSocketClient: CimWebSocketClient?, ids: RsFriendRequestEntity?) {
        super.onSnsSystemMsg_add_friend(webSocketClient, ids)
        // The refresh is posted through BackgroundTasks rather than run inside the socket
        // callback.
        BackgroundTasks.getInstance().post{
            onRefresh()
        }
    }
}
