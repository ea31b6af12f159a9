package com.fenritec.app.utils;

/**
 * The app's helpers: those of the library's Utils.
 */
public class Utils extends com.fenritec.lib.Utils {
}
