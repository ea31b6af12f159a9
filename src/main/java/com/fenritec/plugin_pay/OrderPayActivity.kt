/*
 * Shows a payment dialog for one order and drives payment through network requests and the Alipay
 * and WeChat SDKs. initView reads the order id from the intent and fetches the order info to fill
 * the price label. The pay button starts the request that matches payMethod. onNetSuccess then
 * routes each reply by comparing the runnable with the stored fields: WeChat and Alipay replies
 * launch their SDKs, and an SDK success or a test payment triggers isOrderPayed, whose message
 * appears in a dialog that closes the activity. The chosen pay method and WeChat results arrive as
 * onDataUpdate pushes, not as activity results.
 */
package com.fenritec.plugin_pay

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.alipay.sdk.pay.PayResult
import com.fenritec.appremote.bean.BaseMapBean
import com.fenritec.appremote.bean.BaseNetBean
import com.fenritec.appremote.intf.IAppVarProvider
import com.fenritec.appremote.intf.IToastManager
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCallException
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.apptheme.base.BasePluginActivity2
import com.fenritec.lib.base.ClassConcrete
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.lib.inft.DialogMsgListener
import com.fenritec.plugin_pay.api.PayService
import com.fenritec.plugin_pay.bean.OrderSimpleBean
import com.fenritec.plugin_pay.bean.WxPayReq
import com.fenritec.plugin_pay.config.PayMethodType
import com.soltezo.hermes.core.SunHermes
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class OrderPayActivity : BasePluginActivity2(), View.OnClickListener, Caller {
    /**
     * Each request runnable is kept in its own field so that onNetSuccess and onNetError can tell
     * replies apart by identity. Starting the same request again replaces the field, so a reply
     * from the older runnable no longer matches it.
     */
    private var aliPayHttpRunnable: HttpRunnable<*>? = null
    private var checkPayHttpRunnable: HttpRunnable<*>? = null
    private var orderInfoHttpRunnable: HttpRunnable<*>? = null
    /**
     * Stays 0 when the intent has no "orderId" extra, and initView rejects any value <= 0.
     */
    private var orderId = 0L
    private var orderPrice = 0.0
    /**
     * Defaults to true and is sent unchanged with ON_ORDER_PAY_END in onDestroy.
     */
    private var goOrderList = true
    override fun getLayoutId(): Int {
        return R.layout.dialog_order_pay
    }

    private var testPayHttpRunnable: HttpRunnable<*>? = null


    /**
     * Confirming or dismissing the tip dialog finishes the activity, while onCancel does nothing
     * by itself.
     */
    var tipAndFinishCallback: DialogMsgListener = object : DialogMsgListener {
        override fun onCancel(v: View?) {
        }

        override fun onOk(v: View?) {
            finish()
        }

        override fun onDismiss() {
            finish();
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.layoutSelectPayMethod).setOnClickListener(this)
        findViewById<View>(R.id.btnPayNow).setOnClickListener(this)
        findViewById<View>(R.id.viewClose).setOnClickListener(this)
        orderId = intent.getLongExtra("orderId", 0)
        orderPrice = intent.getDoubleExtra("orderPrice", 0.0)
        goOrderList = intent.getBooleanExtra("goOrderList", true)
        // A missing extra gives 0, so the activity shows a toast and finishes before any request
        // is made.
        if (orderId <= 0) {
            Toast.makeText(this, "订单id错误", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        // The reply is used only to fill tvPrice; the orderPrice extra is not shown.
        orderInfoHttpRunnable =
            HttpCreater.getInstance().createDefault(this, true, true, true, PayService::class.java).orderInfo(orderId)
        orderInfoHttpRunnable?.exec(this)
    }


    private fun showTipAndFinishDialog(isOrderStatusChange: Boolean?, msg: String?) {
        // A null or empty message returns at once, with no dialog and no push, so the activity
        // stays open.
        if (TextUtils.isEmpty(msg)) {
            return
        }
        // A null flag counts as false. Only the isOrderPayed success path passes true, which posts
        // ON_ORDER_STATUS_CHANGE with orderId before the dialog opens.
        if (isOrderStatusChange ?: false) {
            ClassConcrete.getInstance()
                .postDataUpdate(this, CommonPushAction.ON_ORDER_STATUS_CHANGE, orderId)
        }
        showOkDialog("好的", msg!!, tipAndFinishCallback)
    }

    private fun startAliAppPay(orderInfo: String) {
        // payV2 runs on a new thread, and its result map reaches mHandler so that it is handled on
        // the main thread.
        val payRunnable = Runnable {
            val alipay = PayTask(this@OrderPayActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private val mHandler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        // message.what is not checked here, so every message is cast to the Alipay result map.
        // Only resultStatus "9000" goes on to the server check; any other status shows the failure
        // dialog.
        override fun handleMessage(message: Message): Boolean {
            val payResult = PayResult(message.obj as MutableMap<String, String?>)
            val resultInfo = payResult.result
            val resultStatus = payResult.resultStatus
            if (TextUtils.equals(resultStatus, "9000")) {
                checkPayRequest()
            } else {
                showTipAndFinishDialog(false, "支付失败")
            }
            return true
        }
    })

    private var wechatPayHttpRunnable: HttpRunnable<*>? = null
    private fun startWechatAppPay(wxPayReq: WxPayReq) {
        // The WeChat result does not come back to this method; it arrives later as a
        // WeiXin_Pay_Result push in onDataUpdate. Any throwable, including one thrown while the
        // lazy weixinApi is first created, becomes a toast, and the activity stays open.
        try {
            // minimum WeChat API level that supports payment
            if (weixinApi.wxAppSupportAPI < 570425345) {
                showTipAndFinishDialog(false, "当前微信版本不支持支付!")
                return
            }
            weixinApi.sendReq(wxPayReq)
        } catch (e: Throwable) {
            SunHermes.getDefault().getInstance(IToastManager::class.java)!!.show("调起支付失败:" + e.message)
        }
    }

    /**
     * Starts as WECHAT until a SELECT_PAY_METHOD push changes it. A null from idOf sends the pay
     * button to the unsupported-method toast.
     */
    var payMethod: PayMethodType? = PayMethodType.WECHAT


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layoutSelectPayMethod -> {
                // The choice screen reports back through a SELECT_PAY_METHOD push, not through an
                // activity result.
                startActivity(Intent(this, PayMethodChoiceActivity::class.java))
            }
            R.id.btnPayNow -> {
                if (payMethod == PayMethodType.WECHAT) {
                    wechatPayHttpRunnable =
                        HttpCreater.getInstance().createDefault(this, true, false, true, PayService::class.java)
                            .weixinPayOrder(orderId)
                    wechatPayHttpRunnable?.exec(this)
                } else if (payMethod == PayMethodType.TEST_PAY) {
                    // The test payment skips any SDK, and its success goes straight to
                    // checkPayRequest.
                    testPayHttpRunnable =
                        HttpCreater.getInstance().createDefault(this, true, true, true, PayService::class.java)
                            .testPayOrder(orderId)
                    testPayHttpRunnable?.exec(this)
                } else if (payMethod == PayMethodType.ALIPAY) {
                    aliPayHttpRunnable =
                        HttpCreater.getInstance().createDefault(this, true, false, true, PayService::class.java)
                            .aliPayOrder(orderId)
                    aliPayHttpRunnable?.exec(this)
                } else {
                    SunHermes.getDefault().getInstance(IToastManager::class.java)!!.show("不支持的支付方式")
                }
            }
            R.id.viewClose -> {
                finish()
            }
        }
    }

    /**
     * 支付类型选取回调
     */
    fun setPatMethod(payMethodType: PayMethodType?) {
        // A null type leaves payMethod null and sets the label to empty text.
        payMethod = payMethodType
        val tv = findViewById<TextView>(R.id.tvPayMethodName)
        tv.text = payMethodType?.methodName ?: ""
    }

    /**
     * 验证支付
     */
    private fun checkPayRequest() {
        // Called after an Alipay "9000" result, a test payment, or a WeiXin_Pay_Result push. Each
        // call replaces checkPayHttpRunnable.
        checkPayHttpRunnable =
            HttpCreater.getInstance().createDefault(this, true, false, true, PayService::class.java)
                .isOrderPayed(orderId)
        checkPayHttpRunnable?.exec(this)
    }

    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        // For example, with ALIPAY selected, the aliPayOrder reply carries the order string to
        // startAliAppPay, a "9000" result calls isOrderPayed, and that reply's message opens the
        // closing dialog.
        if (httpRunnable == testPayHttpRunnable) {
            checkPayRequest()
        } else if (httpRunnable == aliPayHttpRunnable) {
            val baseMapBean = obj as BaseMapBean<String>
            startAliAppPay(baseMapBean.data)
        } else if (httpRunnable == wechatPayHttpRunnable) {
            val baseMapBean = obj as BaseMapBean<WxPayReq>
            startWechatAppPay(baseMapBean.data)
        } else if (httpRunnable == checkPayHttpRunnable) {
            val baseNetBean = obj as BaseNetBean
            showTipAndFinishDialog(true, baseNetBean.message)
        } else if (httpRunnable == orderInfoHttpRunnable) {
            val baseMapBean = obj as BaseMapBean<OrderSimpleBean>?
            val tvPrice = findViewById<TextView>(R.id.tvPrice)
            if (tvPrice != null) {
                val totalPayPrice = baseMapBean?.data?.totalPayPrice
                tvPrice.text = "￥" + totalPayPrice
            }
        }
    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
        // Failures of the order-info and test-pay requests are ignored. Only a HttpCallException
        // opens the dialog; any other exception leaves the activity open with no message.
        if (httpRunnable == aliPayHttpRunnable || httpRunnable == wechatPayHttpRunnable || httpRunnable == checkPayHttpRunnable) {
            if (exception is HttpCallException) {
                showTipAndFinishDialog(false, (exception as HttpCallException?)!!.message)
            }
        }
    }

    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        if (action == CommonPushAction.SELECT_PAY_METHOD) {
            // data must be an Int id. A failed cast is caught and printed, and payMethod stays as
            // it was.
            try {
                setPatMethod(PayMethodType.idOf(data as Int))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This is a separate if rather than else-if, so both checks run before the base class sees
        // the action.
        if (action == CommonPushAction.WeiXin_Pay_Result) {
            checkPayRequest()
        }
        return super.onDataUpdate(action, data)
    }


    /**
     * Created on first access, using the app id that IAppVarProvider supplies.
     */
    val weixinApi: IWXAPI by lazy {
        val api = WXAPIFactory.createWXAPI(
            this,
            SunHermes.getDefault().getInstance(IAppVarProvider::class.java)!!.wxId
        )
        api
    }


    override fun onPause() {
        // Passing 0, 0 turns off the transition animation.
        overridePendingTransition(0, 0)
        super.onPause()
    }

    override fun onDestroy() {
        // Removes pending Alipay result messages so that none is handled after destroy.
        // ON_ORDER_PAY_END is then posted on every destroy, including the early finish for a bad
        // order id.
        mHandler.removeCallbacksAndMessages(null)
        ClassConcrete.getInstance()
            .postDataUpdate(this, CommonPushAction.ON_ORDER_PAY_END, goOrderList)
        super.onDestroy()
    }

    companion object {
        private const val SDK_PAY_FLAG = 123
    }
}
