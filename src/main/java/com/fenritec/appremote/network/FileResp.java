/*
 * Download progress snapshot returned by getDownLoadStatus, with completion flags and a stall
 * check.
 */
package com.fenritec.appremote.network;

public class FileResp {
    public float progress;
    public int totalByte;
    public int downByte;
    public Boolean isDone;
    public Boolean isFail;
    public String failException;

    private long timeStamp = System.currentTimeMillis();

    public boolean isTaskDone() {
        // Any non-null flag counts, so isDone set to false still ends the task.
        return isDone != null || isFail != null;
    }

    public boolean isTimeout() {
        boolean flag = false;
        long curTimeStamp = System.currentTimeMillis();
        // With progress data, returns true after 60 s between calls and each call resets the
        // clock; without it, returns true 5 s after creation or the last reset.
        if (totalByte > 0 && downByte > 0 && progress > 0) {
            flag = curTimeStamp - timeStamp >= 1000 * 60;
            timeStamp = curTimeStamp;
        } else {
            flag = curTimeStamp - timeStamp >= 1000 * 5;
        }
        return flag;
    }
}
