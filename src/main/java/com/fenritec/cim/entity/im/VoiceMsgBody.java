/*
 * Voice message body: file metadata plus a duration.
 */
package com.fenritec.cim.entity.im;

public class VoiceMsgBody extends FileMsgBody {

	//时长
	public long duration;


}
