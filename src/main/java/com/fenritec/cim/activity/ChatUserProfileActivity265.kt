/*
 * Shows the profile of one chat user. initView reads the chatId and platform extras and closes the
 * screen when chatId is not positive. Otherwise it requests the user's info through ApiService and
 * fills in the avatar, name, area or job number, account or department, and online status when the
 * reply arrives. Employees get employee fields, while other users get nickname, area and phone
 * number. The chat button opens a C2C conversation with the same chatId.
 */
package com.fenritec.cim.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.fenritec.app.chat.ChatActivity26
import com.fenritec.app.widget.CircleImageView
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.appremote.bean.BaseMapBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.appthemefull.BasePluginCompatActivity2
import com.fenritec.cim.R
import com.fenritec.cim.api.ApiService
import com.fenritec.cim.conf.CIMConversationType
import com.fenritec.cim.conf.ImPlatformType
import com.fenritec.cim.entity.ChatUserInfoBean
import com.fenritec.cim.entity.db.DepartmentEntity
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.manager.DataMapManager

class ChatUserProfileActivity265 : BasePluginCompatActivity2(), View.OnClickListener {
    /**
     * Only a click on the btnChat view reacts. It takes the cached C2C conversation data for
     * chatId and passes it to ChatActivity26.navToChat.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.btnChat)) {
            val imCacheData =
                CimClientManager.getInstance().getImCacheData(CIMConversationType.C2C, chatId)
            ChatActivity26.navToChat(v?.context, imCacheData)
        }
    }

    override fun getLayoutId(): Int = R.layout.acticity_chat_user_profile


    private var platform: Short? = null
    private var chatId: Long? = null

    override fun initView(savedInstanceState: Bundle?) {
        // -1 is returned when an extra is absent, so a missing chatId fails the check below.
        chatId = intent.getLongExtra("chatId", -1)
        platform = intent.getShortExtra("platform", -1)
        // For example, chatId -1 or 0 shows a toast and finishes the screen, and returning here
        // stops any request from being made.
        if ((chatId ?: 0) <= 0) {
            CimClientManager.getInstance().showToast("聊天id不能为空")
            finish()
            return
        }
        titleLayout.setTitle("用户资料")
        findViewById<TextView>(R.id.btnChat).setOnClickListener(this)
        // The platform code is mapped through getChatIdByPlatfrom, and the result is sent together
        // with the raw platform and chatId.
        val chatPlatform = CimClientManager.getInstance().getChatIdByPlatfrom(platform ?: 0)
        HttpCreater.getInstance().createDefault(
            this,
            true,
            true,
            true,
            ApiService::class.java
        ).getChatUserInfoByChatId(
            platform ?: 0, chatPlatform, chatId
        ).exec(object : Caller {
            override fun onNetSuccess(httpRunnable: HttpRunnable<*>, request: NetReq, obj: Any) {
                // This cast assumes the reply is a BaseMapBean of ChatUserInfoBean, and any other
                // type throws ClassCastException.
                obj as BaseMapBean<ChatUserInfoBean>
                val data = obj.data
                // The reply's data map is merged into DataMapManager first, so the departmentInfo
                // lookup below can find entries delivered with this same reply.
                DataMapManager.getInstance().appendDataMap(obj.dataMap)
                GlideImgLoader.getDefault()
                    .loadCircleImage(data.userInfo.headimage, findViewById<CircleImageView>(R.id.avatar))
                // Employee info decides the layout: when it is present, the name and job number
                // are shown instead of nickname and area.
                if (data.coUserEmployeeInfo != null) {
                    findViewById<TextView>(R.id.tvName).text =
                        "姓名:" + data.coUserEmployeeInfo.cnName
                    findViewById<TextView>(R.id.tvArea).text =
                        "工号:" + data.coUserEmployeeInfo.jobNumber
                    // Only the INSIDE platform fills tvAccount for employees, and on other
                    // platforms that view keeps its layout text.
                    if ((platform ?: 0) == ImPlatformType.INSIDE.id) {
                        // The department is looked up under the departmentInfo key, using
                        // departmentId converted to a string.
                        val depName =
                            DataMapManager.getInstance().getObject(
                                "departmentInfo",
                                data.coUserEmployeeInfo.departmentId.toString(),
                                DepartmentEntity::class.java
                            )
                        findViewById<TextView>(R.id.tvAccount).text =
                            "部门:" + depName?.name
                    }
                } else {
                    findViewById<TextView>(R.id.tvName).text = "昵称:" + data.userInfo.nickname
                    findViewById<TextView>(R.id.tvArea).text = "地区:" + data.areaName
                    findViewById<TextView>(R.id.tvAccount).text =
                        "账号:" + data.userInfo.phonenumber
                }
                // The online flag maps to one of two fixed labels.
                findViewById<TextView>(R.id.tvOnline).text =
                    if (data.isOnline) {
                        "在线"
                    } else {
                        "离线"
                    }
            }

            // Failures are ignored, so the views keep their layout defaults.
            override fun onNetError(
                httpRunnable: HttpRunnable<*>,
                request: NetReq,
                exception: Exception
            ) {

            }

        })
    }

    companion object {
        /**
         * Nothing starts when context is null. The extra keys here must match the ones initView
         * reads.
         */
        fun showChatUserProfile(context: Context?, platform: Short?, chatId: Long?) {
            context?.startActivity(
                Intent(
                    context,
                    ChatUserProfileActivity265::class.java
                ).apply {
                    putExtra("platform", platform)
                    putExtra("chatId", chatId)
                })
        }
    }
}
