/*
 * Download request naming a source URL and a local save path.
 */
package com.fenritec.appremote.network;

public class FileReq {
    public String url;
    public String savePath;
}
