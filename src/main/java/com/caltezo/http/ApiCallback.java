package com.caltezo.http;

/**
 * One reply of a request, as HttpManager hands it to the screen's ResponseListener.
 */
public class ApiCallback
{
    /** How the request ended. */
    public enum ErrorCallback
    {
        SUCCESS, NET_ERROR, SERVICE_ERROR
    }

    /** Why a list screen asked: first load, next page, pull to refresh, silent refresh. */
    public enum RequestCallback
    {
        FISTLOAD, LOADMORE, REFRESH, REFRESHEX
    }

    private ErrorCallback errorCallback;
    private RequestCallback requestCallback;
    private String message;
    private String rawBody;
    private String body;
    private String key;
    private int code;
    private int requestCode;
    private int tag;

    public ErrorCallback getErrorCallback() { return errorCallback; }
    public void setErrorCallback(ErrorCallback errorCallback) { this.errorCallback = errorCallback; }
    public RequestCallback getRequestCallback() { return requestCallback; }
    public void setRequestCallback(RequestCallback requestCallback) { this.requestCallback = requestCallback; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getRawBody() { return rawBody; }
    public void setRawBody(String rawBody) { this.rawBody = rawBody; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public int getRequestCode() { return requestCode; }
    public void setRequestCode(int requestCode) { this.requestCode = requestCode; }
    public int getTag() { return tag; }
    public void setTag(int tag) { this.tag = tag; }
}
