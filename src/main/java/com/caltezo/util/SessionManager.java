package com.caltezo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The login session and the app's saved choices, in SharedPreferences: the access token, the
 * profile that UserProfileFiller copies from the user info, the helper-info JSON, the SMS
 * countdown, the choices of the photo screen and the "don't show again" flags. clear() drops all
 * of it (logout).
 */
public class SessionManager {

    private static final String PREFS_NAME = "mistakescol_session";

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_MEMBER_NO = "member_no";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_EMAIL_BACKUP = "email_backup";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_PRINT_ID = "print_id";
    private static final String KEY_SCHOOL = "school";
    private static final String KEY_GRADE = "grade";
    private static final String KEY_CLASS = "class";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_ROLE = "role";
    private static final String KEY_ROLE_NAME = "role_name";
    private static final String KEY_QQ = "qq";
    private static final String KEY_ALIPAY = "alipay";
    private static final String KEY_WXPAY = "wxpay";
    private static final String KEY_SETS_NO_ANSWER = "sets_no_answer";
    private static final String KEY_SETS_WITH_ANSWER = "sets_with_answer";
    private static final String KEY_SETS_MIXED = "sets_mixed";
    private static final String KEY_PRINT_SIDE = "print_side";
    private static final String KEY_PRINT_COLOR = "print_color";
    private static final String KEY_PAGES = "pages";
    private static final String KEY_BUY_PAGES_REMAIN = "buy_pages_remain";
    private static final String KEY_HELPER_INFO = "helper_info";
    private static final String KEY_CODE_SEND_TIME = "code_send_time";
    private static final String KEY_COUNTDOWN_MILLIS = "countdown_millis";
    private static final String KEY_RETURN_FLAG = "return_flag";
    private static final String KEY_UPLOAD_TIP_NO_AGAIN = "upload_tip_no_again";
    private static final String KEY_PHOTO_TIP_DISMISSED = "photo_tip_dismissed";
    private static final String KEY_PLAY_COUNT = "play_count";
    private static final String KEY_URGENT_TYPE = "urgent_type";
    private static final String KEY_GRADE_CODE = "grade_code";
    private static final String KEY_SUBJECT_CODE = "subject_code";
    private static final String KEY_PICTURE_TYPE = "picture_type";

    /** is_urgent of a normal (not urgent) upload; 1 is urgent. */
    private static final int URGENT_TYPE_NORMAL = 99;

    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper made on each call; the framework keeps one SharedPreferences per file, so
     * every instance sees the same values.
     */
    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private static double toDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- login

    public String getAccessToken() {
        return prefs.getString(KEY_ACCESS_TOKEN, "");
    }

    public void setAccessToken(String token) {
        putString(KEY_ACCESS_TOKEN, token);
    }

    /**
     * 1 while a token is stored, else 0.
     */
    public int getLoginState() {
        return TextUtils.isEmpty(getAccessToken()) ? 0 : 1;
    }

    /**
     * The JPush alias is set with the user id as its sequence (UserProfileFiller), so the same
     * number deletes it.
     */
    public int getAliasSequence() {
        return getUserId();
    }

    /**
     * Logout: drops the token, the profile and every saved value.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }

    // ---------------------------------------------------------------- profile

    public int getUserId() {
        return prefs.getInt(KEY_USER_ID, 0);
    }

    public void setUserId(int userId) {
        putInt(KEY_USER_ID, userId);
    }

    public void setMemberNo(String memberNo) {
        putString(KEY_MEMBER_NO, memberNo);
    }

    public String getUsername() {
        return prefs.getString(KEY_USERNAME, "");
    }

    public void setUsername(String username) {
        putString(KEY_USERNAME, username);
    }

    public void setEmail(String email) {
        putString(KEY_EMAIL, email);
    }

    public void setEmailBackup(String emailBackup) {
        putString(KEY_EMAIL_BACKUP, emailBackup);
    }

    public void setAvatar(String avatar) {
        putString(KEY_AVATAR, avatar);
    }

    public void setPrintId(String printId) {
        putString(KEY_PRINT_ID, printId);
    }

    public String getSchool() {
        return prefs.getString(KEY_SCHOOL, "");
    }

    public void setSchool(String school) {
        putString(KEY_SCHOOL, school);
    }

    /** The grade code of the profile. */
    public String getGrade() {
        return prefs.getString(KEY_GRADE, "");
    }

    public void setGrade(String grade) {
        putString(KEY_GRADE, grade);
    }

    public void setClassName(String className) {
        putString(KEY_CLASS, className);
    }

    public void setMobile(String mobile) {
        putString(KEY_MOBILE, mobile);
    }

    public void setRole(int role) {
        putInt(KEY_ROLE, role);
    }

    public void setRoleName(String roleName) {
        putString(KEY_ROLE_NAME, roleName);
    }

    public void setQq(String qq) {
        putString(KEY_QQ, qq);
    }

    public String getAlipay() {
        return prefs.getString(KEY_ALIPAY, "");
    }

    public void setAlipay(String alipay) {
        putString(KEY_ALIPAY, alipay);
    }

    public void setWxpay(String wxpay) {
        putString(KEY_WXPAY, wxpay);
    }

    public void setSetsNoAnswer(int sets) {
        putInt(KEY_SETS_NO_ANSWER, sets);
    }

    public void setSetsWithAnswer(int sets) {
        putInt(KEY_SETS_WITH_ANSWER, sets);
    }

    public void setSetsMixed(int sets) {
        putInt(KEY_SETS_MIXED, sets);
    }

    public void setPrintSide(int printSide) {
        putInt(KEY_PRINT_SIDE, printSide);
    }

    public void setPrintColor(int printColor) {
        putInt(KEY_PRINT_COLOR, printColor);
    }

    // ---------------------------------------------------------------- pages left

    /** All pages left (given and bought), stored as text. */
    public void setPages(String pages) {
        putString(KEY_PAGES, pages);
    }

    /** Bought pages left, stored as text. */
    public void setBuyPagesRemain(String buyPagesRemain) {
        putString(KEY_BUY_PAGES_REMAIN, buyPagesRemain);
    }

    public double getAllPagesLeave() {
        return toDouble(prefs.getString(KEY_PAGES, ""));
    }

    public double getBuyPagesLeave() {
        return toDouble(prefs.getString(KEY_BUY_PAGES_REMAIN, ""));
    }

    /** All pages left in whole pages (the fraction dropped). */
    public int getRemainingPages() {
        return (int) getAllPagesLeave();
    }

    // ---------------------------------------------------------------- helper info

    /** The data JSON of the last helper-info reply, "" when none. */
    public String getHelperInfo() {
        return prefs.getString(KEY_HELPER_INFO, "");
    }

    public void saveHelperInfo(String json) {
        putString(KEY_HELPER_INFO, json);
    }

    // ---------------------------------------------------------------- SMS countdown

    public long getCodeSendTime() {
        return prefs.getLong(KEY_CODE_SEND_TIME, 0);
    }

    public void setCodeSendTime(long time) {
        prefs.edit().putLong(KEY_CODE_SEND_TIME, time).apply();
    }

    public int getCountdownMillis() {
        return prefs.getInt(KEY_COUNTDOWN_MILLIS, 0);
    }

    public void setCountdownMillis(int millis) {
        putInt(KEY_COUNTDOWN_MILLIS, millis);
    }

    // ---------------------------------------------------------------- tip flags

    public int getReturnFlag() {
        return prefs.getInt(KEY_RETURN_FLAG, 0);
    }

    public void setReturnFlag(int flag) {
        putInt(KEY_RETURN_FLAG, flag);
    }

    public int getUploadTipNoAgain() {
        return prefs.getInt(KEY_UPLOAD_TIP_NO_AGAIN, 0);
    }

    public void setUploadTipNoAgain(int flag) {
        putInt(KEY_UPLOAD_TIP_NO_AGAIN, flag);
    }

    public int getPhotoTipDismissed() {
        return prefs.getInt(KEY_PHOTO_TIP_DISMISSED, 0);
    }

    public void setPhotoTipDismissed(int flag) {
        putInt(KEY_PHOTO_TIP_DISMISSED, flag);
    }

    public int getPlayCount() {
        return prefs.getInt(KEY_PLAY_COUNT, 0);
    }

    public void setPlayCount(int count) {
        putInt(KEY_PLAY_COUNT, count);
    }

    // ---------------------------------------------------------------- photo choices

    /** is_urgent: 1 urgent, 99 normal, 0 none stored. Set from the profile and by the screens. */
    public int getUrgentType() {
        return prefs.getInt(KEY_URGENT_TYPE, 0);
    }

    public void setUrgentType(int type) {
        putInt(KEY_URGENT_TYPE, type);
    }

    public int getDefaultUrgentType() {
        return URGENT_TYPE_NORMAL;
    }

    public String getGradeCode() {
        return prefs.getString(KEY_GRADE_CODE, "");
    }

    public void setGradeCode(String code) {
        putString(KEY_GRADE_CODE, code);
    }

    /** The grade of the profile. */
    public String getDefaultGradeCode() {
        return getGrade();
    }

    public String getSubjectCode() {
        return prefs.getString(KEY_SUBJECT_CODE, "");
    }

    public void setSubjectCode(String code) {
        putString(KEY_SUBJECT_CODE, code);
    }

    public int getPictureType() {
        return prefs.getInt(KEY_PICTURE_TYPE, 0);
    }

    public void setPictureType(int type) {
        putInt(KEY_PICTURE_TYPE, type);
    }
}
