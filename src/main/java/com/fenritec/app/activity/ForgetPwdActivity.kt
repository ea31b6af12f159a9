/*
 * Resets a password through a phone verification code. Tapping tvGetCode checks the phone number
 * and requests a code; tapping btnConfirm checks the code and password fields and submits the
 * change. Both requests go through the inherited http helper with this activity as the callback.
 * onNetSuccess tells the replies apart by comparing the returned observable with the field saved
 * just before the call. A successful code request starts a countdown that keeps tvGetCode
 * disabled, and a successful change opens LoginActivity and closes this screen.
 */
package com.fenritec.app.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import com.fenritec.app.R
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseTitleActivity
import com.fenritec.app.base.base.BaseNetBean
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient
import com.fenritec.app.utils.ToastUtil
import com.fenritec.app.utils.Utils

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_forgetpwd.*

class ForgetPwdActivity : BaseTitleActivity(), View.OnClickListener, NetBaseCallBack {
    // This field is assigned right before http is called, so onNetSuccess can recognise the reply
    // to the change request.
    var changeObs: Observable<*>? = null
    var codeObservable: Observable<*>? = null

    override fun onNetSuccess(observable: Observable<*>?, t: Any?) {
        if (observable == changeObs) {
            ToastUtil.show("修改密码成功")
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else if (observable == codeObservable) {
            // A reply that matches neither stored observable is ignored. The code reply is assumed
            // to be a BaseNetBean.
            ToastUtil.show((t as BaseNetBean).message)
            initCountDownTimer()?.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops later ticks from writing to tvGetCode after the activity is
        // destroyed. The field is null if no code was ever requested.
        countDownTimer?.cancel()
    }

    // Failures are not handled, so the countdown never starts and tvGetCode stays enabled for
    // another attempt.
    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forgetpwd
    }

    override fun initView(savedInstanceState: Bundle?) {
        setToColorfulTheme()
        titleLayout?.setTitle("修改密码")
        tvGetCode.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
    }

    private var countDownTimer: CountDownTimer? = null
    // The timer is created on the first call, and the same instance is returned and restarted
    // after every later successful code request.
    fun initCountDownTimer(): CountDownTimer? {
        if (countDownTimer == null) {
            // Roughly one minute; the label shows the remaining seconds minus one
            countDownTimer = object : CountDownTimer((60 * 1000 + 50).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // With 60050 ms left, the first tick shows 60050 / 1000 - 1 = 59, as "59s".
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
        if (v == btnConfirm) {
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
            // The length must be between 6 and 20 inclusive: 5 or 21 characters are rejected,
            // while 6 and 20 pass.
            if (pwd.length > 20 || pwd.length < 6) {
                ToastUtil.show("请输入6-20位密码")
                return
            }
            if (!TextUtils.equals(pwd, edtPwd2.text.toString())) {
                ToastUtil.show("请输入两次相同的密码")
                return
            }
            // The request carries the result of Utils.getAppMD5 for the password, not the typed
            // text.
            changeObs = RetrofitClient.api(activity).create(ApiService::class.java)
                    .changePwdByVerifyCode(phone, code, Utils.getAppMD5(pwd))
            http(changeObs, this, true, true, false)
        } else if (v == tvGetCode) {
            val phone = edtPhone.text.toString()
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("请输入手机号")
                return
            }
            // Only the length (11) and the first character ("1") are checked, not whether the rest
            // are digits.
            if (!phone.startsWith("1") || phone.length != 11) {
                ToastUtil.show("请输入正确的手机号")
                return
            }
            codeObservable = RetrofitClient.api(activity).create(ApiService::class.java)
                    .getPwdChangeVerifyCode(phone)
            http(codeObservable, this, true, true, false)
        }
    }
}
