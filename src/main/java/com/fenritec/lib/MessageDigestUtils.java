/*
 * Hashes strings, byte arrays or app signatures with a named MessageDigest algorithm and returns
 * the digest as lowercase hex, through one lazily created shared instance.
 */
package com.fenritec.lib;

import android.content.pm.Signature;

import java.security.MessageDigest;

public class MessageDigestUtils {
    private static MessageDigestUtils mInstance;

    public static MessageDigestUtils getInstance() {
        if (mInstance == null) {
            synchronized (MessageDigestUtils.class) {
                if (mInstance == null) {
                    mInstance = new MessageDigestUtils();
                }
            }
        }
        return mInstance;
    }

    public String encrypt(String s, String type) {
        return encrypt(s.getBytes(), type);
    }

    public String encrypt(Signature signature, String type) {
        return encrypt(signature.toByteArray(), type);
    }

    /**
     * A null or empty type falls back to SHA-256; an unknown algorithm name or any other failure
     * returns null instead of throwing.
     */
    public String encrypt(byte[] bArray, String type) {
        try {
            if (type == null || type.equals("")) {
                type = "SHA-256";
            }
            MessageDigest messageDigest = MessageDigest.getInstance(type);
            messageDigest.update(bArray);
            return byte2hex(messageDigest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Example: 0x0A becomes 0x10A, hex "10a", kept as "0a"; -1 masks to 0xFF, giving "ff". The
     * output is two lowercase digits per byte.
     */
    public String byte2hex(byte[] b) {
        StringBuilder hs = new StringBuilder();
        for (byte value : b) {
            // setting bit 8 keeps a leading zero, which is then cut off with the high digit
            String stmp = Integer.toHexString(value & 255 | 256);
            hs.append(stmp.substring(1, 3));
        }
        return hs.toString();
    }
}
