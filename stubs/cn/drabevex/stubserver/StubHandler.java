/*
 * Stand-in for the app's own server: not the maker's server code; written from this app's calls.
 * The request handling of StubServer: one switch on the path (the contract is in StubServer).
 */
package cn.drabevex.stubserver;

import cn.drabevex.stubserver.StubServer.Account;
import cn.drabevex.stubserver.StubServer.Feedback;
import cn.drabevex.stubserver.StubServer.Order;
import cn.drabevex.stubserver.StubServer.Reward;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a request (form, multipart, cookies), runs the path's work on the server's records and
 * writes the JSON answer.
 */
class StubHandler implements HttpHandler {
    private static final int CODE_FAIL = 1;
    private static final int CODE_LOGIN_EXPIRED = 11001;
    private static final int CODE_LOGIN_INVALID = 11002;
    private static final int CODE_PHONE_BIND_REQUIRED = 11003;
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final int MIN_PASSWORD_LENGTH = 8;

    /** A parsed request. */
    private static class Request {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> cookies = new LinkedHashMap<>();
        final List<Upload> files = new ArrayList<>();

        String get(String name) {
            String value = params.get(name);
            return value != null ? value.trim() : "";
        }
    }

    /** A file part of a multipart request. */
    private static class Upload {
        final String field;
        final String fileName;
        final byte[] bytes;

        Upload(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** What goes back: a status, a body and its headers. */
    private static class Answer {
        int status = 200;
        byte[] body = new byte[0];
        String contentType = "application/json; charset=utf-8";
        final Map<String, String> headers = new LinkedHashMap<>();
    }

    private final StubServer server;
    /** What /api/common/preload hands out: settings.json, then what tests set. */
    final Map<String, String> settings = new LinkedHashMap<>();
    private final JsonObject update;
    private final JsonArray vipGoods;
    private final JsonArray areas;
    private final JsonArray posts;
    private final JsonArray specials;
    private final JsonObject vipCodes;
    private final Set<String> usedVipCodes = new HashSet<>();

    StubHandler(StubServer server) {
        this.server = server;
        for (Map.Entry<String, JsonElement> entry : StubServer.load("settings").getAsJsonObject().entrySet()) {
            settings.put(entry.getKey(), entry.getValue().getAsString());
        }
        update = server.update;
        vipGoods = StubServer.load("vip_goods").getAsJsonArray();
        areas = StubServer.load("areas").getAsJsonArray();
        posts = StubServer.load("posts").getAsJsonArray();
        specials = StubServer.load("specials").getAsJsonArray();
        vipCodes = StubServer.load("vip_codes").getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = parse(exchange);
            synchronized (server) {
                answer = dispatch(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), request);
            }
        } catch (RuntimeException e) {
            answer = new Answer();
            answer.status = 500;
            answer.contentType = "text/plain; charset=utf-8";
            answer.body = ("" + e).getBytes(StandardCharsets.UTF_8);
        }
        for (Map.Entry<String, String> header : answer.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private Answer dispatch(String method, String path, Request request) {
        if (path.startsWith("/s/") && "GET".equals(method)) {
            return redirect(server.shortUrls.get(path.substring(3)));
        }
        if (path.startsWith("/files/") && "GET".equals(method)) {
            return file(path.substring(7));
        }
        if (!"POST".equals(method) || !path.startsWith("/api/")) {
            return notFound();
        }
        switch (path) {
            case "/api/common/preload":
                return preload();
            case "/api/common/autoUpdate":
                return ok(update, "");
            case "/api/user/pinGet":
                return pinGet(request);
            case "/api/user/userPhoneSignUp":
                return phoneSignUp(request);
            case "/api/user/userlpwdRest":
                return passwordReset(request);
            case "/api/user/userPhoneBind":
                return phoneBind(request);
            case "/api/user/accountLogin":
                return accountLogin(request);
            case "/api/user/tokenLogin":
            case "/api/user/userInfo":
                return userInfo(request);
            case "/api/user/socialLogin":
                return socialLogin(request);
            case "/api/user/wxAppLoginCodeGet":
                return wxAppLoginCodeGet();
            case "/api/user/wxAppLoginCheck":
                return wxAppLoginCheck(request);
            case "/api/user/updateUserField":
                return updateUserField(request);
            case "/api/user/uploadAvatar":
                return uploadAvatar(request);
            case "/api/user/updatePassword":
                return updatePassword(request);
            case "/api/user/writeMaster":
                return writeMaster(request);
            case "/api/vip/goodsList":
                return vipGoodsList(request);
            case "/api/vip/orderCreate":
                return vipOrderCreate(request);
            case "/api/vip/codeUse":
                return vipCodeUse(request);
            case "/api/pay/aliPayAppUnifiedOrder":
                return aliPayUnifiedOrder(request);
            case "/api/pay/wxPayUnifiedOrder":
                return wxPayUnifiedOrder(request);
            case "/api/pay/payStateCheck":
                return payStateCheck(request);
            case "/api/assets/moneyPay":
                return balancePay(request, "REDMONEY");
            case "/api/assets/beanPay":
                return balancePay(request, "REDBEAN");
            case "/api/push/subscribeTopicTags":
                return topic(request, true);
            case "/api/push/unsubscribeTopicTags":
                return topic(request, false);
            case "/api/push/pushSend":
                return pushSend(request);
            case "/api/adplus/reward":
                return reward(request);
            case "/api/adplus/rewardPersonalRecommend":
                return personalRecommend(request);
            case "/api/feedback/submit":
                return feedbackSubmit(request);
            case "/api/shorturl/create":
                return shortUrlCreate(request);
            case "/api/area/list":
                return areaList(request);
            case "/api/circle/userPostList":
                return userPostList(request);
            case "/api/special/list":
                return page(specials, request, "pageIndex");
            default:
                return notFound();
        }
    }

    // ---- common

    private Answer preload() {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            data.addProperty(entry.getKey(), entry.getValue());
        }
        return ok(data, "");
    }

    // ---- accounts

    private Answer pinGet(Request request) {
        String phone = request.get("phone");
        if (!PHONE.matcher(phone).matches()) {
            return fail("请输入正确的手机号");
        }
        String pinType = request.get("pinType");
        Account owner = accountByPhone(phone);
        if ("1".equals(pinType) && owner != null) {
            return fail("该手机号已注册");
        }
        if ("4".equals(pinType) && owner == null) {
            return fail("该手机号未注册");
        }
        if ("3".equals(pinType) && owner != null) {
            return fail("该手机号已绑定其他账号");
        }
        server.pins.put(phone, String.format(Locale.US, "%04d", server.random.nextInt(10000)));
        // the SMS: whoever runs the app against this server reads the pin here
        System.out.println("Stub server SMS to " + phone + ": pin " + server.pins.get(phone));
        return ok(null, "验证码已发送");
    }

    /**
     * Checks the phone and its pin; null when they fit, else the failure answer. A fitting pin is
     * used up.
     */
    private Answer checkPin(Request request) {
        String phone = request.get("phone");
        if (!PHONE.matcher(phone).matches()) {
            return fail("请输入正确的手机号");
        }
        String pin = request.get("pin");
        if (pin.isEmpty()) {
            return fail("请输入验证码");
        }
        if (!pin.equals(server.pins.get(phone))) {
            return fail("验证码错误");
        }
        server.pins.remove(phone);
        return null;
    }

    private Answer phoneSignUp(Request request) {
        String password = request.get("newPwd");
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return fail("密码至少" + MIN_PASSWORD_LENGTH + "位");
        }
        String masterId = request.get("masterId");
        if (!masterId.isEmpty() && accountById(masterId) == null) {
            return fail("邀请人不存在");
        }
        if (accountByPhone(request.get("phone")) != null) {
            return fail("该手机号已注册");
        }
        Answer pinFailure = checkPin(request);
        if (pinFailure != null) {
            return pinFailure;
        }
        Account account = newAccount();
        account.phone = request.get("phone");
        account.password = password;
        account.masterId = masterId;
        return userAnswer(login(account), "注册成功");
    }

    private Answer passwordReset(Request request) {
        String password = request.get("newPwd");
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return fail("密码至少" + MIN_PASSWORD_LENGTH + "位");
        }
        Account account = accountByPhone(request.get("phone"));
        if (account == null) {
            return fail("该手机号未注册");
        }
        Answer pinFailure = checkPin(request);
        if (pinFailure != null) {
            return pinFailure;
        }
        account.password = password;
        return userAnswer(login(account), "密码已重置");
    }

    private Answer phoneBind(Request request) {
        Account account = caller(request);
        if (account == null) {
            return loginLost(request);
        }
        String password = request.get("newPwd");
        // a new password is needed when the account has none; "" keeps the one it has
        if ((account.password.isEmpty() || !password.isEmpty()) && password.length() < MIN_PASSWORD_LENGTH) {
            return fail("密码至少" + MIN_PASSWORD_LENGTH + "位");
        }
        Account owner = accountByPhone(request.get("phone"));
        if (owner != null && owner != account) {
            return fail("该手机号已绑定其他账号");
        }
        Answer pinFailure = checkPin(request);
        if (pinFailure != null) {
            return pinFailure;
        }
        account.phone = request.get("phone");
        if (!password.isEmpty()) {
            account.password = password;
        }
        return userAnswer(account, "绑定成功");
    }

    private Answer accountLogin(Request request) {
        String name = request.get("account");
        String password = request.get("password");
        if (name.isEmpty()) {
            return fail("请输入账号");
        }
        if (password.isEmpty()) {
            return fail("请输入密码");
        }
        Account account = accountByPhone(name);
        if (account == null) {
            account = accountById(name);
        }
        if (account == null || account.password.isEmpty() || !account.password.equals(password)) {
            return fail("账号或密码错误");
        }
        return userAnswer(login(account), "登录成功");
    }

    private Answer userInfo(Request request) {
        Account account = caller(request);
        return account != null ? userAnswer(account, "") : loginLost(request);
    }

    private Answer socialLogin(Request request) {
        String type = request.get("type").toUpperCase(Locale.US);
        String id = request.get("openId").isEmpty() ? request.get("userId") : request.get("openId");
        if (type.isEmpty()) {
            return fail("缺少参数 type");
        }
        if (id.isEmpty()) {
            return fail("缺少参数 openId");
        }
        Account account = null;
        for (Account each : server.accounts) {
            if (each.socialType.equals(type) && each.socialId.equals(id)) {
                account = each;
            }
        }
        if (account == null) {
            account = newAccount();
            account.socialType = type;
            account.socialId = id;
            account.nickName = request.get("userName").isEmpty() ? account.nickName : request.get("userName");
            account.avatar = request.get("iconUrl");
            String sex = request.get("sex");
            account.gender = "1".equals(sex) ? 1 : "2".equals(sex) ? 2 : 0;
        }
        return userAnswer(login(account), "登录成功");
    }

    private Answer wxAppLoginCodeGet() {
        String code = "wx" + Long.toString(Math.abs(server.random.nextLong()), 36);
        server.wxLoginCodes.add(code);
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        return ok(data, "");
    }

    private Answer wxAppLoginCheck(Request request) {
        String code = request.get("code");
        if (!server.wxLoginCodes.contains(code)) {
            return fail("登录码无效");
        }
        String openId = server.wxLoginConfirmed.remove(code);
        if (openId == null) {
            return fail("请在微信小程序中确认登录");
        }
        server.wxLoginCodes.remove(code);
        Account account = null;
        for (Account each : server.accounts) {
            if (each.socialType.equals("WEIXIN") && each.socialId.equals(openId)) {
                account = each;
            }
        }
        if (account == null) {
            account = newAccount();
            account.socialType = "WEIXIN";
            account.socialId = openId;
        }
        return userAnswer(login(account), "登录成功");
    }

    private Answer updateUserField(Request request) {
        Account account = caller(request);
        if (account == null) {
            return loginLost(request);
        }
        String value = request.get("value");
        switch (request.get("key")) {
            case "nickName":
                if (value.isEmpty() || value.length() > 20) {
                    return fail("昵称应为1到20个字");
                }
                account.nickName = value;
                break;
            case "signature":
                if (value.length() > 60) {
                    return fail("签名不能超过60个字");
                }
                account.signature = value;
                break;
            case "gender":
                if (!"1".equals(value) && !"2".equals(value)) {
                    return fail("性别只能是1或2");
                }
                account.gender = Integer.parseInt(value);
                break;
            default:
                return fail("不能修改的字段：" + request.get("key"));
        }
        return userAnswer(account, "修改成功");
    }

    private Answer uploadAvatar(Request request) {
        Account account = caller(request);
        if (account == null) {
            return loginLost(request);
        }
        Upload upload = null;
        for (Upload each : request.files) {
            if ("avatar".equals(each.field)) {
                upload = each;
            }
        }
        if (upload == null || upload.bytes.length == 0) {
            return fail("缺少头像文件 avatar");
        }
        account.avatar = server.getUrl() + "/files/" + store(upload);
        return userAnswer(account, "头像已更新");
    }

    private Answer updatePassword(Request request) {
        Account account = caller(request);
        if (account == null) {
            return loginLost(request);
        }
        if (!account.password.isEmpty() && !account.password.equals(request.get("oldPwd"))) {
            return fail("原密码错误");
        }
        String password = request.get("newPwd");
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return fail("密码至少" + MIN_PASSWORD_LENGTH + "位");
        }
        account.password = password;
        return userAnswer(account, "密码已修改");
    }

    private Answer writeMaster(Request request) {
        Account account = caller(request);
        if (account == null) {
            return loginLost(request);
        }
        if (account.phone.isEmpty()) {
            Answer answer = json(CODE_PHONE_BIND_REQUIRED, "请先绑定手机号", userJson(account));
            answer.headers.put("Set-Cookie", "token=" + account.token + "; Path=/");
            return answer;
        }
        String masterId = request.get("masterId");
        if (!account.masterId.isEmpty()) {
            return fail("已填写过邀请人");
        }
        if (masterId.equals(account.userId)) {
            return fail("不能填写自己");
        }
        if (accountById(masterId) == null) {
            return fail("邀请人不存在");
        }
        account.masterId = masterId;
        return userAnswer(account, "邀请人已填写");
    }

    // ---- VIP and pay

    private Answer vipGoodsList(Request request) {
        String goodsType = request.get("goodsType");
        JsonArray list = new JsonArray();
        for (JsonElement goods : vipGoods) {
            if (goodsType.isEmpty() || goodsType.equals(goods.getAsJsonObject().get("goodsType").getAsString())) {
                list.add(goods);
            }
        }
        return ok(list, "");
    }

    private Answer vipOrderCreate(Request request) {
        Account account = caller(request);
        if (account == null) {
            return loginLost(request);
        }
        JsonObject goods = null;
        for (JsonElement each : vipGoods) {
            if (each.getAsJsonObject().get("goodsId").getAsString().equals(request.get("goodsId"))) {
                goods = each.getAsJsonObject();
            }
        }
        if (goods == null) {
            return fail("商品不存在");
        }
        int count;
        try {
            count = request.get("count").isEmpty() ? 1 : Integer.parseInt(request.get("count"));
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1) {
            return fail("数量不正确");
        }
        Order order = new Order();
        order.orderPrefix = "VIP";
        order.orderId = String.valueOf(100001 + server.orders.size());
        order.userId = account.userId;
        order.goodsId = goods.get("goodsId").getAsString();
        order.subject = goods.get("goodsName").getAsString();
        order.body = goods.get("goodsTypeName").getAsString();
        order.count = count;
        order.payPrice = String.format(Locale.US, "%.2f", goods.get("salePrice").getAsDouble() * count);
        server.orders.add(order);
        JsonObject data = new JsonObject();
        data.addProperty("orderPrefix", order.orderPrefix);
        data.addProperty("orderId", order.orderId);
        data.addProperty("subject", order.subject);
        data.addProperty("body", order.body);
        data.addProperty("payPrice", order.payPrice);
        return ok(data, "订单已创建");
    }

    private Answer vipCodeUse(Request request) {
        Account account = caller(request);
        if (account == null) {
            return loginLost(request);
        }
        String code = request.get("code").trim();
        if (!vipCodes.has(code)) {
            return fail("兑换码不存在");
        }
        if (!usedVipCodes.add(code)) {
            return fail("兑换码已使用");
        }
        grantVip(account, vipCodes.get(code).getAsInt());
        return userAnswer(account, "兑换成功");
    }

    private Order order(Request request) {
        for (Order order : server.orders) {
            if (order.orderPrefix.equals(request.get("orderPrefix")) && order.orderId.equals(request.get("orderId"))) {
                return order;
            }
        }
        return null;
    }

    private Answer aliPayUnifiedOrder(Request request) {
        Order order = order(request);
        if (order == null) {
            return fail("订单不存在");
        }
        if (order.paid) {
            return fail("订单已支付");
        }
        order.payType = "ALIPAY";
        String orderString = "out_trade_no=" + encode(order.orderPrefix + order.orderId)
                + "&subject=" + encode(order.subject) + "&body=" + encode(order.body)
                + "&total_amount=" + order.payPrice;
        return ok(new JsonPrimitive(orderString), "");
    }

    private Answer wxPayUnifiedOrder(Request request) {
        Order order = order(request);
        if (order == null) {
            return fail("订单不存在");
        }
        if (order.paid) {
            return fail("订单已支付");
        }
        order.payType = "WXPAY";
        JsonObject data = new JsonObject();
        data.addProperty("appid", settings.getOrDefault("social_weixin_appid", ""));
        data.addProperty("partnerid", "stub-partner");
        data.addProperty("prepayid", "prepay-" + order.orderPrefix + order.orderId);
        data.addProperty("package", "Sign=WXPay");
        data.addProperty("noncestr", Long.toString(Math.abs(server.random.nextLong()), 36));
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            signed.append(entry.getKey()).append('=').append(entry.getValue().getAsString()).append('&');
        }
        data.addProperty("sign", sha1(signed.toString()));
        return ok(data, "");
    }

    private Answer payStateCheck(Request request) {
        Order order = order(request);
        if (order == null) {
            return fail("订单不存在");
        }
        return order.paid ? ok(null, "支付成功") : fail("订单未支付");
    }

    /**
     * Pays from the account's balance (redMoney or redBean); every account's balance is 0 and
     * nothing here adds to it, so the answer is always "not enough".
     */
    private Answer balancePay(Request request, String payType) {
        Order order = order(request);
        if (order == null) {
            return fail("订单不存在");
        }
        if (order.paid) {
            return fail("订单已支付");
        }
        Account account = accountById(order.userId);
        String balance = account == null ? "0" : "REDMONEY".equals(payType) ? account.redMoney : String.valueOf(account.redBean);
        return fail("余额不足：余额 " + balance + "，需付 " + order.payPrice);
    }

    // ---- push, ads, feedback, short URLs

    private Answer topic(Request request, boolean subscribe) {
        String deviceToken = request.get("deviceToken");
        String topic = request.get("topic");
        if (deviceToken.isEmpty()) {
            return fail("缺少参数 deviceToken");
        }
        if (topic.isEmpty()) {
            return fail("缺少参数 topic");
        }
        if (!request.get("brandToken").isEmpty()) {
            server.brandTokens.put(deviceToken, request.get("brandToken"));
        }
        if (subscribe) {
            server.topics.computeIfAbsent(deviceToken, key -> new LinkedHashSet<>()).add(topic);
            return ok(null, "已订阅 " + topic);
        }
        if (server.topics.containsKey(deviceToken)) {
            server.topics.get(deviceToken).remove(topic);
        }
        return ok(null, "已取消订阅 " + topic);
    }

    private Answer pushSend(Request request) {
        if (request.get("title").isEmpty() || request.get("text").isEmpty()) {
            return fail("缺少参数 title 或 text");
        }
        server.pushes.add(new LinkedHashMap<>(request.params));
        return ok(null, "推送已发送");
    }

    private Answer reward(Request request) {
        if (request.get("rewardType").isEmpty()) {
            return fail("缺少参数 rewardType");
        }
        Account account = caller(request);
        Reward reward = new Reward();
        reward.userId = account != null ? account.userId : "";
        reward.adBaseType = request.get("adBaseType");
        reward.rewardType = request.get("rewardType");
        reward.rewardAmount = request.get("rewardAmount");
        reward.extra = request.get("extra");
        server.rewards.add(reward);
        return ok(null, "奖励已记录");
    }

    private Answer personalRecommend(Request request) {
        String flag = request.get("personalRecommend");
        if (!"0".equals(flag) && !"1".equals(flag)) {
            return fail("personalRecommend 只能是0或1");
        }
        Account account = caller(request);
        server.personalRecommends.put(account != null ? account.userId : "", flag);
        return ok(null, "");
    }

    private Answer feedbackSubmit(Request request) {
        if (request.get("content").isEmpty()) {
            return fail("请填写反馈内容");
        }
        Feedback feedback = new Feedback();
        feedback.title = request.get("title");
        feedback.deviceToken = request.get("deviceToken");
        feedback.content = request.get("content");
        feedback.contact = request.get("contact");
        feedback.tag = request.get("tag");
        feedback.custom = request.get("custom");
        feedback.time = System.currentTimeMillis();
        for (Upload upload : request.files) {
            feedback.images.add(upload.bytes);
        }
        server.feedbacks.add(feedback);
        return ok(null, "感谢反馈，我们会尽快处理");
    }

    private Answer shortUrlCreate(Request request) {
        String longUrl = request.get("url");
        if (!longUrl.startsWith("http://") && !longUrl.startsWith("https://")) {
            return fail("链接应以 http:// 或 https:// 开头");
        }
        String id = null;
        for (Map.Entry<String, String> entry : server.shortUrls.entrySet()) {
            if (entry.getValue().equals(longUrl)) {
                id = entry.getKey();
            }
        }
        if (id == null) {
            id = Integer.toString(1296 + server.shortUrls.size(), 36);
            server.shortUrls.put(id, longUrl);
        }
        JsonObject data = new JsonObject();
        data.addProperty("shortUrl", server.getUrl() + "/s/" + id);
        data.addProperty("longUrl", longUrl);
        return ok(data, "");
    }

    // ---- lists

    private Answer areaList(Request request) {
        int parentId;
        try {
            parentId = request.get("parentId").isEmpty() ? 0 : Integer.parseInt(request.get("parentId"));
        } catch (NumberFormatException e) {
            return fail("parentId 不是数字");
        }
        JsonArray list = new JsonArray();
        for (JsonElement each : areas) {
            JsonObject area = each.getAsJsonObject();
            if (area.get("parentId").getAsInt() == parentId) {
                JsonObject item = new JsonObject();
                item.add("id", area.get("id"));
                item.add("areaname", area.get("areaname"));
                list.add(item);
            }
        }
        return ok(list, "");
    }

    /**
     * One page of the list; pageSize (default 20) and the page number param (from 1, default 1).
     */
    /** The caller's own posts, by pages: a login is needed. */
    private Answer userPostList(Request request) {
        Account account = caller(request);
        if (account == null) {
            return loginLost(request);
        }
        JsonArray own = new JsonArray();
        for (JsonElement post : posts) {
            if (account.userId.equals(post.getAsJsonObject().get("userId").getAsString())) {
                own.add(post);
            }
        }
        return page(own, request, "page");
    }

    private Answer page(JsonArray all, Request request, String pageParam) {
        int size;
        int page;
        try {
            size = request.get("pageSize").isEmpty() ? 20 : Integer.parseInt(request.get("pageSize"));
            page = request.get(pageParam).isEmpty() ? 1 : Integer.parseInt(request.get(pageParam));
        } catch (NumberFormatException e) {
            return fail("pageSize 或 " + pageParam + " 不是数字");
        }
        if (size < 1 || page < 1) {
            return fail("pageSize 和 " + pageParam + " 从1起");
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            list.add(all.get(i));
        }
        return ok(list, "");
    }

    // ---- GET

    private Answer redirect(String longUrl) {
        if (longUrl == null) {
            return notFound();
        }
        Answer answer = new Answer();
        answer.status = 302;
        answer.headers.put("Location", longUrl);
        return answer;
    }

    private Answer file(String name) {
        byte[] bytes = server.uploads.get(name);
        if (bytes == null) {
            return notFound();
        }
        Answer answer = new Answer();
        String type = URLConnection.guessContentTypeFromName(name);
        answer.contentType = type != null ? type : "application/octet-stream";
        answer.body = bytes;
        return answer;
    }

    // ---- accounts helpers

    private Account newAccount() {
        return server.newAccount();
    }

    /** A new token for the account: a login ends the account's earlier one. */
    private Account login(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return account;
    }

    private Account accountByPhone(String phone) {
        for (Account account : server.accounts) {
            if (!phone.isEmpty() && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private Account accountById(String userId) {
        for (Account account : server.accounts) {
            if (account.userId.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    private static String token(Request request) {
        String token = request.get("token");
        if (token.isEmpty() && request.cookies.containsKey("token")) {
            token = request.cookies.get("token");
        }
        return token;
    }

    /** The account whose token came with the request, or null. */
    private Account caller(Request request) {
        String token = token(request);
        for (Account account : server.accounts) {
            if (!token.isEmpty() && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    private Answer loginLost(Request request) {
        return token(request).isEmpty()
                ? json(CODE_LOGIN_EXPIRED, "请先登录", null)
                : json(CODE_LOGIN_INVALID, "登录已失效，请重新登录", null);
    }

    private Answer userAnswer(Account account, String message) {
        grantPaidOrders(account);
        Answer answer = ok(userJson(account), message);
        answer.headers.put("Set-Cookie", "token=" + account.token + "; Path=/");
        return answer;
    }

    /** Gives the account the VIP of each of its orders paid since: "vipDays" times the count. */
    private void grantPaidOrders(Account account) {
        for (Order order : server.orders) {
            if (!order.paid || order.granted || !order.userId.equals(account.userId)) {
                continue;
            }
            order.granted = true;
            int days = 0;
            for (JsonElement each : vipGoods) {
                if (each.getAsJsonObject().get("goodsId").getAsString().equals(order.goodsId)) {
                    days = each.getAsJsonObject().get("vipDays").getAsInt() * order.count;
                }
            }
            grantVip(account, days);
        }
    }

    /**
     * Gives the account VIP for the days: user and VIP type 20, and an expiry the days later than
     * today or than the running expiry; 0 days make the VIP forever (no expiry), which later grants
     * leave as it is.
     */
    private static void grantVip(Account account, int days) {
        boolean forever = account.userType == 20 && account.vipExpireAt.isEmpty();
        if (days == 0 || forever) {
            account.vipExpireAt = "";
        } else {
            LocalDate from = LocalDate.now();
            if (account.userType == 20 && LocalDate.parse(account.vipExpireAt).isAfter(from)) {
                from = LocalDate.parse(account.vipExpireAt);
            }
            account.vipExpireAt = from.plusDays(days).toString();
        }
        account.userType = 20;
        account.vipType = 20;
    }

    private static JsonObject userJson(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("token", account.token);
        user.addProperty("userId", account.userId);
        user.addProperty("userType", account.userType);
        user.addProperty("vipType", account.vipType);
        user.addProperty("employeeType", account.employeeType);
        user.addProperty("masterId", account.masterId);
        user.addProperty("nickName", account.nickName);
        user.addProperty("signature", account.signature);
        user.addProperty("gender", account.gender);
        user.addProperty("avatar", account.avatar);
        user.addProperty("phone", account.phone);
        user.addProperty("lpwd", account.password.isEmpty() ? "0" : "1");
        user.addProperty("vipExpireAt", account.vipExpireAt);
        user.addProperty("redMoney", account.redMoney);
        user.addProperty("redBean", account.redBean);
        return user;
    }

    /** Keeps the upload's bytes; gives the name it is served under at /files/. */
    private String store(Upload upload) {
        String name = (server.uploads.size() + 1) + "-" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        server.uploads.put(name, upload.bytes);
        return name;
    }

    // ---- answers

    private static Answer ok(JsonElement data, String message) {
        return json(0, message, data);
    }

    private static Answer fail(String message) {
        return json(CODE_FAIL, message, null);
    }

    private static Answer json(int code, String message, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        if (data != null) {
            json.add("data", data);
        }
        Answer answer = new Answer();
        answer.body = json.toString().getBytes(StandardCharsets.UTF_8);
        return answer;
    }

    private static Answer notFound() {
        Answer answer = new Answer();
        answer.status = 404;
        answer.contentType = "text/plain; charset=utf-8";
        answer.body = "not found".getBytes(StandardCharsets.UTF_8);
        return answer;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- parsing

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(contentType), request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String cookie : header.split(";")) {
                    int eq = cookie.indexOf('=');
                    if (eq > 0) {
                        request.cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
                    }
                }
            }
        }
        return request;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!name.isEmpty()) {
                params.put(name, value);
            }
        }
    }

    private static String boundary(String contentType) {
        Matcher matcher = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Reads the parts between the boundaries: a part with a filename is a file, the others are
     * params.
     */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        if (boundary.isEmpty()) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, headerEnd, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + headerEnd.length);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + headerEnd.length, Math.max(headersEnd + headerEnd.length, next - 2));
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null && fileName != null) {
                request.files.add(new Upload(name, fileName, content));
            } else if (name != null) {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            position = next;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher matcher = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
