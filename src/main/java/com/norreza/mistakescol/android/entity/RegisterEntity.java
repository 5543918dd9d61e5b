/*
 * Single read-only text field, which is null when the reply omits it.
 */
package com.norreza.mistakescol.android.entity;

public class RegisterEntity {
    private String success_tip;

    public String getSuccess_tip() {
        return success_tip;
    }
}
