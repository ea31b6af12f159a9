package com.fenritec.app

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fenritec.app.api.ApiService
import com.fenritec.app.base.PermissionCheckActivity
import com.fenritec.app.base.base.BaseMapBean
import com.fenritec.app.bean.UserInfoEntity
import com.fenritec.app.conf.PushAction
import com.fenritec.app.conf.SharePreferenceKey
import com.fenritec.app.fragment.MainFragment
import com.fenritec.app.fragment.MineFragment2
import com.fenritec.app.fragment.ShopFragment
import com.fenritec.app.manger.ActivityTool
import com.fenritec.app.manger.AppDataManger
import com.fenritec.app.manger.AppPushManager
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient
import com.fenritec.app.plugin.order.OrderListActivity
import com.fenritec.app.utils.PreferencesUtil
import com.fenritec.app.utils.ToastUtil
import com.fenritec.app.utils.Utils
import com.fenritec.app.widget.FixReusedFragmentTabHost
import com.fenritec.appcallable.CallableService
import com.fenritec.appremote.bean.JumpPageInfoBean
import com.fenritec.appthemefull.impl.ActionCallBack
import com.fenritec.cim.Message26Fragment
import com.fenritec.cim.MessageTabFragment
import com.fenritec.cim.conf.ImPlatformType
import com.fenritec.cim.entity.Conversation
import com.fenritec.cim.entity.LztMsgBody
import com.fenritec.cim.imcore.CIMEventManager
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.imcore.CimWebSocketClient
import com.fenritec.cim.imcore.impl.BaseCIMEventListener
import com.fenritec.lib.LogUtil
import com.fenritec.lib.impl.NetworkReceiver
import com.fenritec.lib.inft.NetworkCallback
import com.fenritec.lib.inft.NotifiRequestCallBack
import com.fenritec.lib.inft.PermissionRequestCallBack
import com.fenritec.plugin_beautysalon.fragment.BeautySalonFragment
import com.soltezo.hermes.core.SunHermes
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable

class MainActivity : PermissionCheckActivity(), NetBaseCallBack {
    private var isTis: Boolean = false
    private var pushSwitchObserver: Observable<*>?= null
    private var lastPushObserver: Observable<*>?=null
    private var msgTabNumTextView: TextView? = null

    override fun preCreateActivity(savedInstanceState: Bundle?) {
        super.preCreateActivity(savedInstanceState)
        setTheme(R.style.AppTheme)
        pushSwitchObserver = RetrofitClient.api(this).create(ApiService::class.java).getSysNotificationSwitch()
        http(pushSwitchObserver, this, false,false,false)
        //请求上报
        http(RetrofitClient.api(this).create(ApiService::class.java).postDeviceInfo(), this, false,false,false)
        MobclickAgent.onEvent(this, "mainTab-home")
        CIMEventManager.getInstance().addCIMEventListener(mIMEventListener)
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        var jumpJson: String? = if (intent == null) null else intent.getStringExtra("jumpJson")
        if (Utils.isEmpty(jumpJson)) {
            jumpJson = if (intent == null) null else if (intent.getData() == null) null else intent.getData().getQueryParameter("jumpJson")
        }
        if (Utils.isNotEmpty(jumpJson)) {
            loopToJumpPushPage(jumpJson!!)
        }
    }

    fun loopToJumpPushPage(jumpJson: String) {
        App.getInstance().executeThread(Runnable {
            for (i in 0 until 20) {
                if (!ActivityTool.getInstance().isEffective(this@MainActivity)) {
                     break
                }
                if (SunHermes.getDefault().isConnected(
                        "com.fenritec.app",
                        CallableService::class.java.name
                    ) && AppDataManger.getInstance().isLogin() && CimClientManager.getInstance()
                        .isImLogin()
                ) {
                    try {
                        val intent = AppPushManager.getInstance().getJumpIntent(jumpJson)
                        if (intent != null) {
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    break
                }
                SystemClock.sleep(1000)
            }
        })
    }

    override fun onPause() {
        App.getInstance().removeRunnable(checkMsgReadRunnable)
        super.onPause()
    }

    override fun onDestroy() {
        CIMEventManager.getInstance().removeCIMEventListener(mIMEventListener)
        App.getInstance().removeRunnable(checkMsgReadRunnable)
        networkReceiver.unRegister(this)
        mainActivity = null
        super.onDestroy()
    }

    companion object {
        private var mainActivity: MainActivity? = null

        val lastMainActivity: MainActivity?
            get() = if (ActivityTool.getInstance().isEffective(mainActivity)) mainActivity else null

        var MAIN_TAB_INDEX = 0
        var SOLF_TAB_INDEX = 1
        var CHAT_TAB_INDEX = 2
        var SHOP_TAB_INDEX = 3
        var MINE_TAB_INDEX = 4
    }

    val salonFragment: Class<*>
        get() = BeautySalonFragment::class.java

    private val mImageViewArray: IntArray = intArrayOf(
        R.drawable.tab_home,
        R.drawable.tab_slo,
        R.drawable.tab_contact,

        R.drawable.tab_shop,
        R.drawable.tab_mine
    )


    private val mTextviewArray: Array<String> = arrayOf(
    "home",
    "beautySalon",
    "message",

    "shop",      "mine"
    )

    private val fragmentArray: Array<Class<*>?> by lazy {
        val list =
            Array<Class<*>?>(5, { i ->
                when (i) {
                    0 -> MainFragment::class.java
                    1 -> salonFragment
                    2 -> Message26Fragment::class.java
                    3 -> ShopFragment::class.java
                    else -> MineFragment2::class.java
                }
            })
        list
    }

    private val  mTitleArray:IntArray = intArrayOf(
        R.string.tab_home,
        R.string.tab_salon,
        R.string.tab_message,
        R.string.tab_shop,
        R.string.tab_mine
    )

    private var networkReceiver: NetworkReceiver = NetworkReceiver(object : NetworkCallback {
        override fun onAvailable() {
            //检查重连服务器状态
            CimClientManager.getInstance().tryReconnect()
        }

        override fun onLost() {

        }
    })
    private val mIMEventListener = object : BaseCIMEventListener() {
        //新消息或会话更新时刷新未读消息数
        override fun onNewMessages(await: CimWebSocketClient?, msg: LztMsgBody?) {
            //防抖
            App.getInstance().removeRunnable(checkMsgReadRunnable)
            App.getInstance().post(checkMsgReadRunnable, 1000)
        }

        override fun onConversationUpdate(await: CimWebSocketClient?, conversation: Conversation?) {
            //防抖
            App.getInstance().removeRunnable(checkMsgReadRunnable)
            App.getInstance().post(checkMsgReadRunnable, 1000)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mainActivity = this
        //申请内存卡权限
        startRequestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), true, object : PermissionRequestCallBack {
            override fun onPermissionsAllGiven() {
                checkNotifyOpen()
            }

            override fun onPermissionHasReject(requirePermissions: String?) {
                finish()
            }

        })
        findViewById<FixReusedFragmentTabHost>(android.R.id.tabhost).setup(
            this,
            supportFragmentManager,
            R.id.container
        )

        for (i in fragmentArray.indices) {
            val indicator = getTabItemView(i)
            val spec = findViewById<FixReusedFragmentTabHost>(android.R.id.tabhost).newTabSpec(mTextviewArray[i])
                .setIndicator(indicator)

            findViewById<FixReusedFragmentTabHost>(android.R.id.tabhost).addTab(spec, fragmentArray[i], null)
            val tabWidget = findViewById<FixReusedFragmentTabHost>(android.R.id.tabhost).getTabWidget()

            tabWidget.dividerDrawable = null

            findViewById<FixReusedFragmentTabHost>(android.R.id.tabhost).tabWidget.getChildAt(i).setOnTouchListener(onTabTouch)
        }

        App.getInstance().executeQueueThread(object :Runnable{
            override fun run() {
                this@MainActivity.initInThread()
            }

        })
    }

    private fun checkNotifyOpen() {
        if (!PreferencesUtil.getBoolean(this, SharePreferenceKey.IS_TIPS_OPEN_NOTIFY)) {
            PreferencesUtil.putBoolean(this, SharePreferenceKey.IS_TIPS_OPEN_NOTIFY, true)
            startRequestNotificationOpen(object : NotifiRequestCallBack {
                override fun onAppNotifyIsOpen() {
                }

                override fun onAppNotifyNoOpen() {
                    finish()
                }

            })
        }
    }


    val onTabTouch = View.OnTouchListener { v, event ->
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return@OnTouchListener false
        }
        val indexOfChild = findViewById<FixReusedFragmentTabHost>(android.R.id.tabhost).tabWidget.indexOfChild(v)

        when (indexOfChild) {
            0 -> MobclickAgent.onEvent(this, "mainTab-home")
            1 -> MobclickAgent.onEvent(this, "mainTab-salon")
            2 -> MobclickAgent.onEvent(this, "mainTab-message")
            3 -> MobclickAgent.onEvent(this, "mainTab-shop")
            4 -> MobclickAgent.onEvent(this, "mainTab-mine")
        }
        if (indexOfChild == CHAT_TAB_INDEX || indexOfChild == MINE_TAB_INDEX) {
            if (!isTis && !AppDataManger.getInstance().isLogin) {
                ToastUtil.show("请先登录")
            }
            isTis = true
            if (indexOfChild == CHAT_TAB_INDEX && AppDataManger.getInstance().isLogin) {
                //只有在用户登陆过的情况下才需要检查Im的登陆状态
                if (!CimClientManager.getInstance().isImLogin) {
                    showProgressDialog("正在连接聊天服务器", false)
                    CimClientManager.getInstance().loginWithCallBack(false, imTabClickLoginCallBack)
                    //直接返回 不设置tab选择项  执行完登录成功后再强行点击
                    return@OnTouchListener true
                }
            }
        }
        if (indexOfChild == MINE_TAB_INDEX) {
            setStatusBarRes(android.R.color.transparent)
        } else {
            setStatusBarRes(R.drawable.bg_app_toolbar)
        }
        false
    }

    private var checkMsgReadRunnable = object : Runnable {
        override fun run() {
            checkMsgAndShowMsgRedPoint()
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_main


    fun initInThread() {
        if (AppDataManger.getInstance().isLogin) {
            val userInfo = AppDataManger.getInstance().userInfo
            initUserPush(userInfo)
            resetMsgFragment(userInfo)
            //已经登录过用户则尝试登录一次IM(如果是登录状态才会进行连接)
            //如果用户是注销状态则不执行IM连接
            //如果用户的登录方式中没有im信息则不执行IM连接
            if (AppDataManger.getInstance().loginInfo != null) {
                CimClientManager.getInstance().loginWithCallBack(true, imAutoLoginCallBack)
            }
        }
        //启动网络监听
        networkReceiver.register(this)
    }

    fun initUserPush(userInfo: UserInfoEntity?) {
        if (userInfo == null) {
            return
        }
        val lastUserPhone = PreferencesUtil.getString(getActivity(), SharePreferenceKey.LOGIN_ACCOUNT)
        if (Utils.isNotEmpty(lastUserPhone)) {
            AppPushManager.getInstance().onUserLogin(App.getInstance(), lastUserPhone, userInfo)
        }
    }

    /**
     * 尝试登录IM成功后需要刷新页面未读消息数量
     */
    private val imAutoLoginCallBack: ActionCallBack by lazy {
        object : ActionCallBack {
            override fun onSuccess() {
                checkMsgAndShowMsgRedPoint()
            }

            override fun onError(code: Int, reason: String?) {

            }
        }
    }

    private val imTabClickLoginCallBack: ActionCallBack by lazy {
        object : ActionCallBack {
            override fun onSuccess() {
                closeProgressDialog()
                findViewById<FixReusedFragmentTabHost>(android.R.id.tabhost).tabWidget.getChildAt(MainActivity.CHAT_TAB_INDEX).performClick()
                checkMsgAndShowMsgRedPoint()
            }

            override fun onError(code: Int, reason: String?) {
                closeProgressDialog()
                ToastUtil.show("登录聊天服务器失败，请重试")
            }
        }
    }

    fun checkMsgAndShowMsgRedPoint() {
        if (!CimClientManager.getInstance().isImLogin) {
            setMsgUnReadCount(0)
        }else{
            setMsgUnReadCount(CimClientManager.getInstance().totalUnreadMessageNum)
        }
    }

    private fun getTabItemView(index: Int): View {
        val view =
            layoutInflater.inflate(R.layout.home_tab, null)
        val imageView = view.findViewById<View>(R.id.icon) as ImageView
        imageView.setImageResource(mImageViewArray[index])
        if (index == 2) {
            //消息图标和样式特殊
            imageView.setPadding(-resources.getDimensionPixelSize(R.dimen.x6), 0, 0, 0)
        }
        val textView = view.findViewById<View>(R.id.title) as TextView
        textView.setText(mTitleArray[index])
        if(index == 2){
            msgTabNumTextView = view.findViewById<View>(R.id.tab_msg_num) as TextView
        }
        return view
    }

    private fun resetMsgFragment(userInfo: UserInfoEntity?) {
        if (userInfo == null || Utils.isEmpty(userInfo.empJobNumber)) {
            findViewById<FixReusedFragmentTabHost>(android.R.id.tabhost).resetTabClass(
                CHAT_TAB_INDEX,
                Message26Fragment::class.java as Class<Any>,
                null
            )
            CimClientManager.getInstance().currChatPlatform =
                ImPlatformType.OUTSIDE.id
        } else {
            findViewById<FixReusedFragmentTabHost>(android.R.id.tabhost).resetTabClass(
                CHAT_TAB_INDEX,
                MessageTabFragment::class.java as Class<Any>,
                null
            )
            CimClientManager.getInstance().currChatPlatform =
                ImPlatformType.INSIDE.id
        }
    }

    override fun onDataUpdate(code: Int, data: Any?): Boolean {
        if (code == PushAction.LOGIN) {
            //用户登录后自动登录IM
            CimClientManager.getInstance().login()
            val userInfo = data as UserInfoEntity?
            if (userInfo != null) {
                initUserPush(userInfo)
                MobclickAgent.onProfileSignIn(userInfo.id.toString())
            }
            resetMsgFragment(userInfo)
            val token = AppPushManager.getInstance().regToken
            AppPushManager.getInstance().setRegToken(token)
        } else if (code == PushAction.SET_Advisor_Success) {
            //调用成功需要更新本地用户信息
            val advisorChatUserId: Long? = data as Long?
            val userInfo = AppDataManger.getInstance().userInfo
            if (userInfo != null) {
                userInfo.setAdvisorChatUserId(advisorChatUserId)
            }
            AppDataManger.getInstance().applyUserInfo(userInfo)
        } else if (code == PushAction.UpdateUserInfo) {
            //用户信息更新后同步推送信息并重置消息页
            val removeUserInfo = AppDataManger.getInstance().userInfo
            val userInfo = data as UserInfoEntity?
            AppPushManager.getInstance().updateUserInfo(App.getInstance(), removeUserInfo, userInfo)
            resetMsgFragment(userInfo)
        }else if(code == PushAction.LOGOUT){
            val lastAccount = PreferencesUtil.getString(getActivity(), SharePreferenceKey.LOGIN_ACCOUNT)
            val userInfo = data as UserInfoEntity?
            AppPushManager.getInstance().onUserLogout(App.getInstance(), lastAccount, userInfo)
            MobclickAgent.onProfileSignOff()
            checkMsgAndShowMsgRedPoint()
        }else if(code == PushAction.ON_ORDER_PAY_END){
            //如果是支付结束则迁跳转的订单列表
            if(data !is Boolean || data == true){
                startActivity(Intent(this, OrderListActivity::class.java))
            }
        }
        return super.onDataUpdate(code, data)
    }

    fun setMsgUnReadCount(num: Int?) {
        if (num != null && num > 0) {
            if(msgTabNumTextView!=null){
                msgTabNumTextView!!.setVisibility(View.VISIBLE)
            }
            if(msgTabNumTextView!=null){
                msgTabNumTextView!!.setText((if (num >= 100) 99 else num).toString() + "")
            }
        }else{
            if(msgTabNumTextView!=null){
                msgTabNumTextView!!.setVisibility(View.GONE)
            }
        }
    }

    override fun onNetSuccess(observable: Observable<*>?, response: Any?) {
        if(observable == lastPushObserver){
            val response1 = response as BaseMapBean<JumpPageInfoBean>
            if(response1.data?.pushTime ==null&&response1.data!=null){
                response1.data!!.pushTime =0
            }
            val lastPushTime = PreferencesUtil.getLong(this, SharePreferenceKey.PUSH_TIME)
            if(lastPushTime >= (response1.data?.pushTime ?: 0L)){
                //该推送时间过旧，不显示啦
                LogUtil.showLog("该推送时间过旧，不显示啦")
                return
            }
            PreferencesUtil.applyLong(this, SharePreferenceKey.PUSH_TIME,response1.data!!.pushTime?:0)
            AppPushManager.getInstance().showPushNotification(
                this,
                response1.data)
        }else if(observable == pushSwitchObserver){
            val response1 = response as BaseMapBean<Boolean>
            val lastAccount = PreferencesUtil.getString(getActivity(), SharePreferenceKey.LOGIN_ACCOUNT)
            if(Utils.isNotEmpty(lastAccount)){
                val userInfo = AppDataManger.getInstance().userInfo
                AppPushManager.getInstance().switchPush(response1.data, getApplication(), lastAccount, userInfo)
            }
        }
    }

    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {
        if(observable == lastPushObserver){ ///静默异常

        }
    }
}
