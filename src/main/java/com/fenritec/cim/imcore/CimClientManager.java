/*
 * Central IM client: a singleton that logs users into the chat server for each platform, keeps one
 * websocket client per platform, and wraps the chat and group REST calls. Login takes two HTTP
 * steps, a pre-login offLine call and then cimLogin, and the server address from the second step
 * opens the websocket stored in the platform map. Every HTTP request issued here runs with this
 * object as its Caller. Each request tags its bundle with keys such as requestType, msg,
 * conversation and caller. onNetSuccess and onNetError read those keys to advance login, update
 * message status and unread counts, and forward the result to the original caller. Most operations
 * use the client of currChatPlatform, and when that client is missing or disposed they report a
 * delayed CimCloseException instead of sending.
 */
package com.fenritec.cim.imcore;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import com.google.gson.JsonObject;
import com.fenritec.appremote.bean.BaseListBean;
import com.fenritec.appremote.bean.BaseMapBean;
import com.fenritec.appremote.bean.BaseNetBean;
import com.fenritec.appremote.intf.IAppDataManger;
import com.fenritec.appremote.intf.IToastManager;
import com.fenritec.appremote.network.Caller;
import com.fenritec.appremote.network.HttpCreater;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.NetReq;
import com.fenritec.appthemefull.impl.ActionCallBack;
import com.fenritec.cim.api.ApiService;
import com.fenritec.cim.api.CimService;
import com.fenritec.cim.conf.ImPlatformType;
import com.fenritec.cim.conf.LztMsgStatus;
import com.fenritec.cim.conf.LztMsgType;
import com.fenritec.cim.entity.CIMServerResVO;
import com.fenritec.cim.entity.Conversation;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.entity.db.CimGroupMemberBean;
import com.fenritec.cim.entity.db.IMGroupEntity;
import com.fenritec.cim.entity.db.RsUserIMGroupRequestBean;
import com.fenritec.cim.entity.im.FileMsgBody;
import com.fenritec.cim.exception.CimCloseException;
import com.fenritec.cim.imcore.base.CimDataManager;
import com.fenritec.cim.imcore.runable.LoopPingThread;
import com.fenritec.cim.manager.DataMapManager;
import com.fenritec.cim.runnable.MsgResourceCallable;
import com.fenritec.lib.Utils;
import com.fenritec.lib.base.ClassConcrete;
import com.fenritec.lib.conf.CommonPushAction;
import com.fenritec.lib.inft.DisposableCaller;
import com.soltezo.hermes.core.SunHermes;
import com.tencent.qcloud.uikit.BaseUIKitConfigs;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.common.BackgroundTasks;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Extends CimDataManager for the inherited cache map, conversation store and task pool. Because
 * every request reports back to this Caller, all response handling sits in onNetSuccess and
 * onNetError below.
 */
public class CimClientManager extends CimDataManager implements Caller {
    /**
     * Platform the host app is currently showing. getCurrWebSocketClient, isImLogin() and
     * getCurrChatId read it, and it stays OUTSIDE until setCurrChatPlatform changes it.
     */
    private short currChatPlatform = ImPlatformType.OUTSIDE.id;
    /**
     * Holds one websocket client per platform id. Login with a host replaces an existing entry
     * after closing and disposing it, and logoutAll empties the map. The map is concurrent because
     * unsynchronized readers such as isImLogin and the callbacks use it too.
     */
    private Map<Short, CimWebSocketClient> mCimWebSocketClientMap = new ConcurrentHashMap<>();
    /**
     * Lazily creates the singleton without a context. Only init binds the context and starts the
     * ping thread, so init must run before anything that calls getContext.
     */
    public static CimClientManager getInstance() {
        if(mInstance == null)
            mInstance = new CimClientManager();
        return mInstance;
    }
    public CIMEventManager getCIMEventManager(){
        return CIMEventManager.getInstance();
    }
    private static CimClientManager mInstance;
    /**
     * Synchronized setup: creates the singleton if needed, binds the context, starts the shared
     * LoopPingThread, and initialises TUIKit with the same context.
     */
    public static synchronized void init(Context context){
        if(mInstance == null)
            mInstance = new CimClientManager();
        mInstance.setContext(context);
        // Double-checked under a lock on ThreadPoolExecutor.class so that concurrent callers start
        // at most one ping thread. A thread that reports interrupted is replaced by a new one.
        if(loopPingThread == null || loopPingThread.isInterrupted()) {
            synchronized (ThreadPoolExecutor.class) {
                if (loopPingThread == null || loopPingThread.isInterrupted()) {
                    loopPingThread = new LoopPingThread();
                    loopPingThread.start();
                }
            }
        }
        TUIKit.init(context, 1, new BaseUIKitConfigs<>());
    }
    private static LoopPingThread loopPingThread;
    /**
     * Asks the ping thread to connect and ping with false; loopPingThread only exists after init
     * has run.
     */
    public void tryReconnect(){
        loopPingThread.tryConnectAndPing(false);
    }

    @Deprecated
    public static int getPxByDp(int dp){
        // Rounds to the nearest pixel: with density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which is
        // cast to 28.
        return (int) (dp * getInstance().getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public void showToast(@StringRes int msgId){
        showToast(getContext().getResources().getString(msgId));
    }
    /**
     * Shows the text through the IToastManager registered with SunHermes; the resource overload
     * above first resolves the string through the bound context.
     */
    public void showToast(String msg){
        SunHermes.getDefault().getInstance(IToastManager.class).show(msg);
    }

    //外部应用当前展示的平台
    public short getCurrChatPlatform() {
        return currChatPlatform;
    }

    public void setCurrChatPlatform(short currChatPlatform) {
        this.currChatPlatform = currChatPlatform;
    }

    /**
     * Returns the live map itself, so any change a caller makes alters login state.
     */
    public Map<Short, CimWebSocketClient> getWebSocketClientMap() {
        return mCimWebSocketClientMap;
    }
    /**
     * Starts login for every IM identity the app data manager reports, each JSON entry giving
     * platform, id and username. Any exception, such as a missing field, stops the loop and is
     * only printed.
     */
    public synchronized void login(){
        try {
            for (JsonObject imInfo : SunHermes.getDefault().getInstance(IAppDataManger.class).getLoginImInfo()) {
                login(imInfo.get("platform").getAsShort(), imInfo.get("id").getAsLong(), imInfo.get("username").getAsString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as login() but stores callBack for the two-step flow. async selects the SunHermes
     * lookup overload called with true and 10000 instead of the plain lookup.
     */
    public synchronized void loginWithCallBack(boolean async,final ActionCallBack callBack){
        this.loginCallBack = callBack;
        try {
            for (JsonObject imInfo : (async?(IAppDataManger)SunHermes.getDefault().getInstance(true,10000,IAppDataManger.class):
                    (IAppDataManger)SunHermes.getDefault().getInstance(IAppDataManger.class)).getLoginImInfo()) {
                login(imInfo.get("platform").getAsShort(), imInfo.get("id").getAsLong(), imInfo.get("username").getAsString());
            }
        }catch (Exception e){
            e.printStackTrace();
            // A failure here happens before any request completes, so the callback gets code 100
            // and is cleared so later responses cannot call it.
            if (loginCallBack != null){
                loginCallBack.onError(100,"exception");
                loginCallBack = null;
            }
        }
    }

    private ActionCallBack loginCallBack;
    /**
     * Step one of login: sends offLine with a fresh UUID and the time in whole seconds. The
     * request is tagged REQUEST_PRE_LOGIN along with the identity so that either callback can
     * continue with requestImLogin.
     */
    public synchronized void login(short platform,Long chatId,String chatUserName){
        HttpRunnable<BaseNetBean> runnable = HttpCreater.getInstance().createCim(getContext(), false, false, false, CimService.class)
                .offLine(UUID.randomUUID().toString(), (int) (System.currentTimeMillis() / 1000), chatId);
        runnable.getBundle().put("requestType",REQUEST_PRE_LOGIN);
        runnable.getBundle().put("platform",platform);
        runnable.getBundle().put("chatUserId",chatId);
        runnable.getBundle().put("chatUserName",chatUserName);
        runnable.exec(this);
    }
    /**
     * requestType tags read back in the Caller callbacks to tell the two login steps apart.
     */
    private final static int REQUEST_PRE_LOGIN = 0x01;
    private final static int REQUEST_LOGIN = 0x02;
    /**
     * Step two sends cimLogin with the same identity; its CIMServerResVO supplies the host and
     * port that onNetSuccess uses to open the websocket.
     */
    private void requestImLogin(short platform,Long chatId,String chatUserName){
        HttpRunnable<BaseMapBean<CIMServerResVO>> runnable = HttpCreater.getInstance().createCim(getContext(), false, false, false, CimService.class)
                .cimLogin(UUID.randomUUID().toString(), (int) (System.currentTimeMillis() / 1000), chatId,chatUserName);
        runnable.getBundle().put("requestType",REQUEST_LOGIN);
        runnable.getBundle().put("platform",platform);
        runnable.getBundle().put("chatUserId",chatId);
        runnable.getBundle().put("chatUserName",chatUserName);
        runnable.exec(this);
    }
    public synchronized void login(short platform,String host, Integer port,Long chatId,String userName) {
        CimWebSocketClient currClient = mCimWebSocketClientMap.get(platform);
        if(currClient != null){
           if(!currClient.isClosed())
               currClient.close();
           currClient.dispose();
        }
        URI uri = URI.create("wss://" + host + ":" + port + "/webSocket");
        CimWebSocketClient cimWebSocketClient = new CimWebSocketClient(platform,uri, chatId,userName);
        cimWebSocketClient.connect();
        mCimWebSocketClientMap.put(platform,cimWebSocketClient);
    }
    /**
     * Closes every client that is still open, then clears the map, the cache map, conversations
     * and IM cache data. It also drops the server login result so isUserLogin becomes false, and
     * broadcasts IMLOGOUT. It returns true in every case.
     */
    public synchronized boolean logoutAll() {
        Iterator< Map.Entry<Short, CimWebSocketClient>> iterator = mCimWebSocketClientMap.entrySet().iterator();
        while (iterator.hasNext()) {
            CimWebSocketClient client = iterator.next().getValue();
            if(!client.isClosed()){
                client.close();
            }
        }
        mCimWebSocketClientMap.clear();
        getCacheMap().clear();
        clearAllConversation();
        clearAllImCacheData();
        loginCimServerRes = null;
        ClassConcrete.getInstance().postDataUpdate(getContext(), CommonPushAction.IMLOGOUT, null);
        return true;
    }

    public boolean isImLogin(){
        return isImLogin(currChatPlatform);
    }

    /**
     * True whenever a client is registered for the platform, even if its socket has closed;
     * isImConnect also requires an open connection.
     */
    public boolean isImLogin(short platform){
        return mCimWebSocketClientMap.get(platform) != null;
    }

    public boolean isImConnect(short platform){
        if(!isImLogin(platform))
            return false;
        CimWebSocketClient client = mCimWebSocketClientMap.get(platform);
        // Counts as connected only when the socket is open and neither closing nor closed.
        return client != null && !client.isClosing() && client.isOpen() && !client.isClosed();
    }

    /**
     * Reflects the stored cimLogin response, not any websocket state.
     */
    public boolean isUserLogin() {
        return loginCimServerRes != null;
    }
    /**
     * Sums the unread counts of the conversations held in memory; with no conversations the result
     * is 0.
     */
    public int getTotalUnreadMessageNum() {
        int num = 0;
        for (Conversation conversation : getAllConversationListOnMemery()) {
            num += conversation.getUnreadMsgNum();
        }
        return num;
    }
    //获取当前登陆人的ChatId
    @Nullable
    public Long getChatIdByPlatfrom(short platform){
        // Returns null when no platform has a client or when this platform has none.
        if(mCimWebSocketClientMap.isEmpty())
            return null;
        CimWebSocketClient client = mCimWebSocketClientMap.get(platform);
        if(client == null)
            return null;
            return client.getUserId();
    }

    //获取当前用户的ChatId
    public Long getCurrChatId(){
        // Any exception, such as no client for the current platform, yields null.
        try{
            return mCimWebSocketClientMap.get(currChatPlatform).getUserId();
        }catch (Exception e){
        }
        return null;
    }

    /**
     * Null when the current platform has no client.
     */
    public CimWebSocketClient getCurrWebSocketClient(){
        return mCimWebSocketClientMap.get(currChatPlatform);
    }
    private CIMServerResVO loginCimServerRes;

    @Override
    public boolean isSelf(Long chatId) {
        // Matches the id against the users of every platform's client, not only the current one.
        if(chatId == null)
            return false;
        for (CimWebSocketClient webSocketClient : mCimWebSocketClientMap.values()) {
            if(chatId.equals(webSocketClient.getUserId())){
                return true;
            }
        }
        return false;
    }



    //发消息
    public HttpRunnable<BaseNetBean> sendMessage(Long receiverId,LztMsgBody lztMsgBody){
        return sendMessage(receiverId, lztMsgBody, null);
    }
    /**
     * Returns null without sending when the receiver or body is null, the body has no client, or
     * its uuid is empty. The platform comes from the body's own client, not from currChatPlatform.
     * The body is serialised with Gson as the content and stored under msg so that the callbacks
     * can set its send status.
     */
    public HttpRunnable<BaseNetBean>  sendMessage(Long receiverId,LztMsgBody lztMsgBody,Caller caller){
        if (receiverId == null || lztMsgBody == null)
            return null;
        CimWebSocketClient imWebSocketClient = lztMsgBody.getCimWebSocketClient();
        if (imWebSocketClient == null)
            return null;
        if (Utils.isEmpty(lztMsgBody.getUuid()))
            return null;
        File file = null;
        boolean shouldUploadWhenSendMsg = lztMsgBody.shouldUploadWhenSendMsg();
        // A file is attached only when the body asks for upload and its FileMsgBody has a
        // non-empty shortPath; the File itself is built from filePath.
        if (shouldUploadWhenSendMsg) {
            FileMsgBody fileMsgBody = lztMsgBody.getFileMsgBody();
            if (fileMsgBody != null && Utils.isNotEmpty(fileMsgBody.shortPath)) {
                file = new File(fileMsgBody.filePath);
            }
        }

        String msgContent = SunHermes.getDefault().getGson().toJson(lztMsgBody);
        HttpRunnable<BaseNetBean> runnable = HttpCreater.getInstance().createDefault(getContext(), false, false, false, ApiService.class)
                .sendMessage(imWebSocketClient.getPlatform(), receiverId, msgContent, file);
        runnable.getBundle().put("msg", lztMsgBody);
        runnable.getBundle().put("caller",caller);
        runnable.exec(this);
        // Set to sending after exec. onNetSuccess later sets send success and onNetError sets send
        // failure.
        lztMsgBody.setStatus(LztMsgStatus.STATUS_SENDING.id);
        return runnable;
    }

    /**
     * Loads chat history with the current platform's client. The anchor is currTopMsg's timestamp,
     * or null when there is no top message, and pageCount is passed through unchanged.
     */
    public HttpRunnable<BaseListBean<LztMsgBody>> getMessage(Long peer, int pageCount, LztMsgBody currTopMsg, @NonNull Caller caller){
        CimWebSocketClient currWebSocketClient = getCurrWebSocketClient();
        // A missing or disposed client short-circuits to sendCimClientOfflineCaller, so caller
        // still receives onNetError with a CimCloseException. Every method below that uses the
        // current client follows the same rule.
        if(currWebSocketClient == null || currWebSocketClient.isDisposed()){
            return sendCimClientOfflineCaller(caller);
        }
        Long timestamp = currTopMsg == null?null:currTopMsg.getTimestamp();
        HttpRunnable<BaseListBean<LztMsgBody>> runnable = HttpCreater.getInstance().createDefault(getContext(), false, false, false, ApiService.class)
                .listChatMsgRecordByLastTimePoint(currWebSocketClient.getPlatform(),currWebSocketClient.getUserId(),
                        peer, timestamp, pageCount);
        runnable.getBundle().put("caller",caller);
        runnable.exec(this);
        return runnable;
    }

    /**
     * Fetches the server's read time points for the chat with peer as a map of String to Long.
     */
    public HttpRunnable<BaseMapBean<Map<String,Long>>> getMsgReadTimePoint(Long peer, @NonNull Caller caller){
        CimWebSocketClient currWebSocketClient = getCurrWebSocketClient();
        if(currWebSocketClient == null || currWebSocketClient.isDisposed()){
            return sendCimClientOfflineCaller(caller);
        }
        HttpRunnable<BaseMapBean<Map<String,Long>>> runnable = HttpCreater.getInstance().createDefault(getContext(), false, false, false, ApiService.class)
                .getMsgReadTimePoint(currWebSocketClient.getPlatform(),
                        currWebSocketClient.getUserId(),
                        peer);
        runnable.getBundle().put("caller",caller);
        runnable.exec(this);
        return runnable;
    }

    /**
     * Marks the conversation read on the server. Because the conversation is stored in the bundle,
     * success resets its unread count to 0 and fires onConversationUpdate. A non-null lastMsg
     * under msg is also marked as sent successfully and read.
     */
    public HttpRunnable<BaseNetBean>  setReadMessage(Conversation conversation,@Nullable LztMsgBody lastMsg, @NonNull Caller caller) {
        CimWebSocketClient currWebSocketClient = getCurrWebSocketClient();
        if(currWebSocketClient == null || currWebSocketClient.isDisposed()){
            return sendCimClientOfflineCaller(caller);
        }
        HttpRunnable<BaseNetBean> runnable = HttpCreater.getInstance().createDefault(getContext(), false, false, false, ApiService.class)
                .singUnReadMsgList(currWebSocketClient.getPlatform(),currWebSocketClient.getUserId(),conversation.getPeer());
        runnable.getBundle().put("caller", caller);
        runnable.getBundle().put("msg", lastMsg);
        runnable.getBundle().put("conversation",conversation);
        runnable.exec(this);
        return runnable;
    }

    /**
     * Revokes msg by uuid. Its conversation goes in the bundle, so success also zeroes that
     * conversation's unread count.
     */
    public HttpRunnable<BaseNetBean> revokeMessage(@Nullable LztMsgBody msg, @NonNull Caller caller) {
        CimWebSocketClient currWebSocketClient = getCurrWebSocketClient();
        if(currWebSocketClient == null || currWebSocketClient.isDisposed()){
            return sendCimClientOfflineCaller(caller);
        }
        HttpRunnable<BaseNetBean> runnable = HttpCreater.getInstance().createDefault(getContext(), true, false, false, ApiService.class)
                .shiftOneMsg(currWebSocketClient.getPlatform(),currWebSocketClient.getUserId(),msg.getUuid());
        runnable.getBundle().put("caller", caller);
        runnable.getBundle().put("conversation",msg.getConversation());
        runnable.exec(this);
        return runnable;
    }

    public HttpRunnable<BaseNetBean> deleteMessage(@Nullable LztMsgBody msg, @NonNull Caller caller) {
        CimWebSocketClient currWebSocketClient = getCurrWebSocketClient();
        if(currWebSocketClient == null || currWebSocketClient.isDisposed()){
            return sendCimClientOfflineCaller(caller);
        }
        // The server takes a JSON array of uuids, so one message becomes a one-element array.
        List<String> list = Collections.singletonList(msg.getUuid());
        HttpRunnable<BaseNetBean> runnable = HttpCreater.getInstance().createDefault(getContext(), false, false, false, ApiService.class)
                .delChatMsgRecord(currWebSocketClient.getPlatform(),currWebSocketClient.getUserId(), msg.getPeer(), SunHermes.getDefault().getGson().toJson(list));
        runnable.getBundle().put("caller", caller);
        runnable.getBundle().put("conversation",msg.getConversation());
        runnable.exec(this);
        return runnable;
    }
    
    /**
     * Fetches a group's public info for peer as the current platform's user.
     */
    public HttpRunnable<BaseMapBean<IMGroupEntity>> getGroupPublicInfo(Long peer, @Nullable Caller caller) {
        CimWebSocketClient currWebSocketClient = getCurrWebSocketClient();
        if(currWebSocketClient == null || currWebSocketClient.isDisposed()){
            return sendCimClientOfflineCaller(caller);
        }
        HttpRunnable<BaseMapBean<IMGroupEntity>> runnable = HttpCreater.getInstance().createDefault(getContext(), false, false, false, ApiService.class)
                .getGroupInfoByChatId(currWebSocketClient.getPlatform(),currWebSocketClient.getUserId(),peer);
        runnable.getBundle().put("caller", caller);
        runnable.exec(this);
        return runnable;
    }

    public HttpRunnable<BaseListBean<CimGroupMemberBean>> loadGroupMembers(Long peer, @Nullable Caller caller) {
        CimWebSocketClient currWebSocketClient = getCurrWebSocketClient();
        if(currWebSocketClient == null || currWebSocketClient.isDisposed()){
            return sendCimClientOfflineCaller(caller);
        }
        HttpRunnable<BaseListBean<CimGroupMemberBean>> runnable = HttpCreater.getInstance().createDefault(getContext(), false, false, false, ApiService.class)
                .loadGroupMembers(currWebSocketClient.getPlatform(),currWebSocketClient.getUserId(),peer);
        runnable.getBundle().put("caller", caller);
        runnable.exec(this);
        return runnable;
    }

    /**
     * Lists the join requests for the group groupPeer.
     */
    public HttpRunnable<BaseListBean<RsUserIMGroupRequestBean>> loadAllApplyGroupInfo(Long groupPeer, @Nullable Caller caller) {
        CimWebSocketClient currWebSocketClient = getCurrWebSocketClient();
        if(currWebSocketClient == null || currWebSocketClient.isDisposed()){
            return sendCimClientOfflineCaller(caller);
        }
        HttpRunnable<BaseListBean<RsUserIMGroupRequestBean>> runnable = HttpCreater.getInstance().createDefault(getContext(), false, false, false, ApiService.class)
                .getAllApplyGroupInfo(currWebSocketClient.getPlatform(),currWebSocketClient.getUserId(),groupPeer);
        runnable.getBundle().put("caller", caller);
        runnable.exec(this);
        return runnable;
    }

    public HttpRunnable<BaseNetBean> deleteGroup(Long peer, @NonNull Caller caller) {
        CimWebSocketClient currWebSocketClient = getCurrWebSocketClient();
        if(currWebSocketClient == null || currWebSocketClient.isDisposed()){
            return sendCimClientOfflineCaller(caller);
        }
        HttpRunnable<BaseNetBean> runnable = HttpCreater.getInstance().createDefault(getContext(), false, false, false, ApiService.class)
                .dissolutionOfGroup(currWebSocketClient.getPlatform(),currWebSocketClient.getUserId(),peer);
        runnable.getBundle().put("caller", caller);
        runnable.exec(this);
        return runnable;
    }

    public HttpRunnable<BaseNetBean> quitGroup(Long peer, @NonNull Caller caller) {
        CimWebSocketClient currWebSocketClient = getCurrWebSocketClient();
        if(currWebSocketClient == null || currWebSocketClient.isDisposed()){
            return sendCimClientOfflineCaller(caller);
        }
        HttpRunnable<BaseNetBean> runnable = HttpCreater.getInstance().createDefault(getContext(), false, false, false, ApiService.class)
                .groupMemberQuitGroup(currWebSocketClient.getPlatform(),currWebSocketClient.getUserId(),peer);
        runnable.getBundle().put("caller", caller);
        runnable.exec(this);
        return runnable;
    }

    /**
     * Applies to join groupPeer under username and passes null as the fourth argument.
     */
    public HttpRunnable<BaseNetBean> applyJoinGroup(Long groupPeer,String username, @NonNull Caller caller) {
        CimWebSocketClient currWebSocketClient = getCurrWebSocketClient();
        if(currWebSocketClient == null || currWebSocketClient.isDisposed()){
            return sendCimClientOfflineCaller(caller);
        }
        HttpRunnable<BaseNetBean> runnable = HttpCreater.getInstance().createDefault(getContext(), false, false, false, ApiService.class)
                .applyJoinGroup(currWebSocketClient.getPlatform(),currWebSocketClient.getUserId(),groupPeer,null,username);
        runnable.getBundle().put("caller", caller);
        runnable.exec(this);
        return runnable;
    }

    /**
     * Used in place of a request when no usable client exists. It returns an empty HttpRunnable at
     * once, and 1000 ms later on BackgroundTasks it calls callback.onNetError with that same
     * runnable, a null request and a CimCloseException. Callers therefore see the usual error
     * path, asynchronously.
     */
    private HttpRunnable sendCimClientOfflineCaller(@NonNull Caller callback) {
        final HttpRunnable httpRunnable = HttpRunnable.newEmpty();
        BackgroundTasks.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onNetError(httpRunnable,null,new CimCloseException());
            }
        },1000);
        return httpRunnable;
    }

    /**
     * Removes member peer from group groupPeer as the current platform's user.
     */
    public HttpRunnable<BaseNetBean> deleteGroupMember(Long groupPeer,Long peer, @NonNull Caller caller) {
        CimWebSocketClient currWebSocketClient = getCurrWebSocketClient();
        if(currWebSocketClient == null || currWebSocketClient.isDisposed()){
            return sendCimClientOfflineCaller(caller);
        }
        HttpRunnable<BaseNetBean> runnable = HttpCreater.getInstance().createDefault(getContext(), false, false, false, ApiService.class)
                .groupOwnerRemoveMember(currWebSocketClient.getPlatform(),currWebSocketClient.getUserId(),groupPeer,peer);
        runnable.getBundle().put("caller", caller);
        runnable.exec(this);
        return runnable;
    }

    /**
     * Resolves the message's local file from its FileMsgBody using the view's context and flags
     * IMAGE messages. The download runs on the inherited task pool. The callable is returned as
     * the DisposableCaller handle, and results go to actionCallBack.
     */
    public DisposableCaller downloadResource(View baseView, LztMsgBody lztMsgBody, @NonNull ActionCallBack actionCallBack){
        FileMsgBody body = lztMsgBody.getFileMsgBody();
        File file = body.getLocalFile(baseView.getContext(),lztMsgBody);
        MsgResourceCallable runnable = new MsgResourceCallable(file,lztMsgBody.getMsgType() == LztMsgType.IMAGE.id,body,actionCallBack);
        getTaskPoolExecutor().submit(runnable);
        return runnable;
    }

    @Override
    public void onNetSuccess(HttpRunnable runnable, NetReq req, Object data) {
        if (runnable.getBundle().containsKey("requestType")){
            Integer requestType = (Integer) runnable.getBundle().get("requestType");
            Short platform = (Short) runnable.getBundle().get("platform");
            Long chatId = (Long) runnable.getBundle().get("chatUserId");
            String chatUserName = (String) runnable.getBundle().get("chatUserName");
            // A successful pre-login moves on to cimLogin with the same identity.
            if (requestType == REQUEST_PRE_LOGIN){
                requestImLogin(platform,chatId,chatUserName);
            }
            if (requestType == REQUEST_LOGIN){
                // Stores the server result and notifies the login callback before the socket is
                // opened. It then connects to the returned host and cimServerPort and clears the
                // callback. With several platforms, only the first login response reaches the
                // callback.
                loginCimServerRes = ((BaseMapBean<CIMServerResVO>)data).dataBody;
                if (loginCallBack != null)
                    loginCallBack.onSuccess();
               login(platform,loginCimServerRes.getNetAccessHost(),loginCimServerRes.cimServerPort,chatId,chatUserName);
                if (loginCallBack != null)
                    loginCallBack = null;
                // IMLOGINSUCCESS is broadcast once for each platform whose cimLogin succeeds.
                ClassConcrete.getInstance().postDataUpdate(getContext(), CommonPushAction.IMLOGINSUCCESS, null);
            }
        }
        if(data instanceof BaseMapBean && ((BaseMapBean) data).dataMap != null)
            DataMapManager.getInstance().appendDataMap(((BaseMapBean) data).dataMap);
        if(data instanceof BaseListBean && ((BaseListBean) data).dataMap != null)
            DataMapManager.getInstance().appendDataMap(((BaseListBean) data).dataMap);
        //控制消息发送状态
        Object receivedDataobj = runnable.getBundle().get("msg");
        // A message sent successfully is marked as sent and read, then published to
        // onMessagesUpdate as a one-item list for its own client.
        if(receivedDataobj instanceof LztMsgBody) {
            LztMsgBody receivedMessageBean = (LztMsgBody) receivedDataobj;
            receivedMessageBean.setStatus(LztMsgStatus.MSG_STATUS_SEND_SUCCESS.id);
            receivedMessageBean.setRead(true);
            CIMEventManager.getInstance().onMessagesUpdate(receivedMessageBean.getCimWebSocketClient(),Collections.singletonList(receivedMessageBean));
        }
        //控制回话信息
        Object conersationObj = runnable.getBundle().get("conversation");
        // Conversations passed by read, revoke or delete requests get an unread count of 0. The
        // update event fires only if a client still exists for the conversation's platform.
        if(conersationObj instanceof Conversation) {
            Conversation conversation = (Conversation) conersationObj;
            conversation.setUnReadMsgNum(0);
            CimWebSocketClient cimWebSocketClient = getInstance().getWebSocketClientMap().get(conversation.getPlatform());
            if(cimWebSocketClient != null)
                CIMEventManager.getInstance().onConversationUpdate(cimWebSocketClient,conversation);
        }
        Object callerObj = runnable.getBundle().get("caller");
        // The original caller is told last, after local state and events have been updated.
        if(callerObj instanceof Caller){
            ((Caller) callerObj).onNetSuccess(runnable,req,data);
        }
    }

    @Override
    public void onNetError(HttpRunnable runnable, NetReq req, Exception e) {
        if (runnable.getBundle().containsKey("requestType")){
            Integer requestType = (Integer) runnable.getBundle().get("requestType");
            // A failed pre-login still proceeds to cimLogin and returns early, leaving the login
            // callback, message status and caller untouched.
            if (requestType == REQUEST_PRE_LOGIN){
                Short platform = (Short) runnable.getBundle().get("platform");
                Long chatId = (Long) runnable.getBundle().get("chatUserId");
                String chatUserName = (String) runnable.getBundle().get("chatUserName");
                requestImLogin(platform,chatId,chatUserName);
                return;
            }
            if (requestType == REQUEST_LOGIN){
                // A failed cimLogin reports code 2 to the login callback.
                if (loginCallBack != null)
                    loginCallBack.onError(2,"net Error");
            }
        }
        // The login callback fires at most once. It is cleared after any network error other than
        // a failed pre-login, even one that has nothing to do with login.
        if (loginCallBack != null)
            loginCallBack = null;
        //控制消息发送状态
        Object receivedDataobj = runnable.getBundle().get("msg");
        if(receivedDataobj instanceof LztMsgBody) {
            LztMsgBody receivedMessageBean = (LztMsgBody) receivedDataobj;
            // A failed send marks the message as failed and publishes it through onMessagesUpdate
            // for its own client.
            receivedMessageBean.setStatus(LztMsgStatus.STATUS_SEND_FAIL.id);
            CIMEventManager.getInstance().onMessagesUpdate(receivedMessageBean.getCimWebSocketClient(),Collections.singletonList(receivedMessageBean));
        }
        Object callerObj = runnable.getBundle().get("caller");
        if(callerObj instanceof Caller)
            ((Caller) callerObj).onNetError(runnable,req,e);
    }

}
