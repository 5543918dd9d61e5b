package com.caltezo.util;

import android.util.Log;

public class LogUtil
{
    public static boolean isDebug = false;

    public static void debug(String tag, String msg)
    {
        if (isDebug)
        {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg)
    {
        if (isDebug)
        {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void print(String msg)
    {
        log("LogUtil", msg);
    }
}
