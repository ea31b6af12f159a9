/*
 * Defines a one-method callback contract whose implementers handle a finish request.
 */
package com.fenritec.apptheme.intf;

public interface HeaderLayoutEvent {
        void requestFinish();
    }
