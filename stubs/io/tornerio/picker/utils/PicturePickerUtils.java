// Stand-in for PicturePickerUtils of the image picker library (io.tornerio.picker, a fork of
// valuesfeng's Picker; not served by any registry): obtainResult gives the Uris of a picking result,
// in order: the library's own list extra "extra_result_selection", else the result's clip data (several
// images), else its data Uri (one image); an empty list when there is none.
package io.tornerio.picker.utils;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class PicturePickerUtils {

    private static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private PicturePickerUtils() {
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ArrayList<Uri> selection = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        if (selection != null && !selection.isEmpty()) {
            result.addAll(selection);
            return result;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(uri);
                }
            }
        }
        if (result.isEmpty() && data.getData() != null) {
            result.add(data.getData());
        }
        return result;
    }
}
