package com.caltezo.util;

import android.content.Context;
import android.provider.Settings;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class AppUtils
{
    /** The device's Android id, or "" when the system has none. */
    public static String getDeviceId(Context context)
    {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Dials the number right away (the caller holds CALL_PHONE); options go to startActivity. */
    public static void callPhone(Context context, Bundle options, String phone)
    {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent, options);
    }
}
