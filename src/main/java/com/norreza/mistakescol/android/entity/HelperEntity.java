/*
 * Read-only settings model: each field has only a getter, and nested static beans group the tip
 * texts, the service contact, and the role, grade and subject choice lists. Gson matches JSON keys
 * to field names, so renaming a field leaves it at its default without any error. classX uses
 * @SerializedName because class is a Java keyword and cannot be a field name.
 */
package com.norreza.mistakescol.android.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app settings from UserApi.getHelperInfo; the session keeps its JSON (saveHelperInfo).
 * page_buy_size and photo_upload_size are the page counts the upload checks against the pages left.
 */
public class HelperEntity {
    private String latest_app_version;
    private String upgrade_app_version;
    private String apk_url;
    /**
     * Held as a double, so a price such as 0.1 is not exact in binary; format it before showing
     * it.
     */
    private double page_buy_unit_price;
    /**
     * If either key is absent, the count stays 0 rather than failing the parse.
     */
    private int page_buy_size;
    private int photo_upload_size;
    private TipsBean tips;
    private ServiceBean service;
    /**
     * Each list is null, not empty, when its key is missing from the JSON, so check it before
     * iterating.
     */
    private List<RoleBean> role;
    private List<GradeBean> grade;
    private List<SubjectBean> subject;
    @SerializedName("class")
    private List<Integer> classX;

    public String getLatest_app_version() {
        return latest_app_version;
    }

    public String getUpgrade_app_version() {
        return upgrade_app_version;
    }

    public String getApk_url() {
        return apk_url;
    }

    public double getPage_buy_unit_price() {
        return page_buy_unit_price;
    }

    public int getPage_buy_size() {
        return page_buy_size;
    }

    public int getPhoto_upload_size() {
        return photo_upload_size;
    }

    public TipsBean getTips() {
        return tips;
    }

    public ServiceBean getService() {
        return service;
    }

    public List<RoleBean> getRole() {
        return role;
    }

    public List<GradeBean> getGrade() {
        return grade;
    }

    public List<SubjectBean> getSubject() {
        return subject;
    }

    public List<Integer> getClassX() {
        return classX;
    }

    /**
     * Plain text bundle; every tip is a nullable String with no default text.
     */
    public static class TipsBean {
        private String first_login;
        private String register_reward;
        private String register_success;
        private String return_goods_explain;
        private String version_update;
        private String mistakes_collection_email;
        private String mistakes_collection_develop;
        private String photo_have_to_know;
        private String upload_have_to_know;
        private String upload_success;

        public String getFirst_login() {
            return first_login;
        }

        public String getRegister_reward() {
            return register_reward;
        }

        public String getRegister_success() {
            return register_success;
        }

        public String getReturn_goods_explain() {
            return return_goods_explain;
        }

        public String getVersion_update() {
            return version_update;
        }

        public String getMistakes_collection_email() {
            return mistakes_collection_email;
        }

        public String getMistakes_collection_develop() {
            return mistakes_collection_develop;
        }

        public String getPhoto_have_to_know() {
            return photo_have_to_know;
        }

        public String getUpload_have_to_know() {
            return upload_have_to_know;
        }

        public String getUpload_success() {
            return upload_success;
        }
    }

    /**
     * Both values are strings, so the phone number keeps any leading zeros or symbols.
     */
    public static class ServiceBean {
        private String service_tel;
        private String service_time;

        public String getService_tel() {
            return service_tel;
        }

        public String getService_time() {
            return service_time;
        }
    }

    /**
     * Roles are keyed by an int id, while grades and subjects use string codes.
     */
    public static class RoleBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * GradeBean and SubjectBean have the same code and name shape but are separate types, so a
     * list of one cannot be passed where the other is expected.
     */
    public static class GradeBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    public static class SubjectBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
