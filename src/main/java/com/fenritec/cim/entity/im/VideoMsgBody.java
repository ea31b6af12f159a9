/*
 * Video message body: image metadata plus a duration.
 */
package com.fenritec.cim.entity.im;

public class VideoMsgBody extends ImageMsgBody{
	//时长
	public long duration;
}
