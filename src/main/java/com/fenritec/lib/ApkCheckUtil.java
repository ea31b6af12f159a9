/*
 * Runs integrity checks on the running app. It checks whether a debugger is attached and whether
 * each .dex entry in the installed package matches the SHA-1 or SHA-256 digest listed for it in
 * META-INF/MANIFEST.MF, and it computes a digest of the package's signing certificate. The dex and
 * signature checks each have a synchronous call method that does the work and an async wrapper
 * that runs it on a new thread. The wrapper keeps the result in an instance field and answers from
 * that field on later calls. Callers share one instance obtained through getInstance.
 */
package com.fenritec.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ApkCheckUtil {
    private static ApkCheckUtil mInstance;

    /**
     * The outer test skips the lock once the instance exists; the inner test stops two threads
     * that both saw null from each creating an instance.
     */
    public static ApkCheckUtil getInstance() {
        if (mInstance == null) {
            synchronized (ApkCheckUtil.class) {
                if (mInstance == null) {
                    mInstance = new ApkCheckUtil();
                }
            }
        }
        return mInstance;
    }

    public boolean isDebugger() {
        return Debug.isDebuggerConnected();
    }

    /**
     * Null means no result yet; once a check finishes it keeps the outcome for the life of the
     * instance.
     */
    private Boolean isDexShaDigestRight = null;

    /**
     * The first call only starts the check and returns false. Calls made before the thread stores
     * its result also return false and start another thread. After the result is stored, the
     * stored value is returned.
     */
    public boolean checkDexShaDigestAsync(final Context context) {
        if (isDexShaDigestRight == null) {
            new Thread() {
                @Override
                public void run() {
                    isDexShaDigestRight = checkDexShaDigestCall(context);
                }
            }.start();
        } else {
            return isDexShaDigestRight;
        }
        return false;
    }

    /**
     * @功能介绍: 验证DEX
     */
    @Deprecated
    public synchronized boolean checkDexShaDigestCall(Context context) {
        // A stored outcome is returned directly, so the package file is read at most once per
        // successful run.
        if (isDexShaDigestRight != null) {
            return isDexShaDigestRight;
        } else {
            boolean result = true;
            String dexPath = context.getPackageCodePath();
            //支持SHA1和SHA256两种摘要
            HashMap<String, byte[]> sha1DexMap = new HashMap<String, byte[]>();
            HashMap<String, byte[]> sha256DexMap = new HashMap<String, byte[]>();
            // Each map starts with one digest per .dex entry and loses that entry when a manifest
            // digest matches. Dex names whose manifest record has no usable digest go to this
            // list. The check passes only if all three end empty.
            List<String> notFoundEntryList = new ArrayList<String>();

            try {
                ZipFile apkZip = new ZipFile(dexPath);
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(dexPath));
                ZipInputStream apkInput = new ZipInputStream(bis);

                // The stream yields entries in archive order while the ZipFile supplies their
                // bytes. Manifest lines are compared only with digests already computed, so a dex
                // entry stored after MANIFEST.MF is counted as not found.
                while (true) {
                    ZipEntry entry = apkInput.getNextEntry();
                    if (entry == null)
                        break;
                    String entryName = entry.toString();
                    if (entryName.endsWith(".dex")) {
                        // Both digests are computed in one pass over the entry because the
                        // manifest may list either algorithm.
                        MessageDigest sha1Digest = MessageDigest.getInstance("SHA-1");
                        MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");

                        int numRead = 0;
                        byte[] buffer = new byte[1024];

                        BufferedInputStream in = new BufferedInputStream(apkZip.getInputStream(entry));

                        while ((numRead = in.read(buffer)) != -1) {
                            sha1Digest.update(buffer, 0, numRead);
                            sha256Digest.update(buffer, 0, numRead);
                        }
                        in.close();
                        sha1DexMap.put(entryName, sha1Digest.digest());
                        sha256DexMap.put(entryName, sha256Digest.digest());
                    }

                    // Only the manifest is parsed; every other entry moves on to the next one.
                    if (!entryName.equalsIgnoreCase("META-INF/MANIFEST.MF"))
                        continue;

                    BufferedReader reader = new BufferedReader(new InputStreamReader(apkZip.getInputStream(entry)));
                    // 上一行是否为dex条目名
                    boolean isDex = false;
                    // Holds the dex name from the preceding "Name:" line so the digest line after
                    // it can be matched to that name.
                    String dexPath1 = null;

                    while (true) {
                        String line = reader.readLine();
                        if (line == null)
                            break;

                        try {
                            // The do/while(false) lets each break jump to the name check below, so
                            // every line is tested both as a digest line and as the start of a new
                            // record.
                            do {
                                if (!isDex)
                                    break;
                                //SHA1
                                if (line.startsWith("SHA1-Digest:")) {
                                    // Takes the text after ": ", so "SHA1-Digest: abc=" yields
                                    // "abc="; a line without that separator throws and is handled
                                    // by the catch below.
                                    String dexDigest = line.split(": ")[1];
                                    byte[] shaDexHash = sha1DexMap.get(dexPath1);
                                    if (shaDexHash != null && shaDexHash.length != 0) {
                                        // Flag 2 is Base64.NO_WRAP, so the encoded digest has no
                                        // line break and compares directly with the manifest text.
                                        String myDexDigest = new String(Base64.encode(shaDexHash, 2));
                                        // On a match the name leaves both maps, so one matching
                                        // algorithm is enough. On a mismatch the name stays in the
                                        // maps and the final test fails.
                                        if (TextUtils.equals(myDexDigest, dexDigest)) {
                                            sha1DexMap.remove(dexPath1);
                                            sha256DexMap.remove(dexPath1);
                                        }
                                    } else {
                                        // No digest was computed under this name, so the name is
                                        // recorded as not found.
                                        isDex = false;
                                        notFoundEntryList.add(dexPath1);
                                    }
                                    break;
                                }
                                //SHA256
                                if (line.indexOf("SHA-256-Digest:") >= 0) {
                                    String dexDigest = line.split(": ")[1];
                                    byte[] shaDexHash = sha256DexMap.get(dexPath1);
                                    if (shaDexHash != null && shaDexHash.length != 0) {
                                        String myDexDigest = new String(Base64.encode(shaDexHash, 2));
                                        if (TextUtils.equals(myDexDigest, dexDigest)) {
                                            sha1DexMap.remove(dexPath1);
                                            sha256DexMap.remove(dexPath1);
                                        }
                                    } else {
                                        isDex = false;
                                        notFoundEntryList.add(dexPath1);
                                    }
                                    break;
                                }
                                // dex条目后没有摘要行
                                isDex = false;
                                // The line after a dex name carried neither digest tag.
                                notFoundEntryList.add(dexPath1);
                            } while (false);

                            // This runs for every line, so a digest line resets isDex and only the
                            // line directly after a dex name is checked; "Name: classes2.dex" sets
                            // dexPath1 to "classes2.dex".
                            isDex = (line.startsWith("Name: ") && line.endsWith(".dex"));
                            if (isDex)
                                dexPath1 = line.replace("Name: ", "");
                        } catch (Exception e) {
                            // A line that fails to parse right after a dex name counts that name
                            // as not found.
                            if (isDex)
                                notFoundEntryList.add(dexPath1);
                        }
                    }
                    reader.close();
                }
                apkInput.closeEntry();
            } catch (Exception e) {
                result = true;
                e.printStackTrace();
            }

            // After an exception the maps hold whatever was collected up to that point, and this
            // test alone decides the returned value.
            if (sha1DexMap.isEmpty() && sha256DexMap.isEmpty() && notFoundEntryList.isEmpty())
                result = true;
            else
                result = false;
            return result;
        }
    }


    /**
     * Caches signature digests under keys of the form "packageName#encName".
     */
    private HashMap<String, String> singInfoMap = null;

    /**
     * 异步获取签名信息
     * 意味着每获取一次在app的生存周期内缓存
     */
    public String getSingInfoAsync(final Context context, final String packageName, final String encName) {
        // The first call for a key starts a background lookup and returns "". Later calls return
        // the cached value, which is null when no digest was produced.
        if (singInfoMap == null) {
            singInfoMap = new HashMap<>();
        }
        final String key = packageName + "#" + encName;
        if (singInfoMap.containsKey(key)) {
            return singInfoMap.get(key);
        } else {
            new Thread() {
                @Override
                public void run() {
                    String singInfo = getSingInfoCall(context, packageName, encName);
                    singInfoMap.put(key, singInfo);
                }
            }.start();
        }
        return "";
    }

    /**
     * @功能介绍: 获取签名
     */
    @Deprecated
    public synchronized String getSingInfoCall(Context context, String packageName, String encName) {
        //先查缓存
        if (singInfoMap != null) {
            String key = packageName + "#" + encName;
            if (singInfoMap.containsKey(key)) {
                return singInfoMap.get(key);
            }
        }

        String result = null;
        Signature[] signatures = getSignatures(context, packageName);
        // Only the first signature is hashed; any encName other than "SHA-1" or "MD5" leaves the
        // result null.
        for (Signature signature : signatures) {
            if ("SHA-1".equals(encName)) {
                result = getSignatureString(signature, encName);
                break;
            } else if ("MD5".equals(encName)) {
                result = getSignatureString(signature, encName);
                break;
            }
        }
        return result;
    }

    private Signature[] getSignatures(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // GET_SIGNATURES makes the returned PackageInfo carry the package's signing
            // certificates; an unknown package name leads to a null return below.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getSignatureString(Signature sig, String type) {
        // The algorithm name is passed through unchanged to the hashing helper.
        return MessageDigestUtils.getInstance().encrypt(sig, type);
    }
}
