/*
 * A Callable that is also Disposable; subclasses implement call, dispose and isDisposed.
 */
package com.fenritec.lib.inft;

import java.util.concurrent.Callable;

public abstract class DisposableCaller<T> implements Callable<T>, Disposable {
}
