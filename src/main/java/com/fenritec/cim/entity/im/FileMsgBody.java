/*
 * Body of a file message, plus a local file resolved once and a downloaded flag that is filled on
 * first query and kept until setFileDownLoad replaces it.
 */
package com.fenritec.cim.entity.im;

import android.content.Context;
import android.text.TextUtils;

import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.lib.FileUtil;
import com.fenritec.lib.manager.FileManager;

import java.io.File;

public class FileMsgBody {

	public String fileName;
	public String downloadUrl;
	public long fileSize;

	public String filePath; // 文件路径
	public String shortPath; //短地址

	private transient Boolean isFileDownLoad;
	private transient File localFile;
	public File getLocalFile(Context context, LztMsgBody message) {
		if (localFile == null) {
			// A sender's own message may point at its original path; received messages skip
			// straight to the cache location.
			if(!TextUtils.isEmpty(filePath) && message.isSelf()){
				localFile = new File(filePath);
			}
			// Otherwise the cache file named from the message uuid and the file name's suffix is
			// used, whether it exists or not.
			if(localFile == null || !localFile.exists()) {
				String fileSuffix = FileUtil.getFileSuffix(fileName);
				String path = FileManager.getSdCardDataPath("cache",message.getUuid()+fileSuffix);
				localFile = new File(path);
			}
		}
		return localFile;
	}

	public void setLocalFile(File localFile) {
		this.localFile = localFile;
	}

	public boolean isFileDownLoad(File file) {
		// A null file gives false and leaves the flag uncached.
		if(file == null)
			return false;
		if(isFileDownLoad == null)
			isFileDownLoad = file.exists();
		return isFileDownLoad;
	}

	public boolean isFileDownLoad(Context context, LztMsgBody message) {
		if(isFileDownLoad == null)
			isFileDownLoad = getLocalFile(context, message).exists();
		return isFileDownLoad;
	}

	public void setFileDownLoad(Boolean fileDownLoad) {
		isFileDownLoad = fileDownLoad;
	}
}
