/*
 * Builds a time-bound token from a user id: the zero-padded id followed by the current five-minute
 * period number is XORed byte by byte with the decimal timestamp and then Base64-encoded.
 */
package com.fenritec.app.network;

import android.util.Base64;

public class NetWorkHelper {

    private static NetWorkHelper mInstance;

    private static final int requestTimeOut = 300000;

    public static NetWorkHelper getInstance() {
        if (mInstance == null) {
            synchronized (NetWorkHelper.class) {
                if (mInstance == null) {
                    mInstance = new NetWorkHelper();
                }
            }
        }
        return mInstance;
    }

    public String encode(int userId) {
        return encode(System.currentTimeMillis(), requestTimeOut, userId);
    }

    private String encode(long timestamp, long requestTimeOut, int userId) {
        long p = timestamp / requestTimeOut;
        String timeTag = timestamp + "";
        String pString = p + "";
        // Example: timestamp 1234567890123 gives p 4115226, so len is 13 - 7 = 6; userId 42
        // becomes "000042" and text "0000424115226", the same length as timeTag, which keeps the
        // XOR loop inside both arrays.
        int len = timeTag.length() - pString.length();
        String text = String.format("%0" + len + "d", userId);
        // An id with more than len digits is cut down to its first len digits.
        text = text.substring(0, len);
        text += p;
        byte[] l = text.getBytes();
        byte[] r = timeTag.getBytes();
        byte[] result = new byte[r.length];
        for (int i = 0; i < l.length; i++) {
            result[i] = (byte) (l[i] ^ r[i]);
        }
        // Flag 2 is Base64.NO_WRAP, so the token has no line breaks.
        String base64 = Base64.encodeToString(result, 2);
        return base64;
    }
}
