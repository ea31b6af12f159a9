/*
 * Changes the user's password. onClick checks the new password fields, hashes the old and new
 * values and sends them as changeObs. When that request succeeds, onNetSuccess opens LoginActivity
 * and closes this screen.
 */
package com.fenritec.app.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseTitleActivity
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient
import com.fenritec.app.utils.ToastUtil
import com.fenritec.app.utils.Utils

import io.reactivex.Observable

class ChangePwdActivity : BaseTitleActivity(), View.OnClickListener, NetBaseCallBack {
    override fun onNetSuccess(observable: Observable<*>?, o: Any?) {
        if (observable == changeObs) {

            ToastUtil.show("修改密码成功")
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    /**
     * Nothing is handled here, so this class shows no feedback of its own on a failed request.
     */
    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        getTitleLayout()?.apply {
            setTitle("修改密码")
        }
        findViewById<TextView>(R.id.btnConfirm).apply {
            setOnClickListener(this@ChangePwdActivity)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.btnConfirm) -> {
                val orgpwd = findViewById<EditText>(R.id.edtOrgPwd).text.toString()
                val pwd = findViewById<EditText>(R.id.edtPwd).text.toString()
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show("请输入密码")
                    return
                }
                // Accepted lengths are 6 to 20 inclusive: 5 or 21 characters are rejected. The old
                // password is not checked before it is hashed.
                if (pwd.length > 20 || pwd.length < 6) {
                    ToastUtil.show("请输入6-20位密码")
                    return
                }
                val pwd2 = findViewById<EditText>(R.id.edtPwd2).text.toString()
                if (!TextUtils.equals(pwd, pwd2)) {
                    ToastUtil.show("请输入两次相同的密码")
                    return
                }

                // The old password is hashed with getAppMD5, that result is joined to itself, and
                // the join is hashed with getMD5. The two new values each get a single getAppMD5.
                val loginpwd = Utils.getMD5(Utils.getAppMD5(orgpwd) + Utils.getAppMD5(orgpwd))
                val newpwd = Utils.getAppMD5(pwd)
                val newpwdconfirm = Utils.getAppMD5(pwd2)
                changeObs = RetrofitClient.api(activity).create(ApiService::class.java).changePwdByVerifyCode2(loginpwd, newpwd, newpwdconfirm)
                http(changeObs, this, true, true, false)
            }
        }
    }

    /**
     * Set only in onClick and compared in onNetSuccess, so only the change-password response
     * triggers the login redirect.
     */
    var changeObs: Observable<*>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_changpwd
    }
}
