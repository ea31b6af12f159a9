package com.fenritec.lib;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Media types of files, told by their suffix.
 */
public class MediaTypeUtils {

    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }
}
