/*
 * Kotlin extension helpers: toast calls forwarded to ToastUtil, lazy view lookup, a RecyclerView
 * update check, Rx scheduler setup, list copying and integer parsing with a fallback.
 */
package com.privilor.hxs.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.annotation.IdRes
import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.View

import com.fenritec.app.utils.ToastUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 类扩展函数
 */

fun Context.showToast(message: String) {
    ToastUtil.show(message)
}

fun Context.showToast(@StringRes resId: Int) {
    ToastUtil.show(resId)
}

fun Context.hideToast() {
    ToastUtil.hideToast()
}

/**
 * findViewById runs on the first access, not at declaration. The lazy is unsynchronized, and a
 * wrong view type fails with a cast error at that first access.
 */
fun <T : View> Activity.bind(@IdRes idRes: Int): Lazy<T> {
    return unsafeLazy { findViewById<View>(idRes) as T }
}

fun <T : View> View.bind(@IdRes idRes: Int): Lazy<T> {
    return unsafeLazy { findViewById<View>(idRes) as T }
}

private fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

/**
 * True only when an adapter is set, no layout pass is running and the list is not scrolling.
 */
fun RecyclerView.canNotifyDataChange(): Boolean {
    return adapter != null && !isComputingLayout && scrollState == RecyclerView.SCROLL_STATE_IDLE
}

private inline fun <reified T : Activity> Activity.newIntent() {
    startActivity(Intent(this, T::class.java))
}

private inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}

/**
 * Subscribing and unsubscribing run on the io scheduler, while results are delivered on the
 * Android main thread.
 */
fun <T> Observable<T>.applySchedulers(): Observable<T> {
    return subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> MutableList<T>.addAll2(elements: List<T>): Unit {
    for (x in elements) {
        add(x)
    }
}

/**
 * The receiver is ignored; the result is a new list holding a copy of elements.
 */
fun <T> List<T>.toMutableList(elements: List<T>): List<T> {
    return MutableList(elements.size, { elements[it] })
}

/**
 * Any parse failure returns 0, so "12a" and "3000000000", which overflows Int, both give 0, the
 * same as "0".
 */
fun String.toSafeInt(): Int {
    try {
        return Integer.parseInt(this)
    } catch (e: NumberFormatException) {
        e.printStackTrace()
    }
    return 0
}

fun Activity.loadingDialog() {
}
