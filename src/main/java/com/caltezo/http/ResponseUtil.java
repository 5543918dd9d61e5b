package com.caltezo.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the reply envelope {"status": int, "msg": String, "data": ...}. Status 1 is success,
 * -10086 forces a logout.
 */
public class ResponseUtil
{
    private static JsonObject parse(String json)
    {
        try
        {
            JsonElement element = new JsonParser().parse(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e)
        {
            return null;
        }
    }

    private static JsonElement field(String json, String name)
    {
        JsonObject object = parse(json);
        return object == null || !object.has(name) || object.get(name).isJsonNull() ? null : object.get(name);
    }

    /** The status, or -1 when the reply is not an envelope. */
    public static int getStatus(String json)
    {
        JsonElement status = field(json, "status");
        try
        {
            return status == null ? -1 : status.getAsInt();
        } catch (Exception e)
        {
            return -1;
        }
    }

    public static String getMessage(String json)
    {
        JsonElement msg = field(json, "msg");
        return msg == null ? "" : msg.isJsonPrimitive() ? msg.getAsString() : msg.toString();
    }

    /** The data value as JSON text (a string value as it is), or "" when there is none. */
    public static String getData(String json)
    {
        JsonElement data = field(json, "data");
        if (data == null)
        {
            return "";
        }
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }
}
