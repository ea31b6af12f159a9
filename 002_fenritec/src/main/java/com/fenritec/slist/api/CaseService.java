/*
 * Declares the paged request listing all cases, returning a runnable that yields a list bean of
 * case entities.
 */
package com.fenritec.slist.api;

import com.fenritec.appremote.network.Field;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.ReqAnn;
import com.fenritec.slist.bean.BaseListBean;
import com.fenritec.slist.bean.CaseEntity;

public interface CaseService {


    @ReqAnn(path = "/api/case/listAllCase")
    HttpRunnable<BaseListBean<CaseEntity>> listAllCase(@Field("page") int page, @Field("size") int size);
}
