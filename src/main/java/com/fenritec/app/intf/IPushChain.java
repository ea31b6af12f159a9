/*
 * Base class for a linked chain of push-service handlers. Each link keeps public references to the
 * next link and to the chain head, set through the setters. Subclasses implement setup, the
 * registration token, tags, registration, login and logout, and activity creation hooks. Each hook
 * takes the Application and returns a boolean.
 */
package com.fenritec.app.intf;

import android.app.Activity;
import android.app.Application;

import com.fenritec.lib.inft.IChain;

public abstract class IPushChain implements IChain<IPushChain, Application, Application, Boolean> {


    /**
     * A null next link ends the chain; nothing in this class walks the links.
     */
    public IPushChain mNext;
    public IPushChain mHead;


    public void setNext(IPushChain mNext) {
        this.mNext = mNext;
    }


    public void setHead(IPushChain mHead) {
        this.mHead = mHead;
    }


    public abstract boolean init(Application app, boolean debug, String cacheId);


    public abstract void setRegToken(String regToken);

    public abstract String getRegToken();

    public abstract boolean setTag(Application app, String tag);

    public abstract boolean deleteTag(Application app, String tag);


    public abstract boolean registerPush(Application app);

    public abstract boolean onUserLogin(Application app, String userId);

    public abstract boolean onUserLogout(Application app, String userId);

    public abstract boolean unregisterPush(Application app);

    public abstract boolean onActivityCreate(Application app, Activity parent);

}
