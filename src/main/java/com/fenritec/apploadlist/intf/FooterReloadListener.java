/*
 * Callback pair for asking to reload data and reporting it finished.
 */
package com.fenritec.apploadlist.intf;

public interface FooterReloadListener {

    public void onRequestReloadData();

    public void onRequestDataFinish();

}
