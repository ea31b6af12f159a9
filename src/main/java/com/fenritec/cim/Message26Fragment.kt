/*
 * Message tab fragment whose title bar has an add button that opens a dropdown menu of group and
 * friend actions. onRightMenuClick builds the popup lazily and routes its four rows back to this
 * fragment's onClick. Dismissing the popup clears mMenuPopupWindow, so the next tap builds a fresh
 * one. Each menu action dismisses the popup first and goes on only if the login check passes. The
 * fragment listens for IM events from onViewCreated to onDestroyView and sets the current chat
 * platform each time the view is reused.
 */
package com.fenritec.cim

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow

import com.fenritec.app.chat.ChatActivity26
import com.fenritec.appremote.intf.IActivityTool
import com.fenritec.appremote.intf.IAppDataManger
import com.fenritec.appremote.intf.IAppVarProvider
import com.fenritec.cim.activity.CreateGroupActivity26
import com.fenritec.cim.activity.FriendApplyActivity
import com.fenritec.cim.activity.SearchFriendActivity26
import com.fenritec.cim.activity.SearchGroupActivity26
import com.fenritec.cim.base.BaseImFragment
import com.fenritec.cim.conf.CIMConversationType
import com.fenritec.cim.conf.ImPlatformType
import com.fenritec.cim.imcore.CIMEventManager
import com.fenritec.cim.imcore.CimClientManager
import com.soltezo.hermes.core.SunHermes

class Message26Fragment:BaseImFragment(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_chat34
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when(v?.id) {
            R.id.btnGuest->{
                // Opens a C2C conversation with the chat id supplied by IAppVarProvider, using the
                // fixed title passed below.
                var coutmerChatId = SunHermes.getDefault().getInstance(IAppVarProvider::class.java).coutmerChatId
                ChatActivity26.navToChat(activity, coutmerChatId, "APP客服", "", "", CIMConversationType.C2C.value())
            }
            R.id.btnToLogin->{
                SunHermes.getDefault().getInstance(IActivityTool::class.java).gotoLoginActivity()
            }
            R.id.layoutCreateGroup->{//创建新的群聊
                // Dismissing before the login check means the menu closes even when the check
                // fails and no activity starts.
                mMenuPopupWindow?.dismiss()
                if(!(SunHermes.getDefault().getInstance(IAppDataManger::class.java).checkLoginAndContinue())) return
                startActivity(Intent(activity, CreateGroupActivity26::class.java))
            }
            R.id.layoutAddFriend -> {//添加朋友
                mMenuPopupWindow?.dismiss()
                if(!(SunHermes.getDefault().getInstance(IAppDataManger::class.java).checkLoginAndContinue())) return
                startActivity(Intent(activity, SearchFriendActivity26::class.java))
            }
            R.id.layoutFriendApply-> {//朋友请求
                mMenuPopupWindow?.dismiss()
                if(!(SunHermes.getDefault().getInstance(IAppDataManger::class.java).checkLoginAndContinue())) return
                startActivity(Intent(activity, FriendApplyActivity::class.java))
            }
            R.id.layoutJumpGroup->{//跳转至群聊
                mMenuPopupWindow?.dismiss()
                if(!(SunHermes.getDefault().getInstance(IAppDataManger::class.java).checkLoginAndContinue())) return
                startActivity(Intent(activity, SearchGroupActivity26::class.java))
            }
        }
    }
    /**
     * onRightMenuClick is a property set at construction, so it is already initialized when the
     * title bar receives it here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CIMEventManager.getInstance().addCIMEventListener(this)
        titleLayout?.setTitle("消息")?.disableBackBtn()
        titleLayout?.enableMoreBtn(R.drawable.ic_add, onRightMenuClick)
        // Also runs onViewReused on first creation, so the chat platform is set for the first view
        // as well.
        onViewReused(savedInstanceState)
    }


    /**
     * Removes the listener before base teardown, mirroring the registration in onViewCreated.
     */
    override fun onDestroyView() {
        CIMEventManager.getInstance().removeCIMEventListener(this)
        super.onDestroyView()
    }

    override fun onViewReused(savedInstanceState: Bundle?) {
        super.onViewReused(savedInstanceState)
        // Sets OUTSIDE as the current chat platform every time this view is shown again.
        CimClientManager.getInstance().setCurrChatPlatform(ImPlatformType.OUTSIDE.id)

}

    private val onRightMenuClick = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // After a dismiss, the listener below has reset the field to null, so a new menu view
            // is inflated and wired here.
            if (mMenuPopupWindow == null) {
                val v = layoutInflater.inflate(R.layout.pop_chat_menu, null)
                v.findViewById<View>(R.id.layoutCreateGroup).setOnClickListener(this@Message26Fragment)
                v.findViewById<View>(R.id.layoutAddFriend).setOnClickListener(this@Message26Fragment)
                v.findViewById<View>(R.id.layoutFriendApply).setOnClickListener(this@Message26Fragment)
                v.findViewById<View>(R.id.layoutJumpGroup).setOnClickListener(this@Message26Fragment)
                // Focusable popup, sized by the x280 and x188 dimensions.
                mMenuPopupWindow = PopupWindow(v, resources.getDimensionPixelSize(R.dimen.x280), resources.getDimensionPixelSize(R.dimen.x188), true)
                mMenuPopupWindow?.setTouchable(true)
                mMenuPopupWindow?.setOnDismissListener {
                    mMenuPopupWindow = null
                }
            }
            // The gravity overload of showAsDropDown exists only from KITKAT; older versions use
            // default anchor placement without the leftward shift by x187.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //点击加号后弹出菜单的栏目
                mMenuPopupWindow?.showAsDropDown(view, -resources.getDimensionPixelSize(R.dimen.x187), 0, 0)
            } else {
                mMenuPopupWindow?.showAsDropDown(view)
            }
        }
    }

    /**
     * Non-null from when the menu is built until it is dismissed; onClick dismisses it before
     * acting on a menu row.
     */
    var mMenuPopupWindow: PopupWindow? = null
}
