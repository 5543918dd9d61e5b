/*
 * Read-only order reply; both fields are strings and are null when missing from the response.
 */
package com.norreza.mistakescol.android.entity;

/**
 * An Alipay order: sign is the signed order string for the Alipay SDK.
 */
public class PayAliEntity {
    private String order_id;
    private String sign;

    public String getOrder_id() {
        return order_id;
    }

    public String getSign() {
        return sign;
    }
}
