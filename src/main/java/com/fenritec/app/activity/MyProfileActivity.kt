/*
 * Shows the signed-in user's profile and lets them change the avatar, nickname, description, sex,
 * birthday, occupation and friend verification mode, and reach the address, password and logout
 * actions. Most edits start a request through http(..., this), so every reply comes back to
 * onNetSuccess. There the returned observable is compared with the ones kept in fields to pick a
 * branch. Any reply that matches none of them shows the server message and reloads the user info.
 * The reloaded info is broadcast as UpdateUserInfo and rendered by showData. The friend
 * verification mode uses a separate client whose Caller callbacks update the label directly.
 */
package com.fenritec.app.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import cn.georgeyang.util.BitmapCompressor
import com.fenritec.app.App
import com.fenritec.app.R
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseTitleActivity
import com.fenritec.app.base.PermissionCheckActivity
import com.fenritec.app.base.base.BaseListBean
import com.fenritec.app.base.base.BaseMapBean
import com.fenritec.app.base.base.BaseNetBean
import com.fenritec.app.bean.OccupationBean
import com.fenritec.app.bean.UserInfoEntity
import com.fenritec.app.conf.PushAction
import com.fenritec.app.intf.ActionFinishListener
import com.fenritec.app.manger.ActivityTool
import com.fenritec.app.manger.AppDataManger
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient.api
import com.fenritec.app.network.RetrofitClient.apiWithCache
import com.fenritec.app.utils.DateUtil
import com.fenritec.app.utils.ToastUtil
import com.fenritec.app.utils.Utils
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.appglide.inft.LoadEngine
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.appthemefull.impl.ActionCallBack
import com.fenritec.appthemefull.utils.AppUtils
import com.fenritec.cim.conf.CIMConversationType
import com.fenritec.cim.conf.CimFriendVerificationType
import com.fenritec.cim.conf.ImPlatformType
import com.fenritec.cim.entity.RsUserChatAccountEntity
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.lib.inft.DialogMsgListener
import com.fenritec.lib.inft.PermissionRequestCallBack
import com.fenritec.lib.manager.FileManager
import com.fenritec.plugin_baseui.MultiLineInputActivity
import com.fenritec.plugin_baseui.SingleLineInputActivity
import io.reactivex.Observable
import io.tornerio.picker.Picker
import io.tornerio.picker.utils.PicturePickerUtils
import java.io.File
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_myprofile.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MyProfileActivity : BaseTitleActivity(), View.OnClickListener, NetBaseCallBack, View.OnLongClickListener, DatePicker.OnDateChangedListener, ActionFinishListener {

    /**
     * These hold the last request of each kind. onNetSuccess matches the incoming observable
     * against them, so each must be assigned before its http call or the reply falls into the else
     * branch.
     */
    var userInfoObservable: Observable<*>? = null
    var upLoadObservable: Observable<*>? = null
    var occupationObservable: Observable<*>? = null
    /**
     * Starts true so the first onResume fetches fresh user info. loadUserInfo clears it, and the
     * address row sets it from gotoEditMyAddressActivity's return value.
     */
    var needReloadUserInfo = true
    /**
     * A LinkedHashMap keeps insertion order, so the key index picked in the dialog is also the
     * index into values; for example, row 1 selects VERIFICATION. It is lazy because getString
     * needs the activity's resources.
     */
    private val allTypeMap: Map<String, CimFriendVerificationType> by lazy {
        LinkedHashMap<String, CimFriendVerificationType>().apply {
            this[getString(R.string.friend_allow_all)] = CimFriendVerificationType.ALLOW
            this[getString(R.string.friend_need_confirm)] = CimFriendVerificationType.VERIFICATION
            this[getString(R.string.friend_refuse_all)] = CimFriendVerificationType.REFUSE
        }
    }

    /**
     * Reached from the CIM login callback in initView. The current verification mode is fetched
     * only after login succeeds, and a failure leaves tvFriendWay as it is.
     */
    override fun onActionDone(vararg `object`: Any?) {
        showFriendAllowType()
    }

    override fun onActionFail(vararg `object`: Any?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_myprofile
    }

    var occupationList: List<OccupationBean>? = null

    /**
     * The month is kept zero-based, as the picker reports it; the birthday request adds 1 when it
     * builds the date string.
     */
    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        this._year = year
        this._month = monthOfYear
        this._day = dayOfMonth

    }

    /**
     * Returns false when there is no chat account, so the long press is not consumed; otherwise it
     * copies the account to the clipboard, shows a toast and consumes the press.
     */
    override fun onLongClick(v: View?): Boolean {
        val chatAccount = userInfoEntity?.chatAccount ?: ""
        if (TextUtils.isEmpty(chatAccount))
            return false
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboardManager?.text = userInfoEntity?.chatAccount
        ToastUtil.show("复制IM账号成功")
        return true
    }

    /**
     * Branches are chosen by equality with the stored observables, so a stale field can still
     * match a later reply of the same request object.
     */
    override fun onNetSuccess(observable: Observable<*>?, `object`: Any?) {
        when (observable) {
            userInfoObservable -> {
                val userInfoEntity = (`object` as BaseMapBean<UserInfoEntity>).data
                // The entity is broadcast before it is stored in AppDataManger, and then it is
                // pushed into the C2C cache of each connected websocket client.
                postDataUpdate(PushAction.UpdateUserInfo, userInfoEntity)
                AppDataManger.getInstance().applyUserInfo(userInfoEntity)
                //同步到cim
                try {

                    CimClientManager.getInstance().webSocketClientMap?.values?.forEach {
                        CimClientManager.getInstance().getImCacheData(CIMConversationType.C2C, it.userId).updateUserInfo(userInfoEntity.nickname, userInfoEntity.headimage, userInfoEntity.sex)
                    }

                } catch (e: Exception) {
                    // Exceptions while syncing the chat caches are printed and dropped, so the
                    // profile update already applied here stays in place.
                    e.printStackTrace()
                }

            }
            upLoadObservable -> {
                // The upload reply carries the new image address in data. The temp file is
                // deleted, and the address is then sent with changeHeadImage, whose reply reaches
                // the else branch and reloads the profile.
                val baseBean = `object` as BaseMapBean<String>
                uploadTempPath?.delete()
                http(api(activity).create(ApiService::class.java).changeHeadImage(baseBean.data.toString()), this, true, true, true)
            }
            occupationObservable -> {
                // Items with a null name show as empty rows. The chosen row's id is sent, or 0 if
                // it is missing, and that reply also lands in the else branch.
                occupationList = (`object` as BaseListBean<OccupationBean>).data
                AlertDialog.Builder(activity!!)
                        .setTitle("选择行业").setItems(occupationList!!.map { it?.name ?: "" }.toTypedArray()) { dialog, which ->
                            http(api(activity).create(ApiService::class.java).changeOccupation((occupationList?.get(which)?.id ?: 0).toString()), this)

                        }.create().show()
            }
            else -> {
                // Covers every profile change request: nickname, description, sex, birthday,
                // occupation and head image. The server message is shown, and the profile is
                // reloaded so the screen reflects what the server stored.
                if (`object` is BaseNetBean) {
                    ToastUtil.show(`object`.message)
                }
                loadUserInfo()
            }
        }


    }

    private fun loadUserInfo() {
        // The flag is cleared first so onResume does not fetch again. The observable is stored
        // before http so its reply is matched to the first branch.
        needReloadUserInfo = false
        userInfoObservable = api(activity).create(ApiService::class.java).getUserInfo(AppDataManger.getInstance().userID)
        http(userInfoObservable, this, true, true, true)
    }

    /**
     * For LOGIN and UpdateUserInfo, data must be a non-null UserInfoEntity, as the cast requires.
     * The superclass result is returned in every case.
     */
    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        when (action) {
            PushAction.LOGIN, PushAction.UpdateUserInfo -> {
                showData(data as UserInfoEntity)
            }
            PushAction.LOGOUT -> {
                finish()
            }
        }
        return super.onDataUpdate(action, data)
    }

    /**
     * Failed requests leave the screen unchanged; no branch here reacts to them.
     */
    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {}

    var userInfoEntity: UserInfoEntity? = null
    @SuppressLint("SetTextI18n")
    fun showData(userInfoEntity: UserInfoEntity?) {
        // The entity is kept for the long-press copy and for the logout broadcast. Null fields
        // render as empty text; for example, chatAccount "abc" with no phone number gives "abc()".
        this.userInfoEntity = userInfoEntity
        GlideImgLoader.getDefault().loadNormHeadImage(userInfoEntity?.headimage ?: "", image)
        val tvAccount: TextView = findViewById(R.id.tvAccount)
        tvAccount.text = "${(userInfoEntity?.chatAccount ?: "")}(${userInfoEntity?.phonenumber ?: ""})"
        val tvNiceName: TextView = findViewById(R.id.tvNiceName)
        tvNiceName.text = userInfoEntity?.nickname ?: ""
        val tvDesc: TextView = findViewById(R.id.tvDesc)
        tvDesc.text = userInfoEntity?.descr ?: ""
        findViewById<TextView>(R.id.tvSex).text = (userInfoEntity?.sex ?: "")
        findViewById<TextView>(R.id.tvBirthday).text = DateUtil.formatToYYYYMM(userInfoEntity?.birthday)
        findViewById<TextView>(R.id.tvJob).text = userInfoEntity?.occupationStr ?: ""
        findViewById<TextView>(R.id.tvMyAddr).text = userInfoEntity?.addressString ?: ""
    }


    /**
     * The clicked view is compared with each row found by id. Most rows first pass
     * checkLoginAndContinue; the friend-way, address and logout rows do not.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ConstraintLayout>(R.id.layoutHeadImage) -> {
                if (AppDataManger.getInstance().checkLoginAndContinue(this)) {
                    // When the host can check permissions, the picker opens only after storage and
                    // camera are both granted, and a rejection does nothing; otherwise it opens at
                    // once.
                    if (activity is PermissionCheckActivity) {
                        (activity as PermissionCheckActivity).startRequestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA), true, object : PermissionRequestCallBack {
                            override fun onPermissionsAllGiven() {
                                pickPhoto()
                            }

                            override fun onPermissionHasReject(permissionName: String?) {

                            }

                        })
                    } else
                        pickPhoto()
                }
            }
            findViewById<ConstraintLayout>(R.id.layoutNiceName) -> {
                if (AppDataManger.getInstance().checkLoginAndContinue(this)) {
                    val intent = Intent(this, SingleLineInputActivity::class.java)
                    intent.putExtra("title", "修改名称")
                    intent.putExtra("defaultText", tvNiceName.text.toString())
                    // Request codes 133 and 125 select the matching branches in onActivityResult,
                    // and the current text is passed as the default value.
                    startActivityForResult(intent, 133)
                }

            }
            findViewById<ConstraintLayout>(R.id.layoutDesc) -> {
                if (AppDataManger.getInstance().checkLoginAndContinue(this)) {
                    val intent = Intent(this, MultiLineInputActivity::class.java)
                    intent.putExtra("title", "修改描述")
                    intent.putExtra("defaultText", tvDesc.text.toString())
                    startActivityForResult(intent, 125)
                }
            }
            findViewById<ConstraintLayout>(R.id.layoutFriendWay) -> {
                // The chosen row index selects the type from values in the same order as keyArray.
                // On success the label is set from keyArray without fetching the mode again.
                val keyArray = allTypeMap.keys.toTypedArray()
                AlertDialog.Builder(activity!!)
                        .setTitle("选择好友验证方式").setItems(keyArray) { dialog, which ->
                            val type = allTypeMap.values.toMutableList()[which]
                            HttpCreater.getInstance().createDefault<com.fenritec.cim.api.ApiService>(this, true, true, true, com.fenritec.cim.api.ApiService::class.java).setFriendRequestVerification(ImPlatformType.OUTSIDE.id, CimClientManager.getInstance().currChatId, type?.id
                                ?: -1).exec(object : Caller {
                                override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, `object`: Any?) {
                                    ToastUtil.show("修改验证方式成功")
                                    findViewById<TextView>(R.id.tvFriendWay).text = keyArray[which]
                                }

                                override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, e: Exception?) {
                                    ToastUtil.show("修改验证方式失败")
                                }

                            })
                        }.create().show()
            }
            findViewById<ConstraintLayout>(R.id.layoutSex) -> {
                if (AppDataManger.getInstance().checkLoginAndContinue(this)) {
                    val sexArray = arrayOf("男", "女")
                    AlertDialog.Builder(activity!!)
                            .setTitle("选择性别")
                            .setItems(sexArray) { dialog, which ->
                                http(api(activity).create(ApiService::class.java).changSex(sexArray[which]), this, true, true, true)
                            }.create().show()
                }

            }
            findViewById<ConstraintLayout>(R.id.layoutDay) -> {
                if (AppDataManger.getInstance().checkLoginAndContinue(this)) {
                    // The picker starts at today's date, not at the stored birthday. The date
                    // string is not zero-padded: _month 0 and _day 5 send month 1 and day 5.
                    val calendar = Calendar.getInstance()
                    _year = calendar.get(Calendar.YEAR)
                    // zero-based, like the month reported by onDateChanged
                    _month = calendar.get(Calendar.MONTH)
                    _day = calendar.get(Calendar.DAY_OF_MONTH)
                    val builder = AlertDialog.Builder(activity!!)
                    builder.setPositiveButton("确定") { dialog, which ->
                        http(api(activity).create(ApiService::class.java).changeBirthday("${_year}-${_month + 1}-${_day}"), this, true, true, true)
                    }
                    builder.setNegativeButton("取消") { dialog, which ->
                        dateDialog?.dismiss()
                    }

                    this.dateDialog = builder.create()
                    val view = View.inflate(this, R.layout.dialog_date, null)
                    val datePickerView = view.findViewById<DatePicker>(R.id.datePicker)
                    dateDialog?.setView(view)
                    dateDialog?.show()
                    // init sets the start date and registers this activity as the listener, so
                    // later changes reach _year, _month and _day before the positive button reads
                    // them.
                    datePickerView.init(_year, _month, _day, this)
                }

            }
            findViewById<ConstraintLayout>(R.id.layoutJob) -> {
                if (AppDataManger.getInstance().checkLoginAndContinue(this)) {
                    // The occupation list comes through the caching client, and its reply opens
                    // the chooser in onNetSuccess.
                    occupationObservable = apiWithCache(activity, 86400 * 7).create(ApiService::class.java).listOccupation()
                    http(occupationObservable, this, true, true, true)
                }
            }
            findViewById<ConstraintLayout>(R.id.layoutAddress) -> {
                // The flag takes whatever the navigation call returns; when it is true, the next
                // onResume reloads the profile.
                needReloadUserInfo = ActivityTool.getInstance().gotoEditMyAddressActivity()
            }
            findViewById<ConstraintLayout>(R.id.layoutLogout) -> {
                showMsgDialog("确定", "取消", "确定退出登录?", object : DialogMsgListener {
                    override fun onDismiss() {

                    }

                    override fun onCancel(v: View?) {
                    }

                    override fun onOk(v: View?) {
                        // Chat sessions and the saved login are cleared first. The LOGOUT
                        // broadcast, carrying the signed-out user, then reaches onDataUpdate,
                        // which closes this screen.
                        CimClientManager.getInstance().logoutAll()
                        AppDataManger.getInstance().applyLoginInfo(null)
                        postDataUpdate(PushAction.LOGOUT, userInfoEntity)

                    }

                })
            }
            findViewById<ConstraintLayout>(R.id.layoutChangePwd) -> {
                if (AppDataManger.getInstance().checkLoginAndContinue(this)) {
                    startActivity(Intent(this, ChangePwdActivity::class.java))
                }
            }
        }
    }

    /**
     * Points to the compressed avatar file. It is set on the worker thread before the upload is
     * built, and it is deleted once the upload succeeds.
     */
    var uploadTempPath: File? = null
    /**
     * Only the copy row gets a long-press listener. A cached profile is shown immediately when
     * logged in, and the verification mode is fetched now if IM is already logged in, or after an
     * IM login through onActionDone.
     */
    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("个人信息")
        layoutCopyChatAccount.setOnLongClickListener(this)
        layoutHeadImage.setOnClickListener(this)
        layoutNiceName.setOnClickListener(this)
        layoutSex.setOnClickListener(this)
        layoutDay.setOnClickListener(this)
        layoutJob.setOnClickListener(this)
        layoutAddress.setOnClickListener(this)
        layoutDesc.setOnClickListener(this)
        layoutFriendWay.setOnClickListener(this)
        layoutLogout.setOnClickListener(this)
        layoutChangePwd.setOnClickListener(this)
        if (AppDataManger.getInstance().isLogin) showData(AppDataManger.getInstance().userInfo)
        if (CimClientManager.getInstance().isImLogin) {
            showFriendAllowType()
        } else {
            CimClientManager.getInstance().loginWithCallBack(false, object : ActionCallBack {
                override fun onSuccess() = onActionDone()
                override fun onError(code: Int, reason: String?) = onActionFail()
            })
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but it fetches only while the flag is set, which is at first
        // display or after the address screen asks for it.
        if (needReloadUserInfo) loadUserInfo()

    }

    fun showFriendAllowType() {
        // A missing verification value becomes 0 before idOf. An id with no matching type leaves
        // the label unchanged; otherwise the type's value is shown.
        HttpCreater.getInstance().createDefault<com.fenritec.cim.api.ApiService>(this, true, true, true, com.fenritec.cim.api.ApiService::class.java).getRsUserChatInfo(ImPlatformType.OUTSIDE.id).exec(object : Caller {
            override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, `object`: Any?) {
                val user = (`object` as com.fenritec.appremote.bean.BaseMapBean<*>?)?.data as RsUserChatAccountEntity?
                val type = CimFriendVerificationType.idOf(user?.verification ?: 0)
                type?.run {
                    findViewById<TextView>(R.id.tvFriendWay).text = value
                }

            }

            override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, e: Exception?) {
            }

        })
    }

    fun pickPhoto() {
        // Allows a single picture, with the camera enabled. The result arrives in onActivityResult
        // under code 1234.
        Picker.from(this)
                .count(1)
                .enableCamera(true)
                .setEngine(GlideImgLoader.getDefault() as LoadEngine)
                .forResult(1234)
    }

    /**
     * Kept so the negative button can dismiss the dialog it belongs to.
     */
    var dateDialog: AlertDialog? = null
    var _year = 0
    var _month = 0
    var _day = 0
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled. If the "text" extra is missing, an empty string is
        // sent.
        if (requestCode == 133 && resultCode == Activity.RESULT_OK) {
            val niceName = data?.getStringExtra("text") ?: ""
            http(api(activity).create(ApiService::class.java).changeNickName(niceName), this, true, true, true)
        } else if (requestCode == 125 && resultCode == Activity.RESULT_OK) {
            val desc = data?.getStringExtra("text") ?: ""
            http(api(activity).create(ApiService::class.java).changDescr(desc), this, true, true, true)
        } else if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            val list = PicturePickerUtils.obtainResult(data)
            if (Utils.isNotEmpty(list)) {
                // compress the picked image off the main thread, then upload it on the UI thread
                App.getInstance().executeThread(object : Runnable {
                    override fun run() {
                        val tempPath = FileManager.getUploadPicTempFileMore(activity!!, 0)
                        // The field is set before runOnUiThread so the multipart body built there
                        // can read the file.
                        uploadTempPath = File(tempPath)
                        BitmapCompressor.compressImage(AppUtils.getPath(activity, list[0] as Uri?), tempPath, 1000, 1000, 100)
                        activity?.runOnUiThread {
                            // The form carries the user id, the token and the compressed file,
                            // with the temp path used as its filename.
                            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                                    .addFormDataPart("userId", AppDataManger.getInstance().userID)
                                    .addFormDataPart("token", AppDataManger.getInstance().token)
                                    .addFormDataPart("file", tempPath, RequestBody.create(MediaType.parse("image/*"), uploadTempPath)).build()
                            // Stored before http so the reply matches the upload branch of
                            // onNetSuccess.
                            upLoadObservable = api(activity).create(ApiService::class.java).fileUpload(body)
                            http(upLoadObservable, this@MyProfileActivity, true, true, true)
                        }

                    }

                })

            }
        }
    }
}
