/*
 * Declares a test method taking a bean and returning a bean list, with an annotation that names a
 * target activity class as a string.
 */
package com.fenritec.app.intf;

import com.fenritec.app.base.base.BaseNetBean;
import com.soltezo.hermes.core.annotion.CallableClass;

import java.util.ArrayList;

@CallableClass(target = "com.fenritec.app.MainActivity")
public interface IMainActivity {


    ArrayList<BaseNetBean> test(BaseNetBean bean);
}
