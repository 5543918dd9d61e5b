package com.caltezo.utils;

import java.security.MessageDigest;

public class SignUtils
{
    /** The MD5 of the text as 32 lower-case hex digits. */
    public String sign(String text) throws Exception
    {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest)
        {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
