// Stand-in for the Umeng push SDK's TagManager (not served by any registry): tags are kept in
// memory and each call reports its result to the callback on the main thread. getTags (added for
// tests) reads them.
package com.umeng.message.tag;

import android.os.Handler;
import android.os.Looper;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {

    private final Set<String> tags = new LinkedHashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addTags(TCallBack callBack, String... newTags) {
        synchronized (tags) {
            tags.addAll(Arrays.asList(newTags));
        }
        report(callBack, "added " + Arrays.toString(newTags));
    }

    public void deleteTags(TCallBack callBack, String... oldTags) {
        synchronized (tags) {
            tags.removeAll(Arrays.asList(oldTags));
        }
        report(callBack, "deleted " + Arrays.toString(oldTags));
    }

    public Set<String> getTags() {
        synchronized (tags) {
            return new LinkedHashSet<>(tags);
        }
    }

    private void report(final TCallBack callBack, String message) {
        if (callBack == null) {
            return;
        }
        final ITagManager.Result result = new ITagManager.Result();
        result.msg = message;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Always reports success, unlike the Umeng SDK, whose tag calls can report a
                // failure.
                callBack.onMessage(true, result);
            }
        });
    }

    public interface TCallBack {

        void onMessage(boolean isSuccess, ITagManager.Result result);
    }
}
