/*
 * Unlike the Alipay reply, sign here is a nested object rather than one string. packageX maps the
 * JSON key package through @SerializedName, since package is a Java keyword. Every other field
 * matches its key by name, so renaming one breaks that match.
 */
package com.norreza.mistakescol.android.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat Pay order: sign holds the PayReq fields.
 */
public class PayWeChatEntity {
    private String order_id;
    private SignBean sign;

    public String getOrder_id() {
        return order_id;
    }

    public SignBean getSign() {
        return sign;
    }

    public static class SignBean {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        /**
         * timeStamp is a String, so it is passed on exactly as received, with no numeric
         * conversion.
         */
        private String timeStamp;
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
