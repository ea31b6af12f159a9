/*
 * Downloads the file of a file message to saveFile on whatever thread runs call(), and reports the
 * result through an ActionCallBack. Images are fetched through Glide, saved, decoded again at a
 * reduced size and saved over the same file. Other files go through the registered
 * INetWorkRequester, which is polled until the task ends. Results are posted through
 * BackgroundTasks, and dispose() stops further reports. The returned Boolean matches the reported
 * outcome.
 */
package com.fenritec.cim.runnable;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.georgeyang.util.BitmapCompressor;

import com.fenritec.appglide.GlideImgLoader;
import com.fenritec.appglide.Tools;
import com.fenritec.appremote.network.FileReq;
import com.fenritec.appremote.network.FileResp;
import com.fenritec.appremote.network.INetWorkRequester;
import com.fenritec.appthemefull.impl.ActionCallBack;
import com.fenritec.cim.entity.im.FileMsgBody;
import com.fenritec.lib.inft.DisposableCaller;
import com.soltezo.hermes.core.SunHermes;
import com.tencent.qcloud.uikit.common.BackgroundTasks;

import java.io.File;

public class MsgResourceCallable extends DisposableCaller<Boolean> {
    public File saveFile;
    public FileMsgBody fileMsgBody;
    public ActionCallBack callback;
    private boolean isImageFile;

    public MsgResourceCallable(File saveFile, boolean isImageFile, FileMsgBody fileMsgBody, ActionCallBack callback) {
        this.saveFile = saveFile;
        this.fileMsgBody = fileMsgBody;
        this.callback = callback;
        this.isImageFile = isImageFile;
    }

    /**
     * Volatile because dispose() may run on a different thread from call() and the posted tasks,
     * which all read it.
     */
    private volatile boolean isDisposed = false;

    @Override
    public Boolean call() {
        try {
            FileReq downReq = new FileReq();
            downReq.url = fileMsgBody.downloadUrl;
            downReq.savePath = saveFile.getAbsolutePath();
            if (isImageFile) {
                // get() blocks this thread until the image is loaded.
                Bitmap bitmap = (Bitmap) GlideImgLoader.getDefault().downLoadImage(SunHermes.getDefault().getContext(), downReq.url).get();
                //2048*2048以内的大小
                Bitmap bitmap1 = BitmapCompressor.decodeSampledBitmapFromFile(Tools.getInstance().saveBitmap(saveFile, bitmap)
                        , 2048, 2048);
                // The down-scaled bitmap overwrites the file saved just before. Success is judged
                // only by the file existing afterwards. Unlike the non-image path, the message
                // body is not marked as downloaded.
                if (Tools.getInstance().saveBitmap(saveFile, bitmap1).exists()) {
                    //下载成功了
                    onDownloadSuccess();
                    return true;
                } else {
                    //下载失败
                    onDownloadFail(5, "下载失败");
                    return false;
                }
            } else {
                INetWorkRequester inft = SunHermes.getDefault().getInstance(INetWorkRequester.class);
                if (inft == null) {
                    onDownloadFail(2, "连接下载服务失败");
                    return false;
                }
                if (!inft.downLoadFile(downReq)) {
                    onDownloadFail(3, "启动下载失败");
                    return false;
                }
                FileResp downLoadStatus = inft.getDownLoadStatus(downReq);
                if (downLoadStatus == null) {
                    onDownloadFail(4, "下载器出现异常");
                    return false;
                }
                // Polls every 100 ms with no time limit of its own. The loop ends only when the
                // requester reports the task done, returns null, or flags a timeout.
                while (!downLoadStatus.isTaskDone()) {
                    SystemClock.sleep(100);
                    downLoadStatus = inft.getDownLoadStatus(downReq);
                    if (downLoadStatus == null) {
                        onDownloadFail(5, "下载器出现异常");
                        return false;
                    }
                    if (downLoadStatus.isTimeout()) {
                        onDownloadFail(6, "下载超时");
                        return false;
                    }
                }
                // isDone and isFail are Boolean objects, so null is checked before comparing. Only
                // a finished task marks the message body downloaded and points it at saveFile.
                if (downLoadStatus.isDone != null && downLoadStatus.isDone == true) {
                    fileMsgBody.setFileDownLoad(true);
                    fileMsgBody.setLocalFile(saveFile);
                    onDownloadSuccess();
                    return true;
                } else if (downLoadStatus.isFail != null && downLoadStatus.isFail == true) {
                    String failException = "下载失败";
                    if (!TextUtils.isEmpty(downLoadStatus.failException)) {
                        failException = downLoadStatus.failException;
                    }
                    onDownloadFail(7, failException);
                    return false;
                } else {
                    // Reached when the task ended with neither flag set.
                    onDownloadFail(10, "未知错误");
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed Glide load, is reported with code 5. This is the
            // same code as a failed image save or a null status while polling, so code 5 alone
            // does not tell the cause.
            onDownloadFail(5, "下载失败");
        }
        return false;
    }

    private void onDownloadSuccess() {
        final ActionCallBack cb = callback;
        if (isDisposed() || cb == null) {
            return;
        }
        // Posted through BackgroundTasks; the callback is captured here and the disposed check
        // is repeated when the task runs.
        BackgroundTasks.getInstance().post(() -> {
            if (!isDisposed()) cb.onSuccess();
        });
    }


    /**
     * Uses the same guards as onDownloadSuccess. Nothing is posted once disposed or when no
     * callback was given, and the task checks disposal again before calling onError.
     */
    private void onDownloadFail(int error_code, String msg) {
        final ActionCallBack cb = callback;
        if (isDisposed() || cb == null) {
            return;
        }
        BackgroundTasks.getInstance().post(() -> {
            if (!isDisposed()) cb.onError(error_code, msg);
        });
    }

    /**
     * Dropping the callback lets it be collected while a download continues. call() keeps running
     * and only its reports are suppressed.
     */
    @Override
    public void dispose() {
        isDisposed = true;
        callback = null;
    }

    @Override
    public boolean isDisposed() {
        return isDisposed;
    }
}
