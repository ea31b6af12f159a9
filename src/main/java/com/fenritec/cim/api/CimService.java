/*
 * Declares the login and offline requests to the chat server, which use root-level paths rather
 * than /api paths. Both send a reqNo string, an int timeStamp and the userId.
 */
package com.fenritec.cim.api;

import com.fenritec.appremote.bean.BaseMapBean;
import com.fenritec.appremote.bean.BaseNetBean;
import com.fenritec.appremote.network.Field;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.ReqAnn;
import com.fenritec.cim.entity.CIMServerResVO;

public interface CimService {

    @ReqAnn(path = "/login")
    HttpRunnable<BaseMapBean<CIMServerResVO>> cimLogin(@Field("reqNo") String reqNo, @Field("timeStamp") int timeStamp, @Field("userId") Long userId, @Field("userName") String userName);

    @ReqAnn(path = "/offLine")
    HttpRunnable<BaseNetBean> offLine(@Field("reqNo") String reqNo, @Field("timeStamp") int timeStamp, @Field("userId") Long userId);
}
