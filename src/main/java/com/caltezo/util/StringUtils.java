package com.caltezo.util;

import java.util.regex.Pattern;

public class StringUtils
{
    public static boolean isNotEmpty(String str)
    {
        return str != null && str.length() > 0;
    }

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String str)
    {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    /** True when a page came back full, so another page may follow. */
    public static boolean hasMore(int count, int pageSize)
    {
        return count >= pageSize;
    }
}
