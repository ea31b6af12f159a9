/*
 * Callback that receives the picked content Uris, or a notice that picking was cancelled.
 */
package io.tornerio.picker;

import android.net.Uri;

import java.util.List;

public interface PickerCallBack {
    void onSuccess(List<Uri> uris);
    void onCancel();
}
