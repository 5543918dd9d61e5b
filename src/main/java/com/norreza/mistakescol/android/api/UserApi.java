/*
 * Turns each server call into a parameter map and hands it to App, choosing GET or POST by
 * endpoint. Every public method follows the same path: it fills a fresh HashMap with the fields,
 * then calls one of three private helpers. The helpers forward the map and both codes to App and
 * catch any exception thrown while handing the request over. The class keeps no state, so each
 * call builds its own map and calls can come in any order. The four paged lists also pass an
 * ApiCallback.RequestCallback through to App.
 */
package com.norreza.mistakescol.android.api;

import com.caltezo.http.ApiCallback;
import com.norreza.mistakescol.android.base.App;

import java.util.HashMap;

/**
 * Every server request of the app. Each call is UserApi.x(args..., requestCode, listenerId): the
 * listener id picks the screen that gets the reply, the request code comes back as the first
 * argument of onSuccess2/onFailure2. Paths are relative to AppConfig.baseUrl.
 *
 * Every reply is {"status": int, "msg": String, "data": ...}; status 1 is success, -10086 forces a
 * logout (token unknown or expired). The token travels in the "access-token" header.
 * GET sends the fields as query parameters, POST as form fields (application/x-www-form-urlencoded).
 *
 * Method  Path                   Form fields                                   data on success
 * POST    user/login             device_id, account, password                  {access_token, first_login (1 = first login)}
 * POST    user/login_mobile      device_id, mobile, code                       {access_token, first_login}
 * POST    sms/send               mobile, type (login_mobile | register_mobile |  null
 *                                find_password_mobile)
 * POST    sms/check              mobile, code, type                            null
 * POST    user/register          mobile, email, code, role, password,          {success_tip}
 *                                password_again, name, invite_code
 * POST    user/reset_password    mobile, code, password, password_again        null
 * POST    user/change_password   old_password, password, password_again        null
 * GET     helper/info            -                                             HelperEntity: {latest_app_version, upgrade_app_version,
 *                                                                              apk_url, page_buy_unit_price, page_buy_size, photo_upload_size,
 *                                                                              tips{first_login, register_reward, register_success,
 *                                                                              return_goods_explain, version_update, mistakes_collection_email,
 *                                                                              mistakes_collection_develop, photo_have_to_know,
 *                                                                              upload_have_to_know, upload_success},
 *                                                                              service{service_tel, service_time}, role[{id, name}],
 *                                                                              grade[{code, name}], subject[{code, name}], class[int]}
 * GET     user/info              -                                             UserEntity: {id, member_no, username, mobile, email, email_backup,
 *                                                                              avatar, print_id, role, role_name, grade, grade_name, class,
 *                                                                              qq, alipay, wxpay, is_urgent, sets_no_answer, sets_with_answer,
 *                                                                              sets_mixed, print_side, print_color, pages, buy_pages_remain,
 *                                                                              school{school, province_id, province, city_id, city, area_id, area},
 *                                                                              delivery_info{receiver, receiver_tel, province, city, area, address},
 *                                                                              print_info{name, email, province, city, area, address, tel, tel_2}}
 * POST    user/update            username, mobile, role, grade, class, email,  null
 *                                email_backup, qq, alipay, wxpay, print_id
 *                                (an empty print_id leaves it as it is)
 * GET     oss/sts                -                                             STSEntity: {AccessKeyId, AccessKeySecret, SecurityToken, Endpoint}
 * POST    user/avatar            avatar (OSS object key)                       null
 * GET     school/list            area_id                                       {list[{id, school}]}
 * POST    user/school            school, province_id, city_id, area_id         null
 * POST    user/delivery          receiver, receiver_tel, province, city, area, null
 *                                address
 * GET     print/shops            -                                             {list[{id, name}]}
 * POST    user/print_info        name, email, province, city, area, address,   null
 *                                tel, tel_2, print_side, print_color,
 *                                sets_no_answer, sets_with_answer, sets_mixed
 * POST    user/urgent_type       is_urgent (1 urgent, 99 normal)               null
 * POST    order/create           number, pay_type (alipay | wxpay), goods_type {order_id, sign}: alipay sign = order string;
 *                                (buy_page), amount                            wxpay sign = {appId, partnerId, prepayId, nonceStr,
 *                                                                              timeStamp, package, sign}
 * GET     order/check            order_id                                      status 1 only when the order is paid
 * POST    order/return           pay_type (1 alipay, 2 wxpay), pages, alipay,  null
 *                                wxpay, openid, nickname
 * GET     pages/summary          -                                             {giving_pages_total, giving_pages_used, buy_pages_total,
 *                                                                              buy_pages_used}
 * GET     pages/detail           page (from 1, 10 a page)                      {list[{on_time, desc, number, remain}]}
 * GET     user/make_money        -                                             {tip_title, tip_content, tip_important_tip, tip_vip,
 *                                                                              url_register, url_detail, title, content, pic}
 * GET     user/recommend         page (10 a page)                              {list[{on_time, member_no, giving_pages, commission_pages}]}
 * POST    feedback/submit        content                                       null
 * POST    upload/create          grade, subject, count, is_urgent, type        {name[String]} one object name per photo
 * POST    upload/finish          name (the last object name)                   null
 * GET     index                  -                                             {banner[String], message, page_remain, msg_unread_count,
 *                                                                              flow_list[{grade, pi_ci, num, subject, on_time}]}
 * GET     msg/list               page (10 a page)                              {unread_count, list[{id, title, on_time, view_status, content}]}
 * GET     msg/detail             id                                            {content} and marks the message read
 * GET     mistakes/list          page (10 a page)                              {list[{grade_name, subject_name, star, page, on_time, status}]}
 *
 * Web pages (api.AppConfig, opened in BrowserActivity, plain HTML, no envelope): GET page/NAME.html
 * for NAME in buy_notice, buy_agreement, return_notice, print_notice, reward_rule, fast_rule,
 * fast_know, photo_know, user_agreement, operation_read.
 * OSS (f.AppConfig): bucket "mistakescol"; avatars under "avatar/" (key = avatar/MEMBER_NO.jpg,
 * sent with user/avatar and returned as user/info's avatar); photos under "mistakes/" + each name
 * of upload/create.
 */
public class UserApi {

    /**
     * App takes the listener id before the request code, so this helper passes its two int
     * parameters in the reverse of its own order. Any exception from App is printed and dropped,
     * so the caller never sees it thrown here.
     */
    private static void get(String path, HashMap<String, String> params, int requestCode, int listenerId) {
        try {
            App.get(path, params, listenerId, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GET variant used only by the paged lists: the RequestCallback goes to App after the two
     * codes, followed by an empty string as the last argument. It has the same swapped code order
     * and the same catch-and-print handling as the plain GET helper.
     */
    private static void get(String path, HashMap<String, String> params, ApiCallback.RequestCallback requestCallback, int requestCode, int listenerId) {
        try {
            App.get(path, params, listenerId, requestCode, requestCallback, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POST counterpart of the plain GET helper, with the same listener-id-first order for App and
     * the same catch-and-print of any exception.
     */
    private static void post(String path, HashMap<String, String> params, int requestCode, int listenerId) {
        try {
            App.post(path, params, listenerId, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three strings go into the form unchanged. Nothing here trims or checks them, so empty or
     * null values reach App exactly as given.
     */
    public static void accountLogin(String deviceId, String account, String password, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("account", account);
        params.put("password", password);
        post("user/login", params, requestCode, listenerId);
    }

    /**
     * Same shape as accountLogin, but mobile and the SMS code replace account and password, and
     * the path is user/login_mobile.
     */
    public static void phoneLogin(String deviceId, String mobile, String code, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("mobile", mobile);
        params.put("code", code);
        post("user/login_mobile", params, requestCode, listenerId);
    }

    /**
     * type is passed through as any string; this method does not check it against the three values
     * the server accepts.
     */
    public static void sendSmsCode(String mobile, String type, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", type);
        post("sms/send", params, requestCode, listenerId);
    }

    /**
     * Takes the same mobile and type as the matching sendSmsCode call, plus the code the user
     * entered, and sends all three unchecked.
     */
    public static void checkSmsCode(String mobile, String code, String type, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("type", type);
        post("sms/check", params, requestCode, listenerId);
    }

    /**
     * role is the only int and becomes its decimal text through role + "", so 2 is sent as "2".
     * This code never compares password with passwordAgain; both are sent as given.
     */
    public static void register(String mobile, String email, String code, int role, String password, String passwordAgain,
                                String name, String inviteCode, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("email", email);
        params.put("code", code);
        params.put("role", role + "");
        params.put("password", password);
        params.put("password_again", passwordAgain);
        params.put("name", name);
        params.put("invite_code", inviteCode);
        post("user/register", params, requestCode, listenerId);
    }

    /**
     * As with register, both password fields are sent without being compared here.
     */
    public static void resetPassword(String mobile, String code, String password, String passwordAgain, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        params.put("password_again", passwordAgain);
        post("user/reset_password", params, requestCode, listenerId);
    }

    /**
     * Sends the current password with the new one twice. No token is added in this class, so the
     * access-token header must come from App.
     */
    public static void changePassword(String oldPassword, String password, String passwordAgain, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("old_password", oldPassword);
        params.put("password", password);
        params.put("password_again", passwordAgain);
        post("user/change_password", params, requestCode, listenerId);
    }

    /**
     * Endpoints with no fields still pass a fresh empty map, so the helper and App always receive
     * a map rather than null.
     */
    public static void getHelperInfo(int requestCode, int listenerId) {
        get("helper/info", new HashMap<String, String>(), requestCode, listenerId);
    }

    /**
     * Uses the same empty-map GET as getHelperInfo.
     */
    public static void getUserInfo(int requestCode, int listenerId) {
        get("user/info", new HashMap<String, String>(), requestCode, listenerId);
    }

    /**
     * Every value is a String here, including role, grade and class, so callers must pass them
     * already formatted. classNo is sent under the key "class" because class is a reserved word in
     * Java. All eleven keys are always put, even when a value is null or empty.
     */
    public static void updateUserInfo(String username, String mobile, String role, String grade, String classNo, String email,
                                      String emailBackup, String qq, String alipay, String wxpay, String printId,
                                      int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("mobile", mobile);
        params.put("role", role);
        params.put("grade", grade);
        params.put("class", classNo);
        params.put("email", email);
        params.put("email_backup", emailBackup);
        params.put("qq", qq);
        params.put("alipay", alipay);
        params.put("wxpay", wxpay);
        params.put("print_id", printId);
        post("user/update", params, requestCode, listenerId);
    }

    /**
     * Uses the same empty-map GET; the credentials arrive only in the reply.
     */
    public static void getStsToken(int requestCode, int listenerId) {
        get("oss/sts", new HashMap<String, String>(), requestCode, listenerId);
    }

    /**
     * avatar is an object key string, not image bytes, so the upload to OSS happens elsewhere.
     */
    public static void saveAvatar(String avatar, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("avatar", avatar);
        post("user/avatar", params, requestCode, listenerId);
    }

    /**
     * Because this is a GET, area_id travels as a query parameter.
     */
    public static void loadSchools(String areaId, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("area_id", areaId);
        get("school/list", params, requestCode, listenerId);
    }

    /**
     * The three region ids are sent as strings exactly as the caller holds them; nothing here
     * parses them as numbers.
     */
    public static void submitSchool(String school, String provinceId, String cityId, String areaId, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("school", school);
        params.put("province_id", provinceId);
        params.put("city_id", cityId);
        params.put("area_id", areaId);
        post("user/school", params, requestCode, listenerId);
    }

    /**
     * The region fields here carry the keys province, city and area, not the *_id keys used by
     * submitSchool.
     */
    public static void saveDeliveryInfo(String receiver, String receiverTel, String province, String city, String area,
                                        String address, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("receiver", receiver);
        params.put("receiver_tel", receiverTel);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("address", address);
        post("user/delivery", params, requestCode, listenerId);
    }

    public static void getPrintShopList(int requestCode, int listenerId) {
        get("print/shops", new HashMap<String, String>(), requestCode, listenerId);
    }

    /**
     * The five int settings become decimal text through + "", so 0 is sent as "0". No default or
     * zero value is ever left out of the form.
     */
    public static void savePrintInfo(String name, String email, String province, String city, String area, String address,
                                     String tel, String tel2, int printSide, int printColor, int setsNoAnswer,
                                     int setsWithAnswer, int setsMixed, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("email", email);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("address", address);
        params.put("tel", tel);
        params.put("tel_2", tel2);
        params.put("print_side", printSide + "");
        params.put("print_color", printColor + "");
        params.put("sets_no_answer", setsNoAnswer + "");
        params.put("sets_with_answer", setsWithAnswer + "");
        params.put("sets_mixed", setsMixed + "");
        post("user/print_info", params, requestCode, listenerId);
    }

    /**
     * isUrgent becomes its decimal text, and any value, not just 1 or 99, is sent unchecked.
     */
    public static void updateFastType(int isUrgent, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("is_urgent", isUrgent + "");
        post("user/urgent_type", params, requestCode, listenerId);
    }

    /**
     * All four values are strings, so amount goes out in whatever format the caller built. Nothing
     * here rounds or parses it. pay_type is text here, unlike submitReturn.
     */
    public static void createOrder(String number, String payType, String goodsType, String amount, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("number", number);
        params.put("pay_type", payType);
        params.put("goods_type", goodsType);
        params.put("amount", amount);
        post("order/create", params, requestCode, listenerId);
    }

    /**
     * Each call is an independent GET. Nothing here remembers earlier checks, so polling a payment
     * means calling this again.
     */
    public static void checkPayResult(String orderId, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        get("order/check", params, requestCode, listenerId);
    }

    /**
     * payType is an int code here, sent as "1" or "2", while createOrder takes the text alipay or
     * wxpay. pages arrives already as a string.
     */
    public static void submitReturn(int payType, String pages, String alipay, String wxpay, String openid, String nickname,
                                    int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_type", payType + "");
        params.put("pages", pages);
        params.put("alipay", alipay);
        params.put("wxpay", wxpay);
        params.put("openid", openid);
        params.put("nickname", nickname);
        post("order/return", params, requestCode, listenerId);
    }

    /**
     * Uses the same empty-map GET; the summary has no paging.
     */
    public static void fetchPages(int requestCode, int listenerId) {
        get("pages/summary", new HashMap<String, String>(), requestCode, listenerId);
    }

    /**
     * page is sent as decimal text, so 1 becomes "1". It goes through the RequestCallback helper
     * like the other paged lists.
     */
    public static void getPagesDetail(int page, ApiCallback.RequestCallback requestCallback, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        get("pages/detail", params, requestCallback, requestCode, listenerId);
    }

    public static void getMakeMoneyInfo(int requestCode, int listenerId) {
        get("user/make_money", new HashMap<String, String>(), requestCode, listenerId);
    }

    /**
     * Uses the same paging and callback route as getPagesDetail.
     */
    public static void getRecommendList(int page, ApiCallback.RequestCallback requestCallback, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        get("user/recommend", params, requestCallback, requestCode, listenerId);
    }

    /**
     * content is posted unchanged, even when it is empty.
     */
    public static void submitSuggestion(String content, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        post("feedback/submit", params, requestCode, listenerId);
    }

    /**
     * count and isUrgent already arrive as strings here, while updateFastType takes isUrgent as an
     * int.
     */
    public static void submitPhotos(String grade, String subject, String count, String isUrgent, String type,
                                    int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("grade", grade);
        params.put("subject", subject);
        params.put("count", count);
        params.put("is_urgent", isUrgent);
        params.put("type", type);
        post("upload/create", params, requestCode, listenerId);
    }

    /**
     * Sends a single object name, not the list returned by upload/create.
     */
    public static void finishUpload(String name, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        post("upload/finish", params, requestCode, listenerId);
    }

    /**
     * index takes no fields, so it passes an empty map like the other parameterless GETs.
     */
    public static void getIndex(int requestCode, int listenerId) {
        get("index", new HashMap<String, String>(), requestCode, listenerId);
    }

    /**
     * Uses the same paging and callback route as getPagesDetail.
     */
    public static void getMsgList(int page, ApiCallback.RequestCallback requestCallback, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        get("msg/list", params, requestCallback, requestCode, listenerId);
    }

    /**
     * The server marks the message read when this runs, so a later msg/list can report a smaller
     * unread_count.
     */
    public static void getMsgDetail(String id, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        get("msg/detail", params, requestCode, listenerId);
    }

    /**
     * Uses the same paging and callback route as getPagesDetail.
     */
    public static void getMistakesColList(int page, ApiCallback.RequestCallback requestCallback, int requestCode, int listenerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        get("mistakes/list", params, requestCallback, requestCode, listenerId);
    }
}
