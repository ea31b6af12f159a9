/*
 * Receiver contract for ClassConcrete; returning true from onDataUpdate stops further dispatch
 * down the stack.
 */
package com.fenritec.app.base;

public interface ClassObserver {

    boolean onDataUpdate(int element, Object extra);

    void postDataUpdate(int element, Object extra);

}
