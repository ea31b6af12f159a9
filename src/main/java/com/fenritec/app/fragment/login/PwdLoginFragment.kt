/*
 * Logs a user in with an account and password, and can remember the password value in preferences.
 * On login the typed password is checked and passed through Utils.getAppMD5, unless it equals the
 * value restored from preferences, which is sent unchanged. A successful reply first broadcasts
 * LOGOUT for any current user, then stores and broadcasts the new login info, saves the account,
 * saves or clears the sent password value according to the remember-me box, and finishes the
 * activity. An eye toggle shows the password for at most five seconds and refuses to show a
 * restored value.
 */
package com.fenritec.app.fragment.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.fenritec.app.R
import com.fenritec.app.activity.ForgetPwdActivity
import com.fenritec.app.activity.RegisterActivity
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseFragment
import com.fenritec.app.base.base.BaseMapBean
import com.fenritec.app.bean.LoginInfoEntity
import com.fenritec.app.conf.PushAction
import com.fenritec.app.conf.SharePreferenceKey
import com.fenritec.app.manger.AppDataManger
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient
import com.fenritec.app.utils.PreferencesUtil
import com.fenritec.app.utils.ToastUtil
import com.fenritec.app.utils.Utils
import com.fenritec.app.widget.CheckableImageView

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_login_pwd.*

class PwdLoginFragment : BaseFragment(), View.OnClickListener, NetBaseCallBack, CheckableImageView.OnCheckedChangeListener {
    // The lazy property keeps one Runnable instance, because removeCallbacks only removes the
    // exact object that was posted.
    private val closeEysRunnable by lazy { Runnable { chkEyeStat.isChecked = false } }
    var pwdSave = ""
    var pwdMd5 = ""
    override fun onCheckedChanged(checkableImageView: CheckableImageView?, isChecked: Boolean) {
        if (isChecked) {
            // Text of 32 or more characters is treated as the restored stored value, not as typed
            // text, since a typed password passes login only at 6 to 20 characters.
            if (edtPwd.text.toString().length >= 32) {
                chkEyeStat.isChecked = false
                ToastUtil.show("密码保存后被加密无法查看!")
                return
            }
            edtPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            // A pending close is dropped before posting, so only one is queued and each reveal
            // lasts a full 5000 ms from the latest check.
            edtPwd.removeCallbacks(closeEysRunnable)
            edtPwd.postDelayed(closeEysRunnable, 5000)
        } else {
            edtPwd.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.fragment_login_pwd
    }

    override fun onDestroyView() {
        // The runnable is removed before the views go, so it cannot touch chkEyeStat after they
        // are destroyed.
        edtPwd.removeCallbacks(closeEysRunnable)
        super.onDestroyView()
    }

    // No check is made on which observable replied, since loginByPwd is the only request this
    // fragment makes.
    override fun onNetSuccess(observable: Observable<*>?, resp: Any?) {
        PreferencesUtil.applyString(activity, SharePreferenceKey.LOGIN_ACCOUNT, edtPhone.text.toString())
        resp as BaseMapBean<LoginInfoEntity>
        // Any user already held is announced as logged out before the new login info replaces it.
        AppDataManger.getInstance().userInfo?.run {
            postDataUpdate(PushAction.LOGOUT, this)//停用上次登录成功
        }
        AppDataManger.getInstance().applyLoginInfo(resp.data)
        postDataUpdate(PushAction.LOGIN, resp.data)//登录成功
        // The stored value is exactly what was sent, so on the next start the field holds it and
        // login sends it unchanged; when unchecked, null is stored to clear it.
        if (chk_remberMe.isChecked) {
            PreferencesUtil.applyString(activity, SharePreferenceKey.LOGIN_PWD, pwdMd5)
        } else {
            PreferencesUtil.applyString(activity, SharePreferenceKey.LOGIN_PWD, null)
        }
        activity?.finish()
    }

    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {
    }

    override fun onClick(v: View?) {
        if (v == btnLogin) {//登录
            val phone = edtPhone.text.toString()
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("请输入账号")
                return
            }
            val pwd = edtPwd.text.toString()
            if (TextUtils.isEmpty(pwd)) {
                ToastUtil.show("请输入密码")
                return
            }

            // For example, if pwdSave is restored into edtPwd and left alone, it matches and is
            // sent without the length check or hashing again, while any edit turns it into typed
            // text.
            if (!TextUtils.equals(pwdSave, pwd)) {
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show("请输入密码")
                    return
                }
                if (pwd.length > 20 || pwd.length < 6) {
                    ToastUtil.show("请输入6-20位密码")
                    return
                }
                pwdMd5 = Utils.getAppMD5(pwd)
            } else {
                pwdMd5 = pwdSave
            }
            http(RetrofitClient.api(activity).create(ApiService::class.java).loginByPwd(phone, pwdMd5), this, true, true, true)


        } else if (v == tvForgetPwd) {//忘记密码
            startActivity(Intent(activity, ForgetPwdActivity::class.java))
        } else if (v == btnRegister) {//去注册
            startActivity(Intent(activity, RegisterActivity::class.java))
        }else if (v == tvRamberMe||v==chk_remberMe){
            // The label and the box both flip the same checked state.
            chk_remberMe.toggle()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        btnLogin.setOnClickListener(this)
        tvForgetPwd.setOnClickListener(this)
        btnRegister.setOnClickListener(this)
        tvRamberMe.setOnClickListener(this)
        chk_remberMe.setOnClickListener(this)
        chkEyeStat.setOnCheckedChangeListener(this)
        pwdSave = PreferencesUtil.getString(activity, SharePreferenceKey.LOGIN_PWD)
        val phone = PreferencesUtil.getString(activity, SharePreferenceKey.LOGIN_ACCOUNT)
        // Remember-me starts checked whenever an account was saved, even if no password was.
        chk_remberMe.isChecked = !TextUtils.isEmpty(phone)
        edtPhone.setText(phone)
        edtPwd.setText(pwdSave)
    }
}
