/*
 * Shows a dialog that asks for a group name and, on confirm, sends a create-group request for the
 * current chat platform and chat id, with the chosen member ids. The constructor runs init, which
 * fills the shared input layout, sets its texts and routes both buttons and the cancel event back
 * to this class. onClick passes the confirm result to the listener's onSuccess or onError. Both
 * the cancel button and a back-press cancel reach the listener's onCancel.
 */
package com.fenritec.cim.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.fenritec.appremote.bean.BaseMapBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.cim.R
import com.fenritec.cim.api.ApiService
import com.fenritec.cim.entity.db.IMGroupEntity
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.intf.OnCreateGroupActionListener

/**
 * 创建群对话框
 */
class CreateGroupDialog(context: Context, menberChatIdList: List<Long>, actionCallBack: OnCreateGroupActionListener) : Dialog(context, R.style.appDialog), View.OnClickListener, DialogInterface.OnCancelListener {

    private var tvTitle: TextView? = null
    private var edtInput: TextView? = null
    private var ok: TextView? = null
    private var cancel: TextView? = null
    /**
     * The ids are joined with "," when the request is built, so ids 3 and 7 are sent as "3,7", and
     * an empty list is sent as an empty string.
     */
    private var memberList: List<Long> = menberChatIdList

    private var mCreateGroupActionListener: OnCreateGroupActionListener? = actionCallBack

    init {
        init(context)
    }

    /**
     * Runs on a back press or outside-touch cancel, because init registers this class as the
     * cancel listener; the cancel button calls onCancel itself and then dismiss, which does not
     * fire this callback.
     */
    override fun onCancel(dialog: DialogInterface?) {
        if (mCreateGroupActionListener != null)
            mCreateGroupActionListener!!.onCancel()
    }

    override fun onClick(v: View?) {

        if (v?.id == R.id.ok) {

            // The name is read at the moment OK is pressed and is sent unchanged; the same value
            // is handed to onSuccess with the new group id.
            val groupName = edtInput?.text.toString()

            //创建群，上报
            HttpCreater.getInstance().createDefault(context,true, true,true, ApiService::class.java)
                .createGroup(CimClientManager.getInstance().currChatPlatform,CimClientManager.getInstance().currChatId, groupName,TextUtils.join(",", memberList)).exec(object :Caller{
                    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
                        var bean = obj as BaseMapBean<IMGroupEntity>
                        if (mCreateGroupActionListener != null){
                            mCreateGroupActionListener!!.onSuccess(bean.data.id!!, groupName)
                        }

                        // The dialog closes only on success.
                        this@CreateGroupDialog.dismiss()
                    }

                    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
                        if (mCreateGroupActionListener != null){
                            // On failure the dialog stays open, and the listener gets code -1 with
                            // the exception message, or an empty string when there is none.
                            mCreateGroupActionListener!!.onError(-1,exception?.message?:"")
                        }
                    }
                })

        } else if (v?.id == R.id.cancel) {
            //取消
            if (mCreateGroupActionListener != null){
                mCreateGroupActionListener!!.onCancel()
            }
            this@CreateGroupDialog.dismiss()
        }
    }

    fun init(context: Context){
        setContentView(com.fenritec.apptheme.R.layout.dialog_info_input)
        tvTitle = findViewById(com.fenritec.apptheme.R.id.tvTitle)
        tvTitle?.text = "创建一个群"

        //群名
        edtInput = findViewById<View>(com.fenritec.apptheme.R.id.edtInput) as TextView
        edtInput?.hint = "请输入群名称"


        ok = findViewById<View>(com.fenritec.apptheme.R.id.ok) as TextView
        ok?.text = "确定"
        ok?.setOnClickListener(this)

        cancel = findViewById<View>(com.fenritec.apptheme.R.id.cancel) as TextView
        cancel?.text = "取消"
        cancel?.setOnClickListener(this)

        setOnCancelListener(this)
    }
}
