package com.caltezo.entity;

/** The reply envelope {"status", "msg", "data"} as a bean. */
public class ResultBO
{
    private int status;
    private String msg;
    private Object data;
}
