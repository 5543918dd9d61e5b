package com.caltezo.http;

import com.google.gson.Gson;

public class JsonUtils
{
    private static final Gson GSON = new Gson();

    /** The JSON text as an object of the class, or null when it can't be read. */
    public static <T> T fromJson(String json, Class<T> clazz)
    {
        try
        {
            return GSON.fromJson(json, clazz);
        } catch (Exception e)
        {
            return null;
        }
    }
}
