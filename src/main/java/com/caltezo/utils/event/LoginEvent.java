package com.caltezo.utils.event;

/**
 * Posted after a successful login.
 */
public class LoginEvent {
    private final int code;

    public LoginEvent(int code) {
        this.code = code;
    }
}
