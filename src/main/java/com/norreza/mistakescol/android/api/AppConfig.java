/*
 * Keeps one shared AppConfig whose baseUrl is the prefix for every API path and help page;
 * getInstance creates it on first use and reapplies the property override on every call, adding a
 * trailing slash when it is missing.
 */
package com.norreza.mistakescol.android.api;

/**
 * Server address and the web pages the app opens in BrowserActivity. baseUrl ends with "/" because
 * App joins it to the relative request paths without a separator. The Java system property
 * mistakescol.baseUrl, read on each getInstance call, replaces the default.
 */
public class AppConfig {

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/api/";

    /**
     * Set once by getInstance, which holds the class lock, and never cleared afterwards.
     */
    private static AppConfig instance;

    public String baseUrl = DEFAULT_BASE_URL;

    /**
     * Sample request of CommutityDetActivity (the index data), absolute.
     */
    public static String INDEX_URL = getInstance().baseUrl + "index";

    private AppConfig() {
    }

    /**
     * The first call runs during class initialisation, from INDEX_URL's initialiser, so INDEX_URL
     * keeps the baseUrl of that moment and a later property change does not reach it.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        String url = System.getProperty("mistakescol.baseUrl");
        if (url != null && url.length() > 0) {
            instance.baseUrl = url.endsWith("/") ? url : url + "/";
        }
        return instance;
    }

    private String page(String name) {
        return baseUrl + "page/" + name + ".html";
    }

    /** 购买须知 */
    public String getBuyNoticeUrl() {
        return page("buy_notice");
    }

    /** 购买协议 */
    public String getBuyAgreementUrl() {
        return page("buy_agreement");
    }

    /** 退货须知 */
    public String getReturnNoticeUrl() {
        return page("return_notice");
    }

    /** 打印须知 */
    public String getPrintNoticeUrl() {
        return page("print_notice");
    }

    /** 奖励规则 */
    public String getRewardRuleUrl() {
        return page("reward_rule");
    }

    /** 加急收费规则 */
    public String getFastRuleUrl() {
        return page("fast_rule");
    }

    /** 加急须知 */
    public String getFastKnowUrl() {
        return page("fast_know");
    }

    /** 拍照须知 */
    public String getPhotoKnowUrl() {
        return page("photo_know");
    }

    /** 注册协议 */
    public String getUserAgreementUrl() {
        return page("user_agreement");
    }

    /** 操作必读 */
    public String getOperationReadUrl() {
        return page("operation_read");
    }
}
