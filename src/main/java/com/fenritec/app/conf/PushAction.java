package com.fenritec.app.conf;

import com.fenritec.lib.conf.CommonPushAction;

/**
 * app push缓存key
 */
public class PushAction extends CommonPushAction {


}
