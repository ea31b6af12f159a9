/*
 * Binds one employee row of an organization list, showing the name, an avatar taken from cached
 * user info, and a left indent that grows with the row's level. In select mode a check icon on the
 * right toggles the bean's selection and asks the shared adapter to redraw. Otherwise, tapping the
 * row opens a one-to-one chat. bindData stores the bean in view tags, so both click paths act on
 * the item from the latest bind.
 */
package com.fenritec.cim.adapter

import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenritec.app.chat.ChatActivity26
import com.fenritec.app.widget.CircleImageView
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.appremote.intf.IToastManager
import com.fenritec.apptheme.impl.OnViewCheckedChangeListener
import com.fenritec.apptheme.widget.CheckableImageView
import com.fenritec.cim.R
import com.fenritec.cim.conf.CIMConversationType
import com.fenritec.cim.conf.ImPlatformType
import com.fenritec.cim.entity.UserEntity
import com.fenritec.cim.entity.db.CoUserEmployeeChatBean
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.manager.DataMapManager
import com.soltezo.hermes.core.SunHermes
import java.util.Collections

/**
 * 组织架构-员工
 */
class DepartmentEmpViewHolder(
    parent: View?,
    adapterListKt: AdapterListKt<Any>,
    useSelect: Boolean
) : AppBaseViewHolder<CoUserEmployeeChatBean>(LayoutInflater.from(parent?.context).inflate(R.layout.item_department_emp, parent as ViewGroup, false)), View.OnClickListener {
    var adapterListKt: AdapterListKt<Any>? = adapterListKt
    /**
     * Controls both whether the check icon is shown and whether row taps are ignored.
     */
    var useSelect = useSelect

    var x62: Int = 0
    var x20: Int = 0

    /**
     * Pixel offsets are read once at construction; x62 is the base left margin and x20 is added
     * once per level.
     */
    init {
        x20 = parent!!.context.resources.getDimensionPixelOffset(R.dimen.x20)
        x62 = parent!!.context.resources.getDimensionPixelOffset(R.dimen.x62)
    }

    override fun bindData(position: Int, data: CoUserEmployeeChatBean?) {
        itemView.tag = data
        itemView.setOnClickListener(this)
        if (useSelect) {
            itemView.findViewById<CheckableImageView>(R.id.imgRightIcon).visibility = View.VISIBLE
            // A null bean shows as unchecked; the tag set next lets the listener find the bean to
            // toggle.
            itemView.findViewById<CheckableImageView>(R.id.imgRightIcon).setCheckedUiOnly((data?.isSelect ?: false))
            itemView.findViewById<CheckableImageView>(R.id.imgRightIcon).tag = data
            itemView.findViewById<CheckableImageView>(R.id.imgRightIcon).setOnCheckedChangeListener(choiceClickListener)
        } else {
            itemView.findViewById<CheckableImageView>(R.id.imgRightIcon).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.tvDepartmentName).text = data?.cnName
        // The avatar comes from user info cached under the bean's id; if no entry exists, a null
        // image is passed to the loader.
        val user = DataMapManager.getInstance().getObject("userInfo", (data?.id
                ?: "").toString(), UserEntity::class.java)
        GlideImgLoader.getDefault().loadNormHeadImage(user?.headimage, itemView.findViewById(R.id.imgHead))
        val lp = itemView.findViewById<CircleImageView>(R.id.imgHead).layoutParams as ConstraintLayout.LayoutParams
        // For example, level 2 gives x62 + 2 * x20, and a null level gives x62 alone.
        lp.leftMargin = x62 + (data?.level ?: 0) * x20
        // The params are reassigned so the new margin takes effect.
        itemView.findViewById<CircleImageView>(R.id.imgHead).layoutParams = (lp)
    }

    override fun onClick(v: View?) {
        // In select mode, selection happens only through the check icon, so row taps do nothing.
        if (useSelect) {
            return
        }
        val chat = v?.tag as CoUserEmployeeChatBean?
        if (chat?.userChatAccount == null) {
            return SunHermes.getDefault().getInstance(IToastManager::class.java).show("聊天账号异常")
        }
        // Requests a profile load for this one chat id before the chat screen opens.
        CimClientManager.getInstance().startLoadImProfileTask(ImPlatformType.INSIDE.id, Collections.singletonList(chat.userChatAccount?.chatId))
        ChatActivity26.navToChat(v?.context, chat.userChatAccount?.chatId, chat.cnName, chat.image, chat.image, CIMConversationType.C2C.value())
    }

    private val choiceClickListener: OnViewCheckedChangeListener by lazy {
        object : OnViewCheckedChangeListener {
            override fun onCheckedChanged(v: View?, isChecked: Boolean) {

                (v?.tag as CoUserEmployeeChatBean?)?.let {
                    // Flips the stored flag instead of using isChecked, then has the adapter
                    // redraw so the icon follows isSelect on rebind.
                    it.isSelect = !it.isSelect;this@DepartmentEmpViewHolder.adapterListKt?.tryUpdateUi()
                }
            }
        }
    }
}
