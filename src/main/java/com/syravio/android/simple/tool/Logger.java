/*
 * Writes info-level log lines and renders a throwable's stack trace as one text.
 */
package com.syravio.android.simple.tool;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志
 */
public class Logger {
    public static void log(String tag, String msg) {
        // Concatenating with "" turns a null msg into the text "null".
        Log.i(tag, "" + msg);
    }

    /** 异常的堆栈文本 */
    public static String describe(Throwable err) {
        StringWriter sw = new StringWriter();
        err.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
