/*
 * Shows one employee's profile. go() starts the screen with an "id" extra. initView reads that id
 * and requests employeeInfo for the current chat platform. onNetSuccess fills in the avatar, name,
 * department and job number from the reply. Only one request is made, so the callback does not
 * check which runnable answered.
 */
package com.fenritec.cim.activity.company

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.fenritec.appglide.GlideImgLoader
import com.fenritec.appremote.bean.BaseMapBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.appthemefull.BasePluginCompatActivity2
import com.fenritec.cim.R
import com.fenritec.cim.api.ApiService
import com.fenritec.cim.entity.db.CoUserEmployeeChatBean
import com.fenritec.cim.imcore.CimClientManager

class EmployeeProfileActivity : BasePluginCompatActivity2(), Caller {

    override fun getLayoutId() = R.layout.activity_employee_profile

    override fun initView(savedInstanceState: Bundle?) {
        // If the extra is missing, the id is -1, and the request is still sent with that value.
        val id = intent.getIntExtra("id", -1)
        HttpCreater.getInstance().createDefault(this, true, true, true, ApiService::class.java)
            .employeeInfo(CimClientManager.getInstance().currChatPlatform, id)
            .exec(this)
    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {

    }

    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        // Both casts must hold, otherwise a ClassCastException is thrown inside the success
        // callback.
        val result = (obj as BaseMapBean<CoUserEmployeeChatBean>).data as CoUserEmployeeChatBean
        val userInfo = result.userInfo

        GlideImgLoader.getDefault().loadCircleImage(userInfo.headimage, findViewById(R.id.imgHead))
        findViewById<TextView>(R.id.tvEmpName).text = result.cnName
        // When departmentInfo is null, the string template prints the literal text "null" after
        // the label.
        findViewById<TextView>(R.id.tvDepartment).text = "部门：${result.departmentInfo?.name}"
        findViewById<TextView>(R.id.tvJobNumber).text = "工号：${result.jobNumber}"


    }

    companion object {
        /**
         * Puts the id under the same "id" key that initView reads, so callers should open the
         * screen through this method.
         */
        fun go(context: Context, id:Int) {
            var intent = Intent(context,EmployeeProfileActivity::class.java)
            intent.putExtra("id",id)
            context.startActivity(intent)
        }
    }
}
