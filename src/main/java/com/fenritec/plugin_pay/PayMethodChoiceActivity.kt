/*
 * Shows a dialog for picking a pay method and reports the pick as a SELECT_PAY_METHOD push
 * carrying the PayMethodType id, which OrderPayActivity.onDataUpdate maps back through idOf. Apart
 * from the test-pay entry, every listed view ends by finishing the dialog.
 */
package com.fenritec.plugin_pay

import android.os.Bundle
import android.view.View

import com.fenritec.appremote.intf.IClassConcrete
import com.fenritec.apptheme.base.BasePluginActivity
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.plugin_pay.config.PayMethodType
import com.soltezo.hermes.core.SunHermes

class PayMethodChoiceActivity : BasePluginActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.dialog_paymethod_choice
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tvTestPay).setOnClickListener(this)
        findViewById<View>(R.id.tvWechatPay).setOnClickListener(this)
        findViewById<View>(R.id.tvAliPay).setOnClickListener(this)
        findViewById<View>(R.id.tvCancel).setOnClickListener(this)
        findViewById<View>(R.id.viewClose).setOnClickListener(this)
    }


    /**
     * Because the tvTestPay branch returns early, this screen never posts TEST_PAY. Cancel and
     * close post nothing and only reach finish.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvTestPay -> {
                // no action; the dialog stays open
                return
            }
            R.id.tvWechatPay -> {
                // The push is posted with a null context, so the receiver relies only on the
                // action and the id.
                SunHermes.getDefault().getInstance(IClassConcrete::class.java)!!.postDataUpdate(
                    null, CommonPushAction.SELECT_PAY_METHOD,
                    PayMethodType.WECHAT.id
                )
            }
            R.id.tvAliPay -> {
                SunHermes.getDefault().getInstance(IClassConcrete::class.java)!!.postDataUpdate(
                    null,
                    CommonPushAction.SELECT_PAY_METHOD,
                    PayMethodType.ALIPAY.id
                )
            }
            // Closes the dialog without a push, which leaves the caller's payMethod unchanged.
            R.id.tvCancel -> {

            }
            R.id.viewClose -> {

            }
        }
        finish()
    }

}
