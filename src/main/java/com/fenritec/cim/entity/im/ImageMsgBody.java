/*
 * Image message body; shouldLandscape is true only when width exceeds height, so squares give
 * false.
 */
package com.fenritec.cim.entity.im;

public class ImageMsgBody extends FileMsgBody{

	public int origWidth;
	public int origHeight;
	public boolean compressed;
	public String thumbUrl;

	public boolean shouldLandscape(){
		return origWidth > origHeight;
	}
}
