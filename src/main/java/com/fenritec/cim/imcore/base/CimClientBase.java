/*
 * Holds the Android Context and derives per-app storage from it: two private SharedPreferences
 * files, one for conversations and one for cached chat data, plus the voice-record directory.
 * setContext must be called before any getter that uses the context. dispose does nothing and
 * isDisposed always returns false.
 */
package com.fenritec.cim.imcore.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenritec.lib.inft.Disposable;
import com.fenritec.lib.manager.FileManager;

public class CimClientBase implements Disposable {
    private static final String PREFERENCE_NAME = "conversa_info";
    private static final String IMCACHE_NAME = "cache_info";
    private Context mContext;
    /**
     * Value returned by getAudioRecordMaxTime; nothing in this class changes it.
     */
    private int audioRecordMaxTime = 60;


    @Override
    public void dispose() {

    }

    @Override
    public boolean isDisposed() {
        return false;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public SharedPreferences getConversationSp() {
        return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getImCacheDataSp() {
        return mContext.getSharedPreferences(IMCACHE_NAME, Context.MODE_PRIVATE);
    }

    public int getAudioRecordMaxTime() {
        return audioRecordMaxTime;
    }

    public String getAudioRecordDir() {
        // The path ends in a slash, so a file name can be appended directly.
        return FileManager.getAppFilesCacheDir(mContext).getAbsolutePath() + "/record/";
    }
}
