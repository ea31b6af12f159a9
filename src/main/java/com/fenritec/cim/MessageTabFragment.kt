/*
 * Hosts two chat-list tabs in a ViewPager: internal employee messages at position 0 and client
 * messages at position 1. It keeps the shared CimClientManager's currChatPlatform in step with the
 * selected tab, setting it on tab change, view reuse and resume. On the internal tab, two toolbar
 * icons open the company structure screen or a popup menu. The popup's create-group row runs a
 * chain: employee picker, then CreateGroupDialog, then navigation into the new group chat. The
 * fragment registers as a CIM event listener when its view is created and unregisters when the
 * view is destroyed.
 */
package com.fenritec.cim

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.fenritec.appthemefull.adapter.AbsAppFrgPagerAdapter
import com.fenritec.appthemefull.widget.AppScrollTabLayout
import com.fenritec.app.chat.ChatActivity26
import com.fenritec.cim.activity.CompEmpChoiceActivity
import com.fenritec.cim.activity.CompStructureActivity
import com.fenritec.cim.base.BaseImFragment
import com.fenritec.cim.conf.CIMConversationType
import com.fenritec.cim.conf.ImPlatformType
import com.fenritec.cim.imcore.CIMEventManager
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.intf.OnCreateGroupActionListener
import com.fenritec.cim.widget.CreateGroupDialog
import com.fenritec.lib.conf.CommonPushAction

/**
 * 首页消息
 * */
class MessageTabFragment : BaseImFragment(), View.OnClickListener {
    /**
     * Built lazily by onRightMenuClick. Its dismiss listener sets it back to null, so the next tap
     * on the add icon inflates a fresh popup.
     */
    private var mMenuPopupWindow: PopupWindow? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_messagetab
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val t1 = EmployeeMessageFragment()
        val t2 = ClientMessageFragment()
        val frgs = arrayOf<Fragment>(
            t1, t2
        )
        // Indexes match frgs, so getTabView labels position 0 as the employee tab and position 1
        // as the client tab.
        val titles = arrayOf("内部", "客户")
        val pagers =
            object : AbsAppFrgPagerAdapter(childFragmentManager, frgs, titles) {
                override fun getTabView(position: Int): View {
                    val view = LayoutInflater.from(context).inflate(
                        R.layout.layout_top_tabview, null
                    )
                    val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                    tvTitle.text = titles[position]
                    return view
                }
            } as PagerAdapter?
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = pagers
        // With a limit equal to the page count (2), both child fragments stay attached while the
        // user switches tabs.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = frgs.size
        requireView().findViewById<AppScrollTabLayout>(R.id.tabLayout).setupWithViewPager(
            requireView().findViewById(R.id.viewPager)
        )
        requireView().findViewById<AppScrollTabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position ?: 0
                // Only the client tab (position 1) hides the add and structure icons. Every other
                // position shows them.
                if (position == 1) {
                    requireView().findViewById<ImageView>(R.id.imgRightAdd).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.imgCompStructure).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.imgRightAdd).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imgCompStructure).visibility =
                        View.VISIBLE
                }
                // Position 0 maps to INSIDE and any other position to OUTSIDE. A null tab falls
                // back to 0, so it maps to INSIDE.
                CimClientManager.getInstance().currChatPlatform =
                    if (position == 0) ImPlatformType.INSIDE.id else ImPlatformType.OUTSIDE.id
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
        // This is a starting value; the onViewReused call below recomputes it from the tab
        // layout's actual selection.
        CimClientManager.getInstance().currChatPlatform = ImPlatformType.INSIDE.id
        requireView().findViewById<ImageView>(R.id.imgCompStructure).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgRightAdd).setOnClickListener(this)
        onViewReused(savedInstanceState)
        // Paired with removeCIMEventListener in onDestroyView, so the listener lives exactly as
        // long as the view.
        CIMEventManager.getInstance().addCIMEventListener(this)
    }

    override fun onViewReused(savedInstanceState: Bundle?) {
        super.onViewReused(savedInstanceState)
        // Uses the same 0 → INSIDE, otherwise → OUTSIDE rule as onTabSelected, reading the current
        // selection rather than waiting for a tab event.
        requireView().findViewById<AppScrollTabLayout>(R.id.tabLayout).let {
            val position = it.selectedTabPosition
            CimClientManager.getInstance().currChatPlatform = if (position == 0) ImPlatformType.INSIDE.id else ImPlatformType.OUTSIDE.id
        }
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // Reapplies the platform from the selected tab on every resume, so returning to this
        // screen restores the value that matches the visible tab.
        requireView().findViewById<AppScrollTabLayout>(R.id.tabLayout).let {
            val position = it.selectedTabPosition
            CimClientManager.getInstance().currChatPlatform = if (position == 0) ImPlatformType.INSIDE.id else ImPlatformType.OUTSIDE.id

        }
    }

    override fun onClick(v: View?) {
        // The two toolbar icons are matched by view identity. The popup row below is matched by
        // id, because its click listener is also this fragment.
        if (v == requireView().findViewById<ImageView>(R.id.imgCompStructure)) {
            startActivity(Intent(context, CompStructureActivity::class.java))
        } else if (v == requireView().findViewById<ImageView>(R.id.imgRightAdd)) {
            onRightMenuClick.onClick(v)
        }
        if (v?.id == R.id.layoutCreateGroup) {
            // The callback receives the picker activity and the chosen users; activity inside the
            // lambda refers to that picker, not this fragment's host.
            CompEmpChoiceActivity.go(activity, "创建群聊") { activity, users ->
                val chatChatAccIds: MutableList<Long> = mutableListOf()
                users.forEach {
                    // Users without a chat account are skipped, so the list can end up shorter
                    // than the selection.
                    if (it.userChatAccount != null) {
                        val elem = it.userChatAccount!!.chatId
                        chatChatAccIds.add(elem)
                    }
                }
                //自己也要加入群聊
                if (chatChatAccIds.isNotEmpty()) {
                    val selfChatAccId = CimClientManager.getInstance().currChatId
                    chatChatAccIds.add(0, selfChatAccId)
                }
                CreateGroupDialog(activity, chatChatAccIds, object : OnCreateGroupActionListener {
                    override fun onSuccess(chatId: Long, chatGroupName: String?) {
                        ChatActivity26.navToChat(
                            activity,
                            chatId, chatGroupName,"","",
                            CIMConversationType.Group.value()
                        )

                        // Closes the picker activity after opening the group chat.
                        activity.finish()
                    }

                    override fun onError(code: Int, reason: String?) {
                    }

                    override fun onCancel() {
                    }
                }).show()

            }
            // Dismissing triggers the dismiss listener, which clears mMenuPopupWindow.
            mMenuPopupWindow?.dismiss()
        }
    }

    /**
     * Anchored to the add icon. The popup is focusable (last constructor argument true), so it
     * takes touches until dismissed.
     */
    private val onRightMenuClick = View.OnClickListener { view ->
        if (mMenuPopupWindow == null) {
            val contentView = layoutInflater.inflate(R.layout.pop_tab_chat_menu, null)
            contentView.findViewById<View>(R.id.layoutCreateGroup).setOnClickListener(this)
            mMenuPopupWindow =
                PopupWindow(
                    contentView,
                    resources.getDimensionPixelSize(R.dimen.x176),
                    resources.getDimensionPixelSize(R.dimen.x84),
                    true
                )
            mMenuPopupWindow?.isTouchable = true
            mMenuPopupWindow?.setOnDismissListener { mMenuPopupWindow = null }
        }
        // The showAsDropDown overload with a gravity argument exists from API 19. On those
        // versions the popup is shifted left by the x84 dimension; older versions use the default
        // anchor position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mMenuPopupWindow?.showAsDropDown(
                view,
                (-resources.getDimensionPixelSize(R.dimen.x84)),
                0,
                0
            )
        } else {
            mMenuPopupWindow?.showAsDropDown(view)
        }
    }

    override fun onDestroyView() {
        // Unregisters first, then calls dispose on the shared client manager, before the view is
        // torn down.
        CIMEventManager.getInstance().removeCIMEventListener(this)
        CimClientManager.getInstance().dispose()
        super.onDestroyView()
    }

    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        if (action == CommonPushAction.LOGOUT) {
        }
        // The result always comes from the superclass, whatever the action.
        return super.onDataUpdate(action, data)
    }
}
