/*
 * Callbacks that request a data reload and report that loading finished.
 */
package com.fenritec.app.intf;

/**
 * 用于FooterView的回调
 */
public interface FooterReloadListener {
    void onRequestReloadData();

    void onRequestDataFinish();
}
