/*
 * Builds the outgoing LztMsgBody envelope for each chat message kind. Each method sets type from
 * an LztMsgType id and puts the payload in data. Text, revoke-by-id, custom face and add-friend
 * messages store a string directly. Image, video, voice and file messages fill a typed body with
 * the local path, name, size and a URI string, then serialize it to JSON with the shared Gson. The
 * methods are static and keep no state, and buildImageMessage is the only one that returns null,
 * when compression yields no size.
 */
package com.fenritec.cim.imcore;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.georgeyang.util.BitmapCompressor;

import com.fenritec.cim.conf.LztMsgType;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.entity.db.CimChatMsgEntity;
import com.fenritec.cim.entity.im.FileMsgBody;
import com.fenritec.cim.entity.im.ImageMsgBody;
import com.fenritec.cim.entity.im.VideoMsgBody;
import com.fenritec.cim.entity.im.VoiceMsgBody;
import com.fenritec.lib.Utils;
import com.fenritec.lib.manager.FileManager;
import com.soltezo.hermes.core.SunHermes;
import com.tencent.qcloud.uikit.common.utils.FileUtil;
import com.tencent.qcloud.uikit.common.utils.ImageUtil;

import java.io.File;

/**
 * @description 构建消息
 */
public class CimMessageBuilder {
    /**
     * 构建撤回消息
     */
    public static LztMsgBody buildRevokeMessage(String msgId) {
        // The payload is the bare message id. buildMsgRevokeMessageBody below uses the same
        // MESSAGE_REVOKED type but sends the whole revoked entity as JSON, so data for this type
        // can hold either form.
        LztMsgBody msgSenderBody = new LztMsgBody();
        msgSenderBody.type = LztMsgType.MESSAGE_REVOKED.id;
        msgSenderBody.data = msgId;
        return msgSenderBody;
    }

    public static LztMsgBody buildMsgRevokeMessageBody(CimChatMsgEntity revokeBean) {
        LztMsgBody m = new LztMsgBody();
        m.type = LztMsgType.MESSAGE_REVOKED.id;
        m.data = SunHermes.getDefault().getGson().toJson(revokeBean);
        return m;
    }

    /**
     * 构建文本消息
     */
    public static LztMsgBody buildTextMessage(String textMsg) {
        LztMsgBody m = new LztMsgBody();
        m.type = LztMsgType.TEXT.id;
        m.data = textMsg;
        return m;
    }

    /**
     * 構造圖片消息
     *
     * @param compressed 是否已经被压缩
     */
    public static LztMsgBody buildImageMessage(Context context, Uri imgUri, boolean compressed, boolean isOrginYuan) {
        ImageMsgBody imageMsgBody = new ImageMsgBody();
        // Resolves the URI to a filesystem path. The URI string itself is kept separately in
        // shortPath below.
        String filePath = FileUtil.getPathFromUri(context, imgUri);
        // When isOrginYuan is false, the image is re-encoded into a new .jpg under the cImg data
        // directory, named after System.currentTimeMillis().
        if (!isOrginYuan) {
            String tofile = FileManager.getSdCardDataPath(
                    "cImg", System.currentTimeMillis() + ".jpg");
            // The compressor gets the source path, the target path, 100 and a 1000 by 1000 bound.
            // It returns width and height as size[0] and size[1], or null, which aborts the whole
            // build.
            int[] size = BitmapCompressor.compressImageInfo(filePath, tofile, 100, 1000, 1000);
            if (size == null) {
                return null;
            }
            // filePath now points at tofile, so fileSize and fileName below describe the
            // compressed copy.
            filePath = tofile;
            imageMsgBody.filePath = filePath;
            imageMsgBody.origWidth = size[0];
            imageMsgBody.origHeight = size[1];
        } else {
            // In this branch the dimensions are read from the URI and the resolved path is kept
            // unchanged.
            int[] size = ImageUtil.getImageSize(context, imgUri);

            imageMsgBody.filePath = filePath;
            imageMsgBody.origWidth = size[0];
            imageMsgBody.origHeight = size[1];
        }

        String sPath = imgUri.toString();
        imageMsgBody.shortPath = sPath;
        // compressed comes straight from the caller and is not derived from isOrginYuan.
        imageMsgBody.compressed = compressed;

        // Size and name are filled only when a path was resolved; with an empty path they keep
        // their defaults.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            imageMsgBody.fileSize = file.length();
            imageMsgBody.fileName = file.getName();
        }

        LztMsgBody m = new LztMsgBody();
        m.type = LztMsgType.IMAGE.id;
        m.data = SunHermes.getDefault().getGson().toJson(imageMsgBody);
        return m;
    }

    /**
     * 构建视频消息
     */
    public static LztMsgBody buildVideoMessage(String snapshotPath, String videoFilePath, int w, int h, long duration) {
        VideoMsgBody videoBody = new VideoMsgBody();

        // Each video body is marked as already present locally and uncompressed. Width, height and
        // duration are taken as given, not read from the file.
        File file = new File(videoFilePath);
        Uri uri = Uri.fromFile(file);

        videoBody.fileName = file.getName();
        videoBody.filePath = videoFilePath;
        // File.length() returns 0 for a missing file, so a bad path gives fileSize 0 rather than
        // an error.
        videoBody.fileSize = file.length();
        videoBody.shortPath = uri.toString();
        videoBody.setLocalFile(file);
        videoBody.setFileDownLoad(true);
        videoBody.compressed = false;
        videoBody.origWidth = w;
        videoBody.origHeight = h;
        videoBody.duration = duration;

        LztMsgBody m = new LztMsgBody();
        m.type = LztMsgType.VIDEO.id;
        m.data = SunHermes.getDefault().getGson().toJson(videoBody);
        return m;
    }

    /**
     * 构建语音消息
     */
    public static LztMsgBody buildAudioMessage(String audioFilePath, int audioDuration) {
        VoiceMsgBody voicebody = new VoiceMsgBody();
        File file = new File(audioFilePath);

        Uri uri = Uri.fromFile(file);

        voicebody.fileName = file.getName();
        voicebody.filePath = audioFilePath;
        voicebody.fileSize = file.length();
        voicebody.shortPath = uri.toString();
        voicebody.setLocalFile(file);
        voicebody.setFileDownLoad(true);
        voicebody.duration = audioDuration;
        LztMsgBody m = new LztMsgBody();
        m.type = LztMsgType.VOICE.id;
        m.data = SunHermes.getDefault().getGson().toJson(voicebody);
        return m;
    }

    /**
     * 构建自定义表情消息
     */
    public static LztMsgBody buildCustomFaceMessage(int index, String data) {
        // The caller's data string is the whole payload, passed through unchanged.
        LztMsgBody m = new LztMsgBody();
        m.type = LztMsgType.CUSTOM_FACE.id;
        m.data = data;
        return m;
    }

    /**
     * 構造文件消息
     */
    public static LztMsgBody buildFileMessage(Context context, Uri fileUri) {
        final FileMsgBody fileMsgBody = new FileMsgBody();
        // shortPath always gets the URI string, even when the URI cannot be resolved to a path.
        String path = fileUri.toString();
        fileMsgBody.shortPath = path;

        String filePath = FileUtil.getPathFromUri(context, fileUri);
        // Without a resolved path, the body carries only shortPath: no name, size, local file or
        // downloaded flag.
        if (Utils.isNotEmpty(filePath)) {
            fileMsgBody.filePath = filePath;
            File file = new File(filePath);
            fileMsgBody.fileName = file.getName();
            fileMsgBody.fileSize = file.length();
            fileMsgBody.setLocalFile(file);
            fileMsgBody.setFileDownLoad(true);
        }

        LztMsgBody m = new LztMsgBody();
        m.type = LztMsgType.FILE.id;
        m.data = SunHermes.getDefault().getGson().toJson(fileMsgBody);
        return m;
    }

    public static LztMsgBody buildAddFriendRequestMessage(int userCimId) {
        LztMsgBody m = new LztMsgBody();
        m.type = LztMsgType.NOTI_SNS_SYSTEM_ADD_FRIEND.id;
        // The id is sent as its decimal string, e.g. 42 becomes "42".
        m.data = userCimId + "";
        return m;
    }
}
