/*
 * Body of a face message: an index plus a data string.
 */
package com.fenritec.cim.entity.im;

public class FaceMsgBody {
	public int index;
	public String data;
}
