/*
 * Part of the stand-in for the app's backend server (see BackendServer): the in-memory state and
 * rules behind each endpoint. Paths, form fields and JSON names follow api.UserApi and the
 * entity beans of the app.
 */
package com.norreza.mistakescol.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class Backend {

    static final String BUCKET = "mistakescol";
    static final int PAGE_SIZE = 10;
    /** Minutes an SMS code stays valid. */
    static final long SMS_VALID_MILLIS = 10 * 60 * 1000L;
    /** Seconds before another code may be sent to the same phone for the same purpose. */
    static final long SMS_INTERVAL_MILLIS = 60 * 1000L;
    static final long TOKEN_VALID_MILLIS = 30L * 24 * 3600 * 1000;
    static final double UNIT_PRICE = 0.6;
    static final int REGISTER_GIFT_PAGES = 20;
    static final int INVITE_GIFT_PAGES = 10;
    static final int MIN_BUY_PAGES = 50;

    static final Map<String, String> PAGE_TITLES = new HashMap<>();
    /** The regions the app ships, read from the project's root; a real server knows its regions. */
    static final String REGION_FILE = "src/main/assets/region.json";
    /** Province, city and area names by code, from REGION_FILE. */
    private static Map<String, String> regionNames;

    static {
        PAGE_TITLES.put("user_agreement", "注册协议");
        PAGE_TITLES.put("operation_read", "操作必读");
        PAGE_TITLES.put("operator_guide", "操作指南");
        PAGE_TITLES.put("buy_notice", "购买须知");
        PAGE_TITLES.put("buy_agreement", "购买协议");
        PAGE_TITLES.put("return_notice", "退页须知");
        PAGE_TITLES.put("print_notice", "打印须知");
        PAGE_TITLES.put("reward_rule", "奖励规则");
        PAGE_TITLES.put("fast_rule", "加急规则");
        PAGE_TITLES.put("fast_know", "加急须知");
        PAGE_TITLES.put("photo_know", "拍照须知");
        PAGE_TITLES.put("register", "注册");
        PAGE_TITLES.put("make_money", "推荐赚页数");
    }

    /** One reply: status, msg and data of the envelope. */
    static class Reply {
        final int status;
        final String msg;
        final Object data;

        Reply(int status, String msg, Object data) {
            this.status = status;
            this.msg = msg;
            this.data = data;
        }
    }

    /** A failed request: the reply is this status and message. */
    static class Fail extends Exception {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }

        Fail(String msg) {
            this(0, msg);
        }
    }

    static class Account {
        int id;
        String memberNo;
        String mobile;
        String password;
        int role;
        String username = "";
        String email = "";
        String emailBackup = "";
        String qq = "";
        String alipay = "";
        String wxpay = "";
        String grade = "";
        String className = "";
        String avatar = "";
        String printId = "";
        int isUrgent = 99;
        int printSide = 1;
        int printColor = 1;
        int setsNoAnswer = 1;
        int setsWithAnswer;
        int setsMixed;
        Map<String, Object> school = new LinkedHashMap<>();
        Map<String, Object> delivery = new LinkedHashMap<>();
        Map<String, Object> printInfo = new LinkedHashMap<>();
        double givingTotal;
        double givingUsed;
        double buyTotal;
        double buyUsed;
        boolean loggedIn;
        Integer inviterId;
        final List<Map<String, Object>> pageHistory = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<Map<String, Object>> uploads = new ArrayList<>();
        final List<Map<String, Object>> mistakes = new ArrayList<>();
        final List<Map<String, Object>> recommends = new ArrayList<>();

        double givingLeft() {
            return givingTotal - givingUsed;
        }

        double buyLeft() {
            return buyTotal - buyUsed;
        }
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> schools = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> batches = new LinkedHashMap<>();
    private final List<Map<String, Object>> suggestions = new ArrayList<>();
    private final List<Map<String, Object>> returns = new ArrayList<>();
    private int nextId = 1;
    private int nextMessageId = 1;
    private int nextSchoolId = 1001;
    private int nextBatch = 1;
    private String latestVersion = "1.2";
    private String upgradeVersion = "";
    private String firstLoginTip = "欢迎使用秒刷错题！请先完善个人信息，拍照上传错题后我们会为您整理打印。";
    private String notice = "欢迎使用秒刷错题，拍照上传错题，打印整理一步完成。";

    Backend(BackendServer server) {
        this.server = server;
    }

    // ---------------------------------------------------------------- test-facing methods

    /** The last SMS code generated for this phone and purpose, or null. Nothing is ever sent. */
    public synchronized String lastSmsCode(String phone, String purpose) {
        String[] c = smsCodes.get(phone + "|" + purpose);
        return c == null ? null : c[0];
    }

    /** Creates an account directly (as a finished registration would) and returns its member number. */
    public synchronized String addAccount(String phone, String password, String name) {
        Account a = newAccount(phone, password, 1, name, "", null);
        return a.memberNo;
    }

    /** Marks an order paid: its pages are added to the buyer. False when there is no such order. */
    public synchronized boolean markOrderPaid(String orderId) {
        Map<String, Object> o = orders.get(orderId);
        if (o == null) {
            return false;
        }
        if (Boolean.TRUE.equals(o.get("paid"))) {
            return true;
        }
        o.put("paid", true);
        Account a = accounts.get((Integer) o.get("account"));
        double pages = ((Number) o.get("number")).doubleValue();
        a.buyTotal += pages;
        history(a, "购买页数", pages);
        message(a, "购买成功", "您已成功购买" + fmt(pages) + "页，订单号" + orderId + "。");
        if (a.inviterId != null && accounts.containsKey(a.inviterId)) {
            Account inviter = accounts.get(a.inviterId);
            double commission = Math.floor(pages * 0.1);
            if (commission > 0) {
                inviter.givingTotal += commission;
                history(inviter, "推荐返页", commission);
                for (Map<String, Object> r : inviter.recommends) {
                    if (a.memberNo.equals(r.get("member_no"))) {
                        r.put("commission_pages", ((Number) r.get("commission_pages")).doubleValue() + commission);
                    }
                }
            }
        }
        return true;
    }

    /** Adds a message to the account with this phone (as the service would push one). */
    public synchronized void addMessage(String phone, String title, String content) {
        message(byPhone(phone), title, content);
    }

    /** Adds a mistakes-collection entry to this phone's account, as a finished (ordinary) upload does. */
    public synchronized void addMistake(String phone, String gradeName, String subjectName, int pages) {
        byPhone(phone).mistakes.add(0, map("grade_name", gradeName, "subject_name", subjectName,
                "star", "普通", "page", (double) pages, "on_time", now(), "status", "整理中"));
    }

    /** Makes every token of this phone's account invalid, so the next request answers -10086. */
    public synchronized void expireTokens(String phone) {
        dropTokens(byPhone(phone));
    }

    /** Versions the helper info announces (latest; upgrade = forced, "" for none). */
    public synchronized void setAppVersions(String latest, String upgrade) {
        latestVersion = latest;
        upgradeVersion = upgrade;
    }

    /** The tip the helper info gives for a first login ("" for none); returns the one before. */
    public synchronized String setFirstLoginTip(String tip) {
        String before = firstLoginTip;
        firstLoginTip = tip;
        return before;
    }

    /** Pages left (given + bought) for the account with this phone. */
    public synchronized double pagesLeft(String phone) {
        Account a = byPhone(phone);
        return a.givingLeft() + a.buyLeft();
    }

    /** Ids of this phone's orders, oldest first. */
    public synchronized List<String> orderIds(String phone) {
        Account a = byPhone(phone);
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : orders.entrySet()) {
            if (e.getValue().get("account").equals(a.id)) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    private Account byPhone(String phone) {
        Account a = findMobile(phone);
        if (a == null) {
            throw new IllegalArgumentException("no account for " + phone);
        }
        return a;
    }

    // ---------------------------------------------------------------- dispatch

    /** Answers one request, or null when there is no such endpoint. */
    synchronized Reply handle(String path, Map<String, String> p, Map<String, byte[]> files, String token) {
        try {
            Account me = null;
            if (token != null && !token.isEmpty()) {
                Integer id = tokens.get(token);
                Long until = tokenExpiry.get(token);
                if (id != null && until != null && until > System.currentTimeMillis()) {
                    me = accounts.get(id);
                }
            }
            boolean badToken = me == null && token != null && !token.isEmpty();
            switch (path) {
                // ---- open endpoints
                case "helper/info":
                    return ok("获取成功", helper());
                case "sms/send":
                    return sendSms(p);
                case "sms/check":
                    checkSms(need(p, "mobile"), need(p, "code"), need(p, "type"), false);
                    return ok("验证成功", null);
                case "user/register":
                    return register(p);
                case "user/login":
                    return login(p, false);
                case "user/login_mobile":
                    return login(p, true);
                case "user/reset_password":
                    return resetPassword(p);
                case "school/list":
                    return ok("获取成功", map("list", schoolList(need(p, "area_id"))));
                case "index":
                    if (badToken) {
                        throw expired();
                    }
                    return ok("获取成功", index(me));
                default:
                    break;
            }
            if (!isAuthPath(path)) {
                return null;
            }
            if (me == null) {
                throw expired();
            }
            return authed(path, me, p);
        } catch (Fail f) {
            return new Reply(f.status, f.getMessage(), null);
        }
    }

    private static boolean isAuthPath(String path) {
        return Arrays.asList("user/info", "user/change_password", "user/update", "user/avatar",
                "oss/sts", "user/school", "user/delivery", "print/shops", "user/print_info",
                "pages/summary", "pages/detail", "user/make_money", "user/recommend", "user/urgent_type",
                "feedback/submit", "order/create", "order/check", "order/return", "msg/list",
                "msg/detail", "mistakes/list", "upload/create", "upload/finish").contains(path);
    }

    private Reply authed(String path, Account me, Map<String, String> p) throws Fail {
        switch (path) {
            case "user/info":
                return ok("获取成功", userInfo(me));
            case "user/change_password":
                return changePassword(me, p);
            case "user/update":
                return updateUser(me, p);
            case "user/avatar":
                me.avatar = need(p, "avatar");
                return ok("头像保存成功", null);
            case "oss/sts":
                return ok("获取成功", sts());
            case "user/school":
                return submitSchool(me, p);
            case "user/delivery":
                return saveDelivery(me, p);
            case "print/shops":
                return ok("获取成功", map("list", printShops()));
            case "user/print_info":
                return savePrint(me, p);
            case "pages/summary":
                return ok("获取成功", map("giving_pages_total", me.givingTotal, "giving_pages_used", me.givingUsed,
                        "buy_pages_total", me.buyTotal, "buy_pages_used", me.buyUsed));
            case "pages/detail":
                return ok("获取成功", map("list", page(me.pageHistory, p)));
            case "user/make_money":
                return ok("获取成功", makeMoney(me));
            case "user/recommend":
                return ok("获取成功", map("list", page(me.recommends, p)));
            case "user/urgent_type":
                return urgent(me, p);
            case "feedback/submit":
                return feedback(me, p);
            case "order/create":
                return createOrder(me, p);
            case "order/check":
                return checkOrder(me, p);
            case "order/return":
                return submitReturn(me, p);
            case "msg/list":
                return msgList(me, p);
            case "msg/detail":
                return msgDetail(me, p);
            case "mistakes/list":
                return ok("获取成功", map("list", page(me.mistakes, p)));
            case "upload/create":
                return submitPhotos(me, p);
            case "upload/finish":
                return finishUpload(me, p);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private Reply sendSms(Map<String, String> p) throws Fail {
        String mobile = need(p, "mobile");
        String type = need(p, "type");
        checkMobile(mobile);
        boolean exists = findMobile(mobile) != null;
        if ("register_mobile".equals(type)) {
            if (exists) {
                throw new Fail("该手机号已注册");
            }
        } else if ("login_mobile".equals(type) || "find_password_mobile".equals(type)) {
            if (!exists) {
                throw new Fail("该手机号未注册");
            }
        } else {
            throw new Fail("验证码类型错误");
        }
        String[] old = smsCodes.get(mobile + "|" + type);
        if (old != null && System.currentTimeMillis() - Long.parseLong(old[1]) < SMS_INTERVAL_MILLIS) {
            throw new Fail("验证码发送过于频繁，请稍后再试");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
        return ok("验证码已发送", null);
    }

    /** Checks a code; consume removes it once used for the action it guards. */
    private void checkSms(String mobile, String code, String type, boolean consume) throws Fail {
        String[] c = smsCodes.get(mobile + "|" + type);
        if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > SMS_VALID_MILLIS) {
            throw new Fail("验证码已失效，请重新获取");
        }
        if (!c[0].equals(code)) {
            throw new Fail("验证码错误");
        }
        if (consume) {
            smsCodes.remove(mobile + "|" + type);
        }
    }

    private Reply register(Map<String, String> p) throws Fail {
        String mobile = need(p, "mobile");
        checkMobile(mobile);
        if (findMobile(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        String name = need(p, "name");
        String email = need(p, "email");
        String pwd = need(p, "password");
        checkNewPassword(pwd, need(p, "password_again"));
        int role = toInt(p.get("role"));
        if (role < 1 || role > 3) {
            throw new Fail("请选择身份");
        }
        Integer inviter = null;
        String invite = p.get("invite_code");
        if (invite != null && !invite.trim().isEmpty()) {
            for (Account a : accounts.values()) {
                if (a.memberNo.equals(invite.trim()) || a.mobile.equals(invite.trim())) {
                    inviter = a.id;
                }
            }
            if (inviter == null) {
                throw new Fail("邀请码不存在");
            }
        }
        checkSms(mobile, need(p, "code"), "register_mobile", true);
        Account a = newAccount(mobile, pwd, role, name, email, inviter);
        return ok("注册成功", map("success_tip", "恭喜您注册成功，已赠送" + REGISTER_GIFT_PAGES
                + "页，会员号" + a.memberNo + "。"));
    }

    private Account newAccount(String mobile, String pwd, int role, String name, String email, Integer inviter) {
        Account a = new Account();
        a.id = nextId++;
        a.memberNo = String.format(Locale.US, "MS%06d", 100000 + a.id);
        a.mobile = mobile;
        a.password = pwd;
        a.role = role;
        a.username = name == null ? "" : name;
        a.email = email == null ? "" : email;
        a.inviterId = inviter;
        accounts.put(a.id, a);
        a.givingTotal = REGISTER_GIFT_PAGES;
        history(a, "注册赠送", REGISTER_GIFT_PAGES);
        message(a, "欢迎加入秒刷错题", "注册成功，已赠送您" + REGISTER_GIFT_PAGES + "页，快去拍照上传错题吧。");
        if (inviter != null) {
            Account in = accounts.get(inviter);
            in.givingTotal += INVITE_GIFT_PAGES;
            history(in, "推荐奖励", INVITE_GIFT_PAGES);
            in.recommends.add(0, map("on_time", now(), "member_no", a.memberNo,
                    "giving_pages", (double) INVITE_GIFT_PAGES, "commission_pages", 0.0));
            message(in, "推荐成功", "您推荐的同学" + a.memberNo + "已注册，奖励您" + INVITE_GIFT_PAGES + "页。");
        }
        return a;
    }

    private Reply login(Map<String, String> p, boolean bySms) throws Fail {
        Account a;
        if (bySms) {
            String mobile = need(p, "mobile");
            a = findMobile(mobile);
            if (a == null) {
                throw new Fail("该手机号未注册");
            }
            checkSms(mobile, need(p, "code"), "login_mobile", true);
        } else {
            String account = need(p, "account");
            a = findMobile(account);
            if (a == null) {
                for (Account x : accounts.values()) {
                    if (x.memberNo.equalsIgnoreCase(account)) {
                        a = x;
                    }
                }
            }
            if (a == null || !a.password.equals(need(p, "password"))) {
                throw new Fail("账号或密码错误");
            }
        }
        String token = newToken(32);
        tokens.put(token, a.id);
        tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_VALID_MILLIS);
        int first = a.loggedIn ? 0 : 1;
        a.loggedIn = true;
        return ok("登录成功", map("access_token", token, "first_login", first));
    }

    private Reply resetPassword(Map<String, String> p) throws Fail {
        String mobile = need(p, "mobile");
        Account a = findMobile(mobile);
        if (a == null) {
            throw new Fail("该手机号未注册");
        }
        String pwd = need(p, "password");
        checkNewPassword(pwd, need(p, "password_again"));
        checkSms(mobile, need(p, "code"), "find_password_mobile", true);
        a.password = pwd;
        dropTokens(a);
        return ok("密码重置成功，请重新登录", null);
    }

    private Reply changePassword(Account me, Map<String, String> p) throws Fail {
        if (!me.password.equals(need(p, "old_password"))) {
            throw new Fail("原密码错误");
        }
        String pwd = need(p, "password");
        checkNewPassword(pwd, need(p, "password_again"));
        if (pwd.equals(me.password)) {
            throw new Fail("新密码不能与原密码相同");
        }
        me.password = pwd;
        dropTokens(me);
        return ok("密码修改成功，请重新登录", null);
    }

    private void dropTokens(Account a) {
        for (Map.Entry<String, Integer> e : tokens.entrySet()) {
            if (e.getValue() == a.id) {
                tokenExpiry.put(e.getKey(), 0L);
            }
        }
    }

    private Map<String, Object> userInfo(Account a) {
        Map<String, Object> school = new LinkedHashMap<>();
        for (String k : new String[]{"school", "province_id", "province", "city_id", "city", "area_id", "area"}) {
            Object v = a.school.get(k);
            school.put(k, v != null ? v : (k.endsWith("_id") ? (Object) 0 : ""));
        }
        Map<String, Object> delivery = new LinkedHashMap<>();
        for (String k : new String[]{"receiver", "receiver_tel", "province", "city", "area", "address"}) {
            delivery.put(k, a.delivery.containsKey(k) ? a.delivery.get(k) : "");
        }
        Map<String, Object> print = new LinkedHashMap<>();
        for (String k : new String[]{"name", "email", "province", "city", "area", "address", "tel", "tel_2"}) {
            print.put(k, a.printInfo.containsKey(k) ? a.printInfo.get(k) : "");
        }
        return map("id", a.id, "member_no", a.memberNo, "username", a.username, "email", a.email,
                "email_backup", a.emailBackup, "avatar", a.avatar, "print_id", a.printId,
                "school", school, "grade", a.grade, "grade_name", name(GRADES, a.grade),
                "class", a.className, "mobile", a.mobile, "role", a.role, "role_name", roleName(a.role),
                "qq", a.qq, "alipay", a.alipay, "wxpay", a.wxpay, "is_urgent", a.isUrgent,
                "sets_no_answer", a.setsNoAnswer, "sets_with_answer", a.setsWithAnswer, "sets_mixed", a.setsMixed,
                "print_side", a.printSide, "print_color", a.printColor,
                "pages", a.givingLeft() + a.buyLeft(), "buy_pages_remain", a.buyLeft(),
                "delivery_info", delivery, "print_info", print);
    }

    private Reply updateUser(Account me, Map<String, String> p) throws Fail {
        String name = need(p, "username");
        String mobile = need(p, "mobile");
        checkMobile(mobile);
        Account other = findMobile(mobile);
        if (other != null && other != me) {
            throw new Fail("该手机号已被其他账号使用");
        }
        int role = toInt(p.get("role"));
        if (role < 1 || role > 3) {
            throw new Fail("请选择身份");
        }
        String grade = p.containsKey("grade") ? p.get("grade") : me.grade;
        if (!grade.isEmpty() && name(GRADES, grade).isEmpty()) {
            throw new Fail("年级不存在");
        }
        me.username = name;
        me.mobile = mobile;
        me.role = role;
        me.grade = grade;
        me.className = val(p, "class", me.className);
        me.email = val(p, "email", me.email);
        me.emailBackup = val(p, "email_backup", me.emailBackup);
        me.qq = val(p, "qq", me.qq);
        me.alipay = val(p, "alipay", me.alipay);
        me.wxpay = val(p, "wxpay", me.wxpay);
        if (!val(p, "print_id", "").isEmpty()) {
            me.printId = p.get("print_id").trim();
        }
        return ok("保存成功", null);
    }

    // ---------------------------------------------------------------- school, delivery, print

    private List<Map<String, Object>> schoolList(String areaId) {
        List<Map<String, Object>> list = schools.get(areaId);
        if (list == null) {
            list = new ArrayList<>();
            for (String s : new String[]{"第一中学", "第二中学", "实验中学", "外国语学校", "第一小学"}) {
                list.add(map("id", nextSchoolId++, "school", s));
            }
            schools.put(areaId, list);
        }
        return list;
    }

    private Reply submitSchool(Account me, Map<String, String> p) throws Fail {
        String school = need(p, "school");
        String areaId = need(p, "area_id");
        boolean known = false;
        for (Map<String, Object> s : schoolList(areaId)) {
            known |= school.equals(s.get("school"));
        }
        if (!known) {
            schools.get(areaId).add(map("id", nextSchoolId++, "school", school));
        }
        String provinceId = val(p, "province_id", "");
        String cityId = val(p, "city_id", "");
        me.school = map("school", school, "province_id", toInt(provinceId), "province", regionName(provinceId),
                "city_id", toInt(cityId), "city", regionName(cityId), "area_id", toInt(areaId), "area", regionName(areaId));
        return ok("学校保存成功", null);
    }

    /** The name of a province, city or area code in REGION_FILE; "" for a code it does not hold. */
    private static synchronized String regionName(String code) {
        if (regionNames == null) {
            regionNames = new HashMap<>();
            try (Reader in = new InputStreamReader(new FileInputStream(REGION_FILE), "UTF-8")) {
                collectRegions(new JsonParser().parse(in), regionNames);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        String name = regionNames.get(code);
        return name == null ? "" : name;
    }

    /** Adds the code and name of each region in this JSON tree (provinces hold cities, cities areas). */
    private static void collectRegions(JsonElement json, Map<String, String> names) {
        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                collectRegions(e, names);
            }
        } else if (json.isJsonObject()) {
            names.put(json.getAsJsonObject().get("code").getAsString(), json.getAsJsonObject().get("name").getAsString());
            for (String children : new String[]{"cities", "areas"}) {
                if (json.getAsJsonObject().has(children)) {
                    collectRegions(json.getAsJsonObject().get(children), names);
                }
            }
        }
    }

    private Reply saveDelivery(Account me, Map<String, String> p) throws Fail {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"receiver", "receiver_tel", "province", "city", "area", "address"}) {
            d.put(k, need(p, k));
        }
        checkMobile((String) d.get("receiver_tel"));
        me.delivery = d;
        return ok("收货信息保存成功", null);
    }

    private static List<Map<String, Object>> printShops() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map("id", 1, "name", "校内文印店"));
        list.add(map("id", 2, "name", "新华图文打印"));
        list.add(map("id", 3, "name", "快印通"));
        return list;
    }

    private Reply savePrint(Account me, Map<String, String> p) throws Fail {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String k : new String[]{"name", "email", "tel"}) {
            info.put(k, need(p, k));
        }
        for (String k : new String[]{"province", "city", "area", "address", "tel_2"}) {
            info.put(k, val(p, k, ""));
        }
        int side = toInt(p.get("print_side"));
        int color = toInt(p.get("print_color"));
        int a = toInt(p.get("sets_no_answer"));
        int b = toInt(p.get("sets_with_answer"));
        int c = toInt(p.get("sets_mixed"));
        if (a + b + c <= 0) {
            throw new Fail("请至少选择一种打印套数");
        }
        me.printInfo = info;
        me.printSide = side;
        me.printColor = color;
        me.setsNoAnswer = a;
        me.setsWithAnswer = b;
        me.setsMixed = c;
        return ok("打印信息保存成功", null);
    }

    private Reply urgent(Account me, Map<String, String> p) throws Fail {
        int type = toInt(need(p, "is_urgent"));
        if (type != 1 && type != 99) {
            throw new Fail("加急类型错误");
        }
        me.isUrgent = type;
        return ok("设置成功", null);
    }

    private Reply feedback(Account me, Map<String, String> p) throws Fail {
        String content = need(p, "content");
        suggestions.add(map("account", me.id, "content", content, "on_time", now()));
        return ok("感谢您的反馈", null);
    }

    // ---------------------------------------------------------------- pages, orders, returns

    private Map<String, Object> makeMoney(Account me) {
        String base = server.getBaseUrl();
        return map("tip_title", "推荐同学赚页数",
                "tip_content", "同学通过您的二维码注册，您获得" + INVITE_GIFT_PAGES + "页奖励；对方购买页数，您再得10%返页。",
                "tip_important_tip", "奖励页数不可退",
                "tip_vip", "您的会员号：" + me.memberNo,
                "url_register", base + "page/register?invite_code=" + me.memberNo,
                "url_detail", base + "page/make_money?invite_code=" + me.memberNo,
                "title", "秒刷错题", "content", "拍照上传错题，整理打印一步完成",
                "pic", base + "image/share.png");
    }

    private Reply createOrder(Account me, Map<String, String> p) throws Fail {
        int number = toInt(need(p, "number"));
        String payType = need(p, "pay_type");
        if (!"buy_page".equals(val(p, "goods_type", ""))) {
            throw new Fail("商品类型错误");
        }
        if (number < MIN_BUY_PAGES) {
            throw new Fail("最少购买" + MIN_BUY_PAGES + "页");
        }
        double amount = Math.round(number * UNIT_PRICE * 100) / 100.0;
        String id = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", orders.size() + 1);
        Object sign;
        if ("alipay".equals(payType)) {
            // A real Alipay app-pay order string carries the merchant's app_id and an RSA2
            // signature. Both are empty here, so the string only has the shape of one.
            sign = "app_id=&biz_content={\"out_trade_no\":\"" + id + "\",\"total_amount\":\"" + amount
                    + "\",\"subject\":\"购买页数\"}&method=alipay.trade.app.pay&sign_type=RSA2&sign=";
        } else if ("wxpay".equals(payType)) {
            // WeChat Pay's app call needs the merchant's appId and partnerId and a signature over
            // these fields. All three are empty here, and prepayId is only the order id with a
            // prefix.
            sign = map("appId", "", "partnerId", "", "prepayId", "wx" + id, "nonceStr", newToken(16),
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "");
        } else {
            throw new Fail("请选择支付方式");
        }
        orders.put(id, map("account", me.id, "number", number, "amount", amount, "pay_type", payType,
                "paid", false, "on_time", now()));
        return ok("下单成功", map("order_id", id, "sign", sign));
    }

    private Reply checkOrder(Account me, Map<String, String> p) throws Fail {
        Map<String, Object> o = orders.get(need(p, "order_id"));
        if (o == null || !o.get("account").equals(me.id)) {
            throw new Fail("订单不存在");
        }
        if (!Boolean.TRUE.equals(o.get("paid"))) {
            throw new Fail("订单未支付");
        }
        return ok("支付成功", null);
    }

    private Reply submitReturn(Account me, Map<String, String> p) throws Fail {
        int payType = toInt(need(p, "pay_type"));
        double pages;
        try {
            pages = Double.parseDouble(need(p, "pages"));
        } catch (NumberFormatException e) {
            throw new Fail("退页数量错误");
        }
        if (pages <= 0 || pages > me.buyLeft()) {
            throw new Fail("退页数量不能超过购买剩余页数");
        }
        if (payType == 1) {
            need(p, "alipay");
        } else if (payType == 2) {
            need(p, "openid");
        } else {
            throw new Fail("请选择退款方式");
        }
        me.buyUsed += pages;
        history(me, "退页", -pages);
        returns.add(map("account", me.id, "pages", pages, "pay_type", payType,
                "alipay", val(p, "alipay", ""), "wxpay", val(p, "wxpay", ""),
                "openid", val(p, "openid", ""), "nickname", val(p, "nickname", ""), "on_time", now()));
        return ok("退页申请已提交，退款将在3个工作日内到账", null);
    }

    // ---------------------------------------------------------------- messages

    private Reply msgList(Account me, Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : page(me.messages, p)) {
            Map<String, Object> item = new LinkedHashMap<>(m);
            if (((Integer) m.get("view_status")) == 0) {
                item.put("content", "");
            }
            out.add(item);
        }
        return ok("获取成功", map("unread_count", unread(me), "list", out));
    }

    private Reply msgDetail(Account me, Map<String, String> p) throws Fail {
        int id = toInt(need(p, "id"));
        for (Map<String, Object> m : me.messages) {
            if (((Integer) m.get("id")) == id) {
                m.put("view_status", 1);
                return ok("获取成功", map("id", id, "title", m.get("title"), "content", m.get("content"),
                        "on_time", m.get("on_time"), "view_status", 1, "unread_count", unread(me)));
            }
        }
        throw new Fail("消息不存在");
    }

    private int unread(Account a) {
        int n = 0;
        for (Map<String, Object> m : a.messages) {
            if (((Integer) m.get("view_status")) == 0) {
                n++;
            }
        }
        return n;
    }

    private void message(Account a, String title, String content) {
        a.messages.add(0, map("id", nextMessageId++, "title", title, "on_time", now(),
                "view_status", 0, "content", content));
    }

    // ---------------------------------------------------------------- photos

    private Reply submitPhotos(Account me, Map<String, String> p) throws Fail {
        String grade = need(p, "grade");
        String subject = need(p, "subject");
        int count = toInt(need(p, "count"));
        int urgent = toInt(val(p, "is_urgent", "99"));
        int type = toInt(val(p, "type", "1"));
        if (name(GRADES, grade).isEmpty()) {
            throw new Fail("年级不存在");
        }
        if (name(SUBJECTS, subject).isEmpty()) {
            throw new Fail("科目不存在");
        }
        if (count <= 0 || count > 30) {
            throw new Fail("图片数量错误");
        }
        if (me.givingLeft() + me.buyLeft() < count) {
            throw new Fail("剩余页数不足，请先购买页数");
        }
        String batch = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", nextBatch++);
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            names.add(me.memberNo + "_" + batch + "_" + i + ".jpg");
        }
        batches.put(batch, map("account", me.id, "grade", grade, "subject", subject, "count", count,
                "is_urgent", urgent, "type", type, "names", names, "done", false));
        return ok("提交成功", map("name", names, "pi_ci", batch));
    }

    private Reply finishUpload(Account me, Map<String, String> p) throws Fail {
        String last = need(p, "name");
        for (Map.Entry<String, Map<String, Object>> e : batches.entrySet()) {
            Map<String, Object> b = e.getValue();
            @SuppressWarnings("unchecked")
            List<String> names = (List<String>) b.get("names");
            if (!b.get("account").equals(me.id) || !names.contains(last)) {
                continue;
            }
            if (Boolean.TRUE.equals(b.get("done"))) {
                throw new Fail("该批次已提交");
            }
            for (String n : names) {
                if (!stored(n)) {
                    throw new Fail("图片未上传完成，请重新上传");
                }
            }
            int count = (Integer) b.get("count");
            if (me.givingLeft() + me.buyLeft() < count) {
                throw new Fail("剩余页数不足，请先购买页数");
            }
            double fromGiving = Math.min(count, me.givingLeft());
            me.givingUsed += fromGiving;
            me.buyUsed += count - fromGiving;
            b.put("done", true);
            history(me, "上传错题", -count);
            String grade = name(GRADES, (String) b.get("grade"));
            String subject = name(SUBJECTS, (String) b.get("subject"));
            me.uploads.add(0, map("grade", grade, "pi_ci", e.getKey(), "num", String.valueOf(count),
                    "subject", subject, "on_time", now()));
            me.mistakes.add(0, map("grade_name", grade, "subject_name", subject,
                    "star", ((Integer) b.get("is_urgent")) == 1 ? "加急" : "普通", "page", (double) count,
                    "on_time", now(), "status", "整理中"));
            message(me, "错题上传成功", "您上传的" + count + "张" + subject + "错题（批次" + e.getKey() + "）正在整理中。");
            return ok("上传成功", null);
        }
        throw new Fail("上传批次不存在");
    }

    private boolean stored(String name) {
        for (String k : server.getOssServer().keys()) {
            if (k.equals(name) || k.endsWith("/" + name)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- index, helper, sts

    private Map<String, Object> index(Account me) {
        String base = server.getBaseUrl();
        List<String> banner = Arrays.asList(base + "image/banner1.png", base + "image/banner2.png");
        if (me == null) {
            return map("banner", banner, "message", notice, "page_remain", 0.0,
                    "flow_list", new ArrayList<Object>(), "msg_unread_count", 0);
        }
        return map("banner", banner, "message", notice, "page_remain", me.givingLeft() + me.buyLeft(),
                "flow_list", me.uploads, "msg_unread_count", unread(me));
    }

    static final String[][] GRADES = {{"1", "一年级"}, {"2", "二年级"}, {"3", "三年级"}, {"4", "四年级"},
            {"5", "五年级"}, {"6", "六年级"}, {"7", "初一"}, {"8", "初二"}, {"9", "初三"},
            {"10", "高一"}, {"11", "高二"}, {"12", "高三"}};
    static final String[][] SUBJECTS = {{"1", "语文"}, {"2", "数学"}, {"3", "英语"}, {"4", "物理"},
            {"5", "化学"}, {"6", "生物"}, {"7", "政治"}, {"8", "历史"}, {"9", "地理"}};

    private Map<String, Object> helper() {
        List<Map<String, Object>> grades = new ArrayList<>();
        for (String[] g : GRADES) {
            grades.add(map("code", g[0], "name", g[1]));
        }
        List<Map<String, Object>> subjects = new ArrayList<>();
        for (String[] s : SUBJECTS) {
            subjects.add(map("code", s[0], "name", s[1]));
        }
        List<Map<String, Object>> roles = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            roles.add(map("id", i, "name", roleName(i)));
        }
        List<Integer> classes = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            classes.add(i);
        }
        Map<String, Object> tips = map(
                "first_login", firstLoginTip,
                "register_reward", "注册即送" + REGISTER_GIFT_PAGES + "页，填写邀请码再送推荐人" + INVITE_GIFT_PAGES + "页",
                "register_success", "恭喜注册成功，快去登录吧",
                "return_goods_explain", "仅购买的剩余页数可退，赠送页数不可退；退款在3个工作日内原路退回。",
                "version_update", "发现新版本，更新后体验更多功能",
                "mistakes_collection_email", "错题本将发送到您填写的邮箱",
                "mistakes_collection_develop", "更多错题本功能正在开发中",
                "photo_have_to_know", "请保证光线充足、题目完整清晰",
                "upload_have_to_know", "每张图片消耗1页，上传后不可撤回",
                "upload_success", "上传成功，我们将尽快为您整理错题");
        return map("tips", tips, "grade", grades, "subject", subjects, "role", roles, "class", classes,
                "service", map("service_tel", "400-000-0000", "service_time", "周一至周日 9:00-18:00"),
                "page_buy_unit_price", UNIT_PRICE, "page_buy_size", 10, "photo_upload_size", 1,
                "latest_app_version", latestVersion, "upgrade_app_version", upgradeVersion,
                "apk_url", server.getBaseUrl() + "download/app.apk");
    }

    private Map<String, Object> sts() {
        OssServer oss = server.getOssServer();
        String id = "STS." + newToken(20);
        oss.allowAccessKey(id);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Aliyun STS issues a key pair and token that its OSS verifies. Here the secret and token
        // are random strings, and only the key id is passed to allowAccessKey.
        return map("AccessKeyId", id, "AccessKeySecret", newToken(30), "SecurityToken", newToken(64),
                "Expiration", iso.format(new Date(System.currentTimeMillis() + 3600 * 1000L)),
                "bucket", oss.getBucket(), "Endpoint", oss.getEndpoint());
    }

    // ---------------------------------------------------------------- helpers

    private static Fail expired() {
        return new Fail(-10086, "登录已过期，请重新登录");
    }

    private Account findMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    private static void checkMobile(String mobile) throws Fail {
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("手机号格式错误");
        }
    }

    private static void checkNewPassword(String pwd, String again) throws Fail {
        if (pwd.length() < 6 || pwd.length() > 12) {
            throw new Fail("密码长度为6-12位");
        }
        if (!pwd.equals(again)) {
            throw new Fail("两次输入的密码不一致");
        }
    }

    private static String need(Map<String, String> p, String key) throws Fail {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail("缺少参数：" + key);
        }
        return v.trim();
    }

    private static String val(Map<String, String> p, String key, String dflt) {
        String v = p.get(key);
        return v == null ? dflt : v.trim();
    }

    private static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String name(String[][] table, String code) {
        for (String[] row : table) {
            if (row[0].equals(code)) {
                return row[1];
            }
        }
        return "";
    }

    private static String roleName(int role) {
        return role == 1 ? "学生" : role == 2 ? "家长" : role == 3 ? "老师" : "";
    }

    private void history(Account a, String desc, double number) {
        a.pageHistory.add(0, map("on_time", now(), "desc", desc,
                "number", (number > 0 ? "+" : "") + fmt(number), "remain", a.givingLeft() + a.buyLeft()));
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** Page "page" (1-based) of PAGE_SIZE (or "page_size") items. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
        int page = Math.max(1, toInt(val(p, "page", "1")));
        int size = p.containsKey("page_size") ? Math.max(1, toInt(p.get("page_size"))) : PAGE_SIZE;
        int from = (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private String newToken(int len) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Reply ok(String msg, Object data) {
        return new Reply(1, msg, data);
    }

    /** A small PNG (banner, share picture) with a colour taken from its name. */
    static byte[] png(String name) {
        try {
            BufferedImage img = new BufferedImage(360, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x6BAFFF ^ (name.hashCode() & 0x3F3F3F)));
            g.fillRect(0, 0, 360, 160);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            return bos.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
