/*
 * A Runnable that is also Disposable; subclasses implement run, dispose and isDisposed.
 */
package com.fenritec.lib.inft;

public abstract class DisposableRunnable implements Runnable,Disposable {
}
