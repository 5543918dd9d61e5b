package com.caltezo.util.event;

/**
 * An app event with a code; code 1 asks MainActivity to play the photo prompt sound.
 */
public class MessageEvent {
    private final int code;

    public MessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
