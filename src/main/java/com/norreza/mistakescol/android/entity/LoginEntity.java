/*
 * Holds a login reply's token and its int first_login flag, both read-only.
 */
package com.norreza.mistakescol.android.entity;

public class LoginEntity {
    private String access_token;
    private int first_login;

    public String getAccess_token() {
        return access_token;
    }

    public int getFirst_login() {
        return first_login;
    }
}
