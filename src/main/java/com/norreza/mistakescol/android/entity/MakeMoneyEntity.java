/*
 * Flat read-only bundle of texts and two url strings; every field is a String, so a missing key
 * simply yields null.
 */
package com.norreza.mistakescol.android.entity;

public class MakeMoneyEntity {
    private String tip_title;
    private String tip_content;
    private String tip_important_tip;
    private String tip_vip;
    /**
     * Both urls are kept as plain strings, with no validation or parsing here.
     */
    private String url_register;
    private String url_detail;
    private String title;
    private String content;
    /**
     * pic is a String reference, not image data.
     */
    private String pic;

    public String getTip_title() {
        return tip_title;
    }

    public String getTip_content() {
        return tip_content;
    }

    public String getTip_important_tip() {
        return tip_important_tip;
    }

    public String getTip_vip() {
        return tip_vip;
    }

    public String getUrl_register() {
        return url_register;
    }

    public String getUrl_detail() {
        return url_detail;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }
}
