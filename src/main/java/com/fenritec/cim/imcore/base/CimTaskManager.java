/*
 * Queues background fetches of chat profiles and group member lists by chat id, and tracks which
 * ids are in flight so the same id is not fetched twice at once. Both start methods check incoming
 * ids against profileGettingIds, record the accepted ones, and give them to the shared task pool,
 * which handles them one by one with a half-second pause. Each fetch checks the chat's cache entry
 * and the web socket client for the platform. It then sends an HTTP request whose callback stores
 * the result through CimClientManager and frees the id. dispose empties the in-flight list.
 */
package com.fenritec.cim.imcore.base;

import android.os.SystemClock;

import com.fenritec.appremote.bean.BaseListBean;
import com.fenritec.appremote.bean.BaseMapBean;
import com.fenritec.appremote.network.Caller;
import com.fenritec.appremote.network.HttpCreater;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.NetReq;
import com.fenritec.cim.api.ApiService;
import com.fenritec.cim.conf.CimAccountType;
import com.fenritec.cim.entity.CIMUserInfoEntity;
import com.fenritec.cim.entity.ImCacheData;
import com.fenritec.cim.entity.db.CimGroupMemberBean;
import com.fenritec.cim.entity.db.MyGroupAndSetBean;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.cim.imcore.CimWebSocketClient;
import com.fenritec.lib.LogUtil;
import com.fenritec.lib.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CimTaskManager extends CimClientBase{
    /**
     * Static, so one pool is shared by every CimTaskManager instance; getTaskPoolExecutor creates
     * it on first use.
     */
    private static ThreadPoolExecutor taskPoolExecutor;
    private static ThreadPoolExecutor msgPoolExecutor;

    /**
     * Holds chat ids whose fetch has been queued and not yet finished. An id is added on the
     * caller's thread and removed in profileRequestCaller or when a member-list fetch ends or is
     * skipped, which frees it for a later fetch.
     */
    private List<Long> profileGettingIds = Collections.synchronizedList(new LinkedList<Long>());

    /**
     * With a core size of zero, no thread is kept alive once the pool has been idle for one
     * minute. The queue is unbounded, so execute never turns a task away for lack of room.
     */
    public ThreadPoolExecutor getTaskPoolExecutor() {
        if (taskPoolExecutor == null) {
            taskPoolExecutor = new ThreadPoolExecutor(0, 10, 1L,
                    TimeUnit.MINUTES, new LinkedBlockingDeque<Runnable>());
        }
        return taskPoolExecutor;
    }

    /**
     * One core and one maximum thread give a single worker, so tasks run one after another in the
     * order they were submitted. The instance is created on the first call and reused after that.
     */
    public synchronized ThreadPoolExecutor getMsgPoolExecutor(){
        if (msgPoolExecutor == null) {
            synchronized (ThreadPoolExecutor.class) {
                if (msgPoolExecutor == null) {
                    msgPoolExecutor = new ThreadPoolExecutor(1, 1, 1L,
                            TimeUnit.MINUTES, new LinkedBlockingDeque<Runnable>());
                }
            }
        }
        return msgPoolExecutor;
    }


    /**
     * Returns false when chatIds is empty or every id is already in flight, and true once a
     * background task is queued for the rest. The contains check also sees ids added earlier in
     * the same loop, so duplicates in the input are dropped: for [5, 5, 7] with nothing in flight,
     * 5 and 7 are queued and the second 5 is logged and rejected.
     */
    public boolean startLoadImProfileTask(final short platform, List<Long> chatIds){
        if (Utils.isEmpty(chatIds)) return false;
        final List<Long> noInQueueUserIds = new ArrayList<>();
        for (Long chatId: chatIds){
            if (profileGettingIds.contains(chatId)) {
                LogUtil.showLog("reject loadUsersTIMProfile:"+chatId);
                continue;
            }
            noInQueueUserIds.add(chatId);
            profileGettingIds.add(chatId);
        }

        if (Utils.isEmpty(noInQueueUserIds)) return false;

        // The ids are fetched one at a time on a pool thread, with a 500 ms sleep after each, so
        // three ids hold the thread for at least 1.5 seconds.
        getTaskPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (Long userId: noInQueueUserIds){
                    loadChatProfile(platform,userId);
                    SystemClock.sleep(500);
                }
            }
        });
        return true;
    }

    /**
     * Uses the same in-flight list as startLoadImProfileTask, so an id queued for a profile fetch
     * is rejected here until that fetch ends, and the reverse. The return values follow the same
     * rules.
     */
    public boolean startLoadGroupMemberListTask(final short platform, List<Long> chatIds){
        if (Utils.isEmpty(chatIds)) return false;
        final List<Long> noInQueueUserIds = new ArrayList<>();
        for (Long chatId: chatIds){
            if (profileGettingIds.contains(chatId)) {
                LogUtil.showLog("reject loadUsersTIMProfile:"+chatId);
                continue;
            }
            noInQueueUserIds.add(chatId);
            // An id added here is removed when loadGroupMembers skips the request or its Caller
            // receives the result or an error.
            profileGettingIds.add(chatId);
        }

        if (Utils.isEmpty(noInQueueUserIds)) return false;

        getTaskPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (Long userId: noInQueueUserIds){
                    // A false result means no request was sent, so no Caller will free the id, and
                    // it is freed here instead. userId is a Long, so remove uses the object
                    // overload and deletes by value, not by index.
                    if (!loadGroupMembers(platform,userId)) {
                        profileGettingIds.remove(userId);
                    }
                    SystemClock.sleep(500);
                }
            }
        });
        return true;
    }


    /**
     * Returns true only after a request has been sent; every earlier exit returns false. Ids of 1
     * or less are rejected before the cache is read.
     */
    private boolean loadGroupMembers(final short platform, final Long groupChatId){
        if (groupChatId == null || groupChatId <= 1){
            return false;
        }

        final ImCacheData cacheData = CimClientManager.getInstance().getImCacheData(groupChatId);

        if (!cacheData.isValid()){//过滤非法的请求
            return false;
        }

        if (Utils.isNotEmpty(cacheData.getGroupMemberInfoMap())){//已有缓存则不处理
            return false;
        }

        // A request needs the client registered for this platform, which supplies the platform and
        // user id sent with it.
        CimWebSocketClient client = CimClientManager.getInstance().getWebSocketClientMap().get(platform);

        if (client == null){
            return false;
        }
        HttpRunnable<BaseListBean<CimGroupMemberBean>> httpRunnable =
                HttpCreater.getInstance().createDefault(getContext(),false,false,false,ApiService.class)
                        .loadGroupMembers(client.getPlatform(),client.getUserId(),groupChatId);
        httpRunnable.exec(new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable httpRunnable, NetReq netReq, Object ret) {
                // The id is freed before the cast and the cache writes, so it is released even if
                // handling the result throws.
                profileGettingIds.remove(groupChatId);
                BaseListBean<CimGroupMemberBean> baseListBean = (BaseListBean<CimGroupMemberBean>) ret;
                // The cache entry is looked up again by id instead of reusing the earlier one, and
                // each member is stored under its own chat id.
                ImCacheData cacheData = CimClientManager.getInstance().getImCacheData(groupChatId);
                for (CimGroupMemberBean memberBean : baseListBean.data){
                    cacheData.putCimGroupMemberInfo(memberBean.getChatId(),memberBean);
                }
            }

            @Override
            public void onNetError(HttpRunnable httpRunnable, NetReq netReq, Exception e) {
                profileGettingIds.remove(groupChatId);
            }
        });

        return true;
    }


    /**
     * Returns false when chatId is null, its cache entry is invalid, or a user or group entity is
     * already cached. Otherwise it calls the request methods and returns true.
     */
    private boolean loadChatProfile(short platform, Long chatId){
        if (chatId == null){
            return false;
        }
        final ImCacheData cacheData = CimClientManager.getInstance().getImCacheData(chatId);

        if (!cacheData.isValid()){//过滤非法的请求
            return false;
        }
        if (cacheData.getUserInfoEntity() !=null || cacheData.getGroupEntity() != null){//已有缓存则不处理
            return false;
        }else {
            if (cacheData.isC2C()){
                requestUserProfile(platform,cacheData.getChatId());
            }
            if (cacheData.isGroup()){
                requestGroupProfile(platform,cacheData.getChatId());
            }
            // An entry that is neither C2C nor group gets both requests. Each request frees the id
            // when it ends, so the first one to finish frees it while the other may still be
            // running.
            if (!cacheData.isC2C() && !cacheData.isGroup()){
                requestUserProfile(platform,cacheData.getChatId());
                requestGroupProfile(platform,cacheData.getChatId());
            }
            return true;
        }
    }


    private void requestUserProfile(short platform, final Long chatId){
        CimWebSocketClient client = CimClientManager.getInstance().getWebSocketClientMap().get(platform);
        if (client == null){
            return;
        }
        HttpRunnable<BaseMapBean<CIMUserInfoEntity>> httpRunnable =
                HttpCreater.getInstance().createDefault(getContext(),false,false,false,ApiService.class)
                        .getUserInfoByChatId(client.getPlatform(),client.getUserId(),chatId);
        // The bundle carries chatId and type to profileRequestCaller, which uses type to choose
        // how to cast the result and chatId to free the id.
        httpRunnable.getBundle().put("chatId",chatId);
        httpRunnable.getBundle().put("type", CimAccountType.USER.id);
        httpRunnable.exec(profileRequestCaller);
    }

    private void requestGroupProfile(short platform, final Long chatId){
        CimWebSocketClient client = CimClientManager.getInstance().getWebSocketClientMap().get(platform);
        if (client == null){
            return;
        }
        HttpRunnable<BaseMapBean<MyGroupAndSetBean>> httpRunnable =
                HttpCreater.getInstance().createDefault(getContext(),false,false,false,ApiService.class)
                        .getMyGroupInfoByChatId(client.getPlatform(),client.getUserId(),chatId);
        httpRunnable.getBundle().put("chatId",chatId);
        httpRunnable.getBundle().put("type", CimAccountType.GROUP.id);
        httpRunnable.exec(profileRequestCaller);
    }

    /**
     * The cast to Long makes remove use the object overload, which deletes the first matching
     * value. Returns whether an id was found.
     */
    private boolean removeProfileGettingId(HttpRunnable httpRunnable){
        /**
         * profile请求结束后，将当前chatId从请求中列表移除，之后可再次请求。
         */
        Long chatId = (Long) httpRunnable.getBundle().get("chatId");
        return profileGettingIds.remove(chatId);
    }



    /**
     * Shared by every profile request of this manager. The id it frees comes from the bundle,
     * while the keys it stores under come from the response data.
     */
    private Caller profileRequestCaller = new Caller() {
        @Override
        public void onNetSuccess(HttpRunnable httpRunnable, NetReq netReq, Object result) {
            short type = (short) httpRunnable.getBundle().get("type");
            if (type == CimAccountType.USER.id){
                BaseMapBean<CIMUserInfoEntity> baseBean = (BaseMapBean<CIMUserInfoEntity>) result;
                CimClientManager.getInstance().putCIMUserProfile(baseBean.data.chatId,baseBean.data);
            }
            if (type == CimAccountType.GROUP.id){
                BaseMapBean<MyGroupAndSetBean> baseBean = (BaseMapBean<MyGroupAndSetBean>) result;
                // The group is stored under the id in the response, not under the chatId put in
                // the bundle.
                Long chatId = baseBean.data.getImGroup().getId();
                CimClientManager.getInstance().putCIMGroupEntity(chatId,baseBean.data.getImGroup());
                CimClientManager.getInstance().putRsUserIMGroupEntity(baseBean.data.getImGroup().getId(),baseBean.data.getRsUserIMGroup());
            }
            removeProfileGettingId(httpRunnable);
        }

        @Override
        public void onNetError(HttpRunnable httpRunnable, NetReq netReq, Exception e) {
            removeProfileGettingId(httpRunnable);
        }
    };


    @Override
    public void dispose() {
        // Cleared before the base class disposes, so later start calls accept every id again.
        profileGettingIds.clear();
        super.dispose();
    }
}
