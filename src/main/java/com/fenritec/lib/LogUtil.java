/*
 * Wraps android.util.Log behind static methods that drop null or empty messages and log nothing
 * while isDebug is false. The overloads differ in the tag. Plain-message and Throwable variants
 * derive it from the calling frame via generateTag, Object variants use the invoker's simple class
 * name, Class variants use the full class name, and String variants take it as given. showLog logs
 * under TAG with a thread id and caller name added by buildMessage, and printStack routes through
 * it. logToFile writes to a file under the app's external storage and ignores isDebug.
 */
package com.fenritec.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    /**
     * Fallback tag for the Object overloads when invoker is null, and the fixed tag for showLog;
     * reassigning it changes every later entry that uses it.
     */
    public static String TAG = "lztApp";
    /**
     * Checked first by every logging method, so false silences them all. printStack still builds
     * its text before showLog drops it, and logToFile keeps writing.
     */
    public static boolean isDebug = true;

    public static void i(String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.i(generateTag(), msg);
                return;
            }
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.d(generateTag(), msg);
                return;
            }
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.e(generateTag(), msg);
                return;
            }
        }
    }

    /**
     * A null throwable is ignored; otherwise the full trace becomes a single error entry.
     */
    public static void e(Throwable t) {
        if (isDebug) {
            if (t != null) {
                Log.e(generateTag(), Log.getStackTraceString(t));
                return;
            }
        }
    }

    public static void v(String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.v(generateTag(), msg);
                return;
            }
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.w(generateTag(), msg);
                return;
            }
        }
    }

    /**
     * Only the invoker's runtime class is used: passing this from MainActivity tags as
     * "MainActivity", while an anonymous class has an empty simple name and so logs with an empty
     * tag.
     */
    public static void i(Object invoker, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                String tag = TAG;
                if (invoker != null) {
                    tag = invoker.getClass().getSimpleName();
                }
                Log.i(tag, msg);
                return;
            }
        }
    }

    public static void d(Object invoker, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                String tag = TAG;
                if (invoker != null) {
                    tag = invoker.getClass().getSimpleName();
                }
                Log.d(tag, msg);
                return;
            }
        }
    }

    public static void e(Object invoker, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                String tag = TAG;
                if (invoker != null) {
                    tag = invoker.getClass().getSimpleName();
                }
                Log.e(tag, msg);
                return;
            }
        }
    }

    public static void w(Object invoker, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                String tag = TAG;
                if (invoker != null) {
                    tag = invoker.getClass().getSimpleName();
                }
                Log.w(tag, msg);
                return;
            }
        }
    }

    public static void v(Object invoker, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                String tag = TAG;
                if (invoker != null) {
                    tag = invoker.getClass().getSimpleName();
                }
                Log.v(tag, msg);
                return;
            }
        }
    }

    /**
     * Uses the fully qualified name, e.g. "com.app.MainActivity"; a null clas throws
     * NullPointerException from getName.
     */
    public static void i(Class<?> clas, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.i(clas.getName(), msg);
                return;
            }
        }
    }

    public static void d(Class<?> clas, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.d(clas.getName(), msg);
                return;
            }
        }
    }

    public static void e(Class<?> clas, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.e(clas.getName(), msg);
                return;
            }
        }
    }

    public static void v(Class<?> clas, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.v(clas.getName(), msg);
                return;
            }
        }
    }

    /**
     * A string first argument binds to this overload rather than the Object one, so the string
     * itself is the tag, not its class name.
     */
    public static void i(String tag, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.i(tag, msg);
                return;
            }
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.i(tag, msg);
                return;
            }
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.i(tag, msg);
                return;
            }
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.i(tag, msg);
                return;
            }
        }
    }

    public static void showlog(String content) {
        showLog(content);
    }

    /**
     * content is passed as a format argument, not as the format, so a '%' in it prints literally;
     * output looks like "[1] MainActivity.onCreate: hello".
     */
    public static final void showLog(String content) {
        if (isDebug) {
            if (!TextUtils.isEmpty(content)) {
                Log.i(TAG, buildMessage("%s", new String[]{content}));
                return;
            }
        }
    }

    public static final void showLog(Throwable throwable) {
        showlog(Log.getStackTraceString(throwable));
    }

    /**
     * A null args leaves msg unformatted. The frame search starts at index 2, past this method and
     * its direct caller, and takes the first class other than LogUtil. For example, a frame in
     * com.app.MainActivity.onCreate gives "MainActivity.onCreate"; if no such frame is found the
     * caller stays "<unknown>".
     */
    public static String buildMessage(String msg, Object[] args) {
        if (args != null) {
            msg = String.format(Locale.US, msg, args);
        }
        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
        String caller = "<unknown>";
        // first frame outside this class is the real caller
        for (int i = 2; i < trace.length; i++) {
            if (!trace[i].getClassName().equals(LogUtil.class.getName())) {
                String callingClass = trace[i].getClassName();
                // 46 is the character code of '.', so only the text after the last dot is kept; a
                // name with no dot stays whole because lastIndexOf returns -1.
                callingClass = callingClass.substring(callingClass.lastIndexOf(46) + 1);
                caller = new StringBuilder(String.valueOf(callingClass)).append(".").append(trace[i].getMethodName()).toString();
                break;
            }
        }
        return String.format(Locale.US, "[%d] %s: %s", new Object[]{Long.valueOf(Thread.currentThread().getId()), caller, msg});
    }

    /**
     * Must be called directly from a public logging method, since any extra call level shifts
     * index 2 onto the wrong frame. Example result: "MainActivity.onCreate(L:42)".
     */
    private static String generateTag() {
        // index 2 is the code that called the public logging method
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        return String.format("%s.%s(L:%d)", new Object[]{className.substring(className.lastIndexOf(".") + 1), caller.getMethodName(), Integer.valueOf(caller.getLineNumber())});
    }

    /**
     * The trace starts with printStack's own frame; each frame becomes "Class>>method:line" on its
     * own line, and the whole text is one showLog entry after a separate header entry.
     */
    public static void printStack() {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        if (stackTraceElements != null) {
            showLog("=============printStack=============");
            StringBuilder stackInfo = new StringBuilder();
            for (int i = 0; i < stackTraceElements.length; i++) {
                stackInfo.append(stackTraceElements[i].getClassName() + ">>" + stackTraceElements[i].getMethodName() + ":" + stackTraceElements[i].getLineNumber()).append("\n");
            }
            showLog(stackInfo.toString());
        }
    }

    /**
     * datain true appends, while false truncates the file to this one entry. Each entry is a
     * dashed line with a local "yyyy-MM-dd HH:mm:ss" timestamp, then the content, written in UTF-8
     * to log.log under the external "log" files dir. Exceptions, including a null dir from
     * getExternalFilesDir, are caught and printed, so none reach the caller.
     */
    public static void logToFile(Context context, boolean datain, String logcontent) {
        File file;
        try {
            File dir = context.getExternalFilesDir("log");
            dir.mkdirs();
            FileOutputStream fout = null;
            file = new File(dir.getAbsolutePath(), "log.log");
            if (!file.exists()) {
                file.createNewFile();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            fout = new FileOutputStream(file, datain);
            StringBuffer buffer = new StringBuffer();
            buffer.append("-----------" + sdf.format(new Date()) + "------------\n");
            buffer.append(logcontent + "\n");
            fout.write(buffer.toString().getBytes("utf-8"));
            fout.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
