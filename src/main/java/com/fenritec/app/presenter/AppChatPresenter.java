/*
 * Extends the chat presenter so that each outgoing message that is not plain text is also recorded
 * on a separate chat server, and a send the IM SDK reports as failed has its record deleted there.
 * sendMessage queues the upload on the app's network pool and then sends the message through the
 * IM SDK, so the two run side by side. On a failure callback, a delete for the same message id is
 * queued on the same pool. Both tasks send the logged-in chat account as the sender and the
 * conversation peer captured at construction as the recipient. Network errors are caught and only
 * printed.
 */
package com.fenritec.app.presenter;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.fenritec.app.App;
import com.fenritec.app.api.ApiService;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.app.network.NetWorkHelper;
import com.fenritec.app.network.RetrofitClient;
import com.fenritec.lib.LogUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.tencent.qcloud.timchat.model.Message;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

public class AppChatPresenter extends ChatPresenter{
    /**
     * Peer identifier of this conversation, kept so the background tasks can name the recipient.
     */
    private String mTagIdentify;
    public AppChatPresenter(ChatView view, String identify, TIMConversationType type) {
    	super(view,identify,type);
        mTagIdentify=identify;
    }
    public void sendMessage(Message message) {
       // The upload is only queued here, so the IM send below does not wait for it.
       if(message!=null)tryUploadToService(message);

        super.sendTimMessage(message.getMessage());
    }

    private void tryUploadToService(Message message) {
        if(message!=null)
        {
            // Plain text messages are never posted to the chat server; every other type is.
            if(TextUtils.equals("text",message.getMessageType()))return;
            App.getInstance().getNetPoolExecutor().execute(new postRun(message));
        }
    }

    @Override
    public void onSendMessageFailAppLogic(int code, String desc, TIMMessage message) {
        super.onSendMessageFailAppLogic(code, desc, message);
        // Queued after the base class has handled the failure, so the server record matching this
        // message id is removed.
        App.getInstance().getNetPoolExecutor().execute(new delRun(message));
    }

    /**
     * Background task that deletes one message's server record, keyed by SDK app id, message id,
     * sender account and the conversation peer.
     */
    class delRun  implements Runnable{
        private TIMMessage message;
        public delRun(TIMMessage message) {
            this.message=message;
        }
        @Override
        public void run() {
            try{
                RetrofitClient.chatServer(App.getInstance())
                        .create(ApiService.class).delRecord("YOUR_SDK_APP_ID",message.getMsgId(), AppDataManger.getInstance().getLoginInfo().getChatAccount(),mTagIdentify).execute();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Background task that posts one message record to the chat server as a multipart form.
     */
    class postRun  implements Runnable
    {
        private Message message;
        public postRun(Message message) {
            this.message=message;
        }

        @Override
        public void run()
        {
            try{
                String msgId=message.getMessage().getMsgId();
                String msgType=message.getMessageType();
                JsonObject msgJson=new JsonObject();
                msgJson.addProperty("Desc",message.getDesc());
                msgJson.addProperty("Summary",message.getSummary());
                String file=message.getFileUploadPath();
                // Starts from the shared base form parameters, and the message fields are appended
                // to them.
                MultipartBody.Builder body= NetWorkHelper.getInstance().getRequestBaseParment();
                body.addFormDataPart("msgId",msgId);
                body.addFormDataPart("msgType",msgType);
                body.addFormDataPart("sdkAppid","YOUR_SDK_APP_ID");
                try {
                    body.addFormDataPart("msgJson",msgJson.toString());
                }catch (Exception e){e.printStackTrace();}
                body.addFormDataPart("formAccount",AppDataManger.getInstance().getLoginInfo().getChatAccount());
                body.addFormDataPart("toAccount",mTagIdentify);
                // A file part is attached only when the message has a local upload path.
                if(!TextUtils.isEmpty(file))
                { msgJson.addProperty("file",file);
                    body.addFormDataPart("file", file, RequestBody.create(MediaType.parse("image/*"), new File(file)));
                }
                // Runs synchronously on the pool thread, and only the HTTP status code is logged.
                Response response=RetrofitClient.chatServer(App.getInstance()).create(ApiService.class).postRecord(body.build()).execute();
                LogUtil.showLog("postRecord:"+response.code());
            }catch (Exception e){e.printStackTrace();}
        }
    }
}
