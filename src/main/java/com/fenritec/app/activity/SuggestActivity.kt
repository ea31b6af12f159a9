/*
 * Collects a feedback text, a contact and one optional picture, and sends them to the server. The
 * send button in the title checks the text and calls postSuggest. Tapping the image view opens the
 * picker, and onActivityResult stores the chosen path and clears imageUrl. postSuggest uploads the
 * picture on a worker thread, stores the returned URL and calls itself again on the UI thread; it
 * posts the suggestion only when no upload is pending. The server's reply message is shown in a
 * dialog, and either button closes the screen.
 */
package com.fenritec.app.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.georgeyang.util.BitmapCompressor

import com.fenritec.app.App
import com.fenritec.app.R
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseTitleActivity
import com.fenritec.app.base.base.BaseNetBean
import com.fenritec.app.loader.ImgLoader
import com.fenritec.app.manger.AppDataManger
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient
import com.fenritec.app.utils.ToastUtil
import com.fenritec.app.utils.Utils
import com.fenritec.appthemefull.utils.AppUtils
import com.fenritec.lib.inft.DialogMsgListener
import com.fenritec.lib.manager.FileManager

import io.reactivex.Observable
import io.tornerio.picker.Picker
import io.tornerio.picker.utils.PicturePickerUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_suggest.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SuggestActivity : BaseTitleActivity(), View.OnClickListener, NetBaseCallBack {

    var obs: Observable<*>? = null

    override fun onNetSuccess(observable: Observable<*>?, obj: Any?) {
        val bean = obj as BaseNetBean
        showMsgDialog("查看留言", "返回上一级", bean.message, object : DialogMsgListener {
            override fun onCancel(v: View?) {
                finish()
            }

            override fun onOk(v: View?) {
                ToastUtil.show("开发中，敬请期待")
                finish()
            }

            override fun onDismiss() {
            }
        })
    }

    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {

    }

    override fun onClick(v: View?) {
        // Send is accepted only when the text is longer than five characters. A four-character
        // entry gets the too-short toast, and a six-character entry goes on to postSuggest.
        if (v?.id ?: 0 == R.id.tvTitleRight) {
            if (TextUtils.isEmpty(tvContent?.text ?: "")) {
                ToastUtil.show("请输入内容")
            } else if (tvContent?.text?.length ?: 0 <= 5) {
                ToastUtil.show("内容过短")
            } else {
                postSuggest()
            }
        }

        if (v === tvImage) {
            // Request code 1234 must match the check in onActivityResult, and only one picture can
            // be picked.
            Picker.from(this).count(1).enableCamera(true)
                    .setEngine(ImgLoader.getInstance())
                    .forResult(1234)
        }
    }

    /**
     * times：图片上传的尝试次数，0 时显示进度框，达到 3 次提示上传失败
     */
    fun postSuggest(times: Int = 0) {
        // An upload is needed only when a picture is chosen and no URL is stored for it yet. A URL
        // kept from an earlier attempt is reused.
        if (!TextUtils.isEmpty(imageFilePath) && TextUtils.isEmpty(imageUrl)) {
            if (times == 0)
                showProgressDialog()
            else if (times >= 3) {
                closeProgressDialog()
                ToastUtil.show("上传图片失败")
                return
            }

            // Compression and the blocking execute call run off the UI thread.
            App.getInstance().executeThread(Runnable {
                val tempPath = FileManager.getUploadPicTempFileMore(activity!!, 0)
                uploadTempPath = File(tempPath)
                BitmapCompressor.compressImage(imageFilePath, tempPath, 1000, 1000, 100)
                val requestBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("userId", AppDataManger.getInstance().userID)
                        .addFormDataPart("token", AppDataManger.getInstance().token)
                        .addFormDataPart("file", tempPath, RequestBody.create(MediaType.parse("image/*"), uploadTempPath))
                        .build()
                val bean = try {
                    RetrofitClient.api(activity).create(ApiService::class.java)
                            .fileUploadCall(requestBody)
                            .execute()
                } catch (e: Exception) {
                    null
                }
                // Any exception, missing body or missing data leaves imageUrl empty, so the next
                // pass counts the try as failed. The calls with times 0, 1 and 2 each upload, and
                // the call with times 3 gives up.
                imageUrl = bean?.body()?.data ?: ""

                // Back on the UI thread, this call either retries the upload or, once imageUrl is
                // set, posts the suggestion.
                runOnUiThread { postSuggest(times + 1) }
            })

            // Returns here so the suggestion is not posted before the upload result is known.
            return
        }

        // Without a picture, imageUrl is still empty and is sent as it is.
        val bean = RetrofitClient.api(this).create(ApiService::class.java)
                .postSuggest(tvContent.text.toString(), tvContact.text.toString(), imageUrl)

        obs = bean
        http(obs, this, true, true)
    }

    /**
     * Compressed copy of the picked image, sent as the file part of the upload.
     */
    var uploadTempPath: File? = null
    private var imageFilePath = ""
    var imageUrl = ""

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("意见反馈")?.setRightText("发送", this)
        tvImage.setOnClickListener(this)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            val list = PicturePickerUtils.obtainResult(data)
            if (Utils.isNotEmpty(list)) {
                imageFilePath = AppUtils.getPath(activity, list[0])
                // Clearing the URL makes the next send upload the newly picked picture.
                imageUrl = ""
                tvImage.setPadding(0, 0, 0, 0)
                ImgLoader.getInstance().loadImage(imageFilePath, tvImage)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_suggest
    }
}
