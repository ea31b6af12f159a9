/*
 * Callback that the header's back button uses to ask its host to close.
 */
package com.fenritec.app.theme;

public interface HeaderLayoutEvent {
    void requestFinish();
}
