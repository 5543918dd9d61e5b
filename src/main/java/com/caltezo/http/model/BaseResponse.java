package com.caltezo.http.model;

/**
 * The reply envelope {"status", "msg", "data"} with its data parsed as T.
 */
public class BaseResponse<T> {
    public T data;
}
