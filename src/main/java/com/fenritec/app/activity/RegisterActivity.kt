/*
 * Registers an account from a phone number, a verification code, a password typed twice and an
 * invite code. tvGetCode checks the phone, requests a code and, on success, starts a countdown.
 * btnRegister validates the fields and submits them. onNetSuccess matches each reply to regObs or
 * codeObservable by comparing it with the field stored before the http call. A registration reply
 * is handled like a login: it posts the REGIEST and LOGIN updates, saves the phone as the login
 * account, applies the returned login info and closes the screen. The protocol row opens the user
 * agreement in a web activity.
 */
package com.fenritec.app.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.fenritec.app.R
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseTitleActivity
import com.fenritec.app.base.base.BaseMapBean
import com.fenritec.app.base.base.BaseNetBean
import com.fenritec.app.bean.LoginInfoEntity
import com.fenritec.app.conf.PushAction
import com.fenritec.app.conf.SharePreferenceKey
import com.fenritec.app.manger.ActivityTool
import com.fenritec.app.manger.AppDataManger
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient
import com.fenritec.app.utils.PreferencesUtil
import com.fenritec.app.utils.ToastUtil
import com.fenritec.app.utils.Utils

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseTitleActivity(), View.OnClickListener, NetBaseCallBack {
    // This field is set just before http is called, so onNetSuccess can recognise the registration
    // reply. Replies matching neither field are ignored.
    var regObs: Observable<*>? = null
    var codeObservable: Observable<*>? = null
    override fun onNetSuccess(observable: Observable<*>?, t: Any?) {
        if (observable == regObs) {
            // This unchecked cast assumes the registration reply carries a LoginInfoEntity in
            // data, which is then both posted and applied.
            val baseBean = t as BaseMapBean<LoginInfoEntity>
            postDataUpdate(PushAction.REGIEST, null)
            // The phone is read from edtPhone when the reply arrives and stored under
            // LOGIN_ACCOUNT, between the REGIEST and LOGIN updates.
            PreferencesUtil.applyString(this, SharePreferenceKey.LOGIN_ACCOUNT, edtPhone.text.toString())
            postDataUpdate(PushAction.LOGIN, baseBean.data)
            AppDataManger.getInstance().applyLoginInfo(baseBean.data)
            ToastUtil.show("注册成功")
            finish()
        } else if (observable == codeObservable) {
            ToastUtil.show((t as BaseNetBean).message)
            initCountDownTimer()?.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer keeps ticks from touching tvGetCode after the activity is
        // destroyed. The field is null if no code was requested.
        countDownTimer?.cancel()
    }

    // Errors are not handled here, so the countdown does not start and tvGetCode remains enabled.
    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.setToColorfulTheme()
        titleLayout?.setTitle("注册")
        btnRegister.setOnClickListener(this)
        tvGetCode.setOnClickListener(this)
        // The listener is attached through findViewById, while onClick compares v with the
        // synthetic layoutProtocol. Both resolve to the view with id layoutProtocol.
        findViewById<LinearLayout>(R.id.layoutProtocol).setOnClickListener(this)
    }

    private var countDownTimer: CountDownTimer? = null

    // The timer is built on the first call only, and every later call returns and restarts the
    // same instance.
    fun initCountDownTimer(): CountDownTimer? {
        if (countDownTimer == null) {
            // Roughly one minute; the label shows the remaining seconds minus one
            countDownTimer = object : CountDownTimer((60 * 1000 + 50).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // With 60050 ms remaining, the first tick shows 60050 / 1000 - 1 = 59, as
                    // "59s".
                    val s = String.format("%ds", millisUntilFinished.toInt() / 1000 - 1)
                    tvGetCode.text = s
                    tvGetCode.isEnabled = false
                }

                override fun onFinish() {
                    tvGetCode.text = "获取验证码"
                    tvGetCode.isEnabled = true
                }
            }
        }
        return countDownTimer
    }

    override fun onClick(v: View?) {
        if (v == btnRegister) {
            val phone = edtPhone.text.toString()
            val code = edtCode.text.toString()
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show("请输入验证码")
                return
            }
            val pwd = edtPwd.text.toString()
            if (TextUtils.isEmpty(pwd)) {
                ToastUtil.show("请输入密码")
                return
            }
            // The password must have 6 to 20 characters inclusive: 5 or 21 are rejected.
            if (pwd.length > 20 || pwd.length < 6) {
                ToastUtil.show("请输入6-20位密码")
                return
            }
            if (!TextUtils.equals(pwd, edtPwd2.text.toString())) {
                ToastUtil.show("请输入两次相同的密码")
                return
            }
            // The invite code is not validated and is sent even when it is empty.
            val inviteCode = edtInviteCode.text.toString()
            regObs = RetrofitClient.api(activity).create(ApiService::class.java)
                    .register(phone, Utils.getAppMD5(pwd), code, inviteCode)
            http(regObs, this, true, true, true)
        } else if (v == tvGetCode) {
            val phone = edtPhone.text.toString()
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("请输入手机号")
                return
            }
            // Only the first character "1" and a length of exactly 11 are required. Other
            // characters are not checked.
            if (!phone.startsWith("1") || phone.length != 11) {
                ToastUtil.show("请输入正确的手机号")
                return
            }
            codeObservable = RetrofitClient.api(activity).create(ApiService::class.java)
                    .getRegVerifyCode(phone)
            http(codeObservable, this, true, true, true)
        } else if (v == layoutProtocol) {
            ActivityTool.getInstance().gotoWebActivity(this, "用户协议", "https://app2.example//api/static/UserAgreement.html")
        }
    }
}
