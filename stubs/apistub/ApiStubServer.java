// Stand-in for the app's backend (the server behind RetrofitDao's base URL), which is not part of
// this project: a small working server on this machine with in-memory data. It answers the
// form-encoded POSTs of network/ApiService with the JSON that model.Response reads:
// {"code":1,"msg":"...","data":...}; code 1 is success, -1 a refusal with its message, 1001 a
// missing or unknown token. Billing is a stand-in too: no order is ever paid.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * start() serves on the loopback address (on a free port) and returns the base URL, ending with
 * "/", to give RetrofitDao as System property tuse.api.url. Data lives as long as the process.
 */
public class ApiStubServer {
    static final String CONTEXT = "/qutuse/";
    static final int OK = 1, FAIL = -1, TOKEN_TIMEOUT = 1001;
    /** VIP renewal plans by type (months) and gold packs by gold_type, in yuan. */
    static final Map<String, String> RENEW_PLANS = table("1", "18.00", "3", "45.00", "12", "128.00");
    static final Map<String, String> GOLD_PACKS = table("1", "6.00", "2", "30.00", "3", "68.00");
    static final String VIP_PRICE = "30.00";
    private static final String PAY_KEY = "stand-in-pay-key";

    private static HttpServer server;
    private static String baseUrl;

    static final class User {
        String uuid, account, salt, passwordHash, nickname = "", imei = "", createTime;
        int gold, vip;
        long vipExpire;
    }

    private static final Map<String, User> users = new HashMap<>();      // uuid -> user
    private static final Map<String, String> accounts = new HashMap<>(); // account -> uuid
    private static final Map<String, String> tokens = new HashMap<>();   // token -> uuid
    private static final Map<String, String> devices = new HashMap<>();  // imei -> uuid
    private static final Map<String, String> orders = new HashMap<>();   // order_no -> uuid
    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static long orderSeq = 1000;

    public static synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext(CONTEXT, ApiStubServer::handle);
        server.start();
        baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + CONTEXT;
        return baseUrl;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
            Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
            Map<String, Object> body;
            synchronized (ApiStubServer.class) {
                body = route(path, form);
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    static Map<String, Object> route(String path, Map<String, String> f) {
        switch (path) {
            case "colorapp/ad/getAdConfig": return adConfig(f);
            case "colorApp/color/login": return login(f);
            case "colorApp/color/accountRegister": return register(f);
            case "colorApp/color/updateNickname": return nickname(f);
            case "colorApp/color/updateAccountPassword": return accountPassword(f);
            case "colorapp/color/logout": return logout(f);
            case "colorApp/color/checkOrderSuccess": return checkOrder(f);
            case "colorApp/color/buyVip": return order(f, "vip", VIP_PRICE);
            case "colorApp/color/vipRenew": return priced(f, "renew", RENEW_PLANS.get(nz(f.get("type"))), "会员套餐不存在");
            case "colorApp/color/buyGold": return priced(f, "gold", GOLD_PACKS.get(nz(f.get("gold_type"))), "金币类型不存在");
            case "colorApp/colorSubject/buySubject":
                return blank(f.get("sid")) ? fail("作品不存在") : priced(f, "subject", amount(f.get("amount")), "金额不正确");
            case "colorApp/colorSubject/authorReward":
                return blank(f.get("aid")) || blank(f.get("sid")) ? fail("作者或作品不存在")
                        : priced(f, "award", amount(f.get("amount")), "金额不正确");
            default: return null;
        }
    }

    // ---- users ----

    private static Map<String, Object> register(Map<String, String> f) {
        String account = nz(f.get("account")).trim(), password = nz(f.get("password"));
        String refused = checkAccountAndPassword(account, password);
        if (refused != null) return fail(refused);
        if (accounts.containsKey(account)) return fail("该账号已被注册");
        User u = newUser(account, password);
        u.nickname = account;
        return loggedIn(u, f.get("imei"), true);
    }

    private static Map<String, Object> login(Map<String, String> f) {
        User u;
        if ("1".equals(f.get("login_type"))) {
            String uuid = accounts.get(nz(f.get("account")).trim());
            u = uuid == null ? null : users.get(uuid);
            if (u == null || !u.passwordHash.equals(hash(u.salt, nz(f.get("password"))))) {
                return fail("账号或密码错误");
            }
        } else if ("2".equals(f.get("login_type"))) {
            // WeChat sign-in: the authorization code stands for the WeChat identity here.
            if (blank(f.get("code"))) return fail("微信授权失败");
            // WeChat's real sign-in trades the single-use authorization code at WeChat's server
            // for an openid that stays the same for each user. Here the account name is hashed
            // from the code itself, and WeChat issues a new code at each authorization, so a
            // second WeChat sign-in by the same person reaches a different, newly made account.
            String account = "wx_" + md5(f.get("code")).substring(0, 12);
            String uuid = accounts.get(account);
            if (uuid == null) {
                u = newUser(account, UUID.randomUUID().toString());
                u.nickname = "微信用户";
                return loggedIn(u, f.get("imei"), true);
            }
            u = users.get(uuid);
        } else {
            return fail("不支持的登录方式");
        }
        return loggedIn(u, f.get("imei"), false);
    }

    private static Map<String, Object> logout(Map<String, String> f) {
        User u = user(f);
        if (u == null) return tokenTimeout();
        users.remove(u.uuid);
        accounts.remove(u.account);
        tokens.values().removeIf(u.uuid::equals);
        devices.values().removeIf(u.uuid::equals);
        return ok("账号已注销", null);
    }

    private static Map<String, Object> nickname(Map<String, String> f) {
        User u = user(f);
        if (u == null) return tokenTimeout();
        String nickname = nz(f.get("nickname")).trim();
        if (nickname.isEmpty() || nickname.length() > 16) return fail("昵称需为1-16个字");
        u.nickname = nickname;
        return ok("保存成功", userData(u, null));
    }

    private static Map<String, Object> accountPassword(Map<String, String> f) {
        User u = user(f);
        if (u == null) return tokenTimeout();
        String account = nz(f.get("account")).trim(), password = nz(f.get("password"));
        String refused = checkAccountAndPassword(account, password);
        if (refused != null) return fail(refused);
        String owner = accounts.get(account);
        if (owner != null && !owner.equals(u.uuid)) return fail("该账号已被注册");
        accounts.remove(u.account);
        u.account = account;
        accounts.put(account, u.uuid);
        u.salt = salt();
        u.passwordHash = hash(u.salt, password);
        return ok("保存成功", userData(u, null));
    }

    private static String checkAccountAndPassword(String account, String password) {
        if (account.isEmpty() || password.isEmpty()) return "账号和密码不能为空";
        if (!account.matches("[A-Za-z0-9_]{6,16}")) return "账号需为6-16位字母、数字或下划线";
        if (password.length() < 6 || password.length() > 16) return "密码需为6-16位";
        return null;
    }

    private static User newUser(String account, String password) {
        User u = new User();
        u.uuid = UUID.randomUUID().toString().replace("-", "");
        u.account = account;
        u.salt = salt();
        u.passwordHash = hash(u.salt, password);
        u.createTime = String.valueOf(System.currentTimeMillis() / 1000);
        users.put(u.uuid, u);
        accounts.put(account, u.uuid);
        return u;
    }

    /** Issues a token; an imei in the form binds that device to this user (and off any other). */
    private static Map<String, Object> loggedIn(User u, String imei, boolean isNew) {
        if (!blank(imei)) {
            String old = devices.put(imei, u.uuid);
            if (old != null && !old.equals(u.uuid) && users.containsKey(old)) users.get(old).imei = "";
            u.imei = imei;
        }
        String token = md5(u.uuid + ":" + System.nanoTime() + ":" + random.nextLong());
        tokens.put(token, u.uuid);
        Map<String, Object> data = userData(u, token);
        data.put("new_user", isNew ? 1 : 0);
        return ok("登录成功", data);
    }

    private static Map<String, Object> userData(User u, String token) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uuid", u.uuid);
        d.put("account", u.account);
        d.put("nickname", u.nickname);
        d.put("gold", u.gold);
        d.put("is_vip", u.vip);
        d.put("vip_expire_time", u.vipExpire);
        d.put("visitor", 0);
        d.put("create_time", u.createTime);
        d.put("imei", u.imei);
        if (token != null) d.put("token", token);
        return d;
    }

    private static User user(Map<String, String> f) {
        String uuid = tokens.get(nz(f.get("token")));
        return uuid == null ? null : users.get(uuid);
    }

    // ---- ads ----

    /** Ads are switched off for a VIP; everyone else (also without a token) gets them. */
    private static Map<String, Object> adConfig(Map<String, String> f) {
        User u = user(f);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ad_close", u != null && u.vip != 0 ? 1 : 0);
        return ok("", d);
    }

    // ---- orders ----

    private static Map<String, Object> priced(Map<String, String> f, String kind, String amount, String refused) {
        return amount == null ? fail(refused) : order(f, kind, amount);
    }

    /** A new unpaid order and the pay parameters for it (WeChat fields, and orderInfo for Alipay). */
    private static Map<String, Object> order(Map<String, String> f, String kind, String amount) {
        User u = user(f);
        if (u == null) return tokenTimeout();
        String orderNo = "T" + System.currentTimeMillis() + (++orderSeq);
        orders.put(orderNo, u.uuid);
        Map<String, String> wx = new TreeMap<>();
        // WeChat app pay expects an appid and partnerid registered with WeChat Pay, and a prepayid
        // returned by WeChat's unified-order call. Here the ids are fixed text and the prepayid is
        // hashed from the order number, so WeChat has issued none of them.
        wx.put("appid", "YOUR_WX_APPID");
        wx.put("partnerid", "YOUR_WX_PARTNER_ID");
        wx.put("prepayid", "wx" + md5(orderNo).substring(0, 24));
        wx.put("package", "Sign=WXPay");
        wx.put("noncestr", md5(orderNo + random.nextLong()).substring(0, 16));
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder toSign = new StringBuilder();
        wx.forEach((k, v) -> toSign.append(k).append('=').append(v).append('&'));
        Map<String, Object> d = new LinkedHashMap<>(wx);
        // The sign follows WeChat Pay's MD5 scheme: the TreeMap sorts the fields by key, each is
        // written as key=value&, "key=" and the merchant key come last, and the hex digest is
        // upper-cased. The key used is a local one, not a merchant key known to WeChat Pay.
        d.put("sign", md5(toSign + "key=" + PAY_KEY).toUpperCase());
        d.put("order_no", orderNo);
        d.put("is_wx_pay", true);
        d.put("extradata", kind + ":" + orderNo);
        // Alipay's app SDK expects a signed order string that carries app_id, method, biz_content,
        // sign and further fields. This one holds only the order number, amount and kind, and it
        // has no signature.
        d.put("orderInfo", "out_trade_no=" + orderNo + "&total_amount=" + amount + "&subject=" + kind);
        d.put("amount", amount);
        return ok("下单成功", d);
    }

    private static Map<String, Object> checkOrder(Map<String, String> f) {
        User u = user(f);
        if (u == null) return tokenTimeout();
        if (!u.uuid.equals(orders.get(nz(f.get("order_no"))))) return fail("订单不存在");
        return fail("订单未支付");
    }

    /** A positive amount with at most two decimals, as "12.50"; null when it is not one. */
    private static String amount(String s) {
        try {
            BigDecimal v = new BigDecimal(nz(s).trim());
            return v.signum() > 0 && v.scale() <= 2 ? v.setScale(2).toPlainString() : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- plumbing ----

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                form.putIfAbsent(k, v);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is left out
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", OK);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", FAIL);
        r.put("msg", msg);
        return r;
    }

    private static Map<String, Object> tokenTimeout() {
        Map<String, Object> r = fail("登录已失效，请重新登录");
        r.put("code", TOKEN_TIMEOUT);
        return r;
    }

    private static Map<String, String> table(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String salt() {
        byte[] b = new byte[8];
        random.nextBytes(b);
        return md5(new String(b, StandardCharsets.ISO_8859_1));
    }

    private static String hash(String salt, String password) {
        return digest("SHA-256", salt + ":" + password);
    }

    static String md5(String s) {
        return digest("MD5", s);
    }

    private static String digest(String algorithm, String s) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
