/*
 * Logs a user in with a phone number and a verification code sent for it. A click on tvGetCode
 * checks the number and requests a code. A click on btnLogin sends the stored phone with the typed
 * code. Both requests go through the base http helper with this fragment as the callback.
 * onNetSuccess tells the two replies apart by comparing the returned observable with the field it
 * was stored in, so each field must be set before its request starts. A code reply starts a
 * reusable countdown that locks the button, and a login reply saves the account, stores and
 * broadcasts the login info and closes the activity.
 */
package com.fenritec.app.fragment.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import com.fenritec.app.R
import com.fenritec.app.activity.RegisterActivity
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseFragment
import com.fenritec.app.base.base.BaseMapBean
import com.fenritec.app.base.base.BaseNetBean
import com.fenritec.app.bean.LoginInfoEntity
import com.fenritec.app.conf.PushAction
import com.fenritec.app.conf.SharePreferenceKey
import com.fenritec.app.manger.AppDataManger
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient
import com.fenritec.app.utils.PreferencesUtil
import com.fenritec.app.utils.ToastUtil

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_login_code.*

class CodeLoginFragment : BaseFragment(), View.OnClickListener, NetBaseCallBack {
    private var countDownTimer: CountDownTimer? = null
    var phone: String = ""
    var code: String = ""

    // Both references are kept so onNetSuccess can match a reply to its request by identity; each
    // new request replaces the old reference.
    var loginObservable: Observable<BaseMapBean<LoginInfoEntity>>? = null
    var codeObservable: Observable<BaseNetBean>? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_login_code
    }


    override fun onNetSuccess(observable: Observable<*>?, resp: Any?) {
        if (observable == loginObservable) {
            PreferencesUtil.applyString(activity, SharePreferenceKey.LOGIN_ACCOUNT, edtPhone.text.toString())
            resp as BaseMapBean<LoginInfoEntity>
            AppDataManger.getInstance().applyLoginInfo(resp.data)
            postDataUpdate(PushAction.LOGIN, resp.data)//登录成功
            activity?.finish()
        } else if (observable == codeObservable) {
            resp as BaseNetBean
            ToastUtil.show(resp.message)
            // The same timer object is restarted on every code reply, so the label and its
            // disabled state begin again from the top.
            initCountDownTimer()?.start()
        }
    }

    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This only cancels the timer; the instance stays in the field and initCountDownTimer
        // hands it back if the view is shown again.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
    }

    fun initCountDownTimer(): CountDownTimer? {
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer((61 * 1000 + 50).toLong(), 1000) {
                override fun onFinish() {
                    tvGetCode.text = "获取验证码"
                    tvGetCode.isEnabled = true
                }

                override fun onTick(millisUntilFinished: Long) {
                    // With the total of 61050 ms, the first tick sees about 61050, giving 61 - 1 =
                    // 60s, and the next sees about 60050, giving 59s.
                    tvGetCode.text = String.format("%ds", millisUntilFinished.toInt() / 1000 - 1)
                    tvGetCode.isEnabled = false

                }
            }
        }
        return countDownTimer

    }

    override fun onClick(v: View?) {
        if (v == tvGetCode) {
            phone = edtPhone.text.toString()
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("请输入手机号")
                return
            }
            // Only the leading digit and a length of 11 are checked, so other characters can still
            // pass.
            if (!phone.startsWith("1") || phone.length != 11) {
                ToastUtil.show("请输入正确的手机号")
                return
            }

            codeObservable = RetrofitClient.api(activity).create(ApiService::class.java).getLoginVerifyCode(phone)
            codeObservable?.let {
                http(it, this, true, true, true)
            }
        } else if (v == btnLogin) {
            code = edtCode.text.toString()
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show("请输入验证码")
                return
            }
            // phone is the value captured by the last code request, not the current text of
            // edtPhone, and it is still empty if no code was requested.
            loginObservable = RetrofitClient.api(activity).create(ApiService::class.java).loginByCode(phone, code)
            loginObservable?.let {
                http(it, this, true, true, true)
            }
        } else if (v == btnRegister) {
            startActivity(Intent(activity, RegisterActivity::class.java))
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        btnLogin.setOnClickListener(this)
        tvGetCode.setOnClickListener(this)
        btnRegister.setOnClickListener(this)
        // Prefills the account saved under the same key after the last successful login from
        // either login fragment.
        edtPhone.setText(PreferencesUtil.getString(activity, SharePreferenceKey.LOGIN_ACCOUNT))
    }
}
