/*
 * Stand-in for the app's own server: not the maker's server code; written from this app's calls.
 *
 * Contract (the app's client classes and the other stand-ins follow it):
 * - Requests are POSTs with form fields (multipart/form-data when a file goes along). The answer is
 *   JSON {"code": int, "message": string, "data": ...}; code 0 = success, other codes come with a
 *   message. Lists come as a JSON array in "data". An unknown path answers HTTP 404.
 * - The caller's account is known by the form field "token" (UserApi.buildParams adds it), or else
 *   by the cookie "token" that each answer carrying a user sets. No token: code 11001; an unknown
 *   token: 11002; 11003: the account must bind a phone first (data = the user).
 * - A user in "data": {token, userId, userType, vipType, employeeType, masterId, nickName, signature,
 *   gender, avatar, phone, lpwd ("1" when a password is set), vipExpireAt, redMoney, redBean}.
 *
 * POST path                             params                                      data
 * /api/common/preload                   (base args)                                 {setting key: string value}
 * /api/common/autoUpdate                verCode, channel                            update info
 * /api/user/pinGet                      phone, pinType (1 sign-up, 4 password       - (records a 4-digit pin
 *                                       reset, 3 phone bind)                          for the phone; no SMS)
 * /api/user/userPhoneSignUp             phone, pin, newPwd, masterId                user
 * /api/user/userlpwdRest                phone, pin, newPwd                          user
 * /api/user/userPhoneBind               token, phone, pin, newPwd ("" keeps it)     user
 * /api/user/accountLogin                account (phone or userId), password         user
 * /api/user/tokenLogin                  token                                       user
 * /api/user/socialLogin                 type, openId (else userId), unionId,        user
 *                                       userName, iconUrl, sex, accessToken,
 *                                       refreshToken, province, city
 * /api/user/wxAppLoginCodeGet           -                                           {code}
 * /api/user/wxAppLoginCheck             code                                        user, once the code is confirmed
 *                                                                                   in the mini program (confirmWxAppLogin)
 * /api/user/userInfo                    token                                       user
 * /api/user/updateUserField             token, key (nickName|signature|gender), value  user
 * /api/user/uploadAvatar                token, file "avatar"                        user
 * /api/user/updatePassword              token, oldPwd, newPwd                       user
 * /api/user/writeMaster                 token, masterId                             user
 * /api/vip/goodsList                    goodsType ("" = all)                        [goods]
 * /api/vip/orderCreate                  token, goodsId, count, couponId, extra      {orderPrefix, orderId, subject,
 *                                                                                    body, payPrice}
 * /api/vip/codeUse                      token, code                                 user (a code of vip_codes.json,
 *                                                                                    good once)
 * /api/pay/aliPayAppUnifiedOrder        orderPrefix, orderId, subject, body,        order string
 *                                       payPrice
 * /api/pay/wxPayUnifiedOrder            the same                                    {appid, partnerid, prepayid,
 *                                                                                    package, noncestr, timestamp, sign}
 * /api/pay/payStateCheck                the same + payType                          code 0 only for a paid order
 * /api/assets/moneyPay, beanPay         the same                                    (pays from a balance)
 * /api/push/subscribeTopicTags          deviceToken, brandToken, brand, topic       -
 * /api/push/unsubscribeTopicTags        the same                                    -
 * /api/push/pushSend                    title, text, uid, alias_type, after_open,   -
 *                                       custom, start_time
 * /api/adplus/reward                    adBaseType, rewardType, rewardAmount, extra -
 * /api/adplus/rewardPersonalRecommend   personalRecommend ("0"/"1")                 -
 * /api/feedback/submit                  deviceToken, content, contact, tag, custom, -
 *                                       title; image files (any field name)
 * /api/shorturl/create                  url                                         {shortUrl: <server>/s/<id>, longUrl}
 * /api/area/list                        parentId (0 = provinces)                    [{id, areaname}]
 * /api/circle/userPostList              token, pageSize, page (from 1)              [the caller's posts]
 * /api/special/list                     pageSize, pageIndex (from 1)                [special]
 * GET /s/<id>                           -                                           302 to the long URL
 * GET /files/<name>                     -                                           an uploaded file
 *
 * A paid order gives its account the goods' VIP (user and VIP type 20; "vipDays" of vip_goods.json
 * a count, 0 = forever), seen in the next user answer; a VIP code gives its days the same way.
 *
 * The data (settings, update info, VIP goods, VIP codes, areas, posts, specials) comes from the JSON files
 * in stubs/stubserver/ (class path /stubserver/<name>.json).
 */
package cn.drabevex.stubserver;

import android.content.Context;

import cn.drabevex.easyandroid.tools.PreferenceUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server, run in-process on 127.0.0.1 for tests and the start: accounts, orders,
 * feedback, push topics and short URLs live in this instance's memory. The accessors let tests
 * read what the server holds.
 */
public class StubServer {
    /** An account. */
    public static class Account {
        public String userId;
        public String token;
        public String phone = "";
        public String password = "";
        public String nickName = "";
        public String signature = "";
        public int gender;
        public String avatar = "";
        public String masterId = "";
        public int userType = 10;
        public int vipType;
        public int employeeType = 10;
        public String vipExpireAt = "";
        public String redMoney = "0.00";
        public int redBean;
        /** The social platform and its id for an account made by a social login, else "". */
        public String socialType = "";
        public String socialId = "";
    }

    /**
     * An order; paid stays false unless set on the record itself. A paid order's account gets its
     * goods' VIP the next time the server answers with that user.
     */
    public static class Order {
        public String orderPrefix;
        public String orderId;
        public String userId;
        public String goodsId;
        public String subject;
        public String body;
        public String payPrice;
        public int count;
        public String payType = "";
        public boolean paid;
        /** Set once the account got the goods of the paid order. */
        boolean granted;
    }

    /** A feedback message with its images. */
    public static class Feedback {
        public String title;
        public String deviceToken;
        public String content;
        public String contact;
        public String tag;
        public String custom;
        public long time;
        public final List<byte[]> images = new ArrayList<>();
    }

    /** A reported ad reward. */
    public static class Reward {
        public String userId;
        public String adBaseType;
        public String rewardType;
        public String rewardAmount;
        public String extra;
    }

    final List<Account> accounts = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    final List<Reward> rewards = new ArrayList<>();
    final List<Map<String, String>> pushes = new ArrayList<>();
    /** deviceToken -> subscribed topics. */
    final Map<String, Set<String>> topics = new LinkedHashMap<>();
    /** deviceToken -> the brand's own push token that came with its topic requests. */
    final Map<String, String> brandTokens = new LinkedHashMap<>();
    /** phone -> the last pin "sent" to it. */
    final Map<String, String> pins = new LinkedHashMap<>();
    /** WeChat mini-program login codes handed out. */
    final Set<String> wxLoginCodes = new LinkedHashSet<>();
    /** code -> the openId of the WeChat user who confirmed it in the mini program. */
    final Map<String, String> wxLoginConfirmed = new LinkedHashMap<>();
    /** userId ("" without login) -> personalRecommend flag. */
    final Map<String, String> personalRecommends = new LinkedHashMap<>();
    /** short id -> long URL. */
    final Map<String, String> shortUrls = new LinkedHashMap<>();
    /** file name -> bytes of uploaded files. */
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    final Random random = new Random(1);
    /** What /api/common/autoUpdate answers; update.json at start. */
    final JsonObject update = load("update").getAsJsonObject();

    private HttpServer httpServer;
    private ExecutorService executor;
    private String url;
    private StubHandler handler;

    /**
     * Starts a server on a free port of 127.0.0.1 and makes it the app's server (the preference
     * "server_url" that EasyHttp reads).
     */
    public static StubServer start(Context context) {
        StubServer server = new StubServer();
        server.listen();
        PreferenceUtils.putString(context, "server_url", server.getUrl());
        return server;
    }

    void listen() {
        try {
            httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("The stub server cannot listen", e);
        }
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        httpServer.setExecutor(executor);
        handler = new StubHandler(this);
        httpServer.createContext("/", handler);
        httpServer.start();
        url = "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    public void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
            executor.shutdownNow();
            httpServer = null;
        }
    }

    /**
     * "http://127.0.0.1:&lt;port&gt;".
     */
    public String getUrl() {
        return url;
    }

    /**
     * The last pin sent to the phone, or null.
     */
    public synchronized String getLastPin(String phone) {
        return pins.get(phone);
    }

    /**
     * Adds an account with this phone and password, as a sign-up leaves it (not logged in).
     */
    public synchronized Account addAccount(String phone, String password) {
        Account account = newAccount();
        account.phone = phone;
        account.password = password;
        return account;
    }

    /** A new account with the next user id. */
    Account newAccount() {
        Account account = new Account();
        account.userId = String.valueOf(10001 + accounts.size());
        account.nickName = "用户" + account.userId;
        accounts.add(account);
        return account;
    }

    /**
     * The WeChat mini-program login codes handed out and not used yet, oldest first.
     */
    public synchronized List<String> getWxLoginCodes() {
        return new ArrayList<>(wxLoginCodes);
    }

    /**
     * What the user does in the mini program, outside the app: confirms the login code as the
     * WeChat user with this openId. The app's next check of the code logs that user in.
     */
    public synchronized void confirmWxAppLogin(String code, String openId) {
        if (wxLoginCodes.contains(code)) {
            wxLoginConfirmed.put(code, openId);
        }
    }

    public synchronized List<Account> getAccounts() {
        return new ArrayList<>(accounts);
    }

    /**
     * The account with this phone, or null.
     */
    public synchronized Account getAccountByPhone(String phone) {
        for (Account account : accounts) {
            if (account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    public synchronized List<Order> getOrders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<Feedback> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /**
     * The topics the device is subscribed to (empty when none).
     */
    public synchronized Set<String> getTopics(String deviceToken) {
        Set<String> set = topics.get(deviceToken);
        return set != null ? new LinkedHashSet<>(set) : new LinkedHashSet<>();
    }

    /**
     * The brand push token (e.g. Huawei's) that the device's topic requests carried, or null.
     */
    public synchronized String getBrandToken(String deviceToken) {
        return brandTokens.get(deviceToken);
    }

    /**
     * The pushes sent, each with its params.
     */
    public synchronized List<Map<String, String>> getPushes() {
        return new ArrayList<>(pushes);
    }

    public synchronized List<Reward> getRewards() {
        return new ArrayList<>(rewards);
    }

    /**
     * The personalRecommend flag last reported for the user ("" for no login), or null.
     */
    public synchronized String getPersonalRecommend(String userId) {
        return personalRecommends.get(userId);
    }

    /**
     * short id -> long URL.
     */
    public synchronized Map<String, String> getShortUrls() {
        return new LinkedHashMap<>(shortUrls);
    }

    /**
     * file name (the last part of its /files/ URL) -> bytes.
     */
    public synchronized Map<String, byte[]> getUploads() {
        return new LinkedHashMap<>(uploads);
    }

    /**
     * Sets a setting that the preload hands out (as a line of settings.json would).
     */
    public synchronized void setSetting(String key, String value) {
        handler.settings.put(key, value);
    }

    /**
     * Sets a field of the update info (e.g. "verCode", "minVerCode"); a Number goes as a number.
     */
    public synchronized void setUpdateInfo(String field, Object value) {
        if (value instanceof Number) {
            update.addProperty(field, (Number) value);
        } else {
            update.addProperty(field, value == null ? null : String.valueOf(value));
        }
    }

    /**
     * The data file /stubserver/&lt;name&gt;.json.
     */
    static JsonElement load(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name + ".json");
        if (in == null) {
            throw new IllegalStateException("Missing data file /stubserver/" + name + ".json");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable data file /stubserver/" + name + ".json", e);
        }
    }
}
