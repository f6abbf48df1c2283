/*
 * Replacement for the app's reward backend (https://nav.service.example/api/reward/...), which
 * cannot be had here. A small server on the JDK's HttpServer that keeps users, tokens, coins,
 * money, coupons, the day's task progress, config, feed items and activation uploads in memory
 * and computes every answer from the requests. The JDK server sends its own, current Date header,
 * which the app reads to sync its clock.
 */
package rewardserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RewardServer {
    private static final String API = "/api/reward/";
    private static final long TOKEN_TTL_MS = 30L * 24 * 3600 * 1000;
    private static final long MAX_CLOCK_SKEW_MS = 10 * 60 * 1000;
    private static final int AUTO_REWARDS_PER_DAY = 5;
    private static final int REWARD_VIDEOS_PER_DAY = 10;
    private static final int BOXES_PER_DAY = 8;
    private static final long BOX_INTERVAL_MS = 10 * 60 * 1000;
    private static final long VIDEO_INTERVAL_MS = 60 * 1000;
    private static final int HUALALA_PER_DAY = 20;
    private static final int BALLS_PER_DAY = 10;
    private static final int FLOAT_COUPON_TOTAL = 5;
    private static final int SURPRISE_READS = 3;
    /** Meal windows [start hour, end hour), as the app draws them. */
    private static final int[][] MEALS = {{6, 10}, {11, 14}, {17, 22}};
    /** Task counters: type, count target, time target (ms), coins, coupons. */
    private static final int[][] COUNTERS = {
            {16, 5, 0, 100, 1}, {17, 0, 300000, 100, 1}, {18, 5, 0, 100, 1},
            {19, 0, 300000, 100, 1}, {10, 5, 0, 80, 0}, {11, 0, 300000, 80, 0}};
    private static final String[] COUNTER_NAMES = {"newsCount", "newsTime", "horiVCount", "horiVTime", "vertVCount", "vertVTime"};
    /** The extra coins a reward video after a task may add. */
    private static final List<Integer> EXTRA = Arrays.asList(50, 100);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, User> wxUsers = new HashMap<>();
    private final Map<String, Map<String, Object>> feedItems = new HashMap<>();
    private final List<Map<String, Object>> activations = new ArrayList<>();
    private int nextUserId = 10001;

    static class Session {
        User user;
        long issued;
    }

    static class User {
        String id, secret, openId, nick, head;
        int mode, coins, money, totalMoney, vouch, firstReward, firstVouch, latStatus, latAmount;
        String created;
        int signDays;
        String lastSignDate;
        int arDay, arOrder;
        String arDate;
        Map<String, Object> lastTransfer;
        String transferDate;
        boolean deleted, giftsAnswered;
        Map<String, Day> days = new HashMap<>();
    }

    static class Day {
        int coins, boxes, videos, balls, autoRewards, hualala, floatCount, hualalaReports;
        long boxLast, videoLast;
        boolean[] meals = new boolean[3];
        Set<String> claimed = new HashSet<>();
        Map<Integer, Integer> reports = new HashMap<>();
        Map<Integer, Long> starts = new HashMap<>();
        Map<Integer, Long> ends = new HashMap<>();
    }

    /** A failed rule: the envelope's code and message. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private RewardServer(HttpServer server) {
        this.server = server;
        // The pages that the user info, the config and the CPS task link to.
        feedItems.put("note", map("title", "金币说明", "text", "金币每天按汇率自动兑换成现金，现金满0.3元可提现。"));
        feedItems.put("feedback", map("title", "意见反馈", "text", "请描述您遇到的问题。"));
        feedItems.put("kefu", map("title", "微信客服", "text", "客服在线时间 9:00-18:00。"));
        feedItems.put("activity", map("title", "每日活动", "text", "每天阅读资讯，领取金币和提现券。"));
        feedItems.put("cps", map("title", "逛商城领金币", "text", "浏览商品60秒即可领取金币。"));
    }

    /** Starts on 127.0.0.1 and a free port. */
    public static RewardServer start() throws IOException {
        return start(0);
    }

    public static RewardServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        RewardServer rs = new RewardServer(http);
        http.createContext("/", rs::handle);
        http.start();
        return rs;
    }

    public static void main(String[] args) throws IOException {
        RewardServer rs = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("reward server at " + rs.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!path.startsWith(API)) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            String name = path.substring(API.length());
            Object data;
            synchronized (this) {
                if (name.equals("feed/page.do")) {
                    Map<String, Object> item = feedItems.get(q.get("id"));
                    if (item == null) {
                        send(ex, 404, "text/plain", "no such item");
                    } else {
                        send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + item.get("title")
                                + "</title></head><body><h1>" + item.get("title") + "</h1><p>" + item.get("text") + "</p></body></html>");
                    }
                    return;
                }
                if (name.startsWith("img/")) {
                    // The balls' pictures, kept beside this class.
                    try (InputStream in = RewardServer.class.getResourceAsStream(name.substring(4))) {
                        if (in == null) {
                            send(ex, 404, "text/plain", "no such image");
                        } else {
                            send(ex, 200, "image/png", in.readAllBytes());
                        }
                    }
                    return;
                }
                try {
                    data = answer(name, q, ex, new String(body, StandardCharsets.UTF_8));
                } catch (Refusal r) {
                    sendJson(ex, envelope(r.code, r.getMessage(), null));
                    return;
                }
            }
            if (data == NOT_FOUND) {
                send(ex, 404, "text/plain", "not found");
            } else {
                sendJson(ex, data instanceof Envelope ? data : envelope(0, "ok", data));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static final Object NOT_FOUND = new Object();

    /** A whole answer that carries its own code beside the data. */
    static class Envelope extends LinkedHashMap<String, Object> {
    }

    private Object answer(String name, Map<String, String> q, HttpExchange ex, String body) throws Refusal {
        switch (name) {
            case "feed/list.do":
                return feedList(q.get("posId"), parseInt(q.get("page"), 0));
            case "weather/now.do":
                return weather(q.get("city"));
            case "active/upload.do":
                return activeUpload(ex, body);
            case "transfer/apply.do":
                return transfer(q);
            default:
                break;
        }
        // Every other endpoint is an app request with the common parameters and the time header.
        if (isEmpty(q.get("pkg")) || isEmpty(q.get("model"))) {
            throw new Refusal(1001, "设备信息异常");
        }
        long ts = parseLong(ex.getRequestHeaders().getFirst("timestamp"), 0);
        if (Math.abs(System.currentTimeMillis() - ts) > MAX_CLOCK_SKEW_MS) {
            throw new Refusal(1003, "设备时间异常");
        }
        switch (name) {
            case "cfg/get.do":
                return config();
            case "user/login.do":
                return login(q, ex);
            default:
                break;
        }
        User user = auth(ex);
        switch (name) {
            case "user/info.do":
                return userInfo(user);
            case "user/logout.do":
                sessions.remove(ex.getRequestHeaders().getFirst("Authorization"));
                return true;
            case "user/logoff.do":
                user.deleted = true;
                sessions.values().removeIf(s -> s.user == user);
                if (user.openId != null) {
                    wxUsers.remove(user.openId);
                }
                return true;
            case "task/list.do":
                return taskList(user);
            case "task/report.do":
                report(user, q.get("bizType"), parseInt(q.get("num"), 0));
                return null;
            case "income/post.do":
                return income(user, q);
            case "video/check.do":
                return videoCheck(user, q);
            default:
                return NOT_FOUND;
        }
    }

    // ---------------------------------------------------------------- account

    private Object login(Map<String, String> q, HttpExchange ex) throws Refusal {
        int mode = parseInt(q.get("mode"), 0);
        User user;
        if (mode == 1) {
            String code = q.get("code");
            if (isEmpty(code)) {
                throw new Refusal(2, "缺少微信授权码");
            }
            // The auth code stands for the WeChat account; a visitor logging in carries its
            // account (the inviter token) over to that WeChat account when it is new.
            String openId = "wx_" + code;
            user = wxUsers.get(openId);
            if (user == null) {
                Session old = sessions.get(q.get("inviter"));
                user = old != null && old.user.mode == 0 ? old.user : newUser();
                user.mode = 1;
                user.openId = openId;
                user.nick = "微信用户" + user.id.substring(user.id.length() - 4);
                if (user.money > 0) {
                    // The visitor's cash is shown once as the result of the earlier auto rewards.
                    user.latStatus = 1;
                    user.latAmount = user.money;
                }
                wxUsers.put(openId, user);
            }
            sessions.remove(q.get("inviter"));
        } else {
            user = newUser();
        }
        Session s = new Session();
        s.user = user;
        s.issued = System.currentTimeMillis();
        String token = randomHex();
        sessions.put(token, s);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("loginMode", user.mode);
        m.put("userId", user.id);
        return m;
    }

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.secret = randomHex();
        u.nick = "游客" + u.id;
        u.created = today();
        // New-user gifts: cash and coupons, answered once on the first day.
        u.firstReward = 30;
        u.firstVouch = 10;
        u.money = u.totalMoney = u.firstReward;
        u.vouch = u.firstVouch;
        return u;
    }

    private User auth(HttpExchange ex) throws Refusal {
        Session s = sessions.get(ex.getRequestHeaders().getFirst("Authorization"));
        if (s != null && System.currentTimeMillis() - s.issued > TOKEN_TTL_MS) {
            sessions.values().remove(s);
            s = null;
        }
        if (s == null || s.user.deleted) {
            throw new Refusal(1002, "登录已过期");
        }
        return s.user;
    }

    private Object userInfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rate", 100000);
        m.put("money", u.money);
        m.put("totalMoney", u.totalMoney);
        m.put("moneyMin", 30);
        m.put("vouchMin", 100);
        m.put("coin", u.coins);
        m.put("vouch", u.vouch);
        m.put("nick", u.nick);
        m.put("head", u.head);
        m.put("note", map("text", "金币每天自动兑换成现金，查看说明", "clickText", "查看说明", "url", baseUrl() + API + "feed/page.do?id=note"));
        // The new-user gifts come once, in the account's first answer of its first day.
        boolean gifts = !u.giftsAnswered && today().equals(u.created);
        u.giftsAnswered = true;
        m.put("firstReward", gifts ? u.firstReward : 0);
        m.put("firstVouch", gifts ? u.firstVouch : 0);
        m.put("secret", u.secret);
        // 1 for a WeChat account: the task centre shows its nickname, a visitor sees the login prompt.
        m.put("userType", u.mode == 1 ? 1 : 0);
        m.put("tac", map("coin", day(u, today()).coins, "extra", Arrays.asList(50, 80, 100), "fa", "feed_common",
                "ia", "interstitial_common", "text", "今日已赚金币"));
        String yesterday = dateOf(System.currentTimeMillis() - 24 * 3600 * 1000);
        Day last = u.days.get(yesterday);
        if (last != null && last.coins > 0) {
            m.put("ltcn", map("coin", last.coins, "extra", Arrays.asList(50, 80, 100), "reqDate", yesterday,
                    "fa", "feed_common", "ia", "interstitial_common", "text", "昨日金币已到账"));
        }
        m.put("lat", map("s", u.latStatus, "am", u.latAmount));
        u.latStatus = 0;
        u.latAmount = 0;
        return m;
    }

    // ---------------------------------------------------------------- tasks

    private Object taskList(User u) {
        Day d = day(u, today());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("config", map("coinRate", "1", "ticketRate", "1", "commonFeedAdId", "feed_common",
                "commonInterstitialAdId", "interstitial_common", "rewardVideoAd", "reward_video",
                "rewardAdMaximum", REWARD_VIDEOS_PER_DAY, "boxMaximum", BOXES_PER_DAY));
        m.put("signIn", map("status", d.claimed.contains("12") ? 1 : 0, "index", signIndex(u), "coinsArray", signCoins(),
                "coins", signCoins().get((signIndex(u) - 1) % 30), "extra", EXTRA,
                "feedAdId", "feed_common", "interstitialAdId", "interstitial_common"));
        List<Integer> meals = new ArrayList<>();
        for (boolean claimed : d.meals) {
            meals.add(claimed ? 1 : 0);
        }
        m.put("threeMeals", map("status", meals, "coins", 50, "extra", EXTRA, "feedAdId", "feed_common", "interstitialAdId", "interstitial_common"));
        m.put("box", map("openedCount", d.boxes, "lastTime", d.boxLast, "interval", BOX_INTERVAL_MS, "coins", 30, "extra", EXTRA,
                "feedAdId", "feed_common", "interstitialAdId", "interstitial_common"));
        m.put("watchVideo", map("interval", VIDEO_INTERVAL_MS, "coins", 100));
        for (int i = 0; i < COUNTERS.length; i++) {
            int[] c = COUNTERS[i];
            m.put(COUNTER_NAMES[i], map("taskType", c[0], "posId", COUNTER_NAMES[i].startsWith("news") ? "task_news" : "task_video", "status", d.claimed.contains(String.valueOf(c[0])) ? 1 : 0,
                    "count", c[1], "time", c[2], "coins", c[3], "cashCoupon", c[4], "extra", EXTRA,
                    "feedAdId", "feed_common", "interstitialAdId", "interstitial_common"));
        }
        m.put("floatCoupon", map("status", d.claimed.contains("102") ? 1 : 0, "count", d.floatCount,
                "totalCount", FLOAT_COUPON_TOTAL, "feedAdId", "feed_common"));
        m.put("hualalaCoin", map("status", d.hualala >= HUALALA_PER_DAY ? 1 : 0, "minTime", 10000));
        boolean surprise = !d.claimed.contains("21") && count(d, 21) >= SURPRISE_READS;
        m.put("surprise", map("coin", surprise ? 100 : 0, "feedAdId", "feed_common"));
        if (u.lastTransfer != null) {
            // The result of the last cash-out is reported once.
            m.put("lastTransfer", u.lastTransfer);
            u.lastTransfer = null;
        }
        m.put("pangolinCPS", map("status", d.claimed.contains("23") ? 1 : 0, "title", "逛商城领金币",
                "subTitle", "浏览商品60秒", "url", baseUrl() + API + "feed/page.do?id=cps", "deeplink", "cpsmall://goods?from=task", "coins", 200, "extra", EXTRA,
                "feedAdId", "feed_common", "interstitialAdId", "interstitial_common"));
        m.put("floatBall", map("totalTime", 300000, "circleTime", 30000, "stepTime", 1000, "coins", 20, "extra", EXTRA,
                "feedAdId", "feed_common", "interstitialAdId", "interstitial_common"));
        return m;
    }

    private static List<Integer> signCoins() {
        List<Integer> coins = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            coins.add(i % 7 == 6 ? 300 : 50 + 10 * (i % 7));
        }
        return coins;
    }

    /** The day of the sign-in streak that today is (1 for a new streak). */
    private int signIndex(User u) {
        if (today().equals(u.lastSignDate)) {
            return u.signDays;
        }
        String yesterday = dateOf(System.currentTimeMillis() - 24 * 3600 * 1000);
        return yesterday.equals(u.lastSignDate) ? u.signDays + 1 : 1;
    }

    private void report(User u, String bizType, int type) throws Refusal {
        if (!u.secret.equals(bizType) && !sessions.containsKey(bizType)) {
            throw new Refusal(3, "用户不匹配");
        }
        Day d = day(u, today());
        d.reports.put(type, count(d, type) + 1);
        if (type == 102) {
            d.floatCount = Math.min(d.floatCount + 1, FLOAT_COUPON_TOTAL);
        } else if (type == 20) {
            d.hualalaReports++;
        } else if (counter(type) != null) {
            // The first report starts the task, the next ends it; a time task must have lasted.
            long now = System.currentTimeMillis();
            Long start = d.starts.get(type);
            if (start == null) {
                d.starts.put(type, now);
            } else if (now - start < counter(type)[2]) {
                throw new Refusal(4, "任务未完成");
            } else {
                d.ends.put(type, now);
            }
        }
    }

    /**
     * A cash-out from the withdraw page, which names the user by its token: cash is paid only to
     * a WeChat account, once a day, and is kept otherwise; the result comes with the next task list.
     */
    private Object transfer(Map<String, String> q) throws Refusal {
        Session s = sessions.get(q.get("token"));
        if (s == null || s.user.deleted) {
            throw new Refusal(1002, "登录已过期");
        }
        User u = s.user;
        int amount = parseInt(q.get("amount"), 0);
        // A second cash-out the same day fails whatever it asks for.
        boolean again = today().equals(u.transferDate);
        if (!again && (amount < 30 || amount > u.money)) {
            throw new Refusal(4, "余额不足");
        }
        boolean paid = u.openId != null && !again;
        if (paid) {
            u.money -= amount;
            u.transferDate = today();
        }
        u.lastTransfer = map("status", paid ? 2 : 3, "amount", amount, "account", paid ? u.nick : "",
                "time", System.currentTimeMillis());
        return u.lastTransfer;
    }

    private static int[] counter(int type) {
        for (int[] c : COUNTERS) {
            if (c[0] == type) {
                return c;
            }
        }
        return null;
    }

    private static int count(Day d, int type) {
        Integer n = d.reports.get(type);
        return n == null ? 0 : n;
    }

    private Object income(User u, Map<String, String> q) throws Refusal {
        int type = parseInt(q.get("type"), 0);
        Integer num = q.containsKey("num") ? parseInt(q.get("num"), 0) : null;
        Integer action = q.containsKey("action") ? parseInt(q.get("action"), 0) : null;
        int scene = parseInt(q.get("scene"), 0);
        Day d = day(u, today());
        long now = System.currentTimeMillis();
        int coins = 0;
        int coupons = 0;
        boolean finished = true;
        switch (type) {
            case 1:
                if (d.balls >= BALLS_PER_DAY) {
                    throw new Refusal(2, "今日次数已用完");
                }
                d.balls++;
                coins = 20;
                finished = d.balls >= BALLS_PER_DAY;
                break;
            case 12:
                once(d, "12");
                u.signDays = signIndex(u);
                u.lastSignDate = today();
                coins = signCoins().get((u.signDays - 1) % 30);
                break;
            case 13:
                if (d.videos >= REWARD_VIDEOS_PER_DAY) {
                    throw new Refusal(2, "今日次数已用完");
                }
                if (scene == 13 && now - d.videoLast < VIDEO_INTERVAL_MS) {
                    throw new Refusal(4, "请稍后再来");
                }
                if (scene == 12) {
                    if (!d.claimed.contains("12")) {
                        throw new Refusal(4, "请先签到");
                    }
                    once(d, "12_double");
                }
                d.videos++;
                d.videoLast = scene == 13 ? now : d.videoLast;
                coins = num != null ? Math.min(Math.max(num, 0), 1000) : 100;
                finished = d.videos >= REWARD_VIDEOS_PER_DAY;
                break;
            case 14:
                int meal = currentMeal();
                if (meal < 0) {
                    throw new Refusal(4, "不在用餐时间");
                }
                once(d, "14_" + meal);
                d.meals[meal] = true;
                coins = 50;
                break;
            case 15:
                if (d.boxes >= BOXES_PER_DAY) {
                    throw new Refusal(2, "今日宝箱已开完");
                }
                if (now - d.boxLast < BOX_INTERVAL_MS) {
                    throw new Refusal(4, "宝箱还未到时间");
                }
                d.boxes++;
                d.boxLast = now;
                coins = 30;
                finished = d.boxes >= BOXES_PER_DAY;
                break;
            case 20:
                if (d.hualala >= HUALALA_PER_DAY || d.hualala >= d.hualalaReports) {
                    throw new Refusal(4, "没有可领取的金币");
                }
                d.hualala++;
                coins = (int) Math.min(50, 10 + parseLong(q.get("amountId"), 0) / 10000);
                finished = d.hualala >= HUALALA_PER_DAY;
                break;
            case 21:
                if (count(d, 21) < SURPRISE_READS) {
                    throw new Refusal(4, "任务未完成");
                }
                once(d, "21");
                coins = 100;
                break;
            case 23:
                once(d, "23");
                coins = 200;
                break;
            case 102:
                if (d.floatCount < FLOAT_COUPON_TOTAL) {
                    throw new Refusal(4, "任务未完成");
                }
                once(d, "102");
                coupons = 1;
                break;
            default:
                int[] c = counter(type);
                if (c == null) {
                    throw new Refusal(5, "未知任务");
                }
                if (!d.starts.containsKey(type)) {
                    throw new Refusal(4, "任务未开始");
                }
                once(d, String.valueOf(type));
                coins = c[3];
                coupons = action != null ? Math.min(action, c[4]) : c[4];
                break;
        }
        u.coins += coins;
        u.vouch += coupons;
        d.coins += coins;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("incrCoin", coins);
        m.put("coin", u.coins);
        m.put("today", d.coins);
        m.put("vouch", u.vouch);
        m.put("incrVouch", coupons);
        m.put("status", finished ? 1 : 0);
        return m;
    }

    /** Refuses a claim that the day already holds. */
    private static void once(Day d, String key) throws Refusal {
        if (!d.claimed.add(key)) {
            throw new Refusal(2, "今日已领取");
        }
    }

    private static int currentMeal() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (int i = 0; i < MEALS.length; i++) {
            if (hour >= MEALS[i][0] && hour < MEALS[i][1]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The automatic cash reward: the request names the campaign day and the next order. A day or
     * order the server does not expect resets the campaign (9002); past the day's limit, 9003.
     */
    private Object videoCheck(User u, Map<String, String> q) throws Refusal {
        if (!u.secret.equals(q.get("userId"))) {
            throw new Refusal(3, "用户不匹配");
        }
        int day = parseInt(q.get("probability"), -1);
        int order = parseInt(q.get("num"), -1);
        String today = today();
        boolean newDay = !today.equals(u.arDate);
        if (day != u.arDay || (!newDay && order != u.arOrder + 1)) {
            u.arDay = 0;
            u.arOrder = 0;
            u.arDate = null;
            throw new Refusal(9002, "进度已重置");
        }
        if (newDay) {
            u.arDay++;
            u.arOrder = 0;
            u.arDate = today;
        }
        // The day's limit holds across resets of the campaign.
        Day d = day(u, today);
        if (d.autoRewards >= AUTO_REWARDS_PER_DAY) {
            throw new Refusal(9003, "今日奖励已结束");
        }
        d.autoRewards++;
        u.arOrder++;
        int reward = Math.max(5, 35 - 5 * u.arOrder);
        u.money += reward;
        u.totalMoney += reward;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("day", u.arDay);
        m.put("order", u.arOrder);
        m.put("reward", reward);
        m.put("unDoneNum", AUTO_REWARDS_PER_DAY - d.autoRewards);
        m.put("totalMoney", u.money);
        m.put("cumulativeMoney", u.totalMoney);
        return m;
    }

    // ---------------------------------------------------------------- config, feed, weather, activation

    private Object config() {
        Envelope e = envelope(0, "ok", null);
        e.remove("data");
        e.put("isDefault", false);
        Map<String, Object> cfg = new LinkedHashMap<>();
        cfg.put("qq", "100000001");
        cfg.put("qqKey", "YOUR_QQ_KEY");
        cfg.put("minorsModeAutoShow", true);
        cfg.put("feedbackUrl", baseUrl() + API + "feed/page.do?id=feedback");
        cfg.put("cpsEntryEnable", false);
        cfg.put("cpsEntryList", new ArrayList<>());
        cfg.put("wxCorpId", "ww0000000000000000");
        cfg.put("wxCustomerServiceUrl", baseUrl() + API + "feed/page.do?id=kefu");
        cfg.put("ballCarouselDuration", 5000);
        String activityPage = URLEncoder.encode(baseUrl() + API + "feed/page.do?id=activity", StandardCharsets.UTF_8);
        cfg.put("balls", Arrays.asList(map("id", "activity", "name", "活动", "type", 1,
                        "deeplink", "worldstory://open?from=ball&url=" + activityPage, "imageUrl", baseUrl() + API + "img/ball_activity.png"),
                map("id", "weather", "name", "天气", "type", 2),
                map("id", "kefu", "name", "客服", "type", 3, "imageUrl", baseUrl() + API + "img/ball_kefu.png", "wxCorpId", "ww0000000000000000",
                        "wxCustomerServiceUrl", baseUrl() + API + "feed/page.do?id=kefu")));
        cfg.put("launchUploadCustomActive", true);
        cfg.put("uploadCustomActiveFrequency", 2);
        cfg.put("uploadCustomActiveDuration", 30000);
        cfg.put("uploadCustomActiveNextDayFrequency", 2);
        cfg.put("uploadCustomActiveNextDayDuration", 30000);
        cfg.put("uploadLogInterval", 7200000);
        cfg.put("dialogAdTimeInterval", 60000);
        e.put("cfg", cfg);
        e.put("crystalBall", new ArrayList<>());
        return e;
    }

    private static final String[] NEWS = {"城市公园迎来赏花季", "新能源公交线路今日开通", "本周末气温回升", "图书馆延长夜间开放时间",
            "社区食堂推出平价套餐", "高铁新线开始试运行"};
    private static final String[] VIDEOS = {"三分钟学会家常菜", "航拍山川湖海", "萌宠的一天"};

    /** A page of items for a feed position: news items and a few videos, kept for their pages. */
    private Object feedList(String posId, int page) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            int n = page * 8 + i;
            // A video task's feed lists videos only.
            boolean video = i % 3 == 2 || (posId != null && posId.contains("video"));
            String id = (isEmpty(posId) ? "feed" : posId) + "_" + n;
            String title = video ? VIDEOS[n % VIDEOS.length] : NEWS[n % NEWS.length];
            Map<String, Object> item = map("id", id, "title", title, "url", baseUrl() + API + "feed/page.do?id=" + id,
                    "video", video, "durationSec", video ? 60 + 15 * (n % 5) : 0);
            feedItems.put(id, map("title", title, "text", title + "。第" + (n + 1) + "条内容。"));
            items.add(item);
        }
        return items;
    }

    /** Weather of the hour: a mild daily cycle around a seasonal mean. */
    private Object weather(String city) {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int mean = 12 + (int) Math.round(13 * Math.sin((month - 3) * Math.PI / 6));
        int temperature = mean + (int) Math.round(5 * Math.sin((hour - 9) * Math.PI / 12));
        String[] kinds = {"晴", "多云", "阴", "小雨"};
        int kind = c.get(Calendar.DAY_OF_YEAR) % kinds.length;
        return map("city", isEmpty(city) ? "北京" : city, "temperature", temperature, "weather", kinds[kind], "iconCode", kind);
    }

    /** Activation and retention uploads from the SDK transport: signed, timestamped, kept. */
    private Object activeUpload(HttpExchange ex, String body) throws Refusal {
        String signature = ex.getRequestHeaders().getFirst("signature");
        long ts = parseLong(ex.getRequestHeaders().getFirst("timestamp"), 0);
        if (Math.abs(System.currentTimeMillis() - ts) > MAX_CLOCK_SKEW_MS) {
            throw new Refusal(1003, "设备时间异常");
        }
        // The signature is the MD5 of the body followed by the timestamp, in lower-case hex.
        if (!md5Hex(body + ex.getRequestHeaders().getFirst("timestamp")).equals(signature)) {
            throw new Refusal(1, "签名错误");
        }
        Map<?, ?> upload;
        try {
            upload = GSON.fromJson(body, Map.class);
        } catch (RuntimeException e) {
            upload = null;
        }
        if (upload == null || upload.get("type") == null) {
            throw new Refusal(1001, "设备信息异常");
        }
        activations.add(map("upload", upload, "signature", signature, "time", ts));
        return map("count", activations.size());
    }

    // ---------------------------------------------------------------- helpers

    private Day day(User u, String date) {
        Day d = u.days.get(date);
        if (d == null) {
            d = new Day();
            u.days.put(date, d);
        }
        return d;
    }

    private static String today() {
        return dateOf(System.currentTimeMillis());
    }

    private static String dateOf(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static Envelope envelope(int code, String message, Object data) {
        Envelope e = new Envelope();
        e.put("code", code);
        e.put("message", message);
        e.put("data", data);
        return e;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
