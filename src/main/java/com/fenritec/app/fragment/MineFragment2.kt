package com.fenritec.app.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.fenritec.app.R
import com.fenritec.app.activity.LoginActivity
import com.fenritec.app.activity.MyProfileActivity
import com.fenritec.app.activity.SuggestActivity
import com.fenritec.app.activity.SystemMessageListActivity
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseTitleFragment
import com.fenritec.app.base.base.BaseMapBean
import com.fenritec.app.bean.UserInfoEntity
import com.fenritec.app.bean.UserInfoNumBean
import com.fenritec.app.conf.AppVarProvider
import com.fenritec.app.conf.PushAction
import com.fenritec.app.manger.ActivityTool
import com.fenritec.app.manger.AppDataManger
import com.fenritec.app.network.ApiException
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient
import com.fenritec.app.plugin.notifiy.NotifiActivity
import com.fenritec.app.plugin.order.OrderListActivity
import com.fenritec.app.plugin.score.SignActivity
import com.fenritec.app.plugin.score.SignDayActivity
import com.fenritec.app.plugin.slist.ActivActivity
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.appremote.bean.IntentBean

import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_mine2.*

class MineFragment2 : BaseTitleFragment(), View.OnClickListener, NetBaseCallBack {
    // Kept so the network callbacks can match a response to the latest counters request by
    // identity.
    var numbersObservable: Observable<*>? = null
    var userInfoEntity: UserInfoEntity? = null
    override fun onClick(v: View?) {
        // This check sits outside the else-if chain below, so it runs whatever else the click
        // matches.
        if (v?.id ?: 0 == R.id.btnToLogin) {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
        // Every entry except activities and system messages needs a login; when
        // checkLoginAndContinue returns false, no screen is opened.
        if (v == tvDesc) {
            if (!AppDataManger.getInstance().checkLoginAndContinue(context)) {
                return
            }
            startActivity(Intent(activity, MyProfileActivity::class.java))
        } else if (v == imgHead || v == tvNiceName0) {
            if (!AppDataManger.getInstance().checkLoginAndContinue(context)) {
                return
            }
            startActivity(Intent(activity, MyProfileActivity::class.java))
        } else if (v == layoutSuggest) {
            if (!AppDataManger.getInstance().checkLoginAndContinue(context)) {
                return
            }
            startActivity(Intent(activity, SuggestActivity::class.java))
        } else if (v == layoutMyCollect) {
            if (!AppDataManger.getInstance().checkLoginAndContinue(context)) {
                return
            }
            val myCollectListIntentBean = AppVarProvider.getInstance().getMyCollectListIntentBean()
            ActivityTool.getInstance().turnToActivity(activity, myCollectListIntentBean)
        } else if (v == layoutMyLike) {
            if (!AppDataManger.getInstance().checkLoginAndContinue(context)) {
                return
            }
            val myLikeListIntentBean = AppVarProvider.getInstance().getMyLikeListIntentBean()
            ActivityTool.getInstance().turnToActivity(activity, myLikeListIntentBean)
        } else if (v == layoutMyVistor) {
            if (!AppDataManger.getInstance().checkLoginAndContinue(context)) {
                return
            }
            val myRecordListIntentBean = AppVarProvider.getInstance().getMyRecordListIntentBean()
            ActivityTool.getInstance().turnToActivity(activity, myRecordListIntentBean)
        } else if (v == layoutMyOrder) {
            if (!AppDataManger.getInstance().checkLoginAndContinue(context)) {
                return
            }
            startActivity(Intent(activity, OrderListActivity::class.java))
        } else if (v == layoutSign) {
            if (!AppDataManger.getInstance().checkLoginAndContinue(context)) {
                return
            }
            ActivityTool.getInstance().turnToActivity(activity, IntentBean(context, SignDayActivity::class.java))
        } else if (v == layoutMyScore) {
            if (!AppDataManger.getInstance().checkLoginAndContinue(context)) {
                return
            }
            ActivityTool.getInstance().turnToActivity(activity, IntentBean(context, SignActivity::class.java))
        } else if (v == layoutNotic) {
            if (!AppDataManger.getInstance().checkLoginAndContinue(context)) {
                return
            }
            startActivity(Intent(activity, NotifiActivity::class.java))
        } else if (v == layoutActive) {
            startActivity(Intent(activity, ActivActivity::class.java))
        } else if (v == imgSysMsg) {
            startActivity(Intent(activity, SystemMessageListActivity::class.java))
        } else if (v == imgSetting) {
            if (!AppDataManger.getInstance().checkLoginAndContinue(context)) {
                return
            }
            startActivity(Intent(activity, MyProfileActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine2
    }

    // Redraws from the current login state every time the view is reused, so a login or logout
    // while away is reflected.
    override fun onViewReused(savedInstanceState: Bundle?) {
        super.onViewReused(savedInstanceState)
        if (AppDataManger.getInstance().isLogin) {
            val userInfo = AppDataManger.getInstance().userInfo
            showData(userInfo)
        } else {
            showNoLoginStat()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        titleLayout?.setTitle("我的")?.disableBackBtn()
        tvDesc.setOnClickListener(this)
        layoutMyCollect.setOnClickListener(this)
        layoutMyLike.setOnClickListener(this)
        layoutMyVistor.setOnClickListener(this)
        layoutMyOrder.setOnClickListener(this)
        layoutSign.setOnClickListener(this)
        layoutMyScore.setOnClickListener(this)
        layoutNotic.setOnClickListener(this)
        layoutActive.setOnClickListener(this)
        layoutSuggest.setOnClickListener(this)
        imgHead.setOnClickListener(this)
        tvNiceName0.setOnClickListener(this)
        imgSysMsg.setOnClickListener(this)
        imgSetting.setOnClickListener(this)
        // The first draw goes through the same path as reuse, so both stay consistent.
        onViewReused(savedInstanceState)
    }

    // Each call starts a new counters request and replaces numbersObservable. Responses to earlier
    // requests then no longer match and are dropped.
    fun showData(userInfoEntity: UserInfoEntity?) {
        numbersObservable = RetrofitClient.api(activity).create(ApiService::class.java).checkInfoNumber()
        http(numbersObservable, this, false, false, false)
        this.userInfoEntity = userInfoEntity
        // Missing profile fields fall back to empty strings, so a null entity blanks the header
        // instead of failing.
        GlideImgLoader.getDefault().loadNormHeadImage(userInfoEntity?.headimage ?: "", imgHead)
        tvNiceName0.setText(userInfoEntity?.nickname ?: "")
        tvDesc.setText(userInfoEntity?.descr ?: "")
    }

    fun showNoLoginStat() {
        imgHead.setImageResource(R.drawable.img_head_001)
        tvNiceName0.setText("马上登录")
        tvDesc.setText("你的心声是什么？快来说说吧。")
        // A null bean resets the counters to "--" and hides the unread badge.
        showNumbers(null)
    }

    override fun onDataUpdate(action: Int, result: Any?): Boolean {
        if (action == PushAction.LOGIN || action == PushAction.UpdateUserInfo) {
            // For these two actions the payload must be a UserInfoEntity; any other type, or null,
            // makes this cast throw.
            showData(result as UserInfoEntity)
        } else if (action == PushAction.LOGOUT) {
            showNoLoginStat()
        }
        return super.onDataUpdate(action, result)
    }

    override fun onNetSuccess(observable: Observable<*>?, result: Any?) {
        if (observable == numbersObservable) {
            // The response is assumed to be a BaseMapBean; its data may be null, which resets the
            // counters.
            showNumbers((result as BaseMapBean<UserInfoNumBean?>).data)
        }
    }

    private fun showNumbers(bean: UserInfoNumBean?) {
        if (bean == null) {
            tvCollectNum.setText("--")
            tvLikeNum.setText("--")
            tvRecordNum.setText("--")
            tabUnread.visibility = View.GONE
            return
        }
        tvCollectNum.setText(bean.articleCollectCount.toString())
        tvLikeNum.setText(bean.articleLikeCount.toString())
        tvRecordNum.setText(bean.articleReadCount.toString())
        // The badge appears only for a positive count; zero or negative hides it.
        if (bean.unReadMsgCount <= 0) {
            tabUnread.visibility = View.GONE
        } else {
            tabUnread.visibility = View.VISIBLE
            tabUnread.setText(bean.unReadMsgCount.toString())
        }
    }

    override fun onNetError(observable: Observable<*>?, e: Throwable?) {
        if (observable == numbersObservable) {
            // Only an ApiException resets the counters to "--". Any other error leaves the values
            // already shown.
            if (e is ApiException) {
                showNumbers(null)
            }
        }
    }

    override fun isFixReusedLifeCycle(): Boolean {
        return true
    }

}
