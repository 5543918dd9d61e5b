/*
 * Read-only credential holder; the getters return the values exactly as set, and nothing here
 * tracks expiry.
 */
package com.norreza.mistakescol.android.entity;

/**
 * Temporary OSS credentials; Endpoint is a host (the callers prefix "https://").
 */
public class STSEntity {
    /**
     * Field names start with a capital letter, and their getters keep that casing.
     */
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String Endpoint;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public String getEndpoint() {
        return Endpoint;
    }
}
