/*
 * Declares the server's notification-push endpoints: each method's ReqAnn gives its path, each
 * argument is named by its Field annotation, and each returns an HttpRunnable typed with the
 * expected response bean.
 */
package com.fenritec.app.plugin.notifiy.api;

import com.fenritec.app.plugin.notifiy.bean.NotificationSettingBean;
import com.fenritec.app.plugin.notifiy.bean.RsUserPushTimerEntity;
import com.fenritec.appremote.bean.BaseListBean;
import com.fenritec.appremote.bean.BaseMapBean;
import com.fenritec.appremote.bean.BaseNetBean;
import com.fenritec.appremote.network.Field;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.ReqAnn;

public interface NotifiyService {

    @ReqAnn(path = "/api/pushSel/getSysNotificationSwitch")
    HttpRunnable<BaseMapBean<Boolean>> getSysNotificationSwitch();

    /**
     * Turns the system notification switch on or off under the field name switch;
     * getSysNotificationSwitch reads it back as a Boolean.
     */
    @ReqAnn(path = "/api/pushSel/switchSysNotification")
    HttpRunnable<BaseNetBean> switchSysNotification(@Field("switch") boolean on);

    // 通知列表
    @ReqAnn(path = "/api/pushSel/listNotification")
    HttpRunnable<BaseListBean<RsUserPushTimerEntity>> listNotification();

    /**
     * Looks a notification up under the field id, whereas edit, delete and switch send the key as
     * notificationId.
     */
    @ReqAnn(path = "/api/pushSel/infoNotification")
    HttpRunnable<BaseMapBean<NotificationSettingBean>> infoNotification(@Field("id") int id);

    @ReqAnn(path = "/api/pushSel/addNotification")
    HttpRunnable<BaseNetBean> addNotification(@Field("name") String name, @Field("time") String time, @Field("data") String data);

    /**
     * Takes addNotification's name, time and data strings plus the notificationId of the entry to
     * change.
     */
    @ReqAnn(path = "/api/pushSel/editNotification")
    HttpRunnable<BaseNetBean> editNotification(@Field("notificationId") int notificationId, @Field("name") String name, @Field("time") String time, @Field("data") String data);

    @ReqAnn(path = "/api/pushSel/delNotification")
    HttpRunnable<BaseNetBean> delNotification(@Field("notificationId") int notificationId);

    @ReqAnn(path = "/api/pushSel/switchNotification")
    HttpRunnable<BaseNetBean> switchNotification(@Field("notificationId") int notificationId, @Field("switch") boolean on);

}
