/*
 * Callback reporting an action's success or failure, with any payload values.
 */
package com.fenritec.app.intf;

public interface ActionFinishListener {

    void onActionDone(Object... data);

    void onActionFail(Object... data);
}
