/*
 * Dynamic remote interface for a web page host: starting a file chooser, passing its result, page
 * URL changes and title updates.
 */
package com.fenritec.appremote.intf;

import android.content.Intent;

import com.soltezo.hermes.core.annotion.CallableClass;

/**
 * Description: X5WebEvent远程接口<br>
 */
@CallableClass(dynamic = true, target = "X5WebEvent")
public interface IX5WebEvent {
    void callChoiceFileResult(int requestCode, int resultCode, Intent resultData);

    boolean startChoiceFile();

    void onPageUrlChange(String url);

    void setTitle(String title);
}
