/*
 * Base for chat managers that fetch per-user read times for a chat and pass them to the subclass's
 * provider. At most one read-time request is kept: each updateReadMsgPoint disposes the previous
 * one before starting a new one. destroy disposes the pending request.
 */
package com.tencent.qcloud.uikit.business.chat.model;

import com.fenritec.appremote.bean.BaseMapBean;
import com.fenritec.appremote.network.Caller;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.NetReq;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.cim.imcore.impl.BaseCIMEventListener;
import com.tencent.qcloud.uikit.api.chat.IChatProvider;

import java.util.Map;

public abstract class BaseChatManager extends BaseCIMEventListener{

    private HttpRunnable updateReadTimePointRunnable;

    /**
     * 获取该聊天的已读消息时间点
     * @param chatId 聊天对象ID
     */
    public void updateReadMsgPoint(Long chatId) {
        // Disposing the older request keeps a late response from overwriting newer read times.
        if (updateReadTimePointRunnable != null){
            updateReadTimePointRunnable.dispose();
        }
        updateReadTimePointRunnable = CimClientManager.getInstance().getMsgReadTimePoint(chatId, new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable call, NetReq request, Object response) {
                BaseMapBean data = (BaseMapBean) response;
                // The response is cast to BaseMapBean, and its data to a map of user id to read
                // time, unchecked.
                getIChatProvider().setReadMsgTimePointMap((Map<String, Long>) data.data);
            }

            @Override
            public void onNetError(HttpRunnable call, NetReq request, Exception exception) {

            }
        });
    }

    /**
     * 释放runnable
     */
    public void destroy() {
        if (updateReadTimePointRunnable !=null) {
            updateReadTimePointRunnable.dispose();
        }
    }

    protected abstract IChatProvider getIChatProvider();
}
