/*
 * Shows the logged-in user's profile and lets them edit the nickname, description, sex, address,
 * occupation, birthday and avatar. Each edit is sent through ApiService with the inherited http
 * helper, and this fragment is the NetBaseCallBack. onNetSuccess tells replies apart by comparing
 * the returned observable with the stored userInfoObservable, occupationObservable and
 * upLoadObservable. Any other success is treated as a finished profile change: the message is
 * shown and the profile is fetched again, then stored in AppDataManger and posted as
 * PushAction.UpdateUserInfo, which onDataUpdate turns into a redraw through showData. An avatar
 * change runs through a permission check, the picker, background compression, a multipart upload,
 * and then changeHeadImage with the returned path.
 */
package com.fenritec.app.fragment

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker

import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.OnAddressSelectedListener

import cn.georgeyang.util.BitmapCompressor

import com.fenritec.app.App
import com.fenritec.app.R
import com.fenritec.app.activity.LoginActivity
import com.fenritec.app.activity.SuggestActivity
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseTitleFragment
import com.fenritec.app.base.PermissionCheckActivity
import com.fenritec.app.base.base.BaseListBean
import com.fenritec.app.base.base.BaseMapBean
import com.fenritec.app.base.base.BaseNetBean
import com.fenritec.app.bean.AreaBean
import com.fenritec.app.bean.OccupationBean
import com.fenritec.app.bean.UserInfoEntity
import com.fenritec.app.conf.PushAction
import com.fenritec.app.intf.PermissionRequestCallBack
import com.fenritec.app.loader.ImgLoader
import com.fenritec.app.manger.AppDataManger
import com.fenritec.app.manger.AppImManger
import com.fenritec.app.manger.FileManager
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient
import com.fenritec.app.utils.DateUtil
import com.fenritec.app.utils.ToastUtil
import com.fenritec.app.utils.Utils
import com.fenritec.apptheme.dialog.AnMsgDialog
import com.fenritec.apptheme.dialog.AppInputDialog
import com.fenritec.lib.UriUtil

import io.reactivex.Observable
import io.tornerio.picker.Picker
import io.tornerio.picker.utils.PicturePickerUtils

import kotlinx.android.synthetic.main.fragment_mine2.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File
import java.util.Calendar

class MineFragment : BaseTitleFragment(), View.OnClickListener, View.OnLongClickListener, NetBaseCallBack, OnAddressSelectedListener, DatePicker.OnDateChangedListener {
    override fun isFixReusedLifeCycle(): Boolean {
        return true
    }

    var userInfoEntity: UserInfoEntity? = null
    /**
     * Holds the date currently chosen in the birthday picker. _month is zero-based, as
     * Calendar.MONTH and DatePicker give it, so the request adds one to it.
     */
    var _year: Int = 0
    var _month: Int = 0
    var _day: Int = 0
    var dateDialog: AlertDialog? = null
    var occupationList: List<OccupationBean>? = null
    /**
     * These hold the last request sent for user info, the occupation list and the upload.
     * onNetSuccess matches replies against them by equality, so each must be assigned before the
     * observable is handed to http, or its reply falls into the generic branch.
     */
    var userInfoObservable: Observable<*>? = null
    var occupationObservable: Observable<*>? = null
    var upLoadObservable: Observable<*>? = null
    /**
     * Kept in a field so the address callbacks can dismiss the dialog that raised them.
     */
    var bottomDialog: BottomDialog? = null

    /**
     * DatePicker calls this each time the user changes the date. The stored values are what the
     * birthday dialog's OK button sends later.
     */
    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        _year = year
        _month = monthOfYear
        _day = dayOfMonth
    }

    override fun onAddressLoadError(e: java.lang.Exception?) {
        bottomDialog?.dismiss()
    }

    /**
     * Once province, city and area are picked, this asks for the detailed address and sends all
     * four together. A null AreaBean or areaid becomes an empty string; for example, a missing
     * area sends area "".
     */
    override fun onAddressSelected(province: AreaBean?, city: AreaBean?, area: AreaBean?) {
        bottomDialog?.dismiss()
        logicActivity?.showInputDialog("详细地址", "请输入详细地址", "", object : AppInputDialog.InputListener {
            override fun onCancel(v: View?) {

            }

            override fun onOk(v: View?, input: String?) {
                val http = RetrofitClient.api(activity).create(ApiService::class.java)
                        .changeAddress(input
                                ?: "", province?.areaid?.toString() ?: "", city?.areaid?.toString() ?: "",
                                area?.areaid?.toString() ?: "")
                // This request is not kept in any field, so its success lands in the final else
                // branch of onNetSuccess, which shows the server message and reloads the profile.
                http(http, this@MineFragment, true, true, true)
            }
        })
    }

    /**
     * A long press copies the chat account to the clipboard. When the account is empty or null, it
     * returns false without copying, leaving the press unhandled.
     */
    override fun onLongClick(v: View?): Boolean {
        if(TextUtils.isEmpty(userInfoEntity?.chatAccount?:"")){
            return false
        }
        val cmb = context?.getSystemService(
                android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager?
        cmb?.text = userInfoEntity?.chatAccount
        ToastUtil.show("复制IM账号成功")
        return true
    }

    /**
     * Registers the click targets, then runs onViewReused so the first display goes through the
     * same login check as a reused view.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        this.layoutCopyChatAccount.setOnLongClickListener(this)
        titleLayout?.setTitle("我的")?.disableBackBtn()
        btnLogout.setOnClickListener(this)
        layoutNiceName.setOnClickListener(this)
        layoutDesc.setOnClickListener(this)
        layoutSex.setOnClickListener(this)
        layoutAddress.setOnClickListener(this)
        layoutJob.setOnClickListener(this)
        layoutDay.setOnClickListener(this)
        imgHead.setOnClickListener(this)
        tvSuggest.setOnClickListener(this)
        onViewReused(savedInstanceState)
    }

    /**
     * Fills every field from the entity and shows null values as empty text; for example,
     * chatAccount "abc" with a null phone number shows "abc()". It also keeps the entity so the
     * long-press copy reads the same data that is displayed.
     */
    fun showData(userInfo: UserInfoEntity?) {
        userInfoEntity = userInfo
        ImgLoader.getInstance().loadCircleImage(userInfo?.headimage ?: "", imgHead)
        tvAccount.text = "${userInfo?.chatAccount?:""}(${userInfo?.phonenumber?:""})"
        tvNiceName.text = "${userInfo?.nickname ?: ""}"
        tvDesc.text = "${userInfo?.descr ?: ""}"
        tvSex.text = userInfo?.sex ?: ""
        tvBirthday.text = DateUtil.formatToYYYYMM(userInfo?.birthday)
        tvJob.text = userInfo?.occupationStr ?: ""
        tvMyAddr.text = userInfo?.getAddressString() ?: ""
    }

    /**
     * Login and profile-update pushes carry a UserInfoEntity that is drawn directly, while logout
     * switches to the no-login view. In every case the result comes from the base implementation.
     */
    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        if (action == PushAction.LOGIN || action == PushAction.UpdateUserInfo) {
            emptyFrameLayout.hideEmptyView()
            showData(data as UserInfoEntity)
        } else if (action == PushAction.LOGOUT) {
            emptyFrameLayout?.showNoLoginView(this)
        }
        return super.onDataUpdate(action, data)
    }

    /**
     * The branches are chosen by identity of the request that produced the reply, not by the type
     * of data.
     */
    override fun onNetSuccess(observable: Observable<*>?, data: Any?) {
        if (observable == userInfoObservable) {
            data as BaseMapBean<UserInfoEntity>
            AppDataManger.getInstance().applyUserInfo(data.data as UserInfoEntity)
            postDataUpdate(PushAction.UpdateUserInfo, data.data)
        } else if (observable == occupationObservable) {
            data as BaseListBean<OccupationBean>
            occupationList = data?.data
            // Item positions follow occupationList order, so the clicked index `which` maps back
            // to the same OccupationBean. A null name shows as an empty row, and a null id is sent
            // as "0".
            AlertDialog.Builder(activity!!)
                    .setTitle("选择行业")
                    .setItems(Array(occupationList?.size ?: 0) { "" }.apply {
                        occupationList!!.forEachIndexed { index, occ ->
                            this[index] = occ?.name ?: ""
                        }
                    }, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            val http = RetrofitClient.api(activity).create(ApiService::class.java)
                                    .changeOccupation((occupationList?.get(which)?.id ?: 0).toString())
                            http(http, this@MineFragment)
                        }
                    })
                    .create().show()
        } else if (observable == upLoadObservable) {
            data as BaseMapBean<String>
            // The compressed temp file is deleted once the server has returned its stored path,
            // which is then saved as the head image.
            uploadTempPath?.delete()
            val http = RetrofitClient.api(activity).create(ApiService::class.java).changeHeadImage(data.data.toString())
            http(http, this@MineFragment, true, true, true)
        } else {
            // This branch covers replies to the change requests (nickname, description, sex,
            // address, occupation, birthday, head image). userInfoObservable is set before
            // sending, so the refreshed profile comes back through the first branch.
            if (data is BaseNetBean) {
                ToastUtil.show(data.message)
            }
            val http = RetrofitClient.api(activity).create(ApiService::class.java).getUserInfo(AppDataManger.getInstance().userID)
            userInfoObservable = http
            http(http, this, true, true, true)
        }
    }

    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {

    }

    /**
     * Logout and the login button are matched by id, and the profile rows by view identity. Both
     * checks run for every click.
     */
    override fun onClick(v: View?) {
        when (v?.id ?: 0) {
            R.id.btnLogout -> {
                logicActivity?.showMsgDialog("确定", "取消", "确定退出登录?", object : AnMsgDialog.MsgListener {
                    override fun onOk(v: View?) {
                        // Order on confirm: log out of IM, clear the stored login info, then post
                        // LOGOUT, which onDataUpdate turns into the no-login view.
                        AppImManger.getInstance().logout()
                        AppDataManger.getInstance().applyLoginInfo(null)
                        postDataUpdate(PushAction.LOGOUT, null)
                    }

                    override fun onCancel(v: View?) {

                    }

                    override fun onDismiss() {

                    }

                })
            }
            R.id.btnToLogin -> {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        if (v == layoutNiceName) {
            logicActivity?.showInputDialog("请输入昵称", "请输入昵称", tvNiceName.text.toString(), object : AppInputDialog.InputListener {
                override fun onCancel(v: View?) {

                }

                override fun onOk(v: View?, input: String?) {
                    val http = RetrofitClient.api(activity).create(ApiService::class.java)
                            .changeNickName(input ?: "")
                    http(http, this@MineFragment, true, true, true)
                }
            })
        } else if (v == layoutDesc) {
            logicActivity?.showInputDialog("请输入描述", "请输入个人描述", tvDesc.text.toString(), object : AppInputDialog.InputListener {
                override fun onCancel(v: View?) {

                }

                override fun onOk(v: View?, input: String?) {
                    val http = RetrofitClient.api(activity).create(ApiService::class.java)
                            .changDescr(input ?: "")
                    http(http, this@MineFragment, true, true, true)
                }
            })
        } else if (v == layoutSex) {
            // The index `which` picks the same entry from this list, so the text shown is exactly
            // the value sent to changSex.
            val sexs = listOf<String>("男", "女")
            AlertDialog.Builder(activity!!)
                    .setTitle("选择性别")
                    .setItems(Array(sexs?.size ?: 0) { index ->
                        sexs[index]
                    }, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            val http = RetrofitClient.api(activity).create(ApiService::class.java)
                                    .changSex(sexs.get(which))
                            http(http, this@MineFragment, true, true, true)
                        }
                    })
                    .create().show()
        } else if (v == layoutAddress) {
            // A new address dialog is built on each tap and replaces the previous reference.
            bottomDialog = BottomDialog(activity)
            bottomDialog?.setOnAddressSelectedListener(this)
            bottomDialog?.show()
        } else if (v == layoutJob) {
            // occupation list is cached for one week
            occupationObservable = RetrofitClient.apiWithCache(activity, 604800)
                    .create(ApiService::class.java).listOccupation()
            // occupationObservable is assigned before sending, so the reply opens the occupation
            // chooser in onNetSuccess.
            http(occupationObservable, this, true, true, true)
        } else if (v == layoutDay) {
            // The picker starts at today. Picking day 5 of the third month leaves _month = 2, and
            // OK sends "<year>-3-5" with no zero padding.
            var c: Calendar = Calendar.getInstance()
            _year = c.get(Calendar.YEAR)
            _month = c.get(Calendar.MONTH)
            _day = c.get(Calendar.DAY_OF_MONTH)
            var dialogBuilder = AlertDialog.Builder(activity!!)
            dialogBuilder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    val http = RetrofitClient.api(activity).create(ApiService::class.java).changeBirthday(_year.toString()
                            + "-" + (_month + 1) + "-" + _day)
                    http(http, this@MineFragment, true, true, true)
                }
            })
            dialogBuilder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    dateDialog?.dismiss()
                }
            })
            // The dialog is created first, then the inflated layout is attached and shown.
            // datePicker.init registers this fragment, so each change updates _year, _month and
            // _day before OK reads them.
            dateDialog = dialogBuilder.create()
            val dialogView = View.inflate(context, R.layout.dialog_date, null) //加载布局
            val datePicker: DatePicker = dialogView.findViewById(R.id.datePicker); //获取日历控件对象
            dateDialog?.setView(dialogView) //将布局设置给Dialog
            dateDialog?.show() //显示对话框
            datePicker.init(_year, _month, _day, this)
        } else if (v == imgHead) {
            // The storage and camera permissions are requested only when the host is a
            // PermissionCheckActivity; any other host opens the picker directly. A rejected
            // permission leaves the tap with no effect.
            if (activity is PermissionCheckActivity) {
                var permissions = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                (activity as PermissionCheckActivity).startRequestPermission(permissions, true, object : PermissionRequestCallBack {
                    override fun onPermissionsAllGiven() {
                        pickPhoto()
                    }

                    override fun onPermissionHasReject(reqPermission: String?) {

                    }
                })
            } else {
                pickPhoto()
            }
        } else if (v == tvSuggest) {
            startActivity(Intent(activity, SuggestActivity::class.java))
        }
    }

    fun pickPhoto() {
        // 1234 is the image picker request code checked in onActivityResult
        Picker.from(this)
                .count(1)
                .enableCamera(true)
                .setEngine(ImgLoader.getInstance())
                .forResult(1234)
    }

    /**
     * Only the first returned uri is used, matching count(1) in pickPhoto. An empty result does
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            val uris = PicturePickerUtils.obtainResult(data)
            if (Utils.isNotEmpty(uris)) {
                App.getInstance().executeThread(object : Runnable {
                    override fun run() {
                        // Compression runs through executeThread rather than on the UI thread. The
                        // output goes to temp slot 0, and uploadTempPath points at it for the
                        // upload and the later delete.
                        var filePath = FileManager.getUploadPicTempFileMore(activity!!, 0)
                        uploadTempPath = File(filePath)
                        BitmapCompressor.compressImage(UriUtil.getPath(activity, uris[0]), filePath, 1000, 1000, 100);
                        // Back on the UI thread, builds a form with userId, token and the
                        // compressed file. upLoadObservable is stored before sending so the reply
                        // is recognised as the upload.
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                var builder = MultipartBody.Builder().setType(MultipartBody.FORM);
                                var appDataManger = AppDataManger.getInstance()
                                val body = builder.addFormDataPart("userId", appDataManger.userID)
                                        .addFormDataPart("token", appDataManger.token)
                                        .addFormDataPart("file", filePath, RequestBody.create(MediaType.parse("image/*"), uploadTempPath))
                                        .build();
                                val http = RetrofitClient.api(activity).create(ApiService::class.java).fileUpload(body)
                                upLoadObservable = http
                                http(upLoadObservable, this@MineFragment, true, true, true)
                            }

                        })
                    }

                }
                )

            }
        }
    }

    /**
     * The compressed avatar file. It is written on the worker thread, read on the UI thread for
     * the request body, and deleted after the upload reply arrives.
     */
    var uploadTempPath: File? = null

    /**
     * Chooses between the no-login view and the profile from AppDataManger's login flag, drawing
     * the stored user info when logged in.
     */
    override fun onViewReused(savedInstanceState: Bundle?) {
        super.onViewReused(savedInstanceState)
        val manger = AppDataManger.getInstance()
        if (!manger.isLogin) {
            emptyFrameLayout.showNoLoginView(this)
        } else {
            emptyFrameLayout.hideEmptyView()
            showData(manger.userInfo)
        }
    }

    /**
     * The synthetic view references imported above (btnLogout, tvJob, emptyFrameLayout and the
     * rest) come from this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine2
    }
}
