/*
 * A task that can be disposed and asked whether it has been.
 */
package com.fenritec.lib.inft;

public interface Disposable {
    void dispose();

    boolean isDisposed();
}
