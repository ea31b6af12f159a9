// Stand-in for RePlugin's FileUtils (Qihoo360 plugin framework, not served by any registry):
// deleteQuietly removes a file or a directory tree and never throws.
package com.qihoo360.replugin.utils;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean deleteQuietly(File file) {
        if (file == null) {
            return false;
        }
        try {
            File[] children = file.isDirectory() ? file.listFiles() : null;
            if (children != null) {
                for (File child : children) {
                    deleteQuietly(child);
                }
            }
            return file.delete();
        } catch (Exception e) {
            return false;
        }
    }
}
